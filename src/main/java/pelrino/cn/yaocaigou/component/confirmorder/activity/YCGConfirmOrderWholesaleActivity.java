/*
 * Runs the wholesale confirm-order screen. It loads pre-submit preference data for the cart's
 * wholesale items, fills the coupon, balance, delivery and cashback views, and keeps the shown
 * totals in step with the user's choices. wholesaleFactory holds the shared price and request
 * state: each coupon or month-pay change writes into it, then updateViewWithPrice copies the
 * selections into the payment request, recalculates and pushes the new amounts to the submit
 * button and payment panel. Toggling month pay re-queries platform and variety coupons in
 * parallel, and flags decide which failure unchecks the provider and when the loading dialog
 * closes. Submitting checks address and identity for global orders, may warn about unused coupons,
 * then calls gotoPay.
 */
package pelrino.cn.yaocaigou.component.confirmorder.activity;

import android.content.Intent;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;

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
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.component.cashbackpay.YCGStoreCashBackPayManager;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderBaseDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderCashBackDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderDMFactory;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderWholesaleDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnMonthPaySelectionListener;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3ReqModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyCouponDrugInfo;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.net.YCGConfirmWebHelper;
import pelrino.cn.yaocaigou.component.confirmorder.widget.FreightDialog;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGConfirmorderWholesaleLayout;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGDeliveryUserinfoLayout;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.widgets.PayConfirmDialog;

/**
 * 确认订单页相关内容的消息处理
 */
public class YCGConfirmOrderWholesaleActivity extends YCGBaseConfirmOrderActivity {

    /**
     * Holds the last text built by setPlatformCouponDesc, which is also set on the total price
     * description view.
     */
    public String totalPriceStr = "";
    /**
     * Shared price and request state for this screen; getDataFactory sets it first, and the
     * loadPreference success callback replaces it with the manager the factory singleton returns.
     */
    public YCGConfirmOrderWholesaleDataManager wholesaleFactory;
    /**
     * Provider-level section (provider coupons, month pay, remarks, drug lists). initView creates
     * it, and loadPreference success re-adds it to its container after each reload.
     */
    public YCGConfirmorderWholesaleLayout _llWholesaleInfo;
    /**
     * Read by both coupon re-query callbacks; while true, a successful reply is not applied to the
     * views, though the reset flags are still cleared.
     */
    public boolean isLoadingCancel;
    /**
     * Set true when month pay is toggled and back to false when the variety coupon reply arrives;
     * while true, a loadPreference success leaves the loading dialog open.
     */
    public boolean updateCoupon = false; // 是否通过月结取消来更新优惠券
    public boolean hasResetMonthPayFromVC = false; // 从获取vc返回的接口判断,月结优惠券是否已经重置过. 避免重复提示
    public boolean hasMonthPayReset = false; // 从获取pc返回中,判断月结优惠券是否已经重置过. 避免重复提示

    /**
     * Each call builds a new wholesale data manager and also keeps it in wholesaleFactory, so the
     * base class and this class start from the same instance.
     */
    @Override
    public YCGConfirmOrderBaseDataManager getDataFactory() {
        wholesaleFactory = new YCGConfirmOrderWholesaleDataManager();
        return wholesaleFactory;
    }

    @Override
    public void getIntentData() {
    }

    /**
     * Fetches the preference data for the current cart and redraws the whole screen from it;
     * reLoadDeliveryUserinfo and the retry views also call it.
     */
    @Override
    public void loadPreference() {

        LoadPreferenceBSV3ReqModel reqModel = new LoadPreferenceBSV3ReqModel();
        // The request gets one Wholesale entry per item from getOrderListWithoutSale, holding its
        // wholesaleId and drugAmount.
        for (CartInfoModel model : CartHelper.getOrderListWithoutSale()) {
            LoadPreferenceBSV3ReqModel.Wholesale wholesale = new LoadPreferenceBSV3ReqModel.Wholesale();
            wholesale.wholesaleId = model.wholesaleId;
            wholesale.amount = model.drugAmount;
            reqModel.wholesales.add(wholesale);
        }

        // The dialog has a 30000 ms timeout that does nothing on expiry, while a user cancel
        // closes the screen.
        LoadingDialogManager.mInstance.showLoadingDialog(this, 30000L, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onTimeout() {

            }
        });
        YCGConfirmWebHelper.loadPreferenceBeforeSubmitV3(reqModel, new IModelResultListener<LoadPreferenceBSV3NetModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String infoMessage, LoadPreferenceBSV3NetModel loadPreferenceModel, List<LoadPreferenceBSV3NetModel> result, String forwardClass, String forwardPage) {
                // The model must be stored in the factory singleton before getDataManager, so the
                // returned manager works on this reply.
                YCGConfirmOrderDMFactory.mInstance.setData(loadPreferenceModel);
                // The old manager is passed in and the result is cast, so later price calls in
                // this callback read the data just stored.
                wholesaleFactory = (YCGConfirmOrderWholesaleDataManager) YCGConfirmOrderDMFactory.mInstance.getDataManager(0, wholesaleFactory);
                isGloabal = loadPreferenceModel.isGlobal;
                _llWholesaleInfo.setPreferenceData(loadPreferenceModel);
                viewHolder.llWholeSaleInfo.removeAllViews();
                viewHolder.llWholeSaleInfo.addView(_llWholesaleInfo);

                //如果钱是0，则平台优惠券的随手送优惠券不显示
                if (DecimalUtil.isEltZero(wholesaleFactory.getTotalPrice()
                        - wholesaleFactory.getUnneedPayAmountWithoutBalance())) {
                    // Clearing the best coupon makes the base price below use an empty CouponItem.
                    // Example: total 50 with 50 that needs no payment leaves 0, so no coupon is
                    // suggested.
                    loadPreferenceModel.qc.bestCoupon = null;
                }

                //TODO 此处需要考虑下单明细恰巧是优惠券商品怎么计算总价问题
                double wholeCouponBasePrice = wholesaleFactory.getWholeCouponBasePrice(loadPreferenceModel.qc.bestCoupon != null ? loadPreferenceModel.qc.bestCoupon : new CouponItem());
                viewHolder.totalPriceDesc.setVisibility(View.GONE);
                // The platform group is empty only if both its available and unavailable lists are
                // empty; the variety group only if all four lists are empty.
                boolean noAvailableCoupons = CollectionUtil.isListEmpty(loadPreferenceModel.qc.availableCoupons) && CollectionUtil.isListEmpty(loadPreferenceModel.qc.unavailableCoupons);
                boolean noVarietyCoupons = CollectionUtil.isListEmpty(loadPreferenceModel.voc.otherAvailableCoupons)
                        && CollectionUtil.isListEmpty(loadPreferenceModel.voc.systemAdviceCoupons)
                        && CollectionUtil.isListEmpty(loadPreferenceModel.voc.notToMinPayCoupons)
                        && CollectionUtil.isListEmpty(loadPreferenceModel.voc.noneWholesaleDrugCoupons);
                // The total price line hides when either group is empty, but the divider below
                // hides only when both are.
                if (noAvailableCoupons || noVarietyCoupons) {
                    viewHolder.totalPriceBline.setVisibility(View.GONE);
                }
                if (noAvailableCoupons && noVarietyCoupons) {
                    viewHolder.vLine.setVisibility(View.GONE);
                }
                viewHolder.llYCGCoupon.setPlatformCouponInfo(CouponFactory.qcToPlatformCoupon(loadPreferenceModel.qc), wholeCouponBasePrice, loadPreferenceModel.providerOrderInfoInModels);
                viewHolder.llYCGVarietyCoupon.setVarietyCouponInfo(loadPreferenceModel.voc, loadPreferenceModel.orderDrugInfoInList);
                viewHolder.llBalance.setBalance(loadPreferenceModel.balance);
                updateViewWithPrice();
                viewHolder.llYCGDeliveryUserinfo.setWholesalePosition(wholesaleFactory.getWholesalePosition());
                viewHolder.llYCGDeliveryUserinfo.setTakeOverInfo(loadPreferenceModel.takeoverinfo, isGloabal, loadPreferenceModel.isAllGlobal);
                setInvoiceInfo(loadPreferenceModel.hasInVoiceInfoEnter, loadPreferenceModel.isSetInvoiceInfo, loadPreferenceModel.invocieInfoMessage);
                viewHolder.mainScroller.setVisibility(View.VISIBLE);
                // When month pay started this reload, the variety coupon reply closes the dialog
                // instead, so it stays up until both coupon queries finish.
                if (!updateCoupon)//如果是通过月结来更新优惠券信息，则在获取vc成功后取消加载框
                {
                    LoadingDialogManager.mInstance.dismissDialog();
                }
                // The store cashback row shows only when the server returned at least one provider
                // cashback entry.
                if (loadPreferenceModel.providerCashBackPayList.isEmpty()) {
                    viewHolder.mYCGStoreCashBackPayLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.mYCGStoreCashBackPayLayout.setVisibility(View.VISIBLE);
                    viewHolder.mYCGStoreCashBackPayLayout.setStoreCashBackPay(getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(wholesaleFactory.getCashBackPayAmount()));
                }

                //最下显示（返利金额）
                if (wholesaleFactory.getCashBackAmount() > 0) {
                    // A positive cashback amount shows the tip above the submit bar and hides the
                    // bottom line; zero or less does the reverse. updateViewWithPrice repeats this
                    // check after each price change.
                    viewHolder.mCashBackMessageTipsContainer.setVisibility(View.VISIBLE);
                    viewHolder.buttomline.setVisibility(View.GONE);
                    viewHolder.mTvCashBackBalance.setText(StringUtils.newBuilder("订单确认收货后，可得商家返利余额").append(DecimalUtil.formatMoney(wholesaleFactory.getCashBackAmount())).append("元").toString());
                } else {
                    viewHolder.mCashBackMessageTipsContainer.setVisibility(View.GONE);
                    viewHolder.buttomline.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errorStr) {
                showToast(errorStr);
                // Failure keeps the screen on a retry view whose click calls loadPreference again;
                // onFail below does the same with the server's message.
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPreference();
                    }
                });
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String failCode, String failContent, String forwardClass) {
                showToast(failContent);
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPreference();
                    }
                });
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }


    /**
     * Order matters: the selected coupon ids go into the request first, then the three discounts
     * (provider, platform, variety) are set on the wholesale manager, then the platform discount
     * goes to the cashback manager, and only after notifyValueUpdates are the payable, total,
     * balance, month-pay, freight and cashback amounts read back into the button and payment
     * panel.
     */
    @Override
    public void updateViewWithPrice() {

        //设置选中的优惠券信息
        setSelectCoupon();

        //更新本地价格
        wholesaleFactory.setCouponDiscount(_llWholesaleInfo.getSelCouponPrice(), viewHolder.llYCGCoupon.getCouponDiscount(), viewHolder.llYCGVarietyCoupon.getCouponDiscount());

        //更新平台优惠券价格显示
        ((YCGConfirmOrderCashBackDataManager) YCGConfirmOrderDMFactory.mInstance.
                getDataManager(3, null))
                .setPlatformDiscount(viewHolder.llYCGCoupon.getCouponDiscount());

        //统一更新数据价格
        YCGConfirmOrderDMFactory.mInstance.notifyValueUpdates();

        //支付按钮
        viewHolder.llYCGConfirmSubmit.setTopayMoney(wholesaleFactory.getNeedPayAmount());

        //支付面板
        viewHolder.llConfirmOrderPaymentPanel.setTotalPrice(wholesaleFactory.getTotalPrice());
        // Discount, balance, reduce amount, month pay, freight and cashback all come from the
        // manager after notifyValueUpdates, so the panel shows one consistent set of amounts.
        viewHolder.llConfirmOrderPaymentPanel.setCouponPrice(wholesaleFactory.getCouponDiscount());
        viewHolder.llConfirmOrderPaymentPanel.setUseBalance(wholesaleFactory.getUseBalance());
        viewHolder.llConfirmOrderPaymentPanel.setReducePrice(wholesaleFactory.getDataSourceModel().totalSubPay);
        viewHolder.llConfirmOrderPaymentPanel.setMonthPay(wholesaleFactory.getTotalMonthPay());
        viewHolder.llConfirmOrderPaymentPanel.setTotalFreight(wholesaleFactory.getTotalFreight());
        viewHolder.llConfirmOrderPaymentPanel.setCashBackPay(wholesaleFactory.getCashBackPayAmount());

        //下方进店返利现金支付显示
        viewHolder.mYCGStoreCashBackPayLayout.setStoreCashBackPay(getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(wholesaleFactory.getCashBackPayAmount()));

        //支付按钮上的返利金额显示
        if (wholesaleFactory.getCashBackAmount() > 0) {
            // Same cashback tip rule as after loadPreference, evaluated again because coupon and
            // cashback choices change the amount.
            viewHolder.mCashBackMessageTipsContainer.setVisibility(View.VISIBLE);
            viewHolder.buttomline.setVisibility(View.GONE);
            viewHolder.mTvCashBackBalance.setText(StringUtils.newBuilder("订单确认收货后，可得商家返利余额").append(DecimalUtil.formatMoney(wholesaleFactory.getCashBackAmount())).append("元").toString());
        } else {
            viewHolder.mCashBackMessageTipsContainer.setVisibility(View.GONE);
            viewHolder.buttomline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True if any of the three coupon sections reports an available coupon the user has not
     * selected.
     */
    private boolean isUnselectAvailableCoupon() {
        return _llWholesaleInfo.isUnselectAvailableCoupon()
                || viewHolder.llYCGCoupon.isUnselectAvailableCoupon()
                || viewHolder.llYCGVarietyCoupon.isUnselectAvailableCoupon();
    }

    /**
     * The order pay parameters from the preference reply are copied onto the payment request
     * before the base class runs its payment flow.
     */
    @Override
    public void gotoPay() {
        dataFactory.getPaymentIdReqModel().orderPayParams = wholesaleFactory.getDataSourceModel().orderPayParams;
        super.gotoPay();
    }

    /**
     * 是否进行线上付款的关键
     */
    private void noGlobalPay() {
        // With an unselected available coupon, a confirm dialog asks first: a true result opens
        // coupon selection instead of paying, a false result pays as is.
        if (isUnselectAvailableCoupon()) {
            PayConfirmDialog dialog = new PayConfirmDialog(YCGConfirmOrderWholesaleActivity.this, new PayConfirmDialog.CallbackListener() {
                @Override
                public void onResult(boolean isPay) {
                    if (isPay) {
                        startSelectCoupon();
                    } else {
                        gotoPay();
                    }
                }
            });
            dialog.show();

        } else {
            gotoPay();
        }
    }

    @Override
    public LoadPreferenceBSV3NetModel.TakeOverInfo getTakeOverInfo() {
        return wholesaleFactory.getTakeOverInfo();
    }

    /**
     * 设置可参与平台优惠总额的描述
     */
    private void setPlatformCouponDesc(double fullCut) {
        // Negative amounts are clamped, so -5 is shown as the formatted value of 0.
        if (fullCut < 0) {
            fullCut = 0;
        }
        totalPriceStr = StringUtils.newBuilder("可参与平台优惠总额").
                append(DecimalUtil.formatMoney(fullCut)).append("元（仅现结和非立减金额参与全场优惠）").toString();
        viewHolder.totalPriceDesc.setText(totalPriceStr);

    }

    /**
     * Only one selector opens, checked in order: provider coupons, then platform coupons, then
     * variety coupons.
     */
    public void startSelectCoupon() {
        // The provider section gets first turn, matching the order isUnselectAvailableCoupon
        // checks.
        if (_llWholesaleInfo.isUnselectAvailableCoupon()) {
            _llWholesaleInfo.startSelectCoupon();
        } else if (viewHolder
                .llYCGCoupon.isUnselectAvailableCoupon()) {
            viewHolder.llYCGCoupon.startSelectCoupon();
        } else if (viewHolder.llYCGVarietyCoupon.isUnselectAvailableCoupon()) {
            viewHolder.llYCGVarietyCoupon.startSelectCoupon();
        }
    }

    /**
     * Writes the current coupon selections into the payment request; submit, the drug list action
     * and every price refresh call it.
     */
    private void setSelectCoupon() {
        //设置传递给服务的参数
        YCGGetPaymentIdReqModel reqModel = wholesaleFactory.getPaymentIdReqModel();
        // Each provider order item gets the provider coupon chosen for it. providerId is a String
        // parsed with Integer.valueOf, so a non-numeric id throws NumberFormatException.
        for (YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem item : reqModel.providerWholeSaleOrderList) {
            item.providerCouponId = _llWholesaleInfo.getSelCouponid(Integer.valueOf(item.providerId));
        }

        //如果总价比供货商优惠后商品总价少，表示是特价商品，所有的优惠券都不能使用
        double selCouponPrice = _llWholesaleInfo.getSelCouponPrice();
        // Platform coupon ids are written only when the total exceeds the provider coupon
        // discount; e.g. total 100 with provider discount 100 skips them, so the request keeps
        // whatever list it held before.
        if (DecimalUtil.isAGtB(wholesaleFactory.getTotalPrice(),
                selCouponPrice)) {
            reqModel.couponIdList = viewHolder
                    .llYCGCoupon.getSelCouponIds();
        }

        //特价商品不能使用VC
        if (DecimalUtil.isAGtB(wholesaleFactory.getTotalPrice(),
                viewHolder
                        .llYCGCoupon.getCouponDiscount()
                        + selCouponPrice)) {
            // Variety coupon ids need the total to exceed provider plus platform discount; e.g.
            // total 100, provider 20, platform 30 gives 100 > 50, so they are sent.
            reqModel.specialCouponIdList = viewHolder
                    .llYCGVarietyCoupon.getSelCouponIds();
        }
        // Balance is turned off only when there is no freight and nothing is left to pay after
        // unneeded amounts.
        if (wholesaleFactory.getTotalFreight() <= 0 &&
                DecimalUtil.isEltZero(wholesaleFactory.getTotalPrice()
                        - wholesaleFactory.getUnneedPayAmountWithoutBalance())) {
            // Balance would have nothing to cover in this case.
            reqModel.isUseBalance = false;
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The wholesale screen always shows the payment panel.
        viewHolder.llConfirmOrderPaymentPanel.setVisibility(View.VISIBLE);
        viewHolder.llConfirmOrderPaymentPanel.setTotalFreightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built before the provider check, so when there are no providers
                // the click simply returns without showing it.
                FreightDialog dialog = new FreightDialog(YCGConfirmOrderWholesaleActivity.this);
                if (wholesaleFactory.getDataSourceModel().providers == null || wholesaleFactory.getDataSourceModel().providers.size() == 0) {
                    return;
                }
                // Delivery messages are gathered from every shop item of every provider in order;
                // items with a null message list are skipped.
                List<String> rruleList = new ArrayList<>();
                for (int i = 0; i < wholesaleFactory.getDataSourceModel().providers.size(); i++) {
                    for (LoadPreferenceBSV3NetModel.ProviderItem item : wholesaleFactory.getDataSourceModel().providers.get(i).dianList) {
                        if (item.deliveryMsgList != null) {
                            rruleList.addAll(item.deliveryMsgList);
                        }
                    }
                }
                dialog.setScrollContent(rruleList);
                dialog.show();

            }
        });
        // Created here because initListener and the loadPreference callback use this layout, so it
        // must exist before they run.
        _llWholesaleInfo = new YCGConfirmorderWholesaleLayout(this);


    }

    @Override
    public void initListener() {
        super.initListener();
        // The bottom bar hides while the soft keyboard shows; when it closes, the bar returns and
        // focus is cleared. Any exception here is caught and dropped.
        viewHolder.confirmOrder_layout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {

                try {
                    if (KeyboardRelativeLayout.KeyboardStatus.SHOW.equals(status)) {
                        viewHolder.llButtomContainer.setVisibility(View.GONE);
                    } else {
                        viewHolder.llButtomContainer.setVisibility(View.VISIBLE);
                        viewHolder.confirmOrder_layout.clearFocus();
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
        // Submit flow: refresh the request's coupon ids, run extra checks for global orders, then
        // go to the coupon prompt and payment.
        viewHolder.llYCGConfirmSubmit.setSubmitListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectCoupon();

                // Global orders need an address and saved identity info before paying; the first
                // missing one shows a dialog and stops the submit.
                if (isGloabal) {
                    if (!viewHolder.llYCGDeliveryUserinfo.hasAddress) {
                        showDialog("请先填写收货地址");
                        return;
                    }
                    if (!viewHolder.llYCGDeliveryUserinfo.isUserInfoSaved()) {
                        showDialog("请先登记身份证信息");
                        return;
                    }
                    // If the identity form is still in edit mode, the submit waits for it to save:
                    // a one-off save listener is registered and the edit toggle is clicked to
                    // trigger the save.
                    if (viewHolder.llYCGDeliveryUserinfo.viewHolder.tv_edit.isChecked()) { //弹框保持
                        viewHolder.llYCGDeliveryUserinfo.setOnSaveListener(new YCGDeliveryUserinfoLayout.OnSaveListener() {
                            @Override
                            public void onResult(boolean isSuccess, String errMsg) {
                                // Only a successful save stores the identity and pays; this path
                                // calls gotoPay directly and skips the unused-coupon prompt.
                                if (isSuccess) {
                                    wholesaleFactory.setIdentityInfo(new YCGGetPaymentIdReqModel.IdentityInfo(viewHolder.llYCGDeliveryUserinfo.getGlogoUsername(),
                                            viewHolder.llYCGDeliveryUserinfo.getGlogoUserId()));
                                    gotoPay();
                                }
                                // The listener is removed after any result, so later saves do not
                                // start a payment.
                                viewHolder.llYCGDeliveryUserinfo.setOnSaveListener(null);
                            }
                        });
                        viewHolder.llYCGDeliveryUserinfo.viewHolder.tv_edit.performClick();
                        return;
                    }

                    // Identity already saved: the name and id are copied into the request before
                    // the shared payment path.
                    wholesaleFactory.setIdentityInfo(new YCGGetPaymentIdReqModel.IdentityInfo(viewHolder.llYCGDeliveryUserinfo.getGlogoUsername(),
                            viewHolder.llYCGDeliveryUserinfo.getGlogoUserId()));

                }
                // Non-global orders come straight here without address or identity checks.
                noGlobalPay();
            }
        });

        // A provider coupon choice updates the provider's coupon in the manager, then recalculates
        // all shown prices.
        _llWholesaleInfo.setCouponSelectListener(new CouponSelectListener() {
            @Override
            public void onResult(CouponResultModel model) {
                wholesaleFactory.updateProviderCoupon(model);
                updateViewWithPrice();
            }
        });
        viewHolder.llYCGCoupon.setCallbackListener(new
                                                           CouponSelectListener() {
                                                               @Override
                                                               public void onResult(CouponResultModel model) {
                                                                   // The first coupon of the result is used, or an
                                                                   // empty CouponItem when the list is empty or its
                                                                   // first entry is null, to recalculate the platform
                                                                   // coupon base price before refreshing prices.
                                                                   CouponItem couponItem = new CouponItem();
                                                                   if (!CollectionUtil.isCollectionEmpty(model.couponList)) {
                                                                       CouponItem localItem = model.couponList.get(0);
                                                                       if (localItem != null) {
                                                                           couponItem = localItem;
                                                                       }
                                                                   }
                                                                   double wholeCouponBasePrice = wholesaleFactory.getWholeCouponBasePrice(couponItem);
                                                                   viewHolder.llYCGCoupon.updateBasePrice(wholeCouponBasePrice);
                                                                   updateViewWithPrice();
                                                               }
                                                           }

        );
        // Variety coupon changes need only a price refresh; the discount is read in
        // updateViewWithPrice.
        viewHolder.llYCGVarietyCoupon.setCallbackListener(new CouponSelectListener() {
            @Override
            public void onResult(CouponResultModel model) {
                updateViewWithPrice();
            }
        });
        // A month-pay toggle for one provider updates that provider's order items, resets month
        // pay in the manager, and re-queries both coupon types, since the payable amount has
        // changed.
        _llWholesaleInfo.setMonthPayListener(new OnMonthPaySelectionListener() {

            @Override
            public void onMonthPaySelected(double monthPayPrice,
                                           double originalPrice, boolean isUseMonthPay, int providerId, double providerDeliverFee) {
                // A loading view is shown only if no dialog is already up; updateCoupon keeps the
                // loadPreference success from dismissing it early.
                if (!LoadingDialogManager.mInstance.isShowing()) {
                    showLoadingView();
                }
                updateCoupon = true;
                // Only items whose providerId string equals the given int id are updated; others
                // keep their month-pay settings.
                for (YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem item : wholesaleFactory.getPaymentIdReqModel().providerWholeSaleOrderList) {
                    if (item.providerId.equals(String.valueOf(providerId))) {
                        item.isUseMonthPay = isUseMonthPay;
                        item.monthPayPrice = monthPayPrice;
                        item.originalPrice = originalPrice;
                        item.providerDeliverFee = providerDeliverFee;
                    }
                }
                wholesaleFactory.resetMonthPay();

                // The two coupon request lists are built on background threads, and each network
                // call is started back on the UI thread through runOnUiThread; the two requests
                // may finish in either order.
                new Thread(() -> {
                    final List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> couponProviderOrderInfo = wholesaleFactory.getCouponProviderOrderInfo();
                    runOnUiThread(() -> updatePlatformCoupon(couponProviderOrderInfo, providerId));
                }).start();

                new Thread(() -> {
                    final List<VarietyCouponDrugInfo> vcList = wholesaleFactory.getCouponDrugInfo();
                    runOnUiThread(() -> updateVarietyCoupon(vcList, providerId));
                }).start();

            }
        });
        // Remarks and qualifications go straight into the manager and are not shown in the price
        // views.
        _llWholesaleInfo.setRemarkListener((list, remark) -> wholesaleFactory.setProviderRemark(list, remark));

        _llWholesaleInfo.setQualificationListener(model -> wholesaleFactory.setProviderQualification(model));

        _llWholesaleInfo.setDrugListListener(item -> {
            // Coupon ids and order pay params are refreshed first, so the drug list screen gets
            // the current request state.
            setSelectCoupon();
            dataFactory.getPaymentIdReqModel().orderPayParams = wholesaleFactory.getDataSourceModel().orderPayParams;
            Intent intent = new Intent(YCGConfirmOrderWholesaleActivity.this, YaocaigouMedicineListActivity.class);
            intent.putExtra("wholesale_info", item);
            // PAGE_MODEL carries a reduced model holding only the provider list.
            intent.putExtra("PAGE_MODEL", simplifyModel());
            List<YCGGetPaymentIdReqModel.IsCashBackPay> list = new ArrayList<>();
            if (null != wholesaleFactory.getDataSourceModel().providerCashBackPayList) {
                for (int i = 0; i < wholesaleFactory.getDataSourceModel().providerCashBackPayList.size(); i++) {
                    LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel tt = wholesaleFactory.getDataSourceModel().providerCashBackPayList.get(i);
                    if (null != tt) {
                        YCGGetPaymentIdReqModel.IsCashBackPay tmp = new YCGGetPaymentIdReqModel.IsCashBackPay();
                        tmp.providerId = tt.providerId;
                        // A provider may use cashback balance (1) only if it is both usable and
                        // selected; otherwise 0. Null entries are skipped and a null source list
                        // gives an empty list.
                        if (tt.isCanUse && tt.isSelected) {
                            tmp.canUseCashBackBalance = 1;
                        } else {
                            tmp.canUseCashBackBalance = 0;
                        }

                        list.add(tmp);
                    }
                }
            }

            // The rebuilt cashback list replaces the one on the request before the request is
            // passed to the drug list screen as req_model.
            wholesaleFactory.getPaymentIdReqModel().providerCashBackPayList = list;
            intent.putExtra("req_model", wholesaleFactory.getPaymentIdReqModel());
            startActivity(intent);
        });

        // The cashback pay row opens provider cashback selection through
        // YCGStoreCashBackPayManager.
        viewHolder.mYCGStoreCashBackPayLayout.setOnClickListener(v -> YCGStoreCashBackPayManager.enterProviderCashBackPay(this));

        /**
         * 返利问号Listener
         */
        viewHolder.mIvCashBackAskHelp.setOnClickListener(v -> {
            // The help dialog shows the cashTips text from the preference reply, with a single
            // button that closes it.
            UniversalDialogV2 cashbackdv = new UniversalDialogV2(YCGConfirmOrderWholesaleActivity.this);
            cashbackdv.setTitleVisible(false);
            cashbackdv.setContentText(wholesaleFactory.getDataSourceModel().cashBackTips);
            cashbackdv.addButton("我知道了", 2, v1 -> cashbackdv.dismiss());
            cashbackdv.show();
        });
    }

    /**
     * 月结标记取消之后，更新平台优惠券
     */
    private void updatePlatformCoupon(List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> couponProviderOrderInfo, final int providerId) {

        // Uses the provider order info computed after the month-pay change. On success, the
        // platform coupon base price is recalculated from the suggested coupon, or from an empty
        // CouponItem when there is none.
        YCGConfirmWebHelper.getPlatformOptimalCouponsInfo(couponProviderOrderInfo, new IModelResultListener<PlatformOptimalCoupons>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String infoMessage, PlatformOptimalCoupons result, List<PlatformOptimalCoupons> resultList, String forwardClass, String forwardPage) {
                if (!isLoadingCancel) {
                    double wholeCouponBasePrice = wholesaleFactory.getWholeCouponBasePrice(result.systemAdviceCoupon != null ? result.systemAdviceCoupon : new CouponItem());
                    viewHolder.llYCGCoupon.setPlatformCouponInfo(result, wholeCouponBasePrice, couponProviderOrderInfo);
                    updateViewWithPrice();
                }
                // Clearing the flag on success lets a later failure of this query uncheck month
                // pay again.
                hasMonthPayReset = false; // 获取优惠券成功之后再重置标记
            }

            @Override
            public void onError(String errorStr) {
                // The current flag values are passed before this call sets its own flag, so the
                // first of the two queries to fail unchecks the provider, and the second, seeing
                // the flag set, does not.
                resetMonthPay(providerId, hasMonthPayReset, hasResetMonthPayFromVC);
                hasMonthPayReset = true;
            }

            @Override
            public void onFail(String failCode, String failContent, String forwardClass) {
                showToast(failContent);
                resetMonthPay(providerId, hasMonthPayReset, hasResetMonthPayFromVC);
                hasMonthPayReset = true;
            }
        });
    }

    /**
     * 月结标记取消后，获取vc数据
     */

    private void updateVarietyCoupon(List<VarietyCouponDrugInfo> vcList, final int providerId) {
        // Variety coupon re-query after a month-pay change; its success also closes the loading
        // dialog.
        YCGConfirmWebHelper.getVarietyOptimalCouponsInfo(vcList, new IModelResultListener<VarietyOptimalCoupons>() {

            @Override
            public void onSuccess(String infoMessage, VarietyOptimalCoupons result, List<VarietyOptimalCoupons> resultList, String forwardClass, String forwardPage) {
                if (!isLoadingCancel) {
                    viewHolder.llYCGVarietyCoupon.setVarietyCouponInfo(result, vcList);
                    updateViewWithPrice();
                }
                hasResetMonthPayFromVC = false; // 获取优惠券之后再重置标记
                // The dialog closes here, not after the platform query, so it stays until the
                // variety coupons are in.
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onError(String errorStr) {
                logMsg(errorStr);
                // Error is only logged; onFail also shows a toast. Both take the same shared reset
                // path.
                resetMonthPay(providerId, hasMonthPayReset, hasResetMonthPayFromVC);
                hasResetMonthPayFromVC = true;
            }

            @Override
            public void onFail(String failCode, String failContent, String forwardClass) {
                showToast(failContent);
                resetMonthPay(providerId, hasMonthPayReset, hasResetMonthPayFromVC);
                hasResetMonthPayFromVC = true;
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                // updateCoupon clears when any reply arrives, before success or failure handling,
                // so a later preference reload can close its own dialog.
                updateCoupon = false;
                return true;
            }
        });
    }

    /**
     * 重置月结，取消加载框
     */
    private void resetMonthPay(final int providerId, boolean hasMPayReset, boolean hasMPayResetFromVC) {

        // Example: both queries fail with both flags false; the first failure unchecks the
        // provider and sets its flag, and the second sees one flag true and only closes the
        // dialog.
        if (!hasMPayReset && !hasMPayResetFromVC)
        // 仅在两个接口都未重置过时生效，避免重复提示
        {
            _llWholesaleInfo.resetMonthPayViewCheckStatusByProviderId(providerId);// 接口出错，将该商家的月结取消
        }

        // Runs every time, so a failed coupon query never leaves the loading dialog open.
        LoadingDialogManager.mInstance.dismissDialog();

    }

    /**
     * Delivery info comes with the preference reply, so the whole screen reloads.
     */
    @Override
    public void reLoadDeliveryUserinfo() {
        loadPreference();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // On RESULT_OK for request 10001 the prices are recalculated; other request codes are
            // left to the base class.
            case 10001:
                if (resultCode == RESULT_OK) {
                    updateViewWithPrice();
                }
                break;
            default:
                break;
        }

    }

    private LoadPreferenceBSV3NetModel simplifyModel() {
    	LoadPreferenceBSV3NetModel newSendNetModel = new LoadPreferenceBSV3NetModel();
    	// The providers from the current reply are added to a new model's provider list; all other
    	// fields stay as a new LoadPreferenceBSV3NetModel sets them.
    	newSendNetModel.providers.addAll(wholesaleFactory.getDataSourceModel().providers);
    	return newSendNetModel;
    }

}
