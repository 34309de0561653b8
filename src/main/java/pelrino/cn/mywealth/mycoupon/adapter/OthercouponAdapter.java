/*
 * Makes every row of the coupon list show its shade view by overriding the hook that runs after
 * each row is bound.
 */
package pelrino.cn.mywealth.mycoupon.adapter;

import android.content.Context;
import android.view.View;

public class OthercouponAdapter extends YzgMycouponAdapter {
    public View shade;

    public OthercouponAdapter(Context context) {
        super(context);
    }
    /**
     * 初始化不同界面的视图差异
     *
     * @param holder
     */
    @Override
    public void setDiffrent(ViewHolder holder) {
        holder.v_shade.setVisibility(View.VISIBLE);
    }
}
