/*
 * Collects a user's real name and identity-card number and submits them for real-name
 * verification. The screen starts from a RealNameVerifyModel passed in the intent, or an empty one
 * if none was passed. set() fills the form from that model and attaches the click handlers. On a
 * successful submit the same model is updated and passed to the next verification screen, and this
 * activity then finishes. The phone number line is rebuilt in onResume, and touching the content
 * area hides the soft keyboard.
 */
package pelrino.cn.personcenter.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.PersoncenterManager;
import pelrino.cn.personcenter.model.RealNameSubmitModel;
import pelrino.cn.personcenter.model.RealNameVerifyModel;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.webview.WebViewManager;

public class RealVerityThreeActivity extends BaseActivity {

    public LinearLayout ll_content;
    public TextView tv_top_toast;
    public TextView tv_my_phone;
    public TextView btn_phone_change;
    public EditText edt_name;
    public EditText edt_identity_card;
    public Button btn_submit;
    public TextView tv_agreement;
    public TextView tv_three_elements_hint;

    /**
     * Shared state for the whole screen: set() reads it to prefill the form and to find the
     * agreement and explanation links, and the submit callback writes the outcome into it before
     * forwarding it.
     */
    public RealNameVerifyModel mRealNameVerifyModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(RealVerityThreeActivity.class.getName());
        super.onCreate(savedInstanceState);
        getParentIntent();
        init();
        set();
        e.a.b(RealVerityThreeActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(RealVerityThreeActivity.class.getName());
        super.onResume();
        // The phone number is re-read on every resume, not once in onCreate, so a number changed
        // on the change-phone screen shows up when the user comes back.
        tv_my_phone.setText(String.format(getString(R.string.text_your_phone_number), YSBUserManager.getUserPhone()));
        e.a.f(RealVerityThreeActivity.class.getName());
    }

    private void getParentIntent(){
        mRealNameVerifyModel = (RealNameVerifyModel) getIntent().getSerializableExtra("extra_RealNameVerifyModel");
        // Falling back to an empty model lets set() and the click handlers read its fields without
        // null checks on the model itself.
        if(null == mRealNameVerifyModel)
            mRealNameVerifyModel = new RealNameVerifyModel();
    }

    private void init(){
        setContentView(R.layout.person_center_real_verify_three_activity);
        ll_content = (LinearLayout)findViewById(R.id.ll_person_center_real_verify_three_content);
        tv_top_toast = (TextView)findViewById(R.id.tv_person_center_real_verify_three_top_toast);
        tv_my_phone = (TextView)findViewById(R.id.tv_person_center_real_verify_three_my_phone);
        btn_phone_change = (TextView)findViewById(R.id.btn_person_center_real_verify_three_phone_change);
        edt_name = (EditText)findViewById(R.id.edt_person_center_real_verify_three_name);
        edt_identity_card = (EditText)findViewById(R.id.edt_person_center_real_verify_three_identity_card);
        btn_submit = (Button)findViewById(R.id.btn_person_center_real_verify_three_submit);
        tv_agreement = (TextView)findViewById(R.id.tv_person_center_real_verify_three_agreement);
        tv_three_elements_hint = (TextView)findViewById(R.id.tv_person_center_real_verify_three_three_elements_hint);
        // The button background is built in code from two color resources and 15 dp converted to
        // pixels for the current screen density.
        btn_phone_change.setBackground(ViewBackgroundCreator.getBackground(getResources().getColor(R.color._ffffff),
                getResources().getColor(R.color._e5e5e5),
                DensityUtil.dip2px(RealVerityThreeActivity.this, 15)));
    }

    private void set(){
        // Only non-empty values replace what the layout already shows, so a model without these
        // fields leaves the default texts and empty inputs in place.
        if(CommonUtil.isStringNotEmpty(mRealNameVerifyModel.threeMetaWaitToast))
            tv_top_toast.setText(mRealNameVerifyModel.threeMetaWaitToast);
        if(CommonUtil.isStringNotEmpty(mRealNameVerifyModel.name))
            edt_name.setText(mRealNameVerifyModel.name);
        if(CommonUtil.isStringNotEmpty(mRealNameVerifyModel.idNo))
            edt_identity_card.setText(mRealNameVerifyModel.idNo);

        btn_phone_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, RealVerityThreeActivity.class);
                // Each handler on this screen returns early on a fast repeated click, which keeps
                // a double tap from opening two screens or sending two requests.
                if(FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealVerityThreeActivity.class);
                    return;
                }
                PersoncenterManager.enterChangePhoneNumActivity(v.getContext());
                g.a.b(v, RealVerityThreeActivity.class);
            }
        });

        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, RealVerityThreeActivity.class);
                if(FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealVerityThreeActivity.class);
                    return;
                }
                // If the model has no agreement link, the tap is quietly ignored.
                if(CommonUtil.isStringNotEmpty(mRealNameVerifyModel.realNameAuthAgreement)){
                    WebViewManager.enterWebView(v.getContext(), mRealNameVerifyModel.realNameAuthAgreement, false);
                }
                g.a.b(v, RealVerityThreeActivity.class);
            }
        });

        tv_three_elements_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, RealVerityThreeActivity.class);
                if(FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealVerityThreeActivity.class);
                    return;
                }
                if(CommonUtil.isStringNotEmpty(mRealNameVerifyModel.whatIsThreeMetaCheck)){
                    WebViewManager.enterWebView(v.getContext(), mRealNameVerifyModel.whatIsThreeMetaCheck, false);
                }
                g.a.b(v, RealVerityThreeActivity.class);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                g.a.a(v, RealVerityThreeActivity.class);
                if(FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealVerityThreeActivity.class);
                    return;
                }
                final String name = edt_name.getText().toString().trim();
                final String identifyCard = edt_identity_card.getText().toString().trim();
                // The name is checked before the ID number, so when both are wrong only the name
                // prompt appears. The request is sent only when both checks pass.
                if(RegexUtils.isChineseName(name)){
                    if(RegexUtils.isIDCardNO(identifyCard)){
                        showLoadingView();
                        PersonWebHelper.submitRealNameVerify(name, identifyCard, new IModelResultListener<RealNameSubmitModel>() {
                            @Override
                            public void onError(String errorString) {
                            }

                            @Override
                            public void onSuccess(String successString, RealNameSubmitModel model, List<RealNameSubmitModel> array, String more, String tag) {
                                // The message shown is the `more` value from the response.
                                showToast(more);
                                // The status is set to 5 and the entered name is copied in before
                                // the model is passed on to the next screen.
                                mRealNameVerifyModel.status = 5;
                                mRealNameVerifyModel.name = name;
                                // Keeps the first two and last two characters with 14 asterisks
                                // between them. For example, an 18-character number becomes 2 + 14
                                // + 2 = 18 characters, with only its ends visible. This relies on
                                // the ID check having passed, so the string is long enough for
                                // both substrings.
                                mRealNameVerifyModel.encryptIdNo = identifyCard.substring(0, 2) + "**************" + identifyCard.substring(identifyCard.length() - 2, identifyCard.length());
                                YSBUserManager.setRealName(name);
                                // The updated model is opened in the verification activity.
                                // finish() then removes this form, so Back does not return to it.
                                PersoncenterManager.enterRealVerityActivity(v.getContext(), mRealNameVerifyModel);
                                finish();
                            }

                            @Override
                            public boolean onGetResultModel(NetResultModel resultModel) {
                                // This is the only place on this screen that hides the loading
                                // view shown before the request. Returning true lets the result go
                                // on to the other callbacks.
                                hideLoadingView();
                                return true;
                            }

                            @Override
                            public void onFail(String errorString, String code, String more) {
                                // The toast shows the `code` argument, not errorString or more.
                                showToast(code);
                            }
                        });
                    }else{
                        showToast(getString(R.string.text_please_input_right_identify_cart));
                    }
                }else{
                    showToast(getString(R.string.text_please_input_real_name));
                }
                g.a.b(v, RealVerityThreeActivity.class);
            }
        });

        // 实现点击空白处关闭输入法
        ll_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏软件盘
                if (getCurrentFocus() != null)
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the touch unconsumed, so taps still reach the fields and
                // buttons inside the layout.
                return false;
            }
        });
    }

}
