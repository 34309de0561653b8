/*
 * Reads the applicant's details from the launching intent, plays a waiting GIF and submits one
 * application through the web helper registered for PAY_TYPE_FX_CREDIT. On success the reply is
 * kept in applyModel, and the shared dialog shows either its failReason or a success text.
 * Pressing the dialog's button finishes the page, with result 12 only when check is true. On
 * failure or error the message is toasted and the page closes without setting a result. initView
 * must run before initListener and getData, because both use the views and dialog it creates.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.welvilio.method.g;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltetor.baseview.TITActivity;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXBlankNoteApplyModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXBlankNoteParamsModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.net.IFXBlankNoteWebHelper;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;

import java.util.List;

import org.json.JSONObject;


public class FXBlankNoteTPageActivity extends TITActivity {
    /**
     * Key under which the caller must put an FXBlankNoteParamsModel; without it the page finishes
     * at once.
     */
    public static final String EXTRA_MODEL = "extra_model";
    public NavigationBar bar;
    public ImageView gifAnima;
    public FXBlankNoteParamsModel paramsModel;
    /**
     * Null until onSuccess runs. The dialog button and signCredit both read it, so they depend on
     * a successful apply reply.
     */
    public FXBlankNoteApplyModel applyModel;
    /**
     * Created in initView, given its button in initListener, then filled and shown from onSuccess.
     */
    public UniversalDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuxing_blank_note_transition_page);
        getIntentParams();
        // getIntentParams has already called finish(). Returning here also skips view setup and
        // the request, which would otherwise dereference paramsModel.
        if (paramsModel == null) {
            return;
        }
        initView();
        initListener();
        getData();
    }

    private void getData() {
        Glide.with(this).load(R.drawable.fuxing_blank_note_transition_wait).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).
                into(gifAnima);
        // The cast holds only if the helper registered for PAY_TYPE_FX_CREDIT implements
        // IFXBlankNoteWebHelper; otherwise it throws ClassCastException.
        IFXBlankNoteWebHelper helper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.
                mInstance.
                getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);

        // The five fields are all Strings, so a swapped order would still compile; keep it aligned
        // with applyFXBlankNote's parameters.
        helper.applyFXBlankNote(13
                , paramsModel.name
                , paramsModel.idCardNo
                , paramsModel.creditCardNo
                , paramsModel.phoneNo
                , paramsModel.verifyCode
                , new IModelResultListener<FXBlankNoteApplyModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel result) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String interfaceCode, FXBlankNoteApplyModel model, List<FXBlankNoteApplyModel> models, String message, String resultCode) {
                        applyModel = model;
                        // For example, check=false with failReason "card not supported" shows that
                        // reason; check=true shows the fixed success text.
                        dialog.setContent(!model.check ? model.failReason : "白条开通成功");
                        // The bar's back button may have closed the page while the request was pending.
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFail(String interfaceCode, String message, String resultCode) {
                        // finish() without setResult leaves the caller with the default canceled
                        // result.
                        showToast(message);
                        finish();

                    }

                    @Override
                    public void onError(String message) {
                        showToast(message);
                        finish();

                    }
                });

    }

    /**
     * The local dialog shadows the field, and its button only dismisses it and finishes the page.
     * The reply is handled only when isOK is true.
     */
    private void signCredit(){
        final UniversalDialog dialog = new UniversalDialog(FXBlankNoteTPageActivity.this);
        dialog.setTitleBarVisibility(false);
        dialog.setCancelable(false);
        dialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(final UniversalDialog dialog, View view) {
                dialog.dismiss();
                finish();
            }
        });
        IFXBlankNoteWebHelper helper = (IFXBlankNoteWebHelper) BlankNotePaymentHelper.
                mInstance.getPaymentWebHelper(PaymentType.PAY_TYPE_FX_CREDIT);
        helper.signFXCredit(applyModel.map , new IResultListener() {
            @Override
            public void onResult(CoreFuncReturn coreFuncReturn) {
                if (coreFuncReturn.isOK) {
                    try {
                        // tag must be a JSON string holding message, code and data. A missing key
                        // throws JSONException, which is caught and printed, and the page stays
                        // open.
                        JSONObject strObj = new JSONObject((String) coreFuncReturn.tag);
                        final String message = strObj.getString("message");
                        final String resultCode = strObj.getString("code");
                        final String data = strObj.getString("data");
                        if (message.equals("fail")){
                            dialog.setContent(data);
                            if (!isFinishing()) {
                                dialog.show();
                            }
                            return;
                        }
                        Intent intent2 = new Intent();
                        // -1 is the value of Activity.RESULT_OK.
                        setResult(-1, intent2);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    private void getIntentParams(){
        paramsModel = (FXBlankNoteParamsModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        if (paramsModel == null){
            finish();
        }
    }

    private void initListener(){
        bar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, FXBlankNoteTPageActivity.class);
                finish();
                g.a.b(v, FXBlankNoteTPageActivity.class);
            }
        });

        // Not cancelable, so only the button below can close it.
        dialog.setTitleBarVisibility(false);
        dialog.setCancelable(false);
        dialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(final UniversalDialog dialog, View view) {
                dialog.dismiss();
                if (applyModel.check){
                    Intent intent2 = new Intent();
                    // 12 tells the caller the note was opened; when check is false the default
                    // result is kept.
                    setResult(12, intent2);
                }
                finish();
            }
        });

    }

    private void initView(){
        bar = (NavigationBar) findViewById(R.id.transiton_page_bar);
        gifAnima = (ImageView) findViewById(R.id.fuxing_blank_note_transition_gif);

        bar.setTitle("康安白条支付");
        dialog = new UniversalDialog(this);


    }




    // The back key is swallowed while the application request is running
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every back key press, so onBackPressed never runs. All other
        // keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
