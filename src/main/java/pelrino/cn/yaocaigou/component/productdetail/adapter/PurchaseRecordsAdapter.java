/*
 * ListView adapter for a product's purchase records, one row per record showing store, phone,
 * amount and time. The list is public and is filled in place by its owner, which then calls
 * notifyDataSetChanged. getView recycles rows through a ViewHolder kept in the view's tag.
 */
package pelrino.cn.yaocaigou.component.productdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

/**
 * 最近购买记录详情列表数据适配器
 */
public class PurchaseRecordsAdapter extends BaseAdapter{
	public Context mContext;
	/**
	 * The constructor replaces this default empty list with its argument, so the adapter shows
	 * whatever the caller appends to that list.
	 */
	public List<ProductDetail.SaleInfo.Records> recordsList = new ArrayList<ProductDetail.SaleInfo.Records>();

	public PurchaseRecordsAdapter(Context context, List<ProductDetail.SaleInfo.Records> recordsList) {
		this.mContext = context;
		this.recordsList = recordsList;
	}

	@Override
	public int getCount() {
		return (recordsList!= null) ? recordsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null here, but getCount is then zero, so no row asks for an item.
		return (recordsList!= null) ? recordsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_purchase_records_cell, null);
			holder = new ViewHolder();
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.yaocaigou_purchase_records_ll_content);
			holder.tv_store = (TextView) convertView.findViewById(R.id.yaocaigou_purchase_records_tv_store);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.yaocaigou_purchase_records_tv_phone);
			holder.tv_count = (TextView) convertView.findViewById(R.id.yaocaigou_purchase_records_tv_count);
			holder.tv_date = (TextView) convertView.findViewById(R.id.yaocaigou_purchase_records_tv_date);

			// The row height is set once, when the cell is first inflated; recycled rows keep it.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_content.getLayoutParams();
			params.height = StringUtils.scale(65, 640);
			holder.ll_content.setLayoutParams(params);

			convertView.setTag(holder);
		}

		// The holder is read from the tag on both paths, because a newly inflated row has just
		// stored its holder there.
		holder = (ViewHolder) convertView.getTag();
		ProductDetail.SaleInfo.Records tempData = (ProductDetail.SaleInfo.Records) getItem(position);
		StringUtils.setText(new StringBuilder(), tempData.store, "", holder.tv_store);
		StringUtils.setText(new StringBuilder(), tempData.phone, "", holder.tv_phone);
		StringUtils.setText(new StringBuilder(), tempData.amount, "", holder.tv_count);
		StringUtils.setText(new StringBuilder(), tempData.time, "", holder.tv_date);

		return convertView;
	}

	class ViewHolder {
		public LinearLayout ll_content;
		public TextView tv_store;
		public TextView tv_phone;
		public TextView tv_count;
		public TextView tv_date;

		public ViewHolder() {}
	}
}
