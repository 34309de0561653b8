/*
 * Shows a flat list of WholesalesModel items in four view types picked by the base class's
 * activity checks: preference, limit, group or normal. New preference and limit holders are added
 * to the timer, and group holders get the timer in their constructor. The list is kept by
 * reference. The constructor and setData rebuild leaveTimeData from the whole list, addData
 * extends it with only the new items, and clearData empties both.
 */
package pelrino.cn.yaocaigou.adapter.caigoulist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderGroup;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderLimit;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderNormal;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderPreference;

public class WholesaleListAdapter extends BaseWholesaleAdapter {

	public static final int ITEM_TYPE_STORE_SEARCH_RECOMMEND = 4;
	public static final int ITEM_TYPE_STORE_SEARCH_RECOMMEND_TITLE = 5;
	public static final int ITEM_TYPE_INVALID = -1;

	public static final int VALUE_PREFERENCE = 0;
	public static final int VALUE_NORMAL = 1;
	public static final int VALUE_LIMIT = 2;
	public static final int VALUE_GROUP = 3;
	/**
	 * Matches the four values 0 to 3 that getItemViewType can return.
	 */
	public static final int TYPE_VALUE = 4;
	public final Object mLock = new Object();
	public List<WholesalesModel> data;

	public WholesaleListAdapter(@NonNull Context context,
								@NonNull List<WholesalesModel> wholesalesModels,
								BaseTimer timer) {
		super(context, timer);
		this.data = wholesalesModels;
		clearLeaveTimeData();
		addLeaveTimeData(this.data);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_VALUE;
	}

	@Override
	public int getItemViewType(int position) {
		WholesalesModel wholesalesModel = data.get(position);
		int type = VALUE_NORMAL;
		// Preference is checked first, so activitytype 2 or 8 is never a limit row. Activitytype 1
		// with leavetime 0 gives VALUE_LIMIT; with -1 it gives VALUE_NORMAL.
		if(isPreference(wholesalesModel)) {
			type = VALUE_PREFERENCE;
		}else{
			if (isLimit(wholesalesModel)) {
				type = VALUE_LIMIT;
			} else if (isGroup(wholesalesModel)) {
				type = VALUE_GROUP;
			} else {
				type = VALUE_NORMAL;
			}
		}
		return type;
	}
	
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Out-of-range positions are caught and give null.
		try {
			if(data != null){
				obj = data.get(position);
			}
		} catch (Exception e) {
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WholesalesModel wholesalesModel = data.get(position);
		WholesaleViewHolderPreference wholesaleViewHolderPreference = null;
		WholesaleViewHolderNormal wholesaleViewHolderNormal = null;
		WholesaleViewHolderLimit wholesaleViewHolderLimit = null;
		WholesaleViewHolderGroup wholesaleViewHolderGroup = null;
		int type = getItemViewType(position);
		// Each bind writes the current row index into the model, so code reading position later
		// sees the row where it was last drawn. After items shift, the value stays out of date
		// until that row is bound again.
		wholesalesModel.position = position;
		switch (type) {
		case VALUE_PREFERENCE:{
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ycg_wholesale_list_preference, null);
				wholesaleViewHolderPreference = new WholesaleViewHolderPreference(convertView);
				// Registered only when the holder is created; reused holders keep their
				// registration.
				if(timer != null){
					timer.addTicker(wholesaleViewHolderPreference);
				}
				convertView.setTag(wholesaleViewHolderPreference);
			} else {
				wholesaleViewHolderPreference = (WholesaleViewHolderPreference) convertView.getTag();
			}

			wholesaleViewHolderPreference.setPreferenceData(wholesalesModel);
		}
		break;
		case VALUE_NORMAL:{
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ycg_wholesale_list_normal, null);
				wholesaleViewHolderNormal = new WholesaleViewHolderNormal(convertView);
				convertView.setTag(wholesaleViewHolderNormal);
			} else {
				wholesaleViewHolderNormal = (WholesaleViewHolderNormal) convertView.getTag();
			}

			wholesaleViewHolderNormal.setNormalData(wholesalesModel, onClickListener, mContext);
		}
		break;
		case VALUE_LIMIT:{
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ycg_wholesale_list_limit, null);
				wholesaleViewHolderLimit = new WholesaleViewHolderLimit(convertView);
				if(timer != null){
					timer.addTicker(wholesaleViewHolderLimit);
				}
				convertView.setTag(wholesaleViewHolderLimit);
			} else {
				wholesaleViewHolderLimit = (WholesaleViewHolderLimit) convertView.getTag();
			}

			wholesaleViewHolderLimit.setNormalData(wholesalesModel, onClickListener, mContext);
		}
		break;
		case VALUE_GROUP:{
			if (convertView==null){
                convertView = mInflater.inflate(R.layout.ycg_wholesale_list_group, null);
                // The group holder receives the timer in its constructor instead of through
                // addTicker.
                wholesaleViewHolderGroup=new WholesaleViewHolderGroup(convertView,timer);
                convertView.setTag(wholesaleViewHolderGroup);
            }else{
                wholesaleViewHolderGroup= (WholesaleViewHolderGroup) convertView.getTag();
            }
            wholesaleViewHolderGroup.groupLayout.set(wholesalesModel);
			// Hides the group row's top divider and shows the bottom one.
			wholesaleViewHolderGroup.groupLayout.setTopAndBottomDividerVisible(View.GONE,View.VISIBLE);
		}
		break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * New items are appended and only they are added to leaveTimeData, so earlier entries stay as
	 * they are.
	 */
	public void addData(@Nullable List<WholesalesModel> wholesalesModels) {
		synchronized (mLock) {
			data.addAll(wholesalesModels);
			addLeaveTimeData(wholesalesModels); // 更新下这个时间
		}
	}

	/**
	 * Replaces the list reference and rebuilds leaveTimeData from it; the caller still has to call
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<WholesalesModel> wholesaleModels) {
		synchronized (mLock) {
			data = wholesaleModels;
			clearLeaveTimeData();
			addLeaveTimeData(data);
		}
	}

	/**
	 * Clears the kept list in place, emptying the caller's list too.
	 */
	public void clearData() {
		synchronized (mLock) {
			data.clear();
			clearLeaveTimeData();
		}
	}

	public List<WholesalesModel> getData() {
		return data;
	}
}
