package pelrino.cn.database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import pelrino.cn.IM.model.SystemMessage;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.yaoshitong.util.ChatDBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The notices of 我的消息 as the app keeps them in its database: saved, picked newest first, marked read, deleted by key. */
@RunWith(RobolectricTestRunner.class)
public class DBSaverPickerTest {
    private static final int FROM = -9;

    private static SystemMessage notice(String msgid, String title, long time) {
        SystemMessage m = new SystemMessage();
        m.msgid = msgid;
        m.fromid = FROM;
        m.title = title;
        m.content = title + "的内容";
        m.ctime = new Date(time);
        m.event = Collections.singletonMap("amount", "12.50");
        return m;
    }

    @Before
    public void empty() {
        new DBSaver().deleteModelWithCondition(SystemMessage.class, "fromid = " + FROM);
    }

    @Test
    public void savedNoticesArePickedNewestFirstWithTheirFields() {
        DBSaver saver = new DBSaver();
        assertTrue(saver.insertModel(notice("n1", "订单发货提醒", 1765500000000L)).isOK);
        assertTrue(saver.insertModel(notice("n2", "药师's \"新课\"上线", 1765700000000L)).isOK);
        assertTrue(saver.insertModel(notice("n3", "优惠券到账", 1765600000000L)).isOK);

        List<SystemMessage> page = ChatDBHelper.getMessageByPage(FROM, 0, 2);
        assertEquals(2, page.size());
        assertEquals("n2", page.get(0).msgid);
        assertEquals("quotes in text survive", "药师's \"新课\"上线", page.get(0).title);
        assertEquals(1765700000000L, page.get(0).ctime.getTime());
        assertEquals("12.50", page.get(0).event.get("amount"));
        assertFalse(page.get(0).isread);
        assertEquals("n3", page.get(1).msgid);
        assertEquals(3, ChatDBHelper.getMessageTotalCount(FROM));
        assertEquals("n2", ChatDBHelper.getLastMessage(FROM).msgid);
    }

    @Test
    public void updateAndDeleteTouchOnlyTheRowOfTheKey() {
        DBSaver saver = new DBSaver();
        saver.insertModel(notice("n1", "订单发货提醒", 1765500000000L));
        saver.insertModel(notice("n2", "新课上线", 1765600000000L));
        assertEquals(2, ChatDBHelper.getMessageUnreadCount(FROM));

        SystemMessage first = new DBPicker().pickModel(SystemMessage.class, "msgid = 'n1'");
        ChatDBHelper.updateReadState(Collections.singletonList(first));
        assertEquals(1, ChatDBHelper.getMessageUnreadCount(FROM));
        assertTrue(new DBPicker().pickModel(SystemMessage.class, "msgid = 'n1'").isread);

        assertTrue(new DBPicker().isModelExists(first));
        assertTrue(ChatDBHelper.deleteMessage(first));
        assertFalse(new DBPicker().isModelExists(first));
        assertNull(new DBPicker().pickModel(SystemMessage.class, "msgid = 'n1'"));
        assertEquals(1, ChatDBHelper.getMessageTotalCount(FROM));
    }
}
