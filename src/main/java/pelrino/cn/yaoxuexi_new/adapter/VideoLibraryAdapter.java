/*
 * Lists video courses in a BaseAdapter, binding each VideoModel to a row with a course image, a
 * type icon, an update mark, a title, an update time and two counts. The data list is held by
 * reference. The list passed to the constructor, and the one returned by getDataSet, is the same
 * object the adapter reads, so callers that change it have to notify the adapter themselves.
 */
package pelrino.cn.yaoxuexi_new.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaoxuexi_new.model.VideoModel;

public class VideoLibraryAdapter extends BaseAdapter
{
	
	/**
	 * Starts as an empty list, so the one-argument constructor gives an adapter with zero rows.
	 */
	public List<VideoModel> dataSet = new ArrayList<VideoModel>();
	public Context mContext;

	public VideoLibraryAdapter(Context context)
	{
		mContext = context;

	}
	/**
	 * 带数据的构造函数
	 * @param context
	 * @param dataSet
	 */
	public VideoLibraryAdapter(Context context,List<VideoModel> dataSet)
	{
		mContext = context;
		this.dataSet = dataSet;

	}

	@Override
	public int getCount() 
	{
		return dataSet.size();
	}
	
	public List<VideoModel> getDataSet()
	{
		return dataSet;
	}
	
	@Override
	public Object getItem(int position) 
	{
		// Returns null for an empty list, which getView treats as nothing to bind.
		if(dataSet.size() == 0)
		{
			return null;
		}
		else
		{
			return dataSet.get(position);
		}
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		VideoViewHolder holder;
		
		if(convertView == null)
		{
			// The row is inflated without a parent, and the holder keeps its looked-up child views
			// in the row's tag for reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yaoxuexi_videolibs, null);
			holder = new VideoViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (VideoViewHolder)convertView.getTag();
		}

		// When getItem returns null, the row is returned as inflated or as last bound.
		VideoModel video = (VideoModel)getItem(position);
		if(video == null)
		{
			return convertView;
		}

		// The course image falls back to a default picture resource, and the type icon falls back
		// to transparent.
		ImageLoaderHelper.displayImage(video.courseimgurl, holder.coursePic, R.drawable.kechengtu_default);
		ImageLoaderHelper.displayImage(video.coursetypeurl, holder.cousetypeimg, R.color.transparent);
		// The update tag goes through the helper on every bind: first with an empty URL, then with
		// the mark only when one is present.
		ImageLoaderHelper.displayImage("", holder.update_tag, R.color.transparent);
		if (!TextUtils.isEmpty(video.mark)) {
		    ImageLoaderHelper.displayImage(video.mark, holder.update_tag, R.color.transparent);
		}
		holder.coursename.setText(video.coursetitle);
		// Visibility is set in both branches because rows are recycled, and an earlier bind may
		// have hidden or shown the time.
		if (TextUtils.isEmpty(video.updateTime)) {
		    holder.update_time.setVisibility(View.GONE);
		} else {
		    holder.update_time.setVisibility(View.VISIBLE);
		    holder.update_time.setText(video.updateTime);
		}
		// The counts are turned into strings so setText gets text; if a field is an int, passing
		// it directly would pick the resource-id overload.
		holder.ordernum.setText(new StringBuilder("").append(video.ordernum).toString());
		holder.browsernum.setText(new StringBuilder("").append(video.browsenum).toString());
		return convertView;
	}
	
	static class VideoViewHolder
	{
		public ImageView coursePic;  //课程图
		public TextView coursename;  //课程名称
		public TextView ordernum;//收藏数目
		public TextView browsernum;//浏览数目 
		public TextView update_time; // 更新时间
		public ImageView cousetypeimg; //课程类型
		public RelativeLayout rl_logo_images;
		public ImageView update_tag;
		
		/**
		 * All child views are looked up once here, when the row is first inflated.
		 */
		public VideoViewHolder(View convertView)
		{
			coursePic = (ImageView)convertView.findViewById(R.id.cousePic);
			cousetypeimg = (ImageView)convertView.findViewById(R.id.cousetypeimg);
			coursename = (TextView)convertView.findViewById(R.id.coursename);
			ordernum = (TextView)convertView.findViewById(R.id.ordernum);
			browsernum = (TextView)convertView.findViewById(R.id.browsernum);
			rl_logo_images = (RelativeLayout)convertView.findViewById(R.id.rl_logo_images);
			update_tag = (ImageView) convertView.findViewById(R.id.update_tag);
			update_time = (TextView)convertView.findViewById(R.id.update_time);
			
		}
	}
}
