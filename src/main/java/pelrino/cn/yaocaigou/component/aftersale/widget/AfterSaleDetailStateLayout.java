/*
 * Shows the status header of an after-sale detail: a title, an HTML status note, an icon chosen
 * from the numeric status, and an optional list of refund amounts by payment type. It is only
 * built from XML. Construction inflates the layout, fills the ViewHolder, hides the price block
 * and its arrow, and disables the price row. init then fills the views and, when refund data is
 * present, calls initWithRefundInfo. That call shows the price block, replaces the icon and can
 * enable the row, whose click opens the money screen through MyMoneyManager between calls to g.a.a
 * and g.a.b.
 */
package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.mywealth.mymoney.MyMoneyManager;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModel;

/**
 * 售后详情-状态栏
 */
@Deprecated
public class AfterSaleDetailStateLayout extends LinearLayout{

    /**
     * Holds the views of the inflated layout. It is assigned once during construction and used by
     * every later method.
     */
    public ViewHolder viewHolder;

    public AfterSaleDetailStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLyaout();
    }

    private void initLyaout(){
        LayoutInflater.from(getContext()).inflate(R.layout.ycg_aftersale_detail_state_layout, this);
        viewHolder = new ViewHolder(this);
        viewHolder.ll_price.setVisibility(View.GONE);
        viewHolder.iv_drawback.setVisibility(View.GONE);
        viewHolder.ll_price_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AfterSaleDetailStateLayout.class);
                MyMoneyManager.enterMyMoney(getContext());
                g.a.b(v, AfterSaleDetailStateLayout.class);
            }
        });
        // The row stays disabled until a balance refund at status 3 is found in
        // initWithRefundInfo, so the click leads nowhere before then.
        viewHolder.ll_price_click.setEnabled(false);
    }

    /**
     * 初始化 退款信息
     */
    private void initWithRefundInfo(AfterSaleDetailNetModel.RefundDetailInfo refundDetailInfo, int status){
        // Existing refund rows are removed first, so calling init again rebuilds the list instead
        // of adding to it.
        viewHolder.ll_price.setVisibility(View.VISIBLE);
        viewHolder.ll_drawback.removeAllViews();
        if(CollectionUtil.isCollectionNotEmpty(refundDetailInfo.refundPayTypeList)){
            for(AfterSaleDetailNetModel.RefundPayTypeItem item : refundDetailInfo.refundPayTypeList){
                TextView tv_drawback = new TextView(getContext());
                // Each row reads as pay type name, "：", currency symbol and formatted refundPay,
                // at 16 with color _565a5c.
                tv_drawback.setText(item.payTypeName+"："+DecimalUtil.getRmbSymbol(getContext())+DecimalUtil.formatMoney(item.refundPay));
                tv_drawback.setTextSize(16);
                tv_drawback.setTextColor(getContext().getResources().getColor(R.color._565a5c));
                viewHolder.ll_drawback.addView(tv_drawback);
                // A balance item only counts at status 3, where it shows the arrow and enables the
                // click. Because this branch is checked first, an item flagged as both balance and
                // coupon at status 3 keeps the normal style.
                if(item.isBalance && 3 == status){// 余额退款 是我的钱退款
                    viewHolder.iv_drawback.setVisibility(View.VISIBLE);
                    viewHolder.ll_price_click.setEnabled(true);
                }else if(item.isCoupon){//代金券
                    tv_drawback.setTextSize(14);
                    tv_drawback.setTextColor(getContext().getResources().getColor(R.color.T3));
                }
            }
        }
        // Whenever refund info exists, the icon is forced to the refunded image, overriding the
        // status-based choice made in init.
        viewHolder.iv_state_tag.setVisibility(View.VISIBLE);
        viewHolder.iv_state_tag.setImageResource(R.drawable.fatersale_state_refund);//已退款

    }

    /**
     * orderInfo is read without a null check, so the model must carry it.
     */
    public void init(AfterSaleDetailNetModel afterSaleDetailInfo){
        viewHolder.tv_title.setText(afterSaleDetailInfo.orderInfo.title);
        viewHolder.tv_desc.setText(Html.fromHtml(afterSaleDetailInfo.orderInfo.statusNote));
        // 根据售后状态显示状态图标
        viewHolder.iv_state_tag.setVisibility(View.VISIBLE);
        // The icon mapping is: 0, 10 and 11 mean audit; 1 means waiting for return; 2 and 3 mean
        // refunded; 4, 5 and 12 mean finished; 6 means rejected; 8 means returning. Any other
        // status hides this whole layout, not just the icon.
        switch (afterSaleDetailInfo.orderInfo.status){
            case 0:
            case 10:
            case 11:
                viewHolder.iv_state_tag.setImageResource(R.drawable.fatersale_state_audit);
                break;
            case 1:
                viewHolder.iv_state_tag.setImageResource(R.drawable.fatersale_state_wait_returnback);
                break;
            case 2:
            case 3:
                viewHolder.iv_state_tag.setImageResource(R.drawable.fatersale_state_refund);//已退款
                break;
            case 4:
            case 5:
            case 12:
                viewHolder.iv_state_tag.setImageResource(R.drawable.fatersale_state_finish);
                break;
            case 6:// 已拒绝
                viewHolder.iv_state_tag.setImageResource(R.drawable.fatersale_state_reject);
                break;
            case 8:// 退货中
                viewHolder.iv_state_tag.setImageResource(R.drawable.fatersale_state_returnback);
                break;
            default:
                setVisibility(View.GONE);
                break;
        }


        // This still runs when the default case above has hidden the layout.
        if(afterSaleDetailInfo.refundDetailInfo != null){
            initWithRefundInfo(afterSaleDetailInfo.refundDetailInfo, afterSaleDetailInfo.orderInfo.status);
        }
    }


    /**
     * Binds views by id from the inflated layout. The fields are public so the enclosing layout
     * can set them directly.
     */
    class ViewHolder{
        public ImageView iv_state_tag;
        public TextView tv_title;
        public TextView tv_desc;
        public LinearLayout ll_price;
        public LinearLayout ll_price_click;
        public LinearLayout ll_drawback;
        public ImageView iv_drawback;
        public TextView tv_realrefund;
        public ViewHolder(View parentView){
            iv_state_tag = (ImageView) parentView.findViewById(R.id.iv_aftersale_detail_state_tag);
            tv_title = (TextView) parentView.findViewById(R.id.tv_aftersale_detail_state_title);
            ll_price = (LinearLayout) parentView.findViewById(R.id.ll_aftersale_detail_price);
            ll_price_click = (LinearLayout) parentView.findViewById(R.id.ll_aftersale_detail_price_click_layout);
            ll_drawback = (LinearLayout) parentView.findViewById(R.id.ll_aftersale_detail_drawback);
            iv_drawback = (ImageView) parentView.findViewById(R.id.iv_aftersale_detail_drawback);
            tv_desc = (TextView) parentView.findViewById(R.id.tv_aftersale_detail_state_desc);
        }
    }
}
