/*
 * Shows coupons in a paged list view, and the selection lives in the adapter's selectCoupons map
 * keyed by couponId. In NONE mode a click only shows an unavailable reason. In other modes a click
 * toggles the coupon, with SINGLE clearing the rest first. The confirm-button background follows
 * whether the map is empty. setCouponAdapter and setSelectCoupons swap the adapter or the map, so
 * the selection always belongs to whichever adapter is currently installed.
 */
package pelrino.cn.base.coupon.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.coupon.adapter.BaseCouponAdapter;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.SelectType;
import pelrino.cn.libs.widget.listview.YSBPageListView;

/**
 * Description: 优惠券列表
 */

public class CouponListLayout extends LinearLayout {

    /**
     * 优惠券列表
     */
    public Button btnCoupon;
    public YSBPageListView lvCoupon;
    public BaseCouponAdapter couponAdapter;

    public CouponListLayout(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        btnCoupon = (Button) StringUtils.inflateAndFind(
                this, R.layout.base_coupon_pager_layout, this, R.id.btnYCGCoupon);
        lvCoupon = (YSBPageListView) findViewById(R.id.lvYCGCoupon);

        // Default empty-state text, which setTips can replace later.
        lvCoupon.setEmptyImageResidAndTips(R.drawable.ycg_coupon_notdata, "您暂无可用的优惠券");
        couponAdapter = new BaseCouponAdapter(getContext());
        lvCoupon.setAdapter(couponAdapter);
        // The button stays hidden until setSelectType is called with a mode other than NONE.
        btnCoupon.setVisibility(View.GONE);
        initListener();
    }

    private void initListener() {
        lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, CouponListLayout.class);
                CouponItem couponItem = couponAdapter.getItem(position);

                // In NONE mode a click never changes the selection, and a toast appears only when
                // the item has a non-empty unavailableReason.
                if (SelectType.NONE == _selectType) {
                    if (couponItem != null && CommonUtil.isStringNotEmpty(couponItem.unavailableReason)) {
                        Toast.makeText(getContext(), couponItem.unavailableReason, Toast.LENGTH_SHORT).show();
                    }
                    g.a.d(view, CouponListLayout.class);
                    return;
                }
                // Clicking a selected coupon removes it. Otherwise SINGLE clears the map first, so
                // it holds at most one entry, while MULTIPLE keeps adding. From here on couponItem
                // is used without a null check.
                if (couponAdapter.selectCoupons.containsKey(couponItem.couponId)) {
                    couponAdapter.selectCoupons.remove(couponItem.couponId);
                } else {
                    if (_selectType == SelectType.SINGLE) {
                        couponAdapter.selectCoupons.clear();
                    }
                    couponAdapter.selectCoupons.put(couponItem.couponId, couponItem);
                }

                couponAdapter.notifyDataSetChanged();
                changeBtnListener();
                g.a.d(view, CouponListLayout.class);
            }
        });
        // The background is set once at creation so it matches the adapter's initial selection
        // map.
        changeBtnListener();
    }

    /**
     * 设置底部按钮背景
     */
    private void changeBtnListener() {
        btnCoupon.setBackgroundResource(couponAdapter.selectCoupons.isEmpty() ? R.drawable.ycg_coupon_btn_disable : R.drawable.ycg_coupon_btn_able);
    }

    /**
     * 设置空提示语
     *
     * @param tips
     */
    public void setTips(String tips) {
        lvCoupon.setEmptyImageResidAndTips(R.drawable.ycg_coupon_notdata, tips);
    }

    /**
     * 选择的优惠券
     *
     * @param map
     */
    public void setSelectCoupons(Map<String, CouponItem> map) {
        // The caller's map is installed itself, so later clicks add to and remove from that same
        // map.
        couponAdapter.selectCoupons = map;
        changeBtnListener();
    }

    /**
     * 选择优惠券
     *
     * @return
     */
    public List<CouponItem> getSelectCoupons() {
        List<CouponItem> selectCoupons = new ArrayList<>();
        // The values are put into a new list, so changes to it do not affect the selection.
        selectCoupons.addAll(couponAdapter.selectCoupons.values());
        return selectCoupons;
    }

    /**
     * 设置选择优惠券适配器Adapter
     *
     * @param couponAdapter 优惠券适配器
     */
    public void setCouponAdapter(BaseCouponAdapter couponAdapter) {
        // The selection now comes from the new adapter's map, and the button background is not
        // refreshed here.
        this.couponAdapter = couponAdapter;
        lvCoupon.setAdapter(this.couponAdapter);
        lvCoupon.finishLoading(false);
        // finishLoading(false) and the footer text mark the supplied list as complete.
        lvCoupon.setFooterTips("没有更多了").setBackgroundColor(getResources().getColor(R.color._EEEEEE));
    }

    /**
     * 确认选择按钮点击监听
     *
     * @param listener
     */
    public void setConfirmBtnListener(OnClickListener listener) {
        btnCoupon.setOnClickListener(listener);
    }

    /**
     * 选择状态
     */
    public SelectType _selectType = SelectType.NONE;

    public void setSelectType(SelectType selectType) {
        _selectType = selectType;
        btnCoupon.setVisibility(SelectType.NONE == selectType ? View.GONE : View.VISIBLE);
    }

    public void setFooterVisibility(boolean visibility) {
        lvCoupon.setFooterVisibility(visibility);
    }
}
