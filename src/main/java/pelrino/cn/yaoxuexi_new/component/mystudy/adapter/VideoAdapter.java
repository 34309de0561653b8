/*
 * Feeds a list view of cached videos. Each row shows a cover image loaded asynchronously through
 * Universal Image Loader, the title, the teacher name and a playback-progress label, all taken
 * from the underlying cache record of a CachedVideoModel. getView inflates a row only when no
 * recycled view is offered, initView caches that row's child views in a ViewHolder stored as the
 * view's tag, and setView fills the holder from data at the given position. The public data list
 * and the isInEditModue flag are both read at bind time, so changes to them show on rows as those
 * rows are next bound.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.CachedVideoModel;

/***
 * 已缓存视频列表adapter
 * 
 *
 */
public class VideoAdapter extends BaseAdapter {
	public static final Map<String, Integer> imageTagResourceIds;
	static
	{
		imageTagResourceIds = new HashMap<String, Integer>();
		imageTagResourceIds.put("", R.drawable.yaoxuexi_course_profile_icon_public);
		imageTagResourceIds.put("", R.drawable.yaoxuexi_course_profile_icon_base);
		imageTagResourceIds.put("", R.drawable.yaoxuexi_course_profile_icon_rash);
		imageTagResourceIds.put("", R.drawable.yaoxuexi_course_profile_icon_mokao);
		imageTagResourceIds.put("", R.drawable.yaoxuexi_course_profile_icon_yati);
	}
	
	/**
	 * Backing list read by position in getItem and setView; getCount reports zero when this
	 * reference is null.
	 */
	public List<CachedVideoModel> data = new ArrayList<CachedVideoModel>();
	/**
	 * When true, every bound row shows its selection indicator; when false the indicator is GONE
	 * and takes no layout space.
	 */
	public boolean isInEditModue = false; 
	/**
	 * Shared display options: the default course picture stands in while loading, on failure and
	 * for an empty URI, and bitmaps are decoded as RGB_565 with integer subsampling and cached
	 * both in memory and on disk.
	 */
	public DisplayImageOptions mOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.kechengtu_default)
			.showImageOnFail(R.drawable.kechengtu_default)
			.showImageForEmptyUri(R.drawable.kechengtu_default)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
			.cacheOnDisk(true).build();
	public Context context; 

	
	/**
	 * Keeps a row's child views so a recycled row is rebound without repeating the findViewById
	 * lookups.
	 */
	class ViewHolder{
		public RelativeLayout celllayout,contentLayout;
		
		public ImageView lessonImage;
		public ImageView imageTag;
		public TextView lessonTitle;
		public TextView lessonTeacher;
		
		public TextView lastPlay;
		
		/*编辑状态下的选中标识*/
		public ImageView select_indicator;
	}
	
	public VideoAdapter(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Looks up each child view once for a newly inflated row and attaches the holder as the view's
	 * tag; getView relies on that tag being present on every view it rebinds.
	 */
	private void initView(int position, View convertView)
	{
		ViewHolder holder = new ViewHolder();
		holder.celllayout = (RelativeLayout)convertView.findViewById(R.id.cellLayout);
		holder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.contentLayout);
		holder.lessonImage = (ImageView)convertView.findViewById(R.id.lessonImage);
		holder.imageTag = (ImageView)convertView.findViewById(R.id.imageTag);
		holder.lessonTitle = (TextView)convertView.findViewById(R.id.lessonTitle);
		holder.lessonTeacher = (TextView)convertView.findViewById(R.id.teacherName);
		holder.lastPlay = (TextView)convertView.findViewById(R.id.lastPlay);
		
		holder.select_indicator = (ImageView)convertView.findViewById(R.id.select_indicator);
		
		convertView.setTag(holder);
	}
	
	private void setView(int position, ViewHolder holder)
	{
		CachedVideoModel item = data.get(position);
		ImageLoader.getInstance().displayImage(item.model.videologo, holder.lessonImage, mOption);
		holder.lessonTitle.setText(item.model.title);
		StringUtils.setText(StringUtils.newBuilder(""), item.model.teacher_name, holder.lessonTeacher);
		// The progress label has three cases by second_play: zero or below, 1 to 99 where the
		// number itself is appended into the text (for example 42 puts 42 in the label), and 100
		// or more.
		if(item.model.second_play <= 0){
			holder.lastPlay.setText("");
		}else if(item.model.second_play < 100)
		{
			holder.lastPlay.setText(StringUtils.newBuilder("").append(item.model.second_play).append("").toString());
		}else{
			holder.lastPlay.setText("");
		}
		
		holder.select_indicator.setVisibility(isInEditModue ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public int getCount() {
		if(data != null)
			return data.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh inflation needs initView; a recycled convertView already carries its
		// ViewHolder as its tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cached_video_item, null);
			initView(position, convertView);
		}
		setView(position, (ViewHolder)convertView.getTag());
		return convertView;
	}

}
