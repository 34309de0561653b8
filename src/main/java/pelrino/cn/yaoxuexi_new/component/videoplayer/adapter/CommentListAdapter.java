/*
 * Shows a list of course comments, binding each CourseCommentItem to an inflated cell with the
 * commenter's name, text, time, optional reply and avatar. getView reuses rows through a
 * ViewHolder stored as the view tag. The avatar is first reset to a default drawable, then loaded
 * by the shared ImageLoader with display options built once in the constructor.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.common.logger.LogUtil;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.CourseCommentItem;

public class CommentListAdapter extends BaseAdapter{
	public Context context;
	public List<CourseCommentItem> data;
	public DisplayImageOptions mOption;
	
	public CommentListAdapter(List<CourseCommentItem> data, Context context) {
		this.data = data;
		this.context = context;
		
		// Built once and reused for every row; the same default profile drawable is passed for all
		// three image arguments.
		this.mOption = StringUtils.createDisplayOptions(R.drawable.person_default_profile, 
				R.drawable.person_default_profile,
				R.drawable.person_default_profile, 
				true,
				true);
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing.
		int count = 0;
		if(data != null){
			count = data.size();
		}
		return count;
	}
	

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		public ImageView profile;
		public TextView name;
		public TextView comment;
		public TextView time;
		public ImageView line;
		public TextView replymsg; 
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			
			// Inflated only when no recycled view is given; the view lookups happen once and are
			// kept in the holder tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.yaoxuexi_videopage_tab_list_comment_cell, 
					null);
			
			viewHolder.profile = (ImageView)convertView.findViewById(R.id.commentCellProfit);
			viewHolder.name = (TextView)convertView.findViewById(R.id.commentCellName);
			viewHolder.comment = (TextView)convertView.findViewById(R.id.commentCellComment);
			viewHolder.time = (TextView)convertView.findViewById(R.id.commentCellTime);
			viewHolder.replymsg = (TextView) convertView.findViewById(R.id.replymsg);
			viewHolder.line = (ImageView)convertView.findViewById(R.id.commentCellListLine);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		CourseCommentItem item = data.get(position);
		
		// Reset before the image load so a recycled row does not keep showing the previous
		// commenter's avatar while the new one loads.
		viewHolder.profile.setImageResource(R.drawable.person_default_profile);
		viewHolder.name.setText(item.username);
		viewHolder.comment.setText(item.content);
		viewHolder.time.setText(item.createtime);
		viewHolder.line.setImageResource(R.drawable.list_line);
		// The reply line is collapsed with GONE when there is no reply text. It must be made
		// visible again here because a recycled row may have hidden it.
		if (!TextUtils.isEmpty(item.reply)) {
			viewHolder.replymsg.setVisibility(View.VISIBLE);
			viewHolder.replymsg.setText(item.reply);
		}else {
			viewHolder.replymsg.setVisibility(View.GONE);
		}
		// An exception from the loader call is logged, and the row is still returned with the
		// default avatar.
		try{
			ImageLoader.getInstance().displayImage(data.get(position).userlogo,viewHolder.profile,mOption);
		}catch (Exception e) {
			LogUtil.LogErr(CommentListAdapter.class, "", e);
		}
		return convertView;
	}

}
