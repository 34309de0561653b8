package pelrino.cn.yaoshitong.util;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.IM.model.ChatMessage;
import pelrino.cn.IM.model.SystemMessage;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.yaoshitong.model.Contact;

/**
 * 我的消息的本地数据库操作：系统消息（SystemMessage，联系人 id 为负数）、
 * IM 聊天消息（ChatMessage）和联系人（Contact，按当前登录用户区分）。
 * 查询条件中只拼接数值型的 id。
 */
public class ChatDBHelper {

    private static String currentUserID() {
        return "" + YSBUserManager.getUserID();
    }

    /**
     * 当前用户与某联系人之间的聊天消息条件
     */
    private static String chatCondition(long userid) {
        String currentID = currentUserID();
        return "((fromid = " + currentID + " and isreceive is 0 and toid = " + userid + ")"
                + " or (toid = " + currentID + " and isreceive is 1 and fromid = " + userid + "))";
    }

    //================================ 系统消息 ================================

    public static List<SystemMessage> getMessageByPage(int fromid, int offset, int pageSize) {
        List<SystemMessage> list = new DBPicker().pickModelsWithModelCode(SystemMessage.class,
                " fromid = " + fromid + " order by ctime desc limit " + offset + "," + pageSize);
        return list == null ? new ArrayList<SystemMessage>() : list;
    }

    public static int getMessageTotalCount(long fromid) {
        List<SystemMessage> list = new DBPicker().pickModelsWithModelCode(SystemMessage.class, " fromid = " + fromid);
        return list == null ? 0 : list.size();
    }

    public static int getMessageUnreadCount(int fromid) {
        List<SystemMessage> list = new DBPicker().pickModelsWithModelCode(SystemMessage.class,
                " fromid = " + fromid + " and isread is 0");
        return list == null ? 0 : list.size();
    }

    public static SystemMessage getLastMessage(int fromid) {
        return new DBPicker().pickModel(SystemMessage.class, " fromid = " + fromid + " order by ctime desc");
    }

    /**
     * 将显示过的系统消息标记为已读
     */
    public static void updateReadState(List<SystemMessage> messages) {
        if (messages == null)
            return;
        DBSaver dbSaver = new DBSaver();
        for (SystemMessage message : messages) {
            if (!message.isread) {
                message.isread = true;
                dbSaver.updateModel(message);
            }
        }
    }

    public static boolean deleteMessage(SystemMessage message) {
        if (message == null)
            return false;
        return new DBSaver().deleteModel(message).isOK;
    }

    //================================ IM 消息 ================================

    public static int getIMUnreadCount(long userid) {
        List<ChatMessage> list = new DBPicker().pickModelsWithModelCode(ChatMessage.class,
                "toid = " + currentUserID() + " and isreceive is 1 and fromid = " + userid + " and isread is 0");
        return list == null ? 0 : list.size();
    }

    public static ChatMessage getLastIMMsg(long userid) {
        return new DBPicker().pickModel(ChatMessage.class, chatCondition(userid) + " order by ctime desc");
    }

    /**
     * 删除与该联系人的会话：聊天记录和联系人本身，全部删除成功才返回 true
     */
    public static boolean deleteChat(long userid) {
        DBPicker dbPicker = new DBPicker();
        DBSaver dbSaver = new DBSaver();
        boolean success = true;
        List<ChatMessage> messages = dbPicker.pickModelsWithModelCode(ChatMessage.class, chatCondition(userid));
        if (messages != null) {
            for (ChatMessage message : messages) {
                success &= dbSaver.deleteModel(message).isOK;
            }
        }
        Contact contact = getContact(userid);
        if (contact != null) {
            success &= dbSaver.deleteModel(contact).isOK;
        }
        return success;
    }

    //================================ 联系人 ================================

    public static List<Contact> getUserContacts() {
        List<Contact> contacts = new DBPicker().pickModelsWithModelCode(Contact.class,
                " belongUserID = " + currentUserID());
        return contacts == null ? new ArrayList<Contact>() : contacts;
    }

    private static Contact getContact(long userid) {
        return new DBPicker().pickModel(Contact.class, " userid = " + userid + " and belongUserID = " + currentUserID());
    }

    /**
     * 是否接收该联系人的消息提醒，本地没有该联系人时默认接收
     */
    public static boolean getEnableNotifyFlag(long userid) {
        Contact contact = getContact(userid);
        return contact == null || contact.enableNotify;
    }

    /**
     * 设置消息免打扰，本地没有该联系人时以供应商名称和 logo 新建
     */
    public static void updateNotifyFlag(long userid, boolean enableNotify, String username, String headurl) {
        DBSaver dbSaver = new DBSaver();
        Contact contact = getContact(userid);
        if (contact == null) {
            contact = new Contact();
            contact.userid = userid;
            contact.belongUserID = currentUserID();
            contact.username = username;
            contact.headurl = headurl;
            contact.enableNotify = enableNotify;
            dbSaver.insertModel(contact);
        } else {
            contact.enableNotify = enableNotify;
            dbSaver.updateModel(contact);
        }
    }
}
