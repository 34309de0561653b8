/*
 * Flattens a week, day and drug history into one row per drug entry and renders those rows.
 * getCount walks the nested lists, skipping null weeks or days, and rebuilds displayDatas on each
 * call. getView reads only displayDatas, so rows exist only after getCount has run, which the list
 * view does before asking for views. updateData swaps in a new history and asks the list to
 * recount.
 */
package pelrino.cn.yaomaimai.scan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaomaimai.scan.model.DrugScanHistory;
import pelrino.cn.yaomaimai.scan.model.DrugScanHistory.DayHistory;
import pelrino.cn.yaomaimai.scan.model.DrugScanHistory.DrugScanInfo;
import pelrino.cn.yaomaimai.scan.model.DrugScanHistory.WeekHistory;

public class scanHistoryListAdapter extends BaseAdapter {
	/**
	 * Holds the text for one row, copied from its drug entry plus its day and week; status decides
	 * which headers the row shows.
	 */
	private class DisplayData {
		public int status = 0; // 0表示周总额和具体产品一起显示
							   // 1表示周总额不显示，具体信息和周总额的日期显示
								// 2表示周总额不显示，具体信息和周总额日期都不显示
		
		public String name = "";
		public String num = "";
		public String weekIncome = "";
		public String income = "";
		public String day = "";
	}
	public DrugScanHistory data;
	public Context context;
	public ArrayList<DisplayData> displayDatas = new ArrayList<scanHistoryListAdapter.DisplayData>();

	public scanHistoryListAdapter(DrugScanHistory data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		int nums = 0;
		// The list is cleared on each call so that repeated counts do not append the same rows
		// twice.
		displayDatas.clear();
		if (data != null) {
			for (int i = 0; i < data.allweek.size(); i++) {
				WeekHistory tempWeekHistory = data.allweek.get(i);
				if (tempWeekHistory == null || tempWeekHistory.weeklist == null) {
					continue;
				} else {
					for (int j = 0; j < tempWeekHistory.weeklist.size(); j++) {
						DayHistory tempDayHistory = tempWeekHistory.weeklist.get(j);
						if (tempDayHistory == null || tempDayHistory.list == null){
							continue;
						} else {
							for (int m = 0; m < tempDayHistory.list.size(); m++) {
								nums++;
								DrugScanInfo tempDrugScanInfo = tempDayHistory.list.get(m);
								DisplayData displayData = new DisplayData();
								// Only the first drug of a week's first day gets status 0, the
								// first drug of any later day gets 1, and every other drug gets 2.
								// A week whose day A holds two drugs and day B holds one yields
								// statuses 0, 2, 1.
								if (m == 0 && j == 0) {
									displayData.status = 0;
								} else {
									if (m == 0) {
										displayData.status = 1;
									} else {
										displayData.status = 2;
									}
								}
								displayData.day = tempDayHistory.date;
								// Numbers are stored as strings, and income is parsed back to a
								// double in getView.
								displayData.income = String.valueOf(tempDrugScanInfo.income);
								displayData.name = tempDrugScanInfo.drugname;
								displayData.num = String.valueOf(tempDrugScanInfo.amount);
								// Every row in a week carries the week total, though only status 0
								// rows show its header.
								displayData.weekIncome = String.valueOf(tempWeekHistory.weekincome);
								
								displayDatas.add(displayData);
							}
						}
					}
				}
			}
		}
		return nums;
	}

	@Override
	public Object getItem(int position) {
		return data.allweek.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.yaomaimai_sacn_more_history_layout, null);
		}
		
		RelativeLayout contentLayout = (RelativeLayout) convertView.findViewById(R.id.yaomaimaiScanHistoryDayContentLayout);
		RelativeLayout topLabelLayout = (RelativeLayout) convertView.findViewById(R.id.yaomaimaiTopLabelLayout);
		
		TextView weekText = (TextView) convertView.findViewById(R.id.weekIncomeText);
		
		TextView dayText = (TextView) convertView.findViewById(R.id.yaomaimaiScanHistoryDayLabel);
	
		TextView productNameText = (TextView) convertView.findViewById(R.id.yaomaimaiScanHistoryProductName);
		
		TextView productNumberText = (TextView) convertView.findViewById(R.id.yaomaimaiScanHistoryProductNumber);
		
		TextView incomeText = (TextView) convertView.findViewById(R.id.yaomaimaiScanHistoryIncomeText);
		
		ImageView contentBG = (ImageView) convertView.findViewById(R.id.yaomaimaiScanMoreHistoryContentBg);
		
		// Status 0 shows the week header and day label, and 1 hides the header but keeps the day.
		// Status 2 hides the header and makes the day label invisible, so the label still takes
		// its space.
		if (displayDatas.get(position).status == 0) {
			
			topLabelLayout.setVisibility(View.VISIBLE);
			dayText.setVisibility(View.VISIBLE);
			
		} else {
			if (1 == displayDatas.get(position).status) {
				
				topLabelLayout.setVisibility(View.GONE);
				dayText.setVisibility(View.VISIBLE);
			
			} else {
				if (2 == displayDatas.get(position).status) {
					
					topLabelLayout.setVisibility(View.GONE);
					dayText.setVisibility(View.INVISIBLE);
				}
			}
		}


		weekText.setText(DecimalUtil.formatMoney(displayDatas.get(position).weekIncome));
		productNameText.setText(displayDatas.get(position).name);

		StringBuilder numberText = new StringBuilder("");
		StringUtils.setNumberText(numberText, displayDatas.get(position).num, productNumberText);

		incomeText.setText(DecimalUtil.formatMoney(Double.parseDouble(displayDatas.get(position).income)));
		
		// The full date is shown unless it is exactly eight characters long, in which case only
		// its last two characters appear; for example, an entry ending in 07 shows 07.
		dayText.setText(displayDatas.get(position).day);
		String mDate = displayDatas.get(position).day;
		if(mDate != null && mDate.length() == 8)
		{
			dayText.setText(mDate.substring(6, 8));
		}
		
		return convertView;
	}
	
	public void updateData(DrugScanHistory data){
		this.data = data;
		notifyDataSetChanged();
	}
}
