/*
 * Drives the purchase-qualification screen: it loads the store's own data, then the qualification
 * application data, and lays the page out according to the application's permission value. The
 * load chain is fixed: getStoreInfo fills drugStoreInfo and calls setStoreData, then
 * getPurchasePermissionApplyInfo fills permissionApplyInfoModel and calls setProcessUi. Tapping a
 * certificate goes through onItem, which may show a hint dialog first, then showTakePopupWindow.
 * That method stores the tapped model and adapter in mTakePhotoModel and mTakePhotoAdapter, which
 * the photo callback reads before UpLoadTask encodes and uploads the image. Submitting checks the
 * required images and calls saveImage, which posts all certificates and switches the page to the
 * review layout.
 */
package pelrino.cn.joinstore.storepermission.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.DrawableCreator.Selector;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.home.HomeManager;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.joinstore.activity.CreateNewStoreActivity;
import pelrino.cn.joinstore.model.Area;
import pelrino.cn.joinstore.model.CityList;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.joinstore.model.StoreList;
import pelrino.cn.joinstore.model.StreetList;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;
import pelrino.cn.joinstore.storepermission.adapter.AuthorityCertificateAdapter;
import pelrino.cn.joinstore.storepermission.adapter.AuthorityCertificateAdapter.OnUpLoadIconListener;
import pelrino.cn.joinstore.storepermission.model.AuthorityCertificateModel;
import pelrino.cn.joinstore.storepermission.model.DrugStoreInfo;
import pelrino.cn.joinstore.storepermission.model.GetPurchasePermissionApplyInfoModel;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.joinstore.storepermission.widget.ModifyNameDialog;
import pelrino.cn.libs.DisplayLargeImageManager;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.TakePhotoPopupWindow.OnTakePhotoResultListener;
import pelrino.cn.libs.util.PhoneUtil;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;

/**
 * 采购资质相关界面
 */
public class CaiGouAuthorityActivity extends BaseActivity implements OnUpLoadIconListener{
	/**
	 * Has the same value as the literal "request_code" key that createNewStore puts into its
	 * intent.
	 */
	public static final String EXTRA_REQUEST_CODE = "request_code";
	public static final String EXTRA_AUTH_STATUS = "EXTRA_AUTH_STATUS";
	
	/**
	 * onActivityResult matches this code together with RESULT_OK to read back an edited
	 * DrugStoreInfo.
	 */
	public static final int REQUEST_BASE_INFO = 6007;//跳转去编辑基础信息的请求码
	/**
	 * onActivityResult matches this code together with result code 3 to reload the whole page.
	 */
	public static final int REQUEST_FROM_AUTH = 6006;//跳转去创建新门店的请求码

	/**
	 * Built in setProcessUi for permission 0, 3 and 4 over the full certificate list; onNewIntent
	 * refreshes only this adapter.
	 */
	public AuthorityCertificateAdapter applyCertAdapter;//申请资质适配器	
	/**
	 * The adapters on this line and the next two are built only for permission 6 or 7, each over
	 * the certificates with status 1, 0 or 3 respectively, and only when that subset is not empty.
	 */
	public AuthorityCertificateAdapter reApplyCertNoPassAdapter;//不通过资质适配器	
	public AuthorityCertificateAdapter reApplyCertPassAdapter;//已通过资质适配器	
	public AuthorityCertificateAdapter reApplyCertWaitAdapter;//待补充资质适配器
	
	/**
	 * Starts as an empty object and is replaced as a whole by getStoreInfo's success callback and
	 * by the REQUEST_BASE_INFO result; its companyType picks which certificates the server returns
	 * and which hint dialogs onItem shows.
	 */
	public DrugStoreInfo drugStoreInfo = new DrugStoreInfo();//存储单位信息
	/**
	 * Null until getPurchasePermissionApplyInfo succeeds; isRealAuthentication, saveImage, the
	 * submit check and onNewIntent read it directly, and the submit button stays hidden until
	 * setProcessUi has run on a loaded model.
	 */
	public GetPurchasePermissionApplyInfoModel permissionApplyInfoModel;//采购资质单位信息
	
	//标识门店基础信息是否被修改
	public boolean isStoreDataChange = false;
	
	
	public YSBNavigationBar nav;//导航条
	public TextView tv_store_name;//门店名称
	public TextView tv_store_info_error;//门店信息错误
	public TextView tv_company_type;//单位类型
	public TextView tv_register_address;//注册地址
	
	
	public LinearLayout ll_center_warn;//上方警告
	public TextView tv_center_warn;//上方警告内容
	
	//审核状态
	public TextView tv_qualification_certificate_text;//证照提示
	public TextView tv_certificate_example;//证照示例
	public TextView tv_consult_name_phone;//咨询电话
	public TextView tv_consult_text_hint;//电话咨询
	
	public RelativeLayout rl_consult_phone;//电话咨询布局
	
	public FrameLayout fl_submit;//提交按钮布局
	public Button btn_submit;//提交按钮
	
	public NoScrollGridView nsgv_apply_content;//申请资质布局
	
	public ScrollView scroll_wrap;//滚动布局
	
	public LinearLayout ll_rejected_head;//审核不通过头布局
	public ImageView iv_apply_top_ad;//顶部图片
	public TextView tv_rejected_head_fail_desc;//顶部失败说明
	public TextView tv_rejected_head_fail_reason;//顶部失败原因
	
	public LinearLayout ll_reapply_content;//重新申请布局
	
	public LinearLayout ll_reapply_no_pass;//重新申请不通过布局
	public NoScrollListView nslv_reapply_no_pass;//重新申请不通过内容
	
	public LinearLayout ll_reapply_pass;//重新申请已通过布局
	public NoScrollGridView nsgv_reapply_pass;//重新申请已通过内容
	
	public LinearLayout ll_reapply_wait_upload;//重新申请待上传布局
	public NoScrollGridView nsgv_reapply_wait_upload;//重新申请待上传内容
	
	public LinearLayout ll_checking_hint;//采购资质审核中提示布局
	public TextView tv_checking_hint;//采购资质审核中提示内容
	
	//图片上传
	public TakePhotoPopupWindow mTakePhotoPopupWindow;// 拍照popupWindow
	/**
	 * Written by showTakePopupWindow and read by the photo callback, so it always refers to the
	 * certificate most recently tapped.
	 */
	public BaseAdapter mTakePhotoAdapter;// 当前点击的证照上传Adapter
	public AuthorityCertificateModel mTakePhotoModel;// 当前点击的证照上传Model
	
	//弹窗显示控制（每个界面仅显示一次）
	public boolean hasShownThreeCertification;//三证弹窗显示控制（每个界面仅显示一次）
	public boolean hasShownMedicalEstablishment;//医疗机构执业许可证弹窗显示控制（每个界面仅显示一次）
	public boolean hasShownIdCard;//身份证弹窗显示控制（每个界面仅显示一次）
	
	/**
	 * init must run before set, because set attaches listeners to the views and the popup that
	 * init creates, and then starts the network load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinstore_caigou_authority_activity);
		
		init();
		
		set();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// Each view is looked up once here and kept in a field, since setProcessUi and the
		// callbacks switch their visibility many times.
		nav = (YSBNavigationBar)findViewById(R.id.nav_caigou_authority);
		nav.setDefaultColorBar();
		
		tv_store_name = (TextView)findViewById(R.id.tv_caigou_authority_store_name);
		tv_store_info_error = (TextView)findViewById(R.id.tv_caigou_authority_info_error);
		tv_company_type = (TextView)findViewById(R.id.tv_caigou_authority_company_type);
		tv_register_address = (TextView)findViewById(R.id.tv_caigou_authority_register_adress);
		rl_consult_phone = (RelativeLayout)findViewById(R.id.rl_caigou_authority_consult);
		tv_consult_name_phone = (TextView)findViewById(R.id.tv_caigou_authority_consult_name_phone);
		
		ll_center_warn = (LinearLayout)findViewById(R.id.ll_caigou_authority_qualification_certificate_center_warn);
		tv_center_warn = (TextView)findViewById(R.id.tv_caigou_authority_qualification_certificate_center_warn);
		tv_qualification_certificate_text = (TextView)findViewById(R.id.tv_caigou_authority_qualification_certificate_text);
		
		tv_certificate_example = (TextView)findViewById(R.id.tv_caigou_authority_qualification_certificate_example);
		tv_consult_text_hint = (TextView)findViewById(R.id.tv_caigou_authority_consult_text_hint);
		
		fl_submit = (FrameLayout)findViewById(R.id.fl_caigou_authority_submit);
		btn_submit = (Button)findViewById(R.id.tv_caigou_authority_submit);
		
		nsgv_apply_content = (NoScrollGridView)findViewById(R.id.nsgv_caigou_authority_apply_content);
		
		scroll_wrap = (ScrollView)findViewById(R.id.scroll_caigou_authority_wrap);
		
		ll_rejected_head = (LinearLayout)findViewById(R.id.ll_caigou_authority_rejected_head);
		tv_rejected_head_fail_desc = (TextView)findViewById(R.id.tv_caigou_authority_rejected_head_fail_desc);
		tv_rejected_head_fail_reason = (TextView)findViewById(R.id.tv_caigou_authority_rejected_fail_reason);
		
		ll_reapply_content = (LinearLayout)findViewById(R.id.ll_caigou_authority_reapply_content);
		ll_reapply_no_pass = (LinearLayout)findViewById(R.id.ll_caigou_authority_reapply_no_pass);
		nslv_reapply_no_pass = (NoScrollListView)findViewById(R.id.nslv_caigou_authority_reapply_no_pass);
		ll_reapply_pass = (LinearLayout)findViewById(R.id.ll_caigou_authority_reapply_pass);
		nsgv_reapply_pass = (NoScrollGridView)findViewById(R.id.nsgv_caigou_authority_reapply_pass);
		ll_reapply_wait_upload = (LinearLayout)findViewById(R.id.ll_caigou_authority_reapply_wait_upload);
		nsgv_reapply_wait_upload = (NoScrollGridView)findViewById(R.id.nsgv_caigou_authority_reapply_wait_upload);
		
		ll_checking_hint = (LinearLayout)findViewById(R.id.ll_caigou_authority_checking_hint);
		tv_checking_hint = (TextView)findViewById(R.id.tv_caigou_authority_checking_hint);
		iv_apply_top_ad = (ImageView)findViewById(R.id.iv_caigou_authority_apply_top_ad);
		
		//设置背景
		tv_store_info_error.setBackground(ViewBackgroundCreator.getBackground(getResources().getColor(R.color._ffffff), getResources().getColor(R.color._fd5c02), DensityUtil.dip2px(this, 1), DensityUtil.dip2px(this, 15)));
		
		// Created here because set registers its photo-result listener on it and onActivityResult
		// forwards every result to it.
		mTakePhotoPopupWindow = new TakePhotoPopupWindow(this);
		
		initDialogShowControl();
	}



	/**
	 * Resets the one-time dialog flags so each hint dialog can be shown once more.
	 */
	private void initDialogShowControl() {
		hasShownThreeCertification = false;//三证弹窗显示控制（每个界面仅显示一次）
		hasShownIdCard = false;//身份证弹窗显示控制（每个界面仅显示一次）
		hasShownMedicalEstablishment = false;//医疗机构执业许可证弹窗显示控制（每个界面仅显示一次）
	}
	
	/**
	 * 是否需要进行实名认证
	 */
	private boolean isRealAuthentication() {
		// True only when twiceCheck is set and threeMetaStatus is 0 or 2; for example twiceCheck
		// true with threeMetaStatus 1 gives false, so setProcessUi labels the button "重新认证" and no
		// real-name screen is opened.
		return (this.permissionApplyInfoModel.twiceCheck && (this.permissionApplyInfoModel.threeMetaStatus == 0 || this.permissionApplyInfoModel.threeMetaStatus == 2));
	}
	
	/**
	 * Raw AsyncTask that encodes a picked image off the main thread and then uploads it from the
	 * main thread. It holds the model and adapter only through weak references, so the task does
	 * not keep them alive.
	 */
	private static class UpLoadTask extends AsyncTask {
		public WeakReference<AuthorityCertificateModel> authorityCertificateModelWeakReference;
		public WeakReference<BaseAdapter> baseAdapterWeakReference;
		
		@Override
		public Object doInBackground(Object[] objects) {
			// If the model has already been collected, the result stays an empty string.
			AuthorityCertificateModel authorityCertificateModel = authorityCertificateModelWeakReference.get();
			Object data = "";
			if (authorityCertificateModel != null) {
				data = TakePhotoPopupWindow.getYSBImageBase64Code(authorityCertificateModel.path);
			}
			return data;
		}

		@Override
		public void onPostExecute(Object o) {
			// The references are read again on the main thread; either one may be null by now,
			// which is why every callback below checks both.
			final AuthorityCertificateModel model = authorityCertificateModelWeakReference.get();
			final BaseAdapter adapter = baseAdapterWeakReference.get();
			// The Base64 text goes to uploadImage with the fixed arguments shown, and the callback
			// writes the server result back into the captured model.
			DrugStoreCertWebHelper.uploadImage(2, o.toString(), "DRUGSTORE_PIC_ALL", new IModelResultListener<ImageUrls>() {
				@Override
				public void onSuccess(String message, ImageUrls amodel, List<ImageUrls> list, String url, String code) {
					if (model != null) {
						// On success the model takes upLoadState 3 and the server's image and
						// storage URLs, and gspWait is cleared. The submit check treats an empty
						// imageUrl as missing, so this assignment is what makes the certificate
						// count as uploaded.
						model.upLoadState = 3;
						model.imageUrl = amodel.imageUrl;
						model.dbUrl = amodel.dbUrl;
						model.gspWait = false;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFail(String url, String message, String code) {
					if (model != null) {
						// Failure and error both set upLoadState back to 1 and leave imageUrl
						// empty, because the photo callback cleared it before the upload started.
						model.upLoadState = 1;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onError(String message) {
					if (model != null) {
						model.upLoadState = 1;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public boolean onGetResultModel(NetResultModel resultModel) {
					return true;
				}
			});
		}

		/**
		 * Must be called before execute; doInBackground and onPostExecute read both references
		 * without a null check on the reference fields themselves.
		 */
		public void setModel(AuthorityCertificateModel model, BaseAdapter adapter) {
			authorityCertificateModelWeakReference = new WeakReference<AuthorityCertificateModel>(model);
			baseAdapterWeakReference = new WeakReference<BaseAdapter>(adapter);
		}
	}
	
	/**
	 * 保存图片
	 */
	private void saveImage() {
		// The loading view is hidden only in onError and onGetResultModel below, not in onSuccess.
		showLoadingView();
		List<Map> list = new ArrayList<Map>();
		// Serialises every certificate in the full list, not just the ones shown in a section,
		// into one map per certificate for savePurchaseCertInfo.
		for (AuthorityCertificateModel authorityCertificateModel : this.permissionApplyInfoModel.certs){
			Map map = new HashMap();
			map.put("certName", authorityCertificateModel.certName);
			map.put("certType", authorityCertificateModel.certType);
			map.put("dbUrl", authorityCertificateModel.dbUrl);
			map.put("", authorityCertificateModel.gspWait);
			map.put("imageUrl", authorityCertificateModel.imageUrl);
			map.put("need", authorityCertificateModel.need);
			// A GSP certificate (certType 3) whose photo was replaced in this session is sent with
			// status 2 whatever its stored status is; every other certificate keeps its own
			// status. Example: a GSP certificate with status 1 and isGspStateChange true is sent
			// with status 2.
			map.put("status", String.valueOf(authorityCertificateModel.certType).equals("3") && authorityCertificateModel.isGspStateChange ? 2 : Integer.valueOf(authorityCertificateModel.status));
			map.put("unAcceptReason", authorityCertificateModel.unAcceptReason);
			list.add(map);
		}
		
		// The store part of the request carries only the name, company type and register address
		// from drugStoreInfo.
		Map my = new HashMap();
		my.put("certName", this.drugStoreInfo.certName);
		my.put("companyType", this.drugStoreInfo.companyType);
		my.put("registerAddress", this.drugStoreInfo.registerAddress);
		
		DrugStoreCertWebHelper.savePurchaseCertInfo(my, isStoreDataChange, list, new IModelResultListener() {
			@Override
			public void onSuccess(String message, Object model, List modelList, String url, String code) {
				// After a successful save the page is redrawn locally, without a reload:
				// permission is forced to 3, which makes setProcessUi use the review layout, and
				// the store toast is cleared.
				permissionApplyInfoModel.permission = 3;
				permissionApplyInfoModel.storeInfoToast = "";
				AuthorityCertificateModel dlgmodel = new AuthorityCertificateModel(); 
				if (CollectionUtil.isCollectionNotEmpty(permissionApplyInfoModel.certs)) {
					// Walks the list backwards so that remove() does not shift the items still to
					// be visited. Every item gets status 2. An item is kept if it has an image, or
					// if it is a GSP certificate with gspWait set; everything else is dropped.
					for (int i = permissionApplyInfoModel.certs.size() -  1; i >= 0; i--) {
						AuthorityCertificateModel item = permissionApplyInfoModel.certs.get(i);
						item.status = 2;
						if (String.valueOf(item.certType).equals("3")) {
							if (item.gspWait) {
								continue;
							}
							
							if (!item.imageUrl.equals("")) {
								continue;
							}
						} else {
							// Because the walk runs backwards, dlgmodel ends up as the first
							// certType 7 item in list order; if there is none it stays a new,
							// empty model.
							if (String.valueOf(item.certType).equals("7")) {
								dlgmodel = item;
							}
							
							if (!item.imageUrl.equals("")) {
								continue;
							}
						}
						permissionApplyInfoModel.certs.remove(item);
					}
				}
				// The page is redrawn in the review state and scrolled to the top, and the
				// real-name screen is opened only if isRealAuthentication still holds.
				setProcessUi();
				scroll_wrap.scrollTo(0, 0);
				if (isRealAuthentication()) {
					JoinStoreHelper.enterRealAuthenticationActivity(CaiGouAuthorityActivity.this, 
							permissionApplyInfoModel.threeMetaStatus, 
							permissionApplyInfoModel.threeMetaWaitToast, 
							permissionApplyInfoModel.threeMetaFailToast, 
							permissionApplyInfoModel.threeMetaExplainText, 
							permissionApplyInfoModel.fourMetaExplainText, 
							permissionApplyInfoModel.allowFourMetaCheck, 
							permissionApplyInfoModel.fourMetaFirst, 
							permissionApplyInfoModel.fourMetaFailToast, 
							permissionApplyInfoModel.fourMetaBottomText, 
							dlgmodel);
				}
			}

			@Override
			public void onFail(String url, String message, String code) {
			}

			@Override
			public void onError(String message) {
				hideLoadingView();
				showToast(message);
			}

			// Shows the server message and hides the loading view; when the request fails, this is
			// the only place the loading view is hidden.
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				showToast(resultModel.message);
				hideLoadingView();
				return true;
			}
		});
	}
	
	/**
	 * 设置
	 */
	private void set() {
		// Both stay hidden until setProcessUi runs on loaded data, so nothing can be submitted
		// before permissionApplyInfoModel exists.
		scroll_wrap.setVisibility(View.GONE);
		btn_submit.setVisibility(View.GONE);
	
		// The error label opens a dialog with two paths: correcting the base info, whose result
		// comes back under REQUEST_BASE_INFO, or checking the join-store state and possibly
		// creating a new store.
		tv_store_info_error.setOnClickListener(v ->{
			ModifyNameDialog dialog = new ModifyNameDialog(CaiGouAuthorityActivity.this);
			dialog.setOnClickListener(new ModifyNameDialog.OnClickListener(){
				@Override
				public void onModifyNameClick() {
					Intent intent = new Intent(CaiGouAuthorityActivity.this,BaseInfoCorrectionActivity.class);
					intent.putExtra("drugStoreInfo", drugStoreInfo);
					startActivityForResult(intent,REQUEST_BASE_INFO);
				}

				@Override
				public void jumpToJoinStore() {
					showLoadingView();
					// onGetResultModel hides the loading view. A null result or a storeid of 0
					// does nothing more; otherwise the nearest store is passed to createNewStore.
					JoinStoreWebHelper.getUserJoinStoreState(new IModelResultListener<NearestStore>() {
						@Override
						public boolean onGetResultModel(NetResultModel resultModel) {
							hideLoadingView();
							return true;
						}
						
						@Override
						public void onSuccess(String message, NearestStore amodel, List<NearestStore> list, String url, String code) {
							if (amodel == null || amodel.storeid == 0){
								return;
							}else{ 
								//创建门店
								createNewStore(amodel);
							}
						}
						
						@Override
						public void onFail(String url, String message, String code) {
							
						}
						
						@Override
						public void onError(String message) {
							hideLoadingView();
							showToast(message);
						}
					});
				}
			});
			dialog.show();
		});
		
		// Goes through the overridden finish, which also calls HomeManager.finishToHomeActivity.
		nav.setLeftListener(v ->{
			finish();
		});
		
		rl_consult_phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials the phone number from the logged-in user's info, while the number shown on
				// screen comes from permissionApplyInfoModel.repInfo.
				PhoneUtil.openCallDial(CaiGouAuthorityActivity.this, YSBUserManager.getUserInfo().repInfo.rPhone);
			}
		});
		
		//拍照回调
		this.mTakePhotoPopupWindow.setOnTakePhotoResultListener(new OnTakePhotoResultListener() {
			@Override
			public void onGetPhoto(Object sender, String path, Bitmap bm) {
				// Marks the tapped certificate with upLoadState 2, keeps the local path for
				// UpLoadTask and clears imageUrl, so the submit check treats it as missing until
				// the upload succeeds.
				mTakePhotoModel.upLoadState = 2;
				mTakePhotoModel.path = path;
				mTakePhotoModel.imageUrl = "";
				mTakePhotoModel.isCertReUpLoad = true;
				//如果是gsp证书
				if (String.valueOf(mTakePhotoModel.certType).equals("3")) {
					//标记gsp证书已变更
					mTakePhotoModel.isGspStateChange = true;
				}
				// Refreshes the list before the upload starts, so the new state shows at once.
				mTakePhotoAdapter.notifyDataSetChanged();
				
				// A new task is created for each photo and captures the current model and adapter,
				// so a later tap that changes mTakePhotoModel cannot redirect this task's result.
				UpLoadTask upLoadTask = new UpLoadTask();
				upLoadTask.setModel(CaiGouAuthorityActivity.this.mTakePhotoModel, CaiGouAuthorityActivity.this.mTakePhotoAdapter);
				upLoadTask.execute();
			}

			@Override
			public void onCropPhoto(Object sender, String path, Bitmap bm) {
			}
		});
		
		// Checks run in order: register address, then name, then required images; only when all
		// pass is saveImage called. An address left blank stops the submit before the name is
		// checked.
		btn_submit.setOnClickListener(v ->{
			String registerAddress = tv_register_address.getText().toString().trim();
			String  name = tv_store_name.getText().toString().trim();
			if(TextUtils.isEmpty(registerAddress)){
				showToast("您需要填写注册地址才能提交");
			}
			else if(TextUtils.isEmpty(name)){
				showToast("您需要填写证件名称才能提交");
			}
			else{
			// With twiceCheck, the names of all required certificates that have no image are
			// collected, except GSP certificates marked gspWait, and shown in one dialog. Example:
			// two missing certificates A and B give "《A》《B》后再提交审核".
			if(this.permissionApplyInfoModel.twiceCheck){
					List<String> dlgStr = new ArrayList<String>();
					for (AuthorityCertificateModel dlgmodel : this.permissionApplyInfoModel.certs){
						if (dlgmodel.need){
							if (CommonUtil.isStringEmpty(dlgmodel.imageUrl)){
								if (String.valueOf(dlgmodel.certType).equals("3")){
									if (!dlgmodel.gspWait){
										dlgStr.add("《" + dlgmodel.certName + "》");
									}
								}else{
									dlgStr.add("《" + dlgmodel.certName + "》");
								}
							}
						}
					}
					
					if (CollectionUtil.isCollectionNotEmpty(dlgStr)){
						UniversalDialogV2 dialog = new UniversalDialogV2(this);
						dialog.setContentText(CollectionUtil.join(dlgStr, "") + "后再提交审核");
						dialog.addButton("我知道了", 2, new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								
							}
						});
						dialog.setTitleVisible(false);
						dialog.show();
						return ;
					}
				} else {
					// Without twiceCheck, the first required certificate with no image stops the
					// submit. The toast asks for medical-institution documents when companyType is
					// 1 and store documents otherwise; gspWait is not considered here.
					for (AuthorityCertificateModel dlgmodel : this.permissionApplyInfoModel.certs){
						if (dlgmodel.need){
							if (CommonUtil.isStringEmpty(dlgmodel.imageUrl)){
								showToast(this.drugStoreInfo.companyType == 1 ? "请上传医疗机构的必填证件" : "请上传门店的必填证件");
								return ;
							}
						}
					}
				}
			
			saveImage();
			}
		});
		
		/**
		 *	颜色代表位：
		 *	index 0 ：(-)Pressed,
		 *	index 1 ：(+)Pressed
		 */
		int[][] states = new int[2][];

		//未Pressed状体
		states[0] = new int[]{-android.R.attr.state_pressed};
		//Pressed
		states[1] = new int[]{android.R.attr.state_pressed};

		int[] colors = new int[]{getResources().getColor(R.color._FE5C03) , getResources().getColor(R.color._ffffff)};

		ColorStateList textColorStateList = new ColorStateList(states, colors);


		Selector mSelector = new Selector(null);

		// When pressed the label gets a solid rounded fill; when not pressed it gets a white fill
		// with a 1-pixel coloured stroke, so the text and the background swap colours on touch.
		mSelector.pressed(true, ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._fc5d05), DensityUtil.dip2px(this, 5)));
		//非点击状态
		mSelector.pressed(false, ViewBackgroundCreator.getBackground(getResources().getColor(R.color._ffffff), getResources().getColor(R.color._fc5d05), 1, DensityUtil.dip2px(this, 5)));

		tv_certificate_example.setBackground(mSelector.build());
		tv_certificate_example.setTextColor(textColorStateList);

		tv_certificate_example.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores rapid repeat taps, and the null check covers a tap made before the
				// application data has loaded.
				if (FastClickDetectUtil.isFastClick()){
					return;
				}
				if (permissionApplyInfoModel != null && CommonUtil.isStringNotEmpty(permissionApplyInfoModel.exampleUrl)){
					WebViewManager.enterWebView(view.getContext(), permissionApplyInfoModel.exampleUrl, false);
				}
			}
		});
		
		// Starts the load chain last, so every listener above is already attached when the data
		// arrives.
		getStoreInfo();
	}
	
	/**
	 * 处理进度UI
	 */
	private void setProcessUi() {
		// The warning banner and the store toast are each shown only when their text is non-empty;
		// otherwise they are hidden, which clears anything shown by an earlier call.
		if (CommonUtil.isStringNotEmpty(this.permissionApplyInfoModel.illegalWarn)) {
			tv_center_warn.setText(this.permissionApplyInfoModel.illegalWarn);
			ll_center_warn.setVisibility(View.VISIBLE);
			ll_center_warn.setBackground(ViewBackgroundCreator.getStrokeBackground(getResources().getColor(R.color._fffaf3), getResources().getColor(R.color._f5a73e), 1));
		}else {
			ll_center_warn.setVisibility(View.GONE);
		}
		
		if (CommonUtil.isStringNotEmpty(this.permissionApplyInfoModel.storeInfoToast)) {
			tv_qualification_certificate_text.setText(this.permissionApplyInfoModel.storeInfoToast);
			tv_qualification_certificate_text.setVisibility(View.VISIBLE);
		}else {
			tv_qualification_certificate_text.setVisibility(View.GONE);
		}
		// Shows the representative as name and phone joined by one space.
		tv_consult_name_phone.setText(String.format("%s %s", this.permissionApplyInfoModel.repInfo.rName,this.permissionApplyInfoModel.repInfo.rPhone));
		
		this.scroll_wrap.setVisibility(View.VISIBLE);
		// The example link is hidden first, and only the permission 0, 6 and 7 branches show it
		// again when exampleUrl is set.
		this.tv_certificate_example.setVisibility(View.GONE);
		// The button reads "下一步" when real-name authentication is required, and "重新认证" when
		// twiceCheck is set and threeMetaStatus is 1; in every other case the text is left as it
		// was.
		if(!isRealAuthentication()){
			if(this.permissionApplyInfoModel.twiceCheck){
				if(this.permissionApplyInfoModel.threeMetaStatus == 1){
					this.btn_submit.setText("重新认证");
				}
			}
		}else{
			this.btn_submit.setText("下一步");
		}
		// Only permission values 0, 3, 4, 6 and 7 change the layout; any other value leaves the
		// sections as they were after the steps above.
		switch (this.permissionApplyInfoModel.permission) {
		case 0:
			this.nav.setTitle("采购资质");
			this.ll_reapply_content.setVisibility(View.GONE);
			this.btn_submit.setVisibility(View.VISIBLE);
			if (CommonUtil.isStringNotEmpty(this.permissionApplyInfoModel.topImage)) {
				ImageLoaderHelper.displayImage(this.permissionApplyInfoModel.topImage, this.iv_apply_top_ad);
				this.iv_apply_top_ad.setVisibility(View.VISIBLE);
			}
			if (CommonUtil.isStringNotEmpty(this.permissionApplyInfoModel.exampleUrl)) {
				this.tv_certificate_example.setVisibility(View.VISIBLE);
				this.tv_certificate_example.setText(this.permissionApplyInfoModel.exampleName);
			}

			// For permission 0 every certificate is editable, and taps reach this activity's
			// onItem, which leads to the photo flow.
			this.applyCertAdapter = new AuthorityCertificateAdapter(CaiGouAuthorityActivity.this);
			this.nsgv_apply_content.setAdapter(this.applyCertAdapter);
			this.applyCertAdapter.setData(this.permissionApplyInfoModel.certs);
			this.applyCertAdapter.setOnUpLoadIconListener(this);

			break;
		// Permission 3 and 4 give a read-only review layout: the submit area is removed, and the
		// error label is made INVISIBLE rather than GONE, so it keeps its space.
		case 3:
		case 4:
			this.nav.setTitle("采购资质审核中");
			this.iv_apply_top_ad.setVisibility(View.GONE);
			this.ll_reapply_content.setVisibility(View.GONE);
			this.ll_checking_hint.setVisibility(View.VISIBLE);
			this.ll_rejected_head.setVisibility(View.GONE);
			this.nsgv_apply_content.setVisibility(View.VISIBLE);
			this.fl_submit.setVisibility(View.GONE);
			
			this.tv_checking_hint.setText(this.permissionApplyInfoModel.topToast3);

			this.tv_store_info_error.setVisibility(View.INVISIBLE);

			this.applyCertAdapter = new AuthorityCertificateAdapter(CaiGouAuthorityActivity.this);
			this.nsgv_apply_content.setAdapter(this.applyCertAdapter);
			this.applyCertAdapter.setData(this.permissionApplyInfoModel.certs);
			// In the review layout a tap only opens the existing image in full size; certificates
			// with no image ignore the tap.
			this.applyCertAdapter.setOnUpLoadIconListener(new OnUpLoadIconListener() {
				@Override
				public void onItem(BaseAdapter baseAdapter, int postion, AuthorityCertificateModel model) {
					if (CommonUtil.isStringNotEmpty(model.imageUrl)) {
						DisplayLargeImageManager.enterDisplayLargeImageActivity(CaiGouAuthorityActivity.this, model.imageUrl);
					}
				}
			});
			break;
		case 6:
		case 7:
			// The certificates are split by status into three lists: 1 for the not-passed section,
			// 0 for the passed section and 3 for the awaiting-upload section. A certificate with
			// any other status appears in no section.
			List<AuthorityCertificateModel> list1 = new ArrayList<AuthorityCertificateModel>();
			List<AuthorityCertificateModel> list2 = new ArrayList<AuthorityCertificateModel>();
			List<AuthorityCertificateModel> list3 = new ArrayList<AuthorityCertificateModel>();
			if (CollectionUtil.isCollectionNotEmpty(this.permissionApplyInfoModel.certs)) {
				for (AuthorityCertificateModel authorityCertificateModel : this.permissionApplyInfoModel.certs) {
					if (authorityCertificateModel.status == 1) {
						list1.add(authorityCertificateModel);
					}
					if (authorityCertificateModel.status == 0) {
						list2.add(authorityCertificateModel);
					}
					if (authorityCertificateModel.status == 3) {
						list3.add(authorityCertificateModel);
					}
				}
			}

			this.nav.setTitle("采购资质");
			this.iv_apply_top_ad.setVisibility(View.GONE);
			this.ll_rejected_head.setVisibility(View.VISIBLE);
			this.nsgv_apply_content.setVisibility(View.GONE);
			this.ll_reapply_content.setVisibility(View.VISIBLE);
			
			this.tv_rejected_head_fail_desc.setText(this.permissionApplyInfoModel.topToast1);
			this.tv_rejected_head_fail_reason.setText(this.permissionApplyInfoModel.topToast2);
			
			this.btn_submit.setVisibility(View.VISIBLE);
			if (CommonUtil.isStringNotEmpty(this.permissionApplyInfoModel.exampleUrl)) {
				this.tv_certificate_example.setVisibility(View.VISIBLE);
				this.tv_certificate_example.setText(this.permissionApplyInfoModel.exampleName);
			}	
			
			// Each section gets its own adapter and is shown only when its list is non-empty; all
			// three adapters send taps to onItem.
			if (CollectionUtil.isCollectionNotEmpty(list1)) {
				this.reApplyCertNoPassAdapter = new AuthorityCertificateAdapter(CaiGouAuthorityActivity.this);
				this.reApplyCertNoPassAdapter.setData(list1);
				this.nslv_reapply_no_pass.setAdapter(this.reApplyCertNoPassAdapter);
				this.reApplyCertNoPassAdapter.setOnUpLoadIconListener(this);
				this.ll_reapply_no_pass.setVisibility(View.VISIBLE);
			}else {
				this.ll_reapply_no_pass.setVisibility(View.GONE);
			}
			
			if (CollectionUtil.isCollectionNotEmpty(list2)) {
				this.reApplyCertPassAdapter = new AuthorityCertificateAdapter(CaiGouAuthorityActivity.this);
				this.reApplyCertPassAdapter.setData(list2);
				this.nsgv_reapply_pass.setAdapter(this.reApplyCertPassAdapter);
				this.reApplyCertPassAdapter.setOnUpLoadIconListener(this);
				this.ll_reapply_pass.setVisibility(View.VISIBLE);
			}else {
				this.ll_reapply_pass.setVisibility(View.GONE);
			}
			
			if (CollectionUtil.isCollectionNotEmpty(list3)) {
				this.reApplyCertWaitAdapter = new AuthorityCertificateAdapter(CaiGouAuthorityActivity.this);
				this.reApplyCertWaitAdapter.setData(list3);
				this.nsgv_reapply_wait_upload.setAdapter(this.reApplyCertWaitAdapter);
				this.reApplyCertWaitAdapter.setOnUpLoadIconListener(this);
				this.ll_reapply_wait_upload.setVisibility(View.VISIBLE);
			}else {
				this.ll_reapply_wait_upload.setVisibility(View.GONE);
			}
			
			// Only permission 6 makes the rejected header open the order list; permission 7 adds
			// no click listener here.
			if (this.permissionApplyInfoModel.permission == 6) {
				this.ll_rejected_head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						YCGMyorderManager.enterMyorder(v.getContext());
					}
				});
			}
			break;
		}
	}
	
	/**
	 * 创建新门店
	 */
	
	final void createNewStore(NearestStore nearestStore) {
		// Builds the city, street and area choices for the new-store screen from the nearest
		// store; the area takes its ids as strings, converted with +"".
		Intent intent = new Intent(this, CreateNewStoreActivity.class);
		CityList.City choseCity = new CityList.City();
		choseCity.cityname = nearestStore.cityname;
		choseCity.cityid = nearestStore.cityid;
		intent.putExtra("choseCity", choseCity);
		
		StreetList.Street choseStreet = new StreetList.Street();
		choseStreet.streetid = nearestStore.streetid;
		choseStreet.streetname = nearestStore.streetname;
		intent.putExtra("choseStreet", choseStreet);
		
		Area chosedArea = new Area();
		chosedArea.districtid = nearestStore.districtid+"";
		chosedArea.districtname = nearestStore.districtname;
		chosedArea.cityid = nearestStore.cityid+"";
		chosedArea.cityname = nearestStore.cityname;
		intent.putExtra("choseArea", chosedArea);
		
		intent.putExtra("type", nearestStore.originType);
		intent.putExtra("request_code", REQUEST_FROM_AUTH);	
		intent.putExtra("oldStore", nearestStore);
		// A fresh empty store list and an empty nearest store are passed next to the old store.
		intent.putExtra("storeList", new StoreList());
		intent.putExtra("nearestStore", new NearestStore());
		
		startActivityForResult(intent, REQUEST_FROM_AUTH);
	}
	
	/**
	 * 获取采购资质申请信息
	 */
	
	private void getPurchasePermissionApplyInfo() {
		// Requests the application data for the current company type, so drugStoreInfo must
		// already hold the intended type when this is called.
		showLoadingView();
		DrugStoreCertWebHelper.getPurchasePermissionApplyInfo(this.drugStoreInfo.companyType,
				new IModelResultListener<GetPurchasePermissionApplyInfoModel>() {
					@Override
					public void onSuccess(String message, GetPurchasePermissionApplyInfoModel amodel, List<GetPurchasePermissionApplyInfoModel> list, String url, String code) {
						CaiGouAuthorityActivity.this.permissionApplyInfoModel = amodel;
						setProcessUi();
						// When real-name authentication is required and permission is 3, the
						// real-name screen opens at once. It gets the last certType 7 certificate
						// in list order, or an empty model if there is none.
						if(CaiGouAuthorityActivity.this.isRealAuthentication()){
							AuthorityCertificateModel model = new AuthorityCertificateModel();
							for (AuthorityCertificateModel authorityCertificateModel : CaiGouAuthorityActivity.this.permissionApplyInfoModel.certs){
								if (String.valueOf(authorityCertificateModel.certType).equals("7")){
									model = authorityCertificateModel;
								}
							}
							if (CaiGouAuthorityActivity.this.permissionApplyInfoModel.permission == 3) {
								JoinStoreHelper.enterRealAuthenticationActivity(CaiGouAuthorityActivity.this,
										CaiGouAuthorityActivity.this.permissionApplyInfoModel.threeMetaStatus, 
										CaiGouAuthorityActivity.this.permissionApplyInfoModel.threeMetaWaitToast, 
										CaiGouAuthorityActivity.this.permissionApplyInfoModel.threeMetaFailToast, 
										CaiGouAuthorityActivity.this.permissionApplyInfoModel.threeMetaExplainText, 
										CaiGouAuthorityActivity.this.permissionApplyInfoModel.fourMetaExplainText, 
										CaiGouAuthorityActivity.this.permissionApplyInfoModel.allowFourMetaCheck, 
										CaiGouAuthorityActivity.this.permissionApplyInfoModel.fourMetaFirst, 
										CaiGouAuthorityActivity.this.permissionApplyInfoModel.fourMetaFailToast, 
										CaiGouAuthorityActivity.this.permissionApplyInfoModel.fourMetaBottomText, 
										model);
							}
						}
						CaiGouAuthorityActivity.this.hideLoadingView();
						
					}
					
					@Override
					public void onFail(String url, String message, String code) {
						CaiGouAuthorityActivity.this.hideLoadingView();
						
					}
					
					@Override
					public void onError(String message) {
						CaiGouAuthorityActivity.this.hideLoadingView();
						
					}
					
					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}
				});
		
	}
	
	
	/**
	 * 获取门店资质信息
	 */
	private void getStoreInfo() {
		// No loading view is shown for this request. On success it fills the store labels and then
		// chains to the application data. Failure and error are only logged, so the page stays
		// hidden.
		DrugStoreCertWebHelper.getDrugStoreInfo(new IModelResultListener<DrugStoreInfo>() {
			@Override
			public void onSuccess(String message, DrugStoreInfo amodel, List<DrugStoreInfo> list, String url, String code) {
				CaiGouAuthorityActivity.this.drugStoreInfo = amodel;
				setStoreData();
				CaiGouAuthorityActivity.this.getPurchasePermissionApplyInfo();
			}
			
			@Override
			public void onFail(String url, String message, String code) {
				CaiGouAuthorityActivity.this.logMsg(code);
			}
			
			@Override
			public void onError(String message) {
				CaiGouAuthorityActivity.this.logMsg(message);
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
		});
	}
	
	/**
	 * 设置门店数据
	 */
	private void setStoreData() {
		this.tv_store_name.setText(this.drugStoreInfo.certName);
		this.tv_register_address.setText(this.drugStoreInfo.registerAddress);
		// Shows the label whose key, parsed as an integer, equals companyType; for example key "1"
		// matches companyType 1. Every key must parse as an integer, or Integer.valueOf throws.
		for (Map.Entry<String, String> entry : this.drugStoreInfo.typeMap.entrySet()) {
			String value = entry.getValue();
			if (Integer.valueOf(entry.getKey()).intValue() == this.drugStoreInfo.companyType) {
				this.tv_company_type.setText(value);
			}
		}
		// The error label is visible only when storeStatus is false.
		this.tv_store_info_error.setVisibility(this.drugStoreInfo.storeStatus ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * 显示拍照选择的Popupwindow
	 * 
	 */
	private void showTakePopupWindow(BaseAdapter adapter, AuthorityCertificateModel model) {
		// Records which certificate and which adapter the next picked photo belongs to; the photo
		// callback relies on these two fields.
		this.mTakePhotoPopupWindow.show();
		this.mTakePhotoModel = model;
		this.mTakePhotoAdapter = adapter;
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the photo popup first, so camera and gallery results reach
		// onGetPhoto whatever else matches below.
		this.mTakePhotoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
		
		// A new store created with result code 3 reloads the whole chain, starting from the store
		// info.
		if (requestCode == REQUEST_FROM_AUTH && resultCode == 3){
			getStoreInfo();
		}
		else if ((requestCode == REQUEST_BASE_INFO) && (resultCode == RESULT_OK)) {
			// Expects the result intent to carry a DrugStoreInfo under "drugStoreInfo".
			DrugStoreInfo data2 = (DrugStoreInfo) data.getSerializableExtra("drugStoreInfo");
			if ((!data2.certName.equals(this.drugStoreInfo.certName)) || (!data2.registerAddress.equals(this.drugStoreInfo.registerAddress))) {
				this.isStoreDataChange = true;
			}
			// drugStoreInfo is replaced before getPurchasePermissionApplyInfo runs, because that
			// request reads companyType; the dialog flags are reset too, since the new type brings
			// a new certificate list. Example: a change from type 0 to 1 reloads the type-1
			// certificates, and the hints appear again.
			if (this.drugStoreInfo.companyType != data2.companyType) {
				this.drugStoreInfo = data2;
				this.isStoreDataChange = true;
				getPurchasePermissionApplyInfo();
				initDialogShowControl();
			}
			// Whether or not the type changed, the corrected info replaces the current one and the
			// labels are refreshed.
			this.drugStoreInfo =  data2;
			setStoreData();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Hides the loading view before leaving, so an overlay still showing from a pending
		// request does not outlive the screen.
		hideLoadingView();
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setRequestReLoginSameAccount() {
		// Reloads the whole chain from the store info.
		getStoreInfo();
	}
	
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A certificate delivered under EXTRA_AUTHORITY_CERTIFICATE copies its image and storage
		// URLs into every loaded certificate with the same certType. This requires
		// permissionApplyInfoModel and applyCertAdapter to exist already.
		AuthorityCertificateModel authorityCertificateModel = (AuthorityCertificateModel)intent.getSerializableExtra("EXTRA_AUTHORITY_CERTIFICATE");
		if (authorityCertificateModel != null) {
			Iterator it = this.permissionApplyInfoModel.certs.iterator();
			while (it.hasNext()) {
				AuthorityCertificateModel item = (AuthorityCertificateModel)it.next();
				if (item.certType == authorityCertificateModel.certType) {
					item.imageUrl = authorityCertificateModel.imageUrl;
					item.dbUrl = authorityCertificateModel.dbUrl;
				}
			}
			this.applyCertAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Every finish, including the navigation-bar back button, is followed by
		// HomeManager.finishToHomeActivity.
		HomeManager.finishToHomeActivity();
	}

	@Override
	public void onItem(BaseAdapter baseAdapter, int postion,
			AuthorityCertificateModel model) {
		// Checks run in order and each may show one non-cancelable hint dialog before the photo
		// popup. For companyType other than 1, certType 2, 3 or 4 uses storeCertToast. For
		// companyType 1, certType 4 uses thirdTerminalCertToast. certType 6 uses idCertToast.
		// Example: companyType 0 and certType 3 show the dialog on the first tap and go straight
		// to the popup on later taps.
		if (!(this.drugStoreInfo.companyType == 1) && ((String.valueOf(model.certType)).equals("2") || (String.valueOf(model.certType)).equals("3") || String.valueOf(model.certType).equals("4")) && !this.hasShownThreeCertification) {
			final UniversalDialogV2 dialog = new UniversalDialogV2(this);
			if(this.permissionApplyInfoModel != null){
				dialog.setContentText(this.permissionApplyInfoModel.storeCertToast);
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setTitleVisible(false);
			dialog.addButton(getString(R.string.dialog_dismiss_btn), 2, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The flag is set only when the button is pressed, and the popup opens only
					// then, because the dialog cannot be cancelled any other way.
					showTakePopupWindow(baseAdapter,model);
					hasShownThreeCertification = true;
				}
			});
			dialog.show();
		} else if (this.drugStoreInfo.companyType == 1 && String.valueOf(model.certType).equals("4") && !this.hasShownMedicalEstablishment) {
			final UniversalDialogV2 dialog = new UniversalDialogV2(this);
			if(this.permissionApplyInfoModel != null){
				dialog.setContentText(this.permissionApplyInfoModel.thirdTerminalCertToast);
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setTitleVisible(false);
			dialog.addButton(getString(R.string.dialog_dismiss_btn), 2, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showTakePopupWindow(baseAdapter,model);
					hasShownMedicalEstablishment = true;
				}
			});
			dialog.show();
		} else if (String.valueOf(model.certType).equals("6") && !this.hasShownIdCard) {
			final UniversalDialogV2 dialog = new UniversalDialogV2(this);
			if(this.permissionApplyInfoModel != null){
				dialog.setContentText(this.permissionApplyInfoModel.idCertToast);
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setTitleVisible(false);
			dialog.addButton(getString(R.string.dialog_dismiss_btn), 2, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showTakePopupWindow(baseAdapter,model);
					hasShownIdCard = true;
				}
			});
			dialog.show();
		} else { 
		// Certificates that need no hint, or whose hint has already been shown, go straight to the
		// photo popup.
		showTakePopupWindow(baseAdapter,model);
		}
	}
}
