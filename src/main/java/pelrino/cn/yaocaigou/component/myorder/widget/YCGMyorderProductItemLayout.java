package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersModel;

/**
 * 订单列表中的一个商品缩略: 商品图, 右下角数量, 有退款时在图上标出退款金额.
 */
public class YCGMyorderProductItemLayout extends LinearLayout {

    public ImageView ivProduct;
    public TextView tvQuantity;
    public TextView tvRefund;

    public YCGMyorderProductItemLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(getContext());
        addView(frame, new LayoutParams(size, size));

        ivProduct = new ImageView(getContext());
        ivProduct.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(ivProduct, new FrameLayout.LayoutParams(size, size));

        tvRefund = new TextView(getContext());
        tvRefund.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvRefund.setTextColor(Color.WHITE);
        tvRefund.setBackgroundColor(Color.parseColor("#99000000"));
        tvRefund.setGravity(Gravity.CENTER);
        tvRefund.setVisibility(GONE);
        frame.addView(tvRefund, new FrameLayout.LayoutParams(size, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        tvQuantity = new TextView(getContext());
        tvQuantity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvQuantity.setTextColor(Color.WHITE);
        tvQuantity.setBackgroundColor(Color.parseColor("#66000000"));
        tvQuantity.setPadding(4, 0, 4, 0);
        frame.addView(tvQuantity, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void set(WholesaleOrdersModel.OrderItem.MerchandiseDisplayModel model) {
        ImageLoaderHelper.displayImage(model.thumbnailsUrl, ivProduct, R.drawable.drugdefault);
        if (CommonUtil.isStringNotEmpty(model.productQuantity)) {
            tvQuantity.setVisibility(VISIBLE);
            tvQuantity.setText("x" + model.productQuantity);
        } else {
            tvQuantity.setVisibility(GONE);
        }
        // refundStatus -1: nothing asked back
        if (CommonUtil.isStringNotEmpty(model.refundStatus) && !"-1".equals(model.refundStatus)) {
            tvRefund.setVisibility(VISIBLE);
            tvRefund.setText("退款" + getResources().getString(R.string.symbol_of_RMB) + model.refundAmount);
        } else {
            tvRefund.setVisibility(GONE);
        }
    }
}
