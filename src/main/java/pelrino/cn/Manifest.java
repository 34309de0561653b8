/*
 * Holds the app's custom permission name strings for push messages.
 */
package pelrino.cn;

public final class Manifest
{
    public static final class permission
    {
        public static final String MIPUSH_RECEIVE = "pelrino.cn.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "pelrino.cn.permission.PROCESS_PUSH_MSG";
    }
}
