/*
 * Feeds an ExpandableListView with chapter groups (ChaptersModel) and their lesson rows
 * (ChapterItem). Group and child rows are inflated once and then reused: each row's views are
 * cached in a holder object kept in the row's tag, and every call fills them with the current
 * data. After each bind, fixGroupViews or fixChildViews resizes the row's views from the screen
 * width held in dm, scaling each size against a 640-pixel design width. The constructor must
 * receive an Activity, because it casts the context to read the display metrics. Child counts and
 * the expanded group's divider both depend on chaptersDetailsModelList and isChildNull.
 */
package pelrino.cn.yaoxuexi_new.component.catelog.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.catelog.model.ChaptersModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;

public class ChapterExpandableListViewAdapter extends BaseExpandableListAdapter {
	public Context context;
	public List<ChaptersModel> group_list;
	/**
	 * Filled once in the constructor; its widthPixels is the base for every size set in
	 * fixChildViews and fixGroupViews.
	 */
	public DisplayMetrics dm;
	
	public ChapterExpandableListViewAdapter(Context context,List<ChaptersModel> group_list) {
		this.context = context;
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.group_list = group_list;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getChildrenCount reports 0 for a group whose list is null, so the list view does not
		// request children of such a group.
		if(this.group_list.get(groupPosition).chaptersDetailsModelList!=null)
			return this.group_list.get(groupPosition).chaptersDetailsModelList.get(childPosition);
		else
			return 0;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are child positions, so they are unique only within one group.
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		
		// A new row is inflated and its views are looked up once; the holder is stored in the tag
		// so that recycled rows skip findViewById.
		if (convertView == null) {    
            convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_yaoxuexi_followme_chapters_child, null);
            holder = new ItemHolder();
            holder.learningPointTypeImage = (ImageView) convertView.findViewById(R.id.learningPointTypeImage);
            holder.learninPoint = (TextView) convertView.findViewById(R.id.learninPoint);
            holder.videoLenght = (TextView) convertView.findViewById(R.id.videoLenght);
            holder.divider_bottom = convertView.findViewById(R.id.divider_bottom);
            holder.divider_centerpanel = convertView.findViewById(R.id.divider_centerpanel);
            holder.centerPanel = (RelativeLayout) convertView.findViewById(R.id.centerPanel);
            convertView.setTag(holder);
        } else {
        	holder = (ItemHolder) convertView.getTag();
        }
		
		ChapterItem itemObj = (ChapterItem) getChild(groupPosition,childPosition);
		holder.learninPoint.setText(itemObj.title);
		// Integer division truncates, so a videotime of 150 shows as 2 followed by the minutes
		// label.
		holder.videoLenght.setText(itemObj.videotime / 60 + "分钟");
		if(itemObj.isSelected)
			holder.learningPointTypeImage.setImageResource(R.drawable.yaoxuexi_followme_on);
		else
			holder.learningPointTypeImage.setImageResource(R.drawable.yaoxuexi_followme_off);
		// A recycled row may still be focusable from an earlier last-child bind, so focusability
		// is reset here before the branch below can set it again.
		convertView.setFocusable(false);
		
		// Each branch sets every visibility and the text size, because convertView may be a
		// recycled row left in another state.
		if(isLastChild){
			holder.divider_bottom.setVisibility(View.VISIBLE);
			holder.divider_centerpanel.setVisibility(View.GONE);
			
			// On a last row with childCount 0, the icon and duration are hidden, the text shrinks
			// to 12sp and the row becomes focusable.
			if(itemObj.childCount == 0){
				holder.learningPointTypeImage.setVisibility(View.INVISIBLE);
				holder.videoLenght.setVisibility(View.GONE);
				holder.learninPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				convertView.setFocusable(true);
			}else{
				holder.learningPointTypeImage.setVisibility(View.VISIBLE);
				holder.videoLenght.setVisibility(View.VISIBLE);
				holder.learninPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
		}else{
			holder.divider_bottom.setVisibility(View.GONE);
			holder.divider_centerpanel.setVisibility(View.VISIBLE);
			holder.learningPointTypeImage.setVisibility(View.VISIBLE);
			holder.videoLenght.setVisibility(View.VISIBLE);
			holder.learninPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		
		// Runs on every bind, recycled rows included, so the sizes always follow the current dm.
		fixChildViews(holder);
		
		return convertView;
	}
	
	/**
	 * Checks that group_list is not null, but each group's entry in the list must still exist.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose chaptersDetailsModelList is null counts as having no children.
		if(this.group_list!=null && this.group_list.get(groupPosition).chaptersDetailsModelList!=null)
			return this.group_list.get(groupPosition).chaptersDetailsModelList.size();
		else
			return 0;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return this.group_list.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return this.group_list.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		
		if (convertView == null) {    
            convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_yaoxuexi_followme_chapters_group, null);
            holder = new GroupHolder();
            holder.chapterNum = (TextView) convertView.findViewById(R.id.chapterNum);
            holder.chapterName = (TextView) convertView.findViewById(R.id.chapterName);
            holder.chapterDesc = (TextView) convertView.findViewById(R.id.chapterDesc);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            holder.tv_chapterlabel = (TextView) convertView.findViewById(R.id.tv_chapterlabel);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.groupLayout);
            holder.left = (LinearLayout) convertView.findViewById(R.id.left);
            holder.divider_bottom = convertView.findViewById(R.id.divider_bottom);
            convertView.setTag(holder);
        } else {
        	holder = (GroupHolder) convertView.getTag();
        }
		ChaptersModel chapterGroupItem = (ChaptersModel) getGroup(groupPosition);
		
		// A collapsed group shows the right arrow and no divider. An expanded group shows the down
		// arrow, and its divider only when isChildNull is false and the group has children.
		if(!isExpanded){
			holder.divider_bottom.setVisibility(View.GONE);
			holder.arrow.setImageResource(R.drawable.arrow_right_chapter);
		}
		else{
			holder.arrow.setImageResource(R.drawable.arrow_down_chapter);
			
			if(chapterGroupItem.isChildNull == true || getChildrenCount(groupPosition) == 0)
				holder.divider_bottom.setVisibility(View.GONE);
			else
				holder.divider_bottom.setVisibility(View.VISIBLE);
		}
		
		// When isChildNull is true, the description line shows isEndDesc instead of the summary.
		if(chapterGroupItem.isChildNull == true){
			holder.chapterDesc.setText(chapterGroupItem.isEndDesc);
		}
		else
			holder.chapterDesc.setText(this.group_list.get(groupPosition).summary);
		
        // Appending "" makes a String, so setText(CharSequence) is called; setText(int) would look
        // up coursenum as a resource id.
        holder.chapterNum.setText(this.group_list.get(groupPosition).coursenum + "");
        holder.chapterName.setText(this.group_list.get(groupPosition).coursetitle);
        
        fixGroupViews(holder);
        
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches a group row's views; it is stored in the row's tag by getGroupView.
	 */
	static class GroupHolder{
		public TextView chapterNum;
		public TextView chapterName;
		public TextView chapterDesc;
		public ImageView arrow;
		public TextView tv_chapterlabel;
		public LinearLayout groupLayout;
		public LinearLayout left;
		public View divider_bottom;
	}
	
	/**
	 * Caches a child row's views for reuse by getChildView.
	 */
	static class ItemHolder{
		public ImageView learningPointTypeImage;
		public TextView learninPoint;
		public TextView videoLenght;
		public View divider_bottom;
		public View divider_centerpanel;
		public RelativeLayout centerPanel;
	}
	
	/**
	 * Every size is widthPixels times a design size divided by 640, multiplied first to keep
	 * integer precision. With a width of 1080: panel height 145, icon 50x50, duration drawable 54,
	 * drawable padding 30, duration width 253.
	 */
	private void fixChildViews(ItemHolder holder) {
		// The casts require centerPanel, learningPointTypeImage and videoLenght to sit inside
		// RelativeLayout parents in the child layout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.centerPanel.getLayoutParams();
		layoutParams.height = dm.widthPixels*86/640;
		holder.centerPanel.setLayoutParams(layoutParams);
		
		layoutParams = (RelativeLayout.LayoutParams) holder.learningPointTypeImage.getLayoutParams();
		layoutParams.width = dm.widthPixels*30/640;
		layoutParams.height = dm.widthPixels*30/640;
		holder.learningPointTypeImage.setLayoutParams(layoutParams);
		
		// Index 0 is the left compound drawable, so the child layout must give videoLenght a left
		// drawable, or setBounds is called on null.
		Drawable drawable = holder.videoLenght.getCompoundDrawables()[0];
		drawable.setBounds(0, 0, dm.widthPixels*32/640, dm.widthPixels*32/640);
		
		holder.videoLenght.setCompoundDrawablePadding(dm.widthPixels*18/640);
		layoutParams = (RelativeLayout.LayoutParams) holder.videoLenght.getLayoutParams();
		layoutParams.width =dm.widthPixels*150/640;
		holder.videoLenght.setLayoutParams(layoutParams);
	}
	
	/**
	 * With a width of 1080: group height 253, left column width 168, label top margin 54, name
	 * margins 37 left, 54 top and 47 bottom, description left margin 37.
	 */
	private void fixGroupViews(GroupHolder holder) {
		if(holder!=null){
			// groupLayout must sit in a RelativeLayout, while left, tv_chapterlabel, chapterName
			// and chapterDesc must sit in LinearLayouts, or these casts throw.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.groupLayout.getLayoutParams();
			layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = dm.widthPixels*150/640;
			holder.groupLayout.setLayoutParams(layoutParams);
			
			LinearLayout.LayoutParams layoutParamsLinear = (LinearLayout.LayoutParams) holder.left.getLayoutParams();
			layoutParamsLinear.width = dm.widthPixels*100/640;
			layoutParamsLinear.height = LinearLayout.LayoutParams.MATCH_PARENT;
			holder.left.setLayoutParams(layoutParamsLinear);
			
			layoutParamsLinear = (LinearLayout.LayoutParams) holder.tv_chapterlabel.getLayoutParams();
			layoutParamsLinear.setMargins(0, dm.widthPixels*32/640, 0, 0);
			holder.tv_chapterlabel.setLayoutParams(layoutParamsLinear);
			
			layoutParamsLinear = (LinearLayout.LayoutParams) holder.chapterName.getLayoutParams();
			layoutParamsLinear.setMargins(dm.widthPixels*22/640, dm.widthPixels*32/640, 0, dm.widthPixels*28/640);
			holder.chapterName.setLayoutParams(layoutParamsLinear);
			
			layoutParamsLinear = (LinearLayout.LayoutParams) holder.chapterDesc.getLayoutParams();
			layoutParamsLinear.setMargins(dm.widthPixels*22/640,0, 0, 0);
			holder.chapterDesc.setLayoutParams(layoutParamsLinear);
		}
	}

	/**
	 * Returns the list instance that the adapter reads, so changes made through it show up after
	 * the adapter is notified.
	 */
	public List<ChaptersModel> getGroup_list() {
		return group_list;
	}
	
}
