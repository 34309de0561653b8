/*
 * Modal dialog that presents the coupon granted after a payment. Construction inflates the coupon
 * layout at full width and caches the child views. setData then fills them from a SendCouponModel,
 * choosing money or discount styling by coupon type and showing the note only when present. The
 * close icon dismisses the dialog, and the go icon opens the provider's business store before
 * dismissing.
 */
package pelrino.cn.yaocaigou.component.payment.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.payment.model.SendCouponModel;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class SendCouponDialog extends Dialog {

    public ImageView iv_success_pay_give_coupon_close;

    public RoundedImageView ri_success_pay_give_coupon_provider_logo;

    public TextView tv_success_pay_give_coupon_provider_name;

    public TextView tv_success_pay_give_coupon_msg1;

    public RoundedImageView ri_success_coupon_logo;

    public TextView tv_success_coupon_rmb_symbol;

    public TextView tv_success_coupon_discount_or_money;

    public TextView tv_success_coupon_unit;

    public LabelIconTextView tv_success_coupon_discount_money_desc;

    public TextView tv_success_coupon_msg2;

    public ImageView iv_success_coupon_go;

    public SendCouponDialog(@NonNull Context context) {
        super(context, R.style.Theme_MyDialog);
        init();
    }

    /**
     * The views are looked up after setContentView, because findViewById searches the dialog's
     * content and would return null before it is set.
     */
    private void init(){
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View viewRoot = View.inflate(getContext(), R.layout.yaocaigou_success_pay_give_coupon_dialog, null);
        setContentView(viewRoot, params);
        // Outside taps do not cancel, so the close and go icons are the in-dialog ways out; the
        // back key is not disabled here.
        setCanceledOnTouchOutside(false);
        iv_success_pay_give_coupon_close = (ImageView) findViewById(R.id.iv_success_pay_give_coupon_close);
        ri_success_pay_give_coupon_provider_logo = (RoundedImageView) findViewById(R.id.ri_success_pay_give_coupon_provider_logo);
        tv_success_pay_give_coupon_provider_name = (TextView) findViewById(R.id.tv_success_pay_give_coupon_provider_name);
        tv_success_pay_give_coupon_msg1 = (TextView) findViewById(R.id.tv_success_pay_give_coupon_msg1);
        ri_success_coupon_logo = (RoundedImageView) findViewById(R.id.ri_success_coupon_logo);
        tv_success_coupon_rmb_symbol = (TextView) findViewById(R.id.tv_success_coupon_rmb_symbol);
        tv_success_coupon_discount_or_money = (TextView) findViewById(R.id.tv_success_coupon_discount_or_money);
        tv_success_coupon_unit = (TextView) findViewById(R.id.tv_success_coupon_unit);
        tv_success_coupon_discount_money_desc = (LabelIconTextView) findViewById(R.id.tv_success_coupon_discount_money_desc);
        tv_success_coupon_msg2 = (TextView) findViewById(R.id.tv_success_coupon_msg2);
        iv_success_coupon_go = (ImageView) findViewById(R.id.iv_success_coupon_go);
        iv_success_pay_give_coupon_close.setOnClickListener((view)->{
            dismiss();
        });
    }

    /**
     * The model must not be null, since its fields are read directly; each call replaces the go
     * icon's listener so it targets the latest providerId.
     */
    public void setData(SendCouponModel sendCouponModel){
        ImageLoaderHelper.displayImage(sendCouponModel.providerLogo
                , ri_success_pay_give_coupon_provider_logo, R.drawable.default_image);
        // The same provider logo also fills the coupon's own logo slot, with default_image as the
        // placeholder for both.
        ImageLoaderHelper.displayImage(sendCouponModel.providerLogo
                , ri_success_coupon_logo, R.drawable.default_image);

        tv_success_pay_give_coupon_provider_name.setText(sendCouponModel.providerName);

        tv_success_pay_give_coupon_msg1.setText(sendCouponModel.message1);

        tv_success_coupon_msg2.setText(sendCouponModel.message2);

        // 类型 12、13 为折扣券，其余为金额券
        if (sendCouponModel.type != 12 && sendCouponModel.type != 13) {
            // Money coupon: for example, type 5 with couponSize "10" shows the currency symbol,
            // then 10, then the yuan-coupon unit text.
            tv_success_coupon_rmb_symbol.setVisibility(View.VISIBLE);
            tv_success_coupon_discount_or_money.setText(sendCouponModel.couponSize);
            tv_success_coupon_unit.setText("元采购券");
        } else {
            // Discount coupon: GONE collapses the symbol's space; for example, type 12 with
            // couponSize "9.5" shows 9.5 followed by the discount unit text.
            tv_success_coupon_rmb_symbol.setVisibility(View.GONE);
            tv_success_coupon_discount_or_money.setText(sendCouponModel.couponSize);
            tv_success_coupon_unit.setText("折采购券");
        }

        // Both branches set visibility explicitly, so reusing the dialog with a note-less model
        // hides an earlier note.
        if (CommonUtil.isStringNotEmpty(sendCouponModel.note)) {
            tv_success_coupon_discount_money_desc.setText(sendCouponModel.note);
            tv_success_coupon_discount_money_desc.setVisibility(View.VISIBLE);
        }else{
            tv_success_coupon_discount_money_desc.setVisibility(View.GONE);
        }

        iv_success_coupon_go.setOnClickListener((view)->{
            // The store is opened with the dialog's context before the dialog is dismissed.
            BusinessStoreManager.startBusinessStore(getContext(),sendCouponModel.providerId);
            dismiss();
        });
    }
}
