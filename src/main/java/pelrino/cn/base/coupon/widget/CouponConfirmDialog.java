/*
 * Shows a confirmation dialog asking whether to use the chosen coupon. Each of the two buttons
 * reports false or true to the listener and then dismisses the dialog. setCouponResult fills the
 * content from the first coupon of a result. Key and touch overrides return false without calling
 * the superclass handlers.
 */
package pelrino.cn.base.coupon.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.eltetor.baseview.widget.UniversalDialog;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.CouponResultModel;

public class CouponConfirmDialog extends UniversalDialog {

    public CouponConfirmDialog(Context context) {
        super(context);
        initLayout();
    }

    private void drawView() {
        setContentTextPosition(2);
    }

    private void initLayout() {
        this.initView();
        this.setView();
    }

    private void setView() {
        this.setTitle("确定使用此优惠券吗?");
    }

    private void initView() {
        addButton("不使用", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog, View view) {
                // listener must be set before either button is tapped, since it is called without
                // a null check.
                listener.onResult(false);
                universalDialog.dismiss();
            }
        });
        addButton("使用", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog, View view) {
                listener.onResult(true);
                universalDialog.dismiss();
            }
        });
        drawView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the superclass key handling for every key.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setCouponResult(CouponResultModel couponResult) {
        setTitle("确定使用此优惠券吗?");

        String tipsContent = "";
        // With a null result or an empty list the user sees a toast, and the content is set to an
        // empty string.
        if (null == couponResult || !CollectionUtil.isCollectionNotEmpty(couponResult.couponList))
            Toast.makeText(getContext(), "您还没有选择优惠券", Toast.LENGTH_SHORT).show();
        else {
            CouponItem couponItem = couponResult.couponList.get(0);
            int type = couponItem.type;

            // Types 5 and 11 show the currency symbol plus the rounded amount, and types 12 and 13
            // show the formatted discount with the 折 suffix. Any other type keeps an empty prefix.
            if (5 == type || 11 == type) {//显示金额
                tipsContent = StringUtils.builderOf("").append(getContext().getString(R.string.symbol_of_RMB)).append(DecimalUtil.formatMoneyWithRound(couponItem.couponPrice)).toString();
            } else if (12 == type || 13 == type) {//显示折扣
                tipsContent = StringUtils.builderOf("").append(DecimalUtil.formatDiscount(couponItem.discount)).append("折").toString();
            }
            // The coupon's couponType label is added after a space in every branch. For example, a
            // type 5 coupon worth 50 gives the symbol, the formatted 50, a space and the label.
            tipsContent = StringUtils.concatBuilder(tipsContent, " ").append(couponResult.couponList.get(0).couponType).toString();
        }
        setContent(tipsContent);
    }

    public interface CallbackListener {
        void onResult(boolean isEnsure);
    }

    public CallbackListener listener;

    public void setListener(CallbackListener listener) {
        this.listener = listener;
    }
}
