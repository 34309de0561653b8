/*
 * Handles each barcode decoded by the capture screen. The scanned code and the application's
 * stored location go to a validation request, and the reply is sorted by its item status. Status
 * "0" items are added to a pending upload list shown in an upload dialog, and items whose drugcode
 * is already in that list are rejected. Other statuses go to a result dialog or post a handler
 * message. Submitting from the upload dialog posts the whole list; on success it opens the submit
 * result screen and clears the list. The dialog fragments, resultList and currentCode are shared
 * state, and the fragments are created in onCreate before any scan callback can use them.
 */
package pelrino.cn.yaomaimai.scan;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.google.zxing.Result;
import com.tencent.bugly.crashreport.CrashReport;
import com.eltetor.TITApplication;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.scanner.activitys.CaptureDefaultImpActivity;
import pelrino.cn.yaomaimai.scan.model.DrugScanResult;
import pelrino.cn.yaomaimai.scan.model.DrugScanSubmitResult;
import pelrino.cn.yaomaimai.scan.network.ScancodeWebHelper;
import pelrino.cn.yaomaimai.scan.widgets.ScanResultDialogFragment;
import pelrino.cn.yaomaimai.scan.widgets.ScanUploadDialogFragment;

@SuppressWarnings("deprecation")
@Instrumented
public class ActivityScanCodeV3 extends CaptureDefaultImpActivity {

	/**
	 * A compile-time constant String, so it can be a case label in the status switch of
	 * requestCodeResponse.
	 */
	public static final String VERIFICATIONCODE_ERROR = "6";//////验证码错误

	/**
	 * Message "what" codes read by LeakLessHandler; results with status "6" or "3" post
	 * SHOW_WEB_DIALOG.
	 */
	public static final int SHOW_WEB_DIALOG = 0x03;
	public static final int SHOW_GPS_DIALOG = 0x04;
	public static final int INVISIBLE_WEB_DIALOG = 0x05;

	/**
	 * Created once in initViews and reused for every scan; its adapter rows are appended together
	 * with resultList so both show the same pending items.
	 */
	public ScanUploadDialogFragment scanUploadDialogFragment;//上传窗口Fragment
	public ScanResultDialogFragment scanresultDialogFragment ;//结果窗口
	public YSBNavigationBar navigationBar;

	public WebView mWebview;
	public Dialog verifyDialog;

	public final int ACTION_UNDER_CARRIAGE = 2;
	public final int ACTION_JOIN_STORE = 1;
	public final int DEFAULT = 0;
	public final int status = DEFAULT;////设置默认状态
	/**
	 * The last code passed to getScanResult; WebHtml.show resubmits it together with the
	 * verification text.
	 */
	public String currentCode = "";//当前url

	public int test=0;
	/**
	 * Pending status "0" items, unique by drugcode; submitScanCode sends it and it is cleared only
	 * after a "40001" reply.
	 */
	public ArrayList<DrugScanResult> resultList = new ArrayList<DrugScanResult>();//添加扫码信息列表
		
		/**
		 * Called for each decoded barcode; empty text shows a toast and returns before any request
		 * is made or the preview is restarted.
		 */
		@Override
	//针对自定义扫码结果的处理方法，在抽象方法的基础上拆分
	public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
		inactivityTimer.onActivity();

		lastResult = result;	//扫出来的二维码
		beepManager.playBeepSoundAndVibrate();		//播放二维码扫出来的声音，
		String codeUrl = result.getText();	//获取二维码的链接

		if (TextUtils.isEmpty(codeUrl)) {////直接返回，不进行处理
			Toast.makeText(ActivityScanCodeV3.this, "Scan failed!", Toast.LENGTH_SHORT).show();
			return;
		}

		// The request is asynchronous; its outcome is handled in the listener built in
		// requestCodeResponse.
		getScanResult(codeUrl);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);		
		SharedPreferences.Editor editor = prefs.edit();
		// The bulk flag is written true just before it is read, so whenever a barcode bitmap is
		// supplied the preview restarts after 1000 ms and the next code can be scanned on the same
		// screen.
		editor.putBoolean("preferences_bulk_mode", true);
		editor.commit();

		if (barcode != null) {
			if (prefs.getBoolean("preferences_bulk_mode", false)) 
			{	//添加一个参数，控制每隔多久扫一次码
				restartPreviewAfterDelay(1000);
			}
		}
		
	}

	/**
	 * 作用：获取扫码结果
	 * @param currentCode 
	 */
	private void getScanResult(String currentCode) {
		
		// The loading dialog is dismissed by every callback branch of the validation listener.
		LoadingDialogManager.mInstance.showLoadingDialog(this);

		getScanInfolTask(currentCode, null);
		// Stored so that a later verification-code retry resubmits this same code.
		this.currentCode = currentCode;
	}
	
	/***
	 * 作用：获取结果
	 * @param currentCode
	 */
	private void getUnderCarriageResult(String currentCode){
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		getScanInfolTask(currentCode, null);
	}

	/**
	 * 作用：初始化扫码结果窗口
	 */
	private void initViews() {
		setActionBar();
		if(scanresultDialogFragment==null){
				scanresultDialogFragment = new ScanResultDialogFragment();	
		}		
		
		if (scanUploadDialogFragment == null) {
			scanUploadDialogFragment = new ScanUploadDialogFragment();
		}
		setListeners();
	}

	@Override
	public void onCreate(Bundle arg0) {
		c tracker = e.a;
		tracker.a(ActivityScanCodeV3.class.getName());
		super.onCreate(arg0);
		initViews();		
		c trackera = e.a;
		trackera.b(ActivityScanCodeV3.class.getName());
	}	

	@Override
	public void onStart() {
		c tracker = e.a;
		tracker.c(ActivityScanCodeV3.class.getName());
		super.onStart();
		c trackera = e.a;
		trackera.d(ActivityScanCodeV3.class.getName());
	}

	@Override
	public void onResume() {
		c tracker = e.a;
		tracker.e(ActivityScanCodeV3.class.getName());
		super.onResume();
		c trackera = e.a;
		trackera.f(ActivityScanCodeV3.class.getName());
	}

	@Override
	public void onPause() {
		c tracker = e.a;
		tracker.g(ActivityScanCodeV3.class.getName());
		super.onPause();
		c trackera = e.a;
		trackera.h(ActivityScanCodeV3.class.getName());
	}

	@Override
	public void onRestart() {
		c tracker = e.a;
		tracker.i(ActivityScanCodeV3.class.getName());
		super.onRestart();
	}

	/**
	 * Created during construction with this activity; the target is held only through a weak
	 * reference, so queued messages do not keep a finished activity reachable.
	 */
	public final Handler UIHandle = new LeakLessHandler(this);

	/**
	 * Static, so it holds no implicit reference to the outer activity.
	 */
	static class LeakLessHandler extends Handler {
        public final WeakReference<ActivityScanCodeV3> mTarget;

        public LeakLessHandler(ActivityScanCodeV3 activityScanCodeV2) {
            mTarget = new WeakReference<ActivityScanCodeV3>(activityScanCodeV2);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
            case SHOW_GPS_DIALOG:
            	// Opens the non-cancelable location settings prompt.
            	mTarget.get().openGPSDialog();
            	break;            	
            case SHOW_WEB_DIALOG:
            	break;
            case INVISIBLE_WEB_DIALOG:
            {
            	// Dismissal is wrapped because verifyDialog may be null or no longer attached; any
            	// exception is printed and ignored.
            	try {
            		mTarget.get().verifyDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            }
            	break;
            }
        }
    }
	/**
	 * UIHandle is final and assigned at construction, so the message comes from the handler's pool
	 * through obtainMessage.
	 */
	private void sendMSG(int flag,Object obj) {
		Message msg = null;
		if (UIHandle != null) {
			msg = UIHandle.obtainMessage(flag, obj);
		} else {
			msg = new Message();
			msg.what = flag;
			msg.obj = obj;
		}
		UIHandle.sendMessage(msg);
	}
	

	/**
	 * 作用：获取扫码信息，能同时处理当前为下架还是为入库状态
	 */
	public void getScanInfolTask(String codeUrl,String code) 
	{
		GPSGetPosition(codeUrl,code);
	}

	/**
	 * 作用：GPS定位
	 */
	private void GPSGetPosition(String codeUrl,String code) {
		
		// The location is read as a double array from the application instance, which must be a
		// YaoShiBangApplication for the cast to succeed.
		requestCodeResponse(codeUrl,code, ((YaoShiBangApplication)TITApplication.mInstance).getLocation());
			
	}
	
	@Override
	public void finish() {
		super.finish();
		c tracker = e.a;
		tracker.j(ActivityScanCodeV3.class.getName());
	}

	@Override
	public void onStop() {		
		super.onStop();
		c tracker = e.a;
	}

	private class WebHtml {  
		@JavascriptInterface  
		public void show(String html) {  
			if(!html.contains("请输入验证码"))
			{
				verifyDialog.dismiss();				
				getScanInfolTask(currentCode, html);
			}
		}  
	}
	
	/**
	 * Clears the adapter rows and resultList together so the dialog and the submitted list stay in
	 * step; it is called only after a successful submit.
	 */
	private void clearScanUploadData(){
		if(scanUploadDialogFragment.adapter!=null && scanUploadDialogFragment.adapter.data!=null)
			scanUploadDialogFragment.adapter.data.clear();
		if(resultList!=null)
			resultList.clear(); 
	}

	private void openGPSDialog() {
		// Returning true on the first back press (repeat count 0) consumes it. With
		// setCancelable(false), the user has to pick one of the two buttons.
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		};

		// The positive button finishes the scan screen, and the negative button opens the system
		// location source settings.
		new AlertDialog.Builder(ActivityScanCodeV3.this).setTitle("温馨提示").setMessage("请在设置中打开精准定位服务").setPositiveButton("离开扫码", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		}).setNegativeButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 跳转GPS设置界面
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		}).setOnKeyListener(keylistener).setCancelable(false).show();
	}

	/**
	 * 自定义标题栏
	 */
	private void setActionBar() {
		// Left button closes this screen; right text opens ActivityScanHistory.
		navigationBar = new YSBNavigationBar(getApplicationContext());
		navigationBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, ActivityScanCodeV3.class);
				finish();
				g.a.b(v, ActivityScanCodeV3.class);
			}
		});
		navigationBar.setTitle("扫码有奖");
		navigationBar.changeStyle(2);
		navigationBar.enableRightTextView("扫码历史", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, ActivityScanCodeV3.class);
				Intent mIntent = new Intent(ActivityScanCodeV3.this, ActivityScanHistory.class);

				startActivity(mIntent);
				g.a.b(v, ActivityScanCodeV3.class);
			}
		});

		navigationBar.setRightTextSize(16);
		ActionBar actionbar = getActionBar();
		// The custom display flag must be on for setCustomView to show the navigation bar in place
		// of the default title.
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layoutParamsName = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		actionbar.setCustomView(navigationBar, layoutParamsName);
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#fd5c02")));
		actionbar.setDisplayShowTitleEnabled(false);

	}

	private void setListeners() {
		// Submitting shows the loading dialog here and again inside submitScanCode before the
		// upload starts.
		scanUploadDialogFragment.setOnSubmitScancodeListener(new ScanUploadDialogFragment.OnSubmitScancodeListener() {
			
			@Override
			public void onSubmit() {
				LoadingDialogManager.mInstance.showLoadingDialog(ActivityScanCodeV3.this);
				submitScanCode();

			}
		});
	}

	/**
	 * 作用：提交扫码上传列表
	 */
	private void submitScanCode() {
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		// Sends the whole resultList; the reply's tag is parsed as JSON into a NetResultModel.
		ScancodeWebHelper.drugPutaway2(resultList,new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn coreFuncReturn){
				if(coreFuncReturn.isOK){
					try {
					NetResultModel result = new NetResultModel();
						
						
							result.setModelByJson(coreFuncReturn.tag+"");
							// Only "40001" counts as success. The reply data map becomes a
							// DrugScanSubmitResult passed to ActivitySubmitCodeResult, then the
							// dialog closes and the list is cleared. Any other code shows the
							// message and keeps the list, so the same items can be submitted
							// again.
							if(result.code.equals("40001")){//上传扫码成功
								LoadingDialogManager.mInstance.dismissDialog();
								
								DrugScanSubmitResult submitResult = new DrugScanSubmitResult();
								submitResult.setModelByMap((Map) result.data);
								// 跳转到详情页面
								Intent mIntent = new Intent(ActivityScanCodeV3.this, ActivitySubmitCodeResult.class);
								mIntent.putExtra("DrugScanSubmitResult",submitResult);
								startActivity(mIntent);
								
								scanUploadDialogFragment.dismiss();
								clearScanUploadData();///每次成功上传后都清空上传列表
							}else {
								Toast.makeText(ActivityScanCodeV3.this, result.message, Toast.LENGTH_SHORT).show();
								LoadingDialogManager.mInstance.dismissDialog();
								scanUploadDialogFragment.dismiss();
							}
					} catch (Exception e) {
						// A parse failure is reported through CrashReport; the upload dialog stays
						// open and the list is kept.
						Toast.makeText(ActivityScanCodeV3.this, "扫码提交，返回结果转换异常", Toast.LENGTH_SHORT).show();
						CrashReport.postCatchedException(new YSBException("扫码提交，返回结果转换异常", e));
						e.printStackTrace();
						LoadingDialogManager.mInstance.dismissDialog();
					}
				}else {
					// Request failure: the message is shown and the dialog closes, but resultList
					// is not cleared.
					Toast.makeText(ActivityScanCodeV3.this, coreFuncReturn.msg, Toast.LENGTH_SHORT).show();
					LoadingDialogManager.mInstance.dismissDialog();
					scanUploadDialogFragment.dismiss();
				}
			}
		});
	}
	/**
	 * 请求扫码提示信息，并规整返回结果，加入到上传列表中
	 * @param currentCodeUrl 扫出的码
	 * @param code 验证码
	 * @param gpsInfo 定位信息
	 */
	private void requestCodeResponse(String currentCodeUrl,String code,double[] gpsInfo) {
		// onError only dismisses the loading dialog and shows nothing to the user.
		ScancodeWebHelper.getScanDrugCodeValidate(currentCodeUrl,code,gpsInfo,new IModelResultListener<DrugScanResult>() {
			@Override
			public void onError(String msg) {
				LoadingDialogManager.mInstance.dismissDialog();
			}
			@Override
			public void onFail(String code, String msg, String extra) {
				if(!TextUtils.isEmpty(msg))
					Toast.makeText(ActivityScanCodeV3.this, msg, Toast.LENGTH_SHORT).show();
				LoadingDialogManager.mInstance.dismissDialog();
			}
			@Override
			public void onSuccess(String code, DrugScanResult item, List<DrugScanResult> itemList, String message,
					String extra) {
				LoadingDialogManager.mInstance.dismissDialog();
					
					// Linear drugcode comparison. For example, scanning box A, then B, then A
					// again matches index 0 on the third scan and returns before the status switch
					// runs. Only status "0" items ever enter the list, so only those can be
					// repeats.
					if(resultList!=null)//不管新建立还是老建立，都做这个判断
					{
						for (int i = 0; i < resultList.size(); i++) 
						{
							if(item!=null && item.drugcode.equals(resultList.get(i).drugcode))
							{
								Toast.makeText(ActivityScanCodeV3.this, "您已扫过这盒药", Toast.LENGTH_SHORT).show();
								return;
							}
						}						
					}
					if(item!=null){
						
						switch(item.status){
						// If the upload fragment is already attached under its tag, the item is
						// appended to its adapter and the dialog is reshown. Otherwise the first
						// item goes in the "a" argument and the fragment is shown.
						case "0"://加入上传列表
							resultList.add(item);
							if (getFragmentManager().findFragmentByTag(ScanUploadDialogFragment.TAg) != null) {
								scanUploadDialogFragment.adapter.addData(item);
								Dialog dialog = scanUploadDialogFragment.getDialog();
								if(!dialog.isShowing())
									dialog.show();
							}else {
								Bundle bundle = new Bundle();
								bundle.putSerializable("a", item);
								scanUploadDialogFragment.setArguments(bundle);
								scanUploadDialogFragment.show(getFragmentManager(), ScanUploadDialogFragment.TAg);
							}
							break;
						// Statuses "6" and "3" post SHOW_WEB_DIALOG with the status string as the
						// message object.
						case VERIFICATIONCODE_ERROR:
							sendMSG(SHOW_WEB_DIALOG, VERIFICATIONCODE_ERROR);
							break;
						case "3":
							sendMSG(SHOW_WEB_DIALOG, "3");
							break;
						// Every other status goes to the result dialog. An attached fragment just
						// has its panel updated, and the isAdded check stops a second show of the
						// same fragment.
						default:
							if (getFragmentManager().findFragmentByTag(ScanResultDialogFragment.FRAG_TAG) != null) {
								scanresultDialogFragment.setInfoPanel(item);
							}else {
								Bundle bundle = new Bundle();
								bundle.putSerializable("a", item);
								scanresultDialogFragment.setArguments(bundle);
								if(!scanresultDialogFragment.isAdded())
									scanresultDialogFragment.show(getFragmentManager(), ScanResultDialogFragment.FRAG_TAG);
							}
							break;
						}
					}
			}
			@Override
			public boolean onGetResultModel(NetResultModel netResultModel) 
			{	
				return true;
			}
		});
		
	}
}
