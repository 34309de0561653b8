package pelrino.cn.base.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.ImageLoaderHelper;

/**
 * 页面顶部导航条：左边返回按钮，中间标题，右边文字或图片按钮，底部分割线。
 * 样式 1：橙色底、白色返回箭头和文字；样式 2（默认）：浅色底、橙色返回箭头、深色文字、显示分割线。
 */
public class YSBNavigationBar extends LinearLayout {

	public static final int STYLE_ORANGE = 1;
	public static final int STYLE_WHITE = 2;

	/**
	 * 子控件
	 */
	public static class ViewHolder {
		public LinearLayout llRoot;
		public LinearLayout llNavLeft;
		public ImageView ivNavLeft;
		public LinearLayout llNavMiddle;
		public TextView tvNavMiddle;
		public LinearLayout llNavRight;
		public TextView tvNavRight;
		public ImageView ivNavRight;
		public View btm_line;
	}

	protected ViewHolder viewHolder = new ViewHolder();

	private int style = STYLE_WHITE;

	public YSBNavigationBar(Context context) {
		super(context);
		initLayout();
	}

	public YSBNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public YSBNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout();
	}

	private void initLayout() {
		setOrientation(VERTICAL);
		Context context = getContext();
		int dp10 = DensityUtil.dip2px(context, 10);

		viewHolder.llRoot = new LinearLayout(context);
		viewHolder.llRoot.setOrientation(HORIZONTAL);
		viewHolder.llRoot.setGravity(Gravity.CENTER_VERTICAL);
		addView(viewHolder.llRoot, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 48)));

		// 左：返回
		viewHolder.llNavLeft = new LinearLayout(context);
		viewHolder.llNavLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		viewHolder.llRoot.addView(viewHolder.llNavLeft, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
		viewHolder.ivNavLeft = new ImageView(context);
		viewHolder.ivNavLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LayoutParams leftLp = new LayoutParams(DensityUtil.dip2px(context, 24), DensityUtil.dip2px(context, 24));
		leftLp.leftMargin = dp10;
		viewHolder.llNavLeft.addView(viewHolder.ivNavLeft, leftLp);
		viewHolder.llNavLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});

		// 中：标题
		viewHolder.llNavMiddle = new LinearLayout(context);
		viewHolder.llNavMiddle.setGravity(Gravity.CENTER);
		viewHolder.llRoot.addView(viewHolder.llNavMiddle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 5));
		viewHolder.tvNavMiddle = new TextView(context);
		viewHolder.tvNavMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		viewHolder.tvNavMiddle.setSingleLine(true);
		viewHolder.tvNavMiddle.setEllipsize(TextUtils.TruncateAt.END);
		viewHolder.tvNavMiddle.setGravity(Gravity.CENTER);
		viewHolder.llNavMiddle.addView(viewHolder.tvNavMiddle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 右：文字或图片按钮，默认隐藏
		viewHolder.llNavRight = new LinearLayout(context);
		viewHolder.llNavRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		viewHolder.llRoot.addView(viewHolder.llNavRight, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
		viewHolder.tvNavRight = new TextView(context);
		viewHolder.tvNavRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		viewHolder.tvNavRight.setSingleLine(true);
		viewHolder.tvNavRight.setVisibility(GONE);
		LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLp.rightMargin = dp10;
		viewHolder.llNavRight.addView(viewHolder.tvNavRight, rightLp);
		viewHolder.ivNavRight = new ImageView(context);
		viewHolder.ivNavRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		viewHolder.ivNavRight.setVisibility(GONE);
		LayoutParams rightIvLp = new LayoutParams(DensityUtil.dip2px(context, 24), DensityUtil.dip2px(context, 24));
		rightIvLp.rightMargin = dp10;
		viewHolder.llNavRight.addView(viewHolder.ivNavRight, rightIvLp);
		viewHolder.llNavRight.setVisibility(INVISIBLE);

		// 底部分割线
		viewHolder.btm_line = new View(context);
		addView(viewHolder.btm_line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		viewHolder.btm_line.setBackgroundColor(getResources().getColor(R.color.color_line));

		changeStyle(STYLE_WHITE);
	}

	public TextView setTitle(String title) {
		viewHolder.tvNavMiddle.setText(title);
		return viewHolder.tvNavMiddle;
	}

	/**
	 * 标题过长时跑马灯滚动
	 */
	public void setTitleMarqueeEnable(boolean enable) {
		TextView tv = viewHolder.tvNavMiddle;
		if (enable) {
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tv.setMarqueeRepeatLimit(-1);
			tv.setFocusable(true);
			tv.setFocusableInTouchMode(true);
			tv.setSelected(true);
		} else {
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setSelected(false);
		}
	}

	public void setMiddleWeight(int weight) {
		LayoutParams lp = (LayoutParams) viewHolder.llNavMiddle.getLayoutParams();
		lp.weight = weight;
		viewHolder.llNavMiddle.setLayoutParams(lp);
	}

	public void setLeftListener(OnClickListener listener) {
		viewHolder.llNavLeft.setOnClickListener(listener);
	}

	public void setMiddleListener(OnClickListener listener) {
		viewHolder.llNavMiddle.setOnClickListener(listener);
	}

	public void setRightListener(OnClickListener listener) {
		viewHolder.llNavRight.setOnClickListener(listener);
	}

	public void setLeftLayoutInvisible() {
		viewHolder.llNavLeft.setVisibility(INVISIBLE);
	}

	public void setRightVisibility(int visibility) {
		viewHolder.llNavRight.setVisibility(visibility);
	}

	public LinearLayout getRightLayout() {
		return viewHolder.llNavRight;
	}

	public TextView getRightTextView() {
		return viewHolder.tvNavRight;
	}

	public void addViewToRightLayout(View view) {
		viewHolder.llNavRight.setVisibility(VISIBLE);
		viewHolder.llNavRight.addView(view);
	}

	public void setRightText(String text) {
		viewHolder.llNavRight.setVisibility(VISIBLE);
		viewHolder.tvNavRight.setVisibility(VISIBLE);
		viewHolder.tvNavRight.setText(text);
	}

	public void setRightTextColor(int color) {
		viewHolder.tvNavRight.setTextColor(color);
	}

	public void setRightTextSize(int sp) {
		viewHolder.tvNavRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setRightImageView(int resId) {
		viewHolder.llNavRight.setVisibility(VISIBLE);
		viewHolder.ivNavRight.setVisibility(VISIBLE);
		viewHolder.ivNavRight.setImageResource(resId);
	}

	/**
	 * 右边显示文字按钮
	 */
	public TextView enableRightTextView(String text, OnClickListener listener) {
		viewHolder.ivNavRight.setVisibility(GONE);
		setRightText(text);
		viewHolder.llNavRight.setOnClickListener(listener);
		return viewHolder.tvNavRight;
	}

	/**
	 * 右边显示图片按钮
	 */
	public ImageView enableRightImageView(int resId, OnClickListener listener) {
		viewHolder.tvNavRight.setVisibility(GONE);
		setRightImageView(resId);
		viewHolder.llNavRight.setOnClickListener(listener);
		return viewHolder.ivNavRight;
	}

	/**
	 * 右边按钮：图片地址时显示网络图片，否则当作文字显示
	 */
	public void enableRightImageView(String image, OnClickListener listener) {
		if (image != null && (image.startsWith("http://") || image.startsWith("https://"))) {
			viewHolder.tvNavRight.setVisibility(GONE);
			viewHolder.llNavRight.setVisibility(VISIBLE);
			viewHolder.ivNavRight.setVisibility(VISIBLE);
			ImageLoaderHelper.displayImage(image, viewHolder.ivNavRight);
			viewHolder.llNavRight.setOnClickListener(listener);
		} else {
			enableRightTextView(image, listener);
		}
	}

	/**
	 * 切换样式：1 橙色底白字；其余为浅色底深色字带分割线
	 */
	public void changeStyle(int style) {
		this.style = style;
		if (style == STYLE_ORANGE) {
			viewHolder.llRoot.setBackgroundColor(getResources().getColor(R.color._fd5c02));
			viewHolder.ivNavLeft.setImageResource(R.drawable.nav_header_left_arrow);
			viewHolder.tvNavMiddle.setTextColor(getResources().getColor(R.color.white));
			viewHolder.tvNavRight.setTextColor(getResources().getColor(R.color.white));
			viewHolder.btm_line.setVisibility(GONE);
		} else {
			viewHolder.llRoot.setBackgroundColor(getResources().getColor(R.color._fafafa));
			viewHolder.ivNavLeft.setImageResource(R.drawable.nav_header_back_orange);
			viewHolder.tvNavMiddle.setTextColor(getResources().getColor(R.color._333333));
			viewHolder.tvNavRight.setTextColor(getResources().getColor(R.color._333333));
			viewHolder.btm_line.setVisibility(VISIBLE);
		}
	}

	/**
	 * 状态栏设成与导航条一致的颜色
	 */
	public void setDefaultColorBar() {
		if (style == STYLE_ORANGE) {
			changeStatusBarStyle(R.color._fe7e03, true);
		} else {
			changeStatusBarStyle(R.color._fafafa, false);
		}
	}

	/**
	 * 设置状态栏颜色（6.0 及以上）；isLight 为 false 时状态栏图标为深色
	 */
	public void changeStatusBarStyle(int color, boolean isLight) {
		if (Build.VERSION.SDK_INT >= 23 && getContext() instanceof Activity) {
			Window window = ((Activity) getContext()).getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(color));
			window.getDecorView().setSystemUiVisibility(!isLight ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}
}
