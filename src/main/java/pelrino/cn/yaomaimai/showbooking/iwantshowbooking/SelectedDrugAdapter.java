/*
 * Adapter that lists drugs in one of two modes, chosen by whether a selected list was passed. With
 * a selected list, each row shows a selected or unselected marker and hides the quantity group.
 * With null, each row shows an editable count with minus and plus buttons, plus the per-unit and
 * total subsidy. Count changes are written to the model's selectCount and the list is redrawn, so
 * the shown totals always come from model state.
 */
package pelrino.cn.yaomaimai.showbooking.iwantshowbooking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_ActivityDrug;

public class SelectedDrugAdapter extends BaseAdapter {
	
	Context context;
	List<DBModel_ActivityDrug> drugList;
	List<DBModel_ActivityDrug> selectedDrugList;
	boolean state = false;

	/**
	 * Both lists are held by reference; getCount reads drugList on every call, so items the owner
	 * appends appear after notifyDataSetChanged.
	 */
	public SelectedDrugAdapter(Context context, List<DBModel_ActivityDrug> drugList, List<DBModel_ActivityDrug> selectedDrugList) {
		this.context = context;
		this.drugList = drugList;
		this.selectedDrugList = selectedDrugList;
	}

	@Override
	public int getCount() {
		return drugList.size();
	}

	@Override
	public Object getItem(int position) {
		return drugList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up once per inflated row and cached in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yaomaimai_showbooking_iwantbooking_cell3, null);
			
			holder.rl_group1 = (RelativeLayout) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell3_rl_group1);
			holder.rl_group2 = (RelativeLayout) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell3_rl_group2);
			holder.tv_name = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell3_tv_medicine);
			holder.tv_inventory = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell3_tv_total);
			holder.tv_factory = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell3_tv_factory);
			holder.iv_selectPoint = (ImageView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell3_iv_select);
			holder.tv_eachIncome = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell3_tv_each_income);
			holder.tv_income = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell3_tv_income);
			holder.btn_minus = (Button) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell3_btn_minus);
			holder.btn_plus = (Button) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell3_btn_plus);
			holder.edt_count = (EditText) convertView.findViewById(R.id.yaomaimai_showbooking_iwantbooking_cell3_edt_count);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DBModel_ActivityDrug model = (DBModel_ActivityDrug) getItem(position);
		// A null name falls back to placeholder text so the row never shows "null".
		holder.tv_name.setText(model.drugname != null ? model.drugname : ("未知名称"));
		holder.tv_inventory.setText("当前库存：" + model.leaveInware);
		holder.tv_factory.setText("厂家："+model.factoryname);
		
		// The mode is decided per bind from whether selectedDrugList is null.
		if (selectedDrugList != null) {
			holder.rl_group2.setVisibility(View.GONE);
			// contains matches through the model's equals, so the marker reflects the selected
			// list's contents.
			if (selectedDrugList.contains(model)) {
				holder.iv_selectPoint.setImageResource(R.drawable.icon_select_press);
			} else {
				holder.iv_selectPoint.setImageResource(R.drawable.icon_select_normal);
			}
		} else {
			holder.rl_group2.setVisibility(View.VISIBLE);
			// The count is always rebound from the model, so a recycled row never keeps another
			// drug's number.
			holder.edt_count.setText("" + model.selectCount);
			try {
				// "#0.00" gives two decimals and at least one integer digit: 2.5 shows "2.50", and
				// with a count of 4 the total shows "10.00".
				DecimalFormat format = new DecimalFormat("#0.00");
				holder.tv_eachIncome.setText(format.format(model.subsidized2) + "元");
				holder.tv_income.setText(format.format(model.subsidized2 * model.selectCount) + "元");
			} catch (Exception e) {
				e.getMessage();
			}
			
			// Listeners are reattached on every bind so they capture this row's holder and model,
			// not those of a recycled row.
			holder.btn_minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						holder.edt_count.clearFocus();
						// Text that is not an integer throws here, and the catch leaves the count
						// and model unchanged.
						int count = Integer.valueOf(holder.edt_count.getText().toString());
						--count;
						// Keeps the count at 1 or more: at 1, a press would give 0, which is
						// rejected.
						if (count > 0) {
							holder.edt_count.setText("" + count);
							model.selectCount = count;
							notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
				}
			});
			
			holder.btn_plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						holder.edt_count.clearFocus();
						int count = Integer.valueOf(holder.edt_count.getText().toString());
						++count;
						// Caps the count at the stock: with leaveInware 5 and a count of 5, a
						// press would give 6, which is rejected.
						if (count <= model.leaveInware) {
							holder.edt_count.setText("" + count);
							model.selectCount = count;
							// Rebinding recomputes the total from the new selectCount.
							notifyDataSetChanged();;
						}
					} catch (Exception e) {
					}
				}
			});
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		RelativeLayout rl_group1;
		RelativeLayout rl_group2;
		TextView tv_name;
		TextView tv_inventory;
		TextView tv_factory;
		ImageView iv_selectPoint;
		TextView tv_eachIncome;
		TextView tv_income;
		Button btn_minus;
		Button btn_plus;
		EditText edt_count;
	}
	
}
