package pelrino.cn.personcenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoListAcitivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoQuoteActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoQuoteResultActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoRecycleActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoWSRecycleActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosShareActivity;
import pelrino.cn.personcenter.oosmemo.widget.RenameSupplyHintDialog;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuLayout;
import android.app.Dialog;
import android.widget.PopupWindow;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RuntimeEnvironment;
import pelrino.cn.personcenter.oosmemo.activity.druginfodetail.impl.OosNewProductActivity;
import pelrino.cn.personcenter.oosmemo.activity.druginfodetail.impl.OosProductDetailActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The out-of-stock book (补货) from the personal center: notes, their products, quotes, recycle bins, sharing. */
@RunWith(RobolectricTestRunner.class)
public class OosMemoTest {
    private String saved;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void remember() throws Exception {
        saved = AppRun.server().state.data.getJSONArray("wsNotes").toString();
    }

    @After
    public void restore() throws Exception {
        AppRun.server().state.data.put("wsNotes", new JSONArray(saved));
        AppRun.server().state.data.remove("wsNoteQuotes");
        AppRun.server().state.data.remove("wsNoteShares");
    }

    private static JSONObject note() throws Exception {
        return AppRun.server().state.data.getJSONArray("wsNotes").getJSONObject(0);
    }

    static OosMemoActivity openBook(Account app) throws Exception {
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertNotNull(center);
        app.run.settle(500);
        assertTrue(center.ll_Replenish.performClick());
        OosMemoActivity book = (OosMemoActivity) app.run.runUntil(OosMemoActivity.class, 3000);
        assertNotNull("the out-of-stock book is shown", book);
        app.waitForText(book, "12月补货计划", 3000);
        return book;
    }

    /** The edit boxes under the view, in order. */
    private static List<EditText> edits(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            edits(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static void tapRow(Activity screen, ListView list, String text) {
        View row = Account.findText(list, text);
        assertNotNull(text, row);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
    }

    @Test
    public void addAProductThenQuoteTheNoteAndSeeAProductsDetail() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        OosMemoActivity book = openBook(app);

        // add a product to the note
        assertTrue(book.ll_input.performClick());
        OosNewProductActivity add = (OosNewProductActivity) app.run.runUntil(OosNewProductActivity.class, 3000);
        assertNotNull("add a product is shown", add);
        List<EditText> boxes = edits(add.contentLayout, new ArrayList<>());
        AppRun.reach(boxes.get(1)).setText("10g*9袋");
        AppRun.reach(boxes.get(2)).setText("华润三九医药股份有限公司");
        AppRun.reach(boxes.get(3)).setText("20");
        assertTrue(AppRun.reach(add.submitBtn).performClick());
        assertEquals("请输入产品名称", ShadowToast.getTextOfLatestToast());
        AppRun.reach(boxes.get(0)).setText("感冒灵颗粒");
        assertTrue(AppRun.reach(add.submitBtn).performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !add.isFinishing(); ) {
            app.run.settle(200);
        }
        assertTrue("added", add.isFinishing());
        JSONObject added = note().getJSONArray("details").getJSONObject(2);
        assertEquals("感冒灵颗粒", added.getString("cnName"));
        assertEquals(20, added.getInt("num"));

        // the note's products
        app.run.settle(300);
        tapRow(book, book.lv_memo, "12月补货计划");
        OosMemoListAcitivity list = (OosMemoListAcitivity) app.run.runUntil(OosMemoListAcitivity.class, 3000);
        assertNotNull("the note's products are shown", list);
        String products = app.waitForText(list, "感冒灵颗粒", 3000);
        assertTrue(products, products.contains("阿莫西林胶囊") && products.contains("维生素C片"));

        // suppliers quote the note: the store's supplier is chosen
        assertEquals(View.VISIBLE, list.btn_view_quote.getVisibility());
        assertTrue(list.btn_view_quote.performClick());
        OosMemoQuoteActivity quote = (OosMemoQuoteActivity) app.run.runUntil(OosMemoQuoteActivity.class, 3000);
        assertNotNull("the quote is shown", quote);
        app.waitForText(quote, "广州康泰医药有限公司", 3000);
        View supplier = Account.findText(quote.getWindow().getDecorView(), "广州康泰医药有限公司");
        while (!supplier.hasOnClickListeners()) {
            supplier = (View) supplier.getParent();
        }
        assertTrue(supplier.performClick());
        assertTrue(quote.tv_oosmeno_view_quote.performClick());
        OosMemoQuoteResultActivity result = (OosMemoQuoteResultActivity) app.run.runUntil(OosMemoQuoteResultActivity.class, 3000);
        assertNotNull("the quote is asked for", result);
        assertTrue(Account.texts(result.getWindow().getDecorView()), Account.texts(result.getWindow().getDecorView()).contains("12月补货计划"));
        JSONObject asked = AppRun.server().state.data.getJSONArray("wsNoteQuotes").getJSONObject(0);
        assertEquals("[3001]", asked.getJSONArray("providerIds").toString());
        assertEquals(3, asked.getInt("products"));
        result.finish();
        quote.finish();

        // a product asked about is shown, no longer edited
        app.run.controllers.get(app.run.shown.indexOf(list)).pause().resume();
        app.run.settle(600);
        app.waitForText(list, "维生素C片", 3000);
        int amoxicillin = -1;
        for (int i = 0; i < list.mAdapter.getCount(); i++) {
            amoxicillin = "阿莫西林胶囊".equals(list.mAdapter.getItem(i).cnName) ? i : amoxicillin;
        }
        assertTrue(list.mList.performItemClick(list.mList.getChildAt(0), amoxicillin, 0));
        OosProductDetailActivity detail = (OosProductDetailActivity) app.run.runUntil(OosProductDetailActivity.class, 3000);
        assertNotNull("the product's detail is shown", detail);
        String shown = app.waitForText(detail, "华北制药", 3000);
        assertTrue(shown, shown.contains("0.25g*24粒"));
    }

    /** Swipes the row of the list that shows the text open and taps its menu item. */
    private static void swipeMenu(ListView list, String text, String item) {
        View row = Account.findText(list, text);
        assertNotNull(text, row);
        while (!(row instanceof SwipeMenuLayout)) {
            row = (View) row.getParent();
        }
        ((SwipeMenuLayout) row).openMenu();
        assertTrue(((View) Account.findText(row, item).getParent()).performClick());
    }

    @Test
    public void aNoteWithATitleLongerThanTheFieldCanBeRenamed() throws Exception {
        String title = "12月补货计划（门店一部补充登记）";
        note().put("title", title);
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        OosMemoActivity book = openBook(app);
        swipeMenu(book.lv_memo, title, book.getString(pelrino.cn.R.string.text_rename));
        Dialog rename = ShadowDialog.getLatestDialog();
        assertTrue("the rename dialog is shown", rename instanceof RenameSupplyHintDialog && rename.isShowing());
    }

    @Test
    public void recycleBinsGiveBackWhatWasDeletedAndTheNoteIsSharedAndSentOn() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        OosMemoActivity book = openBook(app);
        tapRow(book, book.lv_memo, "12月补货计划");
        OosMemoListAcitivity list = (OosMemoListAcitivity) app.run.runUntil(OosMemoListAcitivity.class, 3000);
        app.waitForText(list, "维生素C片", 3000);
        int listed = list.mAdapter.getCount();

        // a product deleted goes to the note's bin, and comes back from it
        swipeMenu(list.mList, "维生素C片", "删除");
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && list.mAdapter.getCount() != listed - 1; ) {
            app.run.settle(200);
        }
        assertEquals(listed - 1, list.mAdapter.getCount());
        assertTrue(note().getJSONArray("details").getJSONObject(1).getBoolean("deleted"));
        app.waitForText(list, "回收站", 3000);
        assertTrue(((pelrino.cn.personcenter.oosmemo.widget.OosMemoRecycleItem) list.recycleItem).tv_oosmemo_recycle_item.performClick());
        OosMemoRecycleActivity bin = (OosMemoRecycleActivity) app.run.runUntil(OosMemoRecycleActivity.class, 3000);
        assertNotNull("the note's bin is shown", bin);
        String inBin = app.waitForText(bin, "维生素C片", 3000);
        assertTrue(inBin + AppRun.server().requests, inBin.contains("维生素C片"));
        assertTrue(bin.findViewById(pelrino.cn.R.id.oosmemo_recycle_cell_btn_restore).performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && note().getJSONArray("details").getJSONObject(1).optBoolean("deleted"); ) {
            app.run.settle(200);
        }
        assertTrue(!note().getJSONArray("details").getJSONObject(1).optBoolean("deleted"));
        bin.finish();

        // the note sent on: to WeChat through the share stand-in, and by mail
        assertTrue(list.navigationBar.getRightLayout().performClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(pelrino.cn.R.id.ll_weChat).performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !AppRun.server().requests.contains("getForwardURL"); ) {
            app.run.settle(200);
        }
        assertTrue(AppRun.server().requests.contains("getForwardURL"));
        assertTrue(list.navigationBar.getRightLayout().performClick());
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(pelrino.cn.R.id.ll_email).performClick());
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(pelrino.cn.R.id.oosmemo_dialog_input_email_actv_input)).setText("wangli@example.com");
        assertTrue(mail.findViewById(pelrino.cn.R.id.oosmemo_dialog_input_email_btn_ok).performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !note().has("mails"); ) {
            app.run.settle(200);
        }
        assertEquals("wangli@example.com", note().getJSONArray("mails").getString(0));
        list.finish();

        // the book shared with the user of another store, by phone
        ViewGroup right = book.nav_oosmemo.getRightLayout();
        assertTrue(right.getChildAt(right.getChildCount() - 1).performClick());
        OosShareActivity share = (OosShareActivity) app.run.runUntil(OosShareActivity.class, 3000);
        assertNotNull("sharing is shown", share);
        app.run.settle(500);
        Thread.sleep(1100);
        assertTrue(share.findViewById(pelrino.cn.R.id.btn_oos_share_add).performClick());
        Dialog ask = ShadowDialog.getLatestDialog();
        ((pelrino.cn.personcenter.oosmemo.widget.OosShareAddDialog) ask).etPhone.setText("13900139000");
        assertTrue(Account.findText(ask.getWindow().getDecorView(), share.getString(pelrino.cn.R.string.confirm)).performClick());
        String shared = app.waitForText(share, "李药师", 3000);
        assertTrue(shared, shared.contains("13900139000"));
        assertEquals("13900139000", AppRun.server().state.data.getJSONArray("wsNoteShares").getJSONObject(0).getString("toPhone"));
        share.finish();

        // the note deleted goes to the notes' bin, and comes back from it
        swipeMenu(book.lv_memo, "12月补货计划", "删除");
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(Account.texts(sure.getWindow().getDecorView()), Account.texts(sure.getWindow().getDecorView()).contains("确定要删除“12月补货计划”"));
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        assertTrue(Account.findText(sure.getWindow().getDecorView(), book.getString(pelrino.cn.R.string.confirm)).performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !note().optBoolean("deleted"); ) {
            app.run.settle(200);
        }
        assertTrue(note().getBoolean("deleted"));
        Thread.sleep(1100);
        assertTrue(((pelrino.cn.personcenter.oosmemo.widget.OosMemoRecycleItem) book.recycleItem).tv_oosmemo_recycle_item.performClick());
        OosMemoWSRecycleActivity notesBin = (OosMemoWSRecycleActivity) app.run.runUntil(OosMemoWSRecycleActivity.class, 3000);
        assertNotNull("the notes' bin is shown", notesBin);
        app.waitForText(notesBin, "12月补货计划", 3000);
        assertTrue(notesBin.findViewById(pelrino.cn.R.id.btn_oosmemo_ws_recycle_item).performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && note().optBoolean("deleted"); ) {
            app.run.settle(200);
        }
        assertTrue(!note().optBoolean("deleted"));
    }
}
