package pelrino.cn.mediwiki.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.mediwiki.model.CommonDrugsModel;

/**
 * 疾病详情页的常用药列表，每行显示药品名称
 */
public class IllnessDetailTradeDrugsAdapter extends ArrayAdapter<CommonDrugsModel> {
	public int resource;

	public IllnessDetailTradeDrugsAdapter(Context context, int resource) {
		super(context, resource);
		this.resource = resource;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		TextView tv_name;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		tv_name.setText(getItem(position).name);
		return convertView;
	}
}
