/*
 * Loads a store's qualification certificates, shows them in a grid, lets the user attach photos,
 * and posts the image records back to the server. onCreate either starts login or calls getData,
 * whose success callback hands the loaded CertificateInfo to setData; setData fills the header
 * views, builds and orders the adapter list, and only then installs the listeners through
 * setListener. A grid tap opens either the certificate-type dialog (for the last item) or the
 * photo popup, and a returned photo is written onto the item at currentPosition. hasEdit makes any
 * back navigation go through SaveDialog, whose save action runs saveChanges.
 */
package pelrino.cn.joinstore.storepermission.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.storepermission.adapter.CertificateAdapter;
import pelrino.cn.joinstore.storepermission.model.CertificateInfo;
import pelrino.cn.joinstore.storepermission.model.DrugstorePic;
import pelrino.cn.joinstore.storepermission.model.ImageUrlBasicInModel;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.joinstore.storepermission.widget.ChooseCertTypeDialog;
import pelrino.cn.joinstore.storepermission.widget.SaveDialog;
import pelrino.cn.libs.TakePhotoPopupWindow;

/**
 * @description 资质信息编辑页
 */
public class CertificateActivity extends BaseActivity {

    /**
     * Intent extra carrying the store id; getData reads it with a default of 0 when it is absent.
     */
    public static final String KEY_STORE_ID = "KEY_STORE_ID";

    public ViewHolder holder;

    /**
     * The constructor looks up views with findViewById, so a ViewHolder must be created after
     * setContentView; initViews does this.
     */
    class ViewHolder {

        public YSBNavigationBar navBar;
        public TextView tvCertMsg;
        public TextView tvGsp;
        public TextView tvStoreName;
        public TextView tvStoreAddress;
        public NoScrollGridView certificateGridView;
        public Button btnSave;
        public LinearLayout llCertMsg;
        public ScrollView wrapper;

        public SaveDialog saveDialog;

        public ViewHolder() {
            navBar = (YSBNavigationBar) findViewById(R.id.nav);
            tvCertMsg = (TextView) findViewById(R.id.tv_cert_lack_msg);
            tvGsp = (TextView) findViewById(R.id.tv_store_gsp);
            tvStoreName = (TextView) findViewById(R.id.tv_storetitle);
            tvStoreAddress = (TextView) findViewById(R.id.tv_store_address);
            certificateGridView = (NoScrollGridView) findViewById(R.id.nsgv_content);
            btnSave = (Button) findViewById(R.id.btn_save);
            llCertMsg = (LinearLayout) findViewById(R.id.ll_cert_lack_msg);
            wrapper = (ScrollView) findViewById(R.id.sv_wrapper);

            saveDialog = new SaveDialog(CertificateActivity.this);
            saveDialog.setDoNotSaveAction((dialog, v) -> {
                dialog.dismiss();
                CertificateActivity.this.finish();
            });
            // The save path sets RESULT_OK and finishes right after starting saveChanges, without
            // waiting for the request's outcome.
            saveDialog.setSaveAction((dialog, v) -> {
                CertificateActivity.this.saveChanges();
                CertificateActivity.this.setResult(Activity.RESULT_OK);
                dialog.dismiss();
                CertificateActivity.this.finish();

            });
        }
    }

    /**
     * Stays null until setData runs after a successful load; onRestart uses that to close a screen
     * that never received data.
     */
    public CertificateAdapter adapter;
    public TakePhotoPopupWindow photoPopupWindow;
    /**
     * Index of the grid item last tapped; onGetPhoto writes the returned photo into this item, so
     * it must still point there when the popup returns.
     */
    public int currentPosition;
    /**
     * Certificate types that have no image yet, excluding type "4"; the choose dialog offers them,
     * and picking one moves it from this list into the adapter.
     */
    public List<DrugstorePic> certTypeList = new ArrayList<>();
    public int storeId;
    /**
     * Set when a photo is picked and cleared when the save button is pressed; both back paths
     * check it to decide whether to show the save dialog.
     */
    public boolean hasEdit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(CertificateActivity.class.getName());
        super.onCreate(savedInstanceState);
        // When not logged in, login is started with request code 9394 and loading waits for
        // onActivityResult; the layout and views are still set up in both branches.
        if (!YSBAuthManager.isLogin()) {
            YSBAuthManager.enterLogin(this, 9394);
        } else {
            getData();
        }
        setContentView(R.layout.activity_certificate);
        initViews();
        e.a.b(CertificateActivity.class.getName());
    }

    @Override
    public void onRestart() {
        e.a.i(CertificateActivity.class.getName());
        super.onRestart();
        // A null adapter means no data was ever applied, for example because login or loading did
        // not complete, so the screen closes.
        if (adapter == null) {
            finish();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        storeId = getIntent().getIntExtra(KEY_STORE_ID, 0);
        showLoadingView();
        DrugStoreCertWebHelper.showTempLicience(storeId,
                new IModelResultListener<CertificateInfo>() {
                    @Override
                    public void onSuccess(String resultCode, CertificateInfo responseModel,
                                          List<CertificateInfo> detailedModels, String message,
                                          String rawContent) {
                        hideLoadingView();
                        setData(responseModel);
                    }

                    // Without data there is nothing to edit, so both failure paths show the
                    // message and close the screen.
                    @Override
                    public void onFail(String errorCode, String message, String rawContent) {
                        showToast(message);
                        finish();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showToast(errorMsg);
                        finish();
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        return true;
                    }
                });
    }

    /**
     * 初始化view
     */
    private void initViews() {
        holder = new ViewHolder();
        holder.navBar.setTitle("资质信息");
        holder.navBar.setDefaultColorBar();
        photoPopupWindow = new TakePhotoPopupWindow(this);
    }

    /**
     * 保存修改
     */
    private void saveChanges() {
        showLoadingView();
        List<ImageUrlBasicInModel> list = new ArrayList<>();
        // A type "4" item without typeImgUrl aborts the whole save before any request. Only items
        // with both typeImgUrl and dbImgUrl become models. For example, [type 4 with both urls,
        // type 2 with only typeImgUrl] yields one model.
        for (int i = 0; i < adapter.mData.size(); i++) {
            DrugstorePic drugstorePic = adapter.mData.get(i);
            if (drugstorePic.type.equals("4") && TextUtils.isEmpty(drugstorePic.typeImgUrl)) {
                hideLoadingView();
                showToast("您需要上传《营业执照》才能提交");
                return;
            }
            if (!TextUtils.isEmpty(drugstorePic.typeImgUrl) && !TextUtils.isEmpty(drugstorePic.dbImgUrl)) {
                ImageUrlBasicInModel model = new ImageUrlBasicInModel();
                model.category = "DRUGSTORE_PIC_ALL";
                // Integer.parseInt throws NumberFormatException if the item's type is not numeric.
                model.type = Integer.parseInt(drugstorePic.type);
                model.url = drugstorePic.dbImgUrl;
                model.editOrReplace = drugstorePic.editOrReplace;
                list.add(model);
            }
        }
        // With nothing to send, success is reported without any request.
        if (CollectionUtil.isListEmpty(list)) {
            hideLoadingView();
            showToast("保存成功！");
            return;
        }

        // onSuccess and onFail are empty; the outcome is handled in onGetResultModel, and onError
        // only hides the loading view and shows the error.
        DrugStoreCertWebHelper.saveImageUrlToDB(storeId, 3, list, new IModelResultListener<NetResultModel>() {
            @Override
            public void onSuccess(String resultCode, NetResultModel responseModel,
                                  List<NetResultModel> detailedModels, String message,
                                  String rawContent) {

            }

            @Override
            public void onFail(String errorCode, String message, String rawContent) {

            }

            @Override
            public void onError(String errorMsg) {
                hideLoadingView();
                showToast(errorMsg);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                hideLoadingView();
                // The server message is shown for every result. Only result code "40001" marks
                // the result OK for the caller.
                showToast(resultModel.message);
                if (!TextUtils.isEmpty(resultModel.code) && resultModel.code.equals("40001")) {
                    setResult(Activity.RESULT_OK);
                }
                return false;
            }
        });
    }

    /**
     * 设置数据
     */
    private void setData(CertificateInfo info) {

        // The missing-certificate notice appears only when the server sends a non-empty
        // lackLicience text.
        if (!TextUtils.isEmpty(info.lackLicience)) {
            holder.llCertMsg.setVisibility(View.VISIBLE);
            holder.tvCertMsg.setText(info.lackLicience);
        } else {
            holder.llCertMsg.setVisibility(View.GONE);
        }
        holder.tvStoreName.setText(info.pharmacyName);
        holder.tvStoreAddress.setText(info.pharmacyAddress);
        // The GSP label is hidden only for 0 and shown for any other value.
        if (info.gsp_certification == 0) {
            holder.tvGsp.setVisibility(View.GONE);
        } else {
            holder.tvGsp.setVisibility(View.VISIBLE);
        }
        adapter = new CertificateAdapter(this);
        ArrayList<DrugstorePic> drugstorePics = new ArrayList<>();
        // Items with an image go to the grid with state 3 and editOrReplace 1. Items without an
        // image, other than type "4", go to certTypeList with editOrReplace 0. A type "4" item
        // without an image is dropped here. When licienceList is empty, the grid gets an adapter
        // with no data set.
        if (!CollectionUtil.isListEmpty(info.licienceList)) {
            for (DrugstorePic pic : info.licienceList) {
                if (!TextUtils.isEmpty(pic.typeImgUrl)) {
                    pic.state = 3;
                    pic.editOrReplace = 1;
                    drugstorePics.add(pic);
                }else if(!pic.type.equals("4")){
                    pic.editOrReplace = 0;
                    certTypeList.add(pic);
                }
            }
            // 补全营业执照字段
            if(CollectionUtil.isCollectionEmpty(drugstorePics)){
                DrugstorePic license = new DrugstorePic();
                license.necessary = true;
                license.typeName = "营业执照";
                license.type = "4";
                drugstorePics.add(license);
            }

            // 添加其他证件入口
            DrugstorePic other = new DrugstorePic();
            other.typeName = "其他证件";
            other.isFixed_uploadother = true;
            drugstorePics.add(other);

            adapter.setData(sortedList(drugstorePics));
        }
        // The content area is made visible only once data has been applied.
        holder.certificateGridView.setAdapter(adapter);
        holder.wrapper.setVisibility(View.VISIBLE);
        this.setListener();
    }

    /**
     * 添加监听
     */
    private void setListener() {
        // The nav bar's back button mirrors onBackPressed: with unsaved photos it asks through the
        // save dialog, otherwise it closes.
        holder.navBar.setLeftListener(v -> {
            if (hasEdit) {
                holder.saveDialog.show();
            } else {
                finish();
            }
        });
        holder.certificateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                g.a.c(view, CertificateActivity.class);
                // Rapid repeated taps are ignored.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.d(view, CertificateActivity.class);
                    return;
                }
                currentPosition = i;
                // Only items whose isEdit is 1 react to taps.
                if (adapter.getItem(i).isEdit == 1) {
                    // 是不是最后一项 上传其他证件
                    if (i == adapter.getCount() - 1) {
                        ChooseCertTypeDialog dialog = new ChooseCertTypeDialog(CertificateActivity.this, certTypeList);
                        dialog.lvCertificateType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                g.a.c(view, CertificateActivity.class);
                                DrugstorePic drugstorePic = certTypeList.get(i);
                                // The chosen type is moved from certTypeList into the adapter, so
                                // it cannot be offered twice. The view then scrolls toward the
                                // save button's bottom.
                                adapter.add(drugstorePic);
                                certTypeList.remove(drugstorePic);
                                dialog.dismiss();

                                holder.wrapper.smoothScrollTo(0, holder.btnSave.getBottom());
                                g.a.d(view, CertificateActivity.class);
                            }
                        });
                        dialog.show();
                    } else {
                        photoPopupWindow.show();
                    }
                }
                g.a.d(view, CertificateActivity.class);
            }
        });
        photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
            @Override
            public void onCropPhoto(Object o, String s, Bitmap bitmap) {

            }

            @Override
            public void onGetPhoto(Object o, String path, Bitmap bitmap) {
                // The picked photo is only recorded locally: state 2 and its file path, with no
                // upload in this method.
                DrugstorePic pic = adapter.mData.get(currentPosition);
                pic.state = 2;
                pic.path = path;
                adapter.notifyDataSetChanged();
                hasEdit = true;
            }
        });
        holder.btnSave.setOnClickListener(v -> {
            if (FastClickDetectUtil.isFastClick()) {
                return;
            }
            // Cleared before saving so that a later back press exits without the dialog.
            hasEdit = false;
            saveChanges();

        });
    }

    /**
     * 根据type大小排序
     */
    private ArrayList<DrugstorePic> sortedList(ArrayList<DrugstorePic> pics) {
        // Output order is the first type "4" item, the first type "3", the first type "2", then
        // every other type in input order. Repeated "4", "3" or "2" entries are dropped. For
        // example, types [2, 5, 4, 2] become [4, 2, 5].
        ArrayList<DrugstorePic> newlist = new ArrayList<>();

        for (int i = 0; i < pics.size(); i++) {
            DrugstorePic drugstorePic = pics.get(i);
            if (drugstorePic.type.equals("4")) {
                newlist.add(drugstorePic);
                break;
            }
        }
        for (int i = 0; i < pics.size(); i++) {
            DrugstorePic drugstorePic = pics.get(i);
            if (drugstorePic.type.equals("3")) {
                newlist.add(drugstorePic);
                break;
            }
        }
        for (int i = 0; i < pics.size(); i++) {
            DrugstorePic drugstorePic = pics.get(i);
            if (drugstorePic.type.equals("2")) {
                newlist.add(drugstorePic);
                break;
            }
        }
        for (int i = 0; i < pics.size(); i++) {
            DrugstorePic drugstorePic = pics.get(i);
            if (!drugstorePic.type.equals("4") && !drugstorePic.type.equals("3") && !drugstorePic.type.equals("2")) {
                newlist.add(drugstorePic);
            }
        }

        return newlist;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9394 matches the login request from onCreate: a successful login loads data, otherwise
        // the screen closes. All other results are forwarded to the photo popup.
        if (requestCode == 9394) {
            if (resultCode == Activity.RESULT_OK) {
                getData();
            } else {
                finish();
            }
        } else {
            photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved photo changes show the save dialog instead of leaving.
        if (hasEdit) {
            holder.saveDialog.show();
        } else {
            super.onBackPressed();
        }
    }

}
