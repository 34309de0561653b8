/*
 * Collects a real name, an ID card number and photos of both sides of the ID card before a
 * withdrawal, submits them for verification, and on success submits the withdrawal itself. The
 * withdrawal account, amount and name arrive as intent extras in onCreate. Tapping either photo
 * opens one shared photo popup, which stores the chosen file path in that image view's tag.
 * checkMessage validates the fields and tags, a confirmation dialog calls commitRealName, and its
 * success callback chains into outCash, which opens ApplyWithdrawOk with the returned transaction
 * number.
 */
package pelrino.cn.personcenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.FastClickDetectUtil;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.TakePhotoPopupWindow.OnTakePhotoResultListener;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.mywealth.mymoney.activity.ApplyWithdrawOk;

/**
 * 
* @ClassName: PersonRealNameCertification 
* @Description: 提现前的，身份实名认证页面
 */
public class PersonRealNameCertification extends BaseActivity {
	private ImageButton headerBack;
	
	EditText etRealName, etIdentifyNumber;
	
	
	Button btnApplyWithdraw;
	
	private ImageView iv_idCardPositive, iv_idCardBack;
	
	TakePhotoPopupWindow photoPopupWindow;
	
	private TextView tvTip;
	
	/**
	 * Withdrawal parameters read from the launching intent in onCreate; outCash later receives the
	 * realName field from the intent, not the text currently in etRealName.
	 */
	String withdrawAccount;
	String outcashValue;
	String realName;
	String phoneNumber;
	
	private Intent mIntent;
	
	/**
	 * Used by dispatchTouchEvent to hide the soft keyboard.
	 */
	InputMethodManager manager;
	
	/***
	 * 生命周期方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realname_certification_activity);
		
		manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		mIntent=getIntent();
		withdrawAccount =mIntent.getStringExtra("withdrawAccount");
		outcashValue	=mIntent.getStringExtra("outcashValue");
		realName 		=mIntent.getStringExtra("realName");
		
		// init must run after setContentView because it looks up views, and set must follow init
		// because it attaches listeners to those views.
		init();
		set();
	}
	
	private void init(){
		final int screenWidth=AppConfig.getScreenWidth();
		headerBack	=		 (ImageButton)findViewById(R.id.headerBack);
		etRealName	=		 (EditText)findViewById(R.id.et_realname);
		etIdentifyNumber=	 (EditText)findViewById(R.id.et_identify_number);
		iv_idCardPositive=	 (ImageView)findViewById(R.id.yaokuaile_certification_step_1_iv_id_card_positive);
		iv_idCardBack	=	 (ImageView)findViewById(R.id.yaokuaile_certification_step_1_iv_id_card_back);
		btnApplyWithdraw=	 (Button)findViewById(R.id.btn_apply_withdraw);
		tvTip					=(TextView)findViewById(R.id.tv_tip);
		
		// Sizes are scaled against a 1129-unit design width, multiplying before dividing to keep
		// integer precision: on a 1080-pixel screen the button is 1080*750/1129 = 717 wide and
		// 1080*130/1129 = 124 high. The cast requires the parent to be a LinearLayout.
		LayoutParams params = (LayoutParams)btnApplyWithdraw.getLayoutParams();
		params.width=screenWidth*750/1129;
		params.height=screenWidth*130/1129;
		params.setMargins(0, 0, 0, screenWidth*30/1129);
		btnApplyWithdraw.setLayoutParams(params);
		
		params=(LayoutParams) tvTip.getLayoutParams();
		params.width=750*screenWidth/1129;
		params.setMargins(0, 50*screenWidth/1129, 0, 20*screenWidth/1129);
		tvTip.setLayoutParams(params);
		
		// One popup instance serves both ID card images.
		photoPopupWindow=new TakePhotoPopupWindow(PersonRealNameCertification.this);
	}
	
	private void set(){
		etRealName.setText(realName);
		headerBack.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				PersonRealNameCertification.this.finish();
			}
		});
		btnApplyWithdraw.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				checkMessage();
			}
		});
		
		// Each click re-registers the result listener with the clicked view captured, so the photo
		// lands in whichever image was tapped last. The tag holds the photo path that checkMessage
		// and commitRealName read back.
		OnClickListener photoClickListener=new OnClickListener() {
			public void onClick(final View view) {
				photoPopupWindow.setOnTakePhotoResultListener(new OnTakePhotoResultListener() {
					public void onGetPhoto(Object sender, String photoPath,Bitmap bm) {
						((ImageView)view).setImageBitmap(bm);
						view.setTag(photoPath);
					}
					public void onCropPhoto(Object sender, String photoPath,Bitmap bm) {

					}
				});
				// Asks the popup for a result matching the tapped view's current pixel size.
				photoPopupWindow.setResultSize(view.getWidth(),view.getHeight());
				photoPopupWindow.show();
			}
		};
		
		iv_idCardPositive.setOnClickListener(photoClickListener);
		iv_idCardBack.setOnClickListener(photoClickListener);
		
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the popup so it can finish the photo flow it started.
		photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 
	* @Title: checkMessage 
	* @Description: 检查本页录入的信息是否有效
	 */
	private void checkMessage() {
		// Checks run in order: name, ID number, front photo, back photo. The first failure shows a
		// toast and returns, and only when all pass is the confirmation dialog shown.
		String realName = etRealName.getText().toString();
		String number	= etIdentifyNumber.getText().toString();
		
		if(realName==null||realName.equals("")||!RegexUtils.isChineseName(realName)){
			Toast.makeText(this, "请输入真实姓名(2到4个汉字)", Toast.LENGTH_LONG).show();
			return;
		}
		if(number==null||number.equals("")||!RegexUtils.isIDCardNO(number)){
			Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_LONG).show();
			return;
		}
		
		// A missing or empty tag means no photo has been chosen for that side yet.
		if(iv_idCardPositive.getTag()==null||iv_idCardPositive.getTag().toString().equals("")){
			Toast.makeText(this, "请选择身份证正面照", Toast.LENGTH_LONG).show();
			return;
		}
		if(iv_idCardBack.getTag()==null||iv_idCardBack.getTag().toString().equals("")){
			Toast.makeText(this, "请选择身份证背面照", Toast.LENGTH_LONG).show();
			return;
		}
		showMyDialog("取消", "确定", "请确定您填写的资料真实无误？");
	}
	
	private void commitRealName(){
		// The loading dialog stays up across both requests. It is dismissed in the failure
		// branches here, and otherwise left for outCash's callback, which calls hideLoadingView.
		LoadingDialogManager.getInstance().showLoadingDialog(this);
		
		PersonWebHelper.verifyRealName(iv_idCardPositive.getTag().toString(), 
				iv_idCardBack.getTag().toString(), 
				etIdentifyNumber.getText().toString(), 
				etRealName.getText().toString(), new IResultListener() {
					public void onResult(CoreFuncReturn cfr) {
						if(cfr.isOK){
							DBModel_httprequest<String> model= new DBModel_httprequest<String>();
							model.setModelByJson(cfr.tag+"");
							// The server code "40001" is treated as success, both here and in
							// outCash.
							if(model.code.equals("40001")){
								//认证成功后，提交申请提现
								outCash(withdrawAccount,outcashValue,realName);
							}else{
								LoadingDialogManager.getInstance().dismissDialog();
								showToast("提交实名认证资料失败，原因："+model.message);
							}
						}else{
							// On a transport failure the loading dialog is dismissed.
							LoadingDialogManager.getInstance().dismissDialog();
							showToast("提交实名认证资料失败，原因："+cfr.msg);
						}
					}
				});
	}
	
	/**
	 * 
	* @Title: outCash 
	* @Description: 申请提现
	* @param withdrawAccount 提现账号
	* @param outcashValue 提现的金额
	* @param realName 提现的用户的真实姓名
	 */
	private void outCash(String withdrawAccount,String outcashValue,final String realName) {
		String currLatitude;	//纬度  
		String currLongitude;	//经度  
		
		double[] defaultLocation = new double[2];
		// Index 0 is read as latitude and index 1 as longitude.
		double[] location = ((YaoShiBangApplication)YaoShiBangApplication.getInstance()).getLocation();

		// With no known location, both coordinates are sent as "0.0".
		if(location==null){
			defaultLocation[0] = 0;
			defaultLocation[1] = 0;
			location = defaultLocation;
		}
		
		currLatitude = Double.toString(location[0]);
		currLongitude = Double.toString(location[1]);	
		YSBWebHelper.outCash(withdrawAccount, outcashValue, realName, currLatitude, currLongitude, new IResultListener() {
			public void onResult(CoreFuncReturn cfr) {
				if (cfr.isOK) {
					System.out.print(cfr.msg);
				
					String jsonData = (String) cfr.tag;
					DBModel_httprequest model = new DBModel_httprequest();
					model.setModelByJson(jsonData);
					// Hidden before branching, so both result codes clear the loading view.
					hideLoadingView();
					if(model.code.equals("40001")){
						// A successful response carries a map in data whose "transactionnumber"
						// entry is handed to the next screen.
						Map<String, String> map = (Map<String, String>) model.data;
						String transactionnumber = map.get("transactionnumber").toString();
						// Finishing before starting ApplyWithdrawOk removes this form from the
						// back stack, so Back does not return to it.
						finish();
						Intent intent = new Intent(PersonRealNameCertification.this,ApplyWithdrawOk.class);
						intent.putExtra("transactionnumber",transactionnumber);
						startActivity(intent);
					}else{		
						Toast.makeText(PersonRealNameCertification.this, "申请提现失败，原因是:"+model.message, Toast.LENGTH_LONG).show();
					}
				}else{
					hideLoadingView();
					Toast.makeText(PersonRealNameCertification.this, "申请提现失败，原因是："+cfr.msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	
	}
	
	/***
	 * @MethodName : getOutputMediaFile
	 * @Description : 创建图片目录，返回以时间命名的图片文件
	 * @return
	 */
	private File getOutputMediaFile(){
		// Builds a path under the public Pictures directory in a folder named AppConfig.AppName,
		// creating the folder if needed. It returns null if the folder cannot be made.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_PICTURES), AppConfig.AppName);
		
		
	    if (!mediaStorageDir.exists()) {
	        if (!mediaStorageDir.mkdirs()) {
	            Log.d("MyCameraApp", "failed to create directory");
	            return null;
	        }
	    }
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    // Only the path is built and no file is created. Two calls within the same second produce
	    // the same IMG_yyyyMMdd_HHmmss.jpg name.
	    File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
	    return mediaFile;
	}
	
	
	
	/**
	 * Inflates the exit_dialog layout into an AlertDialog and sets a fixed title plus the given
	 * text. Confirming submits the verification, and cancelling only dismisses.
	 */
	private void showMyDialog(String leftButton,String rightButton,String etText){
		LinearLayout linearLayout;
		TextView tvTitle,tvText;
		Button left,right;
		View mView=LayoutInflater.from(this).inflate(R.layout.exit_dialog,null);
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setView(mView);
		final AlertDialog myDialog=builder.create();;
		linearLayout=(LinearLayout)mView.findViewById(R.id.ll_wrapper);
		tvTitle=(TextView)mView.findViewById(R.id.tv_orderdetail_success_text);
		tvText=(TextView)mView.findViewById(R.id.joinstore_dialog_tv_shop_name);
		right=(Button)mView.findViewById(R.id.btn_sure);
		left=(Button)mView.findViewById(R.id.btn_cancel);
		
		//添加确认按钮
		right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//快速点击判断
				if(FastClickDetectUtil.isFastClick()){
					return;
				}
				myDialog.dismiss();
				commitRealName();
			}
		});
		//添加取消按钮
		left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {//取消按钮
				myDialog.dismiss();
			}
		});
		
		tvTitle.setText("温馨提示");
		tvText.setText(etText);
		myDialog.show();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	   // On every touch down, the focused view loses focus and the keyboard is hidden. The event
	   // is then still passed on, so the tap reaches its target view.
	   if (ev.getAction() == MotionEvent.ACTION_DOWN){
	       View v = getCurrentFocus();
	       if (v != null && getCurrentFocus().getWindowToken() != null) {
	       	v.clearFocus();
	       	manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
	                   InputMethodManager.HIDE_NOT_ALWAYS);
	       }
	   }  
	   return super.dispatchTouchEvent(ev);
	}
}
