/*
 * Displays an order's number, a link to its detail page and the store's name and address.
 * Construction inflates the layout and binds the views. init then fills them from an
 * AfterSaleDetailNetModel.OrderInfo and wires the link to YCGMyorderManager.enterOrderDetail,
 * passing the given order id as a string.
 */
package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModel;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;

/**
 * 售后详情 - 订单信息
 */
public class AfterSaleOrderInfoLayout extends LinearLayout {

    public TextView tv_aftersale_orderno;//订单号
    public TextView tv_aftersale_orderdetail;//查看详情
    public TextView tv_aftersale_storename;//门店名
    public TextView tv_aftersale_address;//门店地址
    public LinearLayout ll_address;

    public AfterSaleOrderInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLyaout();
    }

    private void initLyaout(){
        // The order-number view comes back from the inflate helper, and the views below are then
        // looked up on this layout.
        tv_aftersale_orderno = (TextView) StringUtils.inflateAndFindView(this, R.layout.ycg_aftersale_orderinfo_layout, this, R.id.tv_aftersale_orderno);
        tv_aftersale_orderdetail = (TextView) findViewById(R.id.tv_aftersale_orderdetail);
        tv_aftersale_storename = (TextView) findViewById(R.id.tv_aftersale_storename);
        tv_aftersale_address = (TextView) findViewById(R.id.tv_aftersale_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_aftersale_address);
    }

    /**
     * orderId is final because the click listener captures it, while orderInfo itself is read
     * without a null check.
     */
    public void init(AfterSaleDetailNetModel.OrderInfo orderInfo, final int orderId){
        tv_aftersale_orderno.setText(orderInfo.orderSn);
        tv_aftersale_orderdetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AfterSaleOrderInfoLayout.class);
                YCGMyorderManager.enterOrderDetail(getContext(), String.valueOf(orderId));
                g.a.b(v, AfterSaleOrderInfoLayout.class);
            }
        });
        // An empty branch name hides the address row. Otherwise the name and address are both set,
        // even if the address is empty.
        if(TextUtils.isEmpty(orderInfo.drugstoreBranchName)){
            ll_address.setVisibility(View.GONE);
        }else{
            tv_aftersale_storename.setText(orderInfo.drugstoreBranchName);
            tv_aftersale_address.setText(orderInfo.drugstoreBranchAddress);
        }
    }

}
