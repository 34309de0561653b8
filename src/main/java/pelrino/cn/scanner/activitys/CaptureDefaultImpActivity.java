/*
 * A barcode-capture screen that inflates its own layout, sizes a square viewfinder image and loops
 * a laser image up and down inside it. fixPreviewUI picks the frame rectangle. With no surface
 * holder it derives the frame from the display width. Otherwise it asks the camera manager for the
 * frame and starts the laser animation from the frame height. The two laser animations start each
 * other from their end listeners, so the loop runs until they are cancelled or the laser view is
 * dropped in onDestroy. A decode only records the result, resets the inactivity timer and beeps;
 * the screen stays open.
 */
package pelrino.cn.scanner.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.k.e;
import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

import pelrino.cn.R;

public class CaptureDefaultImpActivity extends BaseCaptureActivity{
	public TextView statusView;
	public RelativeLayout rl_navigationbarcontainer, rl_promptpanel;


	@Override
	public void handleDecode(Result rawResult, Bitmap barcode,float scaleFactor) {
		// Resetting the inactivity timer first means each successful decode counts as user
		// activity.
		inactivityTimer.onActivity();

		lastResult = rawResult;

		beepManager.playBeepSoundAndVibrate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(getClass().getName());
		super.onCreate(savedInstanceState);
		e.a.b(getClass().getName());
	}


	/**
	 * Builds a ping-pong pair of animations over the given pixel height and starts the downward
	 * one. It must run after the frame height is known, which is why only fixPreviewUI calls it.
	 */
	private  void initAnimationAndStart(int height){
		float startLocation = 0f;
		float endLocation = height;
		// Absolute pixel offsets on the Y axis only: down moves from 0 to height, up moves back
		// from height to 0.
		laserDownAnimation = new TranslateAnimation(0, 0, startLocation, endLocation);
		laserUpAnimation = new TranslateAnimation(0, 0, endLocation, startLocation);

		laserDownAnimation.setDuration(ANIMATION_DURATION);
		laserDownAnimation.setStartOffset(0);
		// Fill-after keeps the laser at the end position until the next animation starts, so it
		// does not snap back between legs.
		laserDownAnimation.setFillAfter(true);
		laserDownAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each leg starting the other from its end callback is what makes the sweep repeat
				// indefinitely.
				laserUpAnimation();
			}
		});


		laserUpAnimation.setDuration(ANIMATION_DURATION);
		laserUpAnimation.setStartOffset(0);
		laserUpAnimation.setFillAfter(true);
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

	@Override
	public void fixPreviewUI(SurfaceHolder surfaceHolder){
		if(surfaceHolder == null){
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			// The frame is a square whose side is a fraction of the screen width, centred
			// horizontally. For example, if the ratio yields 720 on a 1080-pixel-wide screen, then
			// left is (1080 - 720) / 2 = 180.
			int canvasWidth = (int) ((float)width *  CameraManager.screenradioofwidth);
			int left=(width - canvasWidth) / 2;
			// Multiplication happens before integer division. For a width of 1080, 400 * 1080 /
			// 1129 = 382.
			int top = 400 * width / 1129;
			int right = left + canvasWidth;
			int bottom = top + canvasWidth;
			Rect frame = new Rect(left,top,right,bottom);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewfinder_bg.getLayoutParams();
			params.width = frame.right - frame.left;
			params.height = frame.bottom - frame.top;
			params.setMargins(frame.left,frame.top,0,0);
			viewfinder_bg.setLayoutParams(params);
		}else{
			Rect frame = cameraManager.getFramingRect(CameraManager.widthVsheight,CameraManager.screenradioofwidth);
			// The first lookup can return null before the camera is opened. The camera is opened
			// at most once, guarded by hasSurface, and the lookup is retried. If it is still null,
			// neither the layout nor the animation is set up.
			if(frame == null){
				if(!hasSurface){
					hasSurface = true;
					initCamera(surfaceHolder);
				}
				frame = cameraManager.getFramingRect(CameraManager.widthVsheight,CameraManager.screenradioofwidth);
			}
			if(frame != null){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewfinder_bg.getLayoutParams();
				params.width = frame.right - frame.left;
				params.height = frame.bottom - frame.top;
				params.setMargins(frame.left,frame.top,0,0);
				viewfinder_bg.setLayoutParams(params);
				// The laser's travel distance equals the frame height, so the sweep covers the
				// whole viewfinder.
				laserHeight = params.height;
				initAnimationAndStart(laserHeight);
			}
		}
	}

	/**
	 * Both start helpers do nothing once viewfinder_laser is null, so a late end callback after
	 * onDestroy cannot restart the loop.
	 */
	public void laserDownAnimation(){
		if(viewfinder_laser != null)
			viewfinder_laser.startAnimation(laserDownAnimation);
	}

	public void laserUpAnimation(){
		if(viewfinder_laser != null)
			viewfinder_laser.startAnimation(laserUpAnimation);
	}

	public static final int ANIMATION_DURATION = 3500;
	public int laserHeight;
	public TranslateAnimation laserDownAnimation;
	public TranslateAnimation laserUpAnimation;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(laserDownAnimation != null)
			laserDownAnimation.cancel();
		if(laserUpAnimation != null)
			laserUpAnimation.cancel();
		// Clearing the reference turns later laserDownAnimation/laserUpAnimation calls into
		// no-ops.
		if(viewfinder_laser != null){
			viewfinder_laser = null;
		}
	}

	public ImageView viewfinder_bg;
	public ImageView viewfinder_laser;

	@Override
	public void setContentViewWithViewFinderInited() {
		// All the view fields below are read after this point, so fixPreviewUI and the animation
		// helpers depend on this method having run first.
		setContentView(R.layout.capture_oldv2);
		viewfinderView = (ViewfinderView)findViewById(R.id.viewfinder_view);
		viewfinder_bg = (ImageView)findViewById(R.id.viewfinder_bg);
		viewfinder_laser = (ImageView)findViewById(R.id.viewfinder_laser);
		statusView =(TextView)findViewById(R.id.scanLabel);

		rl_navigationbarcontainer = (RelativeLayout)findViewById(R.id.rl_navigationbarcontainer);
		rl_promptpanel = (RelativeLayout)findViewById(R.id.rl_promptpanel);

		// The cast requires the laser image's parent in capture_oldv2 to be a RelativeLayout.
		RelativeLayout.LayoutParams viewfinderLaser = (android.widget.RelativeLayout.LayoutParams) viewfinder_laser.getLayoutParams();
		// The laser width scales with screen width. For example, with widthPixels 1080 it is 709 *
		// 1080 / 1129 = 678 pixels.
		viewfinderLaser.width = 709 * dm.widthPixels / 1129;
		viewfinder_laser.setLayoutParams(viewfinderLaser);
	}
}
