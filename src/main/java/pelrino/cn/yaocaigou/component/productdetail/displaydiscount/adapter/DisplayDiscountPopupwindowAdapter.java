/*
 * Feeds coupon discount rows to a list view. The popup window hands it a list through setData, and
 * getView fills each recycled row with the coupon's type name, note and price text. Each row's
 * sign flag decides whether its price gets a minus sign and currency prefix.
 */
package pelrino.cn.yaocaigou.component.productdetail.displaydiscount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.productdetail.displaydiscount.model.DisPriceInfoModel.CouponDisInfoItem;

public class DisplayDiscountPopupwindowAdapter extends BaseAdapter {

	public Context context;
	/**
	 * May be null, in which case getCount reports 0 rows and getView is not asked for any. setData
	 * only swaps the reference, so callers follow it with notifyDataSetChanged.
	 */
	public List<CouponDisInfoItem> data;

	public DisplayDiscountPopupwindowAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? 0 : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag, so the three findViewById
		// lookups run only once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ycg_product_detail_display_discount_list_item_view, null);
			holder.title = (TextView) convertView.findViewById(R.id.ycg_product_detail_discount_coupon_title_tv);
			holder.desc = (TextView) convertView.findViewById(R.id.ycg_product_detail_discount_coupon_desc_tv);
			holder.price = (TextView) convertView.findViewById(R.id.ycg_product_detail_discount_coupon_price_tv);
			convertView.setTag(holder);
		}

		CouponDisInfoItem item = data.get(position);
		holder.title.setText(item.couponTypeName);
		holder.desc.setText(item.couponNote);
		// This is the text shown when sign is true. For example, a minusPrice of "-9.4" is shown
		// exactly as given.
		CharSequence price = item.minusPrice;
		try {
			// The prefix is applied only to the shown text, so the item keeps its plain price.
			// A null sign throws on unboxing, and the catch leaves the price as
			// it was.
			if(!item.sign){
				price = "-" + DecimalUtil.getRmbSymbol(context) + item.minusPrice;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.price.setText(price);
		return convertView;
	}

	public void setData(List<CouponDisInfoItem> data) {
		this.data = data;
	}

	private class ViewHolder {
		public TextView price;
		public TextView title;
		public TextView desc;
	}
}
