/*
 * Runs the pharmacist certification screen. It fetches the user's certification record and shows
 * one of three layouts based on its status. Before certification, it gathers certificate type,
 * major, region, licence numbers and certificate photos into mLocalModelData. onCreate runs init,
 * then set, then checkStatus; a non-null server reply replaces the model, and a user without
 * real-name verification gets a dialog instead. The selection dialogs, the region popup, the
 * delete buttons and the photo uploads all write into that one shared model, and
 * refreshViewByMajor keeps the visible fields and stored image URLs in line with the chosen major.
 * A picked photo is encoded and uploaded by UpLoadTask, which reports back through
 * setCertificateImageUrls or onCertificateUploadFailed; the submit button validates the model per
 * major and sends only the fields that major needs.
 */
package pelrino.cn.personcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.CommonUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.CertificationLayout;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.util.KeyboardUtil;
import pelrino.cn.personcenter.PersoncenterManager;
import pelrino.cn.personcenter.model.LocationModel;
import pelrino.cn.personcenter.model.PharmaceutistAuthModel;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.personcenter.widget.SingleSelectDialog;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget.SelectLocalePopupWindow;

/**
 * @brief 药师认证
 */
public class PharmaceutistAuthActivity extends BaseActivity {
    // 药师认证状态相关常量
    public final int PHARMACEUTIST_AUTH_STATUS_BEFORE = 0;
    /**
     * These values are compared with pharAuthention in refreshStatus. Only 1 and 3 have their own
     * case there, so 0, 2 and any other value all show the editable before-certification form.
     */
    public final int PHARMACEUTIST_AUTH_STATUS_AUTHING = 1;
    public final int PHARMACEUTIST_AUTH_STATUS_FAIL = 2;
    public final int PHARMACEUTIST_AUTH_STATUS_COMPLETE = 3;

    // 药师认证证书类型常量
    public final int CERTIFICATE_TYPE_PHARMACIST = 0;
    /**
     * Keys of mCertificateTypeMap and the values stored and sent as certType. The selection dialog
     * preselects 0 when nothing has been chosen yet.
     */
    public final int CERTIFICATE_TYPE_PRACTITIONER = 1;

    // 专业类型常量
    public final int MAJOR_TYPE_CHINESE_MEDICINE = 0;
    /**
     * Keys of mMajorTypeMap and the values of major. Major decides which licence number and
     * certificate image fields are shown, validated and sent: 0 is the 中药 side only, 1 the 药学 side
     * only, 2 both.
     */
    public final int MAJOR_TYPE_MEDICINE = 1;
    public final int MAJOR_TYPE_BOTH = 2;

    /**
     * Code-to-label tables filled in init. They supply the radio button labels in the dialogs and
     * turn a stored certType or major back into display text.
     */
    public Map<Integer, String> mCertificateTypeMap;
    public Map<Integer, String> mMajorTypeMap;

    /**
     * View fields are bound once in init and never rebound, so any method that touches them must
     * run after init.
     */
    public ScrollView scroll_before_auth_wrap;
    public FrameLayout fl_auth_submit;
    public TextView tv_name;
    public TextView tv_idno;
    public RelativeLayout rl_certificate_type;
    public TextView tv_certificate_selected;
    public RelativeLayout rl_major_type;
    public TextView tv_major_selected;
    public RelativeLayout rl_traditional_no;
    public EditText edt_traditional_no;
    public RelativeLayout rl_medical_no;
    public EditText edt_medical_no;
    public RelativeLayout rl_area;
    public TextView tv_area_selected;
    public TextView tv_auth_tip;

    public LinearLayout ll_traditional_show;
    public CertificationLayout certification_chinese_medicine_image_proxy;
    public LinearLayout ll_medical_show;
    public CertificationLayout certification_medicine_image_proxy;
    /**
     * The submit button is the single place where the model is validated and sent to the server.
     */
    public Button btn_pharmaceutist_authority_submit;
    public LinearLayout ll_authing;
    public LinearLayout ll_auth_completed;

    // 审核完毕布局
    public TextView tv_auth_completed_name;
    public TextView tv_auth_completed_idno;
    public TextView tv_auth_completed_certi_type;
    public TextView tv_auth_completed_major_type;
    public TextView tv_auth_completed_certi_no;

    /**
     * One instance serves both certificate layouts, and it must also receive this activity's
     * onActivityResult calls.
     */
    public TakePhotoPopupWindow mTakePhotoPopupWindow;

    /**
     * Starts as an empty model from init and is replaced by the server record in checkStatus.
     * Dialogs, delete buttons and upload callbacks all change it, and submit reads it. It is only
     * ever assigned non-null values.
     */
    public PharmaceutistAuthModel mLocalModelData;   // 保存药师认证界面的所有信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(PharmaceutistAuthActivity.class.getName());
        super.onCreate(savedInstanceState);
        // init must come first, because set attaches listeners to views and maps that init
        // creates, and checkStatus's callbacks render into those views.
        init();
        set();
        // Starts the asynchronous status request. The loading view stays on screen until the reply
        // arrives.
        checkStatus();
        e.a.b(PharmaceutistAuthActivity.class.getName());
    }

    // 根据认证状态刷新界面
    private void refreshStatus(PharmaceutistAuthModel resultModel) {
        // A null model leaves whatever layout is currently shown unchanged.
        if (resultModel == null) {
            return;
        }
        // Status 2 and any unknown value fall to default, so a failed certification reopens the
        // editable form filled with the returned data.
        switch (resultModel.pharAuthention) {
            case PHARMACEUTIST_AUTH_STATUS_BEFORE:          // 显示认证前界面
            default:
                ShowAndRefreshAuthBeforeView(resultModel);
                break;
            case PHARMACEUTIST_AUTH_STATUS_AUTHING : {      // 显示认证中界面
                ShowAndRefreshAuthingView(resultModel);
            }
            break;
            case PHARMACEUTIST_AUTH_STATUS_COMPLETE:
                ShowAndRefreshAuthCompletedView(resultModel);   // 显示已完成认证
                break;
        }
    }

    // 显示已完成认证界面
    private void ShowAndRefreshAuthCompletedView(PharmaceutistAuthModel resultModel) {
        // Exactly one of the three content layouts stays visible, and the submit area is hidden
        // because nothing on this view can be edited.
        scroll_before_auth_wrap.setVisibility(View.GONE);
        ll_authing.setVisibility(View.GONE);
        ll_auth_completed.setVisibility(View.VISIBLE);
        fl_auth_submit.setVisibility(View.GONE);


        if (resultModel.realName == null ) {
            tv_auth_completed_name.setText("");
        } else {
            tv_auth_completed_name.setText( resultModel.realName);
        }

        if (resultModel.identity == null ) {
            tv_auth_completed_idno.setText("");
        } else {
            tv_auth_completed_idno.setText( resultModel.identity );
        }

        if ( resultModel.certType == null ) {
            tv_auth_completed_certi_type.setText("");
        } else {
            // The Integer key is looked up in the label map, so certType 1, for example, displays
            // as 从业药师.
            tv_auth_completed_certi_type.setText( mCertificateTypeMap.get(resultModel.certType) );
        }

        if ( resultModel.major == null ) {
            tv_auth_completed_major_type.setText("");
            tv_auth_completed_certi_no.setText("");
        } else {
            tv_auth_completed_major_type.setText( mMajorTypeMap.get( resultModel.major) );
                    // The licence number shown depends on major: 0 shows tcmNo, 1 shows phaNo, and
                    // 2 joins both with 、. A null number prints as empty, so tcmNo A1 with phaNo
                    // null gives A1、.
                    if ( resultModel.major == MAJOR_TYPE_CHINESE_MEDICINE ) {
                        tv_auth_completed_certi_no.setText(resultModel.tcmNo == null ? "" : resultModel.tcmNo );
                    } else if ( resultModel.major == MAJOR_TYPE_MEDICINE ) {
                        tv_auth_completed_certi_no.setText(resultModel.phaNo == null ? "" : resultModel.phaNo );
                    } else if ( resultModel.major == MAJOR_TYPE_BOTH  ) {
                        tv_auth_completed_certi_no.setText(((resultModel.tcmNo == null ? "" : resultModel.tcmNo ) + "、" + (resultModel.phaNo == null ? "" : resultModel.phaNo )));
                    } else {
                        // For any other major, the major label has already been set and the
                        // licence number text keeps its previous value.
                        return;
                    }

        }
    }

    // 显示审核中界面
    private void ShowAndRefreshAuthingView(PharmaceutistAuthModel resultModel) {
        // Only the waiting layout remains visible; none of the model's details are rendered while
        // the record is under review.
        scroll_before_auth_wrap.setVisibility(View.GONE);
        ll_authing.setVisibility(View.VISIBLE);
        ll_auth_completed.setVisibility(View.GONE);
        fl_auth_submit.setVisibility(View.GONE);

    }

    // 刷新认证前界面
    private void ShowAndRefreshAuthBeforeView(PharmaceutistAuthModel resultModel) {
        // Shows the editable form and hides the review and completed layouts, then fills every
        // field from the model.
        scroll_before_auth_wrap.setVisibility(View.VISIBLE);
        fl_auth_submit.setVisibility(View.VISIBLE);
        ll_authing.setVisibility(View.GONE);             // 认证中布局
        ll_auth_completed.setVisibility(View.GONE);      // 已完成认证布局

        // 姓名
        if (resultModel.realName == null) {
            tv_name.setText("");
        } else {
            tv_name.setText(resultModel.realName);
        }

        // 身份证
        if (resultModel.identity == null) {
            tv_idno.setText("");
        } else {
            tv_idno.setText(resultModel.identity);
        }

        // 证书类型
        if (resultModel.certType == null) {
            // A missing choice shows the 请选择 prompt in the grey colour. A stored value switches to
            // the T1 colour, the same colour the dialogs apply after a selection.
            tv_certificate_selected.setText("请选择");
            tv_certificate_selected.setTextColor(getResources().getColor(R.color._999999));
        } else {
            tv_certificate_selected.setText(mCertificateTypeMap.get(resultModel.certType));
            tv_certificate_selected.setTextColor(getResources().getColor(R.color.T1));
        }

        // 专业类型
        if (resultModel.major == null) {
            tv_major_selected.setText("请选择");
            tv_major_selected.setTextColor(getResources().getColor(R.color._999999));
        } else {
            tv_major_selected.setText(mMajorTypeMap.get(resultModel.major));
            tv_major_selected.setTextColor(getResources().getColor(R.color.T1));
        }

        // 中药证号
        if (resultModel.tcmNo == null ) {
            edt_traditional_no.setText("");
        } else {
            edt_traditional_no.setText(resultModel.tcmNo);
        }

        // 执业/从业证号
        if (resultModel.phaNo == null ) {
            edt_medical_no.setText( "");
        } else {
            edt_medical_no.setText( resultModel.phaNo);
        }

        // 所在地区
        if (resultModel.myLocation == null || getLastLocationtext(resultModel).isEmpty() ) {
            // The null test runs first, because getLastLocationtext reads myLocation without
            // checking it. A location whose four level names are all null yields empty text and is
            // treated as not chosen.
            tv_area_selected.setText("请选择");
            tv_area_selected.setTextColor(getResources().getColor(R.color._999999));
        } else {
            tv_area_selected.setText(getLastLocationtext(resultModel));
            tv_area_selected.setTextColor(getResources().getColor(R.color.T1));
        }

        // 中药证书
        if (resultModel.tcmUrl == null) {
            // Images are loaded here first. The refreshViewByMajor call at the end then resets the
            // layout and clears the URLs of whichever major is not chosen, and clears both sets
            // when major is null.
            certification_chinese_medicine_image_proxy.setUploadState( 0 );
        } else {
            certification_chinese_medicine_image_proxy.setCertificationImg(resultModel.tcmUrl);
        }

        // 西药证书
        if ( resultModel.phaUrl == null ) {
            certification_medicine_image_proxy.setUploadState( 0 );
        } else {
            certification_medicine_image_proxy.setCertificationImg( resultModel.phaUrl );
        }

        // 根据专业类型刷新界面
        refreshViewByMajor( resultModel.major );
    }

    // 验证药师认证状态
    private void checkStatus() {
        // Hidden again in onGetResultModel of the listener below.
        showLoadingView();

        PersonWebHelper.getPharmaceutistAuthStatus(new IModelResultListener<PharmaceutistAuthModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                hideLoadingView();
                return true;
            }

            @Override
            public void onSuccess(String action, PharmaceutistAuthModel resultModel, List<PharmaceutistAuthModel> listResultModel, String encryptionKey, String listEncryptionKey) {
                // A null reply keeps the empty model from init and leaves every view untouched.
                if ( resultModel == null ) {
                    return;
                }
                // The server record replaces the local model, so later edits and the submit build
                // on its certType, major, location and URLs.
                mLocalModelData = resultModel;
                // Without real-name verification the status layouts are not rendered. The dialog
                // offers leaving or going to verify, and both choices close this screen.
                if(resultModel.authention){  //已实名
                    refreshStatus( mLocalModelData );
                }else{ //没实名
                    showRealNameVerifyTip();
                }
            }

            @Override
            public void onError(String msg) {
                showToast( msg );
            }

            @Override
            public void onFail(String errorCode, String msg, String encryptKey) {
                showToast( msg );
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the shared photo popup regardless of requestCode,
        // after super has handled it.
        mTakePhotoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
    }

    // 初始化
    private void init() {
        // The content view must be set before the findViewById lookups below, which would
        // otherwise return null.
        setContentView(R.layout.person_center_pharmaceutist_auth_activity);
        scroll_before_auth_wrap = (ScrollView) findViewById(R.id.scroll_pharmaceutist_authority_before_wrap);
        fl_auth_submit = (FrameLayout) findViewById(R.id.fl_pharmaceutist_auth_submit);
        tv_name = (TextView) findViewById(R.id.tv_person_center_pharmaceutist_auth_name);
        tv_idno = (TextView) findViewById(R.id.tv_person_center_pharmaceutist_auth_idno);
        rl_certificate_type = (RelativeLayout) findViewById(R.id.rl_person_center_pharmaceutist_auth_certificate_type);
        tv_certificate_selected = (TextView) findViewById(R.id.tv_person_center_pharmaceutist_auth_certificate_selected);
        rl_major_type = (RelativeLayout) findViewById(R.id.rl_person_center_pharmaceutist_auth_major_type);
        tv_major_selected = (TextView) findViewById(R.id.tv_person_center_pharmaceutist_auth_major_selected);
        rl_traditional_no = (RelativeLayout) findViewById(R.id.rl_person_center_pharmaceutist_auth_traditional_no);
        edt_traditional_no = (EditText) findViewById(R.id.edt_person_center_pharmaceutist_auth_traditional_no);
        rl_medical_no = (RelativeLayout) findViewById(R.id.rl_person_center_pharmaceutist_auth_medical_no);
        edt_medical_no = (EditText) findViewById(R.id.edt_person_center_pharmaceutist_auth_medical_no);
        rl_area = (RelativeLayout) findViewById(R.id.rl_person_center_pharmaceutist_auth_area);
        tv_area_selected = (TextView) findViewById(R.id.tv_person_center_pharmaceutist_auth_area_selected);
        tv_auth_tip = (TextView) findViewById(R.id.tv_person_center_pharmaceutist_auth_tip);

        ll_traditional_show = (LinearLayout) findViewById(R.id.ll_person_center_pharmaceutist_auth_traditional_show);
        certification_chinese_medicine_image_proxy = (CertificationLayout) findViewById(R.id.rl_person_center_pharmaceutist_auth_certification_chinese_medicine_proxy);
        ll_medical_show = (LinearLayout) findViewById(R.id.ll_person_center_pharmaceutist_auth_medical_show);
        certification_medicine_image_proxy = (CertificationLayout) findViewById(R.id.rl_person_center_pharmaceutist_auth_certification_medicine_proxy);
        btn_pharmaceutist_authority_submit = (Button) findViewById(R.id.btn_pharmaceutist_authority_submit);

        ll_authing = (LinearLayout) findViewById(R.id.ll_pharmaceutist_authority_after);
        ll_auth_completed = (LinearLayout) findViewById(R.id.ll_pharmaceutist_authority_completed);

        tv_auth_completed_name = (TextView) findViewById(R.id.tv_person_center_pharmaceutist_auth_completed_name);
        tv_auth_completed_idno = (TextView) findViewById(R.id.tv_person_center_pharmaceutist_auth_completed_idno);
        tv_auth_completed_certi_type = (TextView) findViewById(R.id.tv_person_center_pharmaceutist_auth_completed_certificate_type);
        tv_auth_completed_major_type = (TextView) findViewById(R.id.tv_person_center_pharmaceutist_auth_completed_major_type);
        tv_auth_completed_certi_no = (TextView) findViewById(R.id.tv_person_center_pharmaceutist_auth_completed_certificate_no);


        // Created with this activity as its host; the same popup serves both certificate layouts.
        mTakePhotoPopupWindow = new TakePhotoPopupWindow(this);
        // An empty model gives selections made before checkStatus answers somewhere to go. A
        // non-null server reply later replaces it.
        mLocalModelData = new PharmaceutistAuthModel();
        mCertificateTypeMap = new HashMap<>();
        // Insertion order does not matter, because the dialogs add their buttons explicitly by
        // key.
        mCertificateTypeMap.put(CERTIFICATE_TYPE_PHARMACIST, "执业药师");
        mCertificateTypeMap.put(CERTIFICATE_TYPE_PRACTITIONER, "从业药师");
        mMajorTypeMap = new HashMap<>();
        mMajorTypeMap.put(MAJOR_TYPE_MEDICINE, "药学");
        mMajorTypeMap.put(MAJOR_TYPE_CHINESE_MEDICINE, "中药");
        mMajorTypeMap.put(MAJOR_TYPE_BOTH, "中药和药学");
    }

    // 设置各种监听
    private void set() {
        // 证书类型
        rl_certificate_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, PharmaceutistAuthActivity.class);
                // The keyboard is closed first, since the licence number fields on this form may
                // hold focus.
                KeyboardUtil.hideKeyboard(PharmaceutistAuthActivity.this);
                SingleSelectDialog dialog = new SingleSelectDialog(PharmaceutistAuthActivity.this,
                        new SingleSelectDialog.ISingleSelectOnClickListener() {

                            @Override
                            public void OnClickOK(View v, Integer certType, String storeName) {
                                // A null choice changes nothing. Otherwise the code is stored in
                                // the model and its label shown in the active colour.
                                if (certType == null) {
                                    return;
                                }
                                mLocalModelData.certType = certType;
                                tv_certificate_selected.setText(mCertificateTypeMap.get(certType));
                                tv_certificate_selected.setTextColor(getResources().getColor(R.color.T1));
                            }
                        });
                dialog.SetDesctibeTitle("请选择证书类型", true);
                dialog.AddRadioButton(mCertificateTypeMap.get(CERTIFICATE_TYPE_PHARMACIST), CERTIFICATE_TYPE_PHARMACIST);
                dialog.AddRadioButton(mCertificateTypeMap.get(CERTIFICATE_TYPE_PRACTITIONER), CERTIFICATE_TYPE_PRACTITIONER);
                // The current certType is preselected, or 0 (执业药师) when none has been chosen.
                dialog.SetSelectedId(mLocalModelData.certType == null ? CERTIFICATE_TYPE_PHARMACIST : mLocalModelData.certType);
                dialog.show();
                g.a.b(v, PharmaceutistAuthActivity.class);
            }
        });

        // 专业类型
        rl_major_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, PharmaceutistAuthActivity.class);
                KeyboardUtil.hideKeyboard(PharmaceutistAuthActivity.this);
                SingleSelectDialog dialog = new SingleSelectDialog(PharmaceutistAuthActivity.this,
                        new SingleSelectDialog.ISingleSelectOnClickListener() {

                            @Override
                            public void OnClickOK(View v, Integer majorType, String storeName) {
                                if (majorType == null) {
                                    return;
                                }
                                // Storing the new major and then calling refreshViewByMajor drops
                                // the stored certificate URLs of any major no longer chosen. For
                                // example, switching from 2 to 0 clears phaUrl and phaDbUrl and
                                // resets the pharmacy layout.
                                mLocalModelData.major = majorType;
                                tv_major_selected.setText(mMajorTypeMap.get(majorType));
                                tv_major_selected.setTextColor(getResources().getColor(R.color.T1));

                                // 根据用户选择的主治/专业类型，刷新界面
                                refreshViewByMajor(majorType);
                            }
                        });
                dialog.SetDesctibeTitle("请选择专业类型", true);
                dialog.AddRadioButton(mMajorTypeMap.get(MAJOR_TYPE_MEDICINE), MAJOR_TYPE_MEDICINE);
                dialog.AddRadioButton(mMajorTypeMap.get(MAJOR_TYPE_CHINESE_MEDICINE), MAJOR_TYPE_CHINESE_MEDICINE);
                dialog.AddRadioButton(mMajorTypeMap.get(MAJOR_TYPE_BOTH), MAJOR_TYPE_BOTH);
                // Buttons appear in the order 药学, 中药, 中药和药学. The current major is preselected, or
                // 1 (药学) when none is set.
                dialog.SetSelectedId(mLocalModelData.major == null ? MAJOR_TYPE_MEDICINE : mLocalModelData.major);
                dialog.show();
                g.a.b(v, PharmaceutistAuthActivity.class);
            }
        });

        // 所在地区
        rl_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, PharmaceutistAuthActivity.class);
                KeyboardUtil.hideKeyboard(PharmaceutistAuthActivity.this);
                SelectLocalePopupWindow popWin = new SelectLocalePopupWindow(
                        PharmaceutistAuthActivity.this);
                popWin.setOnDismissListener(new SelectLocalePopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss(String tabName, Integer tabIndex, LocationModel myLocation) {

                        // The chosen location replaces the old one as a whole, and
                        // getLastLocationtext joins its level names for display.
                        mLocalModelData.myLocation = myLocation;
                        tv_area_selected.setText(getLastLocationtext( mLocalModelData ));
                        tv_area_selected.setTextColor(getResources().getColor(R.color.T1));
                    }
                });
                popWin.show();
                g.a.b(v, PharmaceutistAuthActivity.class);
            }
        });

        // 拍摄/选择中药证书
        certification_chinese_medicine_image_proxy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, PharmaceutistAuthActivity.class);
                // Checks run in order: fast repeated taps are dropped, a layout that is mid-upload
                // ignores taps, and a layout with an uploaded image opens it large. Only when none
                // of these apply does the photo popup open, anchored at this layout.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, PharmaceutistAuthActivity.class);
                    return;
                }
                if (certification_chinese_medicine_image_proxy.isUploading()) {  // 正在上传图片
                    g.a.b(v, PharmaceutistAuthActivity.class);
                    return;
                }
                if (certification_chinese_medicine_image_proxy.isUploadSuccess()) {  // 图片上传成功
                    certification_chinese_medicine_image_proxy.enterDisplayLargeImage();
                    g.a.b(v, PharmaceutistAuthActivity.class);
                    return;
                }
                mTakePhotoPopupWindow.show(v);
                g.a.b(v, PharmaceutistAuthActivity.class);
            }
        });

        // 删除中药证书
        certification_chinese_medicine_image_proxy.setOnDeleteClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, PharmaceutistAuthActivity.class);
                // Clearing both URLs makes submit reject major 0 or 2 with 请上传证书图片 until a new
                // image is uploaded.
                mLocalModelData.tcmUrl = null;
                mLocalModelData.tcmDbUrl = null;
                g.a.b(v, PharmaceutistAuthActivity.class);
            }
        });

        // 拍摄/选择西药证书
        certification_medicine_image_proxy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, PharmaceutistAuthActivity.class);
                // Same sequence of checks as the traditional-certificate layout, applied to the
                // pharmacy certificate.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, PharmaceutistAuthActivity.class);
                    return;
                }
                if (certification_medicine_image_proxy.isUploading()) {  // 正在上传图片
                    g.a.b(v, PharmaceutistAuthActivity.class);
                    return;
                }
                if (certification_medicine_image_proxy.isUploadSuccess()) {  // 图片上传成功
                    certification_medicine_image_proxy.enterDisplayLargeImage();
                    g.a.b(v, PharmaceutistAuthActivity.class);
                    return;
                }
                mTakePhotoPopupWindow.show(v);
                g.a.b(v, PharmaceutistAuthActivity.class);
            }
        });

        // 删除西药证书
        certification_medicine_image_proxy.setOnDeleteClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, PharmaceutistAuthActivity.class);
                // Both URLs are cleared, so a submit for major 1 or 2 asks for a new image.
                mLocalModelData.phaUrl = null;
                mLocalModelData.phaDbUrl = null;
                g.a.b(v, PharmaceutistAuthActivity.class);
            }
        });

        // Receives the picked photo for either certificate layout and starts its upload.
        mTakePhotoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {

            @Override
            public void onGetPhoto(Object tag, String uri, Bitmap btm) {
                // The loading view shown here is hidden in setCertificateImageUrls or
                // onCertificateUploadFailed. The tag is the CertificationLayout that opened the
                // picker, and it decides which certificate receives the result.
                showLoadingView();
                // The layout is marked with setUploadState(1), and the task receives the photo URI
                // and the layout as params[0] and params[1], in that order.
                if (tag != null && tag instanceof CertificationLayout) {
                    CertificationLayout certurl = (CertificationLayout) tag;
                    certurl.setUploadState( 1 );
                    new UpLoadTask( PharmaceutistAuthActivity.this).execute(uri, tag);
                }

            }

            @Override
            public void onCropPhoto(Object tag, String uri, Bitmap btm) {
            }
        });

        // 提交证书信息按钮
        btn_pharmaceutist_authority_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, PharmaceutistAuthActivity.class);

                if ( mLocalModelData == null ) {
                    showToast("数据出错,请重新加载");
                    g.a.b(v, PharmaceutistAuthActivity.class);
                    return;
                }

                // 验证是否提交有效的信息
                if ( mLocalModelData.certType == null
                        || mLocalModelData.major == null
                        || mLocalModelData.myLocation == null
                        || getLastLocationtext( mLocalModelData ).isEmpty()) {
                    // Certificate type, major and a location with at least one named level are
                    // required. The location null test must precede getLastLocationtext, which
                    // reads myLocation directly.
                    showToast("请补充完整信息");
                    g.a.b(v, PharmaceutistAuthActivity.class);
                    return;
                }

                // Each major has its own block. Trimmed text from the number field is copied into
                // the model before the check, so a number of only spaces counts as missing. Major
                // 0 also needs both tcm URLs; these are empty strings after a failed image load
                // and null after a delete or a major switch.
                if ( mLocalModelData.major == MAJOR_TYPE_CHINESE_MEDICINE ) {   // 只有中药
                    mLocalModelData.tcmNo = edt_traditional_no.getText().toString().trim();
                    if ( mLocalModelData.tcmNo == null || mLocalModelData.tcmNo.isEmpty() ) {
                        showToast("请补充完整信息");
                        g.a.b(v, PharmaceutistAuthActivity.class);
                        return;
                    }
                    if ( mLocalModelData.tcmDbUrl == null
                            || mLocalModelData.tcmDbUrl.isEmpty()
                            || mLocalModelData.tcmUrl == null
                            || mLocalModelData.tcmUrl.isEmpty() ) {
                        showToast("请上传证书图片");
                        g.a.b(v, PharmaceutistAuthActivity.class);
                        return;
                    }
                }

                // Major 1 mirrors the previous check with phaNo and the pha URLs. The traditional
                // number field is neither read nor checked.
                if ( mLocalModelData.major == MAJOR_TYPE_MEDICINE ) {        // 只有西药
                    mLocalModelData.phaNo = edt_medical_no.getText().toString().trim();
                    if ( mLocalModelData.phaNo == null || mLocalModelData.phaNo.isEmpty() ) {
                        showToast("请补充完整信息");
                        g.a.b(v, PharmaceutistAuthActivity.class);
                        return;
                    }
                    if ( mLocalModelData.phaUrl == null
                            || mLocalModelData.phaUrl.isEmpty()
                            || mLocalModelData.phaDbUrl == null
                            || mLocalModelData.phaDbUrl.isEmpty() ) {
                        showToast("请上传证书图片");
                        g.a.b(v, PharmaceutistAuthActivity.class);
                        return;
                    }
                }

                // Major 2 needs both numbers and all four URLs, and any one missing stops the
                // submit.
                if ( mLocalModelData.major == MAJOR_TYPE_BOTH ) {  // 中药西药都有
                    mLocalModelData.tcmNo = edt_traditional_no.getText().toString().trim();
                    mLocalModelData.phaNo = edt_medical_no.getText().toString().trim();

                    if ( mLocalModelData.tcmNo == null || mLocalModelData.tcmNo.isEmpty()
                        || mLocalModelData.phaNo == null || mLocalModelData.phaNo.isEmpty() ) {
                        showToast("请补充完整信息");
                        g.a.b(v, PharmaceutistAuthActivity.class);
                        return;
                    }

                    if ( mLocalModelData.tcmDbUrl == null
                            || mLocalModelData.tcmDbUrl.isEmpty()
                            || mLocalModelData.tcmUrl== null
                            || mLocalModelData.tcmUrl.isEmpty()
                            || mLocalModelData.phaUrl== null
                            || mLocalModelData.phaUrl.isEmpty()
                            || mLocalModelData.phaDbUrl== null
                            || mLocalModelData.phaDbUrl.isEmpty()) {
                        showToast("请上传证书图片");
                        g.a.b(v, PharmaceutistAuthActivity.class);
                        return;
                    }
                }


                // 获取最后的地区码号
                Integer areaCode = getLastLocationCode( mLocalModelData );
                // The code of the most specific named level is sent; a null result refuses the
                // submit.
                if ( areaCode == null ) {
                    showToast("请补充完整信息");
                    g.a.b(v, PharmaceutistAuthActivity.class);
                    return;
                }

                Integer certType = mLocalModelData.certType;
                Integer major = mLocalModelData.major;
                // Fields for a major not chosen are sent as empty strings instead of the model's
                // values. For example, major 1 sends tcmDbUrl and tcmNo as empty. Only the dbUrl
                // values go to the server; the imageUrl copies are for display.
                String tcmDbUrl = "";
                String tcmNo = "";
                String phaDbUrl = "";
                String phaNo = "";
                if ( major == MAJOR_TYPE_CHINESE_MEDICINE || major == MAJOR_TYPE_BOTH ) {   // 有中药证书
                    tcmDbUrl = mLocalModelData.tcmDbUrl;
                    tcmNo = mLocalModelData.tcmNo;
                }
                if ( major == MAJOR_TYPE_MEDICINE || major == MAJOR_TYPE_BOTH ) {      // 有西药证书
                    phaDbUrl = mLocalModelData.phaDbUrl;
                    phaNo = mLocalModelData.phaNo;
                }

                showLoadingView();
                // Arguments are positional: area code, certType, major, then the pharmacy URL and
                // number, then the traditional URL and number.
                PersonWebHelper.submitPharAuth( areaCode ,
                        certType ,
                        major,
                        phaDbUrl,
                        phaNo,
                        tcmDbUrl ,
                        tcmNo ,
                        new IModelResultListener() {

                            @Override
                            public boolean onGetResultModel(NetResultModel resultModel) {
                                hideLoadingView();
                                return true;
                            }

                            @Override
                            public void onSuccess(String action, Object resultModel, List listResultModel, String encryptionKey, String listEncryptionKey) {
                                // 尽快展示界面信息
                                scroll_before_auth_wrap.setVisibility(View.GONE);
                                // The screen switches to the waiting layout and the local status
                                // is set to 1 without a fresh status request.
                                btn_pharmaceutist_authority_submit.setVisibility(View.GONE);
                                ll_authing.setVisibility(View.VISIBLE);
                                mLocalModelData.pharAuthention = PHARMACEUTIST_AUTH_STATUS_AUTHING;
                            }

                            @Override
                            public void onError(String msg) {
                                // On error or failure the form stays as filled, so the user can
                                // submit again.
                                showToast( msg );
                            }

                            @Override
                            public void onFail(String errorCode, String msg, String encryptKey) {
                                showToast( msg );
                            }
                        });
                g.a.b(v, PharmaceutistAuthActivity.class);
            }
        });
    }

    // 根据用户选择主治/专业类型，刷新界面
    private void refreshViewByMajor(Integer majorType) {

        // With no major, both number rows, both image sections and the tip are hidden, and all
        // four stored URLs are cleared. This case is reached from a server record without a major.
        if ( majorType == null ) {   // 清除所有主治类型信息
            rl_traditional_no.setVisibility( View.GONE );
            rl_medical_no.setVisibility( View.GONE );
            ll_traditional_show.setVisibility( View.GONE );
            ll_medical_show.setVisibility( View.GONE );
            tv_auth_tip.setVisibility( View.GONE );

            certification_chinese_medicine_image_proxy.setUploadState(0);
            mLocalModelData.tcmDbUrl = null;
            mLocalModelData.tcmUrl = null;

            certification_medicine_image_proxy.setUploadState(0);
            mLocalModelData.phaDbUrl = null;
            mLocalModelData.phaUrl = null;
            return;
        }

        // Choosing a single major clears only the other major's image state and URLs. Text left in
        // the other, now hidden, number field stays, but submit never reads it for this major.
        if ( majorType == MAJOR_TYPE_CHINESE_MEDICINE ) {   // 只保存中药信息
            rl_traditional_no.setVisibility( View.VISIBLE );
            rl_medical_no.setVisibility( View.GONE );
            ll_traditional_show.setVisibility( View.VISIBLE );
            ll_medical_show.setVisibility( View.GONE );
            tv_auth_tip.setVisibility( View.VISIBLE );

            certification_medicine_image_proxy.setUploadState(0); // 清掉西药信息
            mLocalModelData.phaDbUrl = null;
            mLocalModelData.phaUrl = null;
        } else if ( majorType == MAJOR_TYPE_MEDICINE ) {    // 只保存西药信息
            rl_traditional_no.setVisibility( View.GONE );
            rl_medical_no.setVisibility( View.VISIBLE );
            ll_traditional_show.setVisibility( View.GONE );
            ll_medical_show.setVisibility( View.VISIBLE );
            tv_auth_tip.setVisibility( View.VISIBLE );

            certification_chinese_medicine_image_proxy.setUploadState(0); // 清掉中药信息
            mLocalModelData.tcmDbUrl = null;
            mLocalModelData.tcmUrl = null;
        } else {                                            // 中药西药数据都保存
            rl_traditional_no.setVisibility( View.VISIBLE );
            rl_medical_no.setVisibility( View.VISIBLE );
            ll_traditional_show.setVisibility( View.VISIBLE );
            ll_medical_show.setVisibility( View.VISIBLE );
            tv_auth_tip.setVisibility( View.VISIBLE );
        }

    }


    // 获取最后的地区码号
    private Integer getLastLocationCode( PharmaceutistAuthModel resultModel ) {

        // Levels are tried from most to least specific: street, district, city, province. A level
        // counts only when it and its name are both non-null, and myLocation must be non-null. For
        // example, a null street name with a named district returns the district code.
        if ( resultModel.myLocation.street != null && resultModel.myLocation.street.name != null)
            return resultModel.myLocation.street.code;
        if ( resultModel.myLocation.district != null && resultModel.myLocation.district.name != null)
            return resultModel.myLocation.district.code;
        if ( resultModel.myLocation.city != null && resultModel.myLocation.city.name != null)
            return resultModel.myLocation.city.code;
        if ( resultModel.myLocation.province != null && resultModel.myLocation.province.name != null)
            return resultModel.myLocation.province.code;
        // Reached only when no level has a name.
        return null;
    }

    // 获取最后一个地区文字
    private String getLastLocationtext( PharmaceutistAuthModel resultModel ) {
        // Names are joined from province down to street with no separator, skipping unnamed
        // levels; myLocation must be non-null. An all-unnamed location gives an empty string,
        // which the callers treat as no selection.
        String location = "";
        if (resultModel.myLocation.province != null && resultModel.myLocation.province.name != null)
            location=location.concat(resultModel.myLocation.province.name);
        if (resultModel.myLocation.city != null&& resultModel.myLocation.city.name != null)
            location=location.concat(resultModel.myLocation.city.name);
        if (resultModel.myLocation.district != null&& resultModel.myLocation.district.name != null)
            location=location.concat(resultModel.myLocation.district.name);
        if (resultModel.myLocation.street != null&& resultModel.myLocation.street.name != null)
            location=location.concat(resultModel.myLocation.street.name);
        // Longer text is cut to its first 10 characters plus ..., so a 13-character path shows 10
        // characters followed by the ellipsis.
        if(location.length() > 10){
            return location.substring(0,10)+"...";
        }else {
            return location;
        }
    }

    // 显示证书上传结果
    private void setCertificateImageUrls(final ImageUrls resultModel, final Object tag) {
        // A missing reply or empty image URL is handled like a failed upload: the loading view is
        // hidden and the layout reset with setUploadState(0).
        if(resultModel == null || CommonUtil.isStringEmpty(resultModel.imageUrl)){
            hideLoadingView();
            if (tag instanceof CertificationLayout) {
                ((CertificationLayout) tag).setUploadState(0);
            }
            return;
        }

        // A tag that is not a CertificationLayout has nowhere to show the image, so only the
        // loading view is hidden.
        if(!(tag instanceof CertificationLayout)){
            hideLoadingView();
            return;
        }

        ((CertificationLayout)tag).setCertificationImg(resultModel.imageUrl, new CertificationLayout.OnLoadListener(){

                    @Override
                    public void onLoadSuccess() {

                        // The tag is matched by identity against the two layout fields to pick
                        // which pair of URLs receives imageUrl for display and dbUrl for
                        // submission. The URLs are stored only once the image reports a successful
                        // load.
                        if (tag == certification_chinese_medicine_image_proxy) {
                            mLocalModelData.tcmUrl = resultModel.imageUrl;
                            mLocalModelData.tcmDbUrl = resultModel.dbUrl;
                        } else if (tag == certification_medicine_image_proxy) {
                            mLocalModelData.phaUrl = resultModel.imageUrl;
                            mLocalModelData.phaDbUrl = resultModel.dbUrl;
                        }

                    }

                    @Override
                    public void onLoadFail() {

                        // A failed load stores empty strings, which submit treats the same as no
                        // image.
                        if (tag == certification_chinese_medicine_image_proxy) {
                            mLocalModelData.tcmUrl = "";
                            mLocalModelData.tcmDbUrl = "";
                        } else if (tag == certification_medicine_image_proxy) {
                            mLocalModelData.phaUrl = "";
                            mLocalModelData.phaDbUrl = "";
                        }
                    }
                });
        // The loading view is hidden here whether or not the load listener has run yet.
        hideLoadingView();
    }


    // 证书上传失败
    private void onCertificateUploadFailed(String msg, Object tag) {
        // Ends the loading view started in onGetPhoto, resets the tagged layout and shows the
        // server's message.
        hideLoadingView();
        if (tag instanceof CertificationLayout) {
            ((CertificationLayout) tag).setUploadState(0);
        }
        showToast(msg);
    }

    /**
     * A static nested class that holds the activity only through a WeakReference, so a running
     * task does not keep a closed activity in memory.
     */
    private static class UpLoadTask extends AsyncTask<Object, Void, Object> {
        /**
         * Set in doInBackground and read by the upload callbacks, which start from onPostExecute.
         */
        public Object mTag;
        public WeakReference<Activity> mActivity;

        public UpLoadTask(Activity parent) {
            mActivity = new WeakReference<Activity>(parent);
        }

        @Override
        public Object doInBackground(Object[] params) {
            // params must be the photo URI and the tag. The URI string is converted on the
            // background thread by TakePhotoPopupWindow.getYSBImageBase64Code and returned for
            // upload. A null array returns an empty string and leaves mTag null.
            if (params != null) {
                Object bimidmap = TakePhotoPopupWindow.getYSBImageBase64Code(params[0].toString());
                mTag = params[1];
                return bimidmap;
            }
            return "";
        }

        @Override
        public void onPostExecute(Object result) {
            // The activity may already be gone, in which case act is null; the upload still runs,
            // but its result is dropped.
            final PharmaceutistAuthActivity act = (PharmaceutistAuthActivity) mActivity.get();

            // The encoded image is sent with the PHAR_CERTS category. onGetResultModel does not
            // hide the loading view; that is left to the activity's result methods.
            DrugStoreCertWebHelper.uploadImage(result.toString(), "PHAR_CERTS", new IModelResultListener<ImageUrls>() {

                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {
                    return true;
                }

                @Override
                public void onSuccess(String action, ImageUrls resultModel,
                                      List<ImageUrls> listResultModel, String encryptionKey,
                                      String listEncryptionKey) {

                    // A success with a null tag or a gone activity changes nothing.
                    if ( mTag != null && act != null ) {
                        act.setCertificateImageUrls(resultModel,mTag);
                    }
                }

                @Override
                public void onError(String msg) {
                    // Error and failure both reset the layout and show the message, provided the
                    // activity still exists.
                    if (act != null) {
                        act.onCertificateUploadFailed(msg, mTag);
                    }
                }

                @Override
                public void onFail(String errorCode, String msg, String encryptKey) {
                    if (act != null) {
                        act.onCertificateUploadFailed(msg, mTag);
                    }
                }
            });
        }

    }

    private void showRealNameVerifyTip() {
        // Pressing back closes the screen, and touching outside cannot dismiss the dialog, so the
        // user must press a button or go back.
        final UniversalDialog dialog = new UniversalDialog(PharmaceutistAuthActivity.this){
            @Override
            public void onBackPressed() {
                PharmaceutistAuthActivity.this.finish();
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleBarVisibility(false);
        dialog.setTitle("");
        dialog.setContent("药师认证前，需先完成实名认证哦");
        dialog.addButton("稍后再来", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dlg, View v) {
                // Dismisses the dialog and leaves the certification screen.
                dlg.dismiss();
                PharmaceutistAuthActivity.this.finish();
            }
        });
        dialog.addButton("去实名认证", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dlg, View v) {
                // Fast repeated taps are dropped, so the verification screen is not opened twice.
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                dlg.dismiss();
                // This screen finishes before the real-name flow is started, with this activity
                // passed along with the request.
                PharmaceutistAuthActivity.this.finish();
                PersoncenterManager.enterRealVerityActivityWithRequest(v.getContext(), PharmaceutistAuthActivity.this);
            }
        });
        dialog.show();
    }
}
