/*
 * Empty class marked deprecated, declaring no fields or methods.
 */
package pelrino.cn.libs.umeng_share.wxapi;

@Deprecated
public class WXEntryActivity {
}
