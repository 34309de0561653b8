/*
 * Feeds advertisement items into PreferentialZoneCell views, each showing the item's image URL and
 * content text; a null list counts as empty.
 */
package pelrino.cn.personcenter.blanknote.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eltetor.common.DensityUtil;

import java.util.List;

import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.personcenter.blanknote.widget.PreferentialZoneCell;

public class PreferentialZoneAdapter extends BaseAdapter{
	public List<AdListDetailModel> dataList;
	
	public PreferentialZoneAdapter(List<AdListDetailModel> dataList){
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the ad's adId as the row id instead of the position.
		return dataList != null ? dataList.get(position).adId : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = new PreferentialZoneCell(parent.getContext());
		}
		AdListDetailModel item = (AdListDetailModel)getItem(position);
		PreferentialZoneCell cell = (PreferentialZoneCell)convertView;
		int padding = DensityUtil.dip2px(parent.getContext(), 15);
		// Pads the cell by 15 dp, turned into pixels, on the left, top and right, with none on the
		// bottom.
		cell.setPadding(padding, padding, padding, 0);
		cell.setBackgroundColor(0xfff0f0f0);
		cell.setImage(item.imgUrl);
		cell.setDescription(item.content);
		return convertView;
	}
	
}
