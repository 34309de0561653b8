package pelrino.cn.yaoxuexi_new;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.brivovik.payment.more.ysb_quickpass.activity.QuickPaymentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import pelrino.cn.R;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.dispatchcenter.DispatchCenterActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.activity.CpaPrintCertifyActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.activity.EduPaymentsActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget.CpaPrintCertifyConfirmDialog;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.activity.CPAEduPlayVideoActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget.CPAEduVideoPlayerView;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.activity.CPAEduExamActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.activity.CPAEduExamAnalyseActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.activity.CPAEduExamRecordActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.activity.CPAEduExamResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * CPA continuing education: the learning home's 继续教育 tab follows the user's state on the server (register on the
 * web, pay the fee, study); the fee goes through the cashier, and the H5 router's type 21 brings the paid user's
 * course list.
 */
@RunWith(RobolectricTestRunner.class)
public class CpaEduTest {
    private Set<String> payments;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void remember() {
        payments = new HashSet<>(AppRun.server().state.payments.keySet());
    }

    /** Leaves the server as it was for the other tests of the run: no new payments, no study, no certificate sent. */
    @After
    public void restore() throws Exception {
        AppRun.server().state.payments.keySet().retainAll(payments);
        AppRun.server().state.cpaStudy.clear();
        JSONObject registration = standin.State.find(AppRun.server().state.data.getJSONObject("cpaEvent").getJSONArray("registrations"), "userId", "10001");
        registration.remove("proofSent");
        registration.remove("proofEmail");
    }

    /** Taps the learning home's 继续教育 tab. */
    static void tapCpa(XuexiMainActivity main) {
        assertTrue(main.findViewById(R.id.yaoxuexi_nipples_5).performClick());
    }

    /** On the payment page, pays the fee with WeChat in the cashier; returns the payment made. */
    static JSONObject payWithWechat(Learning l, EduPaymentsActivity page) throws Exception {
        com.brivovik.payment.CashierTest.wechatInstalled();
        Set<String> before = new HashSet<>(AppRun.server().state.payments.keySet());
        l.waitFor(() -> page.fee > 0);
        assertTrue(page.payments_brief.getText().toString(), page.payments_brief.getText().toString().contains("300.0元"));
        assertTrue(page.bt_pay.performClick());
        QuickPaymentActivity cashier = l.next(QuickPaymentActivity.class);
        ViewGroup types = null;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && types == null; ) {
            l.run.settle(100);
            types = cashier.payFragment == null ? null : cashier.payFragment.ll_payment_Paytype_opened;
        }
        assertNotNull("the cashier offers its pay types", types);
        View wechat = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            wechat = Account.texts(types.getChildAt(i)).contains("微信支付") ? types.getChildAt(i) : wechat;
        }
        assertTrue(wechat.performClick());
        // the app has the payment and its pay info once it has asked WeChat to pay
        com.brivovik.payment.CashierTest.wechatAsked(l.run);
        JSONObject made = null;
        for (JSONObject p : AppRun.server().state.payments.values()) {
            made = before.contains(p.optString("paymentId")) ? made : p;
        }
        assertNotNull("a payment is made", made);
        return made;
    }

    /** Signs the seed user in, pays the fee through the cashier and has it paid on the server; leaves the learning home on top. */
    static XuexiMainActivity paidUser(Learning l) throws Exception {
        XuexiMainActivity main = l.openLearning();
        tapCpa(main);
        JSONObject payment = payWithWechat(l, l.next(EduPaymentsActivity.class));
        AppRun.server().state.markPaid(payment.getString("paymentId"));
        CourseBuyTest.wechatAnswersPaid(l);
        // the payment page closes once the server's state of the payment is in
        l.waitFor(() -> ShadowToast.showedToast("缴费成功"));
        return main;
    }

    /** What the H5 page does with a websupport.pelrino:// link of the type given: the system opens the dispatcher. */
    static void h5Router(Learning l, int type) throws Exception {
        String link = "websupport.pelrino://dispatch?params=" + URLEncoder.encode("{\"webType\":" + type + "}", "UTF-8");
        Robolectric.buildActivity(DispatchCenterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        l.run.settle(1000);
    }

    @Test
    public void aUserNotRegisteredIsSentToTheEventsRegistrationPage() throws Exception {
        Learning l = Learning.start(false);
        final boolean[] ok = {false};
        YSBAuthManager.login("13900139000", "123456", (success, message) -> ok[0] = success);
        l.waitFor(() -> ok[0]);
        XuexiMainActivity main = l.openLearning();
        tapCpa(main);
        WebViewActivity web = l.next(WebViewActivity.class);
        assertEquals(AppRun.server().domain() + "cpa/regist.html?cpaEventId=61", web.getIntent().getStringExtra(WebViewActivity.INTENT_KEY_URL));
    }

    @Test
    public void theFeeUnpaidOnTheServerLeadsBackToThePaymentPage() throws Exception {
        Learning l = Learning.start(true);
        XuexiMainActivity main = l.openLearning();
        tapCpa(main);
        EduPaymentsActivity page = l.next(EduPaymentsActivity.class);
        JSONObject payment = payWithWechat(l, page);
        assertEquals(300.0, payment.optDouble("price"), 0.001);
        assertEquals(61, payment.optInt("cpaEventId"));
        CourseBuyTest.wechatAnswersPaid(l); // WeChat says paid, the server does not
        assertNotEquals("缴费成功", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.optBoolean("paid"));
        page.finish();
        l.run.settle(300);
        tapCpa(main);
        assertNotNull(l.run.runUntil(EduPaymentsActivity.class, 5000));
        assertFalse("the course list is not shown", main.pagerAdapter.mFragments.contains(main.cpaFragment));
    }

    @Test
    public void theFeePaidOnTheServerOpensTheCourseListOnTheRoutersType21() throws Exception {
        Learning l = Learning.start(true);
        XuexiMainActivity main = paidUser(l);
        assertEquals("缴费成功", ShadowToast.getTextOfLatestToast());
        h5Router(l, 21);
        l.waitFor(() -> main.pagerAdapter.mFragments.contains(main.cpaFragment) && main.cpaFragment.cpaAdapter != null
                && main.cpaFragment.cpaAdapter.getCount() > 0);
        assertEquals(1, main.pagerAdapter.getCount());
        assertEquals(2, main.cpaFragment.cpaAdapter.getCount());
        android.widget.ListView courses = main.cpaFragment.lv_yxx_cpa_fragment.getListView();
        l.waitFor(() -> Learning.find(courses, "药品管理法律法规解读") != null);
        assertNotNull("the first course is drawn", Learning.find(courses, "药品管理法律法规解读"));
        assertEquals("（完成：0/2）", ((android.widget.TextView) main.cpaFragment.ll_yxx_cpa_filter.findViewById(R.id.tv_cpa_filter_tips)).getText().toString());
    }

    /** The media player the CPA player was last given. */
    static android.media.MediaPlayer mediaPlayer(CPAEduPlayVideoActivity play) throws Exception {
        Object current = play.cpaedu_playvideo_videoplayerview.myVideoPlayer.currentPlayer;
        java.lang.reflect.Field f = current.getClass().getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (android.media.MediaPlayer) f.get(current);
    }

    /**
     * From the paid user's course list, opens the course of the row given, watches its chapters to their end (the
     * device's player reports each one complete), takes its exam with the answers given (one option letters string per
     * question) and returns the result page.
     */
    static CPAEduExamResultActivity studyAndTakeTheExam(Learning l, XuexiMainActivity main, int row, String... answers) throws Exception {
        l.waitFor(() -> main.cpaFragment.cpaAdapter != null && main.cpaFragment.cpaAdapter.getCount() > row);
        l.tapDrawnRow(main.cpaFragment.lv_yxx_cpa_fragment.getListView(), row);
        CPAEduPlayVideoActivity play = l.next(CPAEduPlayVideoActivity.class);
        l.waitFor(() -> play.cpaCourseModel != null && play.cpaedu_playvideo_videoplayerview.myVideoPlayer != null);
        // the chapters are drawn under the player
        android.widget.ListView episodes = play.episodeFragment.episodeList;
        l.waitFor(() -> episodes.getChildCount() == play.cpaCourseModel.chapters.size());
        assertNotNull("the first chapter is drawn", Learning.find(episodes, play.cpaCourseModel.chapters.get(0).title));
        for (int chapter = 0; chapter < play.cpaCourseModel.chapters.size(); chapter++) {
            String url = AppRun.server().domain() + "media/" + play.cpaCourseModel.chapters.get(chapter).chapterid + ".mp4";
            l.waitFor(() -> org.robolectric.shadows.util.DataSource.toDataSource(url).equals(org.robolectric.Shadows.shadowOf(mediaPlayerOrNull(play)).getDataSource()));
            org.robolectric.shadows.ShadowMediaPlayer media = org.robolectric.Shadows.shadowOf(mediaPlayer(play));
            assertEquals("the player is given the chapter's media", org.robolectric.shadows.util.DataSource.toDataSource(url), media.getDataSource());
            media.invokeCompletionListener();
            // the chapter counts as studied once the server's answer to its report is in (the exam asks for all)
            int studied = chapter + 1;
            l.waitFor(() -> pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.CPAVideoInstance.mInstance.getFinishNum() >= studied);
        }
        assertTrue(play.findViewById(R.id.cpaedu_playvideo_ll_yxx_share).performClick());
        CPAEduExamRecordActivity record = l.next(CPAEduExamRecordActivity.class);
        l.waitFor(() -> record.recordModel != null);
        assertTrue(record.btn_again.performClick());
        CPAEduExamActivity exam = l.next(CPAEduExamActivity.class);
        l.waitFor(() -> exam.topicViews.size() == answers.length);
        for (int i = 0; i < answers.length; i++) {
            for (char option : answers[i].toCharArray()) {
                assertTrue(AppRun.reach(exam.topicViews.get(i).ll_options.findViewWithTag("" + option)).performClick());
            }
        }
        assertTrue(exam.tv_submit.performClick());
        return l.next(CPAEduExamResultActivity.class);
    }

    @Test
    public void aShortSwipeOnThePlayingVideoLeavesItWhereItIs() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        Learning l = Learning.start(true);
        XuexiMainActivity main = paidUser(l);
        h5Router(l, 21);
        l.waitFor(() -> main.cpaFragment.cpaAdapter != null && main.cpaFragment.cpaAdapter.getCount() > 0);
        l.tapDrawnRow(main.cpaFragment.lv_yxx_cpa_fragment.getListView(), 0);
        CPAEduPlayVideoActivity play = l.next(CPAEduPlayVideoActivity.class);
        CPAEduVideoPlayerView player = play.cpaedu_playvideo_videoplayerview;
        l.waitFor(() -> player.isVideoReady);
        assertTrue(player.capedu_video_YXXCoursePlayer_cover_layout.performClick());
        l.run.settle(300);
        Learning.tapDialogButton("继续观看"); // not on Wi-Fi: the app asks before playing
        l.waitFor(() -> player.getCurrentVideoPosition() > 5000);
        // a finger moved 30 px to the right, then lifted
        View screen = (View) player.capedu_video_svYXXCoursePlayer;
        long down = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_MOVE, 130, 50, 0));
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 100, android.view.MotionEvent.ACTION_UP, 130, 50, 0));
        l.run.settle(300);
        assertTrue("the video goes on from where it was", player.getCurrentVideoPosition() > 5000);
    }

    private static android.media.MediaPlayer mediaPlayerOrNull(CPAEduPlayVideoActivity play) {
        try {
            return mediaPlayer(play);
        } catch (Exception | Error e) {
            return null;
        }
    }

    @Test
    public void coursesStudiedInOrderAndTheirExamsPassedEarnTheCertificate() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        Learning l = Learning.start(true);
        XuexiMainActivity main = paidUser(l);
        h5Router(l, 21);
        CPAEduExamResultActivity result = studyAndTakeTheExam(l, main, 0, "A", "AB");
        assertEquals(2, AppRun.server().state.cpaStudy.get("10001:611").getJSONArray("finished").length());
        assertEquals("100.0", result.tv_currentScore.getText().toString());

        // the answers, after confirming that the exam can't be taken again
        assertTrue(result.btn_checkAnswer.performClick());
        l.run.settle(300);
        Learning.tapDialogButton("继续查看");
        CPAEduExamAnalyseActivity analyse = l.next(CPAEduExamAnalyseActivity.class);
        String shown = Account.texts(analyse.getWindow().getDecorView());
        assertTrue(shown, shown.contains("解析：处方药须凭医师处方销售、调剂和使用。"));
        analyse.finish();

        // the exam record, opened again from the player: the highest score, and no more exam
        close(l, result);
        close(l, l.run.top()); // the record page under it
        CPAEduPlayVideoActivity play = (CPAEduPlayVideoActivity) l.run.top();
        assertTrue(play.findViewById(R.id.cpaedu_playvideo_ll_yxx_share).performClick());
        CPAEduExamRecordActivity record = l.next(CPAEduExamRecordActivity.class);
        l.waitFor(() -> record.recordModel != null);
        assertEquals("100.0", record.tv_highestScore.getText().toString());
        assertEquals(View.GONE, record.btn_again.getVisibility());
        close(l, record);
        close(l, play);

        // the certificate: one hour of two earned, it can't be had yet
        CpaPrintCertifyActivity print = openCertificate(l, main);
        assertEquals("已完成学时：1/2", ((android.widget.TextView) print.findViewById(R.id.tv_epaedu_print_certify_period)).getText().toString());
        print.findViewById(R.id.cstv_epaedu_print_certify_get).performClick();
        l.run.settle(300);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof CpaPrintCertifyConfirmDialog);
        close(l, print);

        // the second course passed, the certificate goes to the e-mail address given
        studyAndTakeTheExam(l, main, 1, "B");
        for (android.app.Activity a : new java.util.ArrayList<>(l.run.shown)) {
            if (!(a instanceof XuexiMainActivity) && !(a instanceof pelrino.cn.home.main.YSBHomeActivity) && !a.isDestroyed()) {
                close(l, a);
            }
        }
        print = openCertificate(l, main);
        assertEquals("已完成学时：2/2", ((android.widget.TextView) print.findViewById(R.id.tv_epaedu_print_certify_period)).getText().toString());
        assertTrue(print.findViewById(R.id.cstv_epaedu_print_certify_get).performClick());
        CpaPrintCertifyConfirmDialog dialog = (CpaPrintCertifyConfirmDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.edt_email.setText("wangli@example.com");
        Learning.tapDialogButton("发送");
        l.waitFor(() -> ShadowToast.showedToast("学分证明已发送至wangli@example.com"));
        assertEquals("学分证明已发送至wangli@example.com", ShadowToast.getTextOfLatestToast());
        assertEquals("wangli@example.com", standin.State.find(AppRun.server().state.data.getJSONObject("cpaEvent").getJSONArray("registrations"), "userId", "10001").optString("proofEmail"));
    }

    /** What the system does when the user leaves a page: it finishes, pauses, stops and destroys it. */
    static void close(Learning l, android.app.Activity activity) throws Exception {
        for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> c : l.run.controllers) {
            if (c.get() == activity) {
                activity.finish();
                c.pause().stop().destroy();
            }
        }
        l.run.settle(300);
    }

    /** The course list's 打印证明: the certificate page, filled from the server. */
    static CpaPrintCertifyActivity openCertificate(Learning l, XuexiMainActivity main) throws Exception {
        assertTrue(main.cpaFragment.ll_yxx_cpa_filter.findViewById(R.id.ll_cpa_filter_print).performClick());
        CpaPrintCertifyActivity print = l.next(CpaPrintCertifyActivity.class);
        l.waitFor(() -> print.findViewById(R.id.ll_epaedu_print_certify).getVisibility() == View.VISIBLE);
        return print;
    }
}
