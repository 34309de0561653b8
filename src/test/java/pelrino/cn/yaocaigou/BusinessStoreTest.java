package pelrino.cn.yaocaigou;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import pelrino.cn.R;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaoshitong.ChatActivity;
import pelrino.cn.yaoshitong.activity.StoreIntroductionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The supplier store, from a supplier row of the purchase home's 合作商家: its sign board and its products; the user
 * follows the supplier from its store information (the store's 联系商家, then the chat's store button).
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessStoreTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void storeShowsItsSignAndProductsAndTheUserFollowsIt() throws Exception {
        Shop shop = new Shop().open().signIn();
        Set<Integer> followed = AppRun.server().state.followedProviders.get("10001");
        if (followed != null) {
            followed.clear();
        }
        YCGManager.enterYCGHome(shop.home);
        YaoCaiGouActivity ycg = (YaoCaiGouActivity) shop.follow(YaoCaiGouActivity.class, 5000);
        assertNotNull("purchase home is shown", ycg);
        ycg.mViewPager.setCurrentItem(ycg.fragments.indexOf(ycg.fragmentBusinissCooperation));
        // the brand zone's page lists the suppliers too: the cooperation page's own list is waited for
        shop.run.waitFor(() -> OrderTest.rows(ycg.fragmentBusinissCooperation.getView()).contains("广州康泰医药有限公司"));
        ListView suppliers = ((YSBPageListView) ycg.fragmentBusinissCooperation.getView().findViewById(R.id.lvYCGBusiniss)).getListView();
        int row = -1;
        for (int i = 0; i < suppliers.getAdapter().getCount() && row < 0; i++) {
            View item = suppliers.getAdapter().getView(i, null, suppliers);
            row = Shop.texts(item).contains("广州康泰医药有限公司") ? i : -1;
        }
        assertTrue("the supplier is listed", row >= 0);
        suppliers.performItemClick(null, row, row);

        Activity store = shop.follow(YCGBusinesStoreActivity.class, 3000);
        assertNotNull("the store is shown", store);
        String shown = shop.waitForText(store, "连花清瘟胶囊", 4000);
        assertTrue(shown, shown.contains("|广州康泰医药有限公司|满300元包邮，当日下单次日送达|在售3个品种|"));
        assertTrue(shown, shown.contains("|12.50|¥15.00|感冒灵颗粒|") && shown.contains("|14.80|¥18.00|连花清瘟胶囊|")
                && !shown.contains("布洛芬缓释胶囊"));

        assertTrue(store.findViewById(R.id.yaocaigou_business_store_header_view_v2_ll_chat).performClick());
        ChatActivity chat = (ChatActivity) shop.follow(ChatActivity.class, 3000);
        assertNotNull("the chat with the supplier is shown", chat);
        ViewGroup navRoot = (ViewGroup) chat.nav_yaoshitong_chat.getChildAt(0);
        assertTrue(navRoot.getChildAt(2).performClick());
        StoreIntroductionActivity info = (StoreIntroductionActivity) shop.follow(StoreIntroductionActivity.class, 3000);
        assertNotNull("the store information is shown", info);
        View follow = info.findViewById(R.id.ll_message_store_introduction_follow);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && follow.getTag() == null; ) {
            shop.run.settle(100);
        }
        assertEquals(false, follow.getTag());
        assertTrue(follow.performClick());
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !Boolean.TRUE.equals(follow.getTag()); ) {
            shop.run.settle(100);
        }
        assertEquals(true, follow.getTag());
        assertTrue(AppRun.server().state.followedProviders.get("10001").contains(3001));
    }
}
