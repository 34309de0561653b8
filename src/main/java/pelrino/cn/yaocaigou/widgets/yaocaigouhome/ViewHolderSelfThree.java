/*
 * Holds the three cells of one row in the self-operated recommendation list, fills them from a
 * list of provider items, and makes each cell clickable. setData stores the list and the row
 * position that the click listeners read later, so it must run before any click is handled. A tap
 * on slot n (1 to 3) acts only when the stored list has at least n items. It then sends a
 * recommendClick tracking event with the row position and that item's wholesale id and drug name,
 * and opens the business store page for the item's provider.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.view.View;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.model.HomeRecommendListModel;

/**
 * 自营推荐列表3格
 */

public class ViewHolderSelfThree {
    public View divider_top;
    public SelfThreeCellLayout sl_left;
    public SelfThreeCellLayout sl_middle;
    public SelfThreeCellLayout sl_right;
    /**
     * Last non-empty list passed to setData; the click listeners index into it when tapped, not
     * when the row is bound.
     */
    public List<HomeRecommendListModel.ProviderItem> mProviderItems;

    public int mListPosition;//推荐模块数据请求位置

    public ViewHolderSelfThree(View v) {
        divider_top = v.findViewById(R.id.divider_ycg_home_self_recommend_list_top);
        sl_left = (SelfThreeCellLayout) v.findViewById(R.id.sl_ycg_home_self_recommend_list_three_left);
        sl_middle = (SelfThreeCellLayout) v.findViewById(R.id.sl_ycg_home_self_recommend_list_three_middle);
        sl_right = (SelfThreeCellLayout) v.findViewById(R.id.sl_ycg_home_self_recommend_list_three_right);

        // Slot 1 maps to index 0. speDisplayNum reports the 1-based slot, while clickNum reports
        // the row position given to setData.
        sl_left.setOnClickListener(view -> {
            if (mProviderItems.size() >= 1) {
                YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                        .setCategory("recommendClick")
                        .setAction("")
                        .addProperties("recommendModule", "")
                        .addProperties("clickNum", mListPosition)
                        .addProperties("wholesaleId", mProviderItems.get(0).wholesaleId)
                        .addProperties("wholesaleDrugName", mProviderItems.get(0).drugName)
                        .addProperties("speDisplayNum", 1)
                        .build());

                BusinessStoreManager.startBusinessStore(view.getContext(), mProviderItems.get(0).providerId, true, mProviderItems.get(0).wholesaleId);
            }
        });

        // Same flow as the left cell for index 1; with fewer than two items the tap does nothing.
        sl_middle.setOnClickListener(view -> {
            if (mProviderItems.size() >= 2) {
                YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                        .setCategory("recommendClick")
                        .setAction("")
                        .addProperties("recommendModule", "")
                        .addProperties("clickNum", mListPosition)
                        .addProperties("wholesaleId", mProviderItems.get(1).wholesaleId)
                        .addProperties("wholesaleDrugName", mProviderItems.get(1).drugName)
                        .addProperties("speDisplayNum", 2)
                        .build());

                BusinessStoreManager.startBusinessStore(view.getContext(), mProviderItems.get(1).providerId, true, mProviderItems.get(1).wholesaleId);
            }
        });

        // Same flow for index 2, reported as slot 3; it needs at least three items.
        sl_right.setOnClickListener(view -> {
            if (mProviderItems.size() >= 3) {
                YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                        .setCategory("recommendClick")
                        .setAction("")
                        .addProperties("recommendModule", "")
                        .addProperties("clickNum", mListPosition)
                        .addProperties("wholesaleId", mProviderItems.get(2).wholesaleId)
                        .addProperties("wholesaleDrugName", mProviderItems.get(2).drugName)
                        .addProperties("speDisplayNum", 3)
                        .build());

                BusinessStoreManager.startBusinessStore(view.getContext(), mProviderItems.get(2).providerId, true, mProviderItems.get(2).wholesaleId);
            }
        });
    }

    /**
     * Each cell gets its item and its 0-based index: left 0, middle 1, right 2.
     */
    public void setData(List<HomeRecommendListModel.ProviderItem> mProviderItems, int listPosition) {

        // An empty list leaves both the stored items and the cells as they were, so a reused row
        // keeps its earlier content.
        if (CollectionUtil.isCollectionNotEmpty(mProviderItems)) {
            this.mProviderItems = mProviderItems;

            // The size checks are not exclusive. With three items, left is set three times and
            // middle twice. With two items, the right cell is not touched and keeps whatever it
            // showed before.
            if(this.mProviderItems.size() == 3){
                sl_left.set(this.mProviderItems.get(0), 0);
                sl_middle.set(this.mProviderItems.get(1), 1);
                sl_right.set(this.mProviderItems.get(2), 2);
            }
            if(this.mProviderItems.size() >= 2){
                sl_left.set(this.mProviderItems.get(0), 0);
                sl_middle.set(this.mProviderItems.get(1), 1);
            }
            if(this.mProviderItems.size() >= 1){
                sl_left.set(this.mProviderItems.get(0), 0);
            }
        }
    }
}
