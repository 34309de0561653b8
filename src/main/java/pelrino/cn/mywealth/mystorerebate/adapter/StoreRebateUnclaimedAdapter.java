/*
 * Binds one unclaimed rebate record per row: serial number, formatted amount and order time. It
 * then shows one of two mutually exclusive action views according to the record's status.
 */
package pelrino.cn.mywealth.mystorerebate.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltetor.common.DecimalUtil;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.pageload.BaseListAdapter;
import pelrino.cn.mywealth.mystorerebate.model.StoreRebateUnclaimedModel;

public class StoreRebateUnclaimedAdapter extends BaseListAdapter<StoreRebateUnclaimedModel.UnclaimedRebateInfoBean, BaseViewHolder> {
    public StoreRebateUnclaimedAdapter(@Nullable List<StoreRebateUnclaimedModel.UnclaimedRebateInfoBean> data) {
        super(R.layout.store_rebate_item_store_rebate_unclaimed, data);
    }

    @Override
    public void convert(BaseViewHolder helper, StoreRebateUnclaimedModel.UnclaimedRebateInfoBean item) {
        helper.setText(R.id.item_store_rebate_unclaimed_tv_title, StringUtils.builder("").append(item.sn).toString());
        helper.setText(R.id.item_store_rebate_unclaimed_tv_amount, "" + DecimalUtil.FormatMoney(item.amount));
        helper.setText(R.id.item_store_rebate_unclaimed_tv_time, item.orderTime);
        // Status 0 shows the not_go view and hides go; status 1 does the reverse. Any other status
        // changes neither view, so a recycled row keeps whatever state it last had.
        switch (item.status) {
            case 0://不可提现
                helper.setGone(R.id.item_store_rebate_unclaimed_tv_go, false);
                helper.setGone(R.id.item_store_rebate_unclaimed_tv_not_go, true);
                break;
            case 1://可提现
                helper.setGone(R.id.item_store_rebate_unclaimed_tv_go, true);
                helper.setGone(R.id.item_store_rebate_unclaimed_tv_not_go, false);
                break;
        }
    }
}
