/*
 * Collects a real name, an ID number and two ID card photos, submits them for real-name
 * verification and, when the server answers with the success code, goes straight on to a
 * withdrawal request for the account, amount and name passed in the launching Intent. Each photo
 * is picked through TakePhotoPopupWindow, compressed to Base64 and uploaded, and the returned URL
 * is kept in the tapped ImageView's tag, which checkMessage and commitRealName later read.
 * onCreate reads the extras, then init binds views and builds the popup, then set wires the
 * listeners that use them. A successful withdrawal opens ApplyWithdrawOk with the transaction
 * number and closes this screen.
 */
package pelrino.cn.personcenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.mywealth.mymoney.activity.ApplyWithdrawOk;
import pelrino.cn.personcenter.network.PersonWebHelper;

/**
 * 实名认证界面
 */
public class PersonRealNameCertificationActivity extends BaseActivity
{
	private YSBNavigationBar ysbNavigationBar;
	private EditText etRealName;
	private EditText etIdentifyNumber;
	private ImageView iv_idCardPositive;
	private ImageView iv_idCardBack;
	private Button btnApplyWithdraw;
	private TextView tvTip;
	/**
	 * withdrawAccount, outcashValue and realName are filled from Intent extras in onCreate and
	 * handed unchanged to outCash, so the name sent with the withdrawal is this extra, not
	 * whatever is typed into etRealName.
	 */
	String withdrawAccount;
	String outcashValue;
	String phoneNumber;
	String realName;
	private Intent mIntent;
	/**
	 * Set in onCreate before any touch can arrive; dispatchTouchEvent uses it to hide the
	 * keyboard.
	 */
	InputMethodManager manager;
	TakePhotoPopupWindow photoPopupWindow;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// On every touch-down the focused view loses focus and the keyboard is hidden, but the
		// event is still passed to super, so the tap itself is not consumed.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View view = super.getCurrentFocus();
			if (view != null && super.getCurrentFocus().getWindowToken() != null)
			{
				view.clearFocus();
				manager.hideSoftInputFromWindow(super.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	//验证输入信息
	private void checkMessage()
	{
		String strRealName = etRealName.getText().toString();
		String strIdentifyNumber =  etIdentifyNumber.getText().toString();	
		//检测是否为合法的姓名（2-4个汉字）
		if(strRealName == null ||"".equals(strRealName) || !RegexUtils.isChineseName(strRealName))
		{
			Toast.makeText(PersonRealNameCertificationActivity.this, "请输入真实姓名(2到4个汉字)", Toast.LENGTH_LONG).show();
			return;
		}
		//检测是否为合法的身份证号码
		if(strIdentifyNumber == null||"".equals(strIdentifyNumber) || !RegexUtils.isIDCardNO(strIdentifyNumber))
		{
			Toast.makeText(PersonRealNameCertificationActivity.this, "请输入正确的身份证号", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The tag holds the URL stored by the upload's onSuccess, so it stays null until an upload
		// succeeds; a photo that is shown but whose upload failed still fails this check, unless
		// an earlier upload for the same view succeeded.
		if(null == iv_idCardPositive.getTag() || "".equals(iv_idCardPositive.getTag().toString()))
		{
			Toast.makeText(PersonRealNameCertificationActivity.this, "请选择身份证正面照", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(null == iv_idCardBack.getTag() || "".equals(iv_idCardBack.getTag().toString()))
		{
			Toast.makeText(PersonRealNameCertificationActivity.this, "请选择身份证背面照", Toast.LENGTH_LONG).show();
			return;
		}

		// The dialog is only reached when all four checks pass; the actual submit happens from its
		// confirm button.
		showMyDialog("取消","确定","请确定您填写的资料真实无误？");
	}
		//显示一个对话框
		private void showMyDialog(String btnTextLeft, String btnTextRight, String contentText)  
		{
			final AlertDialog myDialog;
			View  dialogView = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null);
			AlertDialog.Builder  builder = new AlertDialog.Builder(this); //创建dialog对象
			builder.setView(dialogView);
			myDialog = builder.create();
			
			dialogView. findViewById(R.id.ll_wrapper);
			// The fixed title goes into tv_orderdetail_success_text and the contentText argument
			// into joinstore_dialog_tv_shop_name.
			TextView text = (TextView) dialogView. findViewById(R.id.tv_orderdetail_success_text);
			TextView tv_shop_name = (TextView)dialogView.findViewById(R.id.joinstore_dialog_tv_shop_name);
			Button btn_sure =  (Button) dialogView. findViewById(R.id.btn_sure);
			Button btn_cancel = (Button) dialogView. findViewById(R.id.btn_cancel);
			btn_sure.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// A click that FastClickDetectUtil reports as fast is ignored and leaves the
					// dialog open, so one confirmation cannot trigger two submissions.
					if (!FastClickDetectUtil.isFastClick())
					{
						myDialog.dismiss();
						commitRealName();
					}
					
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					myDialog.dismiss();
				}
			});
			text.setText("温馨提示");
			tv_shop_name.setText(contentText);
			myDialog.show();
		}
	//提交资料
	private void commitRealName()
	{
		// The loading dialog is closed on each failure path below; on success it stays open and
		// outCash hides the loading view once its own request answers.
		LoadingDialogManager.getInstance().showLoadingDialog(this);
		// Both photo tags are read with toString here, which relies on checkMessage having already
		// confirmed they are set.
		PersonWebHelper.verifyRealName(iv_idCardPositive.getTag().toString(), iv_idCardBack.getTag().toString(), 
										etIdentifyNumber.getText().toString(), etRealName.getText().toString(), 
				new IResultListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(CoreFuncReturn cfr)
			{
				if(cfr.isOK)
				{
					DBModel_httprequest<Map<String, Object>> httpRequest = new DBModel_httprequest<Map<String,Object>>();
					// Appending "" turns a null tag into the text "null" instead of throwing
					// before parsing.
					httpRequest.setModelByJson(cfr.tag +"");
					// Only code "40001" moves on to the withdrawal; any other code shows the
					// server message and stops.
					if(httpRequest.code.equals("40001"))
					{
						outCash(withdrawAccount, outcashValue, realName);
					}
					else
					{
						LoadingDialogManager.getInstance().dismissDialog();
						showToast("提交实名认证资料失败，原因：" + httpRequest.message);
						
					}
				}
				else
				{
					LoadingDialogManager.getInstance().dismissDialog();
					showToast("提交实名认证资料失败，原因：" + cfr.msg);
				}
			}
		});
	}	
	
	
	private void init() 
	{
		// Sizes scale from a 1129-unit reference width; for a 1080 px screen the button is
		// 1080*750/1129 = 717 px wide and 1080*130/1129 = 124 px high, the multiplication coming
		// first so integer division does not lose the whole value.
		int width = AppConfig.getScreenWidth();
		
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.personal_center_real_name_nav);
		etRealName = (EditText)findViewById(R.id.et_realname);
		etIdentifyNumber = (EditText)findViewById(R.id.et_identify_number);
		iv_idCardPositive = (ImageView)findViewById(R.id.yaokuaile_certification_step_1_iv_id_card_positive);
		iv_idCardBack = (ImageView)findViewById(R.id.yaokuaile_certification_step_1_iv_id_card_back);
		btnApplyWithdraw = (Button)findViewById(R.id.btn_apply_withdraw);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnApplyWithdraw.getLayoutParams();
		
		params.width = width * 750/1129;
		params.height = width * 130/1129;
		params.setMargins(0, 0, 0, width * 30/1129);
		
		btnApplyWithdraw.setLayoutParams(params);
		
		// The same params variable is reused for tvTip, which gets the button's width and its own
		// top and bottom margins.
		params = (LinearLayout.LayoutParams) tvTip.getLayoutParams();
		params.width = width * 750/1129;
		params.setMargins(0, width * 50/1129, 0,  width * 20/1129);
		tvTip.setLayoutParams(params);
		photoPopupWindow = new TakePhotoPopupWindow(this);
	}
	/**
	 * Builds a path under the public Pictures directory in an AppName folder, named IMG_ plus a
	 * second-resolution timestamp and .jpg; it returns null only when the folder cannot be created
	 * and does not create the file itself.
	 */
	private File getOutputMediaFile()  
	{
		File mediaStorageDir = new File(  
                Environment  
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  
                AppConfig.AppName);
        // Create the storage directory if it does not exist  
        if (!mediaStorageDir.exists())
        {  
            if (!mediaStorageDir.mkdirs())
            {  
                return null;  
            }  
        }  
        // Create a media file name  
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")  
                .format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator  
                + "IMG_" + timeStamp + ".jpg");
        return mediaFile;  
    }
	//提现
	private void outCash(String withdrawAccount, String outcashValue, String realName)
	{
		//定位
		double[] location = ((YaoShiBangApplication) YaoShiBangApplication
				.getInstance()).getLocation();
		// Without a known location the request is still sent, with coordinates 0 and 0.
		if (location == null)
		{
			location = new double[] { 0, 0 };
		}
		
		YSBWebHelper.outCash(	withdrawAccount, outcashValue,
								realName, Double.toString(location[0]),
								Double.toString(location[1]), new IResultListener()
		{

			@Override
			public void onResult(CoreFuncReturn cfr)
			{
				if (cfr.isOK)
				{
					System.out.print(cfr.msg);
					// The response body is expected in cfr.tag as a String.
					String json = (String) cfr.tag;
					DBModel_httprequest<Map<String, Object>> httpRequest = new DBModel_httprequest<Map<String, Object>>();
					httpRequest.setModelByJson(json);

					// On a completed request the loading view is hidden before the code is
					// checked, so both the success and the failure branch leave no spinner.
					PersonRealNameCertificationActivity.this.hideLoadingView();
					if (httpRequest.code.equals("40001"))
					{
						DBModel_httprequest<Map<String, Object>> dbModel_httprequest = httpRequest;
						// A success response is expected to carry transactionnumber in its data
						// map; it is forwarded to the result screen.
						String transactionnumber = dbModel_httprequest.data.get("transactionnumber").toString();
						// finish is called before starting ApplyWithdrawOk so this screen is
						// dropped from the back stack and pressing back there does not return to
						// the form.
						finish();

						Intent intent = new Intent(
								PersonRealNameCertificationActivity.this,
								ApplyWithdrawOk.class);
						intent.putExtra("transactionnumber",
								transactionnumber);
						startActivity(intent);
					}
					else
					{
						Toast.makeText(PersonRealNameCertificationActivity.this, "申请提现失败，原因是:"
									+ httpRequest.message, Toast.LENGTH_LONG)
								.show();
					}
				}
				else
				{
					LoadingDialogManager.getInstance().dismissDialog();
					Toast.makeText(PersonRealNameCertificationActivity.this, "申请提现失败，原因是：" + cfr.msg,
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the popup can turn camera or gallery results into the onGetPhoto callback
		// set by the last image click.
		photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 设置监听器
	 */
	private void set()
	{
		// Prefills the name field from the realName extra; a null extra leaves it empty.
		etRealName.setText(realName);
		ysbNavigationBar.setTitle("实名认证");
		ysbNavigationBar.setDefaultColorBar();		
		btnApplyWithdraw.setOnClickListener(new View.OnClickListener()
		{
				
			@Override
			public void onClick(View v)
			{
				checkMessage();					
			}
		});
		
		// One listener serves both ID card images; each click installs a fresh result listener
		// that captures the tapped view v, so the photo and its URL go to that image only.
		View.OnClickListener clickeEvent = new View.OnClickListener()
		{
			
			@Override
			public void onClick(final View v)
			{
				photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener()
				{

					@Override
					public void onGetPhoto(Object caller, String path, Bitmap bp)
					{
						((ImageView)v).setImageBitmap(bp);
						// The bitmap is shown before the upload starts, so the preview appears
						// even if the upload later fails.
						String base64Str = ImageUtil.compressAndBase64Bitmap(bp);
						PersonRealNameCertificationActivity.this
								.showLoadingView();
						DrugStoreCertWebHelper					
								.uploadImage(-1, base64Str,
										"IDENTITY_AUTHENTICATION",
										new IModelResultListener<ImageUrls>()
										{
											@Override
											public void onError(String msg)
											{
												PersonRealNameCertificationActivity.this
														.hideLoadingView();
											}

											@Override
											public boolean onGetResultModel(NetResultModel resultModel)
											{
												return true;
											}
											@Override
											public void onFail(String code, String msg,
													String requestData)
											{
												PersonRealNameCertificationActivity.this
														.hideLoadingView();
												PersonRealNameCertificationActivity.this
														.showToast(msg);
											}

											@Override
											public void onSuccess(
													String requestId,
													ImageUrls model,
													List<ImageUrls> requestModel,
													String rawData,
													String requestData)
											{
												// 上传成功后把图片地址存到控件的tag里，提交时使用
												v.setTag(model.dbUrl);
												PersonRealNameCertificationActivity.this
														.hideLoadingView();
											}
										});

					}

					@Override
					public void onCropPhoto(Object caller, String path,
							Bitmap bp)
					{
					}
				});
				// The requested photo size is the tapped image's current pixel size.
				photoPopupWindow.setResultSize(v.getWidth(), v.getHeight());
				photoPopupWindow.show();			
			}
		};
		iv_idCardPositive.setOnClickListener(clickeEvent);
		iv_idCardBack.setOnClickListener(clickeEvent);

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realname_certification_activity);
		manager = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
		mIntent = getIntent();
		withdrawAccount = mIntent.getStringExtra("withdrawAccount");
		outcashValue = mIntent.getStringExtra("outcashValue");
		realName = mIntent.getStringExtra("realName");
		// init must run before set, because set uses the views and the photo popup that init
		// creates.
		init();
		set();
	}
}
