/*
 * Runs the real-name verification screen. It shows the certificate image held in an
 * AuthorityCertificateModel, lets the user upload a new photo of it, collects a name, an ID number
 * and, in four-factor mode, a bank card number, then submits either a carrier three-factor check
 * or a bank-card four-factor check. Intent extras set the starting mode and all toast texts.
 * setProcess, showSwitchAndSetType and hideSwitchAndSetThree render that state onto the views, and
 * submit results change threeMetaStatus and hasTryVerification and render again. Photos go from
 * the popup through UpLoadTask, which Base64-encodes them off the main thread, uploads them and
 * writes the returned URLs back into the model.
 */
package pelrino.cn.joinstore.storepermission.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.CommonUtil;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.getsystemconfig.GetSysConfParams;
import pelrino.cn.home.HomeManager;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;
import pelrino.cn.joinstore.storepermission.model.AuthorityCertificateModel;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.DisplayLargeImageManager;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.PersoncenterManager;
import pelrino.cn.webview.WebViewManager;

/**
 * 实名认证
 */
public class RealAuthenticationActivity extends BaseActivity {
    /**
     * Keys that getParenIntent reads from the starting intent. A caller should put its values
     * under these constants rather than retyping the strings.
     */
    public static final String EXTRA_THREE_MATE_STATE = "threeMetaStatus";
    public static final String EXTRA_THREE_MATE_WAIT_TOAST = "threeMetaWaitToast";
    public static final String EXTRA_THREE_MATE_FAIL_TOAST = "threeMetaFailToast";
    public static final String EXTRA_THREE_MATE_EXPLAIN_TEXT = "threeMetaExplainText";
    public static final String EXTRA_FOUR_META_EXPLAIN_TEXT = "fourMetaExplainText";
    public static final String EXTRA_FOUR_META_FAIL_TOAST = "fourMetaFailToast";
    public static final String EXTRA_FOUR_META_BOTTOM_TEXT = "fourMetaBottomText";
    public static final String EXTRA_FOUR_META_FIRST = "fourMetaFirst";
    /**
     * getParenIntent reads this key with a default of true, so an intent without it still allows
     * four-factor verification.
     */
    public static final String EXTRA_ALLOW_FOUR_META_CHECK = "allowFourMetaCheck ";

    /**
     * Banner shown in place of tv_top_toast when threeMetaStatus is 2. setProcess and the switch
     * button keep exactly one of the two visible.
     */
    public LinearLayout ll_top_toast_un_pass;

    public TextView tv_top_toast;
    public TextView tv_top_toast_un_pass;
    public TextView tv_agreement;
    public TextView tv_verity_example;

    public TextView tv_my_phone;
    public Button btn_phone_change;

    public TextView tv_img_change;

    public ImageView iv_certificate;
    public TextView tv_load_state;

    public EditText edt_name;
    public EditText edt_identity_card;

    public EditText edt_bank_card;
    public TextView tv_bank_card_tip;
    /**
     * Row holding edt_bank_card. It is visible only in four-factor mode, and the bank card input
     * is ignored whenever this row is hidden.
     */
    public View ll_bank_card;

    public Button btn_submit;
    public TextView tv_bottom_toast;

    /**
     * Deserialized from the "EXTRA_AUTHORITY_CERTIFICATE" extra and possibly null. Its imageUrl
     * and dbUrl are overwritten after each successful upload, and the same object is sent with
     * both submit calls and handed to the next screen.
     */
    public AuthorityCertificateModel authorityCertificateModel;
    public TakePhotoPopupWindow mTakePhotoPopupWindow;

    public ScrollView sv_content;

    public TextView tv_authentication_type_name;
    public TextView tv_authentication_verity_switch_text;
    public Button btn_authentication_verity_switch;
    public View v_authentication_verity_switch;

    /**
     * Both URLs stay null until the config request started in set() succeeds. Their click handlers
     * check for emptiness, so early taps do nothing.
     */
    public String linkUrl;
    public String exampleUrl;
    /**
     * Labels shown in tv_authentication_type_name for the current mode. The SWITCH names are shown
     * on the switch row for the other mode.
     */
    public final String THREE_VERIFICATION_NAME = "运营商三要素验证";
    public final String FOUR_VERIFICATION_NAME = "银行卡四要素验证";
    public final String THREE_VERIFICATION_SWITCH_NAME = "切换为运营商三要素验证";
    public final String FOUR_VERIFICATION_SWITCH_NAME = "切换为银行卡四要素验证";

    public ImageView iv_verity_example;

    /**
     * In setProcess, 0 shows the waiting toast and 2 shows the failure banner. Any other value
     * leaves the top area as the layout or an earlier call left it.
     */
    public int threeMetaStatus = 0;//返回的threeMetaStatus参数，2表示验证失败
    public String threeMetaWaitToast;
    public String threeMetaFailToast;
    public String threeMetaExplainText;
    public boolean isCurrentThreeVerificationType = true;//当前展示的三要素四要素状态，true表示展示的是三要素，false表示展示的是四要素
    public String fourMetaExplainText;
    /**
     * Together with allowFourMetaCheck, this makes the screen open in four-factor mode with the
     * switch row already visible.
     */
    public boolean fourMetaFirst;
    /**
     * When false, setProcess always takes hideSwitchAndSetThree, and getParenIntent never leaves
     * three-factor mode, whatever the other flags say.
     */
    public boolean allowFourMetaCheck;
    public String fourMetaFailToast;
    public String fourMetaBottomText;
    public boolean hasTryVerification = false;//当前是否尝试过验证，如果尝试过那么验证不通过的时候就应该展示切换四要素验证


    /**
     * Every path that calls finish here also calls HomeManager.finishToHomeActivity after the
     * normal finish.
     */
    @Override
    public void finish() {
        e.a.j(RealAuthenticationActivity.class.getName());
        super.finish();
        HomeManager.finishToHomeActivity();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(RealAuthenticationActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The order matters. init sets the content view and looks up every view. set attaches
        // listeners to those views and starts the config request. getParenIntent then reads the
        // extras and renders them into the views.
        init();
        set();
        getParenIntent();
        e.a.b(RealAuthenticationActivity.class.getName());

    }

    @Override
    public void onResume() {
        e.a.e(RealAuthenticationActivity.class.getName());
        super.onResume();
        // Re-read on every resume so the number shown is current after coming back to the front,
        // for example from the change-phone screen opened by btn_phone_change.
        tv_my_phone.setText(String.format(getString(R.string.text_your_phone_number), YSBUserManager.getUserPhone()));
        e.a.f(RealAuthenticationActivity.class.getName());
    }

    private void getParenIntent() {
        // Null when the extra is missing. getParenIntent then stops before rendering anything.
        authorityCertificateModel = (AuthorityCertificateModel) getIntent().getSerializableExtra("EXTRA_AUTHORITY_CERTIFICATE");

        /***************************************************三要素和四要素相关****************************************/
        threeMetaStatus = getIntent().getIntExtra(EXTRA_THREE_MATE_STATE, 0);
        // String extras come back null when absent. They are later passed to TextView.setText,
        // which shows null as empty text.
        threeMetaWaitToast = getIntent().getStringExtra(EXTRA_THREE_MATE_WAIT_TOAST);
        threeMetaFailToast = getIntent().getStringExtra(EXTRA_THREE_MATE_FAIL_TOAST);
        threeMetaExplainText = getIntent().getStringExtra(EXTRA_THREE_MATE_EXPLAIN_TEXT);
        fourMetaExplainText = getIntent().getStringExtra(EXTRA_FOUR_META_EXPLAIN_TEXT);
        fourMetaFirst = getIntent().getBooleanExtra(EXTRA_FOUR_META_FIRST,false);
        // Booleans default to false for fourMetaFirst and true for allowFourMetaCheck.
        allowFourMetaCheck = getIntent().getBooleanExtra(EXTRA_ALLOW_FOUR_META_CHECK,true);
        fourMetaFailToast = getIntent().getStringExtra(EXTRA_FOUR_META_FAIL_TOAST);
        fourMetaBottomText = getIntent().getStringExtra(EXTRA_FOUR_META_BOTTOM_TEXT);
        // A failed three-factor attempt from before this screen opened counts as having tried, so
        // setProcess offers the switch straight away when it is allowed.
        if (threeMetaStatus==2) {
            hasTryVerification = true;
        }
        // Four-factor mode is chosen only when both flags hold. For example,
        // allowFourMetaCheck=false with fourMetaFirst=true still starts in three-factor mode.
        if (allowFourMetaCheck&&fourMetaFirst) {
            isCurrentThreeVerificationType = false;
        }
        /*******************************************************************************************************************/
        if (authorityCertificateModel == null) {
            // Without a model, neither the certificate preview nor setProcess runs, so the mode
            // views keep their layout defaults.
            return;
        }

        // An empty URL is ignored inside setCertificateImageUrls, which leaves the upload prompt
        // showing.
        setCertificateImageUrls(authorityCertificateModel.imageUrl);

        setProcess();

    }

    /**
     * Renders three-factor mode as showSwitchAndSetType(true) does, but hides the switch row.
     * isCurrentThreeVerificationType is left alone, and whenever this path runs it is already
     * true, because getParenIntent clears it only when allowFourMetaCheck holds.
     */
    private void hideSwitchAndSetThree() {
        tv_authentication_type_name.setText(THREE_VERIFICATION_NAME);
        tv_authentication_verity_switch_text.setText(FOUR_VERIFICATION_SWITCH_NAME);
        v_authentication_verity_switch.setVisibility(View.GONE);
        ll_bank_card.setVisibility(View.GONE);
        tv_bank_card_tip.setVisibility(View.GONE);
        tv_bottom_toast.setText(threeMetaExplainText);
        tv_top_toast_un_pass.setText(threeMetaFailToast);
    }

    /**
     * setContentView must come first, or every findViewById below returns null.
     */
    private void init() {
        setContentView(R.layout.joinstore_real_authentication_activity);
        sv_content = (ScrollView) findViewById(R.id.sv_joinstore_real_authentication_content);
        tv_top_toast = (TextView) findViewById(R.id.tv_joinstore_real_authentication_top_toast);
        ll_top_toast_un_pass = (LinearLayout) findViewById(R.id.ll_joinstore_real_authentication_top_toast_un_pass);
        tv_top_toast_un_pass = (TextView) findViewById(R.id.tv_joinstore_real_authentication_top_toast_un_pass);

        iv_certificate = (ImageView) findViewById(R.id.iv_joinstore_real_authentication_certificate);

        tv_load_state = (TextView) findViewById(R.id.tv_joinstore_real_authentication_load_state);
        tv_img_change = (TextView) findViewById(R.id.tv_joinstore_real_authentication_img_change);
        tv_my_phone = (TextView) findViewById(R.id.tv_joinstore_real_authentication_my_phone);
        btn_phone_change = (Button) findViewById(R.id.btn_joinstore_real_authentication_phone_change);
        edt_name = (EditText) findViewById(R.id.edt_joinstore_real_authentication_name);
        edt_identity_card = (EditText) findViewById(R.id.edt_joinstore_real_authentication_identity_card);

        //三要素四要素要用到的布局
        tv_bottom_toast = (TextView) findViewById(R.id.tv_joinstore_real_authentication_bottom_toast);
        tv_agreement = (TextView) findViewById(R.id.tv_joinstore_real_authentication_agreement);
        btn_submit = (Button) findViewById(R.id.btn_joinstore_real_authentication_submit);
        tv_verity_example = (TextView) findViewById(R.id.tv_joinstore_real_authentication_verity_example);
        tv_authentication_type_name = (TextView) findViewById(R.id.tv_joinstore_real_authentication_type_name);
        tv_authentication_verity_switch_text = (TextView) findViewById(R.id.tv_joinstore_real_authentication_verity_switch_text);
        btn_authentication_verity_switch = (Button) findViewById(R.id.btn_joinstore_real_authentication_verity_switch);
        v_authentication_verity_switch = findViewById(R.id.rl_joinstore_real_authentication_verity_switch);
        edt_bank_card = (EditText) findViewById(R.id.edt_joinstore_real_authentication_bank_card);
        ll_bank_card = findViewById(R.id.rl_joinstore_real_authentication_bank_card_layout);
        tv_bank_card_tip = (TextView) findViewById(R.id.tv_joinstore_real_authentication_bank_tip);
        iv_verity_example = (ImageView) findViewById(R.id.iv_authentication_verity_example);


        // The popup reports photos back through the listener set in set(). onActivityResult
        // forwards results to it.
        mTakePhotoPopupWindow = new TakePhotoPopupWindow(this);

        // Rounded backgrounds are built in code from two colour resources and a corner size
        // converted from dp to pixels: 15dp for the button and 5dp for each input.
        btn_phone_change.setBackground(ViewBackgroundCreator
                .getBackground(getResources().getColor(R.color._ffffff), getResources().getColor(R.color._e5e5e5),
                        DensityUtil.dip2px(this, 15f)));

        edt_name.setBackground(
                ViewBackgroundCreator.getBackground(getResources().getColor(R.color._ffffff), getResources().getColor(R.color._e5e5e5),
                        DensityUtil.dip2px(this, 5f)));

        edt_identity_card.setBackground(
                ViewBackgroundCreator.getBackground(getResources().getColor(R.color._ffffff), getResources().getColor(R.color._e5e5e5),
                        DensityUtil.dip2px(this, 5f)));

        edt_bank_card.setBackground(
                ViewBackgroundCreator.getBackground(getResources().getColor(R.color._ffffff), getResources().getColor(R.color._e5e5e5),
                        DensityUtil.dip2px(this, 5f)));


    }

    /**
     * Attaches every click and touch listener and starts the config request that fills linkUrl,
     * exampleUrl and the example entry text.
     */
    private void set() {

        btn_phone_change.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Each click handler brackets its work between g.a.a and g.a.b. Every early return
                // calls g.a.b first, so the two calls stay paired on all paths.
                g.a.a(v, RealAuthenticationActivity.class);
                // A repeated tap that FastClickDetectUtil reports as too fast is dropped here.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }
                PersoncenterManager.enterChangePhoneNumActivity(v.getContext());
                g.a.b(v, RealAuthenticationActivity.class);
            }
        });
        tv_img_change.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                g.a.a(v, RealAuthenticationActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }
                mTakePhotoPopupWindow.show();
                g.a.b(v, RealAuthenticationActivity.class);
            }
        });
        // onGetPhoto shows the loading view and starts an upload of the chosen file. onCropPhoto
        // does nothing. On success the loading view is hidden by setCertificateImageUrls, and on
        // failure by the UpLoadTask callbacks.
        mTakePhotoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {

            @Override
            public void onGetPhoto(Object thisObj, String filePath, Bitmap bitmap) {
                showLoadingView();
                // A new task is created for each photo. It holds this activity only through a
                // WeakReference.
                new UpLoadTask(RealAuthenticationActivity.this).execute(filePath);
            }

            @Override
            public void onCropPhoto(Object thisObj, String filePath, Bitmap bitmap) {
            }


        });

        iv_certificate.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                g.a.a(v, RealAuthenticationActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }
                // Nothing to enlarge until an image URL exists, either passed in or set after an
                // upload.
                if (!CommonUtil.isStringNotEmpty(authorityCertificateModel.imageUrl)) {
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }
                DisplayLargeImageManager.enterDisplayLargeImageActivity(v.getContext(), authorityCertificateModel.imageUrl);
                g.a.b(v, RealAuthenticationActivity.class);
            }
        });
        // tv_load_state is the upload prompt shown before any image exists, and
        // setCertificateImageUrls hides it. Tapping it opens the same photo popup as
        // tv_img_change.
        tv_load_state.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                g.a.a(v, RealAuthenticationActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }
                mTakePhotoPopupWindow.show();
                g.a.b(v, RealAuthenticationActivity.class);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                g.a.a(v, RealAuthenticationActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }
                // Inputs are trimmed before validation, so surrounding spaces neither fail the
                // checks nor reach the server.
                final String name = edt_name.getText().toString().trim();
                final String identityCard = edt_identity_card.getText().toString().trim();
                // In three-factor mode the bank card is forced to "", so text left in the hidden
                // field is never validated or sent.
                final String bankCard = isCurrentThreeVerificationType?"":edt_bank_card.getText().toString().trim();
                // Checks run in order: image, name, ID number, then bank card. The first failure
                // shows its toast and stops the submit.
                if (CommonUtil.isStringEmpty(authorityCertificateModel.imageUrl)) {
                    showToast(getString(R.string.text_please_upload_purchase_certificate_entrust));
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }
                if (!RegexUtils.isChineseName(name)) {
                    showToast(getString(R.string.text_please_input_real_name));
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }
                if (!RegexUtils.isIDCardNO(identityCard)) {
                    showToast(getString(R.string.text_please_input_right_identify_cart));
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }
                // The bank card is only checked for being non-empty. No format check is applied.
                if (!isCurrentThreeVerificationType&&bankCard.equals("")) {
                    showToast(getString(R.string.text_please_input_right_bank_card));
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }

                // The loading view is hidden in onGetResultModel, onFail and onError.
                showLoadingView();
                // The endpoint is chosen from the mode shown on screen. Both endpoints receive the
                // model, ID, name and the current phone number.
                if (isCurrentThreeVerificationType) {
                    JoinStoreWebHelper.submitThreeMetaCheckInfo(authorityCertificateModel, identityCard, name, YSBUserManager.getUserPhone(), new IModelResultListener() {

                        @Override
                        public boolean onGetResultModel(NetResultModel resultModel) {
                            // Set on any result model, so that later calls to setProcess show the
                            // switch row whenever allowFourMetaCheck holds.
                            hasTryVerification = true;
                            showToast(resultModel.message);
                            hideLoadingView();
                            // Only code "40001" is acted on. Data 1 opens the next screen and data
                            // 2 marks failure. Any other code or data value only shows the server
                            // message.
                            if (resultModel.code.equals("40001")&&((int)resultModel.data) ==  1) {
                                //采购委托书验证通过，进入下一页
                                JoinStoreHelper.enterCaiGouAuthorityActivity(RealAuthenticationActivity.this, authorityCertificateModel);
                            } else if (resultModel.code.equals("40001")&&((int)resultModel.data) ==  2) {
                                //验证失败，展示失败提示及切换入口
                                threeMetaStatus = 2;
                                // setProcess now sees status 2 and shows the failure banner. Since
                                // hasTryVerification is true, it shows the switch row when
                                // allowed. The scroll brings that banner into view.
                                setProcess();
                                sv_content.smoothScrollTo(0,0);
                            }
                            return false;
                        }

                        @Override
                        public void onSuccess(String tag, Object resultModel, List list, String message, String code) {

                        }

                        @Override
                        public void onFail(String tag, String message, String code) {
                            hideLoadingView();
                        }

                        @Override
                        public void onError(String tag) {
                            hideLoadingView();
                            // On error the tag is the text shown in the toast.
                            showToast(tag);
                        }
                    });
                } else {
                    // Same flow as the three-factor call plus the bank card. A failure here also
                    // sets the shared threeMetaStatus to 2.
                    JoinStoreWebHelper.submitFourMetaCheckInfo(authorityCertificateModel, identityCard, name,YSBUserManager.getUserPhone(), bankCard, new IModelResultListener() {

                        @Override
                        public boolean onGetResultModel(NetResultModel resultModel) {
                            hasTryVerification = true;
                            showToast(resultModel.message);
                            hideLoadingView();
                            if (resultModel.code.equals("40001")&&((int)resultModel.data) ==  1) {
                                //采购委托书验证通过，进入下一页
                                JoinStoreHelper.enterCaiGouAuthorityActivity(RealAuthenticationActivity.this, authorityCertificateModel);
                            } else if (resultModel.code.equals("40001")&&((int)resultModel.data) ==  2) {
                                //验证失败，展示失败提示及切换入口
                                threeMetaStatus = 2;
                                // Worked case: in four-factor mode allowFourMetaCheck must be true
                                // and hasTryVerification is now true, so setProcess calls
                                // showSwitchAndSetType(false). That replaces the
                                // threeMetaFailToast text set in case 2 with fourMetaFailToast.
                                setProcess();
                                sv_content.smoothScrollTo(0,0);
                            }
                            return false;
                        }

                        @Override
                        public void onSuccess(String tag, Object resultModel, List list, String message, String code) {

                        }

                        @Override
                        public void onFail(String tag, String message, String code) {
                            hideLoadingView();
                        }

                        @Override
                        public void onError(String tag) {
                            hideLoadingView();
                            showToast(tag);
                        }
                    });
                }
                g.a.b(v, RealAuthenticationActivity.class);
            }
        });

        // Hides the soft keyboard when the scroll area or either upload trigger is touched. It
        // returns false so the touch still reaches normal scrolling and click handling.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCurrentFocus can be null when no view holds focus, and its window token is
                // needed to hide the keyboard.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }

        };
        sv_content.setOnTouchListener(onTouchListener);
        tv_img_change.setOnTouchListener(onTouchListener);
        tv_load_state.setOnTouchListener(onTouchListener);
        // Opens the agreement page only once the config request has supplied linkUrl.
        tv_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, RealAuthenticationActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }

                if (!TextUtils.isEmpty(linkUrl)) {
                    WebViewManager.enterWebView(v.getContext(), linkUrl, false);
                }
                g.a.b(v, RealAuthenticationActivity.class);
            }
        });
        // This text entry and iv_verity_example below open the same exampleUrl. The text is made
        // visible only after the config request succeeds.
        tv_verity_example.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, RealAuthenticationActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }

                if (!TextUtils.isEmpty(exampleUrl)) {
                    WebViewManager.enterWebView(v.getContext(), exampleUrl, false);
                }
                g.a.b(v, RealAuthenticationActivity.class);
            }
        });
        iv_verity_example.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, RealAuthenticationActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, RealAuthenticationActivity.class);
                    return;
                }

                if (!TextUtils.isEmpty(exampleUrl)) {
                    WebViewManager.enterWebView(v.getContext(), exampleUrl, false);
                }
                g.a.b(v, RealAuthenticationActivity.class);
            }
        });
        // Requests three config keys in one call. On success the two URLs are stored and the
        // example entry gets its configured text and becomes visible. onFail shows the message and
        // onError shows nothing, so the entry keeps its layout visibility.
        GetSysConfHelper.getSysConfs(new GetSysConfParams.Builder().addParam("YSB_USER_AUTHENTICATION_CONTRACT").addParam("YSB_APP_THREE_AUTH_EXAMPLE_URL").addParam("YSB_APP_THREE_AUTH_EXAMPLE_ENTRANCE_TEXT").build(), BaseSysConfigModel.class,
                new IModelResultListener<BaseSysConfigModel>() {

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String tag, BaseSysConfigModel resultModel, List<BaseSysConfigModel> list, String message, String code) {
                        linkUrl = resultModel.get("YSB_USER_AUTHENTICATION_CONTRACT", String.class);
                        exampleUrl = resultModel.get("YSB_APP_THREE_AUTH_EXAMPLE_URL", String.class);
                        tv_verity_example.setText(resultModel.get("YSB_APP_THREE_AUTH_EXAMPLE_ENTRANCE_TEXT", String.class));
                        tv_verity_example.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(String tag, String message, String code) {
                        showToast(message);
                    }

                    @Override
                    public void onError(String tag) {

                    }
                });
        // Toggles the mode and re-renders it, then resets the top area to the waiting toast.
        // threeMetaStatus is left at its value, so a later setProcess would show the failure
        // banner again. This handler has no fast-click check.
        btn_authentication_verity_switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, RealAuthenticationActivity.class);
                isCurrentThreeVerificationType = !isCurrentThreeVerificationType;
                showSwitchAndSetType(isCurrentThreeVerificationType);
                tv_top_toast.setText(threeMetaWaitToast);
                tv_top_toast.setVisibility(View.VISIBLE);
                ll_top_toast_un_pass.setVisibility(View.GONE);
                g.a.b(v, RealAuthenticationActivity.class);
            }
        });
    }

    /**
     * Static, holding the activity only weakly, so a pending task does not keep a closed activity
     * from being garbage-collected.
     */
    private static class UpLoadTask extends AsyncTask<Object, Object, Object> {

        public WeakReference<Activity> mActivity;

        public UpLoadTask(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public Object doInBackground(Object... params) {
            // execute passes one file path as params[0]. Its Base64 encoding is produced here on
            // the background thread.
            if (params != null) {
                return TakePhotoPopupWindow.getYSBImageBase64Code(params[0].toString());
            }
            // An empty result is still passed to onPostExecute and uploaded as an empty string.
            return "";
        }

        @Override
        public void onPostExecute(Object result) {
            // Null if the activity has been collected. The upload still starts, and each callback
            // checks for null before touching the activity.
            final RealAuthenticationActivity authenticationActivity = (RealAuthenticationActivity) mActivity.get();
            // On a successful upload both imageUrl and dbUrl are replaced and the preview is
            // refreshed. On failure the loading view is hidden and the error shown.
            DrugStoreCertWebHelper.uploadImage(2, result.toString(), "DRUGSTORE_PIC_ALL", new IModelResultListener<ImageUrls>() {
                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {

                    return true;
                }

                @Override
                public void onSuccess(String tag, ImageUrls resultModel, List<ImageUrls> list, String message, String code) {
                    // With no activity left, the returned URLs are dropped.
                    if (authenticationActivity == null) {
                        return;
                    }
                    authenticationActivity.authorityCertificateModel.imageUrl = resultModel.imageUrl;
                    authenticationActivity.authorityCertificateModel.dbUrl = resultModel.dbUrl;
                    // A non-empty URL refreshes the preview and hides the loading view shown in
                    // onGetPhoto.
                    authenticationActivity.setCertificateImageUrls(authenticationActivity.authorityCertificateModel.imageUrl);
                }

                @Override
                public void onFail(String tag, String message, String code) {
                    if (authenticationActivity != null) {
                        authenticationActivity.hideLoadingView();
                        authenticationActivity.showToast(message);
                    }
                }

                @Override
                public void onError(String tag) {
                    if (authenticationActivity != null) {
                        authenticationActivity.hideLoadingView();
                        authenticationActivity.showToast(tag);
                    }
                }
            });
        }
    }

    /**
     * An empty URL returns at once, leaving the prompt and loading state unchanged. Otherwise the
     * image is loaded, the prompt is swapped for the change link and the loading view is hidden.
     * This also runs from getParenIntent, when no loading view is showing.
     */
    private void setCertificateImageUrls(String imageUrls) {
        if (CommonUtil.isStringEmpty(imageUrls)) {
            return;
        }
        ImageLoaderHelper.displayImage(imageUrls, iv_certificate);
        tv_img_change.setVisibility(View.VISIBLE);
        tv_load_state.setVisibility(View.GONE);
        hideLoadingView();
    }

    /**
     * The bank tip text is set on every call, but showSwitchAndSetType and hideSwitchAndSetThree
     * decide whether it is visible.
     */
    private void setProcess(){
        tv_bank_card_tip.setText(fourMetaExplainText);
        switch (threeMetaStatus) {
            case 0:
                tv_top_toast.setText(threeMetaWaitToast);
                tv_top_toast.setVisibility(View.VISIBLE);
                ll_top_toast_un_pass.setVisibility(View.GONE);
                break;
            case 2:
                ll_top_toast_un_pass.setVisibility(View.VISIBLE);
                tv_top_toast.setVisibility(View.GONE);
                tv_top_toast_un_pass.setText(threeMetaFailToast);
                break;
        }
        // Example: allowFourMetaCheck=true, fourMetaFirst=false and no attempt yet takes the else
        // branch, giving three-factor mode with no switch. After one failed submit
        // hasTryVerification is true, and the switch appears.
        if (allowFourMetaCheck&&(fourMetaFirst||hasTryVerification)){
            showSwitchAndSetType(isCurrentThreeVerificationType);
        }else {
            hideSwitchAndSetThree();
        }
    }

    /**
     * A flag of true renders three-factor mode and false renders four-factor mode. In both cases
     * the switch row is shown, and the bottom text and failure banner text are set to match the
     * mode.
     */
    private void showSwitchAndSetType (boolean flag) {
        v_authentication_verity_switch.setVisibility(View.VISIBLE);
        if (flag) {
            tv_authentication_verity_switch_text.setText(FOUR_VERIFICATION_SWITCH_NAME);
            tv_authentication_type_name.setText(THREE_VERIFICATION_NAME);
            ll_bank_card.setVisibility(View.GONE);
            tv_bank_card_tip.setVisibility(View.GONE);
            tv_bottom_toast.setText(threeMetaExplainText);
            tv_top_toast_un_pass.setText(threeMetaFailToast);
        }else {
            tv_authentication_verity_switch_text.setText(THREE_VERIFICATION_SWITCH_NAME);
            tv_authentication_type_name.setText(FOUR_VERIFICATION_NAME);
            ll_bank_card.setVisibility(View.VISIBLE);
            tv_bank_card_tip.setVisibility(View.VISIBLE);
            tv_bottom_toast.setText(fourMetaBottomText);
            tv_top_toast_un_pass.setText(fourMetaFailToast);
        }
    }



    /**
     * Every activity result is forwarded to the photo popup, unfiltered by request code, after the
     * base class has handled it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mTakePhotoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
    }

}
