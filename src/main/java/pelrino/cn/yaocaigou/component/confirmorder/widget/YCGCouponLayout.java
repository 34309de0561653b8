/*
 * Shows a coupon row on the order confirmation screen with a title, a count of usable coupons and
 * the value of the chosen coupons, and opens a coupon picker when tapped. One of three setters
 * feeds it: provider coupon info, platform optimal coupons or per-variety optimal coupons. Each
 * setter then calls defaultSetting to preselect the recommended coupons and refresh the text. A
 * tap runs gotoSelectCoupon, which either opens the picker at once or first refetches platform or
 * variety coupons behind a loading dialog, and the picker's result replaces selectCoupon and is
 * passed on to the caller's listener. Totals are priced against _basePrice, which variety coupons
 * overwrite with the sum of their covered drugs' prices, while cash-back drug entries in a shared
 * data manager are tagged with the variety coupon covering them.
 */
package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.coupon.factory.CouponFactory;
import pelrino.cn.base.coupon.interfaces.CouponSelectListener;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.CouponResultModel;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderCashBackDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderDMFactory;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyCouponDrugInfo;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.YCGCouponInfo;
import pelrino.cn.yaocaigou.component.confirmorder.net.YCGConfirmWebHelper;
import pelrino.cn.yaocaigou.component.coupon.YCGCouponManager;
import pelrino.cn.yaocaigou.model.YCGCouponParamModel;

public class YCGCouponLayout extends LinearLayout {
    /**
     * Set when the user cancels the loading dialog; a later network success then only stores the
     * coupons and clears isLoading instead of opening the picker.
     */
    public boolean isLoadingCancel;
    /**
     * Provider coupon source; when non-null a tap opens the picker without any request, and the
     * picker receives _basePrice as the order price.
     */
    public YCGCouponInfo _couponInfo;
    /**
     * Receives the final selection from the picker; defaultSetting sets it to null when a non-null
     * source has no coupons at all.
     */
    public CouponSelectListener _listener;
    public TextView tvCouponTitle;
    public TextView tvAvailable;
    public TextView tvCouponText;
    //所有的优惠券信息
    public PlatformOptimalCoupons _platformCoupon;
    /**
     * Per-variety coupon source; getCouponDiscount does not cap its total at _basePrice, unlike
     * the other sources.
     */
    public VarietyOptimalCoupons _varietyCoupons;
    //基准价格
    public double _basePrice = 0;

    /**
     * Sent to the picker as providerId; only setCouponInfo assigns it.
     */
    public String _providerId = "";

    /**
     * Read only by setTitle, and only when _couponInfo is set.
     */
    public int _partnerType = 0;

    /**
     * Request body used to refetch platform coupons, and handed to the picker along with them.
     */
    public List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> _providerOrderInfoInModels;
    /**
     * Request body used to refetch variety coupons; setVarietyCouponInfo also copies each entry's
     * total price into _varietyDrugList.
     */
    public List<VarietyCouponDrugInfo> _orderDrugParam;
    //订单内每个品种的商品总价
    public SparseArray<Double> _varietyDrugList = new SparseArray<>();
    //最终选择的优惠券
    public CouponResultModel selectCoupon = new CouponResultModel();
    //加锁,避免快速连续点击多次从而重复进入优惠券页面
    public boolean isLoading = false;

    /**
     * Both constructors build the child views before any setter can run, because defaultSetting
     * and updateCouponView write into them.
     */
    public YCGCouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListener();
    }

    public YCGCouponLayout(Context context) {
        super(context);
        initViews();
        initListener();
    }

    /**
     * Rebuilds the default selection from scratch for each non-null source, checked in the order
     * provider, platform, variety: either the row is hidden and the listener dropped because that
     * source has nothing, or its recommended coupons are added. A later empty source can hide the
     * row even after an earlier source added coupons.
     */
    private void defaultSetting() {
        setTitle();
        selectCoupon.couponList.clear();
        // Visibility is reset first so a row hidden by an earlier call can show again.
        setVisibility(VISIBLE);
        if (_couponInfo != null) {
            if (CollectionUtil.isListEmpty(_couponInfo.availableCoupons) && CollectionUtil.isListEmpty(_couponInfo.unavailableCoupons)) {
                setVisibility(GONE);
                // With the listener removed, picker results are no longer forwarded to the caller.
                setCallbackListener(null);
            } else {
                if (_couponInfo.bestCoupon != null) {
                    selectCoupon.couponList.add(_couponInfo.bestCoupon);
                }
            }
        }

        if (_platformCoupon != null) {
            // A platform source counts as empty only when it has no advice coupon and both lists
            // are empty.
            if (_platformCoupon.systemAdviceCoupon == null
                    && CollectionUtil.isListEmpty(_platformCoupon.otherAvailableCoupons)
                    && CollectionUtil.isListEmpty(_platformCoupon.unavailableCoupons)) {
                setVisibility(GONE);
                setCallbackListener(null);
            } else {
                if (_platformCoupon.systemAdviceCoupon != null) {
                    selectCoupon.couponList.add(_platformCoupon.systemAdviceCoupon);
                }
            }
        }

        if (_varietyCoupons != null) {
            // The unavailable-looking lists count here, so a variety source holding only coupons
            // it cannot apply still keeps the row visible.
            if (CollectionUtil.isListEmpty(_varietyCoupons.systemAdviceCoupons)
                    && CollectionUtil.isListEmpty(_varietyCoupons.noneWholesaleDrugCoupons)
                    && CollectionUtil.isListEmpty(_varietyCoupons.notToMinPayCoupons)
                    && CollectionUtil.isListEmpty(_varietyCoupons.otherAvailableCoupons)) {
                setVisibility(GONE);
                setCallbackListener(null);
            } else {
                /*
                默认选择系统推荐的多张优惠券
                 */
                if (CollectionUtil.isCollectionNotEmpty(_varietyCoupons.systemAdviceCoupons)) {
                    selectCoupon.couponList.addAll(_varietyCoupons.systemAdviceCoupons);
                }
            }
        }
        // Must run after selectCoupon is filled, since the shown value and count come from it.
        updateCouponView();
    }

    /**
     * 获取结算品种价格
     */
    private void getVarietyCouponBasePrice(CouponItem couponItem) {
        _basePrice = 0;
        List<VarietyCouponDrugInfo> cashBacks = ((YCGConfirmOrderCashBackDataManager) YCGConfirmOrderDMFactory.mInstance.getDataManager(3, null)).getProductListCashBackPay();

        for (Integer wholesaleId : couponItem.varietyWholesaleIdList) {
            _basePrice += null == _varietyDrugList.get(wholesaleId) ? 0 : _varietyDrugList.get(wholesaleId);
            if (cashBacks != null) {
                for (VarietyCouponDrugInfo itemCashBack : cashBacks) {
                    if (itemCashBack.wholesaleId != wholesaleId) {
                        continue;
                    }
                    // When several coupons cover the same entry, the one processed last stays
                    // tagged.
                    itemCashBack.varietyCoupon = couponItem;
                }
            }
        }
    }

    private void initLayout() {
        initViews();
        initListener();
    }


    private void initViews() {
        View view = StringUtils.findTextView(this, R.layout.yaocaigou_coupon_layout, this, R.id.tvCouponTitle);
        tvCouponTitle = (TextView) view;
        tvAvailable = (TextView) findViewById(R.id.coupon_one_available);
        tvCouponText = (TextView) findViewById(R.id.yaocaigou_delivery_status_text_hint);
    }

    private void initListener() {
        // The isLoading lock keeps rapid taps from opening more than one picker; it is released on
        // fetch failure, on a cancelled success, or in the picker callback.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止连续点击重复进入优惠券页面
                if (!isLoading) {
                    isLoading = true;
                    gotoSelectCoupon();
                }
            }
        });
    }

    /**
     * 进入优惠券选择页面
     */
    private void gotoSelectCoupon() {
        if (_couponInfo != null) {
            enterCouponSelection();
        } else {
            // Reset so a cancel from an earlier tap does not block this one.
            isLoadingCancel = false;
            LoadingDialogManager.mInstance.showLoadingDialog(getContext(), new LoadingDialogManager.OnCancelListener() {
                @Override
                public void onCancel() {
                    //不取消接口请求,只是阻止弹层的显示
                    isLoadingCancel = true;
                    LoadingDialogManager.mInstance.dismissDialog();
                }

                @Override
                public void onTimeout() {

                }
            });
            if (_platformCoupon != null) {
                //平台优惠券
                YCGConfirmWebHelper.getPlatformOptimalCouponsInfo(_providerOrderInfoInModels, new IModelResultListener<PlatformOptimalCoupons>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String Message, PlatformOptimalCoupons netResultModel, List<PlatformOptimalCoupons> list, String info, String timeStamp) {
                        // The new coupons are stored even after a cancel.
                        _platformCoupon = netResultModel;
                        if (!isLoadingCancel)
                            enterCouponSelection();
                        else
                            isLoading = false;
                    }

                    @Override
                    public void onFail(String message, String info, String timeStamp) {
                        // Releasing the lock and closing the dialog lets the user tap again after
                        // a failed request.
                        isLoading = false;
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onError(String message) {
                        isLoading = false;
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                });
            } else {
                //普通供应商优惠券
                YCGConfirmWebHelper.getVarietyOptimalCouponsInfo(_orderDrugParam, new IModelResultListener<VarietyOptimalCoupons>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String Message, VarietyOptimalCoupons netResultModel, List<VarietyOptimalCoupons> list, String info, String timeStamp) {
                        _varietyCoupons = netResultModel;
                        if (!isLoadingCancel)
                            enterCouponSelection();
                        else
                            isLoading = false;
                    }

                    @Override
                    public void onFail(String message, String info, String timeStamp) {
                        isLoading = false;
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onError(String message) {
                        isLoading = false;
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                });
            }
        }
    }

    /**
     * Only the provider path sends _basePrice as orderPrice; the platform and variety paths send 0
     * along with the request data the picker needs. The current selection is passed keyed by
     * couponId so the picker can show it as chosen.
     */
    private void enterCouponSelection() {
        YCGCouponParamModel model = new YCGCouponParamModel();
        model.orderPrice = _basePrice;
        model.providerId = _providerId;
        if (_couponInfo != null) {
            model.couponInfo = _couponInfo;
        } else if (_platformCoupon != null) {
            model.orderPrice = 0;
            model.platformCoupons = _platformCoupon;
            model.providerOrderInfoInModels = _providerOrderInfoInModels;
        } else {
            model.orderPrice = 0;
            model.varietyCoupons = _varietyCoupons;
            model.orderDrugParam = _orderDrugParam;
        }
        for (CouponItem item : selectCoupon.couponList) {
            model.couponSelect.put(item.couponId, item);
        }

        YCGCouponManager.enterYCGCoupongSelect(getContext(), model, new CouponSelectListener() {
            @Override
            public void onResult(CouponResultModel resultModel) {
                // The whole selection is replaced, and the row is redrawn before the listener
                // runs, so the caller sees totals already refreshed.
                selectCoupon = resultModel;
                updateCouponView();
                if (_listener != null) {
                    _listener.onResult(selectCoupon);
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Later checks override earlier ones, so when several sources are set the variety title wins
     * over platform, and platform over provider.
     */
    private void setTitle() {
        String title = "";

        if (_couponInfo != null) {
            if (_partnerType == 2) {
                title = "";
            } else {
                title = "";
            }
        }

        if (_platformCoupon != null) {
            title = "";
        }

        if (_varietyCoupons != null) {
            title = "";
        }

        tvCouponTitle.setText(title);
    }


    /**
     * Clears every cash-back tag first, so only coupons in the current selection are tagged again
     * by getVarietyCouponBasePrice below. The count hint comes from the last non-null source with
     * a positive count, then is replaced by the selection count when several coupons are chosen.
     */
    private void updateCouponView() {
        List<VarietyCouponDrugInfo> cashBacks = ((YCGConfirmOrderCashBackDataManager) YCGConfirmOrderDMFactory.mInstance.getDataManager(3, null)).getProductListCashBackPay();
        if (cashBacks != null) {
            for (VarietyCouponDrugInfo itemCashBack : cashBacks) {
                itemCashBack.varietyCoupon = null;
            }
        }

        String hintString = "";
        String couponString = "";

        if (_couponInfo != null && _couponInfo.availableCoupons.size() > 0) {
            hintString = _couponInfo.availableCoupons.size() + "";
        }

        if (_platformCoupon != null) {
            // One for the advice coupon plus every coupon in each available group; an advice
            // coupon and groups of 2 and 3 give 6.
            int size = 0;
            if (_platformCoupon.systemAdviceCoupon != null)
                ++size;
            if (!CollectionUtil.isListEmpty(_platformCoupon.otherAvailableCoupons))
                for (PlatformOptimalCoupons.PlatformTypeOrderCoupons item : _platformCoupon.otherAvailableCoupons) {
                    size += item.coupons.size();
                }

            if (size > 0)
                hintString = size + "";
        }

        if (_varietyCoupons != null) {
            // Only advice and other available coupons count, so 2 plus 1 gives 3; the lists
            // defaultSetting also checks are left out here.
            int size = _varietyCoupons.systemAdviceCoupons.size() + _varietyCoupons.otherAvailableCoupons.size();
            if (size > 0)
                hintString = size + "";
        }

        if (!CollectionUtil.isListEmpty(selectCoupon.couponList)) {
            // Here every coupon, whatever its type, first recomputes _basePrice from its covered
            // drugs and is then priced against it; _basePrice keeps the value from the last
            // coupon. Example: values 10 and 5.5 sum to 15.5, shown with decimals, while 10 and 5
            // give a round 15 formatted with the "#" pattern.
            if (selectCoupon.couponList.size() > 1) {
                double price = 0;
                for (CouponItem item : selectCoupon.couponList) {
                    getVarietyCouponBasePrice(item);
                    price += CouponFactory.getCouponPrice(item, _basePrice);
                }
                if (price > 0) {
                    String temp = DecimalUtil.isRoundNumber(price) ? DecimalUtil.formatMoney(price, "#") : DecimalUtil.formatMoney(price);
                    couponString = getContext().getString(R.string.symbol_of_RMB) + temp;
                }
                hintString = StringUtils.newStringBuilder("").append(selectCoupon.couponList.size()).append("").toString();
            } else {
                CouponItem item = selectCoupon.couponList.get(0);
                // Only these two types recompute _basePrice; other single coupons are priced
                // against the value from the setters or updateBasePrice.
                if (item.type == 23 || item.type == 22) {
                    getVarietyCouponBasePrice(item);
                }
                couponString = getCouponStr(item);
                hintString = "";
            }
        }

        tvAvailable.setText(hintString);
        tvCouponText.setText(couponString);
    }

    @NonNull
    private String getCouponStr(CouponItem item) {
        String text = "";
        String couponPrice = getContext().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(item.couponPrice, "#");

        switch (item.type) {
            case 12:
            case 13:
            case 15:
            case 17:
            case 19:
            case 21: {
                String discount = DecimalUtil.formatDiscount(item.discount);
                double dis = CouponFactory.calculateDiscountPrice(item.discount, _basePrice, item.maxCash);
                text = StringUtils.concatToBuilder(discount, "").append(DecimalUtil.getRmbSymbol(getContext())).append(DecimalUtil.formatMoney(dis)).append(")").toString();
                break;
            }
            case 23: {
                double dis = CouponFactory.calculateDiscountPrice(item.discount, _basePrice, item.maxCash);
                String disPrice = DecimalUtil.isRoundNumber(dis) ? DecimalUtil.formatMoney(dis, "#") : DecimalUtil.formatMoney(dis);
                text = getContext().getString(R.string.symbol_of_RMB) + disPrice;
                break;
            }
            default:
                text = couponPrice;
                break;

        }

        return text;
    }

    /**
     * The order price is rounded with roundMoney before storing. No setter clears the fields set
     * by the others, so when several have run, setTitle and enterCouponSelection decide which
     * source wins.
     */
    public void setCouponInfo(YCGCouponInfo couponInfo, String providerId, double orderPrice, int partnerType) {
        _couponInfo = couponInfo;
        _partnerType = partnerType;
        _providerId = providerId;
        _basePrice = DecimalUtil.roundMoney(orderPrice);
        defaultSetting();
    }

    public void setPlatformCouponInfo(PlatformOptimalCoupons couponInfo, double orderPrice, List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> providerOrderInfoInModels) {
        _platformCoupon = couponInfo;
        _basePrice = DecimalUtil.roundMoney(orderPrice);
        _providerOrderInfoInModels = providerOrderInfoInModels;
        defaultSetting();
    }

    /**
     * param must be non-null because it is iterated at once. A repeated wholesaleId keeps the
     * later price, and ids from earlier calls stay in the map; _basePrice is left unchanged here.
     */
    public void setVarietyCouponInfo(VarietyOptimalCoupons couponInfo, List<VarietyCouponDrugInfo> param) {
        this._varietyCoupons = couponInfo;
        _orderDrugParam = param;
        for (VarietyCouponDrugInfo drugInfo : _orderDrugParam) {
            _varietyDrugList.put(drugInfo.wholesaleId, drugInfo.drugTotalPrice);
        }
        defaultSetting();
    }

    public void setCallbackListener(CouponSelectListener selectListener) {
        this._listener = selectListener;
    }

    /**
     * Returns the live object, which the picker callback replaces rather than modifies.
     */
    public CouponResultModel getSelectCoupon() {
        return selectCoupon;
    }

    //是否还有更加优惠的优惠券可以选择
    public boolean isUnselectAvailableCoupon() {
        if (_couponInfo != null && CollectionUtil.isCollectionEmpty(_couponInfo.availableCoupons))
            return false;

        if (_platformCoupon != null && CollectionUtil.isListEmpty(_platformCoupon.otherAvailableCoupons) && _platformCoupon.systemAdviceCoupon == null) {
            return false;
        }

        if (_varietyCoupons != null && CollectionUtil.isCollectionEmpty(_varietyCoupons.systemAdviceCoupons) && CollectionUtil.isCollectionEmpty(_varietyCoupons.otherAvailableCoupons))
            return false;

        if (CollectionUtil.isCollectionEmpty(selectCoupon.couponList)) {
            return true;
        }

        return false;
    }

    /**
     * 获取优惠券优惠的金额
     */
    public double getCouponDiscount() {
        double money = 0;
        if (selectCoupon != null && CollectionUtil.isCollectionNotEmpty(selectCoupon.couponList)) {
            for (CouponItem item : selectCoupon.couponList) {
                if (item.type == 23 || item.type == 22) {
                    getVarietyCouponBasePrice(item);
                }
                money += CouponFactory.getCouponPrice(item, _basePrice);
            }
            ((YCGConfirmOrderCashBackDataManager) YCGConfirmOrderDMFactory.mInstance.getDataManager(3, null)).updateVarietyCouponList(selectCoupon.couponList);
        }
        money = DecimalUtil.roundMoney(money);
        if (_varietyCoupons != null) {
            //品种券不按基准价封顶
            return money;
        } else {
            return Math.min(money, _basePrice);
        }
    }

    /**
     * 获取已选优惠券id列表
     */
    public List<Integer> getSelCouponIds() {
        List<Integer> list = new ArrayList<Integer>();
        if (CollectionUtil.isCollectionNotEmpty(selectCoupon.couponList)) {
            for (CouponItem item : selectCoupon.couponList) {
                int couponId = 0;
                // An id that fails to parse is logged and added as 0, which keeps one entry per
                // selected coupon.
                try {
                    couponId = Integer.valueOf(item.couponId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(couponId);
            }
        }
        return list;
    }

    /**
     * 进入优惠券选择
     */
    public void startSelectCoupon() {
        // Skips the isLoading guard used by taps.
        gotoSelectCoupon();
    }

    /**
     * Stores the price without the rounding the setters apply; during the redraw, selected coupons
     * of type 22 or 23 overwrite it again.
     */
    public void updateBasePrice(double price) {
        _basePrice = price;
        updateCouponView();
    }
}
