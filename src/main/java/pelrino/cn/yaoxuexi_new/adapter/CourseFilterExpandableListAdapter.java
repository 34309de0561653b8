/*
 * Drives a two-group expandable filter: group 0 shows the chosen category and group 1 the chosen
 * difficulty level, and each group expands into a single grid of buttons listing the choices.
 * Selection lives as isSelected flags inside the Model_CategoryInfo objects reached through the
 * workshop. getSelected scans those flags to cache the chosen sort, category and level, and writes
 * the chosen ids back to the workshop. The constructor reads the selection once. Every grid button
 * click re-reads it, resets the levels when the click maps to the category group, redraws the list
 * and forwards the click to the outside listener.
 */
package pelrino.cn.yaoxuexi_new.adapter;

import android.content.Context;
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
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaoxuexi_new.model.Model_CategoryInfo;
import pelrino.cn.yaoxuexi_new.util.YXXHomeWorkshop;
import pelrino.cn.yaoxuexi_new.widget.MyGridView;

@SuppressWarnings("rawtypes")
public class CourseFilterExpandableListAdapter extends BaseExpandableListAdapter implements CourseFilterChildGridViewAdapter.OnItemButtonClickListener {

	public Context mContext;
	public LayoutInflater inflater;
	
	//屏幕宽度
	public int screenWidth;
	
	/**
	 * Holds only the grid adapter created by the most recent getChildView call; each bind replaces
	 * it.
	 */
	public CourseFilterChildGridViewAdapter gridViewAdapter;
	
	//数据模型
	public Model_CategoryInfo categoryInfo;
	//交互类
	public YXXHomeWorkshop workshop;
	
	//选中的类型
	public Model_CategoryInfo.CategoryInfo_Sort sortSelected;
	/**
	 * Chosen category of the chosen sort; it supplies group 0's header text and the level list
	 * shown in group 1.
	 */
	public Model_CategoryInfo.CategoryInfo_Category categorySelected;
	public Model_CategoryInfo.CategoryInfo_Level levelSelected;
	
	/**
	 * Group type codes returned by getGroupType: position 0 maps to CATEGORY_TYPE and position 1
	 * to LEVEL_TYPE. Both codes are also handed to the grid adapter so it knows which list it
	 * shows.
	 */
	public final static int CATEGORY_TYPE = 0;
	public final static int LEVEL_TYPE = 2;
	
	
	/**
	 * 根据交互类获得选中的数据，存入成员变量中。
	 * 一共有三个成员变量: sortSelected,categorySelected,levelSelected 
	 * 三个变量模型类似，存的是分类的各个不同值。
	 */
	public void getSelected() {
		//根本就没有CategoryInfo的情况
		if(!workshop.hasCategoryInfo()) return;
		//获取选中的年级
		sortSelected = workshop.getSortSelected();
		//获取选中的年级的类目
		for(Model_CategoryInfo.CategoryInfo_Category tempCategory : sortSelected.category) {
			// Only the first flagged category is taken; if none is flagged, the field keeps
			// whatever it held before.
			if(tempCategory.isSelected) {
				categorySelected = tempCategory;
				//设置选择的存贮
				workshop.setSelected_categoryId(tempCategory.categoryId); 
				break;
			}
		}
		//获取选中的类目下的难易程度
		for(Model_CategoryInfo.CategoryInfo_Level tempLevel : categorySelected.level) {
			if(tempLevel.isSelected) {
				levelSelected = tempLevel;
				//设置选择的存贮
				workshop.setSelected_levelId(tempLevel.levelId);
				break;
			}
		}
	}
	
	
	public CourseFilterExpandableListAdapter(YXXHomeWorkshop workshop, Context mContext) {
		super();
		this.workshop = workshop;
		this.mContext = mContext;
		screenWidth = AppConfig.getScreenWidth();
		inflater = LayoutInflater.from(this.mContext);
		
		// The selection must be cached before the list asks for group text, since getGroup reads
		// categorySelected and levelSelected.
		getSelected();
	}
	 
	

	@Override
	public List getChild(int groupPosition, int childPosition) {
		// childPosition is ignored: each group has exactly one child, and that child is the whole
		// list of choices for the grid.
		switch(getGroupType(groupPosition)) {
			case CATEGORY_TYPE: //类目项目情况
				return sortSelected.category;
			case LEVEL_TYPE: //难度情况
				return categorySelected.level;
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
 
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled view whose tag is not a ChildViewHolder is dropped, so the cast below cannot
		// fail on a group row.
		if(convertView != null && !(convertView.getTag() instanceof ChildViewHolder))
			convertView = null;
		
		ChildViewHolder holder;
		
		if(convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.course_filter_child_layout, null);

			holder.gridView = (MyGridView) convertView.findViewById(R.id.child_gridview);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		//设置每个按键之间的间隔
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
		// Side margins scale from a 640-pixel-wide design, using integer division: on a 1080-pixel
		// screen, 20*1080/640 gives 33 pixels.
		layoutParams.setMargins(20*screenWidth/640, 0, 20*screenWidth/640, 0);
		holder.gridView.setLayoutParams(layoutParams);
		// Unlike the margins, the grid spacing is not scaled by screen width.
		holder.gridView.setHorizontalSpacing(20); //水平间隔为20
		holder.gridView.setVerticalSpacing(20); //竖直间隔为20
		
		// A new grid adapter is built on every bind from the full choice list and the group type,
		// and this adapter listens for its button clicks.
		gridViewAdapter = new CourseFilterChildGridViewAdapter(mContext, getChild(groupPosition, childPosition), getGroupType(groupPosition));
		gridViewAdapter.setOnItemButtonClickListener(this);
		holder.gridView.setAdapter(gridViewAdapter);
		

		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		//每组只有一个子项(网格)
		return 1;
	}

	@Override
	public String getGroup(int groupPosition) {
		// Returns the cached selection's name as text; a position other than 0 or 1 gets a fixed
		// placeholder string.
		switch(getGroupType(groupPosition)) {
			case CATEGORY_TYPE : //类目类型
				return categorySelected.categoryName;
			case LEVEL_TYPE://二级-难易
				return levelSelected.levelName;
		}
		
		return "未选中任何类目";
	}

	@Override
	public int getGroupCount() {
		// Exactly two groups: category and level.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	  
	@Override
	public int getGroupType(int groupPosition) {
		switch(groupPosition) {
			case 0:
				return CATEGORY_TYPE;
			case 1:
				return LEVEL_TYPE;
			default:
				return -1;
		}
	}
	
	@Override
	public int getGroupTypeCount() {
		return 2;
	}
	
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		// A recycled view whose tag is not a GroupViewHolder is dropped, so the cast below cannot
		// fail on a child row.
		if(convertView != null && !(convertView.getTag() instanceof GroupViewHolder))
			convertView = null;
		
		GroupViewHolder holder;
		
		if(null == convertView) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.course_filter_group_item_layout, null);
			holder.rlWrapper = (RelativeLayout) convertView.findViewById(R.id.rl_group_wrapper);
			holder.tv_group_desc = (TextView) convertView.findViewById(R.id.tv_group_desc);
			holder.iv_group_arrow = (ImageView) convertView.findViewById(R.id.iv_group_arrow);
			holder.tv_group_selected_content = (TextView) convertView.findViewById(R.id.tv_group_selected_content); 
			
			// Sizes are computed only when a row is first inflated, and recycled rows keep them.
			// On a 1080-pixel screen the row height is 90*1080/640 = 151 pixels, the text's left
			// margin is 33 pixels and the arrow's right margin is 101 pixels.
			screenWidth = AppConfig.getScreenWidth();
			
			RelativeLayout.LayoutParams wrapperLayoutParams = (RelativeLayout.LayoutParams) holder.rlWrapper.getLayoutParams();
			wrapperLayoutParams.height = screenWidth * 90 / 640;
			holder.rlWrapper.setLayoutParams(wrapperLayoutParams);
			
			RelativeLayout.LayoutParams tvDescLayoutparams = (RelativeLayout.LayoutParams) holder.tv_group_desc.getLayoutParams();
			tvDescLayoutparams.setMargins(screenWidth*20/640, 0, 0, 0);
			holder.tv_group_desc.setLayoutParams(tvDescLayoutparams);
			
			RelativeLayout.LayoutParams ivArrowLayoutParams = (RelativeLayout.LayoutParams) holder.iv_group_arrow.getLayoutParams();
			ivArrowLayoutParams.setMargins(0, 0, screenWidth*60/640, 0);
			holder.iv_group_arrow.setLayoutParams(ivArrowLayoutParams);
			
			holder.tv_group_selected_content.setText(getGroup(groupPosition));
			
			String desc = "";
			switch(getGroupType(groupPosition)) {
				case CATEGORY_TYPE:
					desc = "";
					break;
				case LEVEL_TYPE:
					desc = "";
					break;
			}
			
			holder.tv_group_desc.setText(desc);
			
			convertView.setTag(holder);
		}
		else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		// The arrow icon and the selected text are refreshed on every call, since a recycled row
		// may have shown another state or another group.
		if(isExpanded) {
			holder.iv_group_arrow.setImageResource(R.drawable.arrow_up);
		}
		else {
			holder.iv_group_arrow.setImageResource(R.drawable.arrow_down);
		}
		
		holder.tv_group_selected_content.setText(getGroup(groupPosition));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ChildViewHolder {
		public MyGridView gridView;
	}
	
	class GroupViewHolder{
		public RelativeLayout rlWrapper;
		//描述文字
		public TextView tv_group_desc;
		//箭头
		public ImageView iv_group_arrow;
		//被选中的内容
		public TextView tv_group_selected_content;
	}

	@Override
	public void itemButtonClicked(int position) {
		// The first refresh points categorySelected at the category now flagged, so the reset
		// below clears the levels of that category.
		getSelected(); //每次点击先更新选中
		switch(getGroupType(position)) {
			case CATEGORY_TYPE: //一级按钮选中 要重新回复难易二级按钮的默认选项
				// For a category click, every level of that category is unflagged and the first
				// one is flagged, so the category needs at least one level.
				for(Model_CategoryInfo.CategoryInfo_Level tempLevel : categorySelected.level) {
					tempLevel.isSelected = false;
				}
				categorySelected.level.get(0).isSelected = true; //默认选中第一个难易选项
		}
		// The second refresh picks up the reset level flag and records its id in the workshop
		// before the list is redrawn.
		getSelected();
		notifyDataSetChanged();
		//如果有监听器，向监听器报信
		if(null != onGridViewItemClickListener)
			onGridViewItemClickListener.onItemClick(position);
	}
	
	/**
	 * Optional outside listener; when it is null, clicks only update the selection and redraw the
	 * list.
	 */
	public onGridViewItemClickListener onGridViewItemClickListener; //一级网格 或者 二级网格 点击事件监听器
	
	public void setOnGridViewItemClickListener(onGridViewItemClickListener onGridViewItemClickListener) {
		this.onGridViewItemClickListener = onGridViewItemClickListener;
	}

	/**
	 *监听子项的GridView 
	 */
	public interface onGridViewItemClickListener {
		void onItemClick(int position);
	}
}
