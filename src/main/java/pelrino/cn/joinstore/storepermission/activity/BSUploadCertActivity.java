/*
 * Collects certificate images, each paired with a certificate type, for the business scopes passed
 * in the intent, and saves them. getData reads the intent and fetches the selectable types into
 * the chooser dialog; initViews binds the views; setViews wires the photo upload, submit and
 * add-slot actions. certList holds one DrugstorePic per CertUploadView in llt_content, and each
 * view's tag equals its index in certList. currentPosition records which slot the photo popup is
 * serving. A type moves between the chooser list and the slots: picking one takes it out of
 * certTypeList, and the slot's previous type goes back.
 */
package pelrino.cn.joinstore.storepermission.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.storepermission.model.DrugstorePic;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.joinstore.storepermission.widget.CertUploadView;
import pelrino.cn.joinstore.storepermission.widget.ChooseCertTypeDialog;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;

public class BSUploadCertActivity extends BaseActivity {
	public static final String EXTRA_BUSINESS_TYPE_LIST = "busiTypeList";
	public static final String EXTRA_WHOLESALE_ID = "wholesale_Id";

	public YSBNavigationBar navigationBar;
	public String[] busiScopes ;		//存放经营范围
	public String wholesaleId;

	public LinearLayout llt_content;
	public RelativeLayout rlt_more;
	public CertUploadView certUploadView;
	public Button btn_submit;
	public TextView tv_desc;
	public TakePhotoPopupWindow photoPopupWindow;
	public ChooseCertTypeDialog chooseTypeDialog;

	public List<DrugstorePic> certList = new ArrayList<DrugstorePic>();
	public List<DrugstorePic> certTypeList = new ArrayList<DrugstorePic>();
	public int currentPosition = 0;
	public String oldTypeImgUrl = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(BSUploadCertActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaocaigou_certificate_upload_activity);

        getData();
        initViews();
        setViews();
        e.a.b(BSUploadCertActivity.class.getName());
    }

	private void getData(){
		// Placeholder entry for the first slot view, tag 0, which is set up without a delete
		// button.
		certList.add(new DrugstorePic());		//默认先放1个在LinearLayout里
		Intent intent = getIntent();
		ArrayList<String> data = intent.getStringArrayListExtra(EXTRA_BUSINESS_TYPE_LIST);
		wholesaleId = intent.getStringExtra(EXTRA_WHOLESALE_ID);

		// busiScopes feeds both the description text and the save request.
		busiScopes = new String[data.size()];
		data.toArray(busiScopes);
		// The callback uses chooseTypeDialog, which initViews creates only after this method
		// returns.
		DrugStoreCertWebHelper.getDrugstorePicType(new IModelResultListener<DrugstorePic>(){
			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) {
				return true;
			}
			@Override
			public void onSuccess(String message, DrugstorePic data,
								  List<DrugstorePic> datas, String resultString, String code) {
				if(datas != null){
					chooseTypeDialog.getAdapter().addAll(datas);
				}
			}
			@Override
			public void onFail(String message, String error, String resultString) {}
			@Override
			public void onError(String error) {}
		});
	}
	
	private void initCertUploadView(final CertUploadView certUploadView,final boolean isCanDelete){
		certUploadView.setCancelVisible(isCanDelete);
		// One-element array so the anonymous listeners can write to it; there is one per slot
		// view. It keeps the image the slot held while its type was editable. Example: photo X
		// under editable type A, then default type B (X saved), then editable type C restores X.
		final String[] slotOldImgUrl = {""};
		certUploadView.setUploadListener(new CertUploadView.UploadListener() {
			@Override
			public void OnUploadClick() {
				// The tag is read at click time rather than captured, because tags are renumbered
				// after deletions.
				int pos = (Integer) certUploadView.getTag();
				currentPosition = pos;
				photoPopupWindow.show();
			}
		});
		certUploadView.setCancelListener(new CertUploadView.CancelListener() {
			@Override
			public void OnCancelClick(CertUploadView view) {
				int pos = (Integer) certUploadView.getTag();
				currentPosition = pos;
				llt_content.removeView(view);
				DrugstorePic removedPic = certUploadView.getDrugstorePic();
				certList.remove(removedPic);
				// A type that was already chosen goes back to the chooser, with its image cleared
				// if it is editable, so only default images travel with a type.
				if(!TextUtils.isEmpty(removedPic.type)){
					DrugstorePic returnedType = new DrugstorePic();
					returnedType.copyFrom(removedPic);
					if(returnedType.isEdit == 1){
						returnedType.typeImgUrl = "";
					}
					chooseTypeDialog.getAdapter().add(returnedType);
				}
				
				// 重新按顺序设置剩余证件的tag
				for(int i = 0; i < llt_content.getChildCount(); i++){
					View child = llt_content.getChildAt(i);
					child.setTag(i);
				}

				// Five is the slot limit enforced by the add-slot click handler, so removing one
				// makes adding possible again.
				if(certList.size() < 5){
					rlt_more.setVisibility(View.VISIBLE);
				}
			}
		});
		certUploadView.setChooseTypeListener(new CertUploadView.ChooseTypeListener() {
			@Override
			public void OnTypeChoose(final CertUploadView.ViewHolder holder) {
				final int pos = (Integer) certUploadView.getTag();
				currentPosition = pos;
				// The item listener is replaced each time the dialog opens, so a pick applies to
				// the slot that opened it through the captured pos.
				chooseTypeDialog.lvCertificateType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int listviewPos, long id) {
						g.a.c(view, BSUploadCertActivity.class);
						int uploadPos = pos;
						DrugstorePic drugstorePic = certList.get(uploadPos);
						// Takes the picked type out of the list; the slot's old type is copied
						// back in below unless the slot had none yet.
						DrugstorePic deleteDrugstorePic = certTypeList.remove(listviewPos);
						DrugstorePic temp = new DrugstorePic();
						temp.copyFrom(drugstorePic);
						if(temp.isEdit == 1){
							temp.typeImgUrl = "";
						}
						if(!TextUtils.isEmpty(temp.type)){
							certTypeList.add(temp);
						}
						chooseTypeDialog.getAdapter().setData(certTypeList);
						
						drugstorePic.type = deleteDrugstorePic.type;
						drugstorePic.typeName = deleteDrugstorePic.typeName;
						if(drugstorePic.isEdit == 1){
							slotOldImgUrl[0] = drugstorePic.typeImgUrl;
						}
						drugstorePic.typeImgUrl = deleteDrugstorePic.typeImgUrl;
						drugstorePic.isEdit = deleteDrugstorePic.isEdit;
						if(deleteDrugstorePic.isEdit == 0){		//新选择的是默认图片
							certUploadView.setUploadState(3);
							certUploadView.setImage(deleteDrugstorePic.typeImgUrl);
							holder.tv_hasupload.setVisibility(View.VISIBLE);
						}else{
							holder.tv_hasupload.setVisibility(View.GONE);
							certUploadView.setUploadState(0);
							if(!slotOldImgUrl[0].equals("")){
								drugstorePic.typeImgUrl = slotOldImgUrl[0];
								certUploadView.setUploadState(3);
								certUploadView.setImage(slotOldImgUrl[0]);
							}
						}
						// Only editable types accept an uploaded photo; default types keep their
						// fixed image.
						certUploadView.setUploadClickable(deleteDrugstorePic.isEdit == 1 ? true : false);
						
						// Only the first slot drives the submit colour. It turns gray when the
						// type is editable and lacks an image or type; a default type (isEdit 0)
						// always gives orange.
						if(uploadPos == 0){
							int res = R.drawable.bg_orange_corner;
							if(drugstorePic.isEdit != 0 && (drugstorePic.typeImgUrl.equals("") || drugstorePic.type.equals(""))){
								res = R.drawable.bg_gray_corner_cccccc;
							}
							btn_submit.setBackgroundResource(res);
						}
						certUploadView.setDrugstorePic(drugstorePic);
						chooseTypeDialog.dismiss();
						g.a.d(view, BSUploadCertActivity.class);
					}
				});
				chooseTypeDialog.show();
			}
		});
	}
	
	private void initViews(){
		navigationBar = (YSBNavigationBar) findViewById(R.id.nav_product);
		photoPopupWindow = new TakePhotoPopupWindow(this);
		tv_desc = (TextView) findViewById(R.id.tv_product_desc);
		rlt_more = (RelativeLayout) findViewById(R.id.rlt_more_certificate);
		btn_submit = (Button) findViewById(R.id.btn_certificate_submit);
		llt_content = (LinearLayout) findViewById(R.id.llt_cert_content);
		certUploadView = (CertUploadView) findViewById(R.id.cuv);
		// The static first slot gets tag 0, matching the placeholder entry added in getData.
		certUploadView.setTag(currentPosition);
		// The dialog is given certTypeList, the same list the type-choose handler edits.
		chooseTypeDialog = new ChooseCertTypeDialog(this,certTypeList);
	}
	
	private void setViews(){
		navigationBar.setTitle(getString(R.string.upload_relatived_cert));
		navigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BSUploadCertActivity.class);
				finish();
				g.a.b(v, BSUploadCertActivity.class);
			}
		});

		String certTypes = "";
		for(String s:busiScopes){
			certTypes = StringUtils.concat(certTypes, s, ", ");
		}
		// The joined scopes are highlighted with an HTML font tag and rendered by Html.fromHtml.
		String desc =  StringUtils.concat("该产品属于<font color='#fd5c02'>", certTypes, "</font>请上传含此类经营范围的证件后,可以继续购买。");
		tv_desc.setText(Html.fromHtml(desc));
		
		
		photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
			@Override
			public void onGetPhoto(Object caller, final String photo, Bitmap bitmap) {
				String base64Code = TakePhotoPopupWindow.getYSBImageBase64Code(photo);
				// The view and entry are resolved once, when the photo arrives, so a later change
				// of currentPosition does not redirect this upload's result.
				final CertUploadView cv = (CertUploadView) llt_content.findViewWithTag(currentPosition);
				final DrugstorePic uploadPic = certList.get(currentPosition);
				// State 2 is set while uploading, 3 on success and 1 on fail or error.
				cv.setUploadState(2);
				cv.setUploadClickable(false);
				DrugStoreCertWebHelper.uploadImage(1, base64Code, "DRUGSTORE_PIC_ALL", new IModelResultListener<ImageUrls>(){
					@Override
					public boolean onGetResultModel(NetResultModel netResultModel) {
						// Clickability is restored here; onError restores it as well.
						cv.setUploadClickable(true);
						return true;
					}
					@Override
					public void onSuccess(String message, ImageUrls data, List<ImageUrls> datas, String resultString, String code) {
						// The entry is the one taken when the photo was chosen, so the URL stays
						// with that slot.
						DrugstorePic drugstorePic = uploadPic;
						drugstorePic.typeImgUrl = data.imageUrl;
						drugstorePic.dbImgUrl = data.dbUrl;
						
						cv.setUploadState(3);
						cv.setImage(data.imageUrl);
						// Identity check: the button colour is updated only if the uploaded entry
						// is still the first one in certList.
						if(certList.get(0) == drugstorePic){
							int res = R.drawable.bg_orange_corner;
							if(drugstorePic.typeImgUrl.equals("") || drugstorePic.type.equals("")){
								res = R.drawable.bg_gray_corner_cccccc;
							}
							btn_submit.setBackgroundResource(res);
						}
					}
					@Override
					public void onFail(String message, String error, String resultString) {
						cv.setUploadState(1);
					}
					@Override
					public void onError(String error) {
						cv.setUploadClickable(true);
						cv.setUploadState(1);
					}
				});
			}
			
			@Override
			public void onCropPhoto(Object caller, final String object, Bitmap bitmap) {}
		});
		
		initCertUploadView(certUploadView,false);
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BSUploadCertActivity.class);
				showLoadingView();
				List<DrugstorePic> savePicList = new ArrayList<DrugstorePic>();
				// Any entry missing an image, type or name aborts the whole submit. Otherwise only
				// editable entries are sent, with url copied from typeImgUrl. Example: three
				// complete slots, one of them a default type, sends two entries.
				for(DrugstorePic picItem : certList){
					if(picItem.typeImgUrl.equals("") || picItem.type.equals("") || picItem.typeName.equals("")){
						showToast(getString(R.string.plz_upload_first));
						hideLoadingView();
						g.a.b(v, BSUploadCertActivity.class);
						return;
					}else{
						if(picItem.isEdit == 1){
							picItem.url = picItem.typeImgUrl;
							savePicList.add(picItem);
						}
					}
				}
				
				DrugStoreCertWebHelper.savePicTypes(busiScopes, savePicList, new IModelResultListener<DrugstorePic>(){
					@Override
					public boolean onGetResultModel(NetResultModel netResultModel) {
						hideLoadingView();
						return true;
					}
					
					@Override
					public void onSuccess(String message, DrugstorePic data, List<DrugstorePic> datas, String resultString, String code) {
						final UniversalDialog dialog = new UniversalDialog(BSUploadCertActivity.this);
						dialog.setContent(getString(R.string.upload_success));
						dialog.setTitleBarVisibility(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.addButton("好的", 1, new UniversalDialog.OnClickListener() {
							@Override
							public void onClick(UniversalDialog dialog, View which) {
								finish();
							}
						});
						dialog.show();
						// Once saving succeeds, a broadcast carries wholesaleId; the dialog button
						// closes the page.
						YCGListBroadcastHelper.sendBusScopeInStoreBroadcast(BSUploadCertActivity.this, wholesaleId);
					}
					
					@Override
					public void onFail(String message, String error, String resultString) {
						showToast(message);
					}
					@Override
					public void onError(String error) {
						hideLoadingView();
						showToast(error);
					}
				});
				g.a.b(v, BSUploadCertActivity.class);
			}
		});

		rlt_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BSUploadCertActivity.class);
				// A new slot is offered only after the last slot has both an image and a type.
				DrugstorePic drugstorePic = certList.get(certList.size()-1);
				if(drugstorePic.typeImgUrl.equals("") || drugstorePic.type.equals("")){
					showToast(getString(R.string.finish_last_cert));
					g.a.b(v, BSUploadCertActivity.class);
					return;
				}else{
					View tempView = null;
					if(certList.size() < 5){
						tempView = new CertUploadView(BSUploadCertActivity.this);
						// The tag is set to the size before the add, which equals the new entry's
						// index.
						tempView.setTag(certList.size());
						initCertUploadView((CertUploadView)tempView, true);
						llt_content.addView(tempView);
						llt_content.invalidate();
						DrugstorePic newPic = new DrugstorePic();
						((CertUploadView)tempView).setDrugstorePic(newPic);
						certList.add(newPic);
					}
					// At five slots the add-slot row is hidden until one is removed.
					if(certList.size() == 5){
						v.setVisibility(View.GONE);
					}
				}
				g.a.b(v, BSUploadCertActivity.class);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the popup finish a camera or gallery pick and call
		// onGetPhoto.
		photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
	}
}
