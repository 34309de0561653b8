/*
 * Product detail screen variant that adds a countdown for a time-limited sale and calls methods on
 * e.a, keyed by this class name, around its lifecycle callbacks. setTimeLimitedSaleStyle starts
 * the countdown only when the product has a bottom price with time left. When the countdown ends,
 * it hides the sale views and refreshes the page.
 */
package pelrino.cn.yaocaigou.component.productdetail.activity;

import android.os.Bundle;
import android.view.View;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;

import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailTimeLimitedCounter;

/**
 * 限时抢购
 */
@Instrumented
public class YCGTimeLimitedSaleDetailActivity extends YCGProductDetailActivity {

	/**
	 * 设置药品限时抢购样式
	 */
	@Override
	public void setTimeLimitedSaleStyle() {
		// A missing bottom price or a leavetime of zero or less returns before any ticker is added
		// or the timer is started.
		if(helper.getProductDetail().bottomprice==null || helper.getProductDetail().bottomprice.leavetime<=0){
			return;
		}
    	final ProductDetail.BottomPrice bottomPrice =  helper.getProductDetail().bottomprice;
        final ProductDetail.BundlingNoCouponInfo couponInfo = helper.getProductDetail().bundlingNoCouponInfo;
        // The counter is added as a ticker before its countdown is set, and timer.start runs only
        // at the end of this method.
        timer.addTicker(productTimeLimitedCounter);
        productTimeLimitedCounter.setVisibility(View.VISIBLE);
        // The sale tag row is shown only when coupon info exists; the counter is shown either way.
        if(couponInfo!=null){
            setTimeLimitedTag(couponInfo);
            llProductTimeLimited.setVisibility(View.VISIBLE);
        }
        productTimeLimitedCounter.setCountdownSeconds(bottomPrice.leavetime);
        productTimeLimitedCounter.updateContent(bottomPrice.tips1,bottomPrice.tips2);
        productTimeLimitedCounter.setOnCountDownEndedListener(new ProductDetailTimeLimitedCounter.OnCountDownEndedListener() {
            @Override
            public void onEnded() {
                // On the end of the countdown, both sale views are hidden before refreshPage runs.
                productTimeLimitedCounter.setVisibility(View.GONE);
                llProductTimeLimited.setVisibility(View.GONE);
                refreshPage();
            }
        });
        timer.start();
    }

	@Override
	public void finish() {
		super.finish();
		e.a.j(YCGTimeLimitedSaleDetailActivity.class.getName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Most lifecycle overrides put one e.a call before super and one after it. onRestart makes
		// only a call before super, and finish makes only a call after super.
		String className = YCGTimeLimitedSaleDetailActivity.class.getName();e.a.a(className);
		super.onCreate(savedInstanceState);
		e.a.b(YCGTimeLimitedSaleDetailActivity.class.getName());
	}

	@Override
	public void onPause() {
		e.a.g(YCGTimeLimitedSaleDetailActivity.class.getName());super.onPause();e.a.h(YCGTimeLimitedSaleDetailActivity.class.getName());
	}

	@Override
	public void onRestart() {
		e.a.i(YCGTimeLimitedSaleDetailActivity.class.getName());super.onRestart();
	}

	@Override
	public void onResume() {
		e.a.e(YCGTimeLimitedSaleDetailActivity.class.getName());super.onResume();e.a.f(YCGTimeLimitedSaleDetailActivity.class.getName());
	}

	@Override
	public void onStart() {
		e.a.c(YCGTimeLimitedSaleDetailActivity.class.getName());super.onStart();e.a.d(YCGTimeLimitedSaleDetailActivity.class.getName());
	}

	@Override
	public void onStop() {
		super.onStop();
		c agent = e.a;
	}
}
