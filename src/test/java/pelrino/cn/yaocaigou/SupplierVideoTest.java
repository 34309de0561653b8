package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.ycgvideo.activity.YCGVideoPlayerActivity;
import pelrino.cn.yaocaigou.component.ycgvideo.analytics.VideoTracker;
import pelrino.cn.yaocaigou.component.ycgvideo.fragment.YCGVideoPlayerFragment;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;
import pelrino.cn.yaocaigou.component.ycgvideo.widget.YCGVideoProductItemView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supplier video an ad names is played from the stand-in server; a restricted product's agency is applied for
 * from its video; watching a video records its statistics when the user leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class SupplierVideoTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void theAdsVideoIsPlayed() throws Exception {
        Shop shop = new Shop().open().signIn();
        AdListDetailModel ad = new AdListDetailModel();
        ad.redirectType = AdHelper.TO_YCG_VIDEO;
        ad.redirectTarget = "3001:9501";
        Thread.sleep(1000);
        AdHelper.ADOnclick(ad, shop.home);
        Activity player = shop.follow(YCGVideoPlayerActivity.class, 3000);
        assertNotNull("the video player is shown", player);
        String shown = shop.waitForText(player, "复方丹参滴丸 用药指导", 3000);
        // the ad's video first, then the supplier's others
        assertTrue(shown, shown.indexOf("|康泰医药 冬季感冒用药讲解|") < shown.indexOf("|复方丹参滴丸 用药指导|")
                && shown.contains("|连花清瘟胶囊|¥14.80|") && !shown.contains("维生素C片"));
        // the video shown: its jumper and its product's card, where a person sees them
        View jumper = AppRun.reach(Account.findText(player.getWindow().getDecorView(), "康泰医药 冬季感冒用药讲解"));
        View card = ((View) jumper.getParent().getParent()).findViewById(R.id.ycg_video_product_item_view);
        assertEquals("连花清瘟胶囊|¥14.80|去购买|", Shop.texts(AppRun.reach(card)));
        // the player fetches the video the server named
        assertTrue(MyOrdersTest.asked(shop, "ysb/files/video-9501.mp4"));
    }

    /**
     * The player of the video (supplier:video) that an ad names, as the system starts it on a phone on WiFi (where it
     * plays at once, asking nothing), once it shows the text.
     */
    private static ActivityController<YCGVideoPlayerActivity> play(Shop shop, String video, String text) throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AdListDetailModel ad = new AdListDetailModel();
        ad.redirectType = AdHelper.TO_YCG_VIDEO;
        ad.redirectTarget = video;
        Thread.sleep(1000);
        AdHelper.ADOnclick(ad, shop.home);
        shop.run.settle(300);
        ActivityController<YCGVideoPlayerActivity> player = Robolectric.buildActivity(YCGVideoPlayerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        shop.run.shown.add(player.get());
        shop.waitForText(player.get(), text, 3000);
        return player;
    }

    /** What the user does on leaving the player: it closes (paused, stopped, destroyed). */
    private static void leave(ActivityController<YCGVideoPlayerActivity> player) {
        player.get().finish();
        player.pause().stop().destroy();
    }

    /** The ad of a supplier's only video (南方医药's) shows that video, and the player fetches it. */
    @Test
    public void aSuppliersOnlyVideoIsShown() throws Exception {
        Shop shop = new Shop().open().signIn();
        java.util.List<JSONObject> plays = AppRun.server().state.videoPlays;
        int played = plays.size();
        try {
            ActivityController<YCGVideoPlayerActivity> player = play(shop, "3003:9503", "维生素C片 新品介绍");
            String shown = Shop.texts(player.get());
            assertTrue(shown, shown.contains("维生素C片 新品介绍"));
            assertEquals(1, ((YCGVideoPlayerFragment) player.get().playerFragment).dataList.size());
            assertTrue(MyOrdersTest.asked(shop, "ysb/files/video-9503.mp4"));
            leave(player);
        } finally {
            while (plays.size() > played) {
                plays.remove(played);
            }
        }
    }

    /**
     * A supplier with more videos than a page: drawn up to the last video shown and pulled up there, the player adds
     * the next page after the videos shown.
     */
    @Test
    public void pullingUpAtTheLastVideoAddsTheNextPage() throws Exception {
        JSONArray videos = AppRun.server().state.list("videos");
        int seeded = videos.length();
        for (int i = 1; i <= 10; i++) {
            videos.put(new JSONObject().put("videoOnlineId", 9600 + i).put("videoId", 600 + i).put("providerId", 3001)
                    .put("title", "康泰医药 用药课堂" + i).put("timeLong", 30).put("wsId", 40001).put("typeTagId", 1));
        }
        java.util.List<JSONObject> plays = AppRun.server().state.videoPlays;
        int played = plays.size();
        try {
            Shop shop = new Shop().open().signIn();
            ActivityController<YCGVideoPlayerActivity> player = play(shop, "3001:9501", "康泰医药 冬季感冒用药讲解");
            YCGVideoPlayerFragment shown = (YCGVideoPlayerFragment) player.get().playerFragment;
            assertEquals(11, shown.pagerAdapter.getCount());
            for (int i = 0; i < 20 && shown.vViewPager.getCurrentItem() < 10; i++) {
                AppRun.drawUp(shown.vViewPager);
                shop.run.settle(500);
            }
            assertEquals(10, shown.vViewPager.getCurrentItem());
            AppRun.drawUp(shown.fl_refresh);
            shop.run.waitFor(() -> shown.pagerAdapter.getCount() != 11);
            StringBuilder ids = new StringBuilder();
            for (ProviderVideoModel video : shown.dataList) {
                ids.append(video.videoOnlineId).append(' ');
            }
            assertEquals("9501 9502 9601 9602 9603 9604 9605 9606 9607 9608 9609 9610 ", ids.toString());
            assertEquals(12, shown.pagerAdapter.getCount());
            leave(player);
            // its watch record reaches the server while the videos it names are there
            shop.run.waitFor(() -> VideoTracker.eventList.isEmpty());
        } finally {
            while (videos.length() > seeded) {
                videos.remove(videos.length() - 1);
            }
            while (plays.size() > played) {
                plays.remove(played);
            }
        }
    }

    /** 申请代理 on a restricted product's card: the application is kept under review, and the card shows it so. */
    @Test
    public void aRestrictedProductsAgencyIsAppliedForFromItsVideo() throws Exception {
        Shop shop = new Shop().open().signIn();
        JSONArray agencies = AppRun.server().state.data.getJSONArray("agencies");
        int seeded = agencies.length();
        java.util.List<JSONObject> plays = AppRun.server().state.videoPlays;
        int played = plays.size();
        try {
            ActivityController<YCGVideoPlayerActivity> player = play(shop, "3001:9502", "|复方丹参滴丸|申请代理|");
            View apply = Account.findText(player.get().getWindow().getDecorView(), "申请代理");
            while (!(apply instanceof YCGVideoProductItemView)) {
                apply = (View) apply.getParent();
            }
            assertTrue(Shop.tap(AppRun.reach(apply)));
            MyOrdersTest.tapDialog("确定");
            shop.run.waitFor(() -> agencies.length() > seeded);
            JSONObject applied = agencies.getJSONObject(agencies.length() - 1);
            assertEquals("10001|40007|1", applied.optString("userId") + "|" + applied.optInt("wholesaleId") + "|" + applied.optInt("status"));
            YCGVideoPlayerActivity shownPlayer = player.get();
            shop.run.waitFor(() -> Shop.texts(shownPlayer).contains("|复方丹参滴丸|代理审核中|")); // the app's answer, after the server's
            String shown = Shop.texts(shownPlayer);
            assertTrue(shown, shown.contains("|复方丹参滴丸|代理审核中|"));
            leave(player);

            player = play(shop, "3001:9502", "复方丹参滴丸 用药指导");
            shown = Shop.texts(player.get());
            assertTrue(shown, shown.contains("|复方丹参滴丸|代理审核中|") && !shown.contains("申请代理"));
            leave(player);
        } finally {
            while (agencies.length() > seeded) {
                agencies.remove(seeded);
            }
            while (plays.size() > played) {
                plays.remove(played);
            }
        }
    }

    /** A video played and left: its watch record goes to the server with the user, and the video then counts it. */
    @Test
    public void aVideoWatchedAndLeftIsRecorded() throws Exception {
        Shop shop = new Shop().open().signIn();
        java.util.List<JSONObject> plays = AppRun.server().state.videoPlays;
        int before = plays.size();
        try {
            ActivityController<YCGVideoPlayerActivity> player = play(shop, "3001:9501", "康泰医药 冬季感冒用药讲解");
            YCGVideoPlayerFragment videos = (YCGVideoPlayerFragment) player.get().playerFragment;
            shop.run.waitFor(() -> videos.dataList.get(0).startTime != 0);
            shop.run.settle(1500);
            leave(player);
            shop.run.waitFor(() -> plays.size() > before);
            JSONObject record = null;
            for (JSONObject play : plays.subList(before, plays.size())) {
                record = play.optInt("videoOnlineId") == 9501 ? play : record;
            }
            assertNotNull(plays.toString(), record);
            assertEquals("10001|点返回按钮", record.optString("userId") + "|" + record.optString("leaveEvent"));
            assertTrue(record.toString(), record.optInt("startTime") >= record.optInt("openTime") && record.optInt("leaveTime") >= record.optInt("startTime"));

            player = play(shop, "3001:9501", "康泰医药 冬季感冒用药讲解");
            String shown = Shop.texts(player.get());
            assertTrue(shown, shown.contains("|连花清瘟胶囊|¥14.80|去购买|1次播放|"));
            leave(player);
        } finally {
            while (plays.size() > before) {
                plays.remove(before);
            }
        }
    }
}
