/*
 * Binds one store-rebate summary row per item into a BRVAH list: logo, provider name, three money
 * amounts formatted by DecimalUtil, an optional tip, and an unclaimed-rebate area. The unclaimed
 * area becomes a child-click target only in rows whose item has a positive unclaimed amount, so
 * the hosting screen receives item-child clicks for that area in just those rows. Rows are
 * recycled, so each binding sets both the shown and the hidden state explicitly.
 */
package pelrino.cn.mywealth.mystorerebate.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltetor.common.DecimalUtil;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.pageload.BaseListAdapter;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.mywealth.mystorerebate.model.MyStoreRebateModel;

public class MyStoreRebateAdapter extends BaseListAdapter<MyStoreRebateModel.StoreRebateInfoBean, BaseViewHolder> {
    public MyStoreRebateAdapter(@Nullable List<MyStoreRebateModel.StoreRebateInfoBean> data) {
        super(R.layout.store_rebate_item_my_store_rebate, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MyStoreRebateModel.StoreRebateInfoBean item) {
        ImageLoaderHelper.displayImage(item.logo, (ImageView) helper.getView(R.id.store_rebate_item_my_store_rebate_iv_logo), R.color.white);
        helper.setText(R.id.store_rebate_item_my_store_rebate_tv_name, item.providerName);
        helper.setText(R.id.store_rebate_item_my_store_rebate_tv_available_rebate, DecimalUtil.FormatMoney(item.availableAmount));
        helper.setText(R.id.store_rebate_item_my_store_rebate_tv_total_rebate, DecimalUtil.FormatMoney(item.totalAmount));
        helper.setText(R.id.store_rebate_item_my_store_rebate_tv_unclaimed_rebate, DecimalUtil.FormatMoney(item.unclaimedAmount));
        // A null or empty tip hides the tip view; otherwise the view is made visible again, since
        // a recycled row may have hidden it earlier.
        if (TextUtils.isEmpty(item.cashBackTips)) {
            helper.getView(R.id.store_rebate_item_my_store_rebate_tv_tip).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.store_rebate_item_my_store_rebate_tv_tip).setVisibility(View.VISIBLE);
            helper.setText(R.id.store_rebate_item_my_store_rebate_tv_tip, item.cashBackTips);
        }
        //是否有提现返利
        if (item.unclaimedAmount > 0) {
            helper.addOnClickListener(R.id.store_rebate_item_my_store_rebate_ll_unclaimed_rebate_tips);
            helper.setBackgroundRes(R.id.store_rebate_item_my_store_rebate_ll_unclaimed_rebate_tips, R.drawable.bg_solid_d9b459_corner_9dp);
            // In BRVAH, setGone with true makes the arrow visible and false hides it.
            helper.setGone(R.id.store_rebate_item_my_store_rebate_iv_unclaimed_arrow, true);

        } else {
            helper.getChildClickViewIds().remove(R.id.store_rebate_item_my_store_rebate_ll_unclaimed_rebate_tips);
            helper.getView(R.id.store_rebate_item_my_store_rebate_ll_unclaimed_rebate_tips).setOnClickListener(null);
            helper.getView(R.id.store_rebate_item_my_store_rebate_ll_unclaimed_rebate_tips).setClickable(false);
            helper.setGone(R.id.store_rebate_item_my_store_rebate_iv_unclaimed_arrow, false);
            helper.setBackgroundColor(R.id.store_rebate_item_my_store_rebate_ll_unclaimed_rebate_tips, ContextCompat.getColor(mContext, R.color.transparent));
        }
    }
}
