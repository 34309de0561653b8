/*
 * Shows a local image file full screen in a zoomable PhotoView. The file path comes from the
 * intent, and the screen closes straight away if none is given. The file is decoded with the
 * screen width and height passed as the target size. A single tap on the photo closes the screen.
 */
package pelrino.cn.yaoshitong;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.config.AppConfig;

public class ChatBigPictureActivity extends BaseActivity {

    // intent keys
	public static final String IMAGE_PATH = "PATH";
	
	// -- variables
	public String imagePath;

	// -- views
	/** 图片 */
	public PhotoView iv_photo;

	// -- lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		com.welvilio.k.e.a.a(ChatBigPictureActivity.class.getName());
		super.onCreate(savedInstanceState);
		
		// This reads the literal key "PATH", which has the same value as IMAGE_PATH. A null path
		// closes the screen before any layout is inflated.
		this.imagePath = getIntent().getStringExtra("PATH");
		if (null == this.imagePath) {
			this.finish();
			com.welvilio.k.e.a.b(ChatBigPictureActivity.class.getName());
			return;
		}
		
		setContentView(R.layout.yaoshitong_chat_bigpicture);
		
		this.initViews();
		this.setViews();
		com.welvilio.k.e.a.b(ChatBigPictureActivity.class.getName());
	}

	// -- logic
	private void initViews() {
		this.iv_photo = (PhotoView) this.findViewById(R.id.yaoshitong_chat_bigpicture_iv);
	}

	private void setViews() {
		// The screen dimensions from AppConfig are passed as the target size for the decode, so
		// the bitmap is requested at display size rather than at the file's full size.
		Bitmap bitmap = ImageUtil.getOptBitmap(this.imagePath, AppConfig.getScreenWidth(), AppConfig.getScreenHeight());
		this.iv_photo.setImageBitmap(bitmap);
		// A tap on the photo is the only close action handled here: it finishes the activity and
		// returns to the caller.
		this.iv_photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				ChatBigPictureActivity.this.finish();
			}
		});
	}
}
