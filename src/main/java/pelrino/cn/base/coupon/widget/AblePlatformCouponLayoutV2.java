/*
 * Builds the panel of usable platform coupons. It puts the system-advised coupon and the grouped
 * other coupons into rows for a single-select RecyclerView adapter. After each click or restored
 * selection it rewrites the tip text and the confirm-button background. For the types in the
 * discount branch, the deduction base is a sum of supplier order prices filtered by coupon type,
 * and computing it also writes the chosen coupon into cash-back drug entries held by the
 * confirm-order data manager. Callers pass the coupon data and the supplier list to the
 * constructor, then use setSelectCoupons, getSelectCoupons and setConfirmBtnListener.
 */
package pelrino.cn.base.coupon.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.coupon.adapter.PlatformCouponRVAdapter;
import pelrino.cn.base.coupon.factory.CouponFactory;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.PlatformCouponModelV2;
import pelrino.cn.base.coupon.model.SelectType;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderCashBackDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderDMFactory;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons.PlatformTypeOrderCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyCouponDrugInfo;

/**
 * Description: 可用 --- 平台优惠券
 */

public class AblePlatformCouponLayoutV2 extends LinearLayout {

    public Button btnConfirm;
    public TextView tvChooseTip;
    public RecyclerView rvCoupon;
    public TextView tvEmpty;

    /**
     * 适配器
     */
    public PlatformCouponRVAdapter adapter;

    /**
     * setChooseTips overwrites this with getBasePrice for the discount branch, so a value from
     * setOrderPrice lasts only until the next such selection.
     */
    public double orderPrice;

    public PlatformOptimalCoupons platformOptimalCoupons;
    /**
     * getBasePrice loops over this list each time a discount-branch coupon is shown in the tip, so
     * it must not be null by then.
     */
    public final List<ProviderOrderInfoInModels> providerOrderInfoInModels;

    public AblePlatformCouponLayoutV2(Context context, PlatformOptimalCoupons platformOptimalCoupons, List<ProviderOrderInfoInModels> providerOrderInfoInModels) {
        super(context);
        // Both fields must be set before initView, because initView reads platformOptimalCoupons
        // through getAllAvailableCouponList.
        this.platformOptimalCoupons = platformOptimalCoupons;
        this.providerOrderInfoInModels = providerOrderInfoInModels;
        initView();
    }


    /**
     * 选择状态
     */
    public SelectType _selectType = SelectType.SINGLE;

    /**
     * 设置底部按钮状态
     */
    private void changeBtnState() {
        // getSelectCoupons wraps adapter.getSelectedCoupon, so it holds zero or one item and the
        // button shows the disabled background only when nothing is selected.
        btnConfirm.setBackgroundResource(CollectionUtil.isCollectionEmpty(getSelectCoupons()) ? R.drawable.ycg_coupon_btn_disable : R.drawable.ycg_coupon_btn_able);
    }

    /**
     * 获取数据
     *
     * @return
     */
    private List<PlatformCouponModelV2> getAllAvailableCouponList() {
        // The system-advised row always comes first, with a title and no divider, and its
        // orderPrice keeps the model's default because the coupon carries no group price.
        List<PlatformCouponModelV2> allData = new ArrayList<>();
        if (platformOptimalCoupons.systemAdviceCoupon != null) {
            PlatformCouponModelV2 lastItem = new PlatformCouponModelV2();
            lastItem.hasTitle = true;
            lastItem.hasDivider = false;
            CouponItem system = platformOptimalCoupons.systemAdviceCoupon;
            lastItem.type = system.type;
            lastItem.couponItem = system;
            allData.add(lastItem);
        }

        // otherAvailableCoupons must be non-null. Each group becomes consecutive rows: for 3
        // coupons the title flags are true, false, false and the divider flags are false, false,
        // true, and a 1-coupon group gets both flags on its single row.
        for (int i = 0; i < platformOptimalCoupons.otherAvailableCoupons.size(); i++) {
            PlatformTypeOrderCoupons more = platformOptimalCoupons.otherAvailableCoupons.get(i);
            for (int j = 0; j < more.coupons.size(); j++) {
                PlatformCouponModelV2 item = new PlatformCouponModelV2();
                item.hasTitle = j == 0;
                item.hasDivider = j == more.coupons.size() - 1;
                item.type = more.type;
                item.orderPrice = more.orderPrice;
                item.couponItem = more.coupons.get(j);
                allData.add(item);
            }
        }
        return allData;
    }

    
    private void initView() {
        View inflate = StringUtils.inflate(this, R.layout.platform_coupon_able_layout, this);

        tvChooseTip = (TextView) inflate.findViewById(R.id.platform_coupon_choose_tips_tv);
        btnConfirm = (Button) inflate.findViewById(R.id.platform_coupon_btn);
        rvCoupon = (RecyclerView) inflate.findViewById(R.id.platform_coupon_rv);
        tvEmpty = (TextView) inflate.findViewById(R.id.platform_coupon_empty_tv);

        rvCoupon.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PlatformCouponRVAdapter(getContext(), R.layout.platform_coupon_item_layout);
        // Type 0 with SINGLE here, versus type 1 with NONE in DisablePlatformCouponLayout, is what
        // separates the usable list from the unusable one.
        adapter.setAdapterType(0);
        adapter.setSelectType(SelectType.SINGLE);

        // Every item click refreshes the tip before the button, and both read the adapter's
        // current selection.
        adapter.setOnCouponItemClickListener(() -> {
            setChooseTips();
            changeBtnState();
        });

        List<PlatformCouponModelV2> couponList = getAllAvailableCouponList();
        adapter.setData(couponList);
        rvCoupon.setAdapter(adapter);

        // With no rows, the button's parent container is hidden, not only the button itself. The
        // list and tip are hidden too and only the empty text remains.
        if (CollectionUtil.isCollectionEmpty(couponList)) {
            ((ViewGroup)btnConfirm.getParent()).setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            rvCoupon.setVisibility(View.GONE);
            tvChooseTip.setVisibility(View.GONE);
        }
    }

    private void setChooseTips() {
        //您已选中优惠券1张,抵用<font color='#f73b33'>50</font>元
        CouponItem couponItem = adapter.getSelectedCoupon();
        // The constructor never calls setChooseTips, so this text appears only after a click or a
        // setSelectCoupons call.
        if (couponItem == null)
            tvChooseTip.setText("您未选中任何优惠券");
        else {
            String couponPrice = ""; //优惠券金额
            // Only the six types below use getBasePrice. Type 13 matches no case there, so its
            // base comes back as 0.
            int couponType = couponItem.type;
            // 折扣类优惠券按订单金额计算抵用金额
            if (12 == couponType
                    || 13 == couponType
                    || 15 == couponType
                    || 17 == couponType
                    || 19 == couponType
                    || 21 == couponType) {
                orderPrice = getBasePrice(couponItem);
                // The discount amount comes from the coupon's discount, the supplier-filtered base
                // and the coupon's maxCash, then it is rounded for display.
                couponPrice = DecimalUtil.formatMoneyWithRound(CouponFactory.calculateDiscountPrice(couponItem.discount, orderPrice, couponItem.maxCash));
                tvChooseTip.setText(Html.fromHtml("您已选中优惠券1张,抵用<font color='#f73b33'>" + couponPrice + "</font>元"));
            } else {
                // Types outside the discount list show their fixed couponPrice directly, without
                // touching the suppliers or the data manager.
                couponPrice = DecimalUtil.formatMoneyWithRound(couponItem.couponPrice);
                tvChooseTip.setText(Html.fromHtml("您已选中优惠券1张,抵用<font color='#f73b33'>" + couponPrice + "</font>元"));
            }
        }
    }

    /**
     * 获取优惠券相关供应商的金额作为抵用基数
     *
     * @return
     */
    private double getBasePrice(CouponItem couponItem) {
        double price = 0;
        // The data manager is looked up by key 3 from the factory's shared instance. Its cash-back
        // list may be null, which every branch below checks before use.
        YCGConfirmOrderCashBackDataManager dataManager = (YCGConfirmOrderCashBackDataManager) YCGConfirmOrderDMFactory.mInstance.getDataManager(3, null);
        List<VarietyCouponDrugInfo> varietyCoupons = dataManager.getProductListCashBackPay();
        // Types are paired by supplier filter, and any other type returns 0. Cases 18/19 and 16/17
        // only sum prices. Cases 14/15, 5/12 and 20/21 also write couponItem into the matching
        // drug entries, and they do it on every tip refresh.
        switch (couponItem.type) {
            case 18:
            case 19:
                // 只计入 businessType 为 1 的供应商
                for (ProviderOrderInfoInModels bean : providerOrderInfoInModels) {
                    if (bean.businessType == 1) {
                        price += bean.orderPrice;
                    }
                }
                break;

            case 16:
            case 17:
                // 只计入 isGlobal 为 1 的供应商
                for (ProviderOrderInfoInModels bean : providerOrderInfoInModels) {
                    if (bean.isGlobal == 1) {
                        price += bean.orderPrice;
                    }
                }
                break;

            case 14:
            case 15:
                // 只计入 partnerType 非 0 的供应商
                for (ProviderOrderInfoInModels bean : providerOrderInfoInModels) {
                    if (bean.partnerType != 0) {
                        price += bean.orderPrice;
                        if (varietyCoupons != null) {
                            for (VarietyCouponDrugInfo coupon : varietyCoupons) {
                                if (coupon.providerId == bean.providerId)
                                    coupon.platformCoupon = couponItem;
                            }
                        }
                    }
                }
                break;

            case 5:
            case 12:
                // 计入全部供应商
                for (ProviderOrderInfoInModels bean : providerOrderInfoInModels) {
                    price += bean.orderPrice;
                }
                if (varietyCoupons != null) {
                    for (VarietyCouponDrugInfo coupon : varietyCoupons) {
                        coupon.platformCoupon = couponItem;
                    }
                }
                break;

            case 20:
            case 21:
                // 只计入优惠券指定的供应商
                for (ProviderOrderInfoInModels bean : providerOrderInfoInModels) {
                    for (String id : couponItem.providerIdList) {
                        // Each id must parse as an integer or parseInt throws, and providerIdList
                        // must be non-null. For example, suppliers 7 (100) and 9 (50) with list
                        // ["7"] give 100. A repeated id adds its supplier twice.
                        if (Integer.parseInt(id) == bean.providerId) {
                            price += bean.orderPrice;
                            if (varietyCoupons != null) {
                                for (VarietyCouponDrugInfo coupon : varietyCoupons) {
                                    if (coupon.providerId == bean.providerId)
                                        coupon.platformCoupon = couponItem;
                                }
                            }
                        }
                    }
                }
                break;
        }
        return price;
    }

    /**
     * 选择优惠券
     *
     * @return
     */
    public List<CouponItem> getSelectCoupons() {
        // A new list is returned each call, with one item or none, so callers can change it
        // without touching the adapter.
        List<CouponItem> selectCoupons = new ArrayList<>();
        CouponItem coupon = adapter.getSelectedCoupon();
        if (coupon != null) {
            selectCoupons.add(coupon);
        }
        return selectCoupons;
    }

    /**
     * 设置当前选中的平台优惠券
     *
     * @param map
     */
    public void setSelectCoupons(Map<String, CouponItem> map) {
        // In SINGLE mode the map's iteration order decides which value counts as first. In NONE
        // mode nothing is applied, but the tip and button still refresh, as they do for an empty
        // map.
        List<CouponItem> couponItems = new ArrayList<>(map.values());
        if (CollectionUtil.isListNotEmpty(couponItems)) {
            if (_selectType == SelectType.SINGLE) {
                adapter.setSelectCoupon(couponItems.get(0).couponId);
            } else if (_selectType == SelectType.MULTIPLE) {
                adapter.setSelectCoupon(couponItems);
            }
        }
        setChooseTips();
        changeBtnState();
    }

    /**
     * 确认选择按钮点击监听
     *
     * @param listener
     */
    public void setConfirmBtnListener(OnClickListener listener) {
        btnConfirm.setOnClickListener(listener);
    }

    /**
     * 设置订单价格
     *
     * @param orderPrice
     */
    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setSelectType(SelectType selectType) {
        _selectType = selectType;
        // Only the button's visibility changes here. The adapter keeps the SINGLE mode set in
        // initView, while _selectType steers setSelectCoupons.
        btnConfirm.setVisibility(SelectType.NONE == selectType ? View.GONE : View.VISIBLE);
    }
}
