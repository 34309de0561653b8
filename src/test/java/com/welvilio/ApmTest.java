package com.welvilio;

import com.welvilio.common.util.AppContext;
import com.welvilio.config2.AgentConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.home.more.DisclaimerActivity;
import pelrino.cn.home.more.main.VC_more;
import pelrino.cn.personcenter.activity.PersonalCenterActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;
import pelrino.cn.yaocaigou.component.myorder.fragment.BaseMyorderFragment;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The APM agent that home starts: it takes its config from the stand-in (welvilio.host) and sends what its probes
 * collected to the collector that the config names.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** From home: the personal center, "more" (the screen), its disclaimer button tapped, the disclaimer and "more" left. */
    private static VC_more visitMore(Account app) throws Exception {
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertTrue(center.more.performClick());
        VC_more more = (VC_more) app.run.runUntil(VC_more.class, 3000);
        assertNotNull(more);
        assertTrue(more.llDisclaimer.performClick());
        DisclaimerActivity disclaimer = (DisclaimerActivity) app.run.runUntil(DisclaimerActivity.class, 3000);
        assertNotNull(disclaimer);
        disclaimer.finish();
        app.run.settle(300);
        more.finish();
        center.finish();
        app.run.settle(300);
        return more;
    }

    /** The entries under the key of every batch that the collector received from the index on, oldest first. */
    private static JSONArray received(int from, String key) throws Exception {
        JSONArray all = new JSONArray();
        State state = AppRun.server().state;
        for (int i = from; i < state.apmReports.size(); i++) {
            JSONArray d = state.apmReports.get(i).getJSONObject("report").getJSONArray("d");
            for (int j = 0; j < d.length(); j++) {
                JSONArray entries = d.getJSONObject(j).optJSONArray(key);
                for (int k = 0; entries != null && k < entries.length(); k++) {
                    all.put(entries.get(k));
                }
            }
        }
        return all;
    }

    /** The activity result (ar) received for the activity, or null. */
    private static JSONObject activity(int from, String name) throws Exception {
        JSONArray ar = received(from, "ar");
        for (int i = 0; i < ar.length(); i++) {
            if (name.equals(ar.getJSONObject(i).getString("mActivityName"))) {
                return ar.getJSONObject(i);
            }
        }
        return null;
    }

    /** The click on a view of the activity that the user track (ut) received, or null. */
    private static JSONObject click(int from, String name) throws Exception {
        JSONArray ut = received(from, "ut");
        for (int i = 0; i < ut.length(); i++) {
            JSONArray functions = ut.getJSONObject(i).getJSONArray("mFunctions");
            for (int j = 0; j < functions.length(); j++) {
                JSONObject function = functions.getJSONObject(j);
                if (name.equals(function.getString("mClassName")) && function.getString("mEvent").startsWith("onClick")) {
                    return function;
                }
            }
        }
        return null;
    }

    /**
     * Waits (real time, or AppRun.WAIT if longer: the agent uploads on its own clock) until the screen and its click
     * were received.
     */
    private static boolean waitForReport(Account app, int from, String name, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + Math.max(millis, AppRun.WAIT); System.currentTimeMillis() < end; ) {
            if (activity(from, name) != null && click(from, name) != null) {
                return true;
            }
            app.run.settle(200);
        }
        return false;
    }

    /** The agent took the config: its upload url is the collector that the stand-in named. */
    private static void waitForConfig(Account app) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                && !AgentConfig.getInstance().getUploadUrl().endsWith("apm/upload"); ) {
            app.run.settle(200);
        }
        assertEquals(AppRun.server().domain() + "apm/upload", AgentConfig.getInstance().getUploadUrl());
        assertTrue(AppRun.server().state.apmTokens.contains("YOUR_WELVILIO_APP_TOKEN"));
    }

    /**
     * What earlier tests left with the agent goes in its next upload: waits for it, and returns the index from which the
     * reports are this test's.
     */
    private static int afterEarlierReports(Account app) throws Exception {
        int earlier = AppRun.server().state.apmReports.size();
        for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end
                && AppRun.server().state.apmReports.size() == earlier; ) {
            app.run.settle(200);
        }
        return AppRun.server().state.apmReports.size();
    }

    @Test
    public void theCollectorReceivesTheScreenLeftWithItsLifecycleTimesAndTheClick() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        waitForConfig(app);
        int from = afterEarlierReports(app);
        visitMore(app);

        String name = VC_more.class.getName();
        assertTrue("a report names the screen and the click", waitForReport(app, from, name, 15000));
        JSONObject more = activity(from, name);
        long created = more.getLong("mCreateTimeUs");
        long resumed = more.getLong("mStartTimeUs");
        long left = more.getLong("mEndTimeUs");
        assertTrue(created > 0 && resumed >= created && left > resumed);
        long tapped = click(from, name).getLong("mStartTime");
        assertTrue("the disclaimer button was tapped on the screen", tapped > resumed && tapped <= left);
        JSONObject disclaimer = activity(from, DisclaimerActivity.class.getName());
        assertTrue("the disclaimer opened over it was closed", disclaimer.getBoolean("mIsQuit"));
        assertEquals(left, disclaimer.getLong("mCreateTimeUs"));
    }

    @Test
    public void withTheCollectorUnreachableTheAppGoesOnAndTheReportIsKeptAndSentOnRetry() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        waitForConfig(app);
        AgentConfig config = AgentConfig.getInstance();
        String collector = config.getUploadUrl();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File kept = new File(AppContext.get().getFilesDir(), "welvilio_upload");
        int from = afterEarlierReports(app);
        config.uploadUrl = "http://127.0.0.1:" + port + "/apm/upload";
        try {
            visitMore(app);
            // within a cycle (5 s) the upload fails, and the report stays in the agent's store
            for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end
                    && (kept.list() == null || kept.list().length == 0); ) {
                app.run.settle(200);
            }
            assertNull(activity(from, VC_more.class.getName()));
            assertTrue("the report is kept", kept.list() != null && kept.list().length > 0);
            assertFalse(app.home.isFinishing());
            assertTrue(app.run.top() instanceof YSBHomeActivity);
        } finally {
            config.uploadUrl = collector;
        }
        // the retry (every 10 s) sends what was kept
        assertTrue("the kept report arrives on retry", waitForReport(app, from, VC_more.class.getName(), 20000));
    }

    @Test
    public void theReportNamesTheLatestFragmentOfAScreenWithTabs() throws Exception {
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        waitForConfig(app);
        int from = afterEarlierReports(app);
        PersonalCenterActivity center = (PersonalCenterActivity) app.tapNavLeft(PersonalCenterActivity.class);
        assertTrue(center.caigoudan.performClick());
        YaoCaiGouMyOrderActivity myOrders = (YaoCaiGouMyOrderActivity) app.run.runUntil(YaoCaiGouMyOrderActivity.class, 3000);
        assertNotNull(myOrders);
        app.run.settle(500);
        List<String> tabs = new ArrayList<>();
        for (BaseMyorderFragment tab : myOrders.mFragments) {
            tabs.add(tab.getClass().getName());
        }
        myOrders.finish();
        center.finish();
        app.run.settle(300);

        boolean named = false;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; !named && System.currentTimeMillis() < end; ) {
            app.run.settle(200);
            JSONArray fr = received(from, "fr");
            for (int i = 0; i < fr.length(); i++) {
                named |= tabs.contains(fr.getJSONObject(i).getString("mFragmentName"));
            }
        }
        assertTrue("a report names the latest fragment, one of the tabs", named);
    }
}
