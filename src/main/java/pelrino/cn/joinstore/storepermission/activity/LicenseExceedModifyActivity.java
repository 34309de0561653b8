/*
 * Lets the user review a list of certificates, replace their photos and either submit the whole
 * list for review or withdraw a request already pending. The certificate data comes from intent
 * extras or from a network fetch, is stored in mLocalModelData and is shown by refreshView through
 * a LicenseModifyAdapter. A photo chosen in TakePhotoPopupWindow goes to UpLoadTask, which
 * converts the file in the background and uploads it. setLicenseImageUrls then writes the returned
 * URLs into the certificate at the row's position. isModify together with the adapter's own flag
 * decides whether leaving asks for confirmation and whether submitting is allowed, and setResult
 * codes tell the caller how the screen ended.
 */
package pelrino.cn.joinstore.storepermission.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.CommonUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.CertificationLayout;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.storepermission.adapter.LicenseModifyAdapter;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.model.LicenseCertModel;
import pelrino.cn.joinstore.storepermission.model.LicenseExceedModifyModel;
import pelrino.cn.joinstore.storepermission.model.LicenseExceedUpdateModel;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;

/**
 * The caller learns the outcome through the RESULT_WITH_* codes passed to setResult just before
 * each finish().
 */
public class LicenseExceedModifyActivity extends BaseActivity {
    // 操作请求码与结果码
    public static final int REQUEST_FOR_MODIFY    = 10001; // 修改请求码

    /**
     * Reported on every exit by the back key or the navigation bar's left button, including after
     * the user confirms discarding edits, so the caller cannot tell those two cases apart.
     */
    public static final int RESULT_WITH_NO_CHANGE = 1;  // 未修改直接返回

    public static final int RESULT_WITH_CANCEL    = 2;  // 取消修改
    public static final int RESULT_WITH_SUBMIT    = 3;  // 提交修改
    /**
     * Set only when the certificate fetch in setData reports onFail; the screen closes right
     * after.
     */
    public static final int RESULT_WITH_ERROR     = 4;  // 错误直接返回

    public TextView tv_description,    // 说明
            tv_commit_description, // 提交修改后说明
            tv_tip;                 // tip内容
    public LinearLayout ll_tip;    // tip标签
    public ListView List_list_view; // 列表
    public Button btn_submit;      // 提交按钮
    public YSBNavigationBar nav_bar; // 导航栏

    /**
     * Must be non-null before the submit loop or setLicenseImageUrls run, since both read allCerts
     * from it; refreshView fills the list from this same model.
     */
    public LicenseExceedModifyModel mLocalModelData;  // 证件过期错误本地数据
    public TakePhotoPopupWindow mTakePhotoPopupWindow; // 上传照片

    public LicenseModifyAdapter adapter;
    /**
     * Only the value 0 switches the screen into withdraw mode; -1 or any other value means
     * edit-and-submit mode.
     */
    public int auditStatus = -1; //认证状态
    /**
     * Any value other than 1 gets grey text on a light grey background instead.
     */
    public int picDealFlag = 1;  //图片处理标识，为1时提示文字显示为红色
    /**
     * Set only by setLicenseImageUrls; edits tracked inside the adapter are checked separately
     * through GetIsModify.
     */
    public boolean isModify = false; // 是否修改过照片

    @Override
    public void onCreate(Bundle savedInstanceState) {
		/*
		 * 方法调用埋点
		 */
		e.a.a(LicenseExceedModifyActivity.class.getName());
		
        super.onCreate(savedInstanceState);
        // Order matters: setView attaches listeners to views and the photo popup created in
        // initView, and setData ends in refreshView, which needs both.
        initView();
        setView();
        setData();
        
        /*
		 * 方法调用埋点
		 */
		e.a.b(LicenseExceedModifyActivity.class.getName());
    }

    public void initView(){
        setContentView(R.layout.activity_license_exceed_modify);
        tv_commit_description = (TextView)findViewById(R.id.tv_license_exceed_modify_commit_description);
        tv_description = (TextView)findViewById(R.id.tv_license_exceed_modify_description);
        tv_tip = (TextView)  findViewById(R.id.tv_license_exceed_modify_tip);
        List_list_view = (ListView) findViewById(R.id.List_license_exceed_modify_list_view);
        btn_submit = (Button)findViewById(R.id.btn_license_exceed_modify_submit);
        nav_bar = (YSBNavigationBar) findViewById(R.id.nav_license_exceed_modify_scope_navigation_bar);
        ll_tip = (LinearLayout) findViewById(R.id.ll_license_exceed_modify_tip);
        // Created once here so the same instance can be handed to each adapter and receive
        // onActivityResult callbacks.
        mTakePhotoPopupWindow = new TakePhotoPopupWindow(this);
    }

    public void setView(){
        mTakePhotoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
            @Override
            public void onGetPhoto(Object tag,String fileName, Bitmap fileBitmap) {
                // The loading view is hidden later by the upload callbacks in UpLoadTask.
                showLoadingView();
                // The tag is the ViewHolder of the row that opened the popup, so the uploaded
                // image can be mapped back to that row.
                if(tag != null && tag instanceof LicenseModifyAdapter.ViewHolder){
                    ((LicenseModifyAdapter.ViewHolder)tag).cert_image_layout.setUploadState(1);
                    // Parameter order is fixed: doInBackground reads index 0 as the file name and
                    // index 1 as the row tag.
                    new UpLoadTask(LicenseExceedModifyActivity.this).execute(fileName,tag);
                }

            }

            @Override
            public void onCropPhoto(Object tag, String filePath, Bitmap bitmapData) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, LicenseExceedModifyActivity.class);
                // In withdraw mode the button cancels the pending request instead of submitting.
                if(auditStatus == 0){
                    final UniversalDialogV2 dialog = new UniversalDialogV2(LicenseExceedModifyActivity.this);

                    dialog.setTitleVisible(false);
                    dialog.setContentText("确定要撤回核心证件的修改申请吗？");
                    dialog.addButton("点错了", 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            g.a.a(v, LicenseExceedModifyActivity.class);
                            dialog.dismiss();
                            g.a.b(v, LicenseExceedModifyActivity.class);
                        }
                    });
                    dialog.addButton("确定", 2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            g.a.a(v, LicenseExceedModifyActivity.class);
                            // On success the screen closes with RESULT_WITH_CANCEL; on error or
                            // failure only a toast is shown and the screen stays open.
                            DrugStoreCertWebHelper.cancelCoreCertModify(new IModelResultListener() {
                                @Override
                                public void onError(String errMsg) {
                                    showToast(errMsg);
                                }

                                @Override
                                public void onFail(String errCode, String errMsg, String rawData) {
                                    showToast(errMsg);
                                }

                                @Override
                                public boolean onGetResultModel(NetResultModel resultModel) {
                                    return true;
                                }

                                @Override
                                public void onSuccess(String successMsg, Object data, List listData, String totalCount, String rawData) {
                                    showToast("已取消修改申请");
                                    setResult(RESULT_WITH_CANCEL);
                                    finish();
                                }
                            });
                            g.a.b(v, LicenseExceedModifyActivity.class);
                        }
                    });
                    dialog.show();
                }else{
                    // Submitting is offered only if a photo was uploaded here or the adapter
                    // reports its own change.
                    if(isModify || (adapter != null && adapter.GetIsModify())){

                        // 每个证件都需上传图片、填写有效期且状态不为2
                        for(LicenseCertModel test : mLocalModelData.allCerts){
                            // Checks stop at the first certificate in list order that lacks an
                            // expiry date, either URL, or has certStatus 2, and the toast names
                            // it. For example, a second certificate with an empty certDbUrl blocks
                            // submission even if all the others are complete.
                            if(test.expireDate == null || test.expireDate.isEmpty()
                                    || test.certUrl == null || test.certUrl.isEmpty()
                                    || test.certDbUrl == null || test.certDbUrl.isEmpty()
                                    || test.certStatus == 2){
                                showToast(test.certName + "证件需上传图片且填写有效期");
                                // Repeated here because the early return skips the matching call
                                // at the end of onClick.
                                g.a.b(v, LicenseExceedModifyActivity.class);
                                return;
                            }
                        }

                        final UniversalDialogV2 dialog = new UniversalDialogV2(LicenseExceedModifyActivity.this);

                        dialog.setTitleVisible(false);
                        dialog.setContentText("提交后康源通将尽快为您审核，确定要提交修改申请吗？");
                        dialog.addButton("取消", 0, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                g.a.a(v, LicenseExceedModifyActivity.class);
                                dialog.dismiss();
                                g.a.b(v, LicenseExceedModifyActivity.class);
                            }
                        });
                        dialog.addButton("确定", 2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                g.a.a(v, LicenseExceedModifyActivity.class);
                                // The whole allCerts list is sent, including any URLs written by
                                // setLicenseImageUrls.
                                DrugStoreCertWebHelper.submitCoreCerts(mLocalModelData.allCerts, new IModelResultListener() {
                                    @Override
                                    public void onError(String errMsg) {
                                        showToast(errMsg);
                                    }

                                    @Override
                                    public void onFail(String errCode, String errMsg, String rawData) {
                                        showToast(errMsg);
                                    }

                                    @Override
                                    public boolean onGetResultModel(NetResultModel resultModel) {
                                        return true;
                                    }

                                    @Override
                                    public void onSuccess(String successMsg, Object data, List listData, String totalCount, String rawData) {
                                        showToast("您的修改申请已提交，康源通将尽快审核");
                                        setResult(RESULT_WITH_SUBMIT);
                                        finish();
                                    }
                                });
                                g.a.b(v, LicenseExceedModifyActivity.class);
                            }
                        });
                        dialog.show();
                    }else{
                        // With nothing changed, only an information dialog is shown and no request
                        // is made.
                        UniversalDialogV2 dialog = new UniversalDialogV2(LicenseExceedModifyActivity.this);
                        dialog.setTitleVisible(false);
                        dialog.setContentText("您未修改任何内容，无法提交修改");
                        dialog.addButton("我知道了", 2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                g.a.a(v, LicenseExceedModifyActivity.class);
                                dialog.dismiss();
                                g.a.b(v, LicenseExceedModifyActivity.class);
                            }
                        });
                        dialog.show();
                    }

                }
                g.a.b(v, LicenseExceedModifyActivity.class);
            }
        });

        nav_bar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, LicenseExceedModifyActivity.class);
                // Same test as the back-key handler, so both exits ask for confirmation under the
                // same conditions.
                if(isModify || (adapter != null && adapter.GetIsModify())){
                    final UniversalDialogV2 dialog = new UniversalDialogV2(LicenseExceedModifyActivity.this);

                    dialog.setTitleVisible(false);
                    dialog.setContentText("您要放弃修改的信息吗？");
                    dialog.addButton("点错了", 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            g.a.a(v, LicenseExceedModifyActivity.class);
                            dialog.dismiss();
                            g.a.b(v, LicenseExceedModifyActivity.class);
                        }
                    });
                    dialog.addButton("确定放弃", 2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            g.a.a(v, LicenseExceedModifyActivity.class);
                            // Discarding edits still reports RESULT_WITH_NO_CHANGE.
                            setResult(RESULT_WITH_NO_CHANGE);
                            finish();
                            g.a.b(v, LicenseExceedModifyActivity.class);
                        }
                    });
                    dialog.show();
                }else{
                    setResult(RESULT_WITH_NO_CHANGE);
                    finish();
                }
                g.a.b(v, LicenseExceedModifyActivity.class);
            }
        });
    }

    public void setData(){
        // Defaults: -1 for the audit status (edit mode) and 1 for the flag (red tip text).
        auditStatus     = getIntent().getIntExtra("EXTRA_MODIFY_LICENSE_AUTH_STATUS", -1);
        picDealFlag     = getIntent().getIntExtra("EXTRA_MODIFY_LICENSE_AUTH_TYPE", 1);
        LicenseExceedUpdateModel localData;
        // A missing extra yields null without an exception; only a failing cast reaches the catch,
        // which forces withdraw mode and a network fetch.
        try{
            localData = (LicenseExceedUpdateModel)getIntent().getSerializableExtra("EXTRA_AUTHORITY_CERTIFICATE");
        }catch(Exception ex){
            auditStatus = 0;
            localData = null;
        }
        // Intent data is used only outside withdraw mode. For example, auditStatus 0 with a valid
        // extra still fetches from the network.
        if(localData != null && auditStatus != 0){
            mLocalModelData = new LicenseExceedModifyModel();
            // The extra's topTip becomes the model's tips text.
            mLocalModelData.allCerts    = localData.allCerts;
            mLocalModelData.tips        = localData.topTip;
            refreshView(mLocalModelData,auditStatus,picDealFlag);
        }else {
            DrugStoreCertWebHelper.getCoreCertsLackInfo(new IModelResultListener<LicenseExceedModifyModel>() {
                @Override
                public void onError(String errMsg) {
                    // A network error only shows the message; the screen stays open with no list
                    // loaded.
                    showToast(errMsg);
                }

                @Override
                public void onFail(String errCode, String errMsg, String rawData) {
                    showToast(errMsg);
                    // A server failure closes the screen and reports RESULT_WITH_ERROR.
                    setResult(RESULT_WITH_ERROR);
                    finish();
                }

                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {
                    return true;
                }

                @Override
                public void onSuccess(String successMsg, LicenseExceedModifyModel data, List<LicenseExceedModifyModel> listData, String totalCount, String rawData) {
                    mLocalModelData = data;
                    refreshView(mLocalModelData, auditStatus, picDealFlag);
                }
            });
        }
    }

    private void refreshView(LicenseExceedModifyModel model,int auditStatus,int picDealFlag ){
        // With no tip text, both text views are cleared so no stale text remains.
        if(model.tips == null || model.tips.isEmpty()){
            tv_tip.setText("");
            tv_description.setText("");
            ll_tip.setVisibility(View.GONE);
        }else{
            tv_tip.setText(model.tips);
            tv_description.setText(model.tips);
        }

        // Only the text colour and background of the description change here; its visibility is
        // set below.
        if(picDealFlag == 1){
            StringUtils.setColor(this, R.color._f43530, tv_description);
            tv_description.setBackgroundColor(getResources().getColor(R.color._fde5e4));
        }else{
            StringUtils.setColor(this, R.color._999999, tv_description);
            tv_description.setBackgroundColor(getResources().getColor(R.color._f5f5f5));
        }

        // This block runs after the tips block, so in withdraw mode ll_tip becomes visible again
        // even when empty tips hid it above.
        if (auditStatus == 0) {
            btn_submit.setText("撤回申请");
            tv_commit_description.setVisibility(View.VISIBLE);
            tv_tip.setVisibility(View.VISIBLE);
            ll_tip.setVisibility(View.VISIBLE);
            tv_description.setVisibility(View.GONE);
        } else {
            btn_submit.setText("提交");
            tv_commit_description.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
            ll_tip.setVisibility(View.GONE);
            tv_description.setVisibility(View.VISIBLE);
        }

        // A new adapter replaces the old one on each call, receiving the shared popup and the
        // audit status.
        adapter = new LicenseModifyAdapter(this, model.allCerts,mTakePhotoPopupWindow,auditStatus);
        List_list_view.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the popup finish a camera or gallery pick, which leads to
        // onGetPhoto above.
        mTakePhotoPopupWindow.runWhenOnActivityResult(requestCode,resultCode,data);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key follows the same rule as the navigation bar's left button.
            if(isModify || (adapter != null && adapter.GetIsModify())){
                final UniversalDialogV2 dialog = new UniversalDialogV2(this);

                dialog.setTitleVisible(false);
                dialog.setContentText("您要放弃修改的信息吗？");
                dialog.addButton("点错了", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, LicenseExceedModifyActivity.class);
                        dialog.dismiss();
                        g.a.b(v, LicenseExceedModifyActivity.class);
                    }
                });
                dialog.addButton("确定放弃", 2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, LicenseExceedModifyActivity.class);
                        setResult(RESULT_WITH_NO_CHANGE);
                        finish();
                        g.a.b(v, LicenseExceedModifyActivity.class);
                    }
                });
                dialog.show();
                // With the dialog shown, the key is not consumed here; the screen closes only if
                // the user confirms.
                return false;
            }else{
                setResult(RESULT_WITH_NO_CHANGE);
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    public void setLicenseImageUrls(final ImageUrls imageModel, Object asyncTag) {
        // A missing result or an empty image URL leaves the row and the modify flag untouched.
        if(imageModel==null || CommonUtil.isStringEmpty(imageModel.imageUrl)) {
            return;
        }

        // Without a row holder there is no position to write to, so the result is dropped.
        if(!(asyncTag instanceof LicenseModifyAdapter.ViewHolder)) {
            return;
        }
        // Set before the image finishes loading, so it stays true even if onLoadFail runs.
        isModify = true;

        final LicenseModifyAdapter.ViewHolder holder = (LicenseModifyAdapter.ViewHolder) asyncTag;
        holder.cert_image_layout.setUploadState(1);
        holder.cert_image_layout.setCertificationImg(imageModel.imageUrl, new CertificationLayout.OnLoadListener() {
            @Override
            public void onLoadSuccess() {
                // holder.position indexes allCerts, so the row must still show the same
                // certificate. Submit validation needs both URLs, and they are written only after
                // a successful load.
                mLocalModelData.allCerts.get(holder.position).certUrl       = imageModel.imageUrl;
                mLocalModelData.allCerts.get(holder.position).certDbUrl     = imageModel.dbUrl;
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadFail() {

            }
        });

    }

    /**
     * Static, and holding the activity only weakly, so a running upload does not keep a closed
     * activity in memory.
     */
    public static class UpLoadTask extends AsyncTask {
        public WeakReference<Activity> mActivity;
        public Object mTag;


        public UpLoadTask(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public Object doInBackground(Object... colParams) {
            if(colParams != null) {
                // Runs off the UI thread; the string returned for the file named in parameter 0 is
                // what gets uploaded.
                Object result = TakePhotoPopupWindow.getYSBImageBase64Code(colParams[0].toString());
                // Kept in a field because onPostExecute receives only the result, not the original
                // parameters.
                mTag = colParams[1];
                return result;
            } else {
                // With no parameters, an empty string is uploaded and mTag stays null, so
                // onSuccess applies nothing.
                return "";
            }
        }

        @Override
        public void onPostExecute(Object result) {
            // This may be null if the activity has already been collected; onError checks for that
            // before using it.
            final LicenseExceedModifyActivity act = (LicenseExceedModifyActivity) mActivity.get();
            String codeParams = result.toString();

            // The category string "PHAR_CERTS" is passed with the encoded image.
            DrugStoreCertWebHelper.uploadImage(codeParams, "PHAR_CERTS", new IModelResultListener<ImageUrls>() {
                @Override
                public void onError(String errMsg) {
                    if (act != null) {
                        act.hideLoadingView();
                        act.showToast(errMsg);
                    }
                }

                @Override
                public void onFail(String errCode, String errMsg, String rawData) {
                    act.showToast(errMsg);
                }

                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {
                    // Runs for every response before success or failure is handled, and hides the
                    // loading view; an upload that fails without a response hides it in onError.
                    act.hideLoadingView();
                    return true;
                }

                @Override
                public void onSuccess(String successMsg, ImageUrls data, List<ImageUrls> listData, String totalCount, String rawData) {
                    // The returned URLs are applied only when a row tag was captured in
                    // doInBackground.
                    if(mTag != null)
                        act.setLicenseImageUrls(data,mTag);
                }
            });
        }

    }


}
