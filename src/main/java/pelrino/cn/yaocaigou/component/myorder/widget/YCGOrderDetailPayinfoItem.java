/*
 * One row of the payment summary: a title, a price, an optional text color for both, and a divider
 * line below. The containing layout hides that divider on its last pay row.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;

/**
  * 功能描述：orderdetail下的payinfo项
  */
public class YCGOrderDetailPayinfoItem extends RelativeLayout {
	public TextView tv_ycg_orderdetail_payinfo_item_title;
	public TextView tv_ycg_orderdetail_payinfo_item_price;
	public View  v_gapLine;


	public YCGOrderDetailPayinfoItem(Context context) {
		super(context);
		initlayout();
		
	}
	
	 private void initlayout(){
		 LayoutInflater.from(getContext()).inflate(
				R.layout.ycg_orderdetail_payinfo_item, this);
		 tv_ycg_orderdetail_payinfo_item_title = (TextView)findViewById(R.id.tv_ycg_orderdetail_payinfo_item_title);
		 tv_ycg_orderdetail_payinfo_item_price = (TextView)findViewById(R.id.tv_ycg_orderdetail_payinfo_item_price);
		 v_gapLine = findViewById(R.id.v_ycg_orderdetail_payinfo_item_gap_line);
	 }
	 
	 /**
	  * An empty color leaves the layout's own text colors in place. Color.parseColor throws for a
	  * string it cannot parse, and the catch handles it. Because the title is parsed first, a bad
	  * color changes neither text.
	  */
	 public void setPayinfoItemData(String title,String price,String color){
		 tv_ycg_orderdetail_payinfo_item_title.setText(title);
		 tv_ycg_orderdetail_payinfo_item_price.setText(price);
		 
		 try {
			if(CommonUtil.isStringNotEmpty(color)){
				tv_ycg_orderdetail_payinfo_item_title.setTextColor(Color.parseColor(color));
				tv_ycg_orderdetail_payinfo_item_price.setTextColor(Color.parseColor(color));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 
	 /**
	  * GONE also removes the divider's space from the row, which INVISIBLE would keep.
	  */
	 public void setGapLineVisible(boolean visible){
		 if(visible){
			 v_gapLine.setVisibility(View.VISIBLE);
		 }else{
			 v_gapLine.setVisibility(View.GONE);
		 }
	 }
	 
	
}
