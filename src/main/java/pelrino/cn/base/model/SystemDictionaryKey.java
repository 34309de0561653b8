/*
 * Holds dictionary key names as string constants; one is defined.
 */
package pelrino.cn.base.model;

public class SystemDictionaryKey {
    public static final String AFTER_REASON = "AFTER_REASON";
}
