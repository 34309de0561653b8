package pelrino.cn.home.util;

import android.content.Context;

import com.eltetor.TITApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.auth_v2.model.UserInfoModel;
import pelrino.cn.home.main.GeoUtils;
import pelrino.cn.home.net.HomeWebHelper;
import pelrino.cn.yaoshitong.model.Contact;
import pelrino.cn.yaoshitong.util.ChatDBHelper;

/**
 * 首页用到的辅助方法：在店状态、崩溃上报用户、消息未读数
 */
public class YSBHomeHelper {
    /**
     * 距离门店多少米以内算在店
     */
    public static final int IN_STORE_DISTANCE = 200;

    /**
     * 根据当前定位与所在门店的距离计算在店状态，并提交在店状态
     */
    public static void changeInStoreState() {
        if (!YSBAuthManager.isLogin())
            return;
        YaoShiBangApplication app = (YaoShiBangApplication) TITApplication.mInstance;
        double latitude = app.getCoordinate().latitude;
        double longitude = app.getCoordinate().longitude;
        //没有定位
        if (latitude == 0 && longitude == 0)
            return;
        UserInfoModel userInfo = YSBUserManager.getUserInfo();
        int isInStore = 0;
        if (userInfo.storelat != 0 || userInfo.storelon != 0) {
            double distance = GeoUtils.getDistance(longitude, latitude, userInfo.storelon, userInfo.storelat);
            isInStore = distance <= IN_STORE_DISTANCE ? 1 : 0;
        }
        HomeWebHelper.changeinstorestate(isInStore, latitude, longitude, null);
    }

    /**
     * 崩溃上报带上当前用户
     */
    public static void setCrashReport(Context context) {
        if (YSBAuthManager.isLogin()) {
            CrashReport.setUserId(context, String.valueOf(YSBUserManager.getUserID()));
        }
    }

    /**
     * 我的消息未读数：系统消息与各联系人 IM 消息的未读数之和，免打扰的联系人不计
     */
    public static int checkNewMyMessage() {
        if (!YSBAuthManager.isLogin())
            return 0;
        int count = ChatDBHelper.getMessageUnreadCount(Contact.User.SYSTEM_MESSAGE)
                + ChatDBHelper.getMessageUnreadCount(Contact.User.SYSTEM);
        List<Contact> contacts = ChatDBHelper.getUserContacts();
        for (Contact contact : contacts) {
            if (contact.enableNotify)
                count += ChatDBHelper.getIMUnreadCount(contact.userid);
        }
        return count;
    }
}
