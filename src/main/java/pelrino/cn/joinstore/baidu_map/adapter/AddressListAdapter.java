package pelrino.cn.joinstore.baidu_map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 地图搜索结果列表：每行显示地点名称和地址，data 为空时列表为空
 */
public class AddressListAdapter extends BaseAdapter {

	public Context context;
	public List<PoiInfo> data;

	public AddressListAdapter(Context context, List<PoiInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public PoiInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		PoiInfo info = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.name == null ? "" : info.name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(info.address == null ? "" : info.address);
		return convertView;
	}
}
