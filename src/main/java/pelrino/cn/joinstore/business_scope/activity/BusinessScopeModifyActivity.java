/*
 * Runs the screen for editing a store's business scope for one block type: it loads the page from
 * the server, shows two certificates and a scope list, and submits the edited result. On load it
 * keeps the server model in mInitModel and works on a copy rebuilt from that model's JSON text in
 * mModifyModel. The certificate fields point into these two models, and every edit handler changes
 * the copy's certificates and then calls updateData to redraw everything. Photos are uploaded
 * first, and only the returned URLs are stored on a certificate. Submitting and leaving both go
 * through handleSubmitInfo, which compares the copy with the baseline to decide which dialog to
 * show.
 */
package pelrino.cn.joinstore.business_scope.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.business_scope.dialog.BusinessScopeGspSelectDialog;
import pelrino.cn.joinstore.business_scope.dialog.BusinessScopeValidityTimeSelectDialog;
import pelrino.cn.joinstore.business_scope.model.BusinessScopeModifyInfoModel;
import pelrino.cn.joinstore.business_scope.model.BusinessScopeModifyResultModel;
import pelrino.cn.joinstore.business_scope.model.bean.BusinessScopeSelectInitBean;
import pelrino.cn.joinstore.business_scope.net.ScopeWebHelper;
import pelrino.cn.joinstore.business_scope.view.BusinessScopeCertView;
import pelrino.cn.joinstore.business_scope.view.BusinessScopeSelectListView;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.DisplayLargeImageActivity;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;

/**
 * Most listeners read the certificate fields that the page request fills in, so they only act on
 * real data after getNetData succeeds.
 */
public class BusinessScopeModifyActivity extends BaseActivity {
    /**
     * Intent extra key for the block type; newInstance writes it and onCreate reads it.
     */
    public static final String TYPE_BLOCK = "type_block";
    public static final String TAG = BusinessScopeModifyActivity.class.getSimpleName();
    /**
     * Stays -1 when the intent has no TYPE_BLOCK extra, and is passed unchanged to the page
     * request.
     */
    public int mBlockType = -1;
    public YSBNavigationBar mNavigationBar;
    public TextView mDescriptionTextView;
    /** 数据模型 */
    public BusinessScopeModifyInfoModel mInitModel, mModifyModel;
    /** 初始证件及修改后的证件 */
    public BusinessScopeModifyInfoModel.BSMainBlock.BSCert mBsCert, mGspCert, mModifyBsCert, mModifyGspCert;
    /**
     * Filled by initView and rewritten on every updateData call.
     */
    public TextView mTypeNameTextView, mCertificateNameView, mGspStatusTextView, mCertifacateValidityTextView, mGspValidityTextView, mTipsTextView;
    public ImageView mTypeLogoView, mCertificateValidityImageView, mGspValidityImageView;
    public BusinessScopeCertView mCertificateCertView, mGspCertView;
    public View mCertificateDeleteView, mGspDeleteView, mCertificateValidityModifyView, mGspValidityModifyView, mGspQuestionView;
    public BusinessScopeSelectListView mScopeListView;
    public Button mSubmitButton;
    /**
     * Created once in initView; its result callback works out which certificate view started the
     * pick.
     */
    public TakePhotoPopupWindow mPhotoPopupWindow;
    public ViewGroup mGspLayout;
    /**
     * Each dialog is built on first tap and reused afterwards, so its listener and its constructor
     * flag are fixed from that first creation.
     */
    public BusinessScopeValidityTimeSelectDialog mCertTimeDialog, mGspTimeDialog;

    /**
     * Passes the type under TYPE_BLOCK, which is the key onCreate reads back.
     */
    public static void newInstance(@NonNull Context context, int type) {
        StringUtils.startActivity(context, BusinessScopeModifyActivity.class, TYPE_BLOCK, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(BusinessScopeModifyActivity.class.getName());
        super.onCreate(savedInstanceState);
        // With no intent, or no extra, mBlockType keeps -1.
        if (getIntent() != null) {
            mBlockType = getIntent().getIntExtra(TYPE_BLOCK, -1);
        }
        // The order matters: initView finds the views that initListener attaches to, and
        // initData's callback writes into those views.
        initView();
        initListener();
        initData();
        e.a.b(BusinessScopeModifyActivity.class.getName());
    }

    /**
     * Builds a new model from rawModel's JSON text instead of sharing the reference. isChanged
     * compares the baseline and the copy as JSON, so edits must land on the copy and leave the
     * original as it was.
     */
    private BusinessScopeModifyInfoModel getCopyModel(@NonNull BusinessScopeModifyInfoModel rawModel) {
        BusinessScopeModifyInfoModel cpModel = new BusinessScopeModifyInfoModel();
        cpModel.setModelByJson(rawModel.toJsonString());
        return cpModel;
    }

    /**
     * The loading view shown here is hidden by the listener's onGetResultModel or onError.
     */
    private void getNetData() {
        showLoadingView();
        ScopeWebHelper.getBusinessScopeModifyPageInfo(mBlockType, new IModelResultListener<BusinessScopeModifyInfoModel>() {
            @Override
            public void onSuccess(String resultCode, BusinessScopeModifyInfoModel resultModel, List<BusinessScopeModifyInfoModel> resultList, String message, String rawData) {
                // If the result is null the callback stops here, and the screen keeps its empty
                // views.
                mInitModel = resultModel;
                if (mInitModel == null) {
                    return;
                }
                // The copy is made before the loop so that mModifyBsCert and mModifyGspCert point
                // into the copy. Edits to them then show up when isChanged compares the models.
                mModifyModel = getCopyModel(mInitModel);
                // A certificate with certType 3 is taken as the GSP certificate and every other
                // type as the business-scope certificate. If several certificates share a group,
                // the last one in the list wins.
                if (mModifyModel.mainBlock.allBSCerts != null) {
                    for (int i = 0; i < mModifyModel.mainBlock.allBSCerts.size(); ++i) {
                        BusinessScopeModifyInfoModel.BSMainBlock.BSCert cert = mModifyModel.mainBlock.allBSCerts.get(i);
                        if (cert.certType == 3) {
                            mModifyGspCert = cert;
                        } else {
                            mModifyBsCert = cert;
                        }
                    }
                }
                /**
                 * 初始化经营列表
                 */
                List<BusinessScopeSelectInitBean> initList = new ArrayList<>();
                // One bean is built per list box, copying only the box's initial chose flag. With
                // no boxes the scope list gets an empty init list.
                if (mInitModel.bsListBox != null && !mInitModel.bsListBox.isEmpty()) {
                    for (int i = 0; i < mInitModel.bsListBox.size(); ++i) {
                        BusinessScopeModifyInfoModel.BSListBox bsListBox = mInitModel.bsListBox.get(i);
                        BusinessScopeSelectInitBean bean = new BusinessScopeSelectInitBean();
                        bean.chose = bsListBox.chose;
                        initList.add(bean);
                    }
                }
                mScopeListView.setInitList(initList);
                // resultModel is the same object as mInitModel, so these texts come from the
                // baseline.
                mDescriptionTextView.setText(resultModel.topToast);
                mTipsTextView.setText(resultModel.bsInfoToast);
                // Makes the same split over the baseline model to fill mBsCert and mGspCert, the
                // references isChanged compares against.
                if (mInitModel.mainBlock.allBSCerts != null) {
                    for (int i = 0; i < mInitModel.mainBlock.allBSCerts.size(); ++i) {
                        BusinessScopeModifyInfoModel.BSMainBlock.BSCert cert = mInitModel.mainBlock.allBSCerts.get(i);
                        if (cert.certType == 3) {
                            mGspCert = cert;
                        } else {
                            mBsCert = cert;
                        }
                    }
                }
                // The first draw uses the editable copy, so later redraws and this one show the
                // same objects.
                updateData(mModifyModel, mModifyBsCert, mModifyGspCert);
            }

            @Override
            public void onFail(String code, String message, String rawData) {
                showToast(message);
            }

            @Override
            public void onError(String error) {
                hideLoadingView();
                showToast(error);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // The loading view is hidden here for every reply, success or fail; a request
                // that fails without a reply hides it in onError. onGetResultModel returns true in
                // every listener in this class.
                hideLoadingView();
                return true;
            }
        });
    }

    /**
     * 处理提交信息
     *
     * @param mustQuit 是否由返回操作触发
     */
    private void handleSubmitInfo(boolean mustQuit) {
        // mustQuit is true for the back key and the navigation bar's left button, and false for
        // the submit button.
        String hint = "";
        String buttonString = "";
        UniversalDialogV2 dialog;
        View.OnClickListener onButtonListener;
        // Leaving with changes asks whether to save. Leaving without changes finishes at once with
        // no dialog. Submitting with changes validates first and then asks for confirmation.
        // Submitting without changes shows only a notice.
        if (mustQuit) {
            if (isChanged()) {
                dialog = new UniversalDialogV2(BusinessScopeModifyActivity.this);
                hint = "您要保存修改的内容吗？";
                dialog.setContentText(hint);
                dialog.setTitleVisible(false);
                buttonString = "不保存";
                dialog.addButton(buttonString, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, BusinessScopeModifyActivity.class);
                        dialog.dismiss();
                        BusinessScopeModifyActivity.this.finish();
                        g.a.b(v, BusinessScopeModifyActivity.class);
                    }
                });
                onButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, BusinessScopeModifyActivity.class);
                        dialog.dismiss();
                        // Validation runs after the dialog is dismissed. If it fails, isCanSubmit
                        // shows its toast and the screen stays open instead of finishing.
                        if (!isCanSubmit()) {
                            g.a.b(v, BusinessScopeModifyActivity.class);
                            return;
                        }
                        // submit(true) finishes the activity only after the server reports
                        // success.
                        submit(true);
                        g.a.b(v, BusinessScopeModifyActivity.class);
                    }
                };
                buttonString = "保存";
            } else {
                finish();
                return;
            }
        } else {
            if (isChanged()) {
                // When validation fails, isCanSubmit's toast is the only feedback and no
                // confirmation dialog opens.
                if (!isCanSubmit()) {
                    return;
                }
                dialog = new UniversalDialogV2(BusinessScopeModifyActivity.this);
                hint = "提交后示例平台将尽快为您审核，确定要提交修改申请吗？";
                dialog.setContentText(hint);
                dialog.setTitleVisible(false);
                buttonString = "取消";
                dialog.addButton(buttonString, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, BusinessScopeModifyActivity.class);
                        dialog.dismiss();
                        g.a.b(v, BusinessScopeModifyActivity.class);
                    }
                });
                onButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, BusinessScopeModifyActivity.class);
                        dialog.dismiss();
                        submit(true);
                        g.a.b(v, BusinessScopeModifyActivity.class);
                    }
                };
                buttonString = "确定";
            } else {
                // With nothing changed the dialog gets one button, added after the if-chain, and
                // it only dismisses.
                dialog = new UniversalDialogV2(BusinessScopeModifyActivity.this);
                hint = "您未修改任何内容，无法提交修改";
                dialog.setContentText(hint);
                dialog.setTitleVisible(false);
                buttonString = "我知道了";
                onButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, BusinessScopeModifyActivity.class);
                        dialog.dismiss();
                        g.a.b(v, BusinessScopeModifyActivity.class);
                    }
                };
            }
        }
        // dialog has no initializer and is assigned once on each path that reaches this line,
        // which keeps it effectively final for the inner listeners. The paths that return early
        // never get here.
        dialog.addButton(buttonString, 2, onButtonListener);
        dialog.show();
    }

    private void initData() {
        getNetData();
    }

    private void initListener() {
        // The business-scope delete view clears that certificate through the shared delete dialog.
        mCertificateDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeModifyActivity.class);
                showDeleteDialog(false);
                g.a.b(v, BusinessScopeModifyActivity.class);
            }
        });
        mCertificateCertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeModifyActivity.class);
                // An empty certificate URL opens the photo picker anchored at this view. A set URL
                // opens the full-size viewer instead.
                if (mModifyBsCert == null) {
                    g.a.b(v, BusinessScopeModifyActivity.class);
                    return;
                }
                if (TextUtils.isEmpty(mModifyBsCert.certUrl)) {
                    showPhotoWindow(v);
                } else {
                    showLookImage(mModifyBsCert.certUrl);
                }
                g.a.b(v, BusinessScopeModifyActivity.class);
            }
        });
        mCertificateValidityModifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeModifyActivity.class);
                // The long-term option is preselected only for certType 9 when the stored expiry
                // equals the long-term label text.
                boolean isLongTime = mModifyBsCert.certType == 9
                        && TextUtils.equals(getString(R.string.business_scope_long_time), mModifyBsCert.expireDate);
                if (mCertTimeDialog == null) {
                    // The flag passed here comes from the certificate's type at first creation.
                    // The dialog is then reused, so later type changes do not reach it.
                    mCertTimeDialog = new BusinessScopeValidityTimeSelectDialog(BusinessScopeModifyActivity.this,
                            mModifyBsCert.certType == 9);
                    mCertTimeDialog.setOnTimeSelectListener(new BusinessScopeValidityTimeSelectDialog.OnMyTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View clickView, boolean isLongTime) {
                            // dateString is the long-term label or the formatted date. The
                            // certificate changes only when this text differs from its current
                            // expireDate.
                            String selectTime = mCertTimeDialog.getTime(date);
                            String dateString = isLongTime ? getString(R.string.business_scope_long_time) : selectTime;
                            if (mModifyModel != null && !TextUtils.equals(dateString, mModifyBsCert.expireDate)) {
                                if (isLongTime) {
                                    if (!TextUtils.equals(mModifyBsCert.expireDate, getString(R.string.business_scope_long_time))) {
                                        mModifyBsCert.certStatus = 1;
                                        mModifyBsCert.expireDate = getString(R.string.business_scope_long_time);
                                    }
                                } else {
                                    mModifyBsCert.expireDate = selectTime;
                                    // A date counts as valid (status 1) when its formatted text
                                    // equals today's or its time is not before now. For example,
                                    // choosing yesterday gives status 0 and the out-of-date icon,
                                    // while choosing today gives 1 even if the picked time is
                                    // earlier in the day.
                                    if (TextUtils.equals(mCertTimeDialog.getTodayTime(), selectTime) || date.getTime() >= System.currentTimeMillis()) {
                                        mModifyBsCert.certStatus = 1;
                                    } else {
                                        mModifyBsCert.certStatus = 0;
                                    }
                                }
                                updateData(mModifyModel, mModifyBsCert, mModifyGspCert);
                            }
                        }
                    });
                }
                // This check runs after the dialog is built, so the dialog can exist even when
                // there is no certificate to edit.
                if (mModifyBsCert == null) {
                    g.a.b(v, BusinessScopeModifyActivity.class);
                    return;
                }
                // Restores the long-term state before showing, since the reused dialog keeps
                // whatever was picked last time.
                mCertTimeDialog.selectLongTime(isLongTime);
                mCertTimeDialog.show(mModifyBsCert.certName);
                g.a.b(v, BusinessScopeModifyActivity.class);
            }
        });
        // GSP
        mGspQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeModifyActivity.class);
                showGspScopeDialog();
                g.a.b(v, BusinessScopeModifyActivity.class);
            }
        });
        mGspCertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeModifyActivity.class);
                if (mModifyGspCert == null) {
                    g.a.b(v, BusinessScopeModifyActivity.class);
                    return;
                }
                if (TextUtils.isEmpty(mModifyGspCert.certUrl)) {
                    showPhotoWindow(v);
                } else {
                    showLookImage(mModifyGspCert.certUrl);
                }
                g.a.b(v, BusinessScopeModifyActivity.class);
            }
        });
        mGspValidityModifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeModifyActivity.class);
                if (mGspTimeDialog == null) {
                    // The GSP dialog is always built with false, unlike the certificate dialog,
                    // which passes whether the type is 9.
                    mGspTimeDialog = new BusinessScopeValidityTimeSelectDialog(BusinessScopeModifyActivity.this, false);
                    mGspTimeDialog.setOnTimeSelectListener(new BusinessScopeValidityTimeSelectDialog.OnMyTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View clickView, boolean isLongTime) {
                            String selectTime = mGspTimeDialog.getTime(date);
                            String dateString = isLongTime ? getString(R.string.business_scope_long_time) : selectTime;
                            // Same rule as the certificate picker: an unchanged text is ignored, a
                            // long-term pick gives status 1, and a date gives 1 or 0 depending on
                            // whether it is before today.
                            if (mModifyModel != null && !TextUtils.equals(dateString, mModifyGspCert.expireDate)) {
                                if (isLongTime) {
                                    if (!TextUtils.equals(mModifyGspCert.expireDate, getString(R.string.business_scope_long_time))) {
                                        mModifyGspCert.certStatus = 1;
                                        mModifyGspCert.expireDate = getString(R.string.business_scope_long_time);
                                    }
                                } else {
                                    mModifyGspCert.expireDate = selectTime;
                                    if (TextUtils.equals(mGspTimeDialog.getTodayTime(), selectTime) || date.getTime() >= System.currentTimeMillis()) {
                                        mModifyGspCert.certStatus = 1;
                                    } else {
                                        mModifyGspCert.certStatus = 0;
                                    }
                                }
                                updateData(mModifyModel, mModifyBsCert, mModifyGspCert);
                            }

                        }
                    });
                }
                // The title comes from the baseline GSP certificate, not the edited one, so a
                // missing baseline GSP makes the tap do nothing.
                if (mGspCert == null) {
                    g.a.b(v, BusinessScopeModifyActivity.class);
                    return;
                }
                mGspTimeDialog.show(mGspCert.certName);
                g.a.b(v, BusinessScopeModifyActivity.class);
            }
        });
        mGspDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeModifyActivity.class);
                showDeleteDialog(true);
                g.a.b(v, BusinessScopeModifyActivity.class);
            }
        });
        // The submit button routes to the confirm flow with mustQuit false.
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeModifyActivity.class);
                handleSubmitInfo(false);
                g.a.b(v, BusinessScopeModifyActivity.class);
            }
        });
        // The navigation bar's back button takes the same path as the hardware back key.
        mNavigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeModifyActivity.class);
                handleSubmitInfo(true);
                g.a.b(v, BusinessScopeModifyActivity.class);
            }
        });
    }

    private void initPhotoWindow() {
        // onGetPhoto casts its tag to BusinessScopeCertView and compares it with both certificate
        // views to pick the certificate that receives the uploaded URLs.
        mPhotoPopupWindow = new TakePhotoPopupWindow(this);
        mPhotoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
            @Override
            public void onGetPhoto(final Object tag, String localPath, Bitmap resultImage) {
                ((BusinessScopeCertView) tag).setCertImage(resultImage);

                // The local file is encoded to Base64 and uploaded under the
                // "BUSINESS_SCOPE_CERTS" category. The preview set just above shows before the
                // upload finishes.
                String base64String = TakePhotoPopupWindow.getYSBImageBase64Code(localPath);
                showLoadingView();
                DrugStoreCertWebHelper.uploadImage(base64String, "BUSINESS_SCOPE_CERTS", new IModelResultListener<ImageUrls>() {
                    @Override
                    public void onSuccess(String resultCode, ImageUrls resultModel, List<ImageUrls> resultList, String message, String rawData) {
                        // dbUrl 给后台数据库存的地址，imageUrl 显示的网络地址
                        if (tag.equals(mCertificateCertView)) {
                            mModifyBsCert.certDbUrl = resultModel.dbUrl;
                            mModifyBsCert.certUrl = resultModel.imageUrl;
                            updateData(mModifyModel, mModifyBsCert, mModifyGspCert);
                        } else if (tag.equals(mGspCertView)) {
                            mModifyGspCert.certDbUrl = resultModel.dbUrl;
                            mModifyGspCert.certUrl = resultModel.imageUrl;
                            mModifyGspCert.gspStatus = 0;
                            mModifyGspCert.expireDate = "";
                            mModifyGspCert.certStatus = 2;
                            updateData(mModifyModel, mModifyBsCert, mModifyGspCert);
                        } else {
                            // A tag matching neither view leaves both certificates unchanged, and
                            // only a log line records it.
                            Log.e(TAG, "no matching dbUrl");
                        }
                        hideLoadingView();
                    }

                    @Override
                    public void onFail(String code, String message, String rawData) {
                        // Unlike onError, this does not call updateData. The picked bitmap
                        // therefore stays on screen while the certificate's URLs are unchanged.
                        hideLoadingView();
                        showToast(message);
                    }

                    // Upload errors clear the loading view, show the error and redraw from the
                    // model, so the local bitmap is no longer displayed.
                    @Override
                    public void onError(String error) {
                        hideLoadingView();
                        showToast(error);
                        updateData(mModifyModel, mModifyBsCert, mModifyGspCert);
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        // Unlike the page listener, this returns without hiding the loading view,
                        // so the success, fail and error callbacks each hide it themselves.
                        return true;
                    }
                });
            }

            @Override
            public void onCropPhoto(Object tag, String localPath, Bitmap resultImage) {

            }
        });
    }

    private void initView() {
        // Every later view lookup depends on this layout being set first.
        setContentView(R.layout.business_scope_activity_business_scope_modify);
        // 初始化标题栏
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.business_modify_scope_navigation_bar);
        mNavigationBar.setTitle("经营范围修改");
        mNavigationBar.changeStyle(2);

        // 初始化描述textview
        mDescriptionTextView = (TextView) findViewById(R.id.business_scope_modify_tv_description);

        // 初始化药店类型名称布局
        mTypeNameTextView = (TextView) findViewById(R.id.business_scope_modify_tv_name);
        mTypeLogoView = (ImageView) findViewById(R.id.business_scope_modify_iv_logo);

        // 初始化证件
        mCertificateNameView = (TextView) findViewById(R.id.business_scope_modify_tv_certificate_name);
        mCertifacateValidityTextView = (TextView) findViewById(R.id.business_scope_modify_tv_certificate_validity);
        mCertificateCertView = (BusinessScopeCertView) findViewById(R.id.business_scope_modify_cert_image_layout);
        // Both certificate views get the same view type.
        mCertificateCertView.setType(BusinessScopeCertView.TYPE_NOT_CERT_FOR_MODIFY);
        mCertificateValidityImageView = (ImageView) findViewById(R.id.business_scope_modify_iv_certificate_validity);
        mCertificateDeleteView = findViewById(R.id.business_scope_modify_tv_certificate_delete);
        mCertificateValidityModifyView = findViewById(R.id.business_scope_modify_iv_certificate_validity_modify);

        // This container is hidden by updateData whenever the model has no GSP certificate.
        mGspLayout = (ViewGroup) findViewById(R.id.business_scope_modify_rl_gsp);
        // GSP edit
        mGspCertView = (BusinessScopeCertView) findViewById(R.id.business_scope_modify_gsp_image_layout);
        mGspCertView.setType(BusinessScopeCertView.TYPE_NOT_CERT_FOR_MODIFY);
        mGspQuestionView = findViewById(R.id.business_scope_modify_iv_gsp_question);
        mGspStatusTextView = (TextView) findViewById(R.id.business_scope_modify_tv_gsp_status);
        mGspDeleteView = findViewById(R.id.business_scope_modify_tv_gsp_certificate_delete);
        mGspValidityTextView = (TextView) findViewById(R.id.business_scope_modify_tv_gsp_certificate_validity);
        mGspValidityImageView = (ImageView) findViewById(R.id.business_scope_modify_iv_gsp_certificate_validity);
        mGspValidityModifyView = findViewById(R.id.business_scope_modify_iv_gsp_validity_modify);


        // 初始化底部布局
        mScopeListView = (BusinessScopeSelectListView) findViewById(R.id.business_scope_modify_select_list_view);
        mTipsTextView = (TextView) findViewById(R.id.business_scope_modify_tv_tips);
        // Clicks are wired in initListener, which onCreate calls after this method.
        mSubmitButton = (Button) findViewById(R.id.business_scope_modify_bt_submit);

        // init photo
        initPhotoWindow();
    }

    /**
     * Refuses to submit when a certificate has an image but no usable expiry, meaning the expiry
     * is empty or equals the "未填写" placeholder. For example, a certUrl with expireDate "" shows
     * the toast and returns false. A certificate with no image passes this check.
     */
    private boolean isCanSubmit() {
        if (!TextUtils.isEmpty(mModifyBsCert.certUrl)
                && !(!TextUtils.isEmpty(mModifyBsCert.expireDate)
                && !TextUtils.equals(mModifyBsCert.expireDate, "未填写"))) {
            showToast("证件需填写有效期才能提交");
            return false;
        }
        // The GSP check is skipped when there is no GSP certificate or when gspStatus is 1,
        // because that state hides the GSP validity views in updateData.
        if (mModifyGspCert != null && mModifyGspCert.gspStatus != 1
                && !TextUtils.isEmpty(mModifyGspCert.certUrl)
                && !(!TextUtils.isEmpty(mModifyGspCert.expireDate)
                && !TextUtils.equals(mModifyGspCert.expireDate, "未填写"))) {
            showToast("证件需填写有效期才能提交");
            return false;
        }
        return true;
    }

    /**
     * 经营范围不可选时只比较证件信息，否则比较整个数据模型
     */
    private boolean isChanged() {
        // Returns false until the page has loaded, so leaving then finishes at once and submitting
        // shows the nothing-changed notice.
        if (mInitModel == null || mModifyModel == null) {
            return false;
        }
        if (mScopeListView == null) {
            return false;
        }
        // updateData sets -1 when certificates are incomplete. In that case submit clears every
        // scope selection anyway, so only the certificates are compared.
        if (mScopeListView.getCertificateStatus() == -1) {
            boolean bsChanged = false;
            boolean gspChanged = false;
            // If either side of a pair is missing, that certificate counts as unchanged.
            if (mBsCert != null && mModifyBsCert != null) {
                bsChanged = !TextUtils.equals(mBsCert.toJsonString(), mModifyBsCert.toJsonString());
            }
            if (mGspCert != null && mModifyGspCert != null) {
                gspChanged = !TextUtils.equals(mGspCert.toJsonString(), mModifyGspCert.toJsonString());
            }
            return bsChanged || gspChanged;
        } else {
            // Compares the whole baseline and copy as JSON, so any changed field in either
            // certificate or the list boxes counts as a change.
            return !TextUtils.equals(mInitModel.toJsonString(), mModifyModel.toJsonString());
        }
    }

    /**
     * isGsp picks the edited certificate to clear. Cancelling only dismisses the dialog.
     */
    private void showDeleteDialog(final boolean isGsp) {
        final UniversalDialogV2 dialog = new UniversalDialogV2(this);
        dialog.setContentText("删除后证件有效期也将同步删除，您需要重新上传图片且填写有效期后才能重新选择经营范围。确定删除图片吗？");
        dialog.setTitleVisible(false);
        dialog.addButton("取消", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeModifyActivity.class);
                dialog.dismiss();
                g.a.b(v, BusinessScopeModifyActivity.class);
            }
        });
        dialog.addButton("确定", 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeModifyActivity.class);
                dialog.dismiss();
                // Clearing the URLs and expiry and setting status 2 makes updateData hide the
                // delete and validity buttons and show the not-filled icon. The scope list then
                // falls back to -1 with a tip.
                if (isGsp) {
                    mModifyGspCert.certStatus = 2;
                    mModifyGspCert.certUrl = "";
                    mModifyGspCert.certDbUrl = "";
                    mModifyGspCert.expireDate = "";
                } else {
                    mModifyBsCert.certStatus = 2;
                    mModifyBsCert.certUrl = "";
                    mModifyBsCert.certDbUrl = "";
                    mModifyBsCert.expireDate = "";
                }
                updateData(mModifyModel, mModifyBsCert, mModifyGspCert);
                g.a.b(v, BusinessScopeModifyActivity.class);
            }
        });
        dialog.show();
    }

    /**
     * Positions 1 and 3 reset the GSP certificate only when gspStatus is 1, and otherwise just
     * close. Position 2 sets gspStatus to 1, confirming first if an image is already uploaded.
     * Other positions are ignored and the dialog stays open.
     */
    private void showGspScopeDialog() {
        BusinessScopeGspSelectDialog dialog = new BusinessScopeGspSelectDialog(this);
        dialog.setOnItemClickListener(new BusinessScopeGspSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(final BusinessScopeGspSelectDialog dialog, int typePosition) {
                switch (typePosition) {
                    case 1:
                        dialog.dismiss();
                        // When gspStatus is already something other than 1 there is nothing to
                        // reset.
                        if (mModifyGspCert.gspStatus != 1) {
                            return;
                        }
                        break;
                    case 2:
                        dialog.dismiss();
                        // With an image present, the choice is deferred to a confirmation dialog,
                        // and this picker has already been dismissed.
                        if (!TextUtils.isEmpty(mModifyGspCert.certUrl)) {
                            // 已上传图片时，先确认是否删除图片
                            final UniversalDialogV2 universalDialogV2 = new UniversalDialogV2(BusinessScopeModifyActivity.this);
                            universalDialogV2.setContentText("您已在GSP证件区域上传图片，选择等待办理回执中，将删除您已上传的图片，确定要选择吗？");
                            universalDialogV2.setTitleVisible(false);
                            universalDialogV2.addButton("取消", 0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    g.a.a(v, BusinessScopeModifyActivity.class);
                                    universalDialogV2.dismiss();
                                    // Cancelling reopens a new picker so another option can be
                                    // chosen.
                                    showGspScopeDialog();
                                    g.a.b(v, BusinessScopeModifyActivity.class);
                                }
                            });
                            universalDialogV2.addButton("确定", 2, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    g.a.a(v, BusinessScopeModifyActivity.class);
                                    universalDialogV2.dismiss();
                                    // The image, its stored URL and the expiry are cleared here.
                                    mModifyGspCert.certStatus = 2;
                                    mModifyGspCert.certUrl = "";
                                    mModifyGspCert.certDbUrl = "";
                                    mModifyGspCert.expireDate = "";
                                    mModifyGspCert.gspStatus = 1;
                                    updateData(mModifyModel, mModifyBsCert, mModifyGspCert);
                                    g.a.b(v, BusinessScopeModifyActivity.class);
                                }
                            });
                            universalDialogV2.show();
                            return;
                        }
                        // Without an image, only gspStatus changes; the URLs, expiry and
                        // certStatus are left as they are.
                        mModifyGspCert.gspStatus = 1;
                        updateData(mModifyModel, mModifyBsCert, mModifyGspCert);
                        return;
                    case 3:
                        dialog.dismiss();
                        if (mModifyGspCert.gspStatus != 1) {
                            return;
                        }
                        break;
                    // An unknown position returns without dismissing the picker.
                    default:
                        return;
                }
                // 重置GSP证件信息
                mModifyGspCert.certStatus = 2;
                mModifyGspCert.certUrl = "";
                mModifyGspCert.certDbUrl = "";
                mModifyGspCert.expireDate = "";
                mModifyGspCert.gspStatus = 0;
                updateData(mModifyModel, mModifyBsCert, mModifyGspCert);
            }

        });
        dialog.show();
    }

    /**
     * 查看大图
     */
    private void showLookImage(String url) {
        // An empty URL does nothing. Otherwise the viewer gets a one-item list under "src" and
        // starting index 0.
        if (!TextUtils.isEmpty(url)) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(url);
            Intent intent = new Intent(this, DisplayLargeImageActivity.class);
            intent.putExtra("src", urls);
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }

    private void showPhotoWindow(View clickView) {
        // The result size is taken from the tapped view's current width and height.
        mPhotoPopupWindow.setResultSize(clickView.getWidth(), clickView.getHeight());
        mPhotoPopupWindow.show(clickView);
    }

    /**
     * 提交
     */
    private void submit(final boolean asyncDo) {
        // asyncDo only controls whether success finishes the screen; both callers pass true.
        showLoadingView();
        BusinessScopeModifyInfoModel.BSMainBlock mainBlock = mModifyModel.mainBlock;
        List<BusinessScopeModifyInfoModel.BSListBox> bsListBoxList = mModifyModel.bsListBox;
        // 若不选择任何证件
        if (mScopeListView != null && mScopeListView.getCertificateStatus() == -1) {
            BusinessScopeModifyInfoModel copyModel = getCopyModel(mModifyModel);
            mainBlock = copyModel.mainBlock;
            bsListBoxList = copyModel.bsListBox;
            for (int i = 0; i < bsListBoxList.size(); ++i) {
                bsListBoxList.get(i).chose = false;
            }
        }
        ScopeWebHelper.submitBusinessScopeModifyInfo(bsListBoxList, mainBlock, new IModelResultListener<BusinessScopeModifyResultModel>() {

            @Override
            public void onSuccess(String resultCode, BusinessScopeModifyResultModel resultModel, List<BusinessScopeModifyResultModel> resultList, String message, String rawData) {
                // On success a local broadcast with action "action_my_business_scope_update"
                // reaches any receivers in this app registered for it, and then the server message
                // is shown.
                Intent intent = new Intent("action_my_business_scope_update");
                LocalBroadcastManager.getInstance(BusinessScopeModifyActivity.this).sendBroadcast(intent);
                showToast(message);
                if (asyncDo) {
                    finish();
                }
            }

            @Override
            public void onFail(String code, String message, String rawData) {
                // On failure only the message is shown; the screen stays open with the edits
                // intact.
                showToast(message);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // Hides the loading view for any reply; a request that gets no reply hides it in
                // onError.
                hideLoadingView();
                return true;
            }

            @Override
            public void onError(String error) {
                hideLoadingView();
                showToast(error);
            }
        });
    }

    /**
     * The third parameter is also named mGspCert, so inside this method the name means the passed
     * GSP certificate, which is always the edited one. It does not mean the baseline field.
     */
    private void updateData(BusinessScopeModifyInfoModel modifyModel, BusinessScopeModifyInfoModel.BSMainBlock.BSCert bsCert, BusinessScopeModifyInfoModel.BSMainBlock.BSCert mGspCert) {
        // A null model leaves every view as it was, even when certificates are passed.
        if (modifyModel == null) {
            return;
        }
        if (bsCert != null) {
            // 证件信息
            mCertificateNameView.setText(bsCert.certName);
            // The delete and validity buttons appear only while the certificate has an image.
            // setCertImage is called in both branches, so an empty URL also updates the image
            // view.
            if (!TextUtils.isEmpty(bsCert.certUrl)) {
                mCertificateDeleteView.setVisibility(View.VISIBLE);
                mCertificateValidityModifyView.setVisibility(View.VISIBLE);
                mCertificateCertView.setCertImage(bsCert.certUrl);
            } else {
                mCertificateCertView.setCertImage(bsCert.certUrl);
                mCertificateValidityModifyView.setVisibility(View.GONE);
                mCertificateDeleteView.setVisibility(View.GONE);
            }
            // Status 2 shows an empty date with the not-filled icon, 1 shows the date with no
            // icon, and 0 shows the date with the out-of-date icon. Any other value leaves the
            // text and icon from the previous draw.
            switch (bsCert.certStatus) {
                case 2:
                    mCertifacateValidityTextView.setText(getString(R.string.business_scope_validity, ""));
                    mCertificateValidityImageView.setVisibility(View.VISIBLE);
                    mCertificateValidityImageView.setImageResource(R.drawable.business_scope_ic_not_write);
                    break;
                case 1:
                    mCertifacateValidityTextView.setText(getString(R.string.business_scope_validity, bsCert.expireDate));
                    mCertificateValidityImageView.setVisibility(View.GONE);
                    break;
                case 0:
                    mCertifacateValidityTextView.setText(getString(R.string.business_scope_validity, bsCert.expireDate));
                    mCertificateValidityImageView.setVisibility(View.VISIBLE);
                    mCertificateValidityImageView.setImageResource(R.drawable.business_scope_ic_out_of_date);
                    break;
                default:
                    break;
            }
        }
        if (mGspCert != null) {
            mGspLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mGspCert.certUrl)) {
                mGspDeleteView.setVisibility(View.VISIBLE);
                mGspValidityModifyView.setVisibility(View.VISIBLE);
                mGspCertView.setCertImage(mGspCert.certUrl);
            } else {
                mGspCertView.setCertImage(mGspCert.certUrl);
                mGspValidityModifyView.setVisibility(View.GONE);
                mGspDeleteView.setVisibility(View.GONE);
            }
            // gspStatus 1 shows the status text and hides the date, icon, delete and modify views,
            // overriding the visibility set just above even when an image exists.
            if (mGspCert.gspStatus == 1) {
                mGspStatusTextView.setVisibility(View.VISIBLE);
                mGspDeleteView.setVisibility(View.GONE);
                mGspValidityTextView.setVisibility(View.GONE);
                mGspValidityImageView.setVisibility(View.GONE);
                mGspValidityModifyView.setVisibility(View.GONE);
            } else {
                mGspStatusTextView.setVisibility(View.GONE);
                mGspValidityTextView.setVisibility(View.VISIBLE);
                switch (mGspCert.certStatus) {
                    case 2:
                        mGspValidityTextView.setText(getString(R.string.business_scope_validity, ""));
                        mGspValidityImageView.setVisibility(View.VISIBLE);
                        mGspValidityImageView.setImageResource(R.drawable.business_scope_ic_not_write);
                        break;
                    case 1:
                        mGspValidityTextView.setText(getString(R.string.business_scope_validity, mGspCert.expireDate));
                        mGspValidityImageView.setVisibility(View.GONE);
                        break;
                    case 0:
                        mGspValidityTextView.setText(getString(R.string.business_scope_validity, mGspCert.expireDate));
                        mGspValidityImageView.setVisibility(View.VISIBLE);
                        mGspValidityImageView.setImageResource(R.drawable.business_scope_ic_out_of_date);
                        break;
                    default:
                        break;
                }
            }
        } else {
            mGspLayout.setVisibility(View.GONE);
        }
        // The type name and icon come from the main block, and the loader falls back to a default
        // drawable.
        if (modifyModel.mainBlock != null) {
            // 名称
            mTypeNameTextView.setText(modifyModel.mainBlock.scopeType);
            ImageLoaderHelper.displayImage(modifyModel.mainBlock.iconUrl, mTypeLogoView, R.drawable.business_scope_ic_type_default);
        }
        // 底部逻辑
        if (bsCert != null && mGspCert != null) {
            if (mGspCert.gspStatus == 1) {
                if (bsCert.certStatus == 1
                        && !TextUtils.isEmpty(bsCert.certUrl)) {
                    mScopeListView.setCertificateStatus(1);
                    mTipsTextView.setVisibility(View.GONE);
                } else {
                    mScopeListView.setCertificateStatus(-1);
                    mTipsTextView.setVisibility(View.VISIBLE);
                    mTipsTextView.setText(getString(R.string.business_scope_modify_bottom_tips, bsCert.certName));
                }
            } else {
                if (mGspCert.certStatus != 1
                        || TextUtils.isEmpty(mGspCert.certUrl)
                        || bsCert.certStatus != 1
                        || TextUtils.isEmpty(bsCert.certUrl)) {
                    if (mGspCert.certStatus == 1
                            && !TextUtils.isEmpty(mGspCert.certUrl)) {
                        mScopeListView.setCertificateStatus(-1);
                        mTipsTextView.setVisibility(View.VISIBLE);
                        mTipsTextView.setText(getString(R.string.business_scope_modify_bottom_tips, bsCert.certName));
                    } else if (bsCert.certStatus == 1
                            && !TextUtils.isEmpty(bsCert.certUrl)) {
                        mScopeListView.setCertificateStatus(-1);
                        mTipsTextView.setVisibility(View.VISIBLE);
                        mTipsTextView.setText(getString(R.string.business_scope_modify_bottom_tips, mGspCert.certName));
                    } else {
                        mScopeListView.setCertificateStatus(-1);
                        mTipsTextView.setVisibility(View.VISIBLE);
                        mTipsTextView.setText(getString(R.string.business_scope_modify_bottom_tips, bsCert.certName + "、" + mGspCert.certName));
                    }
                } else {
                    mScopeListView.setCertificateStatus(1);
                    mTipsTextView.setVisibility(View.GONE);
                }
            }
        } else if (bsCert != null) {
            if (bsCert.certStatus == 1
                    && !TextUtils.isEmpty(bsCert.certUrl)) {
                mScopeListView.setCertificateStatus(1);
                mTipsTextView.setVisibility(View.GONE);
            } else {
                mScopeListView.setCertificateStatus(-1);
                mTipsTextView.setVisibility(View.VISIBLE);
                mTipsTextView.setText(getString(R.string.business_scope_modify_bottom_tips, bsCert.certName));
            }
        }
        // 设置经营范围
        if (modifyModel.bsListBox != null) {
            // The list is refreshed after its status is set, using the edited model's boxes.
            mScopeListView.setList(modifyModel.bsListBox);
        }
    }

    /**
     * 重写onActivityResult，用于拍照调用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the photo window, which may lead to onGetPhoto.
        super.onActivityResult(requestCode, resultCode, data);
        mPhotoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * 重写 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here by returning true, so the default finish does not run;
        // handleSubmitInfo decides whether to leave. Other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleSubmitInfo(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
