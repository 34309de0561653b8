/*
 * Camera barcode scan screen built on a shared capture base class.
 * setContentViewWithViewFinderInited inflates the layout and wires the views, and onCreate reads
 * the search parameter model from the Intent. fixPreviewUI sizes the viewfinder background to the
 * camera framing rectangle and starts a laser image sweeping up and down inside it. When a decode
 * reaches handleDecode, a QR code is dispatched to a drug store page and the screen closes. Any
 * other barcode format goes to onResultAction, which by default opens the search result screen
 * with the text as search key and which subclasses override to change that outcome. The
 * "preferences_bulk_mode" preference is set true on every resume and false on every decode.
 */
package pelrino.cn.yaocaigou.component.search.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.scanner.ScanDispachManager;
import pelrino.cn.scanner.activitys.BaseCaptureActivity;
import pelrino.cn.yaocaigou.activity.YaoCaiGouClassifyAndSearchActivity;
import pelrino.cn.yaocaigou.component.search.model.YCGSearchParamModel;

public class YCGScanForSearchActivityV3 extends BaseCaptureActivity {
	/**
	 * Extra key used by every screen in this search flow to pass the YCGSearchParamModel.
	 */
	public static final String INTENT_KEY_param_model = "param_model";
	/**
	 * Parameters from the launching Intent; onResultAction writes searchkey into it and forwards
	 * it.
	 */
	private YCGSearchParamModel searchParamModel;
	private ImageView viewfinder_laser;
	/** 动画时长 */
	protected static final int ANIMATION_DURATION = 3500;
	private ImageView viewfinder_bg;
	private TextView flashlight_btn;
	protected YSBNavigationBar navigationBar;
	protected TranslateAnimation laserDownAnimation;
	protected TranslateAnimation laserUpAnimation;
	public RelativeLayout rl_navigationbarcontainer;
	public RelativeLayout rl_promptpanel;
	private TextView scanLabel;

	/**
	 * Left empty, so nothing is drawn here; the frame is shown through viewfinder_bg and the
	 * animated laser image.
	 */
	@Override
	public void drawViewfinder() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any activity started from here that reports RESULT_OK also closes the scanner.
		if(resultCode == RESULT_OK) {
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// Bulk mode is switched on at each resume, and preview scanning restarts after 1000 ms.
		editor.putBoolean("preferences_bulk_mode", true);
		editor.commit();
		restartPreviewAfterDelay(1000);
	}

	private void getIntentData() {
		// 初始化搜索参数Model
		Intent intent = getIntent();
		if(intent != null) {
			try {
				// A missing extra gives an empty model, so onResultAction still has an object to
				// set searchkey on; an exception from the cast is only logged.
				searchParamModel = (YCGSearchParamModel) intent.getSerializableExtra(INTENT_KEY_param_model);
				if(searchParamModel == null) {
					searchParamModel = new YCGSearchParamModel();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage().toLowerCase());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parameter model is read only after the base onCreate has run.
		getIntentData();
	}

	@Override
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	private boolean hasSurface;

	@Override
	public void fixPreviewUI(SurfaceHolder holder) {
		// With no surface holder, the background is laid out from the screen size alone: a square
		// of side width times screenradioofwidth, centred horizontally.
		if (holder == null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);
			int cameraSurfaceViewWidth = (int) (outSize.x * CameraManager.screenradioofwidth);
			int left = (outSize.x - cameraSurfaceViewWidth) / 2;
			// Integer math scales the top offset to screen width, e.g. 400 * 1080 / 1129 = 382 on
			// a 1080-pixel-wide screen.
			int top = 400 * outSize.x / 1129;
			Rect rect = new Rect(left, top, left + cameraSurfaceViewWidth, top + cameraSurfaceViewWidth);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewfinder_bg.getLayoutParams();
			layoutParams.width = rect.right - rect.left;
			layoutParams.height = rect.bottom - rect.top;
			layoutParams.setMargins(rect.left, rect.top, 0, 0);
			viewfinder_bg.setLayoutParams(layoutParams);
			return;
		}
		Rect frame = cameraManager.getFramingRect(CameraManager.widthVsheight, CameraManager.screenradioofwidth);
		if (frame == null) {
			// 摄像头尚未初始化时先初始化一次，再重新取取景框
			if (!hasSurface) {
				hasSurface = true;
				initCamera(holder);
			}
			frame = cameraManager.getFramingRect(CameraManager.widthVsheight, CameraManager.screenradioofwidth);
		}
		if (frame != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewfinder_bg.getLayoutParams();
			layoutParams.width = frame.right - frame.left;
			layoutParams.height = frame.bottom - frame.top;
			layoutParams.setMargins(frame.left, frame.top, 0, 0);
			viewfinder_bg.setLayoutParams(layoutParams);

			// The laser travels the full viewfinder height, so it sweeps from the top of the frame
			// to its bottom.
			laserHeight = layoutParams.height;
			initAnimationAndStart(laserHeight);
		}
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	
	private int laserHeight;
	private void initAnimationAndStart(int laserHeight) {
		// Both animations move only along Y, down from 0 to laserHeight and back up; each end
		// listener starts the other, so they loop in 3500 ms legs until cancelled.
		laserDownAnimation = new TranslateAnimation(0, 0, 0, laserHeight);
		laserUpAnimation = new TranslateAnimation(0, 0, laserHeight, 0);

		laserDownAnimation.setDuration(ANIMATION_DURATION);
		laserDownAnimation.setStartOffset(0);
		laserDownAnimation.setFillAfter(true);// 表示动画结束后的状态保持结束时的状态，而不是回到原始状态
		laserDownAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				laserUpAnimation();
			}
		});

		laserUpAnimation.setDuration(ANIMATION_DURATION);
		laserUpAnimation.setStartOffset(0);
		laserUpAnimation.setFillAfter(true);// 表示动画结束后的状态保持结束时的状态，而不是回到原始状态
		laserUpAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				laserDownAnimation();
			}
		});
		laserDownAnimation();
	}

	private Result lastResult;

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		super.handleDecode(rawResult, barcode, scaleFactor);
		lastResult = rawResult;
		// A non-null bitmap marks a live camera decode, and only that case beeps and vibrates.
		boolean fromLiveScan = barcode != null;
		if (fromLiveScan) {
			beepManager.playBeepSoundAndVibrate();
		}

		// Bulk mode is turned off on each decode; onResume turns it back on.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("preferences_bulk_mode", false);
		editor.commit();
		if (fromLiveScan) {
			// 延迟1秒重新开始扫描
			boolean bulkMode = prefs.getBoolean("preferences_bulk_mode", false);
			if (bulkMode) {
				restartPreviewAfterDelay(1000);
			}
		}
		// A QR code's text goes to ScanDispachManager.enterDrugStore and the scanner closes
		// without calling onResultAction.
		if (lastResult.getBarcodeFormat().equals(BarcodeFormat.QR_CODE)) {// 二维码
			ScanDispachManager.enterDrugStore(this, rawResult.getText());
			finish();
		} else {// 这里扫出的是条形码，直接搜索关键字
			// For other formats, any open result screen is closed before onResultAction runs, so
			// the default action opens a fresh one.
			YaoShiBangApplication.getInstance().FinishActivity(YaoCaiGouClassifyAndSearchActivity.class);
			onResultAction(rawResult.getText());
		}
	}

	void laserDownAnimation() {
		// The null check covers the field being cleared in onDestroy.
		if (null != viewfinder_laser) {
			viewfinder_laser.startAnimation(laserDownAnimation);
		}
	}

	void laserUpAnimation() {
		if (null != viewfinder_laser) {
			viewfinder_laser.startAnimation(laserUpAnimation);
		}
	}

	private void setViews() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinder_bg = (ImageView) findViewById(R.id.viewfinder_bg);
		viewfinder_laser = (ImageView) findViewById(R.id.viewfinder_laser);
		rl_navigationbarcontainer = (RelativeLayout) findViewById(R.id.rl_navigationbarcontainer);
		rl_promptpanel = (RelativeLayout) findViewById(R.id.rl_promptpanel);
		scanLabel = (TextView) findViewById(R.id.scanLabel);
		flashlight_btn = (TextView) findViewById(R.id.flashlight_btn);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewfinder_laser.getLayoutParams();
		// The laser width is 709/1129 of screen width, e.g. 709 * 1080 / 1129 = 678 pixels on a
		// 1080-pixel-wide screen.
		layoutParams.width = 709 * dm.widthPixels / 1129;
		viewfinder_laser.setLayoutParams(layoutParams);
		
		// The navigation bar is built in code and added to rl_navigationbarcontainer at full
		// width; its left button closes the screen.
		navigationBar = new YSBNavigationBar(getApplicationContext());
		navigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navigationBar.setTitle("扫条形码搜索产品");
		navigationBar.changeStyle(2);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rl_navigationbarcontainer.getLayoutParams();
		layoutParams2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		rl_navigationbarcontainer.addView(navigationBar, layoutParams2);
		
		
		flashlight_btn.setOnClickListener(new View.OnClickListener() {
			// flag tracks the torch state for this listener; it only flips when cameraManager is
			// non-null, so a tap before the camera exists changes nothing.
			boolean flag = false;

			@Override
			public void onClick(View v) {
				if (!flag) {
					if (cameraManager != null) {
						cameraManager.setTorch(true);
						flag = true;
						flashlight_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_on, 0, 0);
						flashlight_btn.setText("点击关闭闪光灯");
					}
				} else {
					if (cameraManager != null) {
						cameraManager.setTorch(false);
						flag = false;
						flashlight_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_off, 0, 0);
						flashlight_btn.setText("点击开启闪光灯");
					}
				}
			}
		});
	}

	@Override
	public void setContentViewWithViewFinderInited() {
		// setViews must follow setContentView, because it looks up views in this layout.
		setContentView(R.layout.activity_barcode_search_scanner_v3);
		setViews();
	}

	@Override
	protected void onDestroy() {
		// Both legs are cancelled so their end listeners stop restarting each other.
		super.onDestroy();
		if (laserDownAnimation != null) {
			laserDownAnimation.cancel();
		}
		if (laserUpAnimation != null) {
			laserUpAnimation.cancel();
		}
		if (viewfinder_laser != null) {
			viewfinder_laser = null;
		}
	}

	protected void onResultAction(String result) {
		// Default action: the text becomes the search key, the result screen opens with the model,
		// and the scanner finishes.
		searchParamModel.searchkey = result;
		Intent intent = new Intent(this, YaoCaiGouClassifyAndSearchActivity.class);
		intent.putExtra(INTENT_KEY_param_model, searchParamModel);
		startActivity(intent);
		finish();
	}
}
