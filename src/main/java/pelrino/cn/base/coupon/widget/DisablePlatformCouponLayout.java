/*
 * Builds a read-only list of unusable platform coupons. It turns grouped coupons into titled,
 * divided rows for a RecyclerView adapter with type 1 and selection mode NONE. A placeholder view
 * is shown instead when the group list is empty. The adapter is kept only in a local variable, so
 * the rows are fixed at construction.
 */
package pelrino.cn.base.coupon.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.coupon.adapter.PlatformCouponRVAdapter;
import pelrino.cn.base.coupon.model.PlatformCouponModelV2;
import pelrino.cn.base.coupon.model.SelectType;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons.PlatformTypeOrderCoupons;

/** 
 * Description: 不可用 --- 平台可用优惠券
 */

public class DisablePlatformCouponLayout extends LinearLayout {
    public LinearLayout llNotData;
    public RecyclerView rvCoupons;
    public List<PlatformTypeOrderCoupons> platformTypeOrderCoupons;

    public DisablePlatformCouponLayout(Context context, List<PlatformTypeOrderCoupons> platformTypeOrderCoupons) {
        super(context);
        // Stored before init, which reads it. It must be non-null, since createPlatformCouponList
        // calls size() on it before the emptiness check.
        this.platformTypeOrderCoupons = platformTypeOrderCoupons;
        init();
    }

    private void init() {
        rvCoupons = (RecyclerView) StringUtils.inflateAndFind(this, R.layout.layout_disable_pager_coupon, this, R.id.rv_disable_coupon);
        llNotData = (LinearLayout) findViewById(R.id.ll_coupon_not_data);

        rvCoupons.setLayoutManager(new LinearLayoutManager(getContext()));
        PlatformCouponRVAdapter adapter = new PlatformCouponRVAdapter(getContext(), R.layout.platform_coupon_item_layout);
        adapter.setAdapterType(1);
        adapter.setSelectType(SelectType.NONE);
        adapter.setData(createPlatformCouponList(platformTypeOrderCoupons));

        rvCoupons.setAdapter(adapter);

        // Visibility depends on the group count, not the row count. Groups whose coupon lists are
        // all empty produce no rows and also hide the placeholder.
        llNotData.setVisibility(CollectionUtil.isListEmpty(platformTypeOrderCoupons) ? View.VISIBLE : View.GONE);
    }

    /**
     * {@link PlatformTypeOrderCoupons} 转为
     * {@link PlatformCouponModelV2}
     *
     * @param platformTypeOrderCoupons
     * @return
     */
    private List<PlatformCouponModelV2> createPlatformCouponList(List<PlatformTypeOrderCoupons> platformTypeOrderCoupons) {
        // Rows follow group order. For a group of 2 coupons the first row gets the title, the
        // second the divider, and both carry the group's type and orderPrice.
        List<PlatformCouponModelV2> allData = new ArrayList<>();
        for (int i = 0; i < platformTypeOrderCoupons.size(); i++) {
            PlatformTypeOrderCoupons platformTypeOrderCoupon = platformTypeOrderCoupons.get(i);
            for (int j = 0; j < platformTypeOrderCoupon.coupons.size(); j++) {
                PlatformCouponModelV2 couponModel = new PlatformCouponModelV2();
                couponModel.hasTitle = j == 0;
                couponModel.hasDivider = j == platformTypeOrderCoupon.coupons.size() - 1;
                couponModel.type = platformTypeOrderCoupon.type;
                couponModel.orderPrice = platformTypeOrderCoupon.orderPrice;
                couponModel.couponItem = platformTypeOrderCoupon.coupons.get(j);

                allData.add(couponModel);
            }
        }
        return allData;
    }
}
