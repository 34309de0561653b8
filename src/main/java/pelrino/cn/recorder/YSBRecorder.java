/*
 * Reports an IM message as read to the backend, but only when the user is logged in; otherwise
 * nothing is sent.
 */
package pelrino.cn.recorder;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.recorder.net.RecordWebHelper;

/**
 * 记录点击行为管理类
 */

public class YSBRecorder {

    /** 记录im消息点击至已读状态 */
    public static void recordIMMessageClick(int messageId, String userid) {
        if (YSBAuthManager.isLogin()) {
            RecordWebHelper.recordIMMessageClick(messageId, 1, userid, 1, null);
        }

    }

}
