/*
 * Shows one after-sale request in detail and offers the single next action allowed for its state.
 * onCreate reads the ids from the launching intent, binds the views and sets a default title.
 * refresh() then loads the record by refund id, or by order, wholesale and after-sale ids when no
 * refund id was passed. Either load stores the reply in afterSaleDetail and calls refreshUI, which
 * fills the state bar, order block, request or refund block and history, then sets the operation
 * button from the order status. The button's click handlers read afterSaleDetail when clicked, so
 * they always act on the latest loaded record.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mywealth.mymoney.MyMoneyManager;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModelV2;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSalePageParamModel;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.component.aftersale.net.AfterSaleWebHelper;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleDetailHistoryLayout;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleDetailOrderInfoLayout;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleDetailRefundInfoLayout;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleDetailReqInfoLayout;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleDetailStateBar;
import pelrino.cn.yaocaigou.component.qualification.ProductQualificationManager;

public class AfterSaleDetailActivityV2 extends BaseActivity {

    /**
     * Extra keys read by getIntentData; any extra the caller leaves out makes the matching id
     * field 0.
     */
    public static final String INTENT_KEY_AFTERSALE_ID = "aftersaleId";
    public static final String INTENT_KEY_orderid      = "orderid ";
    public static final String INTENT_KEY_refundId     = "refundId";
    public static final String INTENT_KEY_wholesaleId  = "wholesaleId";

    public int afterSaleId;
    /**
     * Latest server reply, replaced on every successful load and null until the first one arrives;
     * refreshUI and every button handler read it.
     */
    public AfterSaleDetailNetModelV2 afterSaleDetail;

    public AfterSaleDetailHistoryLayout v_history;
    public AfterSaleDetailOrderInfoLayout v_orderInfo;
    public YSBNavigationBar v_nav;
    public AfterSaleDetailReqInfoLayout v_reqInfo;
    public AfterSaleDetailRefundInfoLayout v_refundInfo;
    public Button btn_op;
    public AfterSaleDetailStateBar v_stateBar;
    public int orderid;
    /**
     * A non-zero value makes refresh() load refund details instead of the after-sale detail.
     */
    public int refundId;
    public int wholesaleId;

    /**
     * Fills a page parameter model and opens the terms page that starts a new application; only
     * applyAfterSaleAgain calls it.
     */
    private void applyAfterSale(int orderId, int wholesaleId, int providerId, String providerName) {
        AfterSalePageParamModel paramModel = new AfterSalePageParamModel();
        paramModel.orderId      = orderId;
        paramModel.wholesaleId  = wholesaleId;
        paramModel.providerId   = providerId;
        paramModel.providerName = providerName;
        AfterSaleManager.enterTermsAndCondition(this,paramModel);
    }

    private void getRefundDetailInfoV2(int refundId) {
        // The loading dialog lasts up to 30000 ms; if the user cancels it the activity closes, and
        // a timeout does nothing here.
        LoadingDialogManager.mInstance.showLoadingDialog(this, 30000L,
                new LoadingDialogManager.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onTimeout() {
                    }
                });

        // Error and failure both show the message and dismiss the dialog, leaving the page as it
        // was; only success changes afterSaleDetail.
        AfterSaleWebHelper.getRefundDetailInfoV2(refundId, new IModelResultListener<AfterSaleDetailNetModelV2>() {

            @Override
            public void onError(String error) {
                showToast(error);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String code, String message, String data) {
                showToast(message);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String code, AfterSaleDetailNetModelV2 result, List<AfterSaleDetailNetModelV2> list, String message, String data) {
                // The result is stored before refreshUI runs, because refreshUI reads the field
                // rather than taking a parameter.
                afterSaleDetail = result;
                refreshUI();
                LoadingDialogManager.mInstance.dismissDialog();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 550 is handled: it reloads this page and
        // also refreshes the after-sale list, so both show the new state.
        if (resultCode == RESULT_OK) {
            // Results other than RESULT_OK, and any other request code, are ignored.
            switch (requestCode) {
                case AfterSaleWaitReturnActivity.REQUEST_CODE:
                    refresh();
                    AfterSaleManager.refreshAfterSaleList();
                    break;
            }
        }
    }

    /**
     * Asks for confirmation first; the cancel button only closes the dialog, and the network call
     * starts only from the confirm button.
     */
    private void cancelAfterSale(int afterSaleId) {
        final UniversalDialog dlg = new UniversalDialog(this);
        dlg.setTitleBarVisibility(false);
        dlg.setContent("确定撤回申请吗？");
        dlg.addButton("取消", 2, (dialog, v) -> dialog.dismiss());
        // Confirming shows a loading dialog, and cancelling that dialog closes the whole activity,
        // not just the request.
        dlg.addButton("确定", 1, (dialog, v) -> {
            LoadingDialogManager.mInstance.showLoadingDialog(AfterSaleDetailActivityV2.this, 30000L, new LoadingDialogManager.OnCancelListener() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onTimeout() {

                }
            });
            // The reply is handled in onGetResultModel rather than onSuccess; onError only
            // dismisses the dialog, with no message shown.
            AfterSaleWebHelper.cancelAfterSale(afterSaleId, new IModelResultListener<BaseModel>() {
                @Override
                public void onSuccess(String s, BaseModel baseModel, List<BaseModel> list, String s1, String s2) {

                }

                @Override
                public void onError(String s) {
                    LoadingDialogManager.mInstance.dismissDialog();
                }

                @Override
                public void onFail(String s, String s1, String s2) {

                }

                @Override
                public boolean onGetResultModel(NetResultModel model) {
                    // The server message is shown and the dialog dismissed for every reply; only
                    // code "40001" goes on to refresh the list, report RESULT_OK to the caller and
                    // close this page, and any other code leaves the page open.
                    showToast(model.message);
                    LoadingDialogManager.mInstance.dismissDialog();
                    if ("40001".equals(model.code)) {
                        AfterSaleManager.refreshAfterSaleList();
                        setResult(RESULT_OK);
                        finish();
                    }
                    return false;
                }

            });
        });
        dlg.show();
    }

    /**
     * Each getIntExtra falls back to 0 when its key is absent, so a launch with no extras loads
     * with all ids at 0.
     */
    private void getIntentData() {
        try {
            Intent intent = getIntent();
            orderid = intent.getIntExtra(INTENT_KEY_orderid, 0);
            wholesaleId = intent.getIntExtra(INTENT_KEY_wholesaleId, 0);
            refundId = intent.getIntExtra(INTENT_KEY_refundId, 0);
            afterSaleId = intent.getIntExtra(INTENT_KEY_AFTERSALE_ID, 0);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, since the lookups search the layout that call inflates.
     */
    private void init() {
        v_nav = (YSBNavigationBar) findViewById(R.id.ycg_aftersale_detail_nav);
        v_stateBar = (AfterSaleDetailStateBar) findViewById(R.id.ycg_aftersale_detail_state_bar);
        v_orderInfo = (AfterSaleDetailOrderInfoLayout) findViewById(R.id.ycg_aftersale_detail_order_info);
        v_reqInfo = (AfterSaleDetailReqInfoLayout) findViewById(R.id.ycg_aftersale_detail_req_info);
        v_refundInfo = (AfterSaleDetailRefundInfoLayout) findViewById(R.id.ycg_aftersale_detail_refund_info);
        v_history = (AfterSaleDetailHistoryLayout) findViewById(R.id.ycg_aftersale_detail_history);
        btn_op = (Button) findViewById(R.id.ycg_aftersale_detail_btn_op);
    }

    /**
     * Unlike the refund path, this uses the activity's own showLoadingView/hideLoadingView;
     * cancelling the loader still closes the activity.
     */
    private void loadAfterSaleDetail(int orderid, int wholesaleId, int aftersaleId) {
        showLoadingView("",30000L, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onTimeout() {
            }
        });
        // As in the refund load, error and fail only show the message, and success stores the
        // reply and redraws before hiding the loader.
        AfterSaleWebHelper.afterSaleDetailV2(orderid, wholesaleId, aftersaleId, new IModelResultListener<AfterSaleDetailNetModelV2>() {

            @Override
            public void onError(String error) {
                showToast(error);
                hideLoadingView();
            }

            @Override
            public void onFail(String code, String message, String data) {
                showToast(message);
                hideLoadingView();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String code, AfterSaleDetailNetModelV2 result, List<AfterSaleDetailNetModelV2> list, String message, String data) {
                afterSaleDetail = result;
                refreshUI();
                hideLoadingView();
            }

        });
    }

    /**
     * Chooses the load path: with refundId 0 it fetches by orderid, wholesaleId and afterSaleId,
     * and with refundId 42 it fetches refund 42 and ignores the other ids.
     */
    private void refresh() {
        if(refundId == 0) {
            loadAfterSaleDetail(orderid, wholesaleId, afterSaleId);
        }else{
            getRefundDetailInfoV2(refundId);
        }
    }

    /**
     * Does nothing while no data has loaded, and each block is updated only when its part of the
     * reply is present, so a reply without orderInfo leaves the title, state bar and button as
     * they were.
     */
    private void refreshUI() {
        if(afterSaleDetail == null) {
            return;
        }

        if(afterSaleDetail.orderInfo != null) {
            // Replaces the default title set in set() with the server-supplied text.
            v_nav.setTitle(afterSaleDetail.orderInfo.buttonName);
            v_stateBar.setStateText(afterSaleDetail.orderInfo.title);
            v_stateBar.setDescriptionText(afterSaleDetail.orderInfo.note);
            // The state bar opens the money page only when isBalance is positive; with 0 or a
            // negative value the listener is cleared, so an earlier listener from a previous
            // refresh does not linger.
            v_stateBar.setOnClickListener(afterSaleDetail.orderInfo.isBalance <= 0 ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyMoneyManager.enterMyMoney(v.getContext());
                }
            });
            v_orderInfo.set(afterSaleDetail.orderInfo);
            setButtonByState(afterSaleDetail.orderInfo.status);
        }

        if(afterSaleDetail.afterSaleInfo != null) {
            // With no refund drugs (null or empty list) the request block is shown; otherwise the
            // refund block is shown with those drugs, and the two are never visible together.
            if(afterSaleDetail.afterSaleInfo.refundDrugs == null || afterSaleDetail.afterSaleInfo.refundDrugs.size() == 0) {
                v_refundInfo.setVisibility(View.GONE);
                v_reqInfo.setVisibility(View.VISIBLE);
                v_reqInfo.set(afterSaleDetail.afterSaleInfo.afterSaleDetail);
            } else {
                v_reqInfo.setVisibility(View.GONE);
                v_refundInfo.setVisibility(View.VISIBLE);
                v_refundInfo.set(afterSaleDetail.afterSaleInfo.afterSaleDetail, afterSaleDetail.afterSaleInfo.refundDrugs);
            }

            // History is shown only when it has at least one entry and is hidden otherwise,
            // including after a refresh that empties it.
            if(afterSaleDetail.afterSaleInfo.aftersaleHistory != null && afterSaleDetail.afterSaleInfo.aftersaleHistory.size() > 0) {
                v_history.setVisibility(View.VISIBLE);
                v_history.set(afterSaleDetail.afterSaleInfo.aftersaleHistory);
            } else {
                v_history.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives the bar its style and a placeholder title before any data arrives.
     */
    private void set() {
        v_nav.changeStyle(2);
        v_nav.setTitle("售后详情");
    }

    /**
     * Maps the order status to the button: 0 withdraws the request, 1 notifies that goods were
     * returned, 5, 6 and 12 reapply, 10 notifies that the invoice was returned, and any other
     * value hides the button. Each visible case sets its own text and listener, replacing the
     * previous one.
     */
    private void setButtonByState(int status) {
        switch (afterSaleDetail.orderInfo.status) {
            case 0:
                btn_op.setText("撤回售后申请");
                btn_op.setVisibility(View.VISIBLE);
                btn_op.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, AfterSaleDetailActivityV2.class);
                        // Reads the after-sale id from the loaded record at click time, not from
                        // the intent.
                        cancelAfterSale(afterSaleDetail.afterSaleInfo.afterSaleId);
                        g.a.b(v, AfterSaleDetailActivityV2.class);
                    }
                });
                break;

            case 1:
                btn_op.setText("点击通知商家货已退回");
                btn_op.setVisibility(View.VISIBLE);
                btn_op.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, AfterSaleDetailActivityV2.class);
                        // Passes false for the goods-return case; the screen reports back through
                        // onActivityResult, which reloads this page.
                        AfterSaleWaitReturnActivity.newInstance(AfterSaleDetailActivityV2.this, false,
                                afterSaleDetail.afterSaleInfo.afterSaleId);
                        g.a.b(v, AfterSaleDetailActivityV2.class);
                    }
                });
                break;

            case 5:
            case 6:
            case 12:
                btn_op.setText("再次申请售后");
                btn_op.setVisibility(View.VISIBLE);
                btn_op.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, AfterSaleDetailActivityV2.class);
                        // Reapplying branches on the order type: 3 opens the qualification dialog
                        // and keeps this page open; 2 opens the invoice application with an empty
                        // invoice info and closes; 1 opens the delivery-fee application and
                        // closes; any other type goes through applyAfterSaleAgain. Type 2 takes
                        // the order id from the loaded record, while type 1 uses the intent's
                        // orderid.
                        if (afterSaleDetail.orderInfo.type == 3) {
                            ProductQualificationManager.enterProductQualificationDialog(AfterSaleDetailActivityV2.this, 3, orderid);
                        } else if (afterSaleDetail.orderInfo.type == 2) {
                            AfterSalePageParamModel paramModel = new AfterSalePageParamModel();
                            paramModel.orderId = afterSaleDetail.orderInfo.orderId;
                            paramModel.wholesaleId = wholesaleId;
                            paramModel.providerId = afterSaleDetail.orderInfo.providerId;
                            paramModel.providerName = afterSaleDetail.orderInfo.providerName;
                            AfterSaleManager.enterApplyTheASSInvoice(AfterSaleDetailActivityV2.this,paramModel,new GetOrderAfterDrugsNetModel.InvoiceAfterInfo());
                            finish();
                        } else if (afterSaleDetail.orderInfo.type == 1) {
                            AfterSalePageParamModel paramModel = new AfterSalePageParamModel();
                            paramModel.orderId = orderid;
                            paramModel.wholesaleId = wholesaleId;
                            paramModel.providerId = afterSaleDetail.orderInfo.providerId;
                            paramModel.providerName = afterSaleDetail.orderInfo.providerName;
                            GetOrderAfterDrugsNetModel.DeliverFeeInfo deliverFeeInfo = new GetOrderAfterDrugsNetModel.DeliverFeeInfo();
                            // The drug name of the loaded detail is copied as the fee message; if
                            // afterSaleInfo or its detail is null the exception is caught and
                            // logged, and the page opens with the message unset.
                            try{
                                deliverFeeInfo.deliverFeeMsg = afterSaleDetail.afterSaleInfo.afterSaleDetail.drugName;
                            } catch (Exception e) {
                                logMsg("获取运费信息失败！！！");
                            }
                            AfterSaleManager.enterApplyTheASSDeliverFee(AfterSaleDetailActivityV2.this, paramModel,deliverFeeInfo);
                            finish();
                        } else {
                            applyAfterSaleAgain(orderid, wholesaleId, afterSaleDetail.orderInfo.providerId, afterSaleDetail.orderInfo.providerName);
                        }
                        g.a.b(v, AfterSaleDetailActivityV2.class);
                    }
                });
                break;

            case 10:
                btn_op.setText("通知商家发票已退回");
                btn_op.setVisibility(View.VISIBLE);
                btn_op.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes true for the invoice-return case, and the result returns through
                        // the same request code handled in onActivityResult.
                        AfterSaleWaitReturnActivity.newInstance(AfterSaleDetailActivityV2.this, true,
                                afterSaleDetail.afterSaleInfo.afterSaleId);
                    }
                });
                break;

            default:
                btn_op.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Refreshes the after-sale list, opens the terms page for a new application, then closes this
     * page so it is not left showing the old request.
     */
    public void applyAfterSaleAgain(int orderId, int wholesaleId, int providerId, String providerName) {
        AfterSaleManager.refreshAfterSaleList();
        applyAfterSale(orderId,wholesaleId,providerId,providerName);
        finish();
    }

    /**
     * The order matters: the intent ids must be read before refresh() uses them, the layout must
     * be set before init() looks up views, and set() gives a placeholder title until the load
     * returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(AfterSaleDetailActivityV2.class.getName());
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.ycg_aftersale_detail_activity_v2);
        init();
        set();
        refresh();
        e.a.b(AfterSaleDetailActivityV2.class.getName());
    }

}
