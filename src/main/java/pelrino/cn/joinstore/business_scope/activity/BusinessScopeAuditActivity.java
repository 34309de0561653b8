/*
 * Shows one pending business-scope change request for a block type and lets the user withdraw it.
 * onCreate reads the block type from the intent, looks up the views, attaches click handlers and
 * then requests the page data. The success callback does one of two things. If the request is no
 * longer pending, it hands off to showHasAuditDialog. Otherwise it fills the type, certificate,
 * GSP and apply-case sections from the returned model. mBlockType is shared by the load and cancel
 * requests, and the certificates picked out while loading are reused by the image click handlers
 * to open a full-size view.
 */
package pelrino.cn.joinstore.business_scope.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.CommonUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.business_scope.model.BusinessScopeAuditInfoModel;
import pelrino.cn.joinstore.business_scope.model.BusinessScopeCancelResultModel;
import pelrino.cn.joinstore.business_scope.net.ScopeWebHelper;
import pelrino.cn.joinstore.business_scope.view.BusinessScopeCertView;
import pelrino.cn.libs.DisplayLargeImageActivity;
import pelrino.cn.libs.ImageLoaderHelper;

public class BusinessScopeAuditActivity extends BaseActivity {

    /**
     * Intent extra key that carries the block type from newInstance to onCreate.
     */
    public static final String TYPE_BLOCK = "type_block";
    /**
     * UI
     */
    public YSBNavigationBar mNavigationBar;
    /**
     * Shown only when the loaded model has non-empty certChangeTips; hidden otherwise.
     */
    public TextView mAuditModifyContentTextView;
    public TextView mTypeNameTextView;
    public ImageView mTypeImageView;

    /**
     * Section for the certificate whose certType is not 3; it is hidden when the list is empty or
     * holds no such certificate.
     */
    public ViewGroup mCertificateLayout;
    public TextView mCertificateNameView;
    public TextView mCertificateValidityTextView;
    public ImageView mCertificateValidityImageView;
    public BusinessScopeCertView mCertificateImageView;
    /**
     * Separator between the two certificate sections; it is visible only while both sections are
     * not GONE.
     */
    public View mCertificateLineView;

    /**
     * Section for the certificate with certType 3; it is hidden when no such certificate is
     * loaded.
     */
    public ViewGroup mGspLayout;
    public BusinessScopeCertView mGspImageView;
    /**
     * Shown in place of the GSP validity text and icon when gspStatus is 1.
     */
    public TextView mGspStatusTextView;
    public TextView mGspValidityTextView;
    public ImageView mGspValidityImageView;

    /**
     * Holds the open-case and close-case tips. The outer layout is hidden when both tips are
     * empty, and each inner layout is hidden when its own tip is empty.
     */
    public ViewGroup mApplyLayout;
    public ViewGroup mApplyOpenLayout;
    public ViewGroup mApplyCloseLayout;
    public TextView mApplyOpenContentTextView;
    public TextView mApplyCloseContentTextView;
    public View mApplyDivideView;

    public Button mSubmitButton;
    /**
     * Covers the page when showHasAuditDialog gets status 1, -1 or 2, so no partly filled content
     * shows behind the dialog that closes the screen.
     */
    public ViewGroup mBlankPageLayout;

    /**
     * Assigned before the audit-status check, so it holds the model even when the page is not
     * filled.
     */
    public BusinessScopeAuditInfoModel mBusinessScopeAuditInfoModel;
    /**
     * Last entry in bsCerts whose certType is not 3; later matches overwrite earlier ones, and it
     * stays null until such a certificate loads, which makes the certificate tap do nothing.
     */
    public BusinessScopeAuditInfoModel.BsCert mBsCert;
    /**
     * Last entry in bsCerts with certType 3; a null value makes the GSP image tap do nothing.
     */
    public BusinessScopeAuditInfoModel.BsCert mGspCert;

    /**
     * Stays -1 when the intent lacks the TYPE_BLOCK extra; the value is passed unchanged to both
     * the load and the cancel request.
     */
    public int mBlockType = -1;

    /**
     * Starts this screen with blockType stored under TYPE_BLOCK, the key onCreate reads back.
     */
    public static void newInstance(@NonNull Context context, int blockType) {
        StringUtils.startActivityWithExtra(context, BusinessScopeAuditActivity.class, TYPE_BLOCK, blockType);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(BusinessScopeAuditActivity.class.getName());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Falls back to -1 when the extra is absent.
            mBlockType = getIntent().getIntExtra(TYPE_BLOCK, -1);
        }
        // initView must run first, because initListener and the load callbacks use the view fields
        // it assigns; they would be null otherwise.
        initView();
        initListener();
        getNetData();
        e.a.b(BusinessScopeAuditActivity.class.getName());
    }


    private void initData() {
        getNetData();


    }

    /**
     * Loads the request details and fills the page. The loading view is hidden in
     * onGetResultModel, before onSuccess or onFail run, and in onError.
     */
    private void getNetData() {
        showLoadingView();
        ScopeWebHelper.getBusinessScopeAuditPageInfo(mBlockType, new IModelResultListener<BusinessScopeAuditInfoModel>() {
            @Override
            public void onSuccess(String code, BusinessScopeAuditInfoModel value, List<BusinessScopeAuditInfoModel> list, String btnTitle, String appUrl) {
                // A null model leaves the layout as inflated, with no message shown.
                if (value != null) {
                    mBusinessScopeAuditInfoModel = value;
                    // Statuses 1, -1 and 2 stop the filling and go to showHasAuditDialog, which
                    // covers the page and finishes the activity once its dialog is dismissed; any
                    // other value, such as 0, fills the page below.
                    if (value.auditStatus == 1 || value.auditStatus == -1 || value.auditStatus == 2) {
                        showHasAuditDialog(value.auditStatus);
                        return;
                    }
                    ImageLoaderHelper.displayImage(value.iconUrl, mTypeImageView, R.drawable.business_scope_ic_type_default);
                    mTypeNameTextView.setText(value.scopeType);
                    // For example, certChangeTips of null or "" hides the tip line, and any other
                    // text is shown as given.
                    if (TextUtils.isEmpty(value.certChangeTips)) {
                        mAuditModifyContentTextView.setVisibility(View.GONE);
                    } else {
                        mAuditModifyContentTextView.setVisibility(View.VISIBLE);
                        mAuditModifyContentTextView.setText(value.certChangeTips);
                    }
                    List<BusinessScopeAuditInfoModel.BsCert> bsCerts = value.bsCerts;
                    // A null or empty list hides both certificate sections. Because of that, the
                    // separator check below hides the line, and a visible apply section gets the
                    // 10dp top margin.
                    if (bsCerts == null || bsCerts.isEmpty()) {
                        mCertificateLayout.setVisibility(View.GONE);
                        mGspLayout.setVisibility(View.GONE);
                    } else {
                        // Splits the list by certType: 3 fills the GSP slot and any other type
                        // fills the general slot. For example, with types 1, 3 and 2 in that
                        // order, mGspCert is the second entry and mBsCert is the third.
                        for (int i = 0; i < value.bsCerts.size(); i++) {
                            BusinessScopeAuditInfoModel.BsCert cert = value.bsCerts.get(i);
                            if (cert.certType == 3) {
                                mGspCert = cert;
                            } else {
                                mBsCert = cert;
                            }
                        }
                        if (mBsCert == null) {
                            mCertificateLayout.setVisibility(View.GONE);
                        } else {
                            mCertificateLayout.setVisibility(View.VISIBLE);
                            mCertificateNameView.setText(mBsCert.certName);
                            mCertificateImageView.setCertImage(mBsCert.certUrl);
                            // certStatus 1 shows the expiry date and hides the icon. Status 2
                            // shows an empty date with the not-written icon. Status 0 shows the
                            // date with the out-of-date icon. Any other value leaves the text and
                            // icon as the layout set them.
                            switch (mBsCert.certStatus) {
                                case 1:
                                    mCertificateValidityTextView.setText(getString(R.string.business_scope_validity, mBsCert.expireDate));
                                    mCertificateValidityImageView.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    mCertificateValidityImageView.setVisibility(View.VISIBLE);
                                    mCertificateValidityImageView.setImageResource(R.drawable.business_scope_ic_not_write);
                                    mCertificateValidityTextView.setText(getString(R.string.business_scope_validity, ""));
                                    break;
                                case 0:
                                    mCertificateValidityTextView.setText(getString(R.string.business_scope_validity, mBsCert.expireDate));
                                    mCertificateValidityImageView.setVisibility(View.VISIBLE);
                                    mCertificateValidityImageView.setImageResource(R.drawable.business_scope_ic_out_of_date);
                                    break;
                                default:
                                    break;
                            }

                        }

                        if (mGspCert == null) {
                            mGspLayout.setVisibility(View.GONE);
                        } else {
                            mGspLayout.setVisibility(View.VISIBLE);
                            mGspImageView.setCertImage(mGspCert.certUrl);
                            // gspStatus 1 shows only the status text. Any other value shows the
                            // validity text and icon, then picks their content from certStatus
                            // with the same 0/1/2 mapping as the general certificate; unlisted
                            // statuses leave the text unset and the icon visible.
                            if (mGspCert.gspStatus == 1) {
                                mGspStatusTextView.setVisibility(View.VISIBLE);
                                mGspValidityTextView.setVisibility(View.GONE);
                                mGspValidityImageView.setVisibility(View.GONE);

                            } else {
                                mGspStatusTextView.setVisibility(View.GONE);
                                mGspValidityTextView.setVisibility(View.VISIBLE);
                                mGspValidityImageView.setVisibility(View.VISIBLE);
                                switch (mGspCert.certStatus) {
                                    case 0:
                                        mGspValidityTextView.setText(getString(R.string.business_scope_validity, mGspCert.expireDate));
                                        mGspValidityImageView.setVisibility(View.VISIBLE);
                                        mGspValidityImageView.setImageResource(R.drawable.business_scope_ic_out_of_date);
                                        break;
                                    case 1:
                                        mGspValidityTextView.setText(getString(R.string.business_scope_validity, mGspCert.expireDate));
                                        mGspValidityImageView.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        mGspValidityImageView.setVisibility(View.VISIBLE);
                                        mGspValidityImageView.setImageResource(R.drawable.business_scope_ic_not_write);
                                        mGspValidityTextView.setText(getString(R.string.business_scope_validity, ""));
                                        break;
                                }
                            }
                        }
                    }
                    // The line only makes sense between two sections. For example, a visible
                    // certificate with a hidden GSP section hides it.
                    if (mCertificateLayout.getVisibility() != View.GONE && mGspLayout.getVisibility() != View.GONE) {
                        mCertificateLineView.setVisibility(View.VISIBLE);
                    } else {
                        mCertificateLineView.setVisibility(View.GONE);
                    }
                    // Both tips empty hides the whole apply area. Otherwise each inner layout
                    // follows its own tip.
                    if (TextUtils.isEmpty(value.bsCloseTips) && TextUtils.isEmpty(value.bsOpenTips)) {
                        mApplyLayout.setVisibility(View.GONE);
                    } else {
                        mApplyLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(value.bsOpenTips)) {
                            mApplyOpenLayout.setVisibility(View.GONE);
                        } else {
                            mApplyOpenLayout.setVisibility(View.VISIBLE);
                            mApplyOpenContentTextView.setText(value.bsOpenTips);
                        }
                        if (TextUtils.isEmpty(value.bsCloseTips)) {
                            mApplyCloseLayout.setVisibility(View.GONE);
                            // With no close tip, the divider between the two cases has nothing
                            // below it, so it goes too.
                            mApplyDivideView.setVisibility(View.GONE);
                        } else {
                            mApplyCloseLayout.setVisibility(View.VISIBLE);
                            // With a close tip, the divider shows only when the open-case tip is
                            // also present above it.
                            mApplyDivideView.setVisibility(TextUtils.isEmpty(value.bsOpenTips) ? View.GONE : View.VISIBLE);
                            mApplyCloseContentTextView.setText(value.bsCloseTips);
                        }
                    }
                    // The margin is adjusted only when the apply area is visible. If no
                    // certificate section shows, its top margin becomes 10dp converted to pixels
                    // for this screen; otherwise it is 0. For example, an empty bsCerts with a
                    // non-empty bsOpenTips gives topMargin = dp2px(10).
                    if (mApplyLayout.getVisibility() == View.VISIBLE) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mApplyLayout.getLayoutParams();
                        if (lp != null) {
                            if (mCertificateLayout.getVisibility() == View.GONE && mGspLayout.getVisibility() == View.GONE) {
                                lp.topMargin = CommonUtil.dp2px(BusinessScopeAuditActivity.this, 10);
                            } else {
                                lp.topMargin = 0;
                            }
                            // Reassigning the params applies the changed margin to the layout.
                            mApplyLayout.setLayoutParams(lp);
                        }
                    }
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                hideLoadingView();
                return true;
            }

            @Override
            public void onError(String error) {
                // Unlike onFail, this path hides the loading view itself before showing the error
                // text as a toast.
                hideLoadingView();
                showToast(error);
            }

            @Override
            public void onFail(String errorCode, String error, String errorIco) {
                showToast(error);
            }
        });
    }

    private void initListener() {
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeAuditActivity.class);
                // Only opens a confirmation dialog; no request is sent until the user confirms.
                cancelSubmit();
                g.a.b(v, BusinessScopeAuditActivity.class);
            }
        });
        mCertificateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeAuditActivity.class);
                if (mBsCert != null) {
                    // Opens the stored URL of the general certificate; an empty URL is ignored by
                    // showLookImage.
                    showLookImage(mBsCert.certUrl);
                }
                g.a.b(v, BusinessScopeAuditActivity.class);
            }
        });
        mGspImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeAuditActivity.class);
                if (mGspCert != null) {
                    // Same as the certificate tap, using the GSP certificate's URL.
                    showLookImage(mGspCert.certUrl);
                }
                g.a.b(v, BusinessScopeAuditActivity.class);
            }
        });
    }

    /**
     * Asks before withdrawing the request. The first button only closes the dialog. The second
     * closes it, shows the loading view and sends the cancel request with mBlockType, so the
     * screen stays usable if the user backs out.
     */
    private void cancelSubmit() {
        final UniversalDialogV2 dialog = new UniversalDialogV2(this);
        dialog.setContentText("确定要取消经营范围修改申请吗？");
        dialog.setTitleVisible(false);
        dialog.addButton("点错了", 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeAuditActivity.class);
                dialog.dismiss();
                g.a.b(v, BusinessScopeAuditActivity.class);
            }
        });
        dialog.addButton("确定", 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessScopeAuditActivity.class);
                dialog.dismiss();
                showLoadingView();
                // On success it sends the local update broadcast, shows btnTitle from the response
                // as the toast text and finishes. On error or failure it shows the error text and
                // keeps the screen open.
                ScopeWebHelper.cancelBusinessScopeAuditInfo(mBlockType, new IModelResultListener<BusinessScopeCancelResultModel>() {
                    @Override
                    public void onSuccess(String code, BusinessScopeCancelResultModel value, List<BusinessScopeCancelResultModel> list, String btnTitle, String appUrl) {
                        // Sent before finish, so any local receiver of
                        // action_my_business_scope_update gets it while this screen is still
                        // closing.
                        LocalBroadcastManager.getInstance(BusinessScopeAuditActivity.this).
                                sendBroadcast(new Intent("action_my_business_scope_update"));
                        showToast(btnTitle);
                        finish();
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        hideLoadingView();
                        return true;
                    }

                    @Override
                    public void onError(String error) {
                        hideLoadingView();
                        showToast(error);
                    }

                    @Override
                    public void onFail(String errorCode, String error, String errorIco) {
                        showToast(error);
                    }
                });
                g.a.b(v, BusinessScopeAuditActivity.class);
            }
        });
        dialog.show();
    }


    /**
     * Inflates the layout and caches every view the load callback and listeners use. Each lookup
     * casts to the type the code expects, so a layout change of view type would fail here.
     */
    private void initView() {
        setContentView(R.layout.business_scope_activity_business_scope_audit);
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.business_scope_audit_navigation_bar);
        mNavigationBar.setTitle("待审核修改");
        mNavigationBar.changeStyle(2);

        mAuditModifyContentTextView = (TextView) findViewById(R.id.business_scope_audit_tv_modify_content_tips);
        mTypeNameTextView = (TextView) findViewById(R.id.business_scope_audit_tv_name);
        mTypeImageView = (ImageView) findViewById(R.id.business_scope_audit_iv_logo);
        mCertificateLayout = (ViewGroup) findViewById(R.id.business_scope_audit_rl_cert);
        mCertificateNameView = (TextView) findViewById(R.id.business_scope_audit_tv_certificate_name);
        mCertificateValidityTextView = (TextView) findViewById(R.id.business_scope_audit_tv_certificate_validity);
        mCertificateImageView = (BusinessScopeCertView) findViewById(R.id.business_scope_audit_iv_certificate_image);
        // Both certificate views are set to the business-audit type before any image is loaded
        // into them.
        mCertificateImageView.setType(BusinessScopeCertView.TYPE_NOT_CERT_FOR_BUSINESS_AUDIT);
        mCertificateValidityImageView = (ImageView) findViewById(R.id.business_scope_audit_iv_certificate_validity);
        mCertificateLineView = findViewById(R.id.business_scope_audit_line_1);

        mGspLayout = (ViewGroup) findViewById(R.id.business_scope_audit_rl_gsp);
        mGspImageView = (BusinessScopeCertView) findViewById(R.id.business_scope_audit_iv_gsp_image);
        mGspImageView.setType(BusinessScopeCertView.TYPE_NOT_CERT_FOR_BUSINESS_AUDIT);
        mGspStatusTextView = (TextView) findViewById(R.id.business_scope_audit_tv_gsp_status);
        mGspValidityTextView = (TextView) findViewById(R.id.business_scope_audit_tv_gsp_validity);
        mGspValidityImageView = (ImageView) findViewById(R.id.business_scope_audit_iv_gsp_validity);


        mApplyLayout = (ViewGroup) findViewById(R.id.business_scope_audit_ll_apply);
        mApplyOpenLayout = (ViewGroup) findViewById(R.id.business_scope_audit_ll_apply_open_case);
        mApplyCloseLayout = (ViewGroup) findViewById(R.id.business_scope_audit_ll_apply_close_case);
        mApplyOpenContentTextView = (TextView) findViewById(R.id.business_scope_audit_tv_apply_open_case);
        mApplyCloseContentTextView = (TextView) findViewById(R.id.business_scope_audit_tv_apply_close_case);
        mApplyDivideView = findViewById(R.id.business_scope_audit_view_divide_1);

        mSubmitButton = (Button) findViewById(R.id.business_scope_audit_bt_cancel_submit);

        mBlankPageLayout = (ViewGroup) findViewById(R.id.business_scope_audit_cl_blank_page);
    }

    /**
     * Statuses -1 and 2 show a cancelled notice, and 1 shows an audited notice. Both cover the
     * page with the blank layout and show a dialog that cannot be closed by touching outside, and
     * its dismissal finishes the activity. Any other status only hides the blank layout.
     */
    private void showHasAuditDialog(int auditStatus) {

        switch (auditStatus) {
            case -1:
            case 2:
                mBlankPageLayout.setVisibility(View.VISIBLE);
                final UniversalDialogV2 dialog = new UniversalDialogV2(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentText("该申请已取消");
                dialog.setTitleVisible(false);
                // The button sends the update broadcast before dismissing, so it goes out before
                // the dismiss listener finishes the activity.
                dialog.addButton("我知道了", 2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, BusinessScopeAuditActivity.class);
                        LocalBroadcastManager.getInstance(BusinessScopeAuditActivity.this).
                                sendBroadcast(new Intent("action_my_business_scope_update"));
                        dialog.dismiss();
                        g.a.b(v, BusinessScopeAuditActivity.class);
                    }
                });
                // Dismissal finishes the activity whether it comes from the button or from any
                // other way the dialog is dismissed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });

                dialog.show();
                break;
            case 1:
                mBlankPageLayout.setVisibility(View.VISIBLE);
                final UniversalDialogV2 dialog1 = new UniversalDialogV2(this);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setContentText("该申请已审核");
                dialog1.setTitleVisible(false);
                // Same flow as the cancelled notice: broadcast first, then dismiss, which triggers
                // finish.
                dialog1.addButton("我知道了", 2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, BusinessScopeAuditActivity.class);
                        LocalBroadcastManager.getInstance(BusinessScopeAuditActivity.this).
                                sendBroadcast(new Intent("action_my_business_scope_update"));
                        dialog1.dismiss();
                        g.a.b(v, BusinessScopeAuditActivity.class);
                    }
                });
                dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog1.show();


                break;
            default:
                mBlankPageLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A null or empty path does nothing. Otherwise the large-image viewer opens with a one-item
     * list under "src" and index 0, so it shows that single image.
     */
    private void showLookImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            ArrayList<String> imagePathes = new ArrayList<>();
            imagePathes.add(imagePath);
            Intent intent = new Intent(this, DisplayLargeImageActivity.class);
            intent.putExtra("src", imagePathes);// 采用url获取图片
            intent.putExtra("index", 0);
            startActivity(intent);
        }
    }
}
