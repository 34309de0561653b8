/*
 * Shows one after-sale or refund record and offers the next action for its current status.
 * fillData picks a loader from the ids that getIntentData reads: a nonzero refundId fetches refund
 * detail, otherwise order, wholesale and after-sale ids fetch after-sale detail. Both loaders
 * store the result in afterSaleDetail and pass it to setView, which fills the panels and wires
 * btn_detail by status. The button leads to withdrawing the request, notifying the merchant
 * through NotifyReturnPopupWindow, or starting a new application. Server replies with code "40001"
 * trigger a list refresh and either a reload or closing the screen.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.content.Intent;
import android.view.View;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModel;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSalePageParamModel;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.component.aftersale.net.AfterSaleWebHelper;
import pelrino.cn.yaocaigou.component.aftersale.widget.NotifyReturnPopupWindow;
import pelrino.cn.yaocaigou.component.qualification.ProductQualificationManager;

public class AfterSaleDetailActivity extends BaseASDetailActivity {
    public static final String INTENT_KEY_AFTERSALE_ID = "aftersaleId";
    /**
     * The key value includes a trailing space, so a sender must put the order id under this
     * constant for getIntentData to find it.
     */
    public static final String INTENT_KEY_orderid = "orderid ";
    public static final String INTENT_KEY_refundId = "refundId";
    public static final String INTENT_KEY_wholesaleId = "wholesaleId";
    /**
     * Last detail loaded by either loader; returnProduct reads its afterSaleInfo.afterSaleId.
     */
    public AfterSaleDetailNetModel afterSaleDetail;
    public int afterSaleId;
    /**
     * Created anew by each notifyReturn call and kept so returnProduct can dismiss it after a
     * "40001" reply.
     */
    public NotifyReturnPopupWindow notifyReturnPopupWindow;
    /**
     * Starts from the intent and is overwritten with orderInfo.orderId after an after-sale detail
     * load; the re-apply paths read it when the button is tapped.
     */
    public int orderid;
    public int refundId;
    public int wholesaleId;

    /**
     * Refund-record loader, used when refundId is nonzero; it drives LoadingDialogManager directly
     * instead of the base class loading view.
     */
    private void getRefundDetailInfo(int refundId) {
        // 30000 ms gives a 30-second loading dialog; cancelling it closes the screen, and timing
        // out does nothing here.
        LoadingDialogManager.mInstance.showLoadingDialog(this, 30000L, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                AfterSaleDetailActivity.this.finish();
            }

            @Override
            public void onTimeout() {
            }
        });
        AfterSaleWebHelper.getRefundDetailInfo(refundId, new IModelResultListener<AfterSaleDetailNetModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                // Returns true and does no work of its own, so the outcome is handled in
                // onSuccess, onError or onFail.
                return true;
            }

            @Override
            public void onSuccess(String title, AfterSaleDetailNetModel m, List<AfterSaleDetailNetModel> ms, String result, String originalResult) {
                // Stored before setView so that later button actions see the same detail that is
                // on screen.
                AfterSaleDetailActivity.this.afterSaleDetail = m;
                AfterSaleDetailActivity.this.setView(m);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onError(String originalResult) {
                // Both failure callbacks show the server text and dismiss the dialog but leave the
                // screen open with nothing filled in.
                AfterSaleDetailActivity.this.showToast(originalResult);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String message, String code, String originalResult) {
                AfterSaleDetailActivity.this.showToast(message);
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }

    /**
     * Packs the order and provider into a page parameter and opens the terms screen that precedes
     * a new application.
     */
    private void applyAfterSale(int orderId, int wholesaleId, int providerId, String providerName) {
        AfterSalePageParamModel param = new AfterSalePageParamModel();
        param.orderId = orderId;
        param.wholesaleId = wholesaleId;
        param.providerId = providerId;
        param.providerName = providerName;
        AfterSaleManager.enterTermsAndCondition(this, param);
    }

    /**
     * After-sale loader used when refundId is 0; the three ids are passed through unchanged,
     * including any that defaulted to 0.
     */
    private void loadAfterSaleDetail(int orderId, int wholesaleId, int afterSaleId) {
        // Same 30-second limit and cancel-closes behaviour as the refund loader, but through the
        // base class loading view.
        showLoadingView("", 30000L, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                AfterSaleDetailActivity.this.finish();
            }

            @Override
            public void onTimeout() {
            }
        });
        AfterSaleWebHelper.afterSaleDetail(orderId, wholesaleId, afterSaleId, new IModelResultListener<AfterSaleDetailNetModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String title, AfterSaleDetailNetModel m, List<AfterSaleDetailNetModel> ms, String result, String originalResult) {
                // This path and getRefundDetailInfo both store the detail. returnProduct reads
                // afterSaleDetail.afterSaleInfo.afterSaleId, so notifying a return expects the
                // detail to have been loaded first.
                AfterSaleDetailActivity.this.afterSaleDetail = m;
                AfterSaleDetailActivity.this.setView(m);
                AfterSaleDetailActivity.this.hideLoadingView();
                // Runs after setView, so orderid is already updated by the time any button wired
                // there is tapped.
                AfterSaleDetailActivity.this.orderid = AfterSaleDetailActivity.this.afterSaleDetail.orderInfo.orderId;
            }

            @Override
            public void onError(String originalResult) {
                AfterSaleDetailActivity.this.showToast(originalResult);
                AfterSaleDetailActivity.this.hideLoadingView();
            }

            @Override
            public void onFail(String message, String code, String originalResult) {
                AfterSaleDetailActivity.this.showToast(message);
                AfterSaleDetailActivity.this.hideLoadingView();
            }
        });
    }

    /**
     * isInvoice is false for the goods-returned button (status 1) and true for the invoice button
     * (status 10); the flag is carried into returnProduct.
     */
    private void notifyReturn(final boolean isInvoice) {
        this.notifyReturnPopupWindow = new NotifyReturnPopupWindow();
        // The popup's OK handler sends the merchant note; the popup stays open until returnProduct
        // sees a "40001" reply.
        this.notifyReturnPopupWindow.setOnOkListener(new NotifyReturnPopupWindow.OnOkListener() {
            @Override
            public void onOk(String notifyMessage, NotifyReturnPopupWindow popupWindow) {
                AfterSaleDetailActivity.this.returnProduct(notifyMessage, isInvoice);
            }
        });
        notifyReturnPopupWindow.show(getSupportFragmentManager(), "notify");
    }

    /**
     * Needs afterSaleDetail and its afterSaleInfo to be set, which holds once a loader has
     * succeeded and setView has shown the button.
     */
    private void returnProduct(String notifyMessage, boolean isInvoice) {
        showLoadingView();
        AfterSaleWebHelper.returnProduct(this.afterSaleDetail.afterSaleInfo.afterSaleId, notifyMessage, isInvoice, new IModelResultListener<BaseModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                // Every result hides the loading view and shows the server message, whatever the
                // code.
                AfterSaleDetailActivity.this.hideLoadingView();
                AfterSaleDetailActivity.this.showToast(netResultModel.message);
                // On "40001" fillData reloads through the same loader choice as at start, the
                // shared list is refreshed, and the popup closes; any other code leaves the popup
                // open for another try. Both branches return false.
                if ("40001".equals(netResultModel.code)) {
                    AfterSaleDetailActivity.this.fillData();
                    AfterSaleManager.refreshAfterSaleList();
                    AfterSaleDetailActivity.this.notifyReturnPopupWindow.dismiss();
                    return false;
                }
                return false;
            }

            @Override
            public void onSuccess(String title, BaseModel m, List<BaseModel> ms, String result, String originalResult) {
            }

            @Override
            public void onFail(String message, String code, String originalResult) {
            }

            @Override
            public void onError(String originalResult) {
                // Only the loading view is cleared here; no message is shown for this path.
                AfterSaleDetailActivity.this.hideLoadingView();
            }
        });
    }

    /**
     * A null detail returns before ll_content is made visible, so the content area keeps its
     * earlier visibility.
     */
    private void setView(final AfterSaleDetailNetModel afterSaleDetail) {
        if (afterSaleDetail == null) {
            return;
        }
        this.viewHolder.nav_detail.setTitle(afterSaleDetail.orderInfo.buttonName);
        // Statuses 2 and 3 swap the state panel for the progress panel; every other status fills
        // the state panel instead.
        switch (afterSaleDetail.orderInfo.status) {
            case 2:
            case 3:
                this.viewHolder.ll_state.setVisibility(View.GONE);
                this.viewHolder.fl_progress.setVisibility(View.VISIBLE);
                this.viewHolder.fl_progress.fill(afterSaleDetail);
                break;
            default:
                this.viewHolder.ll_state.init(afterSaleDetail);
                break;
        }
        this.viewHolder.ll_contact.init(afterSaleDetail.orderInfo);
        this.viewHolder.ll_refundinfo.init(afterSaleDetail.refundDetailInfo);
        this.viewHolder.ll_orderinfo.init(afterSaleDetail.orderInfo, afterSaleDetail.orderInfo.orderId);
        // The process list is filled only when afterSaleInfo exists and its detail list has
        // entries; otherwise setProcessInfos is not called.
        if (afterSaleDetail.afterSaleInfo != null && CollectionUtil.isCollectionNotEmpty(afterSaleDetail.afterSaleInfo.afterSaleDetailList)) {
            setProcessInfos(afterSaleDetail.afterSaleInfo.afterSaleDetailList);
        }
        // Status picks the action button: 0 withdraws, 1 notifies that goods were returned, 5, 6
        // and 12 re-apply, 10 notifies that the invoice was returned, and any other status hides
        // it.
        switch (afterSaleDetail.orderInfo.status) {
            case 0:
                this.viewHolder.btn_detail.setText("撤回售后申请");
                this.viewHolder.btn_detail.setBackgroundResource(R.drawable.selector_solid_gray4_stroke_bg1_bg2);
                StringUtils.setTextColor(this, R.color.T3, this.viewHolder.btn_detail);
                this.viewHolder.btn_detail.setVisibility(View.VISIBLE);
                this.viewHolder.btn_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, AfterSaleDetailActivity.class);
                        // The id comes from the detail captured when the view was filled, not from
                        // the afterSaleId read from the intent.
                        AfterSaleDetailActivity.this.cancelAfterSale(afterSaleDetail.afterSaleInfo.afterSaleId);
                        g.a.b(v, AfterSaleDetailActivity.class);
                    }
                });
                break;
            case 1:
                this.viewHolder.btn_detail.setText("点击通知商家货已退回");
                this.viewHolder.btn_detail.setBackgroundResource(R.drawable.selector_solid_gray4_stroke_bg4_bg5);
                StringUtils.setTextColor(this, R.color.T4, this.viewHolder.btn_detail);
                this.viewHolder.btn_detail.setVisibility(View.VISIBLE);
                this.viewHolder.btn_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, AfterSaleDetailActivity.class);
                        AfterSaleDetailActivity.this.notifyReturn(false);
                        g.a.b(v, AfterSaleDetailActivity.class);
                    }
                });
                break;
            default:
                this.viewHolder.btn_detail.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
            case 12:
                this.viewHolder.btn_detail.setText("再次申请售后");
                this.viewHolder.btn_detail.setBackgroundResource(R.drawable.selector_solid_gray4_stroke_bg1_bg2);
                StringUtils.setTextColor(this, R.color.T3, this.viewHolder.btn_detail);
                this.viewHolder.btn_detail.setVisibility(View.VISIBLE);
                this.viewHolder.btn_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, AfterSaleDetailActivity.class);
                        // Order type picks the re-apply route: 3 opens the product qualification
                        // dialog, 1 the delivery fee form, 2 the invoice form, and any other type
                        // the general terms flow.
                        int type = afterSaleDetail.orderInfo.type;
                        if (type != 3) {
                            switch (type) {
                                case 1:
                                    AfterSalePageParamModel param = new AfterSalePageParamModel();
                                    // Type 1 takes the order id from the orderid field, while type
                                    // 2 below takes it straight from orderInfo.
                                    param.orderId = AfterSaleDetailActivity.this.orderid;
                                    param.wholesaleId = AfterSaleDetailActivity.this.wholesaleId;
                                    param.providerId = afterSaleDetail.orderInfo.providerId;
                                    param.providerName = afterSaleDetail.orderInfo.providerName;
                                    GetOrderAfterDrugsNetModel.DeliverFeeInfo deliver = new GetOrderAfterDrugsNetModel.DeliverFeeInfo();
                                    try {
                                        // Uses the drugName of the last process entry as the fee
                                        // message; with three entries that is get(2). An empty or
                                        // missing list throws here and is logged, leaving the
                                        // message unset.
                                        deliver.deliverFeeMsg = afterSaleDetail.afterSaleInfo.afterSaleDetailList.get(afterSaleDetail.afterSaleInfo.afterSaleDetailList.size() - 1).drugName;
                                    } catch (Exception e) {
                                        AfterSaleDetailActivity.this.logMsg("获取运费信息失败！！！");
                                    }
                                    AfterSaleManager.enterApplyTheASSDeliverFee(AfterSaleDetailActivity.this, param, deliver);
                                    // Types 1 and 2 close this screen after opening the form; the
                                    // general path closes it inside applyAfterSaleAgain, and type
                                    // 3 keeps it open.
                                    AfterSaleDetailActivity.this.finish();
                                    break;
                                case 2:
                                    AfterSalePageParamModel param2 = new AfterSalePageParamModel();
                                    param2.orderId = afterSaleDetail.orderInfo.orderId;
                                    param2.wholesaleId = AfterSaleDetailActivity.this.wholesaleId;
                                    param2.providerId = afterSaleDetail.orderInfo.providerId;
                                    param2.providerName = afterSaleDetail.orderInfo.providerName;
                                    GetOrderAfterDrugsNetModel.InvoiceAfterInfo invoice = new GetOrderAfterDrugsNetModel.InvoiceAfterInfo();
                                    AfterSaleManager.enterApplyTheASSInvoice(AfterSaleDetailActivity.this, param2, invoice);
                                    AfterSaleDetailActivity.this.finish();
                                    break;
                                default:
                                    AfterSaleDetailActivity.this.applyAfterSaleAgain(AfterSaleDetailActivity.this.orderid, AfterSaleDetailActivity.this.wholesaleId, afterSaleDetail.orderInfo.providerId, afterSaleDetail.orderInfo.providerName);
                                    break;
                            }
                        } else {
                            // Passes 3 as the order type along with the current orderid.
                            ProductQualificationManager.enterProductQualificationDialog(AfterSaleDetailActivity.this, 3, AfterSaleDetailActivity.this.orderid);
                        }
                        g.a.b(v, AfterSaleDetailActivity.class);
                    }
                });
                break;
            case 10:
                this.viewHolder.btn_detail.setText("通知商家发票已退回");
                this.viewHolder.btn_detail.setBackgroundResource(R.drawable.selector_solid_gray4_stroke_bg1_bg2);
                StringUtils.setTextColor(this, R.color.T3, this.viewHolder.btn_detail);
                this.viewHolder.btn_detail.setVisibility(View.VISIBLE);
                this.viewHolder.btn_detail.setOnClickListener(view -> {
                    // notifyReturn must run first because it creates the popup that setKeyWorld
                    // then relabels with the invoice wording.
                    notifyReturn(true);
                    this.notifyReturnPopupWindow.setKeyWorld("发票", "发票");
                });
                break;
        }
        this.viewHolder.ll_content.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the shared list before opening the terms screen, then closes this screen.
     */
    public void applyAfterSaleAgain(int orderid, int wholesaleId, int providerId, String providerName) {
        AfterSaleManager.refreshAfterSaleList();
        applyAfterSale(orderid, wholesaleId, providerId, providerName);
        finish();
    }

    /**
     * Asks for confirmation in a two-button dialog; only the confirm button sends the request.
     */
    public void cancelAfterSale(final int afterSaleId) {
        UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitleBarVisibility(false);
        dialog.setContent("确认退回申请吗？");
        dialog.addButton("取消", 0, (universalDialog, view) -> universalDialog.dismiss());
        dialog.addButton("确定", 1, (universalDialog, view) -> {
            // Cancelling this loading dialog closes the whole screen, even while the request is
            // still pending.
            LoadingDialogManager.mInstance.showLoadingDialog(this, 30000L, new LoadingDialogManager.OnCancelListener() {
                @Override
                public void onCancel() {
                    AfterSaleDetailActivity.this.finish();
                }

                @Override
                public void onTimeout() {
                }
            });
            AfterSaleWebHelper.cancelAfterSale(afterSaleId, new IModelResultListener<BaseModel>() {
                @Override
                public boolean onGetResultModel(NetResultModel netResultModel) {
                    AfterSaleDetailActivity.this.showToast(netResultModel.message);
                    LoadingDialogManager.mInstance.dismissDialog();
                    // On "40001" the list is refreshed, RESULT_OK is returned to the caller and
                    // the screen closes; other codes only show the message and dismiss the dialog.
                    if ("40001".equals(netResultModel.code)) {
                        AfterSaleManager.refreshAfterSaleList();
                        AfterSaleDetailActivity.this.setResult(RESULT_OK);
                        AfterSaleDetailActivity.this.finish();
                        return false;
                    }
                    return false;
                }

                @Override
                public void onSuccess(String title, BaseModel m, List<BaseModel> ms, String result, String originalResult) {
                }

                @Override
                public void onFail(String message, String code, String originalResult) {
                }

                @Override
                public void onError(String originalResult) {
                    // Dismisses the dialog without a message, leaving the screen open.
                    LoadingDialogManager.mInstance.dismissDialog();
                }
            });
        });
        dialog.show();
    }

    @Override
    public void fillData() {
        // For example, an intent with refundId 57 leads to getRefundDetailInfo(57), and one
        // without refundId leads to loadAfterSaleDetail.
        int i = this.refundId;
        if (i == 0) {
            loadAfterSaleDetail(this.orderid, this.wholesaleId, this.afterSaleId);
        } else {
            getRefundDetailInfo(i);
        }
    }

    @Override
    public void getIntentData() {
        // Any missing extra defaults to 0; an exception is printed and the fields keep whatever
        // values they already had.
        try {
            Intent intent = getIntent();
            this.orderid = intent.getIntExtra(INTENT_KEY_orderid, 0);
            this.wholesaleId = intent.getIntExtra("wholesaleId", 0);
            this.refundId = intent.getIntExtra("refundId", 0);
            this.afterSaleId = intent.getIntExtra("aftersaleId", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
