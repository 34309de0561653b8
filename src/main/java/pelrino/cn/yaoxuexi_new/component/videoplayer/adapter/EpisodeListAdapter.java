/*
 * Lists a course's chapters and highlights the one at currentPosition with a pressed icon and an
 * orange title. Callers move the highlight with setCurPosition, which redraws the rows, and read
 * the highlighted chapter back with getCurChapter. getView creates rows through createView, which
 * stores a ViewHolder as the view tag. fillData binds the title and duration each time a row is
 * shown.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.common.logger.LogUtil;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;

public class EpisodeListAdapter extends BaseAdapter{
	public Context context;
	
	public List<ChapterItem> data = new ArrayList<ChapterItem>();
	

	

	
	public ChapterItem getCurChapter(){
		// Any failure, such as currentPosition lying outside the list, is logged and a new empty
		// ChapterItem is returned, so callers never receive null.
		try{
		return data.get(currentPosition);
		}catch (Exception e) {
			LogUtil.LogErr(EpisodeListAdapter.class, "", e);
		}
		return new ChapterItem();
	}
	
	 
	public int currentPosition = 0;
	
	public EpisodeListAdapter(Context context,List<ChapterItem> dataList) {
		this.context = context;
		// When CollectionUtil.isListNotEmpty returns false, the initial empty ArrayList stays, so
		// getCount and getView work on an empty list.
		if(CollectionUtil.isListNotEmpty(dataList)){
			data = dataList;
		}
	}
	
	@Override
	public int getCount() {
		return data.size();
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
		if(convertView == null){
			convertView = createView();
		}
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		fillData(viewHolder,data.get(position),position);
		return convertView;
	}

	class ViewHolder{
		public RelativeLayout layout;
		public ImageView leftimage;
		public TextView title;
		public TextView number;
		public ImageView rightimage;
	}
	
	private View createView(){
		View itemview = LayoutInflater.from(context).inflate(R.layout.yaoxuexi_videopage_tab_list_epsiode_cell,
				null);
		
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.layout = (RelativeLayout)itemview.findViewById(R.id.yaoxuexiEpsiodeInLayout);
		viewHolder.leftimage = (ImageView)itemview.findViewById(R.id.yaoxuexiEpsiodeCellLeft);
		viewHolder.title = (TextView)itemview.findViewById(R.id.yaoxuexiEpsiodeCellTitle);
		viewHolder.number = (TextView)itemview.findViewById(R.id.yaoxuexiEpsiodeCellNuber);
		viewHolder.rightimage = (ImageView)itemview.findViewById(R.id.yaoxuexiEpsiodeCellRight);
		
		itemview.setTag(viewHolder);
		
		return itemview;
	}
	
	private void fillData(ViewHolder viewHolder,ChapterItem item,int position){
		
		// Both branches set the icon and colour because views are recycled: a row that was
		// highlighted must be reset when it is shown at another position.
		if(currentPosition == position){
			viewHolder.leftimage.setImageResource(R.drawable.yaoxuexi_course_video_list_ico_press);
			viewHolder.title.setTextColor(Color.parseColor("#fe5c03"));
		}else{
			viewHolder.leftimage.setImageResource(R.drawable.yaoxuexi_epsiode_cell_left_normal);
			viewHolder.title.setTextColor(0xff333333);
		}
		String title = item.title;
		try{
			// split takes a regular expression. For "intro.mp4" it yields "intro", and a title
			// without a match is kept whole. A null title throws inside the try and is passed to
			// setText unchanged.
			title = title.split(".mp4")[0];
		}catch (Exception e) {
		}
		viewHolder.title.setText(title);
		int totallength = 0;
		try{
			// Integer division truncates to whole units of 60, so a videotime of 150 shows "2分钟".
			totallength = item.videotime/60;
		}catch (Exception e) {
		}
		viewHolder.number.setText(totallength+"分钟");
	}
	
	public void setCurPosition(int pos){
		currentPosition = pos;
		notifyDataSetChanged();
	}
}
