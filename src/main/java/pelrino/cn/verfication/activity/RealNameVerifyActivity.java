/*
 * Collects a real name, an ID card number and photos of both sides of the card, then submits them
 * for verification. Tapping either card image opens one shared photo popup. Its listener gets the
 * tapped image as the tag, shows the photo, uploads it, and stores the returned dbUrl in the front
 * or back field. verify checks the name and number, requires both uploaded URLs, and commits only
 * after a confirm dialog. After a successful submit the page either shows a success panel or, with
 * the autoFinish extra, returns the name and closes. Both back paths return RESULT_OK only after
 * an in-place success.
 */
package pelrino.cn.verfication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.verfication.net.VerifyWebHelper;

public class RealNameVerifyActivity extends BaseActivity {

    /**
     * 底部按钮文字
     */
    public static final String EXTRA_NEXT_BUTTON_STRING = "nextButtonString";

    /**
     * 认证成功后自动返回结果并关闭页面
     */
    public static final String EXTRA_AUTO_FINISH = "autoFinish";


    /**
     * Read from the autoFinish extra in init. When true, a successful submit returns the result
     * and finishes instead of showing ll_success.
     */
    public boolean bAutoFinish;
    public Button btn_next;
    public EditText edt_IDCardNo;
    public EditText edt_realName;


    /**
     * Optional label for btn_next, taken from the intent. set applies it only when it is non-null
     * and non-empty.
     */
    public String nextButtonString;
    public ImageView iv_IDCardBack;
    public ImageView iv_IDCardFront;
    public LinearLayout ll_content;
    public LinearLayout ll_success;

    public TakePhotoPopupWindow mPhotoPopupWindow;
    public YSBNavigationBar mNavigationBar;
    public ScrollView sv_content;


    /**
     * These hold the server dbUrl values of the uploaded images, not local file paths. Both must
     * be non-empty before verify opens the confirm dialog.
     */
    public String cardBackPath;
    public String cardPositivePath;
    /**
     * Captured from the edit texts in verify. realName is later returned to the caller as
     * resultRealName.
     */
    public String identityNo;
    public String realName;
    /**
     * Set only when success is shown in place. The navigation button and onBackPressed read it to
     * choose RESULT_OK or RESULT_CANCELED.
     */
    public boolean bSuccess;

    private void commitVerifyData() {
        // The shown code dismisses this dialog only in onGetResultModel below.
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        VerifyWebHelper.verifyRealName(realName, identityNo, cardPositivePath, cardBackPath, new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onSuccess(String notice, Object data, List result, String msgCode, String responseString) {
                // Runs before the branch, so user info is refreshed on both success paths.
                YSBAuthManager.syncUserInfo(null);

                // Without autoFinish the page stays open: the form is hidden and the success panel
                // shown. bSuccess is recorded so a later back press still returns the name.
                if (!RealNameVerifyActivity.this.bAutoFinish) {
                    RealNameVerifyActivity.this.bSuccess = true;
                    RealNameVerifyActivity.this.sv_content.setVisibility(View.GONE);
                    RealNameVerifyActivity.this.ll_success.setVisibility(View.VISIBLE);
                    return;
                }

                // With autoFinish the caller receives the verified name under resultRealName, the
                // same key the back paths use.
                final Intent i = new Intent();
                i.putExtra("resultRealName", RealNameVerifyActivity.this.realName);
                RealNameVerifyActivity.this.setResult(RESULT_OK, i);
                RealNameVerifyActivity.this.finish();
                return;
            }

            @Override
            public void onError(String msgCode) {
                // The empty-string concatenation turns a null msgCode into the text "null" instead
                // of passing null to showToast.
                RealNameVerifyActivity.this.showToast("" + msgCode);
            }

            @Override
            public void onFail(String notice, String msgCode, String responseString) {
                RealNameVerifyActivity.this.showToast("认证失败\n" + msgCode);
            }
        });
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        e.a.a(RealNameVerifyActivity.class.getName());
        // init must run before set, because set registers listeners on the views and fields that
        // init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realname_verify_activity);
        init();
        set();
        e.a.b(RealNameVerifyActivity.class.getName());
    }

    private void init() {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.realname_verify_activity_navigation_bar);
        ll_success = (LinearLayout) findViewById(R.id.realname_verify_activity_ll_success);
        sv_content = (ScrollView) findViewById(R.id.realname_verify_activity_sv_content);
        ll_content = (LinearLayout) findViewById(R.id.realname_verify_activity_ll_content);
        edt_realName = (EditText) findViewById(R.id.realname_verify_activity_edt_real_name);
        edt_IDCardNo = (EditText) findViewById(R.id.realname_verify_activity_edt_id_card_no);
        iv_IDCardFront = (ImageView) findViewById(R.id.realname_verify_activity_iv_card_positive);
        iv_IDCardBack = (ImageView) findViewById(R.id.realname_verify_activity_iv_card_back);
        btn_next = (Button) findViewById(R.id.realname_verify_activity_btn_next);
        // Without the extra, nextButtonString stays null and the layout's own button text is kept.
        if (getIntent().hasExtra(EXTRA_NEXT_BUTTON_STRING)) {
            nextButtonString = getIntent().getStringExtra(EXTRA_NEXT_BUTTON_STRING);
        }
        // One popup serves both card images. Each upload result is routed by comparing the tag
        // with iv_IDCardFront.
        mPhotoPopupWindow = new TakePhotoPopupWindow(this);
        bSuccess = false;
        // The literal equals EXTRA_AUTO_FINISH. A missing extra means false.
        bAutoFinish = getIntent().getBooleanExtra("autoFinish", false);
    }

    private void set() {
        mNavigationBar.setTitle("实名认证");
        mNavigationBar.setDefaultColorBar();
        // Mirrors onBackPressed, so the top-left button and the system back key return the same
        // result.
        mNavigationBar.setLeftListener(v -> {
            if (bSuccess) {
                final Intent i = new Intent();
                i.putExtra("resultRealName", realName);
                setResult(RESULT_OK, i);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        });
        // Touching the blank content area hides the keyboard for both fields and clears their
        // focus. The event is consumed only when the input method is active.
        ll_content.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) RealNameVerifyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    // The flag HIDE_NOT_ALWAYS (2) is passed as given to hideSoftInputFromWindow.
                    imm.hideSoftInputFromWindow(RealNameVerifyActivity.this.edt_realName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.hideSoftInputFromWindow(RealNameVerifyActivity.this.edt_IDCardNo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    edt_realName.clearFocus();
                    edt_IDCardNo.clearFocus();
                    return true;
                }
                return false;
            }
        });
        iv_IDCardFront.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(edt_realName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                imm.hideSoftInputFromWindow(edt_IDCardNo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                edt_realName.clearFocus();
                edt_IDCardNo.clearFocus();
            }
            // The photo is requested at the tapped ImageView's current pixel size.
            mPhotoPopupWindow.setResultSize(v.getWidth(), v.getHeight());
            mPhotoPopupWindow.show(v);
        });
        iv_IDCardBack.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(edt_realName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                imm.hideSoftInputFromWindow(edt_IDCardNo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                edt_realName.clearFocus();
                edt_IDCardNo.clearFocus();
            }
            mPhotoPopupWindow.setResultSize(v.getWidth(), v.getHeight());
            mPhotoPopupWindow.show(v);
        });
        mPhotoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
            public void onGetPhoto(final Object tag, String photoPath, Bitmap photoBitmap) {
                ((ImageView) tag).setImageBitmap(photoBitmap);
                // The file is compressed and base64-encoded before it is sent.
                String base64Str = ImageUtil.compressAndBase64ImageFile(photoPath, 1080, 640);
                RealNameVerifyActivity.this.showLoadingView();
                // The loading view is hidden in onSuccess, onFail and onError, so every reported
                // outcome clears it.
                DrugStoreCertWebHelper.uploadImage(-1, base64Str, "IDENTITY_AUTHENTICATION", new IModelResultListener<ImageUrls>() {
                    public void onSuccess(String notice, ImageUrls data, List<ImageUrls> result, String msgCode, String responseString) {
                        // Any tag other than the front view is treated as the back image. Picking
                        // again replaces the earlier URL.
                        if (tag.equals(RealNameVerifyActivity.this.iv_IDCardFront)) {
                            RealNameVerifyActivity.this.cardPositivePath = data.dbUrl;
                        } else {
                            RealNameVerifyActivity.this.cardBackPath = data.dbUrl;
                        }
                        RealNameVerifyActivity.this.hideLoadingView();
                    }

                    public void onFail(String notice, String msgCode, String responseString) {
                        RealNameVerifyActivity.this.hideLoadingView();
                        RealNameVerifyActivity.this.showToast(msgCode);
                    }

                    public boolean onGetResultModel(NetResultModel resultModel) {
                        return true;
                    }

                    public void onError(String msgCode) {
                        RealNameVerifyActivity.this.hideLoadingView();
                    }
                });
            }

            // Crop results are ignored; only onGetPhoto stores anything.
            public void onCropPhoto(Object tag, String photoPath, Bitmap photoBitmap) {}
        });
        // An empty string is treated like a missing extra.
        if (nextButtonString != null && !nextButtonString.equals("")) {
            btn_next.setText(nextButtonString);
        }
        btn_next.setOnClickListener(v -> verify());
    }

    private void verify() {
        // The name is checked before the ID number is even read. An invalid name stops here with
        // its own message.
        realName = edt_realName.getText().toString();
        if (!RegexUtils.isChineseName(realName)) {
            showToast("请输入真实姓名(2到12个汉字)");
            return;
        }
        identityNo = edt_IDCardNo.getText().toString();
        // The checks run in order: ID number, front URL, back URL. The first failure shows its
        // toast and nothing is submitted.
        if (!RegexUtils.isIDCardNO(identityNo)) {
            showToast("请输入正确的身份证号");
        } else if (cardPositivePath == null || cardPositivePath.equals("")) {
            showToast("请选择身份证正面照");
        } else if (cardBackPath == null || cardBackPath.equals("")) {
            showToast("请选择身份证背面照");
        } else {
            // Only the confirm button calls commitVerifyData; cancel just closes the dialog.
            UniversalDialog ud = new UniversalDialog(this);
            ud.setTitle("温馨提示");
            ud.setContent("请确定您填写的资料真实无误？");
            ud.addButton("取消", 2, (dialog, view) -> dialog.dismiss());
            ud.addButton("确定", 1, (dialog, view) -> {
                dialog.dismiss();
                commitVerifyData();
            });
            ud.show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the popup so its photo results can reach the listener
        // registered in set.
        mPhotoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the same result choice as the navigation button before the default back handling
     * finishes the page.
     */
    public void onBackPressed() {
        if (bSuccess) {
            final Intent i = new Intent();
            i.putExtra("resultRealName", realName);
            setResult(RESULT_OK, i);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }
}
