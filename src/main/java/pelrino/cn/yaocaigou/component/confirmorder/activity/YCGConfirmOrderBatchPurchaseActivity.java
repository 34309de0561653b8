/*
 * Runs the confirm-order page for one batch-purchase product. It reads the product from the
 * launching intent, loads delivery, invoice, balance and purchase-limit data for the product's
 * wholesale id, and then builds a quantity editor limited by the product and by the loaded stock
 * and allowance. The data manager created in getDataFactory is stored in factory and shared by
 * every step: it receives the product, the loaded preferences, the chosen quantity, remarks,
 * qualifications and identity details. Each successful load also sets isGloabal, which decides
 * whether submitting checks address and identity details before gotoPay.
 */
package pelrino.cn.yaocaigou.component.confirmorder.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;

import java.util.List;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnGetQualificationListener;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderBaseDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderBatchPurchaseDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceForFreeShippingModel;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGConfirmorderLimitsaleLayout;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGDeliveryUserinfoLayout;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

/**
 * @category 集采
 */
public class YCGConfirmOrderBatchPurchaseActivity extends YCGBaseConfirmOrderActivity {

    /**
     * 单产品操作的相关
     */
    public YCGConfirmorderLimitsaleLayout yaocaigouSingleContent;

    /**
     * 最大能采购的数量
     */
    public int maxAmountTobuy = 0;
    /**
     * Set only by getDataFactory, and replaced on each call; it stays null until then, so
     * getDataFactory must run before getIntentData or loadPreference touch it.
     */
    public YCGConfirmOrderBatchPurchaseDataManager factory;

    /**
     * The product comes from the "promoteModel" extra. A missing extra, a wrong type, a null value
     * or a still-null factory all throw inside the try, and every one ends the same way: a "参数异常"
     * toast, a log entry and finish().
     */
    @Override
    public void getIntentData() {

        ProductDetail model;
        try {
            model = (ProductDetail)getIntent().getExtras().get("promoteModel");

            // Turns a null product into an exception so it takes the same toast-and-finish path as
            // the other failures.
            if (model == null)
                throw new YSBException();

            factory.setProductDetail(model);
        } catch (Exception e) {
            Toast.makeText(YCGConfirmOrderBatchPurchaseActivity.this, "参数异常",
                           Toast.LENGTH_SHORT).show();

            LogUtil.LogErr(YCGConfirmOrderBatchPurchaseActivity.class, "",
                           e);
            finish();
        }
    }

    /**
     * 从预览接口获取支付方式和配送方式
     */
    @Override
    public void loadPreference(){

        // 批发的id
        String wholesaleid = factory.getProductDetail().wholesaleid;

        // Cancelling the loading dialog closes the whole page, because nothing can be shown
        // without the preference data. onTimeout does nothing, so the page stays open.
        LoadingDialogManager.mInstance.showLoadingDialog(this, 30000L,
                                                         new LoadingDialogManager.OnCancelListener() {
                                                             @Override
                                                             public void onCancel() {
                                                                 YCGConfirmOrderBatchPurchaseActivity.this.finish();
                                                             }

                                                             @Override
                                                             public void onTimeout() {

                                                             }
                                                         });

        // Every outcome (success, fail or error) dismisses the loading dialog at its end, so no
        // path leaves it showing.
        CaiGouWebHelper.loadPreferenceForFreeShipping(wholesaleid,
                                                      new IModelResultListener<LoadPreferenceForFreeShippingModel>() {
                                                          @Override
                                                          public boolean onGetResultModel(
                                                              NetResultModel resultModel) {
                                                              return true;
                                                          }

                                                          @Override
                                                          public void onSuccess(String otherInfo,
                                                                                LoadPreferenceForFreeShippingModel model,
                                                                                List<LoadPreferenceForFreeShippingModel> dataList,
                                                                                String TAG, String msg) {
                                                              // Stored for the submit handler, which runs the
                                                              // address and identity checks only when this flag is
                                                              // true.
                                                              isGloabal = model.isGlobal;

                                                              // 设置初始化的预约的配送和支付方式
                                                              factory.setLoadPreferenceModel(model);

                                                              // Clears the previous editor first, because a retry
                                                              // or reLoadDeliveryUserinfo runs this callback again
                                                              // and would otherwise stack a second product view.
                                                              viewHolder.llWholeSaleInfo.removeAllViews();

                                                              // 产品信息的展示
                                                              viewHolder.llWholeSaleInfo
                                                                  .addView(createWholeSaleInfoView(factory.getProductDetail()));

                                                              // dataFactory is the base-class reference; it
                                                              // supplies the wholesale position to the delivery
                                                              // layout here.
                                                              viewHolder.llYCGDeliveryUserinfo.setWholesalePosition(dataFactory
                                                                                                                        .getWholesalePosition());

                                                              viewHolder.llYCGDeliveryUserinfo
                                                                  .setTakeOverInfo(model.takeoverinfo, model.isGlobal,
                                                                                   model.isGlobal);

                                                              // Must run after createWholeSaleInfoView, because it
                                                              // writes to yaocaigouSingleContent, which that call
                                                              // has just created. It also replaces the editor's
                                                              // maximum with the stock/allowance limit.
                                                              handleUserinfoWithLimitsale(model,
                                                                                          factory
                                                                                              .getProductDetail());

                                                              // Runs after the limits are applied, so the first
                                                              // price shown uses the final quantity settings.
                                                              updateViewWithPrice();//刷新价钱相关的信息

                                                              // 发票信息
                                                              setInvoiceInfo(model.hasInVoiceInfoEnter, model.isSetInvoiceInfo, model.invocieInfoMessage);

                                                              // 余额信息
                                                              viewHolder.llBalance.setBalance(model.balance);
                                                              // Pre-selects the balance option only when
                                                              // DecimalUtil.isEltZero reports false for the loaded
                                                              // balance. Otherwise the selection is left as the
                                                              // balance view has it, because nothing here turns it
                                                              // off.
                                                              if (!DecimalUtil.isEltZero(model.balance)) {
                                                                  viewHolder.llBalance.setSelectStatus(true);
                                                              }
                                                              //底部信息展示
                                                              viewHolder.mainScroller.setVisibility(View.VISIBLE);
                                                              // The purchase message from the server is shown only
                                                              // once loading has succeeded, together with the
                                                              // scroller that was revealed on the line before.
                                                              viewHolder.tvCompletementHint.setText(model.buyMsg);
                                                              viewHolder.tvCompletementHint.setVisibility(View.VISIBLE);

                                                              LoadingDialogManager.mInstance.dismissDialog();
                                                          }

                                                          @Override
                                                          public void onFail(String errorCode,
                                                                             String errorInfo, String otherInfo) {
                                                              // A business failure shows the server's message,
                                                              // then a failed-loading view whose click handler
                                                              // calls loadPreference again, and that call shows
                                                              // the loading dialog once more.
                                                              showToast(errorInfo);

                                                              showFailedLoading(new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View v) {
                                                                      g.a.a(v, YCGConfirmOrderBatchPurchaseActivity.class);
                                                                      loadPreference();
                                                                      g.a.b(v, YCGConfirmOrderBatchPurchaseActivity.class);
                                                                  }
                                                              });
                                                              LoadingDialogManager.mInstance.dismissDialog();
                                                          }

                                                          @Override
                                                          public void onError(String info) {
                                                              // Transport errors take the same retry path as
                                                              // onFail, with only the toast text differing.
                                                              showToast(info);

                                                              showFailedLoading(new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View v) {
                                                                      g.a.a(v, YCGConfirmOrderBatchPurchaseActivity.class);
                                                                      loadPreference();
                                                                      g.a.b(v, YCGConfirmOrderBatchPurchaseActivity.class);
                                                                  }
                                                              });

                                                              LoadingDialogManager.mInstance.dismissDialog();
                                                          }
                                                      });
    }

    /**
     * Builds the quantity editor and stores it in yaocaigouSingleContent for the keyboard listener
     * and handleUserinfoWithLimitsale. Each call creates a new editor, and the listeners from
     * older editors are not reused.
     */
    private View createWholeSaleInfoView(final ProductDetail promoteModel) {
        yaocaigouSingleContent = new YCGConfirmorderLimitsaleLayout(this,
                                                                    promoteModel);
        // Computed once and captured as final, so the non-"2" checks below always compare against
        // this product-based limit, even after handleUserinfoWithLimitsale lowers the editor's own
        // maximum.
        final int maxNum = YCGConfirmOrderBatchPurchaseDataManager
                .getMaxAmount(promoteModel);

        yaocaigouSingleContent.setMaxNumber(maxNum);

        yaocaigouSingleContent
            .setOnTotalPriceListener(new YCGConfirmorderLimitsaleLayout.onTotalPriceListener() {

                // 焦点变化的回调
                @Override
                public void onFocusChange(boolean hasFocus, String aMaxNumber,
                                          int aNumber, int lastNumber) {
                    // 失去焦点时，检查商品数量
                    if (!hasFocus) {
                        // For activitytype "2", the check reads the maxAmountTobuy field when the
                        // callback fires, so it uses the stock/allowance value set later in
                        // handleUserinfoWithLimitsale. Example: maxAmountTobuy 20 and the user
                        // enters 25, then leaves the field; the toast says 20 plus the product's
                        // unit, and the quantity goes back to lastNumber.
                        if (promoteModel.activitytype.equals("2")) {
                            if (aNumber > maxAmountTobuy) {
                                showToast("您只能采购" + maxAmountTobuy + promoteModel.unit);
                                yaocaigouSingleContent.setNumber(lastNumber); // 重置数量
                            }
                        } else if (aNumber > maxNum) {
                            // Other activity types are limited by maxNum instead. The over-limit
                            // number is undone in the same way, by restoring lastNumber.
                            showToast("该药品每店最多能采购" + maxNum + promoteModel.unit);
                            yaocaigouSingleContent.setNumber(lastNumber);
                        }
                    }

                    // 刷新总价
                    updateViewWithPrice();
                }

                // 销售数量已达到上限时，弹出提示
                @Override
                public void onMaxNumCheck(boolean isMax) {
                    // Uses the same two limits as the focus check, but only shows a message here
                    // and changes no quantity.
                    if (isMax) {
                        if (promoteModel.activitytype.equals("2")) {
                            showToast("您只能采购" + maxAmountTobuy + promoteModel.unit);
                        } else {
                            showToast("该药品每店最多能采购" + maxNum + promoteModel.unit);
                        }
                    }
                }

                //设置总价
                @Override
                public void onTotalPrice(String aTotalPrice, int aNumber) {
                    // The quantity is pushed into factory before the refresh, so
                    // updateViewWithPrice computes from the factory's count. The aTotalPrice
                    // string passed in is not read here.
                    factory.updateTotalNum(aNumber);
                    updateViewWithPrice();
                }
            });
        // Remarks and qualifications picked in the editor are forwarded directly to factory for
        // the order request.
        yaocaigouSingleContent.setRemarkListener((list, aRemark) -> factory.setProviderRemark(list, aRemark));
        yaocaigouSingleContent.setQualificationListener(new OnGetQualificationListener() {
            @Override
            public void onGetQualification(
                QualificationResultModel aQualificationResultListModel) {
                factory.setProviderQualification(aQualificationResultListModel);
            }
        });
        return yaocaigouSingleContent;
    }

    /**
     * 计算最大可采购数量，起购量超过库存上限时提示并关闭页面
     */
    private void handleUserinfoWithLimitsale(
        LoadPreferenceForFreeShippingModel model, ProductDetail aProductDetail) {

        // Defaults to 1 when the product is null or has an empty minamount. A non-numeric
        // minamount makes Integer.parseInt throw a NumberFormatException.
        int minNum = 1;

        if (aProductDetail != null && CommonUtil.isStringNotEmpty(aProductDetail.minamount)) {
            minNum = Integer.parseInt(aProductDetail.minamount);
        }
        int maxNum = model.storeamount;

        // The effective ceiling is the smaller of stock and remaining allowance. Example:
        // storeamount 50 and leave 20 give 20. If leave is 0 and there is no minamount, the result
        // is 0 against a minimum of 1, so the dialog below opens.
        maxAmountTobuy = Math.min(maxNum, model.leave);

        // Overrides the maxNum that createWholeSaleInfoView gave the editor earlier in the same
        // success callback.
        yaocaigouSingleContent.setMaxNumber(maxAmountTobuy);

        // The dialog is checked against maxAmountTobuy, so a minimum above either the stock or
        // the remaining allowance closes the page.
        if (minNum > maxAmountTobuy) {
            // The dialog has one button and cannot be cancelled, so its button is the only way to
            // leave, and that button finishes the activity.
            UniversalDialog tempdialog = new UniversalDialog(YCGConfirmOrderBatchPurchaseActivity.this);
            tempdialog.setTitle("温馨提示");
            tempdialog.setContent("您的采购量已达到本期活动的采购上限，不要太贪心哦");
            tempdialog.addButton("我知道了", 1, new UniversalDialog.OnClickListener() {
                @Override
                public void onClick(UniversalDialog dialog, View button) {
                    dialog.dismiss();
                    // 关闭当前界面
                    finish();
                }
            });

            tempdialog.setCancelable(false);
            tempdialog.show();
        }

    }

    /**
     * On each finger-down, the focused view loses focus before the touch is delivered. The
     * window-token check skips a focused view that is not attached to a window.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null
                && (getCurrentFocus().getWindowToken() != null)) {
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * dataFactory的工厂模式
     */
    @Override
    public YCGConfirmOrderBaseDataManager getDataFactory() {
        // Also fills this class's own factory field, so the base class and this class work on the
        // same manager object.
        factory = new YCGConfirmOrderBatchPurchaseDataManager();
        return factory;
    }

    @Override
    @Deprecated
    public void initListener() {
        // Calls the base listeners first; the keyboard, scroll and submit listeners set below then
        // take their place on these views.
        super.initListener();
        // 监听键盘弹起和隐藏
        viewHolder.confirmOrder_layout
            .setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {

                @Override
                public void onKeyboardChanged(
                    KeyboardRelativeLayout.KeyboardStatus keyboardStatus) {

                    try {
                        // Does nothing until a successful load has created the editor. Until then
                        // the submit bar keeps whatever visibility it already has.
                        if (yaocaigouSingleContent != null) {
                            yaocaigouSingleContent.setKeyboardChange(KeyboardRelativeLayout.KeyboardStatus.SHOW.equals(keyboardStatus));

                            // 如果键盘弹起
                            if (KeyboardRelativeLayout.KeyboardStatus.SHOW.equals(keyboardStatus)) {

                                // While the keyboard is shown, the submit bar is hidden. When it
                                // hides, the bar comes back and focus is cleared from the layout.
                                viewHolder.llYCGConfirmSubmit.setVisibility(View.GONE);
                                // 如果键盘隐藏
                            } else {
                                viewHolder.llYCGConfirmSubmit.setVisibility(View.VISIBLE);
                                viewHolder.confirmOrder_layout.clearFocus();
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });

        viewHolder.mainScroller.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch on the scroller hides the soft keyboard first.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewHolder.mainScroller
                                                .getWindowToken(), 0);

                // 当输入框获得焦点时把对滚动事件的获取权交给ScrollView，而不是弹出键盘
                viewHolder.mainScroller.onTouchEvent(event);
                // Returning true consumes the event, which is why the code calls the scroller's
                // own onTouchEvent by hand just above; without that call it would not scroll.
                return true;
            }
        });

        viewHolder.llYCGConfirmSubmit
            .setSubmitListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    g.a.a(v, YCGConfirmOrderBatchPurchaseActivity.class);
                    // Only orders where isGloabal is true need an address and saved identity
                    // details. Every other order goes straight to gotoPay.
                    if (isGloabal) {
                        // Each failed check shows a dialog and returns early, so gotoPay is not
                        // reached.
                        if (!viewHolder.llYCGDeliveryUserinfo.hasAddress) {
                            showDialog("请先填写收货地址");
                            g.a.b(v, YCGConfirmOrderBatchPurchaseActivity.class);
                            return;
                        }
                        if (!viewHolder.llYCGDeliveryUserinfo.isUserInfoSaved()) {
                            showDialog("请先登记身份证信息");
                            g.a.b(v, YCGConfirmOrderBatchPurchaseActivity.class);
                            return;
                        }
                        // When tv_edit is checked, the identity form may hold unsaved edits. The
                        // code clicks tv_edit to trigger a save and waits for the result through
                        // OnSaveListener before paying.
                        if (viewHolder.llYCGDeliveryUserinfo.viewHolder.tv_edit.isChecked()) {
                            // The listener must be registered before performClick below, or the
                            // save result would go unheard.
                            viewHolder.llYCGDeliveryUserinfo.setOnSaveListener(new YCGDeliveryUserinfoLayout.OnSaveListener() {
                                @Override
                                public void onResult(boolean success, String errorInfo) {
                                    if (success) {
                                        factory.setIdentityInfo(new YCGGetPaymentIdReqModel.IdentityInfo(viewHolder.llYCGDeliveryUserinfo
                                                                                                             .getGlogoUsername(), viewHolder.llYCGDeliveryUserinfo
                                                                                                             .getGlogoUserId()));
                                        gotoPay();
                                    }
                                    // Removed after either result, so a later save does not call
                                    // gotoPay again. On failure nothing is paid, and the user
                                    // stays on the page.
                                    viewHolder.llYCGDeliveryUserinfo.setOnSaveListener(null);
                                }
                            });
                            viewHolder.llYCGDeliveryUserinfo.viewHolder.tv_edit.performClick();
                        } else {
                            // With no pending edit, the saved name and id are put into factory
                            // right away, before payment.
                            factory.setIdentityInfo(new YCGGetPaymentIdReqModel.IdentityInfo(viewHolder.llYCGDeliveryUserinfo
                                                                                                 .getGlogoUsername(), viewHolder.llYCGDeliveryUserinfo
                                                                                                 .getGlogoUserId()));
                            gotoPay();
                        }
                    } else {
                        gotoPay();
                    }
                    g.a.b(v, YCGConfirmOrderBatchPurchaseActivity.class);
                }
            });
    }

    /**
     * Runs after super.initView; batch purchase offers no coupons, so it hides both coupon rows
     * and the total-price separator and description.
     */
    @Override
    public void initView() {
        super.initView();
        viewHolder.llYCGCoupon.setVisibility(View.GONE);
        viewHolder.llYCGVarietyCoupon.setVisibility(View.GONE);
        viewHolder.vLine.setVisibility(View.GONE);
        viewHolder.totalPriceBline.setVisibility(View.GONE);
        viewHolder.totalPriceDesc.setVisibility(View.GONE);
    }

    @Override
    public void reLoadDeliveryUserinfo() {
        // A delivery-info reload repeats the full preference load. That rebuilds the product
        // editor and recomputes maxAmountTobuy and isGloabal.
        loadPreference();
    }
}
