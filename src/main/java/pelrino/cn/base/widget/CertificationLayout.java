/*
 * A certificate image slot with four display states: start (upload prompt), uploading (spinning
 * icon), fail, and success (image shown with a delete button). setUploadState is the one place
 * that switches the child views for a state, and mState records it; STATE_UPLOADING is only
 * entered through a direct setUploadState call. setCertificationImg loads the image with Universal
 * Image Loader and moves to SUCCESS or FAIL from the load callbacks, keeping mImageUrl in step.
 * The delete icon opens a confirmation dialog whose confirm button notifies onDeleteClickListener,
 * resets to start and clears the URL.
 */
package pelrino.cn.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.CommonUtil;
import com.eltetor.common.DensityUtil;
import com.eltetor.common.logger.LogUtil;

import pelrino.cn.R;
import pelrino.cn.libs.DisplayLargeImageManager;
import pelrino.cn.libs.ImageLoaderHelper;

public class CertificationLayout extends LinearLayout {
    /**
     * Display states for setUploadState; any other value only updates mState and changes no view.
     */
    public static final int STATE_START = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_SUCCESS = 3;

    public int mState;
    /**
     * Empty after a failed or cancelled load or a confirmed delete; getImageUrl and
     * enterDisplayLargeImage read it.
     */
    public String mImageUrl;

    /**
     * Shared by every instance: loaded images are cached in memory and on disk.
     */
    public static DisplayImageOptions sOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    public View.OnClickListener onDeleteClickListener;
    public OnLoadListener onLoadListener;

    public ConstraintLayout cl_certification;
    public ImageView iv_certification;
    public ImageView iv_certification_delete;
    public LinearLayout ll_upload_state;
    public ImageView iv_upload_state;
    public TextView tv_upload_state;
    public RotateAnimation rotateAnimation;

    public CertificationLayout(Context context) {
        super(context);
        init();
    }

    public CertificationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CertificationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children to this view and returns it,
        // so the lookups below search those children.
        View inflate = LinearLayout.inflate(getContext(), R.layout.yaocaigou_certification_layout, this);
        iv_certification = (ImageView) inflate.findViewById(R.id.iv_ycg_certification);
        ll_upload_state = (LinearLayout) inflate.findViewById(R.id.ll_ycg_certification_upload_state);
        iv_upload_state = (ImageView) inflate.findViewById(R.id.iv_ycg_certification_upload_state);
        tv_upload_state = (TextView) inflate.findViewById(R.id.tv_ycg_certification_upload_state);
        cl_certification = (ConstraintLayout) inflate.findViewById(R.id.cl_ycg_certification);
        iv_certification_delete = (ImageView) inflate.findViewById(R.id.iv_ycg_certification_delete);

        // Two turns, 0 to 719 degrees, per 3200 ms cycle (about 1.6 s per turn), repeating until
        // setUploadState clears it.
        rotateAnimation = new RotateAnimation(0f, 360f * 2 - 1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(800 * 4L);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Called only after every view is found, since setUploadState touches them all.
        setUploadState(STATE_START);


        set();
    }

    private void set() {
        // Deleting needs confirmation; the cancel button only dismisses the dialog.
        iv_certification_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final UniversalDialogV2 universalDialogV2 = new UniversalDialogV2(v.getContext());
                universalDialogV2.setTitleVisible(false);
                universalDialogV2.setContentText(getContext().getString(R.string.dialog_delete_content));
                universalDialogV2.addButton(getContext().getString(R.string.search_cancel), 0, new OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        universalDialogV2.dismiss();
                    }
                });
                universalDialogV2.addButton(getContext().getResources().getString(R.string.shopping_cart_submit),
                        2, new OnClickListener() {
                            @Override
                            public void onClick(View v1) {
                                // The listener runs before the reset, so it still sees the old URL
                                // and state through this layout's getters.
                                if (onDeleteClickListener != null)
                                    onDeleteClickListener.onClick(CertificationLayout.this);
                                setUploadState(STATE_START);
                                mImageUrl = "";
                                universalDialogV2.dismiss();
                            }
                        });
                universalDialogV2.show();
            }
        });
    }

    /**
     * mImageUrl is left as it was until the load finishes: url on success, empty on failure or
     * cancel. Unlike the two-argument overload, getImageUrl does not return url while the image is
     * loading.
     */
    public void setCertificationImg(final String url) {
        displayImage(url, iv_certification, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A cancelled load is treated the same as a failure, here and in the overload
                // below.
                mImageUrl = "";
                setUploadState(STATE_FAIL);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mImageUrl = url;
                setUploadState(STATE_SUCCESS);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mImageUrl = "";
                setUploadState(STATE_FAIL);
            }
        });
    }

    /**
     * Stores url before loading, so getImageUrl returns it during the load; the callbacks then
     * keep or clear it and notify onLoadListener, which may be null.
     */
    public void setCertificationImg(final String url, final OnLoadListener onLoadListener) {
        mImageUrl = url;
        displayImage(url, iv_certification, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mImageUrl = "";
                setUploadState(STATE_FAIL);
                if (onLoadListener != null) {
                    onLoadListener.onLoadFail();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mImageUrl = url;
                setUploadState(STATE_SUCCESS);
                if (onLoadListener != null) {
                    onLoadListener.onLoadSuccess();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mImageUrl = "";
                setUploadState(STATE_FAIL);
                if (onLoadListener != null) {
                    onLoadListener.onLoadFail();
                }
            }
        });
    }

    /**
     * Exceptions and Errors from the loader are logged instead of thrown; an Error is wrapped in
     * an Exception carrying its message so the same logger can take it.
     */
    public static void displayImage(String url, ImageView img, ImageLoadingListener listener) {
        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            ViewAware viewAware = new ImageViewAware(img);
            // The null last argument means no progress listener is attached.
            imageLoader.displayImage(url, viewAware, sOptions, listener, null);
        } catch (Exception e) {
            LogUtil.LogErr(ImageLoaderHelper.class, "", e);
        } catch (Error error) {
            Exception exception = new Exception("error is -->" + error.getMessage());
            LogUtil.LogErr(ImageLoaderHelper.class, "", exception);
        }
    }

    public void setOnDeleteClickListener(@Nullable View.OnClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Each state sets child visibility, label, colour and icon; STATE_SUCCESS changes only
     * visibility and stops the spin, so the last label and icon stay in place behind the hidden
     * state panel.
     */
    public void setUploadState(int state) {
        mState = state;
        // The cast requires the label's layout params to be LinearLayout.LayoutParams; the same
        // object is edited and set back in every case except success.
        LinearLayout.LayoutParams mLayoutParams = (LayoutParams) tv_upload_state.getLayoutParams();
        switch (state) {
            case STATE_START:
                iv_certification_delete.setVisibility(INVISIBLE);
                iv_certification.setVisibility(INVISIBLE);
                ll_upload_state.setVisibility(VISIBLE);
                tv_upload_state.setText(R.string.text_immediately_upload);
                tv_upload_state.setTextColor(getContext().getResources().getColor(R.color._aaaaaa));
                // setTextSize(float) takes sp, so labels are 12 sp here and 11 sp in the fail
                // state.
                tv_upload_state.setTextSize(12);
                iv_upload_state.setImageResource(R.drawable.img_take_photo);
                iv_upload_state.clearAnimation();
                mLayoutParams.topMargin = DensityUtil.dip2px(getContext(), 4);
                tv_upload_state.setLayoutParams(mLayoutParams);
                break;

            case STATE_UPLOADING:
                iv_certification_delete.setVisibility(INVISIBLE);
                iv_certification.setVisibility(INVISIBLE);
                ll_upload_state.setVisibility(VISIBLE);
                tv_upload_state.setText(R.string.text_uploading);
                tv_upload_state.setTextSize(12);
                tv_upload_state.setTextColor(getContext().getResources().getColor(R.color._333333));
                mLayoutParams.topMargin = DensityUtil.dip2px(getContext(), 4);
                tv_upload_state.setLayoutParams(mLayoutParams);
                iv_upload_state.setImageResource(R.drawable.img_take_photo_loading);
                // The only place the spin starts; every other state clears it.
                iv_upload_state.startAnimation(rotateAnimation);
                break;

            case STATE_FAIL:
                iv_certification_delete.setVisibility(INVISIBLE);
                iv_certification.setVisibility(INVISIBLE);
                ll_upload_state.setVisibility(VISIBLE);
                iv_upload_state.clearAnimation();
                iv_upload_state.setImageResource(R.drawable.img_take_photo_fail);
                tv_upload_state.setText(R.string.text_uploading_fail);
                tv_upload_state.setTextSize(11);
                tv_upload_state.setTextColor(getContext().getResources().getColor(R.color._aaaaaa));
                // A 1 dp gap instead of 4 dp, paired with the smaller fail text.
                mLayoutParams.topMargin = DensityUtil.dip2px(getContext(), 1);
                tv_upload_state.setLayoutParams(mLayoutParams);
                break;

            case STATE_SUCCESS:
                iv_certification.setVisibility(VISIBLE);
                ll_upload_state.setVisibility(GONE);
                iv_certification_delete.setVisibility(VISIBLE);
                iv_upload_state.clearAnimation();
                break;
        }
    }

    public int getUploadState() {
        return mState;
    }

    public boolean isUploadSuccess() {
        return STATE_SUCCESS == mState;
    }

    public boolean isUploading() {
        return STATE_UPLOADING == mState;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setDeleteEnable(boolean enable) {
        // Overrides the delete icon's visibility only until the next setUploadState call, which
        // sets it again.
        iv_certification_delete.setVisibility(enable ? VISIBLE : INVISIBLE);
    }
    public void enterDisplayLargeImage(){
        // Opens the viewer only when CommonUtil.isStringNotEmpty accepts mImageUrl, which is empty
        // after a failure or a delete.
        if (CommonUtil.isStringNotEmpty(mImageUrl)) {
            //大图浏览
            DisplayLargeImageManager.enterDisplayLargeImageActivity(getContext(), mImageUrl);
        }
    }

    /**
     * Result callback for the two-argument setCertificationImg; onLoadFail covers both failed and
     * cancelled loads.
     */
    public interface OnLoadListener {
        void onLoadSuccess();
        void onLoadFail();
    }
}
