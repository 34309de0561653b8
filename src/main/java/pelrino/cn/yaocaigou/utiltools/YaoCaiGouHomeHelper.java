/*
 * Helpers for the wholesale home screen: state and handler message codes, a per-tick countdown
 * over the wholesale list, a marker for items added to the cart, and the three sort options for
 * the filter menu. Each call to PreferenceTimerControl moves every running countdown one step. Its
 * return value tells the caller whether an item reached zero and the list view should be
 * refreshed.
 */
package pelrino.cn.yaocaigou.utiltools;

import android.content.Context;

import com.eltetor.TITApplication;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * 药采购首页的一些工具
 *
 */
public class YaoCaiGouHomeHelper {
    
    /* 首页的状态 */
    public static final int YCG_HOME_STATE_SEARCH = 0x00000002;
    
    /* 搜索框点击，用以标识是从哪个页面进入搜索页的 */
    public static final String SEARCH_FORM = "search_from";
    
    /* 搜索状态 */
    public static final int STATE_SEARCH_CONTENT = 0x00000006;
    /* 历史内容状态 */
    public static final int STATE_HISTORY_CONTENT = 0x00000007;

    /* 刷新产品列表 */
    public static final int HANDLER_REFRESH_LIST = 0x00000005;

    /* 显示广告 */
    public static final int HANDLER_SHOW_AD = 0x00000000;

    /* 显示优惠界面 */
    public static final int HANDLER_SHOW_PREFERENCE = 0x00000001;

    /* 手动刷新药品列表状态 */
    public static final int HANDLER_SHOW_REFRESH = 0x00000006;

    /**
     * 首次优惠服务时间轮训控制
     */
    public static synchronized boolean PreferenceTimerControl(List<WholesalesModel> t) {

        // Each call lowers leavetime by one for items still counting down, and it returns true
        // when any item is at zero. The method is static synchronized, so calls to it run one at a
        // time. Example: leavetime 2 takes two calls to reach 0, and the third call reports the
        // change.
        try {

            if (CollectionUtil.isCollectionEmpty(t))
                return false;

            boolean isChange = false;
            WholesalesModel temp;
            for (int i = 0; i < t.size(); i++) {// 首次列表优惠服务倒计时

                temp = t.get(i);

                if (temp.activitytype == 2
                        || temp.activitytype == 8)
                {
                    // Types 2 and 8 end only once: at zero the state switches to END, so later
                    // calls skip the item and report no further change for it.
                    if (temp.state == WholesalesUtil.PREFERENCE_STATE_GOING) { // 优惠服务正常状态

                        if (temp.leavetime == 0) { // 优惠服务结束
                            temp.state = WholesalesUtil.PREFERENCE_STATE_END;
                            temp.tips1 = TITApplication.mInstance.getResources().getString(R.string.tips1_activity_end);
                            temp.tips2 = "";

                            isChange = true; // 首次优惠结束就刷新界面
                        } else {
                            temp.leavetime -= 1; // 否则正常倒计时
                        }
                    }
                }

                // A type 1 item with a negative leavetime is left untouched. At zero it is not
                // decremented, so every later call keeps returning true for it.
                if (temp.activitytype == 1)
                {
                    if (temp.leavetime >= 0) {

                        if (temp.leavetime == 0)
                        {
                            isChange = true;
                        } else {
                            temp.leavetime -= 1; // 否则正常倒计时
                        }
                    }
                }

                // Type 7 has no lower-bound check. At zero it reports a change on every call, and
                // a negative value keeps decreasing.
                if (temp.activitytype == 7)
                {
                    if (temp.leavetime == 0) {
                        isChange = true;
                    } else {
                        temp.leavetime -= 1; // 否则正常倒计时
                    }
                }
            }

            return isChange;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after a caught exception, so the caller sees no change even if some items
        // were already decremented.
        return false;
    }

    /**
     * Matches on the top-level wholesaleid only, so nested items inside type 4 containers are not
     * searched. Every matching entry is marked, not just the first.
     */
    public static void addToCart(List<WholesalesModel> data, int id) {
        for (WholesalesModel temp : data) {
            if (id == temp.wholesaleid) {
                temp.joinstatus = 1;
            }
        }
    }

    public static List<FilterOptionItemModel> createSortOptions(Context context) {
        List<FilterOptionItemModel> list = new ArrayList<>();
        // The order is fixed: popularity, sales, default. Key and value are the same localized
        // string, so the key a caller compares against changes with the app language.
        for (int i = 0; i < 3; i++) { //按人气，按销量，默认排序
            FilterOptionItemModel item = new FilterOptionItemModel();
            if (i == 0) {
                item.value = context.getResources().getString(R.string.rank_popularity);
                item.key = context.getResources().getString(R.string.rank_popularity);
            } else if (i == 1) {
                item.value = context.getResources().getString(R.string.rank_sales);
                item.key = context.getResources().getString(R.string.rank_sales);
            } else {
                item.value = context.getResources().getString(R.string.rank_default);
                item.key = context.getResources().getString(R.string.rank_default);
            }
            list.add(item);
        }
        return list;
    }
}
