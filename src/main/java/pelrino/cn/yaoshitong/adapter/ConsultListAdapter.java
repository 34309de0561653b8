/*
 * Binds a list of OrderConsultItem entries to order cells, recycling each cell's OrderViewHolder
 * through the view tag. Each row shows the drug image, order number, order time, price with
 * currency symbol and wholesale count, and the time field is hidden.
 */
package pelrino.cn.yaoshitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaoshitong.model.OrderConsultItem;

public class ConsultListAdapter extends BaseAdapter {
	public Context context;
	public List<OrderConsultItem> msgList;
	/**
	 * Shared by all rows: drugdefault is shown while loading, on failure and for an empty URL, and
	 * loaded images are cached in memory and on disk.
	 */
	public DisplayImageOptions mOptions;

	public ConsultListAdapter(Context context, List<OrderConsultItem> msgList){
		this.context = context;
		this.msgList = msgList;
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.drugdefault)
				.showImageOnFail(R.drawable.drugdefault)
				.showImageOnLoading(R.drawable.drugdefault)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}


	@Override
	public int getCount() {
		// The adapter keeps a reference to the list passed in, so the row count follows changes to
		// that list once notifyDataSetChanged runs.
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		// A recycled cell already carries the holder stored in its tag when it was first inflated,
		// so findViewById runs once per cell.
		if(convertView!=null){
			holder = (OrderViewHolder)convertView.getTag();
		}
		else{
			convertView = LayoutInflater.from(context).inflate(R.layout.yaoshitong_chat_cell_selectorder, parent, false);
			holder = new OrderViewHolder(convertView);
			convertView.setTag(holder);
		}
		OrderConsultItem orderItem = (OrderConsultItem) getItem(position);
		setOrderView(holder, orderItem);
		return convertView;
	}

	private void setOrderView(OrderViewHolder holder, OrderConsultItem orderItem) {
		// The time field in the shared cell layout is hidden for every row here.
		holder.tv_time.setVisibility(View.GONE);
		// The price string is the currency symbol from DecimalUtil followed by the formatted
		// totalCost.
		String priceYuan = DecimalUtil.getRmbSymbol(context) + DecimalUtil.formatMoney(orderItem.totalCost);

		// Concatenating with "" turns the value into a String, so setText treats it as text.
		holder.tv_orderID.setText(orderItem.orderSn+"");
		ImageLoader.getInstance().displayImage(orderItem.drugImageUrl, holder.iv_img, mOptions);
		holder.tv_orderDate.setText(orderItem.orderTime);
		holder.tv_price.setText(priceYuan);
		TextView tv_count = holder.tv_count;
		StringUtils.setCountText(StringUtils.prefix(""), orderItem.wholesaleNum, "", tv_count);
	}

	class OrderViewHolder{
		public ImageView iv_img;
		public TextView tv_time;
		public TextView tv_orderID;
		public TextView tv_orderDate;
		public TextView tv_price;
		public TextView tv_count;


		public OrderViewHolder(){
		}

		public OrderViewHolder(View view){
			// With a null view every field stays null.
			if(view!=null){
				iv_img = (ImageView)view.findViewById(R.id.yaoshitong_chat_cell_order_iv);
				tv_time = (TextView)view.findViewById(R.id.yaoshitong_chat_cell_order_tv_date);
				tv_orderID = (TextView)view.findViewById(R.id.yaoshitong_chat_cell_order_tv_orderid);
				tv_orderDate = (TextView)view.findViewById(R.id.yaoshitong_chat_cell_order_tv_order_date);
				tv_orderDate.setFocusable(false);

				tv_price = (TextView)view.findViewById(R.id.yaoshitong_chat_cell_order_tv_price);
				tv_count = (TextView)view.findViewById(R.id.yaoshitong_chat_cell_order_tv_count);
			}
		}

	}
}
