/*
 * Binds a list of course categories to list rows. Each row shows a note, a title, a video count,
 * an update time and a logo image. getView builds a row and its ItemHolder once, then reuses them
 * through the view's tag. On every bind it sizes the image area from the screen width and fills
 * all fields from the model at that position. The note line is hidden when the note is empty. The
 * list passed to the constructor is stored by reference, and getCount treats a null list as empty.
 */
package pelrino.cn.yaoxuexi_new.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaoxuexi_new.model.CourseCategoryModel;

public class CourseCategoryAdpter extends BaseAdapter{
	
	public final static String TAG = "courseCategoryListAdapter";
	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	public ArrayList<CourseCategoryModel> courseCategoryModelList = new ArrayList<CourseCategoryModel>();
	public Context context;
	public LayoutInflater listContainer; 
	/**
	 * The screen width is read once, when the adapter is built, and used for every row.
	 */
	public final int SCREEN_WIDTH = AppConfig.getScreenWidth();

	public CourseCategoryAdpter(ArrayList<CourseCategoryModel> courseCategoryModelList, Context context) {
		this.courseCategoryModelList = courseCategoryModelList;
		this.context = context;
		listContainer=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if(this.courseCategoryModelList != null)
			return this.courseCategoryModelList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return this.courseCategoryModelList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The item id is simply the position.
		return id;
	}
	
	public final class ItemHolder{  
        public LinearLayout llCourseCategory;
        public LinearLayout llContentDesc;
        public RelativeLayout rlCourseCategoryImage;
        public ImageView ivCourseCategoryImage;
        public TextView tvCourseCategoryUpdate;
        public TextView tvCourseCategoryTitle;
        public TextView tvCourseCategoryNumber;
        public TextView tvCourseCategoryTime;
    }  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call, but it is thrown away when a recycled row already
		// carries one in its tag.
		ItemHolder holder = new ItemHolder();
		
		if(convertView == null){
			// Inflating with a null root means no parent layout params are applied to the cell's
			// root view.
			convertView = listContainer.inflate(R.layout.learn_with_me_course_category_cell, null);
			holder.llCourseCategory = (LinearLayout) convertView.findViewById(R.id.ll_course_category);
			holder.llContentDesc = (LinearLayout) convertView.findViewById(R.id.ll_content_desc);
			holder.rlCourseCategoryImage = (RelativeLayout) convertView.findViewById(R.id.rl_course_category_image);
			holder.ivCourseCategoryImage = (ImageView) convertView.findViewById(R.id.iv_course_category_image);
			
			holder.tvCourseCategoryUpdate = (TextView) convertView.findViewById(R.id.tv_course_category_update);
			holder.tvCourseCategoryTitle = (TextView) convertView.findViewById(R.id.tv_course_category_title);
			holder.tvCourseCategoryNumber = (TextView) convertView.findViewById(R.id.tv_course_category_number);
			holder.tvCourseCategoryTime = (TextView) convertView.findViewById(R.id.tv_course_category_time);
			
			// Storing the holder lets later calls skip the findViewById lookups for this row.
			convertView.setTag(holder);
		}else{
			holder = (ItemHolder) convertView.getTag();
		}
		
		// The cast needs the image container's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rlCourseCategoryImage.getLayoutParams();
		// Multiplying before dividing keeps integer precision. On a 1080-pixel-wide screen the
		// width is 290*1080/640 = 489 and the height is 116*1080/640 = 195.
		params.width = 290 * SCREEN_WIDTH / 640;
		params.height = 116 * SCREEN_WIDTH / 640;
		holder.rlCourseCategoryImage.setLayoutParams(params);
		
		StringUtils.setFormattedText(StringUtils.newBuilder(""), this.courseCategoryModelList.get(position).note, "", holder.tvCourseCategoryUpdate);
		StringUtils.setFormattedText(StringUtils.newBuilder(""), this.courseCategoryModelList.get(position).categoryName, "", holder.tvCourseCategoryTitle);
		// The video count is placed inside a font tag, so Html.fromHtml shows just the number in
		// #fd5c02 between the fixed text before and after it.
		holder.tvCourseCategoryNumber.setText(Html.fromHtml(StringUtils.newBuilder("已上传<font color='#fd5c02'>").append(this.courseCategoryModelList.get(position).videoNum).append("</font>个视频").toString()));
		StringUtils.setFormattedText(StringUtils.newBuilder("更新时间:"), this.courseCategoryModelList.get(position).videoUpdate, "", holder.tvCourseCategoryTime);
		ImageLoaderHelper.displayImage(this.courseCategoryModelList.get(position).categoryLogo,holder.ivCourseCategoryImage,R.drawable.img_default);
		
		// Visibility is set in both branches because a recycled row may still carry the previous
		// row's state.
		if(CommonUtil.isStringEmpty(this.courseCategoryModelList.get(position).note)){
			holder.tvCourseCategoryUpdate.setVisibility(View.GONE);
		}else{
			holder.tvCourseCategoryUpdate.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
