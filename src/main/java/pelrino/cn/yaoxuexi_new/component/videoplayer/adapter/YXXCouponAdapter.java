/*
 * Coupon list that reuses the base adapter's binding and only swaps the background image.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.adapter;

import android.content.Context;

import pelrino.cn.R;
import pelrino.cn.base.coupon.adapter.BaseCouponAdapter;
import pelrino.cn.base.coupon.model.CouponItem;

public class YXXCouponAdapter extends BaseCouponAdapter{

	public YXXCouponAdapter(Context context)
	{
		super(context);
	}
	
	@Override
	public void fillDataWithStatus(ViewHolder holder, CouponItem couponItem)
	{
		super.fillDataWithStatus(holder, couponItem);
		
		// Set after the base fill, so this blue background wins over any background the base fill
		// set.
		holder.ivBackgroud.setImageResource(R.drawable.base_coupon_bg_blue);
	}
}
