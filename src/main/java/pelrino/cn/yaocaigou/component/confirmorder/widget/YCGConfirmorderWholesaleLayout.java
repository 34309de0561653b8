/*
 * Builds the wholesale section of a confirm-order screen as a vertical list of provider item
 * views, and answers coupon and month-pay questions across them. setPreferenceData stores the
 * model, gets the wholesale data manager from the factory singleton, then setViews clears and
 * rebuilds listContent. A provider whose dianList has more than one entry goes through
 * setMultiDistributeProvider, which regroups the entries through the manager; otherwise
 * setSingleProvider builds one view. viewList holds the coupon-bearing item views, and the query
 * and listener methods walk it. Qualification and remark listeners are read only while views are
 * built, so they must be set before setPreferenceData.
 */
package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.coupon.interfaces.CouponSelectListener;
import pelrino.cn.yaocaigou.component.confirmorder.factory.WholesaleItemDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderDMFactory;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnDrugListClickListener;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnGetQualificationListener;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnMonthPaySelectionListener;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnRemarkChangeListener;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel.ProviderItem;

/**
 * Description：确认订单批发数据视图
 */
public class YCGConfirmorderWholesaleLayout extends LinearLayout {
    /**
     * 优惠策略列表item视图
     */
    public List<YCGConfirmorderProviderDrugItemLayout> viewList = new ArrayList<YCGConfirmorderProviderDrugItemLayout>();

    /**
     * Set by setPreferenceData; setViews builds one block of views per entry in its providers
     * list.
     */
    public LoadPreferenceBSV3NetModel _preferenceInfo;
    /**
     * Fetched again on every setPreferenceData call; supplies regrouped dian lists and the
     * provider id lists handed to remark views.
     */
    public WholesaleItemDataManager factory;
    /**
     * Inflated in initViews; every item view is added here rather than directly to this layout.
     */
    public LinearLayout listContent;
    public CouponSelectListener couponSelectListener;
    public OnMonthPaySelectionListener _monthPayListener;
    public OnDrugListClickListener drugListListener;
    public OnGetQualificationListener qualificationListener;
    public OnRemarkChangeListener remarkListener;

    public YCGConfirmorderWholesaleLayout(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        listContent = (LinearLayout) StringUtils.inflateAndFind(this, R.layout.yaocaigou_multiple_item_content, this, R.id.yaocaigou_multiple_item_list_layout);
    }

    public void setPreferenceData(LoadPreferenceBSV3NetModel preferenceInfo) {
        this._preferenceInfo = preferenceInfo;

        // 2: 批发类型的数据管理器
        factory = (WholesaleItemDataManager) YCGConfirmOrderDMFactory.
                mInstance.getDataManager(2, null);

        setViews();
    }

    /**
     * Uses the manager's regrouped list, not providerItem.dianList, so a provider with several
     * entries can still end up on the single-view path.
     */
    private void setMultiDistributeProvider(ProviderItem providerItem) {
        List<ProviderItem> dianList = factory.getNewDianList(providerItem.providerId);

        // When the regrouped list has one entry or none, it is passed on so setSingleProvider
        // takes its first entry.
        if (dianList.size() > 1) {
            for (int i = 0; i < dianList.size(); i++) {
                ProviderItem item = dianList.get(i);
                // Delivery is hidden on every entry and the header is kept only on the first, so
                // the group reads as one provider block.
                item.hideDelivery = true;
                if (i > 0)
                    item.showHeader = false;
                YCGConfirmorderProviderDrugItemLayout itemLayout = new YCGConfirmorderProviderDrugItemLayout(getContext());
                itemLayout.setSelectCouponListener(couponSelectListener);
                itemLayout.setOnMonthPaySelectionListener(_monthPayListener);
                itemLayout.setData(item, providerItem);
                itemLayout.setOnDrugListClickListener(new OnDrugListClickListener() {
                    @Override
                    public void onDrugListClick(ProviderItem.WholesaleItem providerItem) {
                        // The field is read at click time, so a drug list listener set after the
                        // views were built still receives clicks.
                        if (drugListListener != null)
                            drugListListener.onDrugListClick(providerItem);
                    }
                });

                viewList.add(itemLayout);
                listContent.addView(itemLayout);
                // After the last entry, a separate view carries remarks, qualification and
                // delivery info for the whole provider. It is not added to viewList, so coupon
                // queries skip it.
                if (i == dianList.size() - 1) {
                    itemLayout = new YCGConfirmorderProviderDrugItemLayout(getContext());
                    itemLayout.setRemarkListener(factory.getProviderIds(providerItem, true), remarkListener);
                    itemLayout.setQualificationListener(qualificationListener);
                    itemLayout.setTTDeliveryInfo(providerItem, item.wholesales);
                    listContent.addView(itemLayout);
                }
            }
        } else {
            setSingleProvider(providerItem, dianList);
        }
    }

    /**
     * A non-null dianList means the caller is the multi path. A null dianList means the provider
     * has at most one entry, and that entry is used directly.
     */
    private void setSingleProvider(ProviderItem providerItem, List<ProviderItem> dianList) {
        ProviderItem item = null;
        YCGConfirmorderProviderDrugItemLayout itemLayout = new YCGConfirmorderProviderDrugItemLayout(getContext());

        if (dianList != null) {
            item = new ProviderItem();
            item.copyFrom(providerItem);
            item.dianList = dianList;
            item.providerId = providerItem.providerId;
            // The copied wrapper only holds the list; item is then replaced by its first entry, so
            // an empty dianList makes get(0) throw.
            item = item.dianList.get(0);

            itemLayout.setRemarkListener(factory.getProviderIds(providerItem, false), remarkListener);
            item.hideDelivery = true;
            item.onlyTT = true;
        } else {
            // Mutates the provider's own first entry, giving it the parent's providerId.
            item = providerItem.dianList.get(0);
            item.providerId = providerItem.providerId;
            ArrayList<Integer> list = new ArrayList<>();
            // A non-zero distributorProviderId is used as the remark id; otherwise providerId is
            // used, e.g. distributorProviderId 0 and providerId 15 give [15].
            list.add(item.distributorProviderId == 0 ? item.providerId : item.distributorProviderId);
            itemLayout.setRemarkListener(list, remarkListener);
        }

        itemLayout.setSelectCouponListener(couponSelectListener);
        itemLayout.setOnMonthPaySelectionListener(_monthPayListener);
        itemLayout.setQualificationListener(qualificationListener);
        itemLayout.setData(item, providerItem);
        itemLayout.setOnDrugListClickListener(new OnDrugListClickListener() {
            @Override
            public void onDrugListClick(ProviderItem.WholesaleItem providerItem) {
                if (drugListListener != null)
                    drugListListener.onDrugListClick(providerItem);
            }
        });

        viewList.add(itemLayout);
        listContent.addView(itemLayout);
    }

    private void setViews() {
        // Both are cleared so that viewList stays in step with the container when data is set
        // again.
        listContent.removeAllViews();
        viewList.clear();
        for (ProviderItem providerItem : _preferenceInfo.providers) {
            if (providerItem.dianList.size() > 1) {
                setMultiDistributeProvider(providerItem);
            } else {
                setSingleProvider(providerItem, null);
            }
            // The 5dp bottom margin goes on the last child added for this provider. That is the
            // footer view on the multi path and the single item otherwise, so it spaces provider
            // blocks apart and replaces that child's existing layout params.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 5);
            listContent.getChildAt(listContent.getChildCount() - 1).setLayoutParams(layoutParams);
        }
    }

    /**
     * Sums each view's selected coupon amount; returns 0 when viewList is empty.
     */
    public double getSelCouponPrice() {
        double selCouponPrice = 0;
        for (YCGConfirmorderProviderDrugItemLayout layout : viewList) {
            selCouponPrice += layout.getSelCouponPrice();
        }
        return selCouponPrice;
    }

    /**
     * Stops at the first view whose provider id matches and returns its first selected coupon id
     * as text. It returns "" when that view has no selection, even if a later view shares the id.
     */
    public String getSelCouponid(int providerId) {
        for (YCGConfirmorderProviderDrugItemLayout layout : viewList) {
            if (providerId == layout.getProviderId()) {
                if (CollectionUtil.isCollectionNotEmpty(layout.getSelCouponids()))
                    return layout.getSelCouponids().get(0) + "";
                break;
            }
        }
        return "";
    }

    /**
     * Returns true as soon as any view reports an available coupon left unselected; returns false
     * when none does or the list is empty.
     */
    public boolean isUnselectAvailableCoupon() {
        boolean unselect = false;

        for (YCGConfirmorderProviderDrugItemLayout layout : viewList) {
            unselect = layout.isUnselectAvailableCoupon();
            if (unselect)
                return unselect;
        }
        return unselect;
    }

    /**
     * 切换指定供应商的月结勾选状态
     *
     * @param providerId 供应商id
     */
    public void resetMonthPayViewCheckStatusByProviderId(int providerId) {
        // Flips the checkbox of every view with this provider id, not only the first one.
        for (YCGConfirmorderProviderDrugItemLayout layout : viewList) {
            if (layout.getProviderId() == providerId) {
                layout.getMonthPayCb().setChecked(!layout.getMonthPayCb().isChecked());
            }
        }
    }

    /**
     * The listener is stored for views built later and also pushed to the views that already
     * exist.
     */
    public void setCouponSelectListener(CouponSelectListener couponSelectListener) {
        this.couponSelectListener = couponSelectListener;
        for (YCGConfirmorderProviderDrugItemLayout layout : viewList) {
            layout.setSelectCouponListener(this.couponSelectListener);
        }
    }

    public void setDrugListListener(OnDrugListClickListener drugListListener) {
        this.drugListListener = drugListListener;
    }

    /**
     * Like setCouponSelectListener, this updates both the stored listener and the existing views.
     */
    public void setMonthPayListener(OnMonthPaySelectionListener _monthPayListener) {
        this._monthPayListener = _monthPayListener;
        for (YCGConfirmorderProviderDrugItemLayout layout : viewList) {
            layout.setOnMonthPaySelectionListener(_monthPayListener);
        }
    }

    public void setQualificationListener(OnGetQualificationListener qualificationListener) {
        this.qualificationListener = qualificationListener;
    }

    public void setRemarkListener(OnRemarkChangeListener remarkListener) {
        this.remarkListener = remarkListener;
    }

    /**
     * Opens coupon selection only on the first view that has an available coupon left unselected.
     */
    public void startSelectCoupon() {
        for (YCGConfirmorderProviderDrugItemLayout layout : viewList) {
            if (layout.isUnselectAvailableCoupon()) {
                layout.startSelectCoupon();
                break;
            }
        }
    }

}
