/*
 * A banner block that shows a course logo with a small tag image laid over it. initLayout inflates
 * the content, builds one set of image-loading options for each image, and scales the logo frame
 * and tag to the screen width on a 640-unit scale. The setters load URLs through the shared
 * Universal Image Loader instance or resize the views with the same scale.
 */
package pelrino.cn.yaoxuexi_new.widget;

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

/**
 * 学堂课程列表横幅模块
 * 课程logo+课程标签
 *
 */
public class LogoWithTagLayout extends LinearLayout{

	public LogoWithTagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public LogoWithTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public LogoWithTagLayout(Context context) {
		super(context);
		initLayout();
	}
	
	//获取屏幕宽度
	private int getScreenW(){
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	private void initLayout(){
		View layout = StringUtils.inflateLayout(this, R.layout.yaoxuexi_course_logo, this);
		flLogo = (FrameLayout) layout.findViewById(R.id.flLogo);
		ivLogo = (ImageView) layout.findViewById(R.id.ivLogo);
		ivTag = (ImageView) layout.findViewById(R.id.ivTag);
		
		// Options are built once per view and reused for every later load of that image.
		mLogoOption = StringUtils.createDisplayOptions(R.drawable.kechengtu_default, 
				R.drawable.kechengtu_default,
				R.drawable.kechengtu_default, true, true);
		// The tag uses transparent colours where the logo uses the course placeholder drawable.
		mTagOption = StringUtils.createDisplayOptions(R.color.transparent, 
				R.color.transparent,
				R.color.transparent, true, true);  //无背景色
		
		int realWidth = getScreenW();
		
		//logo大小
		ViewGroup.LayoutParams params_logo = flLogo.getLayoutParams();
		// The params are changed in place before the first layout, so no setLayoutParams call is
		// needed here. On a 720-pixel screen the logo is 720*200/640 = 225 wide and 720*150/640 =
		// 168 tall.
		params_logo.width = realWidth * 200 / 640;
		params_logo.height = realWidth * 150 / 640;
		
		//tag大小，预先设定大小
		MarginLayoutParams params_tag = (MarginLayoutParams) ivTag.getLayoutParams();
		// On a 720-pixel screen the tag is 90 by 36 with a top margin of 13 (13.5 truncated).
		params_tag.width = realWidth * 80 / 640;
		params_tag.height = realWidth * 32 / 640;
		params_tag.setMargins(0, realWidth * 12 / 640, 0, 0);
	}
	
	/***
	 * 设置logo的宽和高
	 * @param width
	 * @param height
	 */
	public void setLogoSize(int width, int height){
		int realWidth = getScreenW();
		ViewGroup.LayoutParams params_logo = flLogo.getLayoutParams();
		// width and height are in 640-unit design values, not pixels; multiplying before dividing
		// keeps the precision, so 100 on a 1080-pixel screen gives 168.
		params_logo.width = realWidth * width / 640;
		params_logo.height = realWidth * height / 640;
		// setLayoutParams is needed here because the view may already be laid out, and it asks for
		// a new layout pass.
		flLogo.setLayoutParams(params_logo);
	}
	
	/***
	 * 设置logo的url
	 * @param logoUrl
	 */
	public void setLogoUrl(String logoUrl){
		// Values flagged by CommonUtil.isStringEmpty are replaced before the call; the load
		// request is made in every case.
		if(CommonUtil.isStringEmpty(logoUrl)){
			logoUrl = "";
		}
		ImageLoader.getInstance().displayImage(
				logoUrl,
				ivLogo,
				mLogoOption);
	}
	
	/***
	 * 设置tag的宽高 & 位置，预期风格：角标
	 * @param width tagWidth
	 * @param height tagHeight
	 * @param topMargin marginTop
	 * @param rightMargin marginRight
	 */
	public void setTagSize(int width, int height, int topMargin, int rightMargin){
		int realWidth = getScreenW();
		MarginLayoutParams params_tag = (MarginLayoutParams) ivTag.getLayoutParams();
		params_tag.width = realWidth * width / 640;
		params_tag.height = realWidth * height / 640;
		// Only the top and right margins are set, placing the tag from the top-right corner; left
		// and bottom are reset to zero.
		params_tag.setMargins(0, realWidth * topMargin / 640, realWidth * rightMargin / 640, 0);
		ivTag.setLayoutParams(params_tag);
	}
	
	/***
	 * 设置tag的url
	 * @param tagUrl
	 */
	public void setTagUrl(String tagUrl){
		// Same handling as the logo URL, using the tag's own options.
		if(CommonUtil.isStringEmpty(tagUrl)){
			tagUrl = "";
		}
		ImageLoader.getInstance().displayImage(
				tagUrl,
				ivTag,
				mTagOption);
	}
	
	/**
	 * The logo fills the frame and the tag is sized and positioned on its own over it.
	 */
	public ImageView ivLogo,  //课程logo
		ivTag  //课程表标
	;
	
	public DisplayImageOptions mLogoOption, mTagOption;
	
	/**
	 * The logo's size is set on this container rather than on the image itself.
	 */
	public FrameLayout flLogo;  //课程logo容器
}
