/*
 * Shows a course logo image with a small tag image on it, sized as fractions of the screen width
 * measured against a 640-pixel design width. The constructors all run initLayout, which inflates
 * the layout, finds the three views, builds the image-loading options and applies default sizes.
 * Callers can then override the sizes with setLogoSize and setTagSize, and load pictures with
 * setLogoUrl and setTagUrl. Each sizing method reads the current display width again when it runs.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;

public class CpaLogoWithTagLayout extends LinearLayout {

	public FrameLayout flLogo;
	public ImageView ivLogo;
	public ImageView ivTag;

	public DisplayImageOptions mLogoOption;
	public DisplayImageOptions mTagOption;

	/**
	 * Returns the current display width in pixels, read from the window manager's default display
	 * each time it is called.
	 */
	private int getScreenW(){
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
	}

	private void initLayout() {
		// The returned view is searched for the logo frame and both image views, so the layout
		// resource must contain ids flLogo, ivLogo and ivTag.
		View view = StringUtils.inflate(CpaLogoWithTagLayout.this, R.layout.yaoxuexi_cpa_course_logo, this);
		flLogo = (FrameLayout) view.findViewById(R.id.flLogo);
		ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
		ivTag = (ImageView) view.findViewById(R.id.ivTag);

		// The logo options put the default course image in all three drawable slots, while the tag
		// options below use transparent colour so nothing shows until a tag loads.
		mLogoOption = StringUtils.createDisplayOptions(
				R.drawable.kechengtu_default, R.drawable.kechengtu_default,
				R.drawable.kechengtu_default, true, true);
		mTagOption = StringUtils.createDisplayOptions(
				R.color.transparent,
				R.color.transparent, 
				R.color.transparent, true,
				true);


		// Default sizes on the 640 scale: on a 1080-pixel screen the frame becomes 1080*200/640 =
		// 337 by 253 and the tag 135 by 54, with a top margin of 20, because integer division
		// truncates.
		int w = getScreenW();
		ViewGroup.LayoutParams flLayoutParam = flLogo.getLayoutParams();
		flLayoutParam.width = w * 200 / 640;
		flLayoutParam.height = w * 150 / 640;
		MarginLayoutParams ivLayoutParam = (MarginLayoutParams) ivTag.getLayoutParams();
		ivLayoutParam.width = w * 80 / 640;
		ivLayoutParam.height = w * 32 / 640;
		ivLayoutParam.setMargins(0, w * 12 / 640, 0, 0);
	}
	
	/**
	 * 设置logo的尺寸,传入大小按照w为640来给出
	 * @param w
	 * @param h
	 */
	public void setLogoSize(int w, int h){
		int screenW = getScreenW();
		ViewGroup.LayoutParams flLayoutParam = flLogo.getLayoutParams();
		// Multiplication happens before division, so w = 320 on a 720-pixel screen gives
		// 320*720/640 = 360 without early truncation.
		flLayoutParam.width = w * screenW/640;
		flLayoutParam.height = screenW * h/640;
	}
	
	public void setLogoUrl(String logoUrl){
		// Null or empty URLs are replaced with "" so the loader always receives a string and falls
		// back to the placeholder from mLogoOption.
		if(CommonUtil.isStringEmpty(logoUrl)){
			logoUrl = "";
		}
		ImageLoader.getInstance().displayImage(logoUrl, ivLogo, mLogoOption);
	}
	
	/**
	 * 设置标签图片的属性,传入的大小按照w为640来给出
	 * @param w
	 * @param h
	 * @param marginTop
	 * @param marginRight
	 */
	public void setTagSize(int w, int h, int marginTop, int marginRight){
		int screenW = getScreenW();
		MarginLayoutParams ivLayoutParam = (MarginLayoutParams) ivTag.getLayoutParams();
		ivLayoutParam.width = w * screenW / 640;
		ivLayoutParam.height = h * screenW / 640;
		// The left and bottom margins are always reset to 0, and only the top and right margins
		// are scaled from the 640 base.
		ivLayoutParam.setMargins(0, marginTop * screenW / 640, marginRight * screenW / 640, 0);
		ivTag.setLayoutParams(ivLayoutParam);
	}
	
	public void setTagUrl(String tagUrl){
		if(CommonUtil.isStringEmpty(tagUrl)){
			tagUrl = "";
		}
		ImageLoader.getInstance().displayImage(tagUrl, ivTag, mTagOption);
	}

	public CpaLogoWithTagLayout(Context context) {
		super(context);
		initLayout();
	}

	public CpaLogoWithTagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public CpaLogoWithTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
}
