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
        boxes.get(1).setText("10g*9袋");
        boxes.get(2).setText("华润三九医药股份有限公司");
        boxes.get(3).setText("20");
        assertTrue(add.submitBtn.performClick());
        assertEquals("请输入产品名称", ShadowToast.getTextOfLatestToast());
        boxes.get(0).setText("感冒灵颗粒");
        assertTrue(add.submitBtn.performClick());
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && !add.isFinishing(); ) {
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
}
