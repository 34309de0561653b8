/*
 * Block with a title, a paragraph and a divider line. Nothing is inflated in the constructor:
 * setViews inflates the layout, binds the holder and fills both texts. hideLine and showLine use
 * the line view found there, so they must run after setViews.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class ProductDetailMedicineInfo extends LinearLayout {
	public Context context;
	public LinearLayout parent;
	public ImageView line;
	public ViewHolder viewHolder;

	public ProductDetailMedicineInfo(Context context) {
		super(context);
		this.context = context;
	}

	
	/**
	 * Builds the holder and looks up the line view that hideLine and showLine toggle.
	 */
	private void initView(){
		viewHolder = new ViewHolder();
		parent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.yaocaigou_promotion_detail_druginfo, this);
		viewHolder.title = (TextView) parent.findViewById(R.id.yaocaigou_promotion_info_title);
		viewHolder.paragraph = (TextView) parent.findViewById(R.id.yaocaigou_promotion_info_desc);
		line = (ImageView) parent.findViewById(R.id.yaocaigou_promotion_info_line);
	}
	/**
	 * 设置标题和内容
	 * @param title
	 * @param desc
	 */
	public void setViews(String title,String desc){
		initView();
		viewHolder.title.setText(title);
		viewHolder.paragraph.setText(desc);
	}
	
	public void hideLine(){
		line.setVisibility(GONE);
	}
	public void showLine(){
		line.setVisibility(VISIBLE);
	}
	
	/**
	 * Holds the title and paragraph text views filled by setViews.
	 */
	public class ViewHolder{
		public TextView title;
		public TextView paragraph;
	}
}
