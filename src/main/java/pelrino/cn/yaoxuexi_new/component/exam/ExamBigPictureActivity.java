/*
 * Shows one local image full screen in a PhotoView and closes on a tap; the caller passes the file
 * path in the intent under IMAGE_PATH.
 */
package pelrino.cn.yaoxuexi_new.component.exam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.config.AppConfig;

/**
 * 图片大图
 */
public class ExamBigPictureActivity extends BaseActivity {

    /**
     * Intent extra key under which callers put the image file path that onCreate reads.
     */
    static public final String IMAGE_PATH = "PATH";

    // 图片显示
    public PhotoView iv_photo;

    public String    imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra(IMAGE_PATH);

        // Without a path there is nothing to show, so the activity closes before inflating its
        // layout.
        if (imagePath == null) {
            finish();
            return;
        }

        setContentView(R.layout.yaoshitong_chat_bigpicture);
        initViews();
        setViews();
    }

    private void initViews() {
        iv_photo    = (PhotoView) findViewById(R.id.yaoshitong_chat_bigpicture_iv);
    }

    private void setViews() {

        /***********************************图片显示***********************************/

        final int width = AppConfig.getScreenWidth();
        final int height = AppConfig.getScreenHeight();

        // The screen width and height are passed as the target size for decoding the file.
        Bitmap bitmap = ImageUtil.getOptBitmap(imagePath, width, height);
        iv_photo.setImageBitmap(bitmap);
        // A single tap on the image closes the viewer.
        iv_photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });

    }

}
