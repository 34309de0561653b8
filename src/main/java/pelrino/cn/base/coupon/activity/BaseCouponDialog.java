/*
 * Base class for coupon-selection dialogs. The constructor sets the shared layout, then initView
 * fills the ViewHolder and initListener wires the navigation bar. The bar's left button and the
 * Back key both call the subclass's onBack, and its right text opens the help screen for
 * getCouponHelpType.
 */
package pelrino.cn.base.coupon.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.welvilio.method.g;
import com.eltetor.common.ScreenUtil;

import pelrino.cn.R;
import pelrino.cn.base.coupon.CouponManager;
import pelrino.cn.base.coupon.interfaces.CouponSelectListener;
import pelrino.cn.base.coupon.model.CouponHelpType;
import pelrino.cn.base.widget.YSBNavigationBar;

/**
 * 优惠券选择对话框
 */
public abstract class BaseCouponDialog extends Dialog {
    public CouponSelectListener _listener;
    public ViewHolder viewHolder = new ViewHolder();

    /**
     * initView must run before initListener, because the listeners are set on views that initView
     * looks up. Both run inside this constructor, so subclass overrides of them execute before the
     * subclass's own fields are initialised.
     */
    public BaseCouponDialog(Context context) {
        super(context, R.style.AppTheme);
        setContentView(R.layout.base_coupon);
        initView();
        initListener();
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setCallbackListener(CouponSelectListener listener){
        _listener = listener;
    }


    /**
     * @return 当前优惠券类型
     */
    public abstract CouponHelpType getCouponHelpType();


    /**
     * 监听导航栏按钮
     */
    public void initListener() {
        viewHolder.navCouponSelect.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, BaseCouponDialog.class);
                onBack();
                g.a.b(view, BaseCouponDialog.class);
            }
        });
        viewHolder.navCouponSelect.enableRightTextView("使用说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BaseCouponDialog.class);
                // The type is read at click time, so a subclass may change what it returns after
                // construction.
                CouponManager.enterCouponHelper(getContext(),getCouponHelpType());
                g.a.b(v, BaseCouponDialog.class);
            }
        });
    }

    /**
     * 初始化页面
     */
    public void initView() {
        viewHolder.navCouponSelect = (YSBNavigationBar) findViewById(R.id.navCouponSelect);
        viewHolder.llCouponContent = (LinearLayout) findViewById(R.id.llCouponContent);

        viewHolder.navCouponSelect.setDefaultColorBar();
        // Applies the status bar colour to this dialog's own window rather than the activity's.
        ScreenUtil.changeStatusBarStyle(getWindow(), getContext().getResources().getColor(R.color._fafafa), false);
    }

    /**
     * 返回处理，由子类实现
     */
    public abstract void onBack();

    /**
     * Dialog的按键事件，触发返回处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs onBack only for the Back key and consumes it; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class ViewHolder {
        public YSBNavigationBar navCouponSelect;
        public LinearLayout llCouponContent;
    }
}
