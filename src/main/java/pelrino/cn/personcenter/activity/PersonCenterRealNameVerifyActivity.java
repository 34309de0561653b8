/*
 * Drives a real-name identity verification screen: it builds the views, fetches the current
 * verification status and switches between an editable form, a read-only under-review form, a
 * failure form and a success summary by that status. Tapping either ID card image opens a photo
 * picker whose picture is uploaded, with the returned stored URL kept in mCardPositivePath or
 * mCardBackPath; while under review, the tap shows the submitted image full size instead. The next
 * button validates name, ID number and both uploaded images, then submits, and a successful
 * submission refetches the status so the screen redraws. mRealNameVerifyModel and the
 * last-submitted values are state shared by the click handler, the status callback and the submit
 * callbacks.
 */
package pelrino.cn.personcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.model.RealNameSubmitModel;
import pelrino.cn.personcenter.model.RealNameVerifyModel;
import pelrino.cn.personcenter.network.PersonWebHelper;

/**
 * 实名认证页面
 */
public class PersonCenterRealNameVerifyActivity extends BaseActivity implements View.OnClickListener {

    public YSBNavigationBar mNavigationBar;

    public ViewGroup mVerifyLayout;
    public ViewGroup mVerifyInfoTipLayout;
    public ViewGroup mVerifyingTipLayout;
    public ViewGroup mVerifyFailureTipLayout;
    public EditText mVerifyNameEditView;
    public EditText mVerifyCarNumberEditView;
    public ImageView mVerifyCardPositiveImageView;
    public ImageView mVerifyCardBackImageView;
    public View mNextSetupView;
    public View mVerifyNextTipView;

    public ViewGroup mVerifySuccessLayout;
    public TextView mVerifySuccessPhoneTextView;
    public TextView mVerifySuccessNameTextView;
    public TextView mVerifySuccessCarNumberTextView;

    public ViewGroup mImageLookLayout;
    public ImageView mLookImageView;

    public TakePhotoPopupWindow mPhotoPopupWindow;
    public String mCardPositivePath;
    public String mCardBackPath;
    /**
     * Becomes true only in the submit onFail callback for code "40003" and is never set back to
     * false in this class, so from then on verify rejects a resubmission whose four values all
     * match the previous attempt.
     */
    public boolean mIsMoreThanLimit = false;//是否超过次数限制
    /**
     * These four last-submitted values are written together by commitVerifyData before the request
     * is sent, so they describe the latest attempt even when it fails, and verify compares them
     * against the current input.
     */
    public String mLastSubmitIdentityNumber = null;//上次提交的身份证号
    public String mLastSubmitName = null;//上次提交的真实姓名
    public String mLastSubmitCardPositivePath = null;//上次提交的身份证正面图
    public String mLastSubmitCardBackPath = null;//上次提交的身份证反面图

    /**
     * Stays null until the status request succeeds; onClick treats null like the unverified state,
     * and showLookImage does nothing while it is null.
     */
    public RealNameVerifyModel mRealNameVerifyModel;

    /**
     * Static entry point that opens this screen from any caller holding a Context.
     */
    public static void newInstance(@NonNull final Context context) {
        StringUtils.startActivity(context, PersonCenterRealNameVerifyActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(PersonCenterRealNameVerifyActivity.class.getName());
        super.onCreate(savedInstanceState);
        // initView must run before initData, because the status callback writes into the views
        // that initView looks up.
        initView();
        initData();
        e.a.b(PersonCenterRealNameVerifyActivity.class.getName());
    }

    private void initData() {
        getNetworkData();
    }

    /**
     * 网络数据
     */
    private void getNetworkData() {
        // The loading dialog shown here is dismissed in onGetResultModel below, not in the
        // individual result callbacks.
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        PersonWebHelper.getRealNameVerifyStatus(new IModelResultListener<RealNameVerifyModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onFail(String code, String msg, String resultModel) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String code, RealNameVerifyModel model, List<RealNameVerifyModel> models, String msg, String resultModel) {
                mRealNameVerifyModel = model;
                // Status values with no matching case leave every view as it was, including the
                // layout's initial visibility on the first load.
                switch (model.status) {
                    case 0: //未认证
                        //信息展示
                        mVerifyLayout.setVisibility(View.VISIBLE);
                        mVerifySuccessLayout.setVisibility(View.GONE);
                        //提示信息展示
                        mVerifyInfoTipLayout.setVisibility(View.VISIBLE);
                        mVerifyingTipLayout.setVisibility(View.GONE);
                        mVerifyFailureTipLayout.setVisibility(View.GONE);
                        //按钮展示
                        mNextSetupView.setVisibility(View.VISIBLE);
                        mVerifyNextTipView.setVisibility(View.VISIBLE);
                        // Unverified users may type both fields; setEditTextCanEdit only changes
                        // focusability, so any existing text is kept.
                        setEditTextCanEdit(mVerifyCarNumberEditView, true);
                        setEditTextCanEdit(mVerifyNameEditView, true);
                        break;
                    case 1: //审核中
                        //信息展示
                        mVerifyLayout.setVisibility(View.VISIBLE);
                        mVerifySuccessLayout.setVisibility(View.GONE);
                        //提示信息展示
                        mVerifyInfoTipLayout.setVisibility(View.GONE);
                        mVerifyingTipLayout.setVisibility(View.VISIBLE);
                        mVerifyFailureTipLayout.setVisibility(View.GONE);
                        //设置信息
                        mVerifyCarNumberEditView.setText(model.idNo);
                        mVerifyNameEditView.setText(model.name);
                        setEditTextCanEdit(mVerifyCarNumberEditView, false);
                        setEditTextCanEdit(mVerifyNameEditView, false);
                        ImageLoaderHelper.displayImage(model.certFront, mVerifyCardPositiveImageView);
                        ImageLoaderHelper.displayImage(model.certBack, mVerifyCardBackImageView);
                        //按钮展示
                        mNextSetupView.setVisibility(View.GONE);
                        mVerifyNextTipView.setVisibility(View.GONE);
                        break;
                    // On success the whole form is hidden and only the summary is filled, so tip,
                    // button and edit states are left untouched in this branch.
                    case 3: //认证通过
                        mVerifyLayout.setVisibility(View.GONE);
                        mVerifySuccessLayout.setVisibility(View.VISIBLE);
                        mVerifySuccessPhoneTextView.setText(model.phoneNo);
                        mVerifySuccessNameTextView.setText(model.name);
                        mVerifySuccessCarNumberTextView.setText(model.idNo);
                        break;
                    case 2: //失败
                        //信息展示
                        mVerifyLayout.setVisibility(View.VISIBLE);
                        mVerifySuccessLayout.setVisibility(View.GONE);
                        //提示信息展示
                        mVerifyInfoTipLayout.setVisibility(View.VISIBLE);
                        mVerifyingTipLayout.setVisibility(View.GONE);
                        mVerifyFailureTipLayout.setVisibility(View.VISIBLE);
                        //设置信息
                        mVerifyCarNumberEditView.setText(null);
                        mVerifyNameEditView.setText(null);
                        setEditTextCanEdit(mVerifyCarNumberEditView, true);
                        setEditTextCanEdit(mVerifyNameEditView, true);
                        mVerifyCardPositiveImageView.setImageResource(R.drawable.id_card_positive);
                        mVerifyCardBackImageView.setImageResource(R.drawable.id_card_back);
                        //按钮展示
                        mNextSetupView.setVisibility(View.VISIBLE);
                        mVerifyNextTipView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        g.a.a(view, this);
        // Dispatches by view id; any other id falls through with no action.
        switch (view.getId()) {
            case R.id.person_center_realname_verify_iv_card_positive:
                //正面照
                if (mRealNameVerifyModel != null) {
                    // Status 3 has no branch here, but in that state the form containing this
                    // image is hidden anyway.
                    switch (mRealNameVerifyModel.status) {
                        case 0: //未认证
                        case 2: //失败
                            //拍照
                            showPhotoWindow(view);
                            break;

                        case 1: //审核中
                            //查看正面大图
                            showLookImage(false);
                            break;
                    }
                } else {
                    //尚未拉取到数据，按未认证处理
                    //拍照
                    showPhotoWindow(view);
                }

                break;
            case R.id.person_center_realname_verify_iv_card_back:
                //反面照
                if (mRealNameVerifyModel != null) {
                    switch (mRealNameVerifyModel.status) {
                        case 0: //未认证
                        case 2: //失败
                            //拍照
                            showPhotoWindow(view);
                            break;

                        case 1: //审核中
                            //查看反面大图
                            showLookImage(true);
                            break;
                    }
                } else {
                    //尚未拉取到数据，按未认证处理
                    //拍照
                    showPhotoWindow(view);
                }

                break;
            case R.id.person_center_realname_verify_btn_next:
                //下一步
                verify();
                break;
            case R.id.person_center_realname_verify_cl_image_look:
                //关闭大图
                mImageLookLayout.setVisibility(View.GONE);
                break;
        }
        g.a.b(view, this);
    }

    private void initView() {
        // The layout must be set before any findViewById call, or every lookup below would return
        // null.
        setContentView(R.layout.person_center_activity_real_name_verify);

        mNavigationBar = findViewById(R.id.person_center_realname_verify_navigation_bar);
        mVerifyLayout = findViewById(R.id.person_center_realname_verify_sv_content);
        mVerifyInfoTipLayout = findViewById(R.id.person_center_realname_verify_cl_ask);
        mVerifyingTipLayout = findViewById(R.id.person_center_realname_verify_cl_reviewing);
        mVerifyFailureTipLayout = findViewById(R.id.person_center_realname_verify_cl_review_failure);
        mVerifyNameEditView = findViewById(R.id.person_center_realname_verify_edt_real_name);
        mVerifyCarNumberEditView = findViewById(R.id.person_center_realname_verify_edt_id_card_no);
        mVerifyCardPositiveImageView = findViewById(R.id.person_center_realname_verify_iv_card_positive);
        mVerifyCardBackImageView = findViewById(R.id.person_center_realname_verify_iv_card_back);
        mNextSetupView = findViewById(R.id.person_center_realname_verify_btn_next);
        mVerifyNextTipView = findViewById(R.id.person_center_realname_verify_tv_tips);

        mVerifySuccessLayout = findViewById(R.id.person_center_realname_verify_cl_success);
        mVerifySuccessPhoneTextView = findViewById(R.id.person_center_realname_verify_success_tv_phone_value);
        mVerifySuccessNameTextView = findViewById(R.id.person_center_realname_verify_success_tv_name_value);
        mVerifySuccessCarNumberTextView = findViewById(R.id.person_center_realname_verify_success_tv_card_number_value);

        mImageLookLayout = findViewById(R.id.person_center_realname_verify_cl_image_look);
        mLookImageView = findViewById(R.id.person_center_realname_verify_iv_image);

        // Only these four views are registered, matching the ids handled in onClick.
        mVerifyCardPositiveImageView.setOnClickListener(this);
        mVerifyCardBackImageView.setOnClickListener(this);
        mNextSetupView.setOnClickListener(this);
        mImageLookLayout.setOnClickListener(this);

        mNavigationBar.setTitle("实名认证");
        mNavigationBar.changeStyle(2);

        // One popup is created and reused for both card images; onGetPhoto compares its tag with
        // the front image view and casts it to ImageView, so it relies on the tag being the image
        // view that was tapped.
        mPhotoPopupWindow = new TakePhotoPopupWindow(this);
        mPhotoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
            @Override
            public void onGetPhoto(final Object tag, String path, Bitmap bitmap) {
                // The picked file is turned into a base64 string, which is what the upload call
                // takes.
                String imageBase64Code = TakePhotoPopupWindow.getYSBImageBase64Code(path);
                showLoadingView();
                DrugStoreCertWebHelper.uploadImage(-1, imageBase64Code, "IDENTITY_AUTHENTICATION", new IModelResultListener<ImageUrls>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        return true;
                    }

                    @Override
                    public void onError(String errorMsg) {
                        hideLoadingView();
                    }

                    @Override
                    public void onFail(String code, String msg, String resultModel) {
                        hideLoadingView();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String code, ImageUrls model, List<ImageUrls> models, String msg, String resultModel) {
                        // Any tag other than the front image view is treated as the back image;
                        // the stored dbUrl is what gets submitted later, while imageUrl is only
                        // used for display.
                        if (tag.equals(mVerifyCardPositiveImageView)) {
                            mCardPositivePath = model.dbUrl;
                        } else {
                            mCardBackPath = model.dbUrl;
                        }

                        //展示新拍的照片
                        ImageLoaderHelper.displayImage(model.imageUrl, ((ImageView) tag));
                        hideLoadingView();
                    }
                });
            }

            @Override
            public void onCropPhoto(Object tag, String path, Bitmap bitmap) {

            }
        });
    }

    /**
     * 显示拍照框
     *
     * @param view view
     */
    private void showPhotoWindow(View view) {
        // Both fields lose focus and the keyboard is hidden before the popup opens, so the
        // keyboard does not cover it; this runs only when the input method reports itself active.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mVerifyNameEditView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(mVerifyCarNumberEditView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mVerifyNameEditView.clearFocus();
            mVerifyCarNumberEditView.clearFocus();
        }
        // The requested result size is the tapped image's on-screen width and height.
        mPhotoPopupWindow.setResultSize(view.getWidth(), view.getHeight());
        mPhotoPopupWindow.show(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the photo popup after the base class has handled it.
        mPhotoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
    }

    private void showLookImage(boolean showAll) {
        if (mRealNameVerifyModel != null) {
            mImageLookLayout.setVisibility(View.VISIBLE);
            // The parameter name aside, true selects the back image and false the front image.
            ImageLoaderHelper.displayImage((showAll ? mRealNameVerifyModel.certBack : mRealNameVerifyModel.certFront), mLookImageView);
        }
    }

    private void setEditTextCanEdit(EditText editText, boolean isEdit) {
        // Both flags are switched together; turning off focusable alone would still leave touch
        // focus in some cases, and turning both off keeps the text visible but prevents typing.
        editText.setFocusable(isEdit);
        editText.setFocusableInTouchMode(isEdit);
    }

    /**
     * 认证
     */
    private void verify() {
        //真实姓名
        String name = mVerifyNameEditView.getText().toString();
        // Checks run in order (name, ID number, front image, back image) and the first failure
        // shows a toast and stops, so only one problem is reported per tap.
        if (!RegexUtils.isChineseName(name)) {
            showToast("请输入真实姓名(2到12个汉字)");
            return;
        }
        //身份证号
        String idCardNo = mVerifyCarNumberEditView.getText().toString();
        if (!RegexUtils.isIDCardNO(idCardNo)) {
            showToast("请输入正确的身份证号");
            return;
        }
        // The image paths are set only after a successful upload, so a photo that was picked but
        // failed to upload still counts as missing here.
        if (TextUtils.isEmpty(mCardPositivePath)) {
            showToast("请选择身份证正面照");
            return;
        }
        if (TextUtils.isEmpty(mCardBackPath)) {
            showToast("请选择身份证背面照");
            return;
        }

        // The duplicate check applies only after a "40003" failure; for example, resubmitting the
        // same name, ID number and both URLs shows the toast, while changing any one of the four
        // lets the submission go through.
        if (mIsMoreThanLimit &&
                TextUtils.equals(name, mLastSubmitName) &&
                TextUtils.equals(idCardNo, mLastSubmitIdentityNumber) &&
                TextUtils.equals(mCardPositivePath, mLastSubmitCardPositivePath) &&
                TextUtils.equals(mCardBackPath, mLastSubmitCardBackPath)) {
            //提示无修改
            showToast("请修改信息后再次提交");
            return;
        }

        // Only input that passed every check reaches the network call.
        commitVerifyData(name, idCardNo, mCardPositivePath, mCardBackPath);
    }

    /**
     * 提交认证信息
     *
     * @param name        真实姓名
     * @param idCardNo    身份证号
     * @param frontImgUrl 正面照
     * @param backImgUrl  反面照
     */
    private void commitVerifyData(String name, String idCardNo, String frontImgUrl, String backImgUrl) {
        // Recording the attempt before the request means a failed submission is still remembered,
        // which is what the duplicate check in verify compares against.
        mLastSubmitName = name;
        mLastSubmitIdentityNumber = idCardNo;
        mLastSubmitCardPositivePath = frontImgUrl;
        mLastSubmitCardBackPath = backImgUrl;


        LoadingDialogManager.mInstance.showLoadingDialog(this);
        // The helper takes the back image URL before the front one, so swapping these arguments
        // would send the images to the wrong fields.
        PersonWebHelper.submitRealNameVerify(idCardNo, name, backImgUrl, frontImgUrl, new IModelResultListener<RealNameSubmitModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onFail(String code, String msg, String resultModel) {
                // The failure code is compared as a string, and any other code only shows the
                // server message.
                if (TextUtils.equals(code, "40003")) {
                    //超过次数限制
                    mIsMoreThanLimit = true;
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String code, RealNameSubmitModel model, List<RealNameSubmitModel> models, String msg, String resultModel) {
                //刷新数据
                getNetworkData();
            }
        });
    }
}
