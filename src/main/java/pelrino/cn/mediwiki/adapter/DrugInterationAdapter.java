/*
 * Turns each AboutSubjectModel into a list row whose single text view holds a display name.
 * getView reuses a recycled row when one is passed in, reading its ViewHolder back from the view
 * tag, and otherwise inflates the item layout and tags the new row. The label combines the first
 * values of attributes 0 to 2 according to drugType. It falls back to the model's name when the
 * attribute list is empty or reading it fails.
 */
package pelrino.cn.mediwiki.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.mediwiki.model.AboutSubjectModel;

public class DrugInterationAdapter extends ArrayAdapter<AboutSubjectModel> {
	
	/**
	 * Holder for the row currently being bound; every getView call overwrites it, so it only
	 * refers to the last row bound.
	 */
	public ViewHolder viewHolder;
	
	/**
	 * The constructor takes no items, so the adapter starts empty and holds only what is added to
	 * it later.
	 */
	public DrugInterationAdapter(@NonNull Context context) {
		super(context, R.layout.layout_mwiki_drug_effect_item);
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		View converView;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder stored as the tag that the else branch reads back.
		if(convertView == null) {
			converView = StringUtils.inflate(this, R.layout.layout_mwiki_drug_effect_item,null);
			viewHolder = new ViewHolder(converView);
			converView.setTag(viewHolder);
		} else {
			converView = convertView;
			viewHolder = (ViewHolder)converView.getTag();
		}
		try {
			// Reads attributes 0, 1 and 2 by position, so any non-empty list needs at least three
			// entries, each with a non-empty value list. A shorter list throws and is caught
			// below, which shows the item's name instead.
			if (CollectionUtil.isListNotEmpty(getItem(position).attributes)) {
				String effectMediicineName = getItem(position).attributes.get(0).value.get(0);
				String effect = getItem(position).attributes.get(1).value.get(0);
				String standardName = getItem(position).attributes.get(2).value.get(0);
				// 根据药物的类型显示不同类型的名字
				if (getItem(position).drugType == 10) {
					// Type 10 shows the standard name with attribute 0 in brackets: standardName
					// "A" and attribute 0 "B" give "A(B)".
					viewHolder.tvName.setText(standardName + "(" + effectMediicineName + ")");
				}
				else if (getItem(position).drugType == 11 || getItem(position).drugType == 20 || getItem(position).drugType == 21) {
					// Types 11, 20 and 21 show the standard name alone; other drugType values set
					// no text in this branch.
					viewHolder.tvName.setText(standardName);
				}
			} else {
				viewHolder.tvName.setText(getItem(position).name);
			}
		} catch (Exception e) {
			e.printStackTrace();
			viewHolder.tvName.setText(getItem(position).name);
		}
		return converView;
	}
	public class  ViewHolder {
		
		public RelativeLayout rlContainer;
		public TextView tvName;
		
		public ViewHolder(View converView) {
			rlContainer = (RelativeLayout) converView.findViewById(R.id.rl_drug_effect_cotainer);
			tvName =(TextView) converView.findViewById(R.id.tv_drug_effect_item_name);
		}
	}

}
