/*
 * Shows a title and a paragraph of text above a divider line, inflating its layout on the first
 * setViews call rather than in the constructor. Because the divider is only looked up during that
 * inflation, setViews must run before hideLine or showLine.
 */
package pelrino.cn.crowdfunding.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

/**
 * 淘宝团 药品相关信息控件
 * 
 * 使用：
 * setViews(title, paragraph); 赋值
 * hideLine(); 隐藏底部分割线
 */
public class CrowFundingMedicineInfo extends LinearLayout {
	
	private LinearLayout parent;
	private Context context;
	private ViewHolder viewHolder;
	private ImageView line;
	
	public CrowFundingMedicineInfo(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Called from the first setViews only, so the layout is inflated once
	 * into this view.
	 */
	private void initView(){
		this.viewHolder = new ViewHolder();
		this.parent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.yaocaigou_promotion_detail_druginfo, this);
		this.viewHolder.title = (TextView) this.parent.findViewById(R.id.yaocaigou_promotion_info_title);
		this.viewHolder.paragraph = (TextView) this.parent.findViewById(R.id.yaocaigou_promotion_info_desc);
		this.line = (ImageView) this.parent.findViewById(R.id.yaocaigou_promotion_info_line);
	}
	
	public void setViews(String title, String paragraph){
		// A null viewHolder means the layout has not been inflated yet, so later calls reuse the
		// same views instead of inflating again.
		if (this.viewHolder == null) {
			initView();
		}
		this.viewHolder.title.setText(title);
		this.viewHolder.paragraph.setText(paragraph);
	}
	
	public void hideLine(){
		this.line.setVisibility(View.GONE);
	}
	
	public void showLine(){
		this.line.setVisibility(View.VISIBLE);
	}
	
	public class ViewHolder{
		public TextView title;
		public TextView paragraph;
	}
}
