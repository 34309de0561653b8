/*
 * Product selection page: lists the activity's drugList through SelectedDrugAdapter, and each tap
 * toggles that drug in the activity's selectedDrugList. A drug with zero stock cannot be added,
 * but one already selected can still be removed. Next moves to page 3 only when at least one drug
 * is selected. If drugList is empty when the view is built, updateActivityDrugList is called on
 * the activity, and notifyList is the hook for refreshing the rows afterwards.
 */
package pelrino.cn.yaomaimai.showbooking.iwantshowbooking.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_ActivityDrug;
import pelrino.cn.yaomaimai.showbooking.iwantshowbooking.ActivityIWantShowBooking;
import pelrino.cn.yaomaimai.showbooking.iwantshowbooking.SelectedDrugAdapter;

/**
 * 第二页，选择商品
 */
public class Second extends BaseFragment
{	
	View contentView;
	Button btn_next;
	ListView lv_product;
	
	SelectedDrugAdapter adapter;
	/**
	 * Same list object as the activity's drugList, assigned in initViews.
	 */
	public List<DBModel_ActivityDrug> drugList;
	/**
	 * Same list object as the activity's selectedDrugList, so toggling here is seen by pages 1 and
	 * 3.
	 */
	List<DBModel_ActivityDrug> selectedDrugList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		
		contentView = inflater.inflate(R.layout.yaomaimai_showbooking_iwantshowbooking_chose_product,null);
		
		initViews();
		setViews();
		
		return contentView;
	}
	
	private void initViews(){
		lv_product = (ListView) contentView.findViewById(R.id.yaomaimai_showbooking_iwantshowbooking_chose_product_lv);
		btn_next = (Button) contentView.findViewById(R.id.yaomaimai_showbooking_iwantshowbooking_chose_product_btn_next);
		drugList = ((ActivityIWantShowBooking)mActivity).drugList;
		selectedDrugList = ((ActivityIWantShowBooking)mActivity).selectedDrugList;
		adapter = new SelectedDrugAdapter(mActivity, drugList, selectedDrugList);
	}
	
	private void setViews(){
		btn_next.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				if(selectedDrugList.size() == 0){
					Toast.makeText(mActivity, "请选择产品", Toast.LENGTH_SHORT).show();
				}else{
					((ActivityIWantShowBooking)mActivity).switchFragment(3);
				}
			}
		});
		lv_product.setAdapter(adapter);
		
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				DBModel_ActivityDrug model = (DBModel_ActivityDrug) adapter.getItem(position);
				// contains and remove rely on DBModel_ActivityDrug's equals, so the tapped row
				// must match the stored entry.
				if(selectedDrugList.contains(model))selectedDrugList.remove(model);
				else{
					// The stock check runs only when adding; removing a selected drug is always
					// allowed.
					if(model.leaveInware == 0){//商品库存为0不能选择
						Toast.makeText(getActivity(), "库存不足，请选择添加其它产品", Toast.LENGTH_SHORT).show();
						return;
					}
					selectedDrugList.add(model);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		// An empty list at view creation triggers a load request; a list that already has items is
		// shown as is.
		if(drugList.size() == 0){
			((ActivityIWantShowBooking)mActivity).updateActivityDrugList();
		}
	}
	
	public void notifyList(){
		adapter.notifyDataSetChanged();
	}
}
