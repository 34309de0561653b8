/*
 * Binds a flat list of WholesalesModel to two kinds of row. A model with activitytype 2 gets the
 * preference layout, and its holder is registered with the BaseTimer when first built. Every other
 * model gets the normal layout with the shared add-to-cart listener. Holders live in each row
 * view's tag and are rebound on every getView. setData can swap the backing list, and
 * WholesaleListWithSearchAdapter does so before each refresh.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.WholesaleViewHolderNormal;
import pelrino.cn.yaocaigou.widgets.WholesaleViewHolderPreference;

public class WholesaleListAdapter extends BaseAdapter {

	protected static final int VALUE_PREFERENCE = 0;
	protected static final int VALUE_NORMAL = 1;
	protected static final int TYPE_VALUE = 2;

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected AddCartListener addCartListener;

	/**
	 * This field is public and is returned as-is by getData, so outside code can read or mutate
	 * the same list.
	 */
	public List<WholesalesModel> data;
	protected View.OnClickListener onClickListener;

	private final Object mLock = new Object();

	protected BaseTimer timer;

	public WholesaleListAdapter(@NonNull Context context, @NonNull List<WholesalesModel> data, BaseTimer tickMgr) {
		mContext = context;
		this.data = data;
		timer = tickMgr;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addCartListener != null) {
					addCartListener.result((WholesalesModel) v.getTag());
				}
			}
		};
	}

	/**
	 * Items are appended in place to whichever list is current. After setData, that is the list
	 * passed to setData.
	 */
	public void addData(@Nullable List<WholesalesModel> list) {
		synchronized (mLock) {
			data.addAll(list);
		}
	}

	public void clearData() {
		synchronized (mLock) {
			data.clear();
		}
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public List<WholesalesModel> getData() {
		return data;
	}

	@Override
	public Object getItem(int position) {
		// Any exception is swallowed, so an out-of-range position returns null instead of
		// throwing. For example, position 5 on a 3-item list gives null.
		try {
			return data != null ? data.get(position) : null;
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		WholesalesModel item = data.get(position);
		// Only activitytype 2 selects the preference row; any other value gives the normal row.
		return item.activitytype == 2 ? VALUE_PREFERENCE : VALUE_NORMAL;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WholesalesModel model = data.get(position);
		int type = getItemViewType(position);
		// Only the two values that getItemViewType returns are handled. A recycled convertView
		// always comes from the same type, so its tag matches the cast.
		switch (type) {
		case VALUE_PREFERENCE:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.wholesale_list_preference, null);

				WholesaleViewHolderPreference holder = new WholesaleViewHolderPreference(convertView);
				if (null != timer) {
					timer.addTicker(holder);
				}
				convertView.setTag(holder);
			}

			WholesaleViewHolderPreference holder = (WholesaleViewHolderPreference) convertView.getTag();
			holder.setPreferenceData(model);
			break;

		case VALUE_NORMAL:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.wholesale_list_normal, null);

				WholesaleViewHolderNormal holderNormal = new WholesaleViewHolderNormal(convertView);
				convertView.setTag(holderNormal);
			}

			WholesaleViewHolderNormal holderNormal = (WholesaleViewHolderNormal) convertView.getTag();
			holderNormal.setNormalData(model, onClickListener, mContext);
			break;
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the two ids, 0 and 1, that getItemViewType returns.
		return 2;
	}

	public void setAddCartListener(AddCartListener addCartListener) {
		this.addCartListener = addCartListener;
	}

	/**
	 * The list is stored by reference, not copied. Later addData and clearData calls therefore act
	 * on the caller's list.
	 */
	public void setData(ArrayList<WholesalesModel> data) {
		synchronized (mLock) {
			this.data = data;
		}
	}
}
