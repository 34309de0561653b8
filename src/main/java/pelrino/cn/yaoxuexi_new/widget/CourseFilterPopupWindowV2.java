/*
 * A filter popup with a category list and a level list that appears beside it once a category is
 * picked; choosing a level reports the category and level to an OnButtonClickListener. init
 * inflates the content and builds two adapters over categoryList and levelList, and set then wires
 * the listeners, so every constructor runs init before set. Selection lives in the isSelected
 * flags on the model objects, which the adapter reads to colour rows, and in
 * currentSelectedCategory, currentSelectedLevel and prevLeaveSelectedCategory. fillData reloads
 * the categories and restores the highlighted category and its levels from those flags.
 */
package pelrino.cn.yaoxuexi_new.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.model.Model_CategoryInfo.CategoryInfo_Category;
import pelrino.cn.yaoxuexi_new.model.Model_CategoryInfo.CategoryInfo_Level;

public class CourseFilterPopupWindowV2 extends PopupWindow{
	public CourseFilterPopupWindowV2(Context context) {
		super(context, null);
		mContext = context;
		// init must come first: set attaches adapters and listeners to views and adapters that
		// init creates, and would hit null fields otherwise.
		init();
		set();
	}

	public CourseFilterPopupWindowV2(Context context, AttributeSet attrs,
			int defStyle) {
		// This constructor passes 0 as the default style resource.
		super(context, attrs, defStyle, 0);
		mContext = context;
		init();
		set();
	}

	public CourseFilterPopupWindowV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
		set();
	}

	public CourseFilterPopupWindowV2(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		mContext = context;
		init();
		set();
	}

	private void init(){
		// Inflated with a null parent, so the popup itself decides the content's size.
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.yaoxuexi_main_popupwindow_course_filter, null);
		setContentView(mContentView);
		setBackgroundDrawable(mContext.getResources().getDrawable(R.color.white));
		
		twoBtnsOneTab = (TwoBtnsOneTab) mContentView.findViewById(R.id.yaoxuexi_main_popupwindow_course_filter_filter);
		
		tv_follow = (TextView) mContentView.findViewById(R.id.yaoxuexi_main_popupwindow_course_filter_tv_follow);
		tv_exam = (TextView) mContentView.findViewById(R.id.yaoxuexi_main_popupwindow_course_filter_tv_exam);
		lv_category = (ListView) mContentView.findViewById(R.id.yaoxuexi_main_popupwindow_course_filter_lv_category);
		lv_level = (ListView) mContentView.findViewById(R.id.yaoxuexi_main_popupwindow_course_filter_lv_level);
		v_gap1 = mContentView.findViewById(R.id.yaoxuexi_main_popupwindow_course_filter_v_gap1);
		v_gap2 = mContentView.findViewById(R.id.yaoxuexi_main_popupwindow_course_filter_v_gap2);
		categoryList = new ArrayList<CategoryInfo_Category>();
		levelList = new ArrayList<CategoryInfo_Level>();
		// Both lists use the same adapter class, and getView styles each row by the item's type.
		// The adapters keep these exact list objects, so later updates must clear and refill them
		// in place and then notify, not replace the fields.
		categoryAdapter = new CategoryAdapter(mContext, categoryList);
		levelAdapter = new CategoryAdapter(mContext, levelList);
	}
	
	private void set(){
		// Clicking the tab's mode control closes the popup.
		twoBtnsOneTab.setChoseMode(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    g.a.a(v,CourseFilterPopupWindowV2.class);
				dismiss();  //关闭popupwindow
				g.a.b(v,CourseFilterPopupWindowV2.class);
			}
		});
		
		// The level column and its gap stay hidden until a category is clicked or fillData finds a
		// flagged one.
		lv_level.setVisibility(View.GONE);
		v_gap2.setVisibility(View.GONE);
		
		lv_category.setAdapter(categoryAdapter);
		lv_level.setAdapter(levelAdapter);
		
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    g.a.c(view,CourseFilterPopupWindowV2.class);
				// The previous category's flag is cleared first so only one category row is
				// highlighted; on the first click there is no previous selection.
				if(currentSelectedCategory != null){
					currentSelectedCategory.isSelected = false;
				}
				CategoryInfo_Category item = (CategoryInfo_Category) parent.getAdapter().getItem(position);
				currentSelectedCategory = item;
				currentSelectedCategory.isSelected = true;
				categoryAdapter.notifyDataSetChanged();
				
				//展开level的控件
				if(lv_level.getVisibility() == View.GONE){
					lv_level.setVisibility(View.VISIBLE);
					v_gap2.setVisibility(View.VISIBLE);
				}
				//填充数据，没有选中任何一个level
				levelList.clear();
				// Replaces the level rows in place with the clicked category's levels, keeping
				// whatever isSelected flags those levels already carry; a null level list would
				// make addAll throw a NullPointerException.
				levelList.addAll(item.level);
				levelAdapter.notifyDataSetChanged();
				g.a.d(view,CourseFilterPopupWindowV2.class);
			}
		});
		
		lv_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    g.a.c(view,CourseFilterPopupWindowV2.class);
				CategoryInfo_Level item = (CategoryInfo_Level) parent.getAdapter().getItem(position);
				// Remembers which category the chosen level belongs to, so fillData can put the
				// highlight back on it. Example: pick category A and a level (prev = A), then
				// click category B without picking a level; the next fillData clears B's flag,
				// sets A's, and then finds A again.
				prevLeaveSelectedCategory = currentSelectedCategory;
				// The old level may belong to a different category; its flag is cleared anyway so
				// it is not shown as selected when that category is reopened.
				if(currentSelectedLevel != null){
					currentSelectedLevel.isSelected = false;
				}
				currentSelectedLevel = item;
				currentSelectedLevel.isSelected = true;
				
				// The listener is optional; without one the selection is still recorded but no one
				// is told.
				if(_buttonClickListener != null){
					_buttonClickListener.onLevelItemClick(currentSelectedCategory, currentSelectedLevel);
				}
				g.a.d(view,CourseFilterPopupWindowV2.class);
			}
		});
		
		tv_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    g.a.a(v,CourseFilterPopupWindowV2.class);
				// Nothing happens beyond the tracking calls if no listener is set.
				if(_buttonClickListener != null){
					_buttonClickListener.onFollowClick();
				}
				g.a.b(v,CourseFilterPopupWindowV2.class);
			}
		});
		
		tv_exam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    g.a.a(v,CourseFilterPopupWindowV2.class);
				// Nothing happens beyond the tracking calls if no listener is set.
				if(_buttonClickListener != null){
					_buttonClickListener.onExamClick();
				}
				g.a.b(v,CourseFilterPopupWindowV2.class);
			}
		});
	}
	
	public void fillData(List<CategoryInfo_Category> list){
		// The one-argument form always shows the follow and exam buttons.
		fillData(list, true);
	}
	
	public void fillData(List<CategoryInfo_Category> list,
			boolean isShowFollowAdExam){
		// A null or empty list leaves the lists, the selection and the button visibility
		// unchanged.
		if(list == null || list.size() == 0){
			return;
		}
		mCategoryList = list;
		categoryList.clear();
		categoryList.addAll(mCategoryList);
		categoryAdapter.notifyDataSetChanged();
		// Collapse the level column first; the loop below opens it again only if a category is
		// flagged.
		lv_level.setVisibility(View.GONE);
		v_gap2.setVisibility(View.GONE);
		
		// Moves the highlight from the category the user last browsed back to the one that owns
		// the last chosen level, then drops both references so the loop below can pick the
		// selection up from the flags.
		if(prevLeaveSelectedCategory != null){
			currentSelectedCategory.isSelected = false;
			prevLeaveSelectedCategory.isSelected = true;
			currentSelectedCategory = null;
			prevLeaveSelectedCategory = null;
		}
		
		// 清空已选中的对象后，重新遍历链表找到选中的分类和级别
		for(CategoryInfo_Category category : list){
			// Only the first flagged category counts. It also becomes prevLeaveSelectedCategory so
			// the next fillData restores it too. If none is flagged, currentSelectedCategory stays
			// null and the level column stays hidden.
			if(category.isSelected){
				currentSelectedCategory = category;
				prevLeaveSelectedCategory = currentSelectedCategory;
				
				lv_level.setVisibility(View.VISIBLE);
				v_gap2.setVisibility(View.VISIBLE);
				levelList.clear();
				levelList.addAll(category.level);
				levelAdapter.notifyDataSetChanged();
				
				// currentSelectedLevel changes only if one of this category's levels is flagged;
				// otherwise it keeps its earlier value.
				for(CategoryInfo_Level level : category.level){
					if(level.isSelected){
						currentSelectedLevel = level;
						break;
					}
				}
				break;
			}
		}
		if(!isShowFollowAdExam){
			tv_follow.setEnabled(false);
			// INVISIBLE rather than GONE, so the hidden buttons and gap still take their space and
			// the layout does not shift.
			tv_follow.setVisibility(View.INVISIBLE);
			tv_exam.setEnabled(false);
			tv_exam.setVisibility(View.INVISIBLE);
			v_gap1.setVisibility(View.INVISIBLE);
		}
		else{
			tv_follow.setEnabled(true);
			tv_follow.setVisibility(View.VISIBLE);
			tv_exam.setEnabled(true);
			tv_exam.setVisibility(View.VISIBLE);
			v_gap1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles the same three views, in the same way as the flag passed to fillData.
	 */
	public void isShowFollowAndExamButton(boolean isShow){
		if(!isShow){
			tv_follow.setEnabled(false);
			tv_follow.setVisibility(View.INVISIBLE);
			tv_exam.setEnabled(false);
			tv_exam.setVisibility(View.INVISIBLE);
			v_gap1.setVisibility(View.INVISIBLE);
		}
		else{
			tv_follow.setEnabled(true);
			tv_follow.setVisibility(View.VISIBLE);
			tv_exam.setEnabled(true);
			tv_exam.setVisibility(View.VISIBLE);
			v_gap1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 目录列表的Adapter（通用）
	 */
	private class CategoryAdapter extends BaseAdapter{

		/**
		 * The list is kept by reference, so the owner's clear and addAll calls show up after
		 * notifyDataSetChanged.
		 */
		public CategoryAdapter(Context context, List list) {
			mContext = context;
			data = list;
		}
		
		@Override
		public int getCount() {
			// A null list gives zero rows.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView != null){
				// A recycled row already carries its ViewHolder as its tag, which is set when the
				// row is first inflated.
				holder = (ViewHolder) convertView.getTag();
			}
			else{
				// Inflating against the parent without attaching gives the cell proper list layout
				// params.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.yaoxuexi_main_popupwindow_course_filter_cell, parent, false);
				holder = new ViewHolder();
				holder.tv_category = (TextView) convertView.findViewById(R.id.yaoxuexi_main_popupwindow_course_filter_cell_tv_category);
				holder.tv_count = (TextView) convertView.findViewById(R.id.yaoxuexi_main_popupwindow_course_filter_cell_tv_count);
				convertView.setTag(holder);
			}
			
			Object item = getItem(position);
			
			// Category rows and level rows share the cell layout but differ in colours and
			// background.
			if( item instanceof CategoryInfo_Category){
				CategoryInfo_Category temp = (CategoryInfo_Category) item;
				
				StringUtils.setSpanText(StringUtils.newBuilder(""),
						temp.categoryName, holder.tv_category);
				holder.tv_count.setText(StringUtils.newBuilder("").append(temp.categoryCount)
						.toString());
				// Colours are packed ARGB ints; each branch sets both the text colour and the
				// count badge drawable.
				if(!temp.isSelected){
					holder.tv_category
							.setTextColor(-13684430);
					holder.tv_count
							.setBackgroundResource(R.drawable.yaocaigou_bg_gray_corner);
					// The background is set in both branches because a recycled row may still
					// carry the other state's colour.
					convertView.setBackgroundColor(-1);
				}
				else{
					holder.tv_category
							.setTextColor(-107517);
					holder.tv_count
							.setBackgroundResource(R.drawable.yaocaigou_bg_orange_corner);
					convertView.setBackgroundColor(-657675);
				}
			}
			else{
				// Any item that is not a category is cast to a level; another type would throw
				// ClassCastException.
				CategoryInfo_Level temp = (CategoryInfo_Level) item;
				if(temp.isSelected){
					
					holder.tv_category
							.setTextColor(-107517);
					holder.tv_count
							.setBackgroundResource(R.drawable.yaocaigou_bg_orange_corner);
				}
				else{
					holder.tv_category
							.setTextColor(-11117988);
					holder.tv_count
							.setBackgroundResource(R.drawable.yaocaigou_bg_gray_corner);
				}
				
				StringUtils.setSpanText(StringUtils.newBuilder(""),
						temp.levelName, holder.tv_category);
				
				holder.tv_count.setText(StringUtils.newBuilder("").append(temp.count)
						.toString());
				
				// Level rows get the same background whether selected or not; only the text and
				// badge change.
				convertView.setBackgroundColor(-657675);
			}
			return convertView;
		}
		
		class ViewHolder{
			public TextView tv_category;
			public TextView tv_count;
		}

		public Context mContext;
		public List data;
	}
	
	public Context mContext;
	public View mContentView;
	public ListView lv_category, lv_level;
	public TwoBtnsOneTab twoBtnsOneTab;
	/**
	 * Raw lists that are the very objects the two adapters display.
	 */
	public List categoryList, levelList;
	public CategoryAdapter categoryAdapter, levelAdapter;
	/**
	 * currentSelectedCategory is the highlighted category; prevLeaveSelectedCategory is the
	 * category the last chosen level came from.
	 */
	public CategoryInfo_Category currentSelectedCategory, prevLeaveSelectedCategory;
	public CategoryInfo_Level currentSelectedLevel;
	public TextView tv_follow, tv_exam;
	public View v_gap1, v_gap2;
	public OnButtonClickListener _buttonClickListener;
	/**
	 * The last non-empty list passed to fillData.
	 */
	public List<CategoryInfo_Category> mCategoryList;
	/**
	 * Callbacks for the follow and exam buttons and for choosing a level together with its
	 * category.
	 */
	public interface OnButtonClickListener{
		void onExamClick();
		void onFollowClick();
		void onLevelItemClick(CategoryInfo_Category category, CategoryInfo_Level level);
	}
	
	public void setOnButtonClickListener(OnButtonClickListener listener){
		_buttonClickListener = listener;
	}
}
