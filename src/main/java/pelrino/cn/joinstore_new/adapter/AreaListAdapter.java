/*
 * Adapter that shows one district name per row for a list of Area objects kept by reference. Each
 * row is inflated once, sized to full screen width, and reused through a ViewHolder stored as the
 * view's tag.
 */
package pelrino.cn.joinstore_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore_new.model.Area;

public class AreaListAdapter extends BaseAdapter {
	Context mContext;
	List<Area> areaList;

	public AreaListAdapter(Context mContext, List<Area> areaList) {
		this.mContext = mContext;
		this.areaList = areaList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getItem is never reached for it.
		if (areaList != null) return areaList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is districtid parsed as a decimal int; a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(areaList.get(position).districtid);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.joinstore_area_list_cell, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.joinstore_area_list_cell_tv_name);
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.tv_name.getLayoutParams();
				// Row height is 38/321 of screen width with integer division, e.g. 1080 px gives
				// 127 px.
				lp1.height = (AppConfig.getScreenWidth() * 38 / 321);
				lp1.width = AppConfig.getScreenWidth();
				holder.tv_name.setLayoutParams(lp1);
				convertView.setTag(holder);
			} else holder = (ViewHolder) convertView.getTag();

			Area area = (Area) getItem(position);

			// Concatenating with an empty string turns a null name into the text "null".
			holder.tv_name.setText(area.districtname+"");
		} catch (Exception e) {

		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}

}
