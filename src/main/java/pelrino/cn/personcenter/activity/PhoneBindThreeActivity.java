/*
 * Runs the screen for rebinding an account to a new phone number, in one of two branches: the same
 * person, who gives a phone and a code, or a different person, who also gives a real name, an ID
 * number and, when the server asks, two certification photos. onCreate inflates and styles the
 * views, wires the listeners, copies the intent's secret key into the shared bindNewPhoneReqParam,
 * and then fetches the page's user info, which reveals the content and decides whether the photo
 * block is shown. Picked photos go to the static UpLoadTask, which encodes them in the background,
 * uploads them and writes the returned dbUrl into the same request object. Submit validates the
 * checked branch, fills that object and posts it, and on success stores the new phone in
 * YSBUserManager and finishes.
 */
package pelrino.cn.personcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.DrawableCreator;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.CertificationLayout;
import pelrino.cn.base.widget.VerificationCodeButton;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.model.BindNewPhoneReqParam;
import pelrino.cn.personcenter.model.GetBindPhonePageUserInfoModel;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.verfication.net.VerifyWebHelper;

/**
 * 换绑新手机号三级页面
 */
public class PhoneBindThreeActivity extends BaseActivity {

    /*三级信息*/
    public ScrollView                  sv_content;
    public TextView                    tv_top_toast;
    public TextView                    tv_bind_phone;
    public TextView                    tv_real_name;
    public TextView                    tv_id_card;
    public RadioGroup                  rg_rb;
    public RadioButton                 rb_equal;
    public RadioButton                 rb_no_equal;
    public TextView                    tv_no_equal_toast;

    public LinearLayout                ll_equal;
    public EditText                    edt_equal_new_phone;
    public EditText                    edt_equal_verify_code;
    public VerificationCodeButton      btn_equal_verify_code;

    public LinearLayout                ll_no_equal;
    public EditText                    edt_no_equal_new_phone;
    public EditText                    edt_no_equal_verify_code;
    public VerificationCodeButton      btn_no_equal_verify_code;
    public EditText                    edt_no_equal_real_name;
    public EditText                    edt_no_equal_id_card;
    public RelativeLayout              rl_no_equal_certification;
    public CertificationLayout         rl_no_equal_certification_proxy;
    public CertificationLayout         rl_no_equal_certification_id_card;
    public Button                      btn_submit;

    public TakePhotoPopupWindow        mTakePhotoPopupWindow;

    /**
     * Filled from the intent extra "extra_secretKey" in getIntentParent. It is null when the extra
     * is absent, and it is passed on to the request object as it is.
     */
    public String                      secretKey;

    /**
     * Shared by the submit handler, the delete listeners and the upload callbacks. Upload
     * callbacks write the two photo dbUrls, delete listeners clear them, and submit reads them in
     * its photo check before sending the whole object. It is created in init, so anything that
     * touches it must run after init.
     */
    public BindNewPhoneReqParam        bindNewPhoneReqParam;           //换绑新手机号请求参数

    /**
     * The order matters: init creates the views and the request object that set and
     * getIntentParent use, so calling either of them first would hit null fields. loadData runs
     * last so its callbacks find every view in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(PhoneBindThreeActivity.class.getName());
        super.onCreate(savedInstanceState);
        init();
        set();
        getIntentParent();
        loadData();
        e.a.b(PhoneBindThreeActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(PhoneBindThreeActivity.class.getName());
        // The phone field is refreshed on each resume. A later successful loadData overwrites it
        // with the phone the server returns.
        super.onResume();
        tv_bind_phone.setText(YSBUserManager.getUserPhone());       //获取绑定手机号
        e.a.f(PhoneBindThreeActivity.class.getName());
    }

    /**
     * Must run after init, because bindNewPhoneReqParam is only created there.
     */
    private void getIntentParent(){
        secretKey = getIntent().getStringExtra("extra_secretKey");  //取出intent传值
        bindNewPhoneReqParam.setSecretKey(secretKey);           //设置intent传值
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(String phoneNumber) {
        // The request is tagged "CHANGE_PHONE". Only onGetResultModel acts: it toasts the server
        // message for every response and returns false. The other three callbacks are left empty.
        VerifyWebHelper.sendVerificationCode(phoneNumber, "CHANGE_PHONE", new IModelResultListener() {
            @Override
            public void onSuccess(String message, Object resultModel, List models, String flag, String total) {
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFail(String failType, String msg, String tag) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                showToast(resultModel.message);
                return false;
            }
        });
    }

    /**
     * Inflates the layout, looks up every view, creates the photo popup and the request object,
     * and styles the two radio buttons and the notice text.
     */
    private void init(){
        setContentView(R.layout.personcenter_phone_bind_three_activity);

        /*三级信息*/
        sv_content = (ScrollView) findViewById(R.id.sv_personcenter_phone_bind_three_content);
        // Kept hidden until loadData succeeds, so the form never shows without the user info
        // behind it.
        sv_content.setVisibility(View.GONE);
        tv_top_toast = (TextView) findViewById(R.id.tv_personcenter_phone_bind_three_top_toast);
        tv_bind_phone = (TextView) findViewById(R.id.tv_personcenter_phone_bind_three_bind_phone);
        tv_real_name = (TextView) findViewById(R.id.tv_personcenter_phone_bind_three_real_name);
        tv_id_card = (TextView) findViewById(R.id.tv_personcenter_phone_bind_three_id_card);
        rg_rb = (RadioGroup) findViewById(R.id.rg_personcenter_phone_bind_three_rb);
        rb_equal = (RadioButton) findViewById(R.id.rb_personcenter_phone_bind_three_equal);
        rb_no_equal = (RadioButton) findViewById(R.id.rb_personcenter_phone_bind_three_no_equal);
        tv_no_equal_toast = (TextView) findViewById(R.id.tv_personcenter_phone_bind_three_no_equal_toast);

        ll_equal = (LinearLayout) findViewById(R.id.ll_personcenter_phone_bind_three_equal);
        edt_equal_new_phone = (EditText) findViewById(R.id.edt_personcenter_phone_bind_three_equal_new_phone);
        edt_equal_verify_code = (EditText) findViewById(R.id.edt_personcenter_phone_bind_three_equal_verify_code);
        btn_equal_verify_code = (VerificationCodeButton) findViewById(R.id.btn_personcenter_phone_bind_three_equal_verify_code);

        ll_no_equal = (LinearLayout) findViewById(R.id.ll_personcenter_phone_bind_three_no_equal);
        edt_no_equal_new_phone = (EditText) findViewById(R.id.edt_personcenter_phone_bind_three_no_equal_new_phone);
        edt_no_equal_verify_code = (EditText) findViewById(R.id.edt_personcenter_phone_bind_three_no_equal_verify_code);
        btn_no_equal_verify_code = (VerificationCodeButton) findViewById(R.id.btn_personcenter_phone_bind_three_no_equal_verify_code);
        edt_no_equal_real_name = (EditText) findViewById(R.id.edt_personcenter_phone_bind_three_no_equal_real_name);
        edt_no_equal_id_card = (EditText) findViewById(R.id.edt_personcenter_phone_bind_three_no_equal_id_card);
        rl_no_equal_certification = (RelativeLayout) findViewById(R.id.rl_personcenter_phone_bind_three_no_equal_certification);
        rl_no_equal_certification_proxy = (CertificationLayout) findViewById(R.id.rl_personcenter_phone_bind_three_no_equal_certification_proxy);
        rl_no_equal_certification_id_card = (CertificationLayout) findViewById(R.id.rl_personcenter_phone_bind_three_no_equal_certification_id_card);
        btn_submit = (Button) findViewById(R.id.btn_personcenter_phone_bind_three_submit);
        

        mTakePhotoPopupWindow = new TakePhotoPopupWindow(this);

        bindNewPhoneReqParam = new BindNewPhoneReqParam();

        // The rows are matched in order. The first row (the negated attribute) matches when the
        // button is not checked, and the second when it is. Example: a checked button skips row
        // one, matches row two, and gets colors[1], white text on the filled background; an
        // unchecked one gets colors[0].
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                getResources().getColor(R.color._FE5C03),
                getResources().getColor(R.color._ffffff)
        };

        // In the checked state the button gets a filled _fc5d05 background with 20dp corners. In
        // the unchecked state it gets a background built from white and _fc5d05 with width
        // argument 1 and the same 20dp corners.
        DrawableCreator.Selector selector = new DrawableCreator.Selector(null);
        selector.checked(
                true,
                ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._fc5d05), DensityUtil.dip2px(this, 20)));
        selector.checked(
                false,
                ViewBackgroundCreator.getBackground(getResources().getColor(R.color._ffffff), getResources().getColor(R.color._fc5d05), 1, DensityUtil.dip2px(this, 20)));
        rb_equal.setBackground(selector.build());
        rb_equal.setTextColor(new ColorStateList(states, colors));

        // A second selector is built so that each radio button gets its own drawable instance
        // instead of sharing one.
        DrawableCreator.Selector selector2 = new DrawableCreator.Selector(null);
        selector2.checked(
                true,
                ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._fc5d05), DensityUtil.dip2px(this, 20)));
        selector2.checked(
                false,
                ViewBackgroundCreator.getBackground(getResources().getColor(R.color._ffffff), getResources().getColor(R.color._fc5d05), 1, DensityUtil.dip2px(this, 20)));
        rb_no_equal.setBackground(selector2.build());
        rb_no_equal.setTextColor(new ColorStateList(states, colors));

        // Gives the notice text a _fffaf3 background with 5dp corners. It is only made visible in
        // the different-person branch.
        tv_no_equal_toast.setBackground(ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._fffaf3), DensityUtil.dip2px(this, 5)));
    }

    /**
     * Shows the loading view and requests the page's user info. onGetResultModel hides the loading
     * view for each response and returns true. On success the content is filled. On error or
     * failure a retry view is shown, and its click calls loadData again, which starts the same
     * cycle.
     */
    private void loadData(){

        showLoadingView();

        PersonWebHelper.getBindPhonePageUserInfo(new IModelResultListener<GetBindPhonePageUserInfoModel>() {
            @Override
            public void onSuccess(String message, GetBindPhonePageUserInfoModel resultModel, List<GetBindPhonePageUserInfoModel> models, String flag, String total) {
                sv_content.setVisibility(View.VISIBLE);

                tv_top_toast.setText(resultModel.topToast);
                // This overwrites the phone that onResume took from YSBUserManager with the one
                // the server returned.
                tv_bind_phone.setText(resultModel.phone);
                tv_real_name.setText(resultModel.name);
                tv_id_card.setText(resultModel.idNo);

                // needUploadCert alone decides whether the photo block is visible. Submit then
                // reads that visibility to decide whether both photo dbUrls are required.
                if (resultModel.needUploadCert) {
                    rl_no_equal_certification.setVisibility(View.VISIBLE);
                } else {
                    rl_no_equal_certification.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, PhoneBindThreeActivity.class);
                        loadData();
                        g.a.b(v, PhoneBindThreeActivity.class);
                    }
                });
            }

            @Override
            public void onFail(String failType, String msg, String tag) {
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, PhoneBindThreeActivity.class);
                        loadData();
                        g.a.b(v, PhoneBindThreeActivity.class);
                    }
                });
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                hideLoadingView();
                return true;
            }
        });
    }

    private void set(){

        // The listener is registered before rb_equal is checked by default, so that default check
        // fires it once and sets the starting visibility: the same-person block is shown, and the
        // different-person block and its notice are hidden.
        rg_rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_personcenter_phone_bind_three_equal:
                        ll_equal.setVisibility(View.VISIBLE);
                        ll_no_equal.setVisibility(View.GONE);
                        tv_no_equal_toast.setVisibility(View.GONE);
                        break;
                    case R.id.rb_personcenter_phone_bind_three_no_equal:
                        ll_equal.setVisibility(View.GONE);
                        ll_no_equal.setVisibility(View.VISIBLE);
                        tv_no_equal_toast.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        /*默认选择是*/
        rb_equal.setChecked(true);

        // The phone is trimmed and must be non-empty and pass isMobileNO. If it fails, a toast is
        // shown and the method returns before any code is requested or the countdown starts.
        btn_equal_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PhoneBindThreeActivity.class);
                String phone = edt_equal_new_phone.getText().toString().trim();
                if (CommonUtil.isStringEmpty(phone) || !RegexUtils.isMobileNO(phone)) {
                    showToast(getString(R.string.text_input_right_phone_number));
                    g.a.b(v, PhoneBindThreeActivity.class);
                    return;
                }

                getVerifyCode(phone);

                // The countdown starts right after the request is sent, without waiting for the
                // server's answer. onDestroy cancels it.
                btn_equal_verify_code.start();
                g.a.b(v, PhoneBindThreeActivity.class);
            }
        });

        // Does the same as the same-person button, but reads the different-person phone field and
        // runs that branch's own countdown.
        btn_no_equal_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PhoneBindThreeActivity.class);
                String phone = edt_no_equal_new_phone.getText().toString().trim();
                if (CommonUtil.isStringEmpty(phone) || !RegexUtils.isMobileNO(phone)) {
                    showToast(getString(R.string.text_input_right_phone_number));
                    g.a.b(v, PhoneBindThreeActivity.class);
                    return;
                }

                getVerifyCode(phone);

                btn_no_equal_verify_code.start();
                g.a.b(v, PhoneBindThreeActivity.class);
            }
        });

        // Both certification layouts share this popup. A non-null tag that is the proxy layout,
        // compared by identity, marks the proxy layout. Any other non-null tag marks the ID-card
        // layout. That layout is set to upload state 1 before the upload starts.
        mTakePhotoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
            @Override
            public void onGetPhoto(Object tag, String originPicName, Bitmap bitmap) {
                if (tag != null) {
                    ((tag == rl_no_equal_certification_proxy) ? rl_no_equal_certification_proxy : rl_no_equal_certification_id_card)
                            .setUploadState(1);
                }

                // The file name and the tag become params[0] and params[1] in
                // UpLoadTask.doInBackground.
                new UpLoadTask(PhoneBindThreeActivity.this).execute(originPicName, tag);    //上传照片
            }

            @Override
            public void onCropPhoto(Object tag, String croppedPicName, Bitmap bitmap) {

            }
        });

        // The checks run in this order: a fast repeat click is ignored, a layout still uploading
        // is ignored, an uploaded layout opens its large image, and only otherwise does the photo
        // popup open.
        rl_no_equal_certification_proxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PhoneBindThreeActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, PhoneBindThreeActivity.class);
                    return;
                }

                if (rl_no_equal_certification_proxy.isUploading()) {                                                //上传中
                    g.a.b(v, PhoneBindThreeActivity.class);
                    return;
                }

                if (rl_no_equal_certification_proxy.isUploadSuccess()) {                                            //上传成功
                    rl_no_equal_certification_proxy.enterDisplayLargeImage();
                    g.a.b(v, PhoneBindThreeActivity.class);
                    return;
                }

                mTakePhotoPopupWindow.show(v);
                g.a.b(v, PhoneBindThreeActivity.class);
            }
        });

        // Clearing the authority dbUrl makes submit's photo check fail again until a new image has
        // been uploaded and loaded.
        rl_no_equal_certification_proxy.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PhoneBindThreeActivity.class);
                bindNewPhoneReqParam.setPurchaseAuthorityDbUrl("");
                g.a.b(v, PhoneBindThreeActivity.class);
            }
        });

        // Uses the same click order as the proxy layout, applied to the ID-card layout.
        rl_no_equal_certification_id_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PhoneBindThreeActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, PhoneBindThreeActivity.class);
                    return;
                }

                if (rl_no_equal_certification_id_card.isUploading()) {                                              //上传中
                    g.a.b(v, PhoneBindThreeActivity.class);
                    return;
                }

                if (rl_no_equal_certification_id_card.isUploadSuccess()) {                                          //上传成功
                    rl_no_equal_certification_id_card.enterDisplayLargeImage();
                    g.a.b(v, PhoneBindThreeActivity.class);
                    return;
                }

                mTakePhotoPopupWindow.show(v);
                g.a.b(v, PhoneBindThreeActivity.class);
            }
        });

        // Clears the staff ID dbUrl, so submit's photo check requires a fresh upload.
        rl_no_equal_certification_id_card.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PhoneBindThreeActivity.class);
                bindNewPhoneReqParam.setPurchaseStaffIdDbUrl("");
                g.a.b(v, PhoneBindThreeActivity.class);
            }
        });

        // Validation stops at the first bad field, with one toast and a return. Only a branch that
        // passes every check writes its fields into bindNewPhoneReqParam before it is sent.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PhoneBindThreeActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, PhoneBindThreeActivity.class);
                    return;
                }

                // The branch follows the checked radio button. The same-person branch sets isSame
                // to 1, and the different-person branch sets it to 0, which onSuccess later reads.
                switch (rg_rb.getCheckedRadioButtonId()){
                    case R.id.rb_personcenter_phone_bind_three_equal:
                        /*新手机*/
                        String equal_newPhone = edt_equal_new_phone.getText().toString().trim();
                        /*验证码*/
                        String equal_verifyCode = edt_equal_verify_code.getText().toString().trim();

                        // Example: an empty or blank-after-trim phone fails isStringEmpty, so the
                        // user sees the phone toast and no request is sent.
                        if (CommonUtil.isStringEmpty(equal_newPhone) || !RegexUtils.isMobileNO(equal_newPhone)) {
                            showToast(getString(R.string.text_input_right_phone_number));
                            g.a.b(v, PhoneBindThreeActivity.class);
                            return;
                        }

                        if (CommonUtil.isStringEmpty(equal_verifyCode)) {
                            showToast(getString(R.string.text_please_input_verification_code));
                            g.a.b(v, PhoneBindThreeActivity.class);
                            return;
                        }

                        // The same-person branch writes only the flag, phone and code. It sends no
                        // name or ID number.
                        bindNewPhoneReqParam.setIsSame(1);
                        bindNewPhoneReqParam.setPhone(equal_newPhone);
                        bindNewPhoneReqParam.setVerifycode(equal_verifyCode);

                        break;
                    case R.id.rb_personcenter_phone_bind_three_no_equal:
                        /*新手机*/
                        String no_equal_newPhone = edt_no_equal_new_phone.getText().toString().trim();
                        /*验证码*/
                        String no_equal_verifyCode = edt_no_equal_verify_code.getText().toString().trim();
                        /*真实姓名*/
                        String no_equal_realName = edt_no_equal_real_name.getText().toString().trim();
                        /*身份证*/
                        String no_equal_idCard = edt_no_equal_id_card.getText().toString().trim();

                        if (CommonUtil.isStringEmpty(no_equal_newPhone) || !RegexUtils.isMobileNO(no_equal_newPhone)) {
                            showToast(getString(R.string.text_input_right_phone_number));
                            g.a.b(v, PhoneBindThreeActivity.class);
                            return;
                        }

                        if (CommonUtil.isStringEmpty(no_equal_verifyCode)) {
                            showToast(getString(R.string.text_please_input_verification_code));
                            g.a.b(v, PhoneBindThreeActivity.class);
                            return;
                        }

                        // The name check comes only after the phone and code checks. An empty name
                        // is not tested separately here and is left to isChineseName.
                        if (!RegexUtils.isChineseName(no_equal_realName)) {
                            showToast(getString(R.string.text_please_input_real_name));
                            g.a.b(v, PhoneBindThreeActivity.class);
                            return;
                        }

                        if (!RegexUtils.isIDCardNoV2(no_equal_idCard)) {
                            showToast(getString(R.string.text_please_input_right_identify_cart));
                            g.a.b(v, PhoneBindThreeActivity.class);
                            return;
                        }

                        // Photos are required only when the block is visible. When they are, both
                        // dbUrls must be set. Example: a loaded proxy image plus a deleted ID-card
                        // image leaves one URL cleared, so the certification toast is shown and
                        // nothing is sent.
                        if ((rl_no_equal_certification.getVisibility() == View.VISIBLE)
                                && (CommonUtil.isStringEmpty(bindNewPhoneReqParam.getPurchaseAuthorityDbUrl())
                                || CommonUtil.isStringEmpty(bindNewPhoneReqParam.getPurchaseStaffIdDbUrl()))) {             //需要上传照片页面时，需要上传照片
                            showToast(getString(R.string.text_please_upload_certification));
                            g.a.b(v, PhoneBindThreeActivity.class);
                            return;
                        }

                        // Zero marks a different person, so onSuccess also saves the entered real
                        // name.
                        bindNewPhoneReqParam.setIsSame(0);
                        bindNewPhoneReqParam.setPhone(no_equal_newPhone);
                        bindNewPhoneReqParam.setVerifycode(no_equal_verifyCode);
                        bindNewPhoneReqParam.setName(no_equal_realName);
                        bindNewPhoneReqParam.setIdentity(no_equal_idCard);

                        break;
                }


                showLoadingView();

                PersonWebHelper.bindNewPhone(bindNewPhoneReqParam, new IModelResultListener() {
                    // Toasts the flag argument and saves the new phone locally. For isSame 0 it
                    // also saves the name. Then it closes the screen.
                    @Override
                    public void onSuccess(String message, Object resultModel, List models, String flag, String total) {
                        /*提示*/
                        showToast(flag);
                        /*保存姓名*/
                        if (bindNewPhoneReqParam.getIsSame() == 0)
                            YSBUserManager.setRealName(bindNewPhoneReqParam.getName());
                        /*保存新绑定电话*/
                        YSBUserManager.setUserPhone(bindNewPhoneReqParam.getPhone());
                        /*finish*/
                        finish();
                    }

                    // Hides the loading view and shows the error text.
                    @Override
                    public void onError(String error) {
                        hideLoadingView();
                        showToast(error);
                    }

                    // Shows the failure message to the user.
                    @Override
                    public void onFail(String failType, String msg, String tag) {
                        showToast(msg);
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        // The loading view is hidden for every response, including error codes.
                        hideLoadingView();
                        return true;
                    }
                });
                g.a.b(v, PhoneBindThreeActivity.class);
            }
        });

        // Any touch on the scroll content hides the soft keyboard if a view has focus. Returning
        // false lets the ScrollView still handle the touch, so scrolling keeps working.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        };

        sv_content.setOnTouchListener(touchListener);
    }

    /**
     * Passes every activity result on to the photo popup, which handles the photo flow for both
     * certification layouts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mTakePhotoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops both countdown buttons so they no longer run after the screen is gone. The null checks
     * skip a button that was never assigned.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(btn_equal_verify_code != null)
            btn_equal_verify_code.cancel();
        if(btn_no_equal_verify_code!=null)
            btn_no_equal_verify_code.cancel();
    }

    /**
     * Static and holding the activity only through a WeakReference, so a running task does not
     * keep a closed screen alive. It works in two stages: the background step encodes the image
     * and records the tag, and the main-thread step uploads the result and updates the matching
     * layout.
     */
    private static class UpLoadTask extends AsyncTask {

        /**
         * Set in doInBackground and read in onPostExecute and in its callbacks to choose between
         * the proxy layout and the ID-card layout. It stays null if params was null.
         */
        public Object                  mTag;
        public WeakReference<Activity> mActivity;

        public UpLoadTask(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * params[0] is the picture file name and params[1] is the tag, as passed by onGetPhoto.
         * When params is null, the result is an empty string and mTag is left unset.
         */
        @Override
        public Object doInBackground(Object[] params) {      //生成base64编码
            if (params != null) {
                String imgCode = TakePhotoPopupWindow.getYSBImageBase64Code(params[0].toString());
                mTag = params[1];
                return imgCode;
            }
            return "";
        }

        @Override
        public void onPostExecute(Object o) {                //生成base64编码后，通过网络上传图片
            // The activity is read from the weak reference. If it is already gone, nothing is
            // uploaded.
            final PhoneBindThreeActivity phoneBindThreeActivity = (PhoneBindThreeActivity) mActivity.get();
            if (phoneBindThreeActivity == null) {
                return;
            }

            // The constant arguments 2 and "DRUGSTORE_PIC_ALL" are passed as they stand. The
            // encoded image is the result that doInBackground returned.
            DrugStoreCertWebHelper.uploadImage(2, o.toString(), "DRUGSTORE_PIC_ALL", new IModelResultListener<ImageUrls>() {
                @Override
                public void onSuccess(String message, final ImageUrls resultModel, List<ImageUrls> models, String flag, String total) {
                    // The layout is chosen by comparing mTag with the proxy layout by identity.
                    // The returned imageUrl is shown in it, but the dbUrl is only recorded once
                    // that image has loaded. This means submit's photo check passes only for
                    // images that actually displayed.
                    if (mTag != null) {
                        ((mTag == phoneBindThreeActivity.rl_no_equal_certification_proxy) ?
                                phoneBindThreeActivity.rl_no_equal_certification_proxy :
                                phoneBindThreeActivity.rl_no_equal_certification_id_card).setCertificationImg(resultModel.imageUrl,
                                new CertificationLayout.OnLoadListener() {
                                    @Override
                                    public void onLoadFail() {
                                        /*图片加载网络失败，则把dbUrl置为空*/
                                        if (mTag == phoneBindThreeActivity.rl_no_equal_certification_proxy) {
                                            phoneBindThreeActivity.bindNewPhoneReqParam.setPurchaseAuthorityDbUrl("");
                                        } else {
                                            phoneBindThreeActivity.bindNewPhoneReqParam.setPurchaseStaffIdDbUrl("");
                                        }
                                    }

                                    @Override
                                    public void onLoadSuccess() {
                                        /*图片加载成功，则把上传成功的dbUrl保存到变量中*/
                                        if (mTag == phoneBindThreeActivity.rl_no_equal_certification_proxy) {
                                            phoneBindThreeActivity.bindNewPhoneReqParam.setPurchaseAuthorityDbUrl(resultModel.dbUrl);
                                        } else {
                                            phoneBindThreeActivity.bindNewPhoneReqParam.setPurchaseStaffIdDbUrl(resultModel.dbUrl);
                                        }
                                    }
                                });
                    }
                }

                // Moves the chosen layout to upload state 2. The layout then reports neither
                // uploading nor uploaded through the checks shown, so a later click opens the
                // photo popup again.
                @Override
                public void onError(String error) {
                    if (mTag != null) {
                        ((mTag == phoneBindThreeActivity.rl_no_equal_certification_proxy) ?
                                phoneBindThreeActivity.rl_no_equal_certification_proxy :
                                phoneBindThreeActivity.rl_no_equal_certification_id_card).setUploadState(2);
                    }
                }

                @Override
                public void onFail(String failType, String msg, String tag) {
                    // Unlike onError, a failure also toasts the server message before it marks the
                    // layout with state 2.
                    phoneBindThreeActivity.showToast(msg);
                    if (mTag != null) {
                        ((mTag == phoneBindThreeActivity.rl_no_equal_certification_proxy) ?
                                phoneBindThreeActivity.rl_no_equal_certification_proxy :
                                phoneBindThreeActivity.rl_no_equal_certification_id_card).setUploadState(2);
                    }
                }

                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {
                    // Runs for each upload response and hides the activity's loading view.
                    phoneBindThreeActivity.hideLoadingView();
                    return true;
                }
            });
        }
    }
}
