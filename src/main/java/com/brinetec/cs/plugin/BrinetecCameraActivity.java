/*
 * Shows a full-screen camera preview with a capture button and a cancel button, and returns the
 * photo to the calling activity as an encoded string in the result intent. Surface callbacks drive
 * the camera: surfaceCreated opens the first front-facing camera, or the default camera when there
 * is none, and configureCamera applies rotation and focus settings and starts the preview, while
 * surfaceDestroyed releases it. A capture tap focuses, takes a picture, compresses and encodes the
 * JPEG bytes, sets the result and closes the activity. Result code 1 marks a camera failure, 2 a
 * cancel and RESULT_OK a picture.
 */
package com.brinetec.cs.plugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.brinetec.cs.plugin.device.ImageEncoder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 拍照Activity
 *
 */
@SuppressLint("NewApi")
@Instrumented
public class BrinetecCameraActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * Set only when no front camera was found and the default camera was opened instead;
	 * configureCamera then uses picture rotation 90 instead of 270.
	 */
	public boolean useDefaultCamera = false;// 是否使用默认摄像头
	public int displayRotation;// 显示旋转度
	public int cameraIndex;// 使用摄像头索引
	public Camera camera;// 摄像头对象
	/**
	 * True once configureCamera has started the preview; while it is set surfaceCreated reuses the
	 * current camera, and surfaceDestroyed clears it.
	 */
	public boolean previewStarted = false;// 是否已启动预览
	
	@Override
	public void finish() {
		super.finish();
		e.a.j(BrinetecCameraActivity.class.getName());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(BrinetecCameraActivity.class.getName());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		
		try {
			LinearLayout main = new LinearLayout(this); // 主布局
			main.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			main.setOrientation(LinearLayout.VERTICAL);
			
			final SurfaceView surfaceView = new SurfaceView(this); // 创建视图容器
			
			// Weight 1 lets the preview take all the height left above the button row.
			surfaceView
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			
			LinearLayout brinetecCameraPanel = new LinearLayout(this);
			brinetecCameraPanel.setOrientation(LinearLayout.HORIZONTAL);
			
			// 创建拍照按钮
            final Button takeButton = new Button(this);
            takeButton.setLayoutParams(new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            takeButton.setText("拍照");
            takeButton.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		g.a.a(v, BrinetecCameraActivity.class);
            		Toast.makeText(getApplicationContext(),"正在聚焦,请稍等...",Toast.LENGTH_LONG).show();

					// Disabled until the picture has been handled, so a second
					// tap cannot start an overlapping focus or capture.
					takeButton.setEnabled(false);
					
					// Capture is started only from the focus callback, so the picture waits until
					// the focus attempt ends.
					camera.autoFocus(new Camera.AutoFocusCallback() {
    					
    					@Override
    					public void onAutoFocus(boolean success, Camera focusedCamera) {

							// The picture is taken even when success is false. The shutter and raw
							// callbacks do nothing; only the third callback, which receives the
							// JPEG bytes, builds the result.
							camera.takePicture(new Camera.ShutterCallback() {
								
								@Override
								public void onShutter() {
								}
							}, new Camera.PictureCallback() {
								
								@Override
								public void onPictureTaken(byte[] rawData, Camera pictureCamera) {
								}
							}, new Camera.PictureCallback() {
								
								@Override
								public void onPictureTaken(byte[] imageData, Camera pictureCamera) {
									// The encoded string goes under the "data" extra with type
									// "brinetecCamer". If compress or encodeToString throws, no
									// result is set here, so the caller gets whatever was set
									// before, RESULT_CANCELED by default.
									try {
										//压缩、转换
										Bitmap bitmap = ImageEncoder.compress(imageData,100, 100);
										String content = ImageEncoder.encodeToString(bitmap);
										
										//返回调用activity
										Intent data = new Intent();  
								        data.putExtra("data", content);   
								        data.putExtra("type", "brinetecCamer");   
								        setResult(RESULT_OK, data);  
									} catch (Exception e) {
										Log.e("brinetec", "拍照输出错误!", e);
									}finally{
										takeButton.setEnabled(true);
										//关闭拍照预览窗口
										finish();
									}
								}
							});
    					}
					});
					
            		g.a.b(v, BrinetecCameraActivity.class);
            	}
            });
            
            // 创建取消按钮
            Button cancelButton = new Button(this);
			cancelButton.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			cancelButton.setText("取消");
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					g.a.a(v, BrinetecCameraActivity.class);
					// Result code 2 tells the caller the user cancelled; no data intent is sent.
					setResult(2);
					finish();
					g.a.b(v, BrinetecCameraActivity.class);
				}
			});
			
			brinetecCameraPanel.addView(takeButton);
			brinetecCameraPanel.addView(cancelButton);
			
			main.addView(surfaceView); // 添加视频显示
			main.addView(brinetecCameraPanel);
			setContentView(main);
	
			final SurfaceHolder surfaceHolder = surfaceView.getHolder();
			// The camera is opened only from the surface callbacks of this activity, never before
			// surfaceCreated.
			surfaceHolder.addCallback(this);
			// Push buffers are needed for camera preview on older platform versions and ignored on
			// newer ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 设置类型
		} catch (Exception e) {
			// Any failure while building the layout closes the activity with result code 1.
			Log.e("brinetec", "无法开启相机！", e);
			
			Toast.makeText(this, "无法开启相机！", Toast.LENGTH_LONG).show();
			setResult(1);
			finish();
		}
		e.a.b(BrinetecCameraActivity.class.getName());
	}

	@Override
	public void onPause() {
		e.a.g(BrinetecCameraActivity.class.getName());
		super.onPause();
		e.a.h(BrinetecCameraActivity.class.getName());
	}

	@Override
	public void onRestart() {
		e.a.i(BrinetecCameraActivity.class.getName());
		super.onRestart();
	}

	@Override
	public void onResume() {
		e.a.e(BrinetecCameraActivity.class.getName());
		super.onResume();
		e.a.f(BrinetecCameraActivity.class.getName());
	}

	@Override
	public void onStart() {
		e.a.c(BrinetecCameraActivity.class.getName());
		super.onStart();
		e.a.d(BrinetecCameraActivity.class.getName());
	}

	@Override
	public void onStop() {
		super.onStop();
		c tracer=e.a;
	}

	/**
	 * 配置相机
	 * @param surfaceHolder
	 */
	private void configureCamera(SurfaceHolder surfaceHolder) {
		// Does nothing when no camera is held. The saved picture is rotated 270 for the front
		// camera and 90 for the default one, while the preview is always turned 90 degrees.
		if (camera != null) {
			try {
				Camera.Parameters parameters = camera.getParameters();
				
				if (useDefaultCamera) {
					parameters.setRotation(90);
				} else {
					parameters.setRotation(270);
				}
				
				camera.setDisplayOrientation(90);

				List<String> supportedFocusModes = parameters.getSupportedFocusModes();
				// Auto focus is set only when the camera lists it; the capture button calls
				// autoFocus either way.
				if (supportedFocusModes.contains("auto")) { // 设置聚焦模式
					parameters.setFocusMode("auto");
				}

				camera.setParameters(parameters);
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException ex) {
				// If the preview display cannot be attached, the camera is released, the activity
				// closes with result code 1, and the preview is never started.
				Log.e("brinetec", "BrinetecCameraActivity -setCamera error.", ex);
				camera.release();
				camera = null;
				setResult(1);
				finish();
				return;
			}
			// Only reached once the preview display has been attached.
			camera.startPreview();
			previewStarted = true;
		}
	}

	/**
	 * 设置camera屏幕旋转角度
	 * @param camera
	 * @param rotation
	 */
	public void setCameraDisplayOrientation(Camera camera, int rotation) {
		// Calls setDisplayOrientation through reflection with the given rotation; a failed lookup
		// or call is logged and swallowed, leaving the orientation as it was.
		try {
			Method downPolymorphic;
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { rotation });
		} catch (Exception e1) {
			Log.e("brinetec", "BrinetecCamera setDisplayOrientation error.", e1);
		}
	}
	
	/**
	 * 捕获onKeyDown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is reported as handled and super is never called, so the default
		// Activity key handling does not run on this screen.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 确保Camera不为空
		if(camera!=null){
			// Runs on each size or format change, so parameters are applied again and the preview
			// restarted each time.
			configureCamera(holder);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@SuppressWarnings("deprecation")
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			// A running preview means a camera is already held, so no new camera is opened.
			if (!previewStarted) {
				// Stops at the first front camera found, so only one camera is opened.
				for (int i = 0; i < Camera.getNumberOfCameras(); i++) { // 循环所有的摄像设备，尝试寻找前置设备
					Camera.CameraInfo info = new Camera.CameraInfo();
					Camera.getCameraInfo(i, info);
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						camera = Camera.open(i);
						break;
					}
				}
			}
			
			// With no front camera, Camera.open() opens the default camera and the flag switches
			// the picture rotation.
			if (camera == null && !previewStarted) {
				camera = Camera.open();
				useDefaultCamera = true;
			}
			
			this.configureCamera(surfaceHolder);
		} catch (Exception ex) {
			// Open failures, such as a camera held by another app, close the activity with result
			// code 1.
			Log.e("brinetec", "BrinetecCameraActivity -surfaceCreated error.", ex);
			setResult(1);
			finish();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera for other apps, and clearing previewStarted makes the
		// next surfaceCreated open a camera again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (previewStarted) {
			previewStarted = false;
		}
	}

}
