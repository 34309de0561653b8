/*
 * A compound view that shows one after-sale proof image. Each constructor stores the context and
 * inflates a cell layout into itself. set() later passes the URL through
 * PermissionChecker.requestFileProvider and has Universal Image Loader display the result in that
 * cell's image view, using shared options.
 */
package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import pelrino.cn.R;
import pelrino.cn.permissioncenter.PermissionChecker;

/**
 * 添加凭证布局
 */
public class AfterSaleApplyImgLayout extends LinearLayout {
    private ImageView imageView;
    /**
     * The same placeholder drawable appears while loading, on failure and for an empty URI.
     * RGB_565 and IN_SAMPLE_INT keep decoded bitmaps small.
     */
    private DisplayImageOptions mOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.drugdefault).showImageOnFail(R.drawable.drugdefault).showImageForEmptyUri(R.drawable.drugdefault).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    private Context context;
    public AfterSaleApplyImgLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AfterSaleApplyImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AfterSaleApplyImgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the cell as a child, which lets findViewById
        // below locate the img view.
        LayoutInflater.from(this.getContext()).inflate(R.layout.yaocaigou_aftersale_apply_image_cell, this);
        imageView = (ImageView) findViewById(R.id.img);
    }

    public void set(String url) {
        // Uses the context saved by the constructor, so it needs no extra arguments.
        ImageLoader.getInstance().displayImage(PermissionChecker.requestFileProvider(context, url), imageView, mOption);
    }
}
