/*
 * Shows the store's existing certificate entries in a list, lets the user replace an entry's
 * picture with a new photo, and submits the whole list back to the server. onCreate builds the
 * views, then set() wires the adapter's add-image callback and the confirm button before calling
 * loadData(), which fetches two hint texts and the certificate entries. Each entry model is shared
 * by reference between the adapter and this activity: uploadImage writes the returned url and
 * dburl into it, and the confirm handler reads every entry from the adapter's data to build the
 * save request. Photo results reach the popup through onActivityResult.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.JsonHelper;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.personcenter.blanknote.adapter.CertificateCompleteAdapter;
import pelrino.cn.personcenter.blanknote.model.SaveNameCertModificationModel;
import pelrino.cn.personcenter.blanknote.model.ShowExistNameOnCertificationModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;

public class CertificateCompleteActivity extends BaseActivity {
	public YSBNavigationBar nav_blank_note_certificate_complete;
	public NoScrollListView noScroll_lv_certificate;
	public CertificateCompleteAdapter certificateCompleteAdapter;
	public TakePhotoPopupWindow takePhotoPopupWindow;
	/**
	 * Container for the list and confirm area; it stays hidden until the certificate request
	 * succeeds.
	 */
	public LinearLayout ll_certificate_content;
	public TextView tv_certificate_complete_confirm;
	public TextView tv_certificate_complete_confirm_hint;
	public TextView tv_title_hint;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(CertificateCompleteActivity.class.getName());
		super.onCreate(savedInstanceState);
		init();
		set();
		e.a.b(CertificateCompleteActivity.class.getName());
	}
	
	/**
	 * The adapter starts with an empty list so the list view has an adapter before any data
	 * arrives, and the content block starts hidden so nothing shows while loading.
	 */
	private void init(){
		setContentView(R.layout.blanknote_certificate_complete_layout);
		nav_blank_note_certificate_complete = (YSBNavigationBar) findViewById(R.id.nav_blank_note_certificate_complete);
		noScroll_lv_certificate = (NoScrollListView) findViewById(R.id.noScroll_lv_certificate);
		ll_certificate_content = (LinearLayout) findView(R.id.ll_certificate_content);
		tv_certificate_complete_confirm = (TextView) findViewById(R.id.tv_certificate_complete_confirm);
		tv_certificate_complete_confirm_hint = (TextView) findViewById(R.id.tv_certificate_complete_confirm_hint);
		tv_title_hint = (TextView) findViewById(R.id.tv_title_hint);
		nav_blank_note_certificate_complete.setDefaultColorBar();
		nav_blank_note_certificate_complete.setTitle(getString(R.string.title_certificate_complete));
		certificateCompleteAdapter = new CertificateCompleteAdapter(this, new ArrayList<ShowExistNameOnCertificationModel>());
		noScroll_lv_certificate.setAdapter(certificateCompleteAdapter);
		takePhotoPopupWindow = new TakePhotoPopupWindow(this);
		ll_certificate_content.setVisibility(View.GONE);
	}
	
	/**
	 * Two independent requests are started; the loading view shown here is hidden only by the
	 * certificate request's callbacks, so the config request never affects it. A retry after
	 * failure calls this method again and so issues both requests anew.
	 */
	private void loadData(){
		showLoadingView();
		GetSysConfHelper.getSysConf("CREDIT_PAY_APPLY_AUTHENTICATION_TIPS1,CREDIT_PAY_APPLY_AUTHENTICATION_TIPS2", null, new IModelResultListener<BaseModel>() {
			
			@Override
			public void onSuccess(String url, BaseModel rootModel, List<BaseModel> models, String msg, String timestamp) {
			}
			
			@Override
			public void onFail(String url, String msg, String detailMsg) {
			}
			
			@Override
			public void onError(String error) {
			}
			
			// The hint texts are read from the raw result's data map under the same two keys
			// requested above; the other callbacks are empty, so a failed config request leaves
			// both hints as laid out.
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				tv_title_hint.setText((String) JsonHelper.getValueByName((Map) resultModel.data, "CREDIT_PAY_APPLY_AUTHENTICATION_TIPS1"));
				tv_certificate_complete_confirm_hint.setText((String) JsonHelper.getValueByName((Map) resultModel.data, "CREDIT_PAY_APPLY_AUTHENTICATION_TIPS2"));
				return false;
			}
		});
		
		BlankNoteWebHelper.showExistNameOnCertification(new IModelResultListener<ShowExistNameOnCertificationModel>() {
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
			
			@Override
			public void onSuccess(String url, ShowExistNameOnCertificationModel rootModel,
					List<ShowExistNameOnCertificationModel> models, String msg, String timestamp) {
				ll_certificate_content.setVisibility(View.VISIBLE);
				// Each is-exist flag is only ever set here, never cleared, and only when the
				// matching field is non-empty; for example an entry with url "" and operation "X"
				// gets isExistOperation true while isExistUrl keeps its prior value.
				for (ShowExistNameOnCertificationModel model : models) {
					if (CommonUtil.isStringNotEmpty(model.url)) {
						model.isExistUrl = true;
					}
					if (CommonUtil.isStringNotEmpty(model.operation)) {
						model.isExistOperation = true;
					}
					if (CommonUtil.isStringNotEmpty(model.qualityManager)) {
						model.isExistQualityManager = true;
					}
					if (CommonUtil.isStringNotEmpty(model.principal)) {
						model.isExistPrincipal = true;
					}
				}
				// The adapter holds the server's list itself, so later changes to these models in
				// uploadImage are seen both by the adapter and by the confirm handler.
				certificateCompleteAdapter.data = models;
				certificateCompleteAdapter.notifyDataSetChanged();
				hideLoadingView();
			}
			
			@Override
			public void onFail(String url, String msg, String detailMsg) {
				hideLoadingView();
				// The loading view is replaced by a retry view whose click reruns loadData.
				showFailedLoading(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						g.a.a(v, CertificateCompleteActivity.class);
						loadData();
						g.a.b(v, CertificateCompleteActivity.class);
					}
				});
			}
			
			@Override
			public void onError(String error) {
				hideLoadingView();
				showFailedLoading(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						g.a.a(v, CertificateCompleteActivity.class);
						loadData();
						g.a.b(v, CertificateCompleteActivity.class);
					}
				});
			}
		});
	}
	
	private void set(){
		// Listeners are wired before loadData runs so they are in place when rows appear. Each
		// add-image tap re-registers the popup's result listener with the tapped model, so a photo
		// is uploaded for the most recently tapped entry; crop results are ignored.
		certificateCompleteAdapter.setOnClickAddImgListener(new CertificateCompleteAdapter.OnClickAddImgListener() {
			
			@Override
			public void onClick(final ShowExistNameOnCertificationModel model) {
				takePhotoPopupWindow.show();
				takePhotoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
					
					@Override
					public void onGetPhoto(Object originData, String photoSrc, Bitmap bitmap) {
						uploadImage(photoSrc, model);
					}
					
					@Override
					public void onCropPhoto(Object originData, String photoSrc, Bitmap bitmap) {
					}
				});
			}
		});
		tv_certificate_complete_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, CertificateCompleteActivity.class);
				showLoadingView();
				// One save model is built per adapter row, copying each field as it stands now,
				// including values written by earlier uploads.
				List<SaveNameCertModificationModel> models = new ArrayList<SaveNameCertModificationModel>();
				for (ShowExistNameOnCertificationModel model : certificateCompleteAdapter.data) {
					SaveNameCertModificationModel saveModel = new SaveNameCertModificationModel();
					saveModel.operation = model.operation;
					saveModel.qualityManager = model.qualityManager;
					saveModel.picId = model.picId;
					saveModel.principal = model.principal;
					// When isExistUrl is set and no upload on this screen has filled in dburl, the
					// display url is sent; otherwise dburl is sent.
					saveModel.url = model.isExistUrl && !CommonUtil.isStringNotEmpty(model.dburl) ? model.url : model.dburl;
					models.add(saveModel);
				}
				BlankNoteWebHelper.saveNameCertModification(models, new IModelResultListener() {
					
					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						showToast(resultModel.message);
						hideLoadingView();
						// The server message is toasted and loading hidden for every code; the
						// screen closes only on code "40001", and any other code keeps the user
						// here to correct and resubmit.
						if (resultModel.code.equals("40001")) {
							finish();
						}
						return false;
					}
					
					@Override
					public void onSuccess(String url, Object rootModel, List models, String msg, String timestamp) {
						
					}
					
					@Override
					public void onFail(String url, String msg, String detailMsg) {
						
					}
					
					@Override
					public void onError(String error) {
						// onFail is empty, so only onError and onGetResultModel end the loading
						// view for this request.
						hideLoadingView();
						showToast(error);
						
					}
				});
				g.a.b(v, CertificateCompleteActivity.class);
			}
		});
		
		loadData();
	}
	
	/**
	 * 上传图片
	 * @param photoSrc
	 * @param model
	 */
	private void uploadImage(String photoSrc, final ShowExistNameOnCertificationModel model){
		showLoadingView();
		int sourceType = -1;
		// The photo is decoded through getOptBitmap with 1280 and 640 as its size arguments, then
		// compressed and Base64-encoded into the string sent to the server.
		Bitmap bitmap = ImageUtil.getOptBitmap(photoSrc, 1280, 640);
		String imageData = ImageUtil.compressAndBase64Bitmap(bitmap);
		String certType = "";
		// picId picks the upload parameters: 2, 3 and 16 send a licence type name with sourceType
		// -1; 4 sends sourceType 2 with an empty certType; any other id sends -1 and an empty
		// certType. For example picId 3 uploads with (-1, "GSP_LICENCE").
		switch (model.picId) {
		case 2: {
			certType = "MEDICINE_BUSINESS_LICENCE";
			break;
		}
		case 3: {
			certType = "GSP_LICENCE";
			break;
		}
		case 4: {
			sourceType = 2;
			break;
		}
		case 16: {
			certType = "FACILITY_BUSINESS_LICENCE";
			break;
		}
		default:
			break;
		}
		DrugStoreCertWebHelper.uploadImage(sourceType, imageData, certType, new IModelResultListener<ImageUrls>() {

			@Override
			public void onSuccess(String url, ImageUrls rootModel, List<ImageUrls> models, String msg, String timestamp) {
				// Writing both urls into the shared model lets the adapter show the new image
				// after the refresh below and makes a later confirm send this dburl for the entry.
				model.url = rootModel.imageUrl;
				model.dburl = rootModel.dbUrl;
				certificateCompleteAdapter.notifyDataSetChanged();
				hideLoadingView();
				showToast("上传成功");
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onFail(String url, String msg, String detailMsg) {
				hideLoadingView();
				showToast("上传失败");
			}

			@Override
			public void onError(String error) {
				hideLoadingView();
				showToast("上传失败");
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each activity result is passed on to the popup, whose listener registered in set() then
		// receives the photo and starts the upload.
		takePhotoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
	}
}
