/*
 * Binds wholesale drug records to rows showing an image, a price range, a name, a manufacturer and
 * two unit-suffixed quantities. getView inflates the cell once, caches its views in a ViewHolder
 * tag and reads them back on reuse. It then sets every field from the record at that position. The
 * constructor keeps the caller's list by reference, so edits to it appear after the list is
 * refreshed. getWholesaleid reads the same list to give callers a row's wholesale id.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class YaoCaiGouOrderAdapter extends BaseAdapter {
	public Context context;
	public DisplayImageOptions mOption;
	public List<WholesalesModel> data;

	public YaoCaiGouOrderAdapter(Context context, List<WholesalesModel> data) {
		this.context = context;
		this.data = data;
		// Built once and shared by every row's image load; the drug default drawable is passed for
		// all three placeholder arguments.
		mOption = StringUtils.buildImageOptions(R.drawable.drugdefault, R.drawable.drugdefault, R.drawable.drugdefault, true, true);
	}

	@Override
	public int getCount() {
		if (data != null)
			return data.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		// A new cell gets its views looked up once and cached in the tag; a recycled cell reuses
		// that holder.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yaocaigou_orderdetail_cell, null);
			vHolder.imagePath = (ImageView) convertView.findViewById(R.id.yaocaigou_home_cell_sample);
			vHolder.money = (TextView) convertView.findViewById(R.id.yaocaigou_home_cell_tv_money);
			vHolder.name = (TextView) convertView.findViewById(R.id.yaocaigou_home_cell_tv_name);
			vHolder.factory = (TextView) convertView.findViewById(R.id.yaocaigou_home_cell_tv_factory);
			vHolder.accumulation = (TextView) convertView.findViewById(R.id.yaocaigou_home_cell_tv_accumulation);
			vHolder.week = (TextView) convertView.findViewById(R.id.yaocaigou_home_cell_tv_week);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// Only the image load is guarded: an exception there is printed, and binding goes on with
		// the text fields.
		try {
			ImageLoader.getInstance().displayImage(data.get(position).drugimageurl, vHolder.imagePath, mOption);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The price text is the RMB symbol plus the formatted min price, followed by the RMB
		// symbol plus the formatted max price. Each bound passes through Double.valueOf before the
		// shared AppConfig.decimalFormat formats it.
		vHolder.money
				.setText(context.getResources().getString(R.string.symbol_of_RMB)
						+ AppConfig.decimalFormat.format(Double.valueOf(data.get(position).minprice))
						+ "" + context.getResources().getString(R.string.symbol_of_RMB) + AppConfig.decimalFormat.format(Double.valueOf(data.get(position).maxprice)));
		vHolder.name.setText(data.get(position).drugname);
		vHolder.factory.setText(data.get(position).manufacturer);
		// Both quantities go through StringUtils.setUnitText together with the record's unit and
		// the target TextView.
		StringUtils.setUnitText(StringUtils.newStringBuilder("").append(data.get(position).total), data.get(position).unit, vHolder.accumulation);
		StringUtils.setUnitText(StringUtils.newStringBuilder("").append(data.get(position).issue), data.get(position).unit, vHolder.week);
		return convertView;
	}

	class ViewHolder {
		public ImageView imagePath;
		public TextView money;
		public TextView yaocaigou_home_cell_btn_buy;
		public TextView name;
		public TextView factory;
		public TextView accumulation;
		public TextView week;
		public TextView tv_order_item_unit;
	}

	/**
	 * Reads the record directly, with no guard, so an invalid position or a null list throws
	 * instead of returning a default.
	 */
	public String getWholesaleid(int position) {
		return StringUtils.joinUnit(new StringBuilder(), data.get(position).wholesaleid, "");
	}
}
