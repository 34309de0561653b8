/*
 * A list row for one video cache task. It shows a selection marker, a cover image, a
 * CacheStatusLinearLayout state badge, a count, a name and a progress label, and it acts as a
 * Checkable for the selection. The host fills it through the setter methods after construction;
 * the views are found in init, which every constructor runs. Checking changes only the drawable
 * state, not any text.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.database.model.VideoCacheModel;

public class DownloadDashboardView extends LinearLayout implements Checkable {

	/**
	 * The same kechengtu_default drawable is given for all three image slots, so loading, empty
	 * and failed images look the same.
	 */
	public DisplayImageOptions mOption = StringUtils.buildImageOptions(
			R.drawable.kechengtu_default,
			R.drawable.kechengtu_default, R.drawable.kechengtu_default,
			true, true);

	public ImageView selector;
	public ImageView pic;
	public CacheStatusLinearLayout cacheStatusLinearLayout;
	
	public TextView cached_num;
	public TextView cacheName;
	public TextView cacheStatus;
	
	/**
	 * A public slot for the row's VideoCacheModel; nothing in this class reads or writes it.
	 */
	public VideoCacheModel dataSourse;

	public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public boolean mChecked = false;
	

	public DownloadDashboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DownloadDashboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownloadDashboardView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LinearLayout rootView = (LinearLayout) StringUtils.inflate(this, R.layout.download_dashboard_view, this);
		selector = (ImageView) rootView.findViewById(R.id.selector);
		pic = (ImageView) rootView.findViewById(R.id.pic);
		cacheStatusLinearLayout = (CacheStatusLinearLayout) rootView.findViewById(R.id.cachesateLinearLayout);
		cached_num = (TextView) rootView.findViewById(R.id.cached_num);
		cacheName = (TextView) rootView.findViewById(R.id.cacheName);
		cacheStatus = (TextView) rootView.findViewById(R.id.cacheStatus);
	}

	/**
	 * GONE rather than INVISIBLE, so hiding the selector also frees the space it takes in the row.
	 */
	public void setSelectorVisiblity(boolean isVisibility) {
		if (isVisibility) {
			selector.setVisibility(View.VISIBLE);
		} else {
			selector.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so state_checked can be merged when the row is checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		// Unlike DeleteIndicatorView, a change only refreshes drawables and updates no label.
		if (checked != mChecked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
	/**
	 * 缓存任务状态图标
	 * @param state
	 */
	public void setImageMask(int state){
		if(pic != null){
			cacheStatusLinearLayout.setData(state);
		}
	}
	
	/**
	 * 缓存图片
	 * @param url
	 */
	public void setCachingImage(String url) {
		if(pic != null){
			// The image is loaded by Universal Image Loader's shared instance into pic, using
			// mOption.
			ImageLoader.getInstance().displayImage(url, pic, mOption);
		}
	}
	
	public void setCachingMissionName(String name) {
		if(cacheName != null){
			cacheName.setText(name);
		}
	}
	
	public void setCachingNum(String pos) {
		if(cached_num != null){
			cached_num.setText(pos);
		}
	}

	public void setCachingProgress(String progress) {
		if (cacheStatus != null) {
			cacheStatus.setText(progress);
		}
	}

	public void setCachingProgressTextColor(int color) {
		StringUtils.applyTextColor(this, color, cacheStatus);
	}

}
