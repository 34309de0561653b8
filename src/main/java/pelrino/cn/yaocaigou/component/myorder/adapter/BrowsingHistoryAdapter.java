/*
 * Shows a browsing-history list through the wholesale list adapter, mixing three row layouts: date
 * header rows, preference rows and normal rows. getItemViewType maps each model's activitytype to
 * a type, getViewTypeCount reports three so the list hands back recycled views only for the same
 * type, and getView inflates or reuses the matching layout, keeping its holder in the view tag.
 * Preference holders are registered with the shared timer when they are created.
 */
package pelrino.cn.yaocaigou.component.myorder.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.adapter.WholesaleListAdapter;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.WholesaleViewHolderNormal;
import pelrino.cn.yaocaigou.widgets.WholesaleViewHolderPreference;

public class BrowsingHistoryAdapter extends WholesaleListAdapter{

	public BrowsingHistoryAdapter(@NonNull Context context, @NonNull ArrayList<WholesalesModel> data, BaseTimer timer) {
		super(context, data,timer);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Type ids 0, 1 and VALUE_DATE must stay within 0 to getViewTypeCount() minus 1, as
	 * BaseAdapter requires.
	 */
	protected static final int VALUE_DATE = 2;
	@Override
	public int getItemViewType(int position) {
		
		WholesalesModel info = data.get(position);
		
		int type = 1;
		// activitytype -10 yields a date row, 2 a preference row and anything else a normal row;
		// activitytype 0, for example, gives type 1.
		if(info.activitytype == -10){
			type = VALUE_DATE;
		}
		else if (info.activitytype == 2) {
			type = 0;
		} else {
			type = 1;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		final WholesalesModel info = data.get(position);
		// The tag casts below hold because the list reuses a convertView only for the same view
		// type.
		int type = getItemViewType(position);
		if (type == 0) {
			
			WholesaleViewHolderPreference holderPreference;
			if (view == null) {
				view = mInflater.inflate(R.layout.wholesale_list_preference, null);
				holderPreference = new WholesaleViewHolderPreference(view);
				// Only newly built preference holders are added to the timer; a reused holder was
				// added when it was first built.
				if (timer != null) {
					timer.addTicker(holderPreference);
				}
				view.setTag(holderPreference);
			} else {
				holderPreference = (WholesaleViewHolderPreference) view.getTag();
			}

			holderPreference.setPreferenceData(info);
		}

		if (type == 1) {
			
			WholesaleViewHolderNormal holderNormal;
			if (view == null) {
				view = mInflater.inflate(R.layout.wholesale_list_normal, null);
				holderNormal = new WholesaleViewHolderNormal(view);
				view.setTag(holderNormal);
			} else {
				holderNormal = (WholesaleViewHolderNormal) view.getTag();
			}
			holderNormal.setNormalData(info, onClickListener, mContext);
		}
		
		if (type == VALUE_DATE) {
			ViewHolderDate holderDate;
			if (view == null) {
				holderDate = new ViewHolderDate();
				view = View.inflate(mContext, R.layout.yaocaigou_myorder_browsing_history_adapter_date, null);
				holderDate.tv_date = (TextView) view.findViewById(R.id.tv_date);
				view.setTag(holderDate);
			} else {
				holderDate = (ViewHolderDate) view.getTag();
			}
			// Concatenating with an empty string turns date into text whatever its type.
			holderDate.tv_date.setText(""+info.date);
		}

		return view;
	}
	class ViewHolderDate{
		TextView tv_date;
	}
}
