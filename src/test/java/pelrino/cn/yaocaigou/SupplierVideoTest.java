package pelrino.cn.yaocaigou;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.component.ycgvideo.activity.YCGVideoPlayerActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The supplier video an ad names is played from the stand-in server. */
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
        // the player fetches the video the server named (the stand-in holds no video content: it answers 404)
        assertTrue(MyOrdersTest.asked(shop, "ysb/files/video-9501.mp4"));
    }
}
