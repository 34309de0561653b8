package com.brivovik.payment;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.baidu.ocr.ui.activitys.DetectedActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.AddBankCardActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.BankCardTrasferLimitationActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.MyBankCardActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.QuickPayMyBoundCardsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.mywealth.MyWealthActivity;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Quick-pay bank cards from My wealth: the bound cards, binding one (the card-number camera runs to the OCR
 * stand-in, which reads nothing, so the number is typed), the banks' limits, a card's page and unbinding it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPayCardsTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @After
    public void restore() {
        AppRun.server().state.data.remove("boundCards");
    }

    private static MyWealthActivity openWealth(Account app) throws Exception {
        assertTrue(AppRun.reach(app.home.findViewById(app.home.getResources().getIdentifier("ysb_home_iv_7", "id", app.home.getPackageName()))).performClick());
        MyWealthActivity wealth = (MyWealthActivity) app.run.runUntil(MyWealthActivity.class, 3000);
        assertNotNull("my wealth is shown", wealth);
        return wealth;
    }

    /** Waits for a toast with the text. */
    private static void toast(Account app, String text) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !ShadowToast.showedToast(text); ) {
            app.run.settle(200);
        }
        assertTrue("toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }

    private static void fill(AddBankCardActivity add, String owner, String cardNo) {
        add.ed_bankcardowner.setText(owner);
        add.ed_cardnum.setText(cardNo);
        add.ed_idcardnum.setText("110101199001011234");
        add.ed_phone.setText("13800138000");
    }

    /** A space typed into the card number, in the empty field or after the digits, is dropped. */
    @Test
    public void aSpaceTypedIntoTheCardNumberIsDropped() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        MyWealthActivity wealth = openWealth(app);
        app.waitForText(wealth, "1280.50", 3000);
        assertTrue(AppRun.reach(wealth.ll_my_quickpay).performClick());
        QuickPayMyBoundCardsActivity cards = (QuickPayMyBoundCardsActivity) app.run.runUntil(QuickPayMyBoundCardsActivity.class, 3000);
        assertNotNull("my bank cards are shown", cards);
        assertTrue(cards.rlAddbackcard.performClick());
        AddBankCardActivity add = (AddBankCardActivity) app.run.runUntil(AddBankCardActivity.class, 3000);
        assertNotNull("add a card is shown", add);

        // as the keyboard types: each key goes in at the cursor, the end
        add.ed_cardnum.getText().append(" ");
        assertEquals("", add.ed_cardnum.getText().toString());
        add.ed_cardnum.getText().append("621234");
        add.ed_cardnum.getText().append(" ");
        assertEquals("6212 34", add.ed_cardnum.getText().toString());
    }

    /** A bank listed without its card type still shows its name among the limits. */
    @Test
    public void aBankWithoutItsCardTypeShowsItsName() throws Exception {
        JSONArray banks = AppRun.server().state.data.getJSONArray("quickPayBanks");
        banks.put(new JSONObject().put("bankname", "中国银行").put("cardtypeId", 0).put("quotaSpecification", "单笔3万元，单日3万元"));
        try {
            Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
            MyWealthActivity wealth = openWealth(app);
            app.waitForText(wealth, "1280.50", 3000);
            assertTrue(AppRun.reach(wealth.ll_my_quickpay).performClick());
            assertTrue(((QuickPayMyBoundCardsActivity) app.run.runUntil(QuickPayMyBoundCardsActivity.class, 3000)).rlAddbackcard.performClick());
            AddBankCardActivity add = (AddBankCardActivity) app.run.runUntil(AddBankCardActivity.class, 3000);
            assertTrue(add.tv_check_transfer_limitation.performClick());
            Activity limits = app.run.runUntil(BankCardTrasferLimitationActivity.class, 3000);
            String debit = app.waitForText(limits, "单笔3万元，单日3万元", 3000);
            assertTrue(debit, debit.contains("中国银行"));
        } finally {
            banks.remove(banks.length() - 1);
        }
    }

    @Test
    public void bindACardThenSeeItsPageAndUnbindIt() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        MyWealthActivity wealth = openWealth(app);
        app.waitForText(wealth, "1280.50", 3000);
        assertTrue(AppRun.reach(wealth.ll_my_quickpay).performClick());
        QuickPayMyBoundCardsActivity cards = (QuickPayMyBoundCardsActivity) app.run.runUntil(QuickPayMyBoundCardsActivity.class, 3000);
        assertNotNull("my bank cards are shown", cards);
        app.run.settle(600);
        assertEquals("none bound yet", 0, cards.adapter.getCount());

        assertTrue(cards.rlAddbackcard.performClick());
        AddBankCardActivity add = (AddBankCardActivity) app.run.runUntil(AddBankCardActivity.class, 3000);
        assertNotNull("add a card is shown", add);

        // the card-number camera: the OCR stand-in reads no number, so the camera closes and the number is typed
        assertTrue(add.imgv_addCardNumBy_camera.performClick());
        app.run.runUntil(DetectedActivity.class, 1000);
        toast(app, "未能识别银行卡");
        assertTrue("the card camera was shown and closed", app.run.shown.stream().anyMatch(a -> a instanceof DetectedActivity && a.isFinishing()));
        assertEquals("", add.ed_cardnum.getText().toString());

        // the banks and their limits, by card type
        assertTrue(add.tv_check_transfer_limitation.performClick());
        BankCardTrasferLimitationActivity limits = (BankCardTrasferLimitationActivity) app.run.runUntil(BankCardTrasferLimitationActivity.class, 3000);
        assertNotNull("the limits are shown", limits);
        String debit = app.waitForText(limits, "单笔1万元，单日5万元", 3000);
        assertTrue(debit, debit.contains("中国工商银行") && debit.contains("单笔5万元，单日5万元"));
        String credit = Account.texts(limits.bankCardListFragment_credit.getView());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !credit.contains("单笔2万元，单日2万元"); ) {
            app.run.settle(200);
            credit = Account.texts(limits.bankCardListFragment_credit.getView());
        }
        assertTrue(credit, credit.contains("单笔2万元，单日2万元") && !credit.contains("中国工商银行"));
        limits.finish();

        fill(add, "王丽", "6212345678901234");
        assertEquals("the number is grouped by four", "6212 3456 7890 1234", add.ed_cardnum.getText().toString());
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        assertTrue(add.bt_addbankcard_confirm.performClick());
        toast(app, "暂不支持该银行卡");
        fill(add, "李四", "6214830012345678");
        Thread.sleep(1100);
        assertTrue(add.bt_addbankcard_confirm.performClick());
        toast(app, "持卡人须与实名认证姓名一致");
        fill(add, "王丽", "6214830012345678");
        Thread.sleep(1100);
        assertTrue(add.bt_addbankcard_confirm.performClick());
        toast(app, "银行卡绑定成功");
        app.run.settle(2200);
        assertTrue(add.isFinishing());

        app.run.controllers.get(app.run.shown.indexOf(cards)).pause().resume();
        String shown = app.waitForText(cards, "招商银行", 3000);
        assertTrue(shown, shown.contains("招商银行  储蓄卡(5678") && shown.contains("单笔5万元，单日5万元"));

        ListView list = cards.listview_Bankcard;
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
        MyBankCardActivity card = (MyBankCardActivity) app.run.runUntil(MyBankCardActivity.class, 3000);
        assertNotNull("the card's page is shown", card);
        app.waitForText(card, "6214 **** **** 5678", 3000);
        assertEquals("王丽", card.tv_bankcardowner.getText().toString());
        assertTrue("the first card is the default one", card.cb_checkedAs_defaultcard.isChecked());

        assertTrue(card.bt_mybankcard_deletebankcard.performClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Account.findText(confirm.getWindow().getDecorView(), "确定").performClick());
        toast(app, "银行卡已删除");
        assertTrue(card.isFinishing());
        app.run.controllers.get(app.run.shown.indexOf(cards)).pause().resume();
        app.run.waitFor(() -> cards.adapter.getCount() == 0);
        assertEquals(0, cards.adapter.getCount());
    }
}
