/*
 * Receives socket messages from IMManager once register() has added this handler. It routes them
 * first by comtype, then by message type, and for update notifications by event ID. Chat and
 * system messages are upserted into the local database through DBPicker and DBSaver and may raise
 * a notification. Both of those handlers gate notifications on the shared IM_start_time and
 * IM_Count user defaults, and each notification sent lowers IM_Count by one. After type-specific
 * handling, each comtype-MESSAGE message is also passed to open activities that listen for its
 * message type or event ID. The single instance lives in mInstance, and getInstance must run first
 * so mApplication is set.
 */
package pelrino.cn.IM;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.eltetor.common.JsonHelper;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.brivovik.im.IMManager;
import com.brivovik.im.IMMessageHandler;
import com.brivovik.im.model.SocketMessageModel;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pelrino.cn.IM.model.ChatMessage;
import pelrino.cn.IM.model.RecordConfirmMessage;
import pelrino.cn.IM.model.RecordDetailMessage;
import pelrino.cn.IM.model.SystemMessage;
import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.NotificationHelper;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.checkUpdate.UpdateHelper;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.home.mainv2.ActivityOrderHistory;
import pelrino.cn.yaoshitong.ChatActivity;
import pelrino.cn.yaoshitong.YaoShiTongActivity;
import pelrino.cn.yaoshitong.model.Contact;

/**
 * 类功能描述:消息分发中心
 */
public final class IMDispatchCenter extends IMMessageHandler
{
    /**
     * Created lazily by getInstance; handleEventMessage reaches the application through this
     * static rather than through this.
     */
    public static IMDispatchCenter mInstance;
    /**
     * Used for toasts, system services and the list of open activities that LunDaMi walks.
     */
    public YaoShiBangApplication mApplication;

    /**
     * Handles MSGTYPE_UPDATE_NOTIFICATION messages by event ID. The two update events are
     * deduplicated by storing the last handled msgID in user defaults, so a redelivered message
     * does not show its dialog or start its download again. The remaining events act on every
     * receipt.
     */
    private void handleEventMessage(SocketMessageModel message)
    {
        String lastMsgID;
        String msgID = message.getMsgID();
        switch(message.getMsgEventID())
        {
            case IMConstants.EVENTID_APP_UPDATE:
                lastMsgID = AppConfig.getUserDefault("im_last_msgid_update", String.class);
                // A null stored ID means no update event was handled before, so the first one
                // always goes through.
                if(lastMsgID == null || !lastMsgID.equals(msgID))
                {
                    AppConfig.setUserDefault("im_last_msgid_update", msgID);
                    UpdateHelper.showUpdateDialogAfterChecked();
                }

                break;
            case IMConstants.EVENTID_APP_AUTO_DOWNLOAD_UPDATE:
                // Uses its own key, so update-dialog and auto-download events are deduplicated
                // independently of each other.
                String IM_last_msgid_autodownloadupdate = AppConfig.getUserDefault("IM_last_msgid_autodownloadupdate", String.class);
                if(IM_last_msgid_autodownloadupdate == null || !IM_last_msgid_autodownloadupdate.equals(msgID))
                {
                    AppConfig.setUserDefault("IM_last_msgid_autodownloadupdate", msgID);
                    UpdateHelper.autoDownloandUpdate(mInstance.mApplication,"" + JsonHelper.getValueByName(message.data,"hint"));
                }
                break;
            case IMConstants.EVENTID_YCG_PERMISSION_CHANGED:
                // A sales-permission change re-syncs the user's info from the server; null is
                // passed as the listener.
                YSBAuthManager.syncUserInfo(null);
                break;
            case IMConstants.EVENTID_SHOPPING_CART_COVER_IMG:
                AppConfig.setUserDefault("shopping_cart_cover_display", false);
                break;
            case IMConstants.EVENTID_RESET_MYORDER_COVER:
                AppConfig.setUserDefault("myorder_guide", false);
                break;
        }
    }

    /**
     * Dispatches by message type. Types with no case here still reach matching listeners through
     * the LunDaMi call at the end.
     */
    private void handleReceiveMessage(SocketMessageModel message)
    {
        switch(message.getMsgType())
        {
            case IMConstants.MSGTYPE_SYS_TO_SINGLE_USER:
                handleUserMessage(message);
                break;
            case IMConstants.MSGTYPE_CHAT:
                handleChatMessage(message);
                break;
            case IMConstants.MSGTYPE_ORDER_BROADCAST:
                handleOrderMessage(message);
                break;
            case IMConstants.MSGTYPE_REALNAME_BOUND_NOTIFICATION:
                handleRealNameVerify(message);
                break;
            // Being logged in elsewhere logs the user out, shows a toast and then a dialog, in
            // that order.
            case IMConstants.MSGTYPE_HAS_BEEN_KIT:
                YSBAuthManager.kicked2Logout();
                Toast.makeText(mApplication,"您的账号已在别处登录，请重新登陆",Toast.LENGTH_SHORT).show();
                YSBAuthManager.showHasBeenKickedDialog();
                break;
            case IMConstants.MSGTYPE_UPDATE_NOTIFICATION:
                handleEventMessage(message);
                break;
            default:
                break;
        }

        // Runs after the type-specific handler for every message type, including unhandled ones.
        LunDaMi(message);
    }

    private void LunDaMi(SocketMessageModel message)
    {
        LunDaMi(message, null);
    }

    /**
     * Walks the open activities and calls getData on each OnReceiveSocketMessageListener whose
     * message types contain the message's type or whose event IDs contain its event ID. needBack
     * is a single flag, so a listener matching on both lists is called once. For example, a
     * listener returning {14, 4} for a type-4 message gets one call.
     */
    private void LunDaMi(SocketMessageModel message, Object extra)
    {
        for (int i = 0; i < mApplication.getActivityList().size(); i ++)
        {
            Activity activity = mApplication.getActivityList().get(i);

            if (activity instanceof OnReceiveSocketMessageListener)
            {
                OnReceiveSocketMessageListener listener = (OnReceiveSocketMessageListener) activity;

                int [] msgTypes = listener.getMsgTypes();
                int [] eventIds = listener.getEventIds();
                boolean needBack = false;

                if (msgTypes != null && msgTypes.length > 0)
                {
                    // binarySearch needs a sorted array. This sorts the array the listener
                    // returned, in place.
                    Arrays.sort(msgTypes);

                    // binarySearch returns a non-negative index only when the value is present.
                    if (Arrays.binarySearch(msgTypes, message.getMsgType()) >= 0)
                    {
                        needBack = true;
                    }
                }

                if (eventIds != null && eventIds.length > 0)
                {
                    Arrays.sort(eventIds);

                    if (Arrays.binarySearch(eventIds, message.getMsgEventID()) >= 0)
                    {
                        needBack = true;
                    }
                }

                if (needBack)
                {
                    listener.getData(message, extra);
                }
            }
        }
    }

    /**
     * Lazily builds the shared instance. The application context is cast to YaoShiBangApplication,
     * so the context must belong to that application class.
     */
    public static IMDispatchCenter getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new IMDispatchCenter();
            mInstance.mApplication = (YaoShiBangApplication) context.getApplicationContext();
        }

        return mInstance;
    }

    /**
     * Upserts the sender as a Contact keyed by sender ID and the current user's ID, then upserts
     * the message marked as received. If the contact has notifications enabled, it may post a
     * notification that opens ChatActivity.
     */
    private void handleChatMessage(SocketMessageModel m)
    {
        ChatMessage msg = new ChatMessage();
        msg.setModelByMap(m.data);

        DBPicker dbPicker = new DBPicker();
        DBSaver dbSaver = new DBSaver();
        Contact contact = dbPicker.pickModel(Contact.class, " userid=" + msg.fromid + " and belongUserID=" + YSBUserManager.getUserID());

        if (contact == null)
        {
            contact = new Contact();
            contact.userid = msg.fromid;
            contact.belongUserID = "" + YSBUserManager.getUserID();
            contact.username = msg.nickname;
            contact.usertype = msg.fromtype;
            contact.headurl = msg.headurl;
            dbSaver.insertModel(contact);
        }
        else
        {
            // An existing contact takes the name, type and avatar from the newest message while
            // keeping its own enableNotify setting.
            contact.username = msg.nickname;
            contact.usertype = msg.fromtype;
            contact.headurl = msg.headurl;
            dbSaver.updateModel(contact);
        }

        msg.isreceive = true;

        if (dbPicker.isModelExists(msg))
        {
            dbSaver.updateModel(msg);
        }
        else
        {
            dbSaver.insertModel(msg);
        }

        if (contact.enableNotify)
        {
            NotificationHelper helper = new NotificationHelper();
            Bundle b = new Bundle();
            b.putSerializable("contact", contact);
            long start =  AppConfig.getUserDefault("IM_start_time", long.class);
            int i= AppConfig.getUserDefault("IM_Count", int.class);
            // Notifies when the message was created after IM_start_time, or while IM_Count is
            // above zero. For example, with start 1000, ctime 900 and count 2, it notifies and
            // stores count 1.
            if(msg.ctime.getTime()>start || i > 0){
                // The notification ID is the hash of the concatenated contact and owner IDs, so
                // messages from the same contact share one ID.
                helper.sendNotification(contact.username + "", msg.content, null, false, ChatActivity.class, b, (contact.userid + contact.belongUserID).hashCode());
                if (i > 0){
                    AppConfig.setUserDefault("IM_Count", --i);//每发一条，减一条
                }
            }

        }
    }

    /**
     * Builds a new-order notification whose text is the drug names from data.msgdata.data, each
     * followed by a space. Any exception while parsing is swallowed, leaving the text empty or
     * partial. The notification opens YSBHomeActivity.
     */
    private void handleOrderMessage(SocketMessageModel m)
    {
        String contentString="";
        try
        {
             Map jdata=(Map)((Map)m.data.get("msgdata")).get("data");
             RecordDetailMessage msg = new RecordDetailMessage();
             msg.setModelByMap(jdata);
            for(Map drug:msg.drugs){
                contentString+=drug.get("drugName")+" ";
            }
        }
        catch(Exception e){

        }

        NotificationManager nm = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(mApplication.getPackageName(), R.layout.notification_appdefault);
        //通知栏标题
        contentView.setTextViewText(R.id.notification_tv_title, "您有新订单");
        //通知栏内容
        contentView.setTextViewText(R.id.notification_tv_content,contentString);
        //通知栏时间
        contentView.setTextViewText(R.id.notification_tv_time, DateUtil.Date2String(new Date(),"HH:mm"));

        contentView.setTextColor(R.id.tv_title, Color.parseColor("#646464"));

        Intent it = new Intent(mApplication, YSBHomeActivity.class);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent that matches before this one is
        // created.
        PendingIntent contentIntent = PendingIntent.getActivity(mApplication, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder builder = new Notification.Builder(mApplication)
                .setSmallIcon(R.drawable.yaocaigou_ysb_balance_image)
                .setTicker("您有新订单")
                .setContent(contentView)
                .setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Assignment replaces every other flag with auto-cancel, so the notification is dismissed
        // when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The fixed ID 0 makes each new order notification replace the previous one.
        nm.notify(0,notification);
    }

    /**
     * Ignores the message contents and re-queries the verification state from the server, copying
     * it into the cached user info.
     */
    private void handleRealNameVerify(SocketMessageModel m){
           YSBWebHelper.queryVerifyState(new IResultListener() {
                   @Override
                   public void onResult(CoreFuncReturn cfr) {
                       if (cfr.isOK) {
                           DBModel_httprequest<Map> dbModel = new DBModel_httprequest<Map>();
                           dbModel.setModelByJson(cfr.tag + "");
                           // Only code "40001" updates the cached info; any other code shows the
                           // server's message as a toast.
                           if (dbModel.code.equals("40001")) {
                               List<Map> data = (List<Map>) dbModel.data;
                               if (data != null && data.size() > 0) {
                                   for (int i = 0; i < data.size(); i++) {
                                       Map item = data.get(0);
                                       String verifyState = item.get("verifystate") + "";
                                       String realname = item.get("realname") + "";
                                       int intVerifyState = 0;
                                       // An empty verifystate maps to 0; anything else goes
                                       // through Integer.parseInt.
                                       if(verifyState.equals("")){
                                           intVerifyState = 0;
                                       }else{
                                           intVerifyState = Integer.parseInt(verifyState);
                                       }
                                       YSBUserManager.getUserInfo().verifystate = intVerifyState;
                                       YSBUserManager.getUserInfo().realname = realname;
                                   }
                               }
                           } else {
                               Toast.makeText(mApplication, dbModel.message + "", Toast.LENGTH_SHORT).show();
                           }
                       }
                   }
               }
           );


   }

    /**
     * Ignores null messages and switches on comtype; comtypes other than MESSAGE and AUTH_FAILED
     * are dropped.
     */
    private void handleSocketMessage(SocketMessageModel socketMessage)
    {
        if(socketMessage == null)
        {
            return;
        }

        switch (socketMessage.comtype)
        {
            case IMConstants.COMTYPE_MESSAGE:
                handleReceiveMessage(socketMessage);
                break;
            case IMConstants.COMTYPE_AUTH_FAILED:
                // A logged-in user who fails IM auth is treated as kicked and sees the dialog.
                // Otherwise the user is only logged out and shown a different toast.
                if(YSBAuthManager.isLogin()){
                    YSBAuthManager.logout();
                   Toast.makeText(mApplication,"您的账号已在别处登录，请重新登陆",Toast.LENGTH_SHORT).show();
                    YSBAuthManager.showHasBeenKickedDialog();

                }else{
                    YSBAuthManager.logout();
                    Toast.makeText(mApplication,"IM验证失败，请重新登录。",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Upserts the data as a SystemMessage, then reads the same map as a RecordConfirmMessage to
     * get its title, content and time for the notification.
     */
    private void handleUserMessage(SocketMessageModel m)
    {
        try
        {
            Map<String, Object> jObject = m.data;
            SystemMessage msg = new SystemMessage();
            msg.setModelByMap(m.data);
            DBPicker dbPicker = new DBPicker();
            DBSaver dbSaver = new DBSaver();

            if (dbPicker.isModelExists(msg))
            {
                dbSaver.updateModel(msg);
            }
            else
            {
                dbSaver.insertModel(msg);
            }

            RecordConfirmMessage sysMsg = new RecordConfirmMessage();
            sysMsg.setModelByMap(jObject);
            NotificationHelper helper = new NotificationHelper();
            Bundle b = new Bundle();
            Class<?> target;
            // The notification target is chosen by title keyword: a title containing 付款 opens
            // order history at index 1, one containing 收货 opens YaoShiTongActivity at index 2, and
            // any other opens YaoShiTongActivity with no index.
            if(sysMsg.title.contains("付款")) {
                target = ActivityOrderHistory.class;
                b.putInt("targetIndex", 1);
            }else if(sysMsg.title.contains("收货")){
                target = YaoShiTongActivity.class;
                b.putInt("targetIndex", 2);
            }else{
                target = YaoShiTongActivity.class;
            }
            b.putSerializable("toActivity", target);

            boolean sticky = false;

            if (sysMsg.ctime == null)
            {
                sticky = false;
            }
            else
            {
                // Messages older than five minutes (300000 ms) are sticky. For example, a ctime
                // six minutes ago gives sticky true.
                if (System.currentTimeMillis() - sysMsg.ctime.getTime() < 5 * 60 * 1000)
                {
                    sticky = false;
                }
                else
                {
                    sticky = true;
                }
            }
            long start =  AppConfig.getUserDefault("IM_start_time", long.class);
            int i= AppConfig.getUserDefault("IM_Count", int.class);
            // A null ctime always passes the gate; otherwise the same start-time or
            // remaining-count rule as for chat applies.
            if(sysMsg.ctime == null || sysMsg.ctime.getTime()>start || i > 0){
                helper.sendSystemNotification(sysMsg.title, sysMsg.content, null, false, target, b, helper.getAnUnUseID(), sticky);
                if (i > 0){
                    AppConfig.setUserDefault("IM_Count", --i);//每发一条，减一条
                }
            }

        }
        catch (Exception e)
        {
            // Any failure is swallowed here, so later steps such as the notification are skipped
            // without any error reaching the caller.
            e.getMessage();
        }
    }

    /**
     * Entry point called by IMManager for each socket message once this handler is registered.
     */
    @Override
    public void onReceiveMessage(SocketMessageModel message)
    {
        handleSocketMessage(message);
    }

    /**
     * onReceiveMessage fires only after this call; unregister stops it.
     */
    public void register()
    {
        IMManager.addIMMessageListener(this);
    }

    public void unregister()
    {
        IMManager.removeIMMessageListener(this);
    }
}
