/*
 * Lists the user's exams through ArrayAdapter and supports an edit mode in which each row shows a
 * selection marker. Selection is kept in each examListClass's isSelect flag. setSelectable
 * switches the mode and clears every flag, while getSelectedCount and getSelectedids read the
 * flags back in list order.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.examListClass;

public class MyexamAdapter extends ArrayAdapter<examListClass> {
	/**
	 * Read by getView on every bind to show or hide each row's selection marker.
	 */
	public boolean isEdit = false;

	class ViewHolder {

		public TextView cb_myexam_item;
		public TextView tvExamTitle;
		public TextView tvAnswerNum;
		public TextView tvTotalNum;
		public TextView tvAccuracy;
		public LinearLayout llAccuracy;

		public ViewHolder(View convertView) {
			cb_myexam_item = (TextView) convertView.findViewById(R.id.cb_myexam_item);
			tvExamTitle = (TextView) convertView.findViewById(R.id.tv_myexam_title);
			tvAnswerNum = (TextView) convertView.findViewById(R.id.tvAnswerNum);
			tvTotalNum = (TextView) convertView.findViewById(R.id.tvTotalNum);
			tvAccuracy = (TextView) convertView.findViewById(R.id.tv_myexam_accuracy);
			llAccuracy = (LinearLayout) convertView.findViewById(R.id.ll_myexam_accuracy);
		}

	}

	public MyexamAdapter(Context context) {
		// The layout id is passed to ArrayAdapter, but getView inflates rows itself and never uses
		// ArrayAdapter's default row.
		super(context, R.layout.mystudy_myexam_list_cell);
	}

	// 获取已选择的试卷个数
	public int getSelectedCount() {
		int count = 0;
		for (int index = 0; index < this.getCount(); index++) {
			if (getItem(index).isSelect)
				count++;
		}
		return count;
	}

	// 获取已选择试卷对应的ID
	public List<Integer> getSelectedids() {
		List<Integer> ids = new ArrayList<Integer>();
		for (int index = 0; index < this.getCount(); index++) {
			examListClass exam = getItem(index);
			if (exam.isSelect)
				ids.add(Integer.valueOf(exam.examid));
		}
		return ids;
	}

	// 设置该listview是否可选择
	public void setSelectable(boolean selectable) {
		isEdit = selectable;
		// Flags are cleared on entering and on leaving edit mode, so no earlier selection carries
		// over; notifyDataSetChanged then redraws the markers.
		for (int index = 0; index < this.getCount(); index++) {
			getItem(index).isSelect = false;
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = StringUtils.inflate(this, R.layout.mystudy_myexam_list_cell, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		examListClass e_class = this.getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tvExamTitle.setText(e_class.examtitle);

		StringUtils.setText(new StringBuilder(), e_class.answernum, "", holder.tvAnswerNum);
		holder.tvTotalNum.setText(StringUtils.builder("").append(e_class.totalnum).toString());
		holder.tvAccuracy.setText(e_class.accuracy + "%");
		// Status value 2 hides the accuracy row, and any other value shows it; the check runs on
		// every bind so recycled rows are reset.
		if (e_class.examstatus == 2)
			holder.llAccuracy.setVisibility(View.GONE);
		else
			holder.llAccuracy.setVisibility(View.VISIBLE);

		holder.cb_myexam_item.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// The marker's selected state mirrors the item's flag, so reused rows never keep another
		// exam's selection.
		holder.cb_myexam_item.setSelected(e_class.isSelect);
		return convertView;
	}
}
