/*
 * Binds one rebate ledger entry per row: a title built from note and serial number, the time, the
 * resulting balance and the signed change amount. getChangeSymbol picks both the sign prefix and
 * the text colour of the change amount from the entry's operation code. It sets the colour as a
 * side effect while the text is being built.
 */
package pelrino.cn.mywealth.mystorerebate.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltetor.common.DecimalUtil;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.pageload.BaseListAdapter;
import pelrino.cn.mywealth.mystorerebate.model.MyStoreRebateBillModel;

public class MyStoreRebateBillAdapter extends BaseListAdapter<MyStoreRebateBillModel.StoreRebateBillBean, BaseViewHolder> {
    public MyStoreRebateBillAdapter(@Nullable List<MyStoreRebateBillModel.StoreRebateBillBean> data) {
        super(R.layout.store_rebate_item_my_store_rebate_bill, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MyStoreRebateBillModel.StoreRebateBillBean item) {
        // When sn is null or empty only note is shown; otherwise, for example, note "Refund" and
        // sn "A1" give "Refund-A1".
        helper.setText(R.id.item_my_store_rebate_bill_tv_title, TextUtils.isEmpty(item.sn) ? item.note : item.note + "-" + item.sn);
        helper.setText(R.id.item_my_store_rebate_bill_tv_time, item.ctime);
        helper.setText(R.id.item_my_store_rebate_bill_tv_rebate_balance, "" + DecimalUtil.FormatMoney(item.amount));
        // getChangeSymbol runs before setText, so the colour and the text are applied in the same
        // binding.
        helper.setText(R.id.item_my_store_rebate_bill_tv_change_amount, getChangeSymbol(helper, item) + DecimalUtil.FormatMoney(item.dcashAmount));
    }

    /**
     * Operations 0, 1, 3 and 4 get "+" and the orange colour; 2 and 5 get no sign and the dark
     * colour. Any other value returns "" without setting a colour.
     */
    private String getChangeSymbol(BaseViewHolder helper, MyStoreRebateBillModel.StoreRebateBillBean item) {
        String symbol;
        switch (item.operation) {
            case 0://返利入账
            case 1://反转返利
            case 3://提现还款
            case 4:
                symbol = "+";
                helper.setTextColor(R.id.item_my_store_rebate_bill_tv_change_amount, ContextCompat.getColor(mContext, R.color._fe5c02));
                break;
            case 2://消费返利
                helper.setTextColor(R.id.item_my_store_rebate_bill_tv_change_amount, ContextCompat.getColor(mContext, R.color._333333));
                symbol = "";
                break;
            case 5://消费回退
                helper.setTextColor(R.id.item_my_store_rebate_bill_tv_change_amount, ContextCompat.getColor(mContext, R.color._333333));
                symbol = "";
            default:
                symbol = "";
        }
        return symbol;
    }

}
