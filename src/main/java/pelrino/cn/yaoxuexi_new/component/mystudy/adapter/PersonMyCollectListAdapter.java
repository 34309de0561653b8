/*
 * Binds a list of VideoModel entries to rows showing a course image, a type tag, the title, the
 * teacher and a count. getView inflates a row only when there is none to reuse; initView caches
 * the child views in a ViewHolder tag, and setView rebinds that holder from the entry at the given
 * position on every call.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaoxuexi_new.model.VideoModel;

public class PersonMyCollectListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount treats null as an empty list.
	 */
	public ArrayList<VideoModel> data;
	
	public Context context;
	
	class ViewHolder{
		public RelativeLayout celllayout;
		public RelativeLayout contentLayout;
		public ImageView lessonImage;
		public ImageView imageTag;
		public TextView lessonTitle;
		public TextView lessonTeacher;
		public TextView lastPlay;
	};
	
	public PersonMyCollectListAdapter(ArrayList<VideoModel> adata,Context acontext){
		this.data = adata;
		this.context = acontext;
	}
	
	@Override
	public int getCount() {
		return (data != null ? data.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Items are looked up directly by position, and getItemId returns the position itself as
		// the id.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			// Inflated with no parent; the holder attached in initView is what later calls read
			// back through getTag.
			view = LayoutInflater.from(this.context).inflate(R.layout.person_mycollect_cell, null);
			initView(position, view);
		}
		setView(position, (ViewHolder)view.getTag());
		return view;
	}

	private void initView(int position, View v){
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.celllayout = (RelativeLayout)v.findViewById(R.id.cellLayout);
		viewHolder.contentLayout = (RelativeLayout)v.findViewById(R.id.contentLayout);
		viewHolder.lessonImage = (ImageView)v.findViewById(R.id.lessonImage); 
		viewHolder.imageTag = (ImageView)v.findViewById(R.id.imageTag);
		viewHolder.lessonTitle = (TextView)v.findViewById(R.id.lessonTitle);
		viewHolder.lessonTeacher = (TextView)v.findViewById(R.id.teacherName);
		viewHolder.lastPlay = (TextView)v.findViewById(R.id.lastPlay);
		v.setTag(viewHolder);
	}
	
	private void setView(int position, ViewHolder viewHolder){
		
		VideoModel videoModel = data.get(position);
		
		// The default course picture is shown while the image loads or when none is given; the tag
		// falls back to transparent.
		ImageLoaderHelper.displayImage(videoModel.courseimgurl, viewHolder.lessonImage, R.drawable.kechengtu_default);
		ImageLoaderHelper.displayImage(videoModel.coursetypeurl, viewHolder.imageTag, R.color.transparent);
		
		StringUtils.setText(new StringBuilder(), videoModel.coursetitle, "", viewHolder.lessonTitle);
		StringUtils.setText(StringUtils.builder(""), videoModel.teacher, "", viewHolder.lessonTeacher);
		// lastPlay shows browsenum converted to text through the builder.
		viewHolder.lastPlay.setText(StringUtils.builder("").append(videoModel.browsenum).append("").toString());
		
	}
	
	

}
