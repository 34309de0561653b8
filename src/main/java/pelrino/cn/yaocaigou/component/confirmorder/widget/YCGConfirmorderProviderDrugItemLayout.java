/*
 * Builds one provider's block on an order confirmation screen: header, item count and total,
 * coupon, instant reduction, delivery note, freight, a monthly-pay option, a row per wholesale
 * item, and a follow-up qualification entry. setData first stores the merged provider item in
 * _providerItem, which every later calculation reads. It then fills the header, the summary views,
 * the delivery rows and the qualification entry in that order. setTTDeliveryInfo is a second entry
 * point that hides the usual content and shows a combined delivery and freight summary instead.
 * Coupon choice and monthly pay are linked: the chosen coupon amount is capped at the order price
 * and subtracted before the total is compared with the available monthly credit.
 */
package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.coupon.interfaces.CouponSelectListener;
import pelrino.cn.base.coupon.model.CouponResultModel;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnDrugListClickListener;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnGetQualificationListener;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnMonthPaySelectionListener;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnRemarkChangeListener;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.YCGCouponInfo;
import pelrino.cn.yaocaigou.component.qualification.ProductQualificationManager;
import pelrino.cn.yaocaigou.component.qualification.interfaces.QualificationSelectListener;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;
import pelrino.cn.yaocaigou.component.qualification.widgets.FollowQualificationLayout;

public class YCGConfirmorderProviderDrugItemLayout extends LinearLayout {

    /**
     * Merged provider data assigned by setData or setTTDeliveryInfo. It is null until one of them
     * runs, and the price and coupon methods below read it without a null check, so one of those
     * calls must come first.
     */
    public LoadPreferenceBSV3NetModel.ProviderItem _providerItem;

    public LinearLayout ll_provider_info;
    public ImageView iv_ycg_multiple_provider_item_logo;
    public TextView tv_ycg_multiple_provider_item_name;
    public LinearLayout ll_ycg_multiple_item_delivery;
    public TextView tv_provider_sales_num;
    public TextView tv_provider_sales_price;
    public TextView tv_provider_reduce_price;
    public TextView tv_baseNum_of_providerDiscount;
    public TextView valid_amount_tv;
    public TextView month_pay_total_price;
    public TextView tv_deliveryDescription;
    public LinearLayout ll_ycg_confirmorder_freight;
    public TextView tv_freight_label;
    public TextView tv_freight;
    public TextView tv_delivery_name_tt;
    public TextView tv_delivery_policy_tt;

    public CheckBox month_pay_cb;
    public LinearLayout month_pay_content_layout;

    public FollowQualificationLayout followQualificationLayout;
    public LinearLayout ll_delivery_info_tt;
    public View v_gap;

    public YCGDeliveryRemarkLayout ll_remark;
    public YCGCouponLayout id_yaocaigou_coupon;

    /**
     * Outside callbacks. Each may stay null; the code reads it at callback time and checks it
     * before use, so it can be set before or after setData.
     */
    public OnDrugListClickListener mListener;
    public OnMonthPaySelectionListener _monthPayListener;

    public OnGetQualificationListener qualificationListener;

    /**
     * Both constructors call initViews, so every view field is filled as soon as the layout
     * exists.
     */
    public YCGConfirmorderProviderDrugItemLayout(Context context){
        super(context);
        initViews();
    }

    public YCGConfirmorderProviderDrugItemLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews();
    }

    public CheckBox getMonthPayCb() {
        return month_pay_cb;
    }

    /**
     * Returns -1 when no item is set. Otherwise distributorProviderId wins unless it is 0. For
     * example, distributor 12 and provider 57 gives 12, while distributor 0 and provider 57 gives
     * 57.
     */
    public int getProviderId(){
        // distributorProviderId 不为0的,就使用这个Id
        int distributorProviderId = _providerItem != null ? _providerItem.distributorProviderId : -1;
        return distributorProviderId == 0  && _providerItem != null? _providerItem.providerId : distributorProviderId;
    }

    /**
     * Clamps at zero rather than going negative. With a lastOrderPrice of 100 and a coupon
     * discount of 30 it returns 70; with a discount of 120 it returns 0 instead of -20.
     */
    public double getProviderOrderPriceWithDiscount(){
        if(_providerItem.lastOrderPrice <= id_yaocaigou_coupon.getCouponDiscount()) return 0;
        return _providerItem.lastOrderPrice - id_yaocaigou_coupon.getCouponDiscount();
    }

    /**
     * The coupon amount that actually counts, never more than the order price. For example, price
     * 100 and discount 120 gives 100. Subtracting it from the price therefore never goes below
     * zero; the month-pay totals rely on this.
     */
    public double getSelCouponPrice(){
        return Math.min(_providerItem.lastOrderPrice, id_yaocaigou_coupon.getCouponDiscount());
    }

    public List<Integer> getSelCouponids() {
        return id_yaocaigou_coupon.getSelCouponIds();
    }

    public boolean isUnselectAvailableCoupon(){
        return id_yaocaigou_coupon.isUnselectAvailableCoupon();
    }

    /**
     * The first call is given the layout resource and the provider-info id, and its result becomes
     * ll_provider_info. The findViewById lookups after it search this view's hierarchy, so every
     * id used here must exist in that layout or the field stays null.
     */
    private void initViews(){
        ll_provider_info = (LinearLayout)StringUtils.inflateAndFind(this, R.layout.ycg_confirmorder_provider_drug_item_layout, this, R.id.ll_provider_info);
        iv_ycg_multiple_provider_item_logo = (ImageView) findViewById(R.id.iv_ycg_multiple_provider_item_logo);
        tv_ycg_multiple_provider_item_name = (TextView) findViewById(R.id.tv_ycg_multiple_provider_item_name);
        ll_ycg_multiple_item_delivery = (LinearLayout) findViewById(R.id.ll_ycg_multiple_item_delivery);
        tv_provider_sales_num = (TextView) findViewById(R.id.tv_provider_sales_num);
        tv_provider_sales_price = (TextView) findViewById(R.id.tv_provider_sales_price);
        tv_provider_reduce_price = (TextView) findViewById(R.id.tv_provider_reduce_price);
        id_yaocaigou_coupon = (YCGCouponLayout) findViewById(R.id.id_yaocaigou_coupon);
        tv_baseNum_of_providerDiscount = (TextView) findViewById(R.id.tv_baseNum_of_providerDiscount);
        month_pay_content_layout = (LinearLayout) findViewById(R.id.yaocaigou_multiple_item_cell_month_pay_content_layout);
        valid_amount_tv = (TextView) findViewById(R.id.yaocaigou_month_pay_valid_amount_tv);
        month_pay_total_price = (TextView) findViewById(R.id.yaocaigou_month_pay_provider_total_price_tv);
        month_pay_cb = (CheckBox) findViewById(R.id.yaocaigou_month_pay_cb);
        tv_deliveryDescription = (TextView)findViewById(R.id.yaocaigou_confirm_order_tv_delivery_description);
        ll_ycg_confirmorder_freight = (LinearLayout) findViewById(R.id.ll_ycg_confirmorder_freight);
        tv_freight_label = (TextView) findViewById(R.id.tv_freight_item_label);
        tv_freight = (TextView) findViewById(R.id.tv_item_freight);
        followQualificationLayout = (FollowQualificationLayout) findViewById(R.id.follow_product_qualificaition);
        ll_remark = (YCGDeliveryRemarkLayout) findViewById(R.id.ll_remark);
        tv_delivery_name_tt = (TextView) findViewById(R.id.tv_ycg_confirmorder_delivery_name);
        tv_delivery_policy_tt = (TextView) findViewById(R.id.tv_ycg_confirmorder_delivery_policy);
        ll_delivery_info_tt = (LinearLayout) findViewById(R.id.ll_delivery_info_tt);
        v_gap = findViewById(R.id.v_gap);
    }

    /**
     * Takes two items. The merged one drives the numbers, coupons, delivery rows and visibility
     * flags. The second one supplies the logo and name, and the qualification dialog is opened for
     * it and writes its result back to it. _providerItem is assigned first because setHeader,
     * setViews and setQualification all read it.
     */
    public void setData(LoadPreferenceBSV3NetModel.ProviderItem mergedOneProviderItem ,LoadPreferenceBSV3NetModel.ProviderItem providerItem){
        _providerItem = mergedOneProviderItem;

        setHeader(providerItem.providerLogo, providerItem.providerName);
        setViews();
        setDeliverys(mergedOneProviderItem.wholesales);////放在setViews的后面
        setQualification(providerItem);
    }

    /**
     * Returns without changes when no item is set. Otherwise every section below reads
     * _providerItem and its nested monthPayInfo and wholesales.
     */
    private void setViews() {
        if(_providerItem == null) return;

        // Html.fromHtml renders the font tags, so the count shows in orange between grey text.
        String itemsNumHtml = StringUtils.newBuilder("<font color=\"#323232\">共 </font><font color=\"#FD5C02\">")
                .append(_providerItem.providerTotalAmount)
                .append("</font><font color=\"#323232\"> 件</font>")
                .toString();
        tv_provider_sales_num.setText(Html.fromHtml(itemsNumHtml));

        String totalPriceHtml = StringUtils.newBuilder("<font color=\"#323232\">合计: ¥ </font><font color=\"#FD5C02\">")
                .append(DecimalUtil.formatMoney(_providerItem.lastOrderPrice))
                .append("</font>")
                .toString();
        tv_provider_sales_price.setText(Html.fromHtml(totalPriceHtml));

        // 设置该商家的优惠券
        int providerId = _providerItem.distributorProviderId == 0? _providerItem.providerId: _providerItem.distributorProviderId;
        // The coupon base excludes special-offer goods. For example, a lastOrderPrice of 500 with
        // 120 in special offers lets coupons apply to 380, the same figure the caption below
        // shows.
        id_yaocaigou_coupon.setCouponInfo(_providerItem.couponInfo, String.valueOf(providerId), _providerItem.lastOrderPrice - _providerItem.specialOfferWholesaleTotalPrice, _providerItem.partner_type);
        // The caption shows only while the coupon layout is visible and partner_type is not 2.
        // Otherwise it hides the caption's parent layout, not just the caption. If the coupon
        // layout is INVISIBLE and partner_type is not 2, neither branch runs and the caption keeps
        // its previous state.
        if (id_yaocaigou_coupon.getVisibility() == VISIBLE && _providerItem.partner_type != 2) {
            tv_baseNum_of_providerDiscount.setVisibility(VISIBLE);
            tv_baseNum_of_providerDiscount.setText(StringUtils.newBuilder("可使用商家优惠券总额").append(DecimalUtil.formatMoney(_providerItem.lastOrderPrice - _providerItem.specialOfferWholesaleTotalPrice)).append("元").toString());
        } else if (id_yaocaigou_coupon.getVisibility() == GONE || _providerItem.partner_type == 2) {
            ((LinearLayout) (tv_baseNum_of_providerDiscount.getParent())).setVisibility(GONE);
        }

        // When DecimalUtil.isEltZero accepts subPay, the reduction line is hidden. Otherwise it
        // shows the prefix, the currency symbol and the formatted amount.
        if (DecimalUtil.isEltZero(_providerItem.subPay)) {
            tv_provider_reduce_price.setVisibility(GONE);
        } else {
            tv_provider_reduce_price.setVisibility(VISIBLE);
            tv_provider_reduce_price.setText(StringUtils.newBuilder("已立减").append(DecimalUtil.getRmbSymbol(getContext()))
                    .append(DecimalUtil.formatMoney(_providerItem.subPay)).toString());
        }

        // The delivery note shows only for a non-null, non-empty string; otherwise the text view
        // is removed from the layout.
        if(_providerItem.areaDeliveryNote != null && !_providerItem.areaDeliveryNote.isEmpty()){
            tv_deliveryDescription.setText(_providerItem.areaDeliveryNote);
        }else {
            tv_deliveryDescription.setVisibility(GONE);
        }

        // The only-TT case reads the first wholesale entry, so wholesales must hold at least one
        // item here. It also sets the gap height to 0.5 dp converted to pixels for the current
        // density.
        if(_providerItem.onlyTT){
            LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem wholesaleItem = _providerItem.wholesales.get(0);
            ll_delivery_info_tt.setVisibility(VISIBLE);
            StringUtils.appendAndSetText(StringUtils.newBuilder("配送商："),wholesaleItem.deliveryName,tv_delivery_name_tt);
            tv_delivery_policy_tt.setText(wholesaleItem.deliveryPolicy);
            ViewGroup.LayoutParams layoutParams = v_gap.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(getContext(),0.5f);
            v_gap.setLayoutParams(layoutParams);
        }

        // Freight is hidden outright only when hideDelivery is set and onlyTT is not. In every
        // other case setFreighDashbroad decides based on the fee.
        if (_providerItem.hideDelivery && !_providerItem.onlyTT) {
            ll_ycg_confirmorder_freight.setVisibility(GONE);
        } else {
            setFreighDashbroad(_providerItem);
        }
        // monthPayInfo must be non-null. The available amount is appended to the currency symbol
        // without formatting.
        if (!_providerItem.monthPayInfo.hasMonthPay) { // 没有月结功能
            month_pay_content_layout.setVisibility(GONE);
        } else {
            month_pay_content_layout.setVisibility(VISIBLE);
            valid_amount_tv.setText(Html.fromHtml(StringUtils.newBuilder("<font color='#969696'>可用额度: </font>")
                    .append(getContext().getString(R.string.symbol_of_RMB)).append(_providerItem.monthPayInfo.availAmount).toString()));

            // Syncs the checkbox with the current totals before the listener below is attached. On
            // a first call, state changes made here therefore do not pass through that listener.
            setMonthPayCheckState();

            // From here on, every change of the checked state, including the setChecked calls in
            // setMonthPayCheckState, runs setMonthPayPrice. CompoundButton reports only real
            // changes, so setting the same state again does not fire it.
            month_pay_cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setMonthPayPrice(isChecked);
                }
            });
        }
    }

    /**
     * 设置供应商头部信息
     * @param logoUrl
     * @param name
     */
    private void setHeader(String logoUrl, String name){
        // With showHeader set, the logo loads with a default drawable id and the name is shown.
        // Otherwise the whole provider-info container is hidden.
        if(_providerItem.showHeader){
            ImageLoaderHelper.displayImage(logoUrl, iv_ycg_multiple_provider_item_logo, R.drawable.default_drug_bang);
            tv_ycg_multiple_provider_item_name.setText(name);
        }else{
            ll_provider_info.setVisibility(GONE);
        }
    }

    /**
     * Clears the old rows first so repeated calls do not stack duplicates. An empty or null list
     * leaves the container empty.
     */
    private void setDeliverys(List<LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem> wholesaleItems){
        ll_ycg_multiple_item_delivery.removeAllViews();
        if(CollectionUtil.isCollectionEmpty(wholesaleItems)) return;

        // Each row gets the hideDelivery flag. Its clicks are forwarded to mListener as read at
        // click time, so a listener set after setData still receives them.
        for(LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem item : wholesaleItems){
            YCGConfirmorderDeliveryDrugItem changeNumDrugItem = new YCGConfirmorderDeliveryDrugItem(getContext());

            changeNumDrugItem.setDeliveryInfo(item,_providerItem.hideDelivery);
            changeNumDrugItem.setOnDrugListClickListener(new OnDrugListClickListener() {
                @Override
                public void onDrugListClick(LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem providerItem) {
                    if (mListener != null) {
                        mListener.onDrugListClick(providerItem);
                    }

                }
            });
            ll_ycg_multiple_item_delivery.addView(changeNumDrugItem);

        }
    }
    
    /**
     * A null listener is ignored, and any click listener already on the label stays in place.
     */
    public void setOnFreight_labelClickListener(OnClickListener listener ){
        if (tv_freight_label == null) {
            return;
        }
         if (listener != null) {
             tv_freight_label.setOnClickListener(listener);
         }
    }

    /**
     * 设置优惠券选中监听器
     * @param listener
     */
    public void setSelectCouponListener(final CouponSelectListener listener) {
        id_yaocaigou_coupon.setCallbackListener(new CouponSelectListener() {
            @Override
            public void onResult(CouponResultModel model) {
                setMonthPayCheckState();
                listener.onResult(model);
            }
        });
    }

    /**
     * 进入优惠券选择界面
     */
    public void startSelectCoupon(){
        id_yaocaigou_coupon.startSelectCoupon();
    }

    /**
     * 更新月结全选状态
     */
    private void setMonthPayCheckState() {
        // Order amount is price minus capped coupon plus delivery fee, rounded. For example, price
        // 100, coupon 30 and fee 10 give 80. With 90 available, the box is enabled and, if
        // checked, its totals are refreshed. With 50 available, a checked box is unchecked and
        // then disabled. An amount of zero or less forces unchecked, a zero total and disabled.
        double providerValidAmount = DecimalUtil.roundMoney(Double.valueOf(_providerItem.monthPayInfo.availAmount));
        double providerOrderAmount = DecimalUtil.roundMoney(_providerItem.lastOrderPrice - getSelCouponPrice() + _providerItem.providerDeliverFee);
        if (providerOrderAmount > 0) {
            boolean check = providerValidAmount >= providerOrderAmount;
            if(month_pay_cb.isChecked())
            {
                if (check)
                {
                    setMonthPayPrice(true);
                }
                month_pay_cb.setChecked(check);
            }
            if (check) {
                month_pay_cb.setEnabled(true);
                return;
            }
        } else { // 没价格
            month_pay_cb.setChecked(false);
            setMonthPayPrice(false);
        }
        month_pay_cb.setEnabled(false);
    }

    /**
     * 更新底部的月结合计价格
     * @param isChecked// 选中月结
     */
    private void setMonthPayPrice(boolean isChecked) {
        // Recomputes the same rounded total as setMonthPayCheckState and reports it along with the
        // raw price, the checked flag, providerId (not the distributor id) and the fee. The label
        // shows that total only when checked; otherwise it shows the currency symbol followed by
        // 0.00.
        double providerOrderAmount = _providerItem.lastOrderPrice ;
        double lastMonthPrayPrice = DecimalUtil.roundMoney(providerOrderAmount - getSelCouponPrice() + _providerItem.providerDeliverFee);
        if(_monthPayListener != null){
            _monthPayListener.onMonthPaySelected(lastMonthPrayPrice,providerOrderAmount, isChecked, _providerItem.providerId,_providerItem.providerDeliverFee );
        }
        month_pay_total_price.setText(isChecked ? getContext().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney((lastMonthPrayPrice)) : getContext().getString(R.string.symbol_of_RMB) + "0.00");
    }

    /**
     * Returns early if any freight view is missing. A positive fee shows the row and makes the
     * label open a FreightDialog; a fee of zero or less hides the row.
     */
    private void setFreighDashbroad(LoadPreferenceBSV3NetModel.ProviderItem providerItem){
        if(ll_ycg_confirmorder_freight == null || tv_freight == null || tv_freight_label == null) return;

        if(providerItem.providerDeliverFee > 0){
            ll_ycg_confirmorder_freight.setVisibility(VISIBLE);
            tv_freight.setText(getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(providerItem.providerDeliverFee));
            setOnFreight_labelClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FreightDialog freightDialog = new FreightDialog(getContext());
                    // Copies providerItem.deliveryMsgList at click time, so the dialog gets its
                    // own list holding the messages present when the label is tapped.
                    List<String> result = new ArrayList<>();
                    result.addAll(providerItem.deliveryMsgList);
                    freightDialog.setScrollContent(result);
                    //显示弹出框
                    freightDialog.show();

                }
            });
        }else{
            ll_ycg_confirmorder_freight.setVisibility(GONE); // 有运费信息的就显示,没有就不显示
        }
    }
    public void setOnDrugListClickListener(OnDrugListClickListener onDrugListClickListener) {
        mListener = onDrugListClickListener;
    }

    /**
     * 月结联动处理监听器
     */
    public void setOnMonthPaySelectionListener(OnMonthPaySelectionListener listener) {
        _monthPayListener = listener;
    }

    /**
     * A click opens the qualification dialog for the unmerged providerItem. The result is shown in
     * the layout, stored on that item and passed to qualificationListener when one is set.
     */
    private void setQualification(LoadPreferenceBSV3NetModel.ProviderItem providerItem) {
        followQualificationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YCGConfirmorderProviderDrugItemLayout.class);
                ProductQualificationManager.enterProductQualificationDialog(getContext(), 0, providerItem.providerName, providerItem, new QualificationSelectListener() {
                    @Override
                    public void onResult(QualificationResultModel model) {
                        followQualificationLayout.setQualificationResult(model);
                        providerItem.qualificationResultModel = model;
                        if(qualificationListener != null){
                            qualificationListener.onGetQualification(model);
                        }
                    }
                });
                g.a.b(v, YCGConfirmorderProviderDrugItemLayout.class);
            }
        });
        // The merged item's showFollowUpCert sets the first visibility, and the flags after it can
        // override it. hideDelivery with onlyTT shows both the remark and the qualification.
        // hideDelivery alone hides both. Otherwise the remark view keeps its current visibility.
        followQualificationLayout.setVisibility(_providerItem.showFollowUpCert ? VISIBLE : GONE);
        if(_providerItem.hideDelivery && _providerItem.onlyTT){
            ll_remark.setVisibility(VISIBLE);
            followQualificationLayout.setVisibility(VISIBLE);
        }else if(_providerItem.hideDelivery){
            ll_remark.setVisibility(GONE);
            followQualificationLayout.setVisibility(GONE);
        }

    }

    /**
     * Hands the user ids and listener straight to the remark layout.
     */
    public void setRemarkListener(List<Integer> userIds, OnRemarkChangeListener listener) {
        ll_remark.setOnRemarkChangeListener(userIds, listener);
    }

    public void setQualificationListener(OnGetQualificationListener listener) {
        qualificationListener = listener;
    }

    /**
     * Replaces _providerItem and turns the block into a TT delivery summary. It requires a
     * non-empty wholesaleItemList, uses its first entry, and works from
     * mergedOneProviderItem.dianList.
     */
    public void setTTDeliveryInfo(LoadPreferenceBSV3NetModel.ProviderItem mergedOneProviderItem, List<LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem> wholesaleItemList) {
        _providerItem = mergedOneProviderItem;

        // 父布局的topMargin置为0
        LinearLayout parent = ((LinearLayout)ll_delivery_info_tt.getParent());
        // The cast requires the parent's layout params to be LinearLayout.LayoutParams, which
        // means the parent must sit inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.topMargin = 0;
        parent.setLayoutParams(layoutParams);
        //隐藏掉以前的View;
        for (int i = 0; i < parent.getChildCount(); i++) {
            // ll_delivery_info_tt is one of these children, so it is hidden here and shown again
            // just below.
            parent.getChildAt(i).setVisibility(GONE);
        }

        LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem wholesaleItem = wholesaleItemList.get(0);
        ll_delivery_info_tt.setVisibility(VISIBLE);
        StringUtils.appendAndSetText(StringUtils.newBuilder("配送商："),wholesaleItem.deliveryName,tv_delivery_name_tt);
        tv_delivery_policy_tt.setText(wholesaleItem.deliveryPolicy);

        // A fresh ProviderItem collects freight across every dianList entry. For example, fees 5
        // and 8 give 13, and all their messages are joined in order. A total of zero or less hides
        // the freight row.
        LoadPreferenceBSV3NetModel.ProviderItem freightItem = new LoadPreferenceBSV3NetModel.ProviderItem();
        for (LoadPreferenceBSV3NetModel.ProviderItem dian : _providerItem.dianList) {
            freightItem.deliveryMsgList.addAll(dian.deliveryMsgList);
            freightItem.providerDeliverFee = freightItem.providerDeliverFee + dian.providerDeliverFee;
        }
        setFreighDashbroad(freightItem);

        followQualificationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YCGConfirmorderProviderDrugItemLayout.class);
                // Unlike setQualification, the dialog is titled with the delivery name and is
                // given the merged item, and the result is stored on _providerItem.
                ProductQualificationManager.enterProductQualificationDialog(getContext(), 0, wholesaleItem.deliveryName, _providerItem, new QualificationSelectListener() {
                    @Override
                    public void onResult(QualificationResultModel model) {
                        followQualificationLayout.setQualificationResult(model);
                        _providerItem.qualificationResultModel = model;
                        if(qualificationListener != null){
                            qualificationListener.onGetQualification(model);
                        }
                    }
                });
                g.a.b(v, YCGConfirmorderProviderDrugItemLayout.class);
            }
        });
        // Qualification visibility comes from the first dianList entry only, and the remark view
        // is always shown in this mode.
        followQualificationLayout.setVisibility(mergedOneProviderItem.dianList.get(0).showFollowUpCert ? VISIBLE : GONE);
        ll_remark.setVisibility(VISIBLE);
    }
}
