/*
 * Shows the cart items tied to one coupon in a list, with a summary of that coupon's discount
 * above it. The coupon id comes from the launching intent. onCreate reads the id first, then
 * builds the views and the adapter from cart data for that id, then wires the custom keyboard and
 * the listeners; each later step dereferences objects made by an earlier one. The discount summary
 * is read again from the cart whenever the adapter reports a quantity or price change. While the
 * custom keyboard is shown, it takes precedence over the back key.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.customkeyboard.CustomKeyboardManager;
import pelrino.cn.yaocaigou.component.shoppingcart.adapter.CouponRelatedItemAdapter;
import pelrino.cn.yaocaigou.component.shoppingcart.model.DiscountInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class CouponRelatedActivity extends BaseActivity {

    public static final String EXTRA_COUPON_ID = "COUPON_ID";

    public YSBNavigationBar add_on_cart_nav;
    public LabelIconTextView label_specialties;
    public ListView lv_add_on;
    public TextView tv_title;
    public TextView tv_desc;

    /**
     * Stays 0 when the intent carries no coupon id, and that 0 is then passed to both cart
     * lookups.
     */
    public int couponId = 0;

    public CouponRelatedItemAdapter couponRelatedItemAdapter;

    @Override
    public void onCreate(Bundle intstance) {
        e.a.a(CouponRelatedActivity.class.getName());
        super.onCreate(intstance);
        // Must run before init, because the adapter's items and the discount summary are both
        // looked up by couponId.
        getParentIntent();
        init();
        set();
        e.a.b(CouponRelatedActivity.class.getName());
    }

    private void getParentIntent() {
        couponId = getIntent().getIntExtra(EXTRA_COUPON_ID, 0);
    }

    private void init() {
        setContentView(R.layout.yaocaigou_add_on_cart_layout);  // 加价购

        add_on_cart_nav = (YSBNavigationBar) findViewById(R.id.add_on_cart_nav);
        label_specialties = (LabelIconTextView)findViewById(R.id.label_specialties);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_desc = (TextView)findViewById(R.id.tv_desc);
        lv_add_on = (ListView)findViewById(R.id.lv_add_on);


        add_on_cart_nav.setDefaultColorBar();
        add_on_cart_nav.setTitle("凑单商品");

        // The list items are taken from the cart for this coupon id once, when the page is
        // created.
        couponRelatedItemAdapter = new CouponRelatedItemAdapter(CouponRelatedActivity.this, CartHelper.getCouponRelatedItems(couponId));
        lv_add_on.setAdapter(couponRelatedItemAdapter);
        couponRelatedItemAdapter.notifyDataSetChanged();

        label_specialties.setWholesaleListDefault();
        label_specialties.setBgColor("#00d3b9");
        label_specialties.setText("专品券");
        label_specialties.setHollow(0);


        setCouponRelatedDiscountInfo();
    }

    private void set(){
        CustomKeyboardManager.ourInstance.setKeyboard(0, CouponRelatedActivity.this, R.id.related_keyboardview);
        // When the keyboard would cover the list, the list is scrolled by the reported height and
        // kept disabled for 1000 ms, until a posted callback re-enables it.
        CustomKeyboardManager.ourInstance.setKeyboardOverlapListener(height -> {
            Rect r = new Rect();
            lv_add_on.getWindowVisibleDisplayFrame(r);
            lv_add_on.setEnabled(false);
            lv_add_on.scrollTo(0, height);

            new Handler().postDelayed(() -> lv_add_on.setEnabled(true), 1000);
        });


        // Any touch on the list first hides the custom keyboard and is then passed to the list's
        // own handler so the list still responds; returning true marks the event as consumed.
        lv_add_on.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CustomKeyboardManager.ourInstance.hideKeyboard();
                lv_add_on.onTouchEvent(event);
                return true;
            }
        });


        // 设置监听, 当数量或单价变化时重新更新优惠信息
        couponRelatedItemAdapter.setOnPriceChangeListener(new CouponRelatedItemAdapter.OnPriceChangeListener() {
            @Override
            public void onChange() {
                setCouponRelatedDiscountInfo();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the custom keyboard open, back only closes the keyboard, and returning true keeps
        // the activity from finishing; otherwise the default back handling applies.
        if (CustomKeyboardManager.ourInstance.isKeyboardShown()
                && keyCode == KeyEvent.KEYCODE_BACK) {

            CustomKeyboardManager.ourInstance
                    .hideKeyboard();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the discount from the cart on every call, so it reflects the current quantities; the
     * subtitle is hidden entirely when subDesc is empty rather than shown blank.
     */
    private void setCouponRelatedDiscountInfo() {
        DiscountInfoModel di = CartHelper.getCouponRelatedDiscountInfo(couponId);
        tv_title.setText(di.desc);

        if (CommonUtil.isStringNotEmpty(di.subDesc)) {
            tv_desc.setText(di.subDesc);
            tv_desc.setVisibility(View.VISIBLE);

        } else {
            tv_desc.setVisibility(View.GONE);
        }
    }
}
