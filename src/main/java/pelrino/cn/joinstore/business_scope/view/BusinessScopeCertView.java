/*
 * Shows one certificate image, with a tip overlay that appears while no image is shown. Every
 * constructor ends in init, which inflates the layout into this frame and looks up the image, the
 * overlay group and its text. Callers pick the tip text with setType and then pass either a Bitmap
 * or an image URL. The URL path loads through the Universal Image Loader singleton and switches
 * the overlay in its callbacks.
 */
package pelrino.cn.joinstore.business_scope.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import pelrino.cn.R;

/**
 * 经营范围图片显示View
 */
public class BusinessScopeCertView extends FrameLayout {

    /**
     * Tip text choice: type 1 (modify page) shows "立即上传", while types 2 and 3 (my scope page and
     * audit page) both show "未上传".
     */
    public static final int TYPE_NOT_CERT_FOR_MODIFY = 1;
    public static final int TYPE_NOT_CERT_FOR_MY_BUSINESS_SCOPE = 2;
    public static final int TYPE_NOT_CERT_FOR_BUSINESS_AUDIT = 3;

    public ImageView mCertImageView;
    /**
     * 默认状态的提示文字控件
     */
    public TextView mDefaultStatusTextView;
    /**
     * 默认状态的父布局
     */
    public ViewGroup mDefaultStatusLayout;


    public BusinessScopeCertView(@NonNull Context context) {
        this(context, null);
    }

    public BusinessScopeCertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusinessScopeCertView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The two-argument inflate attaches the layout to this view, so the findViewById calls
        // below can find its children. Calling them before inflating would return null.
        LayoutInflater.from(getContext()).inflate(R.layout.business_scope_layout_cert, this);
        mCertImageView = (ImageView) findViewById(R.id.business_scope_layout_cert_iv_image);
        mDefaultStatusLayout = (ViewGroup) findViewById(R.id.business_scope_layout_cert_ll_default_tips);
        mDefaultStatusTextView = (TextView) findViewById(R.id.business_scope_layout_cert_tv_default_tips);
    }


    /**
     * @param bitmap 为null时，默认显示提示信息
     */
    public void setCertImage(Bitmap bitmap) {
        if (bitmap != null) {
            mCertImageView.setImageBitmap(bitmap);
            mDefaultStatusLayout.setVisibility(GONE);
        } else {
            // With null, only the overlay is turned on; setImageBitmap is not called.
            mDefaultStatusLayout.setVisibility(VISIBLE);
        }
    }

    public void setType(int type) {

        // Any other type leaves the tip text as it was.
        switch (type){
            case TYPE_NOT_CERT_FOR_MODIFY:
                mDefaultStatusTextView.setText("立即上传");
                break;
            case TYPE_NOT_CERT_FOR_MY_BUSINESS_SCOPE:
            case TYPE_NOT_CERT_FOR_BUSINESS_AUDIT:
                mDefaultStatusTextView.setText("未上传");
                break;

        }
    }

    /**
     * 供显示网络图片使用
     *
     * @param imgUrl 图片地址
     */
    public void setCertImage(String imgUrl) {
        ImageLoader.getInstance().displayImage(imgUrl, mCertImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The overlay stays up while loading and after a failure. It is hidden only when
                // the complete callback brings a non-null bitmap.
                mDefaultStatusLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mDefaultStatusLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mDefaultStatusLayout.setVisibility(loadedImage == null ? VISIBLE : GONE);
            }
        });
    }
}
