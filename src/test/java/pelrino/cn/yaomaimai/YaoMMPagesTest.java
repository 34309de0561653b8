package pelrino.cn.yaomaimai;

import android.app.Activity;
import android.view.View;

import com.eltetor.core.CoreFuncReturn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaomaimai.myprofit.MyProfitActivity;
import pelrino.cn.yaomaimai.rank.ActivityRankHomeV2;
import pelrino.cn.yaomaimai.rank.fragments.RankScanFragment;
import pelrino.cn.yaomaimai.scan.model.DrugScanResult;
import pelrino.cn.yaomaimai.scan.network.ScancodeWebHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Scan-to-earn 药赚钱 beyond the event list: an event's detail (asked of the server when the event is tapped), my
 * earnings and the week's leaderboard, both computed from the codes that the user submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class YaoMMPagesTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Opens 药赚钱 from home's entry, signed in with the phone. */
    private static YaoMMActivity openEvents(Account account) throws Exception {
        View icon = account.home.findViewById(account.home.getResources().getIdentifier("ysb_home_iv_8", "id", account.home.getPackageName()));
        assertTrue(AppRun.reach(icon).performClick());
        YaoMMActivity events = (YaoMMActivity) account.run.runUntil(YaoMMActivity.class, 3000);
        assertNotNull(events);
        account.run.waitFor(() -> events.productsListAdapter.getCount() > 0);
        return events;
    }

    /** A new account that submits the codes of the events (eventid, codePrefix) as the scan screen submits them. */
    private static Account signedInWithCodes(String... events) throws Exception {
        Account account = Account.openHome(Account.copyOf(Account.PHONE), Account.PASSWORD);
        List<DrugScanResult> codes = new ArrayList<>();
        for (int i = 0; i < events.length; i += 2) {
            DrugScanResult code = new DrugScanResult();
            code.eventid = events[i];
            code.drugcode = events[i + 1] + String.format("%013d", AppRun.server().state.nextId());
            codes.add(code);
        }
        final CoreFuncReturn[] answer = new CoreFuncReturn[1];
        ScancodeWebHelper.drugPutaway2(codes, cfr -> answer[0] = cfr);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && answer[0] == null; ) {
            account.run.settle(100);
        }
        assertTrue("the codes are submitted", answer[0] != null && answer[0].isOK);
        return account;
    }

    @Test
    public void tappingAnEventShowsItsDetailFromTheServer() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        YaoMMActivity events = openEvents(account);
        assertTrue(events.productsList.getListView().performItemClick(null, 0, 0));
        YaoMMActionDetailsActivity detail = (YaoMMActionDetailsActivity) account.run.runUntil(YaoMMActionDetailsActivity.class, 3000);
        assertNotNull(detail);

        assertEquals("板蓝根颗粒 10g*20袋", detail.tv_drugname.getText().toString());
        assertEquals("扫码奖励：1.5元/盒", detail.tvShowTimes.getText().toString().trim());
        assertEquals("扫码上架，每盒奖励1.5元", detail.tvShaoTitle.getText().toString());
        assertEquals("活动时间：2026/12/01-2027/12/31", detail.event_time.getText().toString());
        // a type 1 event leads to its supplier
        assertEquals(View.VISIBLE, detail.ll_providerlink.getVisibility());
        assertEquals("广州康泰医药有限公司 供货", detail.tv_activity_provider.getText().toString());
        assertTrue(detail.tv_completeGain.getText().toString().contains("0.5元/盒"));
    }

    @Test
    public void myEarningsAddUpTheSubmittedCodes() throws Exception {
        Account account = signedInWithCodes("3101", "8123456", "3102", "8654321");
        YaoMMActivity events = openEvents(account);
        assertTrue(events.ll_yaomaimai_main_profit.performClick());
        MyProfitActivity profit = (MyProfitActivity) account.run.runUntil(MyProfitActivity.class, 3000);
        assertNotNull(profit);
        account.run.waitFor(() -> "3.50".equals(profit.tv_totalIncome.getText().toString())
                && profit.myProfit != null && profit.myProfit.getMyProfitList().size() == 2
                && profit.historyAdapterMyProfit.getCount() == 2);

        assertEquals("3.50", profit.tv_saomaIncome.getText().toString());
        assertEquals("0.00", profit.tv_shaidanIncome.getText().toString());
        assertEquals("3.50", profit.tv_totalIncome.getText().toString());
        assertEquals(2, profit.myProfit.getMyProfitList().size());
        assertEquals(View.GONE, profit.id_myprofot_hint_linear.getVisibility());
        // this month's scan history lists both drugs
        assertEquals("3.5", profit.IncomingTextMyProfit.getText().toString());
        assertEquals(2, profit.historyAdapterMyProfit.getCount());
    }

    @Test
    public void leaderboardRanksTheUserByThisWeeksCodes() throws Exception {
        Account account = signedInWithCodes("3101", "8123456", "3101", "8123456", "3101", "8123456", "3102", "8654321");
        YaoMMActivity events = openEvents(account);
        assertTrue(events.ll_yaomaimai_main_rank.performClick());
        ActivityRankHomeV2 rank = (ActivityRankHomeV2) account.run.runUntil(ActivityRankHomeV2.class, 3000);
        assertNotNull(rank);
        account.run.waitFor(() -> "扫码：4".equals(rank.tvScanAmount.getText().toString())
                && rank.rankScanFragment != null && ((RankScanFragment) rank.rankScanFragment).adapter.getCount() == 3);

        assertEquals("扫码：4", rank.tvScanAmount.getText().toString());
        assertEquals("击败本区50%店员", rank.tvRankScanPercent.getText().toString());
        assertEquals("广州市越秀区", rank.drugStoreAddress.getText().toString());
        RankScanFragment list = (RankScanFragment) rank.rankScanFragment;
        assertNotNull("the leaderboard page is shown", list.lvContent);
        assertEquals("本周扫码排行榜", list.tvTitle.getText().toString());
        assertEquals(3, list.adapter.getCount());
        assertEquals("李店员", list.adapter.userInfoList.get(0).get("nickname"));
        assertEquals("王药师", list.adapter.userInfoList.get(1).get("nickname"));
        assertEquals("陈药师", list.adapter.userInfoList.get(2).get("nickname"));
    }

    @Test
    public void twoEventsTappedInQuickSuccessionEachOpenWithTheirOwnReward() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        YaoMMActivity events = openEvents(account);
        account.run.waitFor(() -> events.productsListAdapter.getCount() == 2);
        // the second event is tapped before the first one's detail has come back from the server
        assertTrue(events.productsList.getListView().performItemClick(null, 0, 0));
        assertTrue(events.productsList.getListView().performItemClick(null, 1, 1));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            YaoMMActionDetailsActivity detail = (YaoMMActionDetailsActivity) account.run.runUntil(YaoMMActionDetailsActivity.class, 3000);
            assertNotNull(detail);
            shown.append(detail.tv_drugname.getText()).append('|').append(detail.tvShowTimes.getText().toString().trim()).append('\n');
            detail.finish(); // back to the events, where the other detail opens
        }
        String details = shown.toString();
        assertTrue(details, details.contains("板蓝根颗粒 10g*20袋|扫码奖励：1.5元/盒\n") && details.contains("阿莫西林胶囊 0.25g*24粒|扫码奖励：2元/盒\n"));
    }
}
