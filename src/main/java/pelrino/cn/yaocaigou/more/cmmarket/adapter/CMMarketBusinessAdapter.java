/*
 * Reuses the parent adapter's row views, then hides the business-scope view and makes the divider
 * line invisible on every row.
 */
package pelrino.cn.yaocaigou.more.cmmarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import pelrino.cn.yaocaigou.adapter.BrandZoneAdapter;

public class CMMarketBusinessAdapter extends BrandZoneAdapter {

	public CMMarketBusinessAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		convertView = super.getView(position, convertView, parent);
		// Relies on the parent's getView having stored a ViewHolder as the row's tag, or this cast
		// fails.
		holder = (ViewHolder)convertView.getTag();
		holder.business_scope.setVisibility(View.GONE);
		holder.v_line.setVisibility(View.INVISIBLE);
		return convertView;
	}
}
