/*
 * Quantity page: lists only the selected drugs through SelectedDrugAdapter, with no second list,
 * and appends a footer confirm button. The button switches back to page 1 and then refreshes that
 * page's drug list, so the new quantities and income show there.
 */
package pelrino.cn.yaomaimai.showbooking.iwantshowbooking.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_ActivityDrug;
import pelrino.cn.yaomaimai.showbooking.iwantshowbooking.ActivityIWantShowBooking;
import pelrino.cn.yaomaimai.showbooking.iwantshowbooking.SelectedDrugAdapter;

/**
 * 第三页，选择产品销售数量
 */
public class Third extends BaseFragment
{	
	//Activity View
	View contentView;
	ListView lv_product;
	
	SelectedDrugAdapter adapter;
	List<DBModel_ActivityDrug> selectedDrugList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		
		contentView = inflater.inflate(R.layout.yaomaimai_showbooking_iwantshowbooking_input_count,null);
		
		initViews();
		setViews();
				
		return contentView;
	}
	
	private void initViews(){
		lv_product = (ListView) contentView.findViewById(R.id.yaomaimai_showbooking_iwantshowbooking_input_count_lv);
		selectedDrugList = ((ActivityIWantShowBooking)mActivity).selectedDrugList;
		// Unlike Second, no selection list is passed here, because every row shown is already
		// selected.
		adapter = new SelectedDrugAdapter(mActivity, selectedDrugList, null);
	}
	
	private void setViews(){
		// The footer is added before setAdapter, as ListView on older platform versions requires
		// footers to be added before the adapter is set.
		initOKButton();
		lv_product.setAdapter(adapter);	
	}
	
	//手动添加一个确定完成按钮到ListView最后
	private void initOKButton(){
		Button btn = new Button(mActivity);
		// The wrapper frame fills the row width so the button can sit centered inside it.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(mActivity);
		fl.setLayoutParams(params);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		btn.setLayoutParams(lp);
		btn.setText("确定添加");
		btn.setTextSize(20);
		btn.setTextColor(Color.WHITE);
		// Padding and text size are in raw units here, not scaled from a layout resource.
		btn.setPadding(20, 10, 20, 10);
		btn.setBackgroundResource(R.drawable.yaoshitong_contact_search_cell_btn_search_bg);
		btn.setOnClickListener(new View.OnClickListener()
		{	
			// Switches first, then refreshes page 1; notifySelectedList may then move on to page 2
			// if every drug was removed.
			@Override
			public void onClick(View v)
			{
				((ActivityIWantShowBooking)mActivity).switchFragment(1);
				((ActivityIWantShowBooking)mActivity).fgm_first.notifySelectedList();
			}
		});
		
		fl.addView(btn);
		
		// The footer is a wrapper frame rather than the bare button, so the centered layout params
		// apply inside the list row.
		lv_product.addFooterView(fl);
	}
}
