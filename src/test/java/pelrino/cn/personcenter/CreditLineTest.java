package pelrino.cn.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import pelrino.cn.auth_v2.Account;
import pelrino.cn.mywealth.MyWealthActivity;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.activity.BlankNoteAcitivty;
import pelrino.cn.personcenter.blanknote.activity.BlankNoteAutoPayRecordActivity;
import pelrino.cn.personcenter.blanknote.activity.BlankNoteAutorepayActivityActivity;
import pelrino.cn.personcenter.blanknote.activity.CertificateCompleteActivity;
import pelrino.cn.mywealth.MonthPayTest;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.activity.BQBNBankcardActivity;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.personcenter.blanknote.activity.BlankNoteBillInformationActivity;
import pelrino.cn.personcenter.blanknote.activity.MyPaymentActivity;
import pelrino.cn.personcenter.blanknote.activity.PaymentDetailActivity;
import pelrino.cn.personcenter.blanknote.activity.PreferentialZoneActivity;
import pelrino.cn.personcenter.blanknote.activity.RepayCalendarActivity;
import pelrino.cn.personcenter.blanknote.activity.StatementActivity;
import pelrino.cn.personcenter.blanknote.payment.ManualRepayConfirmActivity;
import pelrino.cn.personcenter.blanknote.payment.ManualRepayResultActivity;
import pelrino.cn.personcenter.blanknote.payment.ManualRepaymentActivity;
import pelrino.cn.personcenter.blanknote.payment.RepaymentTypeActivity;
import pelrino.cn.base.VerifyCoder;
import android.widget.CheckBox;
import org.robolectric.shadows.ShadowDialog;
import pelrino.cn.start.AppRun;
import com.brivovik.payment.KeptServer;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity.FXBlankNoteCreditLoanProofActivity;
import com.umeng.socialize.ShareAction;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import pelrino.cn.personcenter.blanknote.payment.widget.BalanceRepayPopupWindow;
import pelrino.cn.personcenter.blanknote.widget.BlankNoteContractSharePopupWindow;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The credit line (白条) from My wealth: its bills and their details, the statement by e-mail, the repay calendar, the
 * offers zone; the loan proofs, the repay ways, the repay card and the limit of its lenders (宝乾 as seeded, 富鑫 set by
 * the test).
 */
@RunWith(RobolectricTestRunner.class)
public class CreditLineTest {
    @Rule
    public final KeptServer kept = new KeptServer();
    private JSONObject line;
    private String saved;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void remember() throws Exception {
        line = AppRun.server().state.list("creditpayAccounts").getJSONObject(0);
        saved = line.toString();
    }

    @After
    public void restore() throws Exception {
        JSONObject before = new JSONObject(saved);
        for (String key : new String[]{"loans", "certificates", "bankCardNo", "capitalType"}) {
            line.put(key, before.get(key));
        }
        line.remove("statements");
        line.remove("webRepays");
        line.remove("limitRequest");
        AppRun.server().state.account(Account.PHONE).put("balance", 1280.5);
    }

    /** Opens the credit line from My wealth. */
    static BlankNoteAcitivty openCreditLine(Account app) throws Exception {
        assertTrue(AppRun.reach(app.home.findViewById(app.home.getResources().getIdentifier("ysb_home_iv_7", "id", app.home.getPackageName()))).performClick());
        MyWealthActivity wealth = (MyWealthActivity) app.run.runUntil(MyWealthActivity.class, 3000);
        assertNotNull(wealth);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && wealth.ll_blanknote.getVisibility() != View.VISIBLE; ) {
            app.run.settle(200);
        }
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        assertTrue(wealth.ll_blanknote.performClick());
        BlankNoteAcitivty credit = (BlankNoteAcitivty) app.run.runUntil(BlankNoteAcitivty.class, 3000);
        assertNotNull("the credit line is shown", credit);
        app.waitForText(credit, "48000.00", 3000);
        return credit;
    }

    private static View row(Activity screen, String text) {
        View view = Account.findText(screen.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void tapRow(Activity screen, String text) {
        View row = row(screen, text);
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
    }

    @Test
    public void billsTheirDetailsTheStatementByMailTheRepayCalendarAndTheOffers() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        BlankNoteAcitivty credit = openCreditLine(app);
        assertEquals("50000.00", credit.blanknote_limit_total.getText().toString());
        assertEquals("48000.00", credit.blanknote_limit_left.getText().toString());

        // the offers of the credit line, then their zone
        app.run.waitFor(() -> credit.interestFavorableLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, credit.interestFavorableLayout.getVisibility());
        assertTrue(AppRun.reach(credit.interestFavorableLayout.tv_check_more).performClick());
        PreferentialZoneActivity zone = (PreferentialZoneActivity) app.run.runUntil(PreferentialZoneActivity.class, 3000);
        assertNotNull("the offers zone is shown", zone);
        String shownZone = app.waitForText(zone, "九州通白条采购贴息50%", 3000);
        assertTrue(shownZone, shownZone.contains("康泰医药白条采购满1000元免息7天"));
        zone.finish();

        // the repay calendar: what falls due on each day
        assertTrue(credit.bnRepaymentLayout.findViewById(pelrino.cn.R.id.ll_repay_calendar).performClick());
        RepayCalendarActivity calendar = (RepayCalendarActivity) app.run.runUntil(RepayCalendarActivity.class, 3000);
        assertNotNull("the repay calendar is shown", calendar);
        String days = app.waitForText(calendar, "2026.00", 3000);
        assertTrue(days, days.contains("2000.00") && days.contains("26.00"));
        calendar.finish();

        // the bills, a month by month
        assertTrue(credit.bill_details.performClick());
        MyPaymentActivity bills = (MyPaymentActivity) app.run.runUntil(MyPaymentActivity.class, 3000);
        assertNotNull("the bills are shown", bills);
        String months = app.waitForText(bills, "2026年11月", 3000);
        assertTrue(months, months.indexOf("2026年12月") < months.indexOf("2026年11月") && months.contains("2026.00") && months.contains("505.00"));
        tapRow(bills, "2026年12月");
        PaymentDetailActivity detail = (PaymentDetailActivity) app.run.runUntil(PaymentDetailActivity.class, 3000);
        assertNotNull("the bill's details are shown", detail);
        String shown = app.waitForText(detail, "BT20261105001", 3000);
        assertTrue(shown, shown.contains("2026年12月账单") && shown.contains("BT20261105001") && shown.contains("还款日：每月20日"));
        assertEquals("¥ 2026.00", detail.tvUnrepay.getText().toString());
        assertEquals("¥ 2000.00", detail.tvOrder.getText().toString());
        assertEquals("¥ 26.00", detail.tvInterest.getText().toString());
        // a tap on 已还款 (RadioGroup.check would also report 全部 unchecked, which asks for the whole list)
        AppRun.reach(detail.findViewById(pelrino.cn.R.id.blank_note_payment_detail_clear_rb)).performClick();
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && detail.tvEmpty.getVisibility() != View.VISIBLE; ) {
            app.run.settle(200);
        }
        Thread.sleep(300);
        app.run.settle(300);
        assertEquals("none of December's is repaid", 0, detail.adapter.getCount());
        assertEquals("暂无账单", AppRun.reach(detail.tvEmpty).getText().toString());
        AppRun.reach(detail.findViewById(pelrino.cn.R.id.blank_note_payment_detail_all_rb)).performClick();
        app.waitForText(detail, "BT20261105001", 3000);

        tapRow(detail, "11月5日 BT20261105001");
        BlankNoteBillInformationActivity loan = (BlankNoteBillInformationActivity) app.run.runUntil(BlankNoteBillInformationActivity.class, 3000);
        assertNotNull("the loan is shown", loan);
        String loanShown = app.waitForText(loan, "广州康泰医药有限公司", 3000);
        assertTrue(loanShown, loanShown.contains("1200.00") && loanShown.contains("2026-12-20"));
        loan.finish();

        // the month's statement by e-mail: a wrong address stays on the page, a right one is sent
        assertTrue(detail.tvTransaction.performClick());
        StatementActivity statement = (StatementActivity) app.run.runUntil(StatementActivity.class, 3000);
        assertNotNull("the statement is shown", statement);
        statement.etEmail.setText("wangli#example");
        assertTrue(statement.btnSubmit.performClick());
        assertEquals("邮箱格式不准确", ShadowToast.getTextOfLatestToast());
        statement.etEmail.setText("wangli@example.com");
        assertTrue(statement.btnSubmit.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !statement.isFinishing(); ) {
            app.run.settle(200);
        }
        assertTrue("the statement is sent; " + ShadowToast.getTextOfLatestToast(), statement.isFinishing());
        JSONArray sent = line.getJSONArray("statements");
        assertEquals("wangli@example.com", sent.getJSONObject(0).getString("email"));
        assertEquals("2026-12-1", sent.getJSONObject(0).getString("from"));
        assertEquals("2026-12-31", sent.getJSONObject(0).getString("to"));
    }

    @Test
    public void aLoanPastItsDueDayWarnsOnTheLineAndShowsItsDateInTheRepayCalendar() throws Exception {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, -3);
        line.getJSONArray("loans").getJSONObject(1).put("dueDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(due.getTime()));
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        BlankNoteAcitivty credit = openCreditLine(app);
        app.run.waitFor(() -> credit.hintMessage.getText().length() > 0);
        assertEquals(View.VISIBLE, credit.hintMessage.getVisibility());
        assertTrue(credit.hintMessage.getText().toString(), credit.hintMessage.getText().toString().startsWith("3天"));

        Thread.sleep(1100);
        assertTrue(credit.bnRepaymentLayout.findViewById(pelrino.cn.R.id.ll_repay_calendar).performClick());
        RepayCalendarActivity calendar = (RepayCalendarActivity) app.run.runUntil(RepayCalendarActivity.class, 3000);
        app.waitForText(calendar, "808.00", 3000);
        View overdue = calendar.lvRepay.getChildAt(0);
        assertEquals(String.valueOf(due.get(Calendar.YEAR)), ((TextView) overdue.findViewById(pelrino.cn.R.id.tv_year)).getText().toString());
        assertEquals(new SimpleDateFormat("MM/ dd", Locale.CHINA).format(due.getTime()), ((TextView) overdue.findViewById(pelrino.cn.R.id.tv_day)).getText().toString());
        assertEquals(View.VISIBLE, overdue.findViewById(pelrino.cn.R.id.tv_sign).getVisibility());
    }

    @Test
    public void aTapOnTheBillsFooterOpensNoBill() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        BlankNoteAcitivty credit = openCreditLine(app);
        Thread.sleep(1100);
        assertTrue(credit.bill_details.performClick());
        MyPaymentActivity bills = (MyPaymentActivity) app.run.runUntil(MyPaymentActivity.class, 3000);
        assertNotNull("the bills are shown", bills);
        app.waitForText(bills, "2026年11月", 3000);
        // the footer (since when the line is open) is no bill: a tap on it opens nothing
        int footer = bills.lv_my_payment.getCount() - 1;
        assertTrue(bills.lv_my_payment.performItemClick(bills.footer, footer, bills.lv_my_payment.getItemIdAtPosition(footer)));
    }

    @Test
    public void theStatementGoesToAnAddressWithAPlus() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        BlankNoteManager.enterStatementActivity(openCreditLine(app), "202612");
        StatementActivity statement = (StatementActivity) app.run.runUntil(StatementActivity.class, 3000);
        assertNotNull("the statement is shown", statement);
        statement.etEmail.setText("wang.li+bill@example.com");
        assertTrue(statement.btnSubmit.performClick());
        app.run.waitFor(statement::isFinishing);
        assertTrue("the statement is sent; " + ShadowToast.getTextOfLatestToast(), statement.isFinishing());
        assertEquals("wang.li+bill@example.com", line.getJSONArray("statements").getJSONObject(0).getString("email"));
    }

    /** Taps the button of the dialog shown last. */
    private static void tapDialog(String button) {
        assertTrue(Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick());
    }

    @Test
    public void manualRepaymentWithTheSmsCodeRepaysTheLoansAndLowersTheBill() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        BlankNoteAcitivty credit = openCreditLine(app);
        Thread.sleep(1100);
        assertTrue(AppRun.reach(credit.hand_pay).performClick());
        ManualRepaymentActivity bills = (ManualRepaymentActivity) app.run.runUntil(ManualRepaymentActivity.class, 3000);
        assertNotNull("manual repayment is shown", bills);
        String unpaid = app.waitForText(bills, "BT20261105001", 3000);
        assertTrue(unpaid, unpaid.contains("BT20261105001") && !unpaid.contains("BT20261010003"));
        assertTrue(bills.findViewById(pelrino.cn.R.id.cb_select_all).performClick());
        // the page's pay button (each bill's row has a view of the same id)
        assertTrue(Account.findText(bills.getWindow().getDecorView(), "确认还款").performClick());
        tapDialog("确认");
        RepaymentTypeActivity types = (RepaymentTypeActivity) app.run.runUntil(RepaymentTypeActivity.class, 3000);
        assertNotNull("the ways to repay are shown", types);
        app.waitForText(types, "网上还款", 3000);
        View online = Account.findText(types.getWindow().getDecorView(), "网上还款");
        while (!online.hasOnClickListeners()) {
            online = (View) online.getParent();
        }
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        assertTrue(AppRun.reach(online).performClick());
        ManualRepayConfirmActivity confirm = (ManualRepayConfirmActivity) app.run.runUntil(ManualRepayConfirmActivity.class, 3000);
        assertNotNull("the repayment to confirm is shown", confirm);
        app.waitForText(confirm, "2026.00", 3000);

        // the code the server sends to the user's phone; a wrong one is refused
        VerifyCoder coder = (VerifyCoder) confirm.findViewById(pelrino.cn.R.id.vc_repay);
        Thread.sleep(1100);
        assertTrue(coder.iv_code.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && AppRun.server().state.verifyCodes.get(Account.PHONE + ":CREDIT_REPAYMENT") == null; ) {
            app.run.settle(200);
        }
        String code = AppRun.server().state.verifyCodes.get(Account.PHONE + ":CREDIT_REPAYMENT");
        assertNotNull("a code is sent", code);
        ((CheckBox) confirm.findViewById(pelrino.cn.R.id.cbProtocol)).setChecked(true);
        coder.et_input.setText(code.equals("000000") ? "111111" : "000000");
        assertTrue(AppRun.reach(confirm.findViewById(pelrino.cn.R.id.btn_confirm)).performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !ShadowToast.showedToast("验证码不正确"); ) {
            app.run.settle(200);
        }
        assertTrue(ShadowToast.showedToast("验证码不正确"));
        assertTrue(!line.getJSONArray("loans").getJSONObject(0).getBoolean("repaid"));

        coder.et_input.setText(code);
        Thread.sleep(1100); // typing the code; the result page ignores a tap within a second of the last one
        assertTrue(AppRun.reach(confirm.findViewById(pelrino.cn.R.id.btn_confirm)).performClick());
        ManualRepayResultActivity result = (ManualRepayResultActivity) app.run.runUntil(ManualRepayResultActivity.class, 3000);
        assertNotNull("the result is shown; " + ShadowToast.getTextOfLatestToast(), result);
        String done = app.waitForText(result, "还款申请成功!", 3000);
        assertTrue(done, done.contains("还款申请成功!") && done.contains("还款成功"));
        JSONArray loans = line.getJSONArray("loans");
        assertTrue(loans.getJSONObject(0).getBoolean("repaid") && loans.getJSONObject(1).getBoolean("repaid"));
        assertEquals("the suppliers' interest subsidy goes to the balance", 1288.5, AppRun.server().state.account(Account.PHONE).getDouble("balance"), 0.001);

        // the line shows the loans repaid: all of it is available again, December's bill is paid off
        app.run.controllers.get(app.run.shown.indexOf(credit)).pause().resume();
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && !credit.blanknote_limit_left.getText().toString().equals("50000.00"); ) {
            app.run.settle(200);
        }
        assertEquals("50000.00", credit.blanknote_limit_left.getText().toString());
        Thread.sleep(1100);
        assertTrue(credit.bill_details.performClick());
        MyPaymentActivity bills2 = (MyPaymentActivity) app.run.runUntil(MyPaymentActivity.class, 3000);
        app.waitForText(bills2, "2026年12月", 3000);
        tapRow(bills2, "2026年12月");
        PaymentDetailActivity detail = (PaymentDetailActivity) app.run.runUntil(PaymentDetailActivity.class, 3000);
        app.waitForText(detail, "本期账单已结清", 3000);
        assertEquals("¥ 0.00", detail.tvUnrepay.getText().toString());
    }

    @Test
    public void onlineRepaymentOpensItsConfirmPageOnce() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        ManualRepaymentActivity bills = manualRepayment(app, openCreditLine(app));
        assertTrue(bills.findViewById(pelrino.cn.R.id.cb_select_all).performClick());
        repayBy(app, bills, "网上还款");
        ManualRepayConfirmActivity confirm = (ManualRepayConfirmActivity) app.run.runUntil(ManualRepayConfirmActivity.class, 3000);
        assertNotNull("the repayment to confirm is shown", confirm);
        app.run.settle(300);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse("no second confirm page", ManualRepayConfirmActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
    }

    @Test
    public void autoRepayShowsTheCardAndTheRepaymentsItMade() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        BlankNoteAcitivty credit = openCreditLine(app);
        app.waitForText(credit, "招商银行(6688)", 3000);
        Thread.sleep(1100);
        assertTrue(credit.autp_pay.performClick());
        BlankNoteAutorepayActivityActivity auto = (BlankNoteAutorepayActivityActivity) app.run.runUntil(BlankNoteAutorepayActivityActivity.class, 3000);
        assertNotNull("auto repay is shown", auto);
        Thread.sleep(1100);
        assertTrue(auto.tvBlanknoteAutoRepayRecord.performClick());
        BlankNoteAutoPayRecordActivity records = (BlankNoteAutoPayRecordActivity) app.run.runUntil(BlankNoteAutoPayRecordActivity.class, 3000);
        assertNotNull("the auto repayments are shown", records);
        String shown = app.waitForText(records, "2026-11-20 08:00:00", 3000);
        assertTrue(shown, shown.contains("505.00"));
    }

    @Test
    public void certificatesAskedForFromTheH5RouterAreCompletedWithTheirNames() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        assertTrue(app.home.findViewById(app.home.getResources().getIdentifier("ysb_home_iv_4", "id", app.home.getPackageName())).performClick());
        WebViewActivity web = (WebViewActivity) app.run.runUntil(WebViewActivity.class, 8000);
        assertNotNull(web);
        MonthPayTest.follow(app, web, "{\"webType\":44}");
        CertificateCompleteActivity page = (CertificateCompleteActivity) app.run.runUntil(CertificateCompleteActivity.class, 3000);
        assertNotNull("the certificates to complete are shown", page);
        app.waitForText(page, "药品经营许可证", 3000);
        android.widget.EditText quality = (android.widget.EditText) page.findViewById(pelrino.cn.R.id.edt_certificate_complete_quality_person);
        assertEquals("王丽", ((android.widget.EditText) page.findViewById(pelrino.cn.R.id.edt_certificate_complete_legal_person)).getText().toString());

        // without the quality manager's name the server refuses; with it, the names are kept
        assertTrue(page.tv_certificate_complete_confirm.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !ShadowToast.showedToast("请填写证照上的姓名"); ) {
            app.run.settle(200);
        }
        assertTrue(ShadowToast.showedToast("请填写证照上的姓名"));
        quality.setText("张敏");
        assertTrue(page.tv_certificate_complete_confirm.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !page.isFinishing(); ) {
            app.run.settle(200);
        }
        assertTrue("saved", page.isFinishing());
        assertEquals("张敏", line.getJSONArray("certificates").getJSONObject(0).getString("qualityManager"));
    }

    @Test
    public void theRepayCardOfTheLenderIsChangedWithTheCodeSentToTheCardsPhone() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        BlankNoteAcitivty credit = openCreditLine(app);
        Thread.sleep(1100);
        assertTrue(AppRun.reach(credit.credit_card).performClick());
        BQBNBankcardActivity change = (BQBNBankcardActivity) app.run.runUntil(BQBNBankcardActivity.class, 3000);
        assertNotNull("the repay card's change is shown", change);
        String shown = app.waitForText(change, "1101****1234", 3000);
        assertTrue(shown, shown.contains("王丽"));

        // the bank from the lender's list, the card, its phone and the code sent there
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && change.popupWindow.adapter.getCount() == 0; ) {
            app.run.settle(200);
        }
        int icbc = -1;
        for (int i = 0; i < change.popupWindow.adapter.getCount(); i++) {
            icbc = "中国工商银行".equals(change.popupWindow.adapter.getItem(i)) ? i : icbc;
        }
        assertTrue(change.popupWindow.lv_bankList.performItemClick(null, icbc, 0));
        assertEquals("中国工商银行", change.fx_btn_choose_bank.getText().toString());
        change.bankCardEt.setText("6222021234565678");
        change.phoneEt.setText("13800138000");
        assertTrue(change.getVerifyBtn.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && AppRun.server().state.verifyCodes.get(Account.PHONE + ":BQ_CARD") == null; ) {
            app.run.settle(200);
        }
        String code = AppRun.server().state.verifyCodes.get(Account.PHONE + ":BQ_CARD");
        assertNotNull("a code is sent", code);
        change.verifyCodeEt.setText(code.equals("000000") ? "111111" : "000000");
        Thread.sleep(1100);
        assertTrue(change.submitBtn.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !ShadowToast.showedToast("验证码不正确"); ) {
            app.run.settle(200);
        }
        assertTrue(ShadowToast.showedToast("验证码不正确"));
        assertEquals("招商银行(6688)", line.getString("bankCardNo"));

        change.verifyCodeEt.setText(code);
        Thread.sleep(1100);
        assertTrue(change.submitBtn.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !change.isFinishing(); ) {
            app.run.settle(200);
        }
        assertTrue("changed", change.isFinishing());
        assertEquals("中国工商银行(5678)", line.getString("bankCardNo"));
    }

    /** The page that the server serves at the address. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the view of the id in the manual repayment's row of the loan (sn). */
    private static void tapInRow(ManualRepaymentActivity bills, String sn, int id) throws Exception {
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        assertTrue(row(bills, "订单号：" + sn).findViewById(id).performClick());
    }

    /** Manual repayment from the credit line, its loans shown. */
    private static ManualRepaymentActivity manualRepayment(Account app, BlankNoteAcitivty credit) throws Exception {
        Thread.sleep(1100);
        assertTrue(AppRun.reach(credit.hand_pay).performClick());
        ManualRepaymentActivity bills = (ManualRepaymentActivity) app.run.runUntil(ManualRepaymentActivity.class, 3000);
        assertNotNull("manual repayment is shown", bills);
        app.waitForText(bills, "BT20261105001", 3000);
        return bills;
    }

    /** 确认还款 of the loans ticked, then the way to repay of the title; returns the ways' screen. */
    private static RepaymentTypeActivity repayBy(Account app, ManualRepaymentActivity bills, String title) throws Exception {
        assertTrue(Account.findText(bills.getWindow().getDecorView(), "确认还款").performClick());
        tapDialog("确认");
        RepaymentTypeActivity types = (RepaymentTypeActivity) app.run.runUntil(RepaymentTypeActivity.class, 3000);
        assertNotNull("the ways to repay are shown", types);
        app.waitForText(types, title, 3000);
        View way = Account.findText(types.getWindow().getDecorView(), title);
        while (!way.hasOnClickListeners()) {
            way = (View) way.getParent();
        }
        Thread.sleep(1100);
        assertTrue(AppRun.reach(way).performClick());
        return types;
    }

    /** 余额还款's panel (waited for) with what it shows: the balance, what is to pay and what is left; then its 确认. */
    private static void payFromBalance(Account app, RepaymentTypeActivity types, String shown) throws Exception {
        app.run.waitFor(() -> types.getSupportFragmentManager().findFragmentByTag("balance_confirm") != null);
        BalanceRepayPopupWindow panel = (BalanceRepayPopupWindow) types.getSupportFragmentManager().findFragmentByTag("balance_confirm");
        assertNotNull("the balance's panel is shown", panel);
        app.run.settle(200);
        assertEquals(shown, panel.tv_balance.getText() + " " + panel.tv_needPay.getText() + " " + panel.tv_remaining.getText());
        assertTrue(panel.btn_confirm.performClick());
        app.run.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Account.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了") != null);
    }

    @Test
    public void theLoanProofOfEachLenderShowsFromTheLoansDetail() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        ManualRepaymentActivity bills = manualRepayment(app, openCreditLine(app));

        // 宝乾: the stamped proof's link, shared to WeChat, is the server's page of the loan
        tapInRow(bills, "BT20261105001", pelrino.cn.R.id.ll_jump_2_detail);
        BlankNoteBillInformationActivity loan = (BlankNoteBillInformationActivity) app.run.runUntil(BlankNoteBillInformationActivity.class, 3000);
        assertNotNull("the loan is shown", loan);
        app.waitForText(loan, "广州康泰医药有限公司", 3000);
        assertTrue(AppRun.reach(loan.findViewById(pelrino.cn.R.id.blank_note_info_loan_contract)).performClick());
        app.run.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BlankNoteContractSharePopupWindow);
        BlankNoteContractSharePopupWindow share = (BlankNoteContractSharePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the proof's share is offered; " + ShadowToast.getTextOfLatestToast(), share);
        int before = ShareAction.sent.size();
        assertTrue(share.tvWechat.performClick());
        assertEquals(before + 1, ShareAction.sent.size());
        ShareAction sent = ShareAction.sent.get(before);
        assertEquals("借款盖章证明 BT20261105001", sent.web.title);
        assertEquals(AppRun.server().domain() + "h5/credit-proof-9101.html", sent.web.url);
        String page = fetch(sent.web.url);
        assertTrue(page, page.contains("借款人：王丽") && page.contains("借款单号：BT20261105001") && page.contains("借款金额：¥1200.00")
                && page.contains("到期日：2026-12-20") && page.contains("宝乾（盖章）"));
        loan.finish();

        // 富鑫: the proof's page shows what the server gives
        line.put("capitalType", 3);
        tapInRow(bills, "BT20261105001", pelrino.cn.R.id.ll_jump_2_detail);
        BlankNoteBillInformationActivity fxLoan = (BlankNoteBillInformationActivity) app.run.runUntil(BlankNoteBillInformationActivity.class, 3000);
        app.waitForText(fxLoan, "广州康泰医药有限公司", 3000);
        assertTrue(AppRun.reach(fxLoan.findViewById(pelrino.cn.R.id.blank_note_info_loan_contract)).performClick());
        FXBlankNoteCreditLoanProofActivity proof = (FXBlankNoteCreditLoanProofActivity) app.run.runUntil(FXBlankNoteCreditLoanProofActivity.class, 3000);
        assertNotNull("the proof is shown", proof);
        String shown = app.waitForText(proof, "富鑫（盖章）", 3000);
        assertTrue(shown, shown.contains("出借人：富鑫") && shown.contains("借款单号：BT20261105001") && shown.contains("借款金额：¥1200.00"));
    }

    @Test
    public void theFosunLineRepaysOnTheLendersPageOrFromTheBalanceNotMoreThanIt() throws Exception {
        line.put("capitalType", 3);
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        ManualRepaymentActivity bills = manualRepayment(app, openCreditLine(app));
        assertTrue(bills.findViewById(pelrino.cn.R.id.cb_select_all).performClick());

        // on the lender's page: the server's page of the two loans
        RepaymentTypeActivity types = repayBy(app, bills, "快捷还款");
        WebViewActivity web = (WebViewActivity) app.run.runUntil(WebViewActivity.class, 3000);
        assertNotNull("the lender's page is shown; " + ShadowToast.getTextOfLatestToast(), web);
        assertTrue(types.isFinishing());
        String page = fetch(web.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
        assertTrue(page, page.contains("BT20261105001 广州康泰医药有限公司 ¥1218.00 待还款") && page.contains("BT20261118002")
                && page.contains("还款总额：¥2026.00"));
        assertEquals("[\"9101\",\"9102\"]", line.getJSONArray("webRepays").getJSONObject(0).getJSONArray("loanIds").toString());
        web.finish();

        // from the balance: 2026.00 is more than the 1280.50 there, refused
        types = repayBy(app, bills, "余额还款");
        payFromBalance(app, types, "1280.50 2026.00 -745.50");
        assertTrue(Account.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("可用余额不足"));
        tapDialog("我知道了");
        assertTrue(types.isFinishing());
        assertFalse(line.getJSONArray("loans").getJSONObject(0).getBoolean("repaid") || line.getJSONArray("loans").getJSONObject(1).getBoolean("repaid"));

        // the one loan of 1218.00 is repaid; the supplier's subsidy of 6.00 comes back
        assertTrue(bills.findViewById(pelrino.cn.R.id.cb_select_all).performClick());
        tapInRow(bills, "BT20261105001", pelrino.cn.R.id.ll_left);
        types = repayBy(app, bills, "余额还款");
        payFromBalance(app, types, "1280.50 1218.00 62.50");
        assertTrue(Account.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("还款成功"));
        JSONArray loans = line.getJSONArray("loans");
        assertTrue(loans.getJSONObject(0).getBoolean("repaid") && !loans.getJSONObject(1).getBoolean("repaid"));
        assertEquals(68.5, AppRun.server().state.account(Account.PHONE).getDouble("balance"), 0.001);
        JSONArray records = AppRun.server().state.data.getJSONObject("wallet").getJSONArray("records");
        JSONObject record = records.getJSONObject(records.length() - 1);
        assertEquals("白条还款 -1218.0", record.getString("title") + " " + record.getDouble("amount"));
    }

    @Test
    public void aWholeBalanceNotHeldIsOfferedForTheBalanceRepayment() throws Exception {
        line.put("capitalType", 3);
        AppRun.server().state.account(Account.PHONE).put("balance", 1000.0);
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        ManualRepaymentActivity bills = manualRepayment(app, openCreditLine(app));

        // its panel shows the 1000.00 there against the loan of 1218.00, which it does not cover
        tapInRow(bills, "BT20261105001", pelrino.cn.R.id.ll_left);
        RepaymentTypeActivity types = repayBy(app, bills, "余额还款");
        payFromBalance(app, types, "1000.00 1218.00 -218.00");
        assertTrue(Account.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("可用余额不足"));
    }

    /** 还款 on the manual repayment's row of the loan (sn), shown for a 富鑫 line's rows, then 确认. */
    private static void repayRow(ManualRepaymentActivity bills, String sn) throws Exception {
        View pay = row(bills, "订单号：" + sn).findViewById(pelrino.cn.R.id.tv_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertTrue(pay.performClick());
        tapDialog("确认");
    }

    @Test
    public void theFosunLinesRowRepaysItsOneLoanOnTheLendersPage() throws Exception {
        line.put("capitalType", 3);
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        ManualRepaymentActivity bills = manualRepayment(app, openCreditLine(app));

        // the loan repaid since the list came (the test's own call) is refused with the reason
        JSONObject loan = line.getJSONArray("loans").getJSONObject(0);
        loan.put("repaid", true);
        repayRow(bills, "BT20261105001");
        app.run.waitFor(() -> ShadowToast.showedToast("账单不存在或已还清"));
        assertTrue(ShadowToast.showedToast("账单不存在或已还清"));
        assertFalse(line.has("webRepays"));

        // owed again: the lender's page of that one loan
        loan.put("repaid", false);
        repayRow(bills, "BT20261105001");
        WebViewActivity web = (WebViewActivity) app.run.runUntil(WebViewActivity.class, 3000);
        assertNotNull("the lender's page is shown; " + ShadowToast.getTextOfLatestToast(), web);
        String page = fetch(web.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
        assertTrue(page, page.contains("BT20261105001 广州康泰医药有限公司 ¥1218.00 待还款") && !page.contains("BT20261118002")
                && page.contains("还款总额：¥1218.00"));
        assertEquals("[\"9101\"]", line.getJSONArray("webRepays").getJSONObject(0).getJSONArray("loanIds").toString());
    }

    @Test
    public void theFosunLinesRepayCardAndAccountPagesAndItsAskForAHigherLimit() throws Exception {
        line.put("capitalType", 3);
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        BlankNoteAcitivty credit = openCreditLine(app);
        app.waitForText(credit, "申请提额", 3000);

        // 换绑新卡: the lender's page of the repay card, as the server serves it
        Thread.sleep(1100);
        assertTrue(AppRun.reach(credit.credit_card).performClick());
        WebViewActivity web = (WebViewActivity) app.run.runUntil(WebViewActivity.class, 3000);
        assertNotNull("the repay card's page is shown; " + ShadowToast.getTextOfLatestToast(), web);
        String page = fetch(web.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
        assertTrue(page, page.contains("当前还款卡：招商银行(6688)") && page.contains("中国工商银行"));
        web.finish();

        // 查看还款账户: the line's repay account page, the same card
        app.run.waitFor(() -> credit.ll_repay_account.getVisibility() == View.VISIBLE);
        assertTrue(AppRun.reach(credit.ll_repay_account).performClick());
        WebViewActivity account = (WebViewActivity) app.run.runUntil(WebViewActivity.class, 3000);
        assertNotNull("the repay account's page is shown", account);
        String accountPage = fetch(account.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
        assertTrue(accountPage, accountPage.contains("富鑫还款账户") && accountPage.contains("还款卡：招商银行(6688)"));
        account.finish();

        // 申请提额: the request is kept, and the line then shows it under review
        assertTrue(AppRun.reach(credit.tv_blank_note_apply_withdraw).performClick());
        app.waitForText(credit, "提额审核中", 3000);
        assertTrue(ShadowToast.showedToast("提额申请已提交，请等待审核"));
        assertFalse(credit.tv_blank_note_apply_withdraw.isEnabled());
        assertEquals(50000.0, line.getJSONObject("limitRequest").getDouble("amount"), 0.001);
    }
}
