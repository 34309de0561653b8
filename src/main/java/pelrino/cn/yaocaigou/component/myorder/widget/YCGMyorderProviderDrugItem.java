package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.myorder.interfaces.OnDeliveryDrugItemClickListener;
import pelrino.cn.yaocaigou.component.myorder.interfaces.OnProviderItemClickListener;
import pelrino.cn.yaocaigou.model.OrderDetail;

/**
 * 订单详情页中一个供应商的药品信息: 供应商名(可进店)、品种数和金额, 下面逐个列出配送单元.
 */
public class YCGMyorderProviderDrugItem extends LinearLayout
{

	public OrderDetail.ProviderItem providerItem;

	public OnProviderItemClickListener _onProviderItemClickListener;
	public OnDeliveryDrugItemClickListener _onDeliveryDrugItemClickListener;

	public TextView tvProviderName;
	public TextView tvProviderTotal;
	public LinearLayout llDeliveryList;

	public YCGMyorderProviderDrugItem(Context context)
	{
		super(context);
		initLayout();
	}

	private void initLayout()
	{
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(getContext());
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(padding, padding, padding, padding);
		addView(header);

		tvProviderName = new TextView(getContext());
		tvProviderName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvProviderName.setTextColor(Color.parseColor("#333333"));
		header.addView(tvProviderName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		tvProviderTotal = new TextView(getContext());
		tvProviderTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tvProviderTotal.setTextColor(Color.parseColor("#666666"));
		header.addView(tvProviderTotal);

		llDeliveryList = new LinearLayout(getContext());
		llDeliveryList.setOrientation(VERTICAL);
		addView(llDeliveryList);

		tvProviderName.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				g.a.a(v, YCGMyorderProviderDrugItem.class);
				if (providerItem != null && providerItem.isCanJumpToStore && _onProviderItemClickListener != null)
				{
					_onProviderItemClickListener.onProviderItemClick(providerItem);
				}
				g.a.b(v, YCGMyorderProviderDrugItem.class);
			}
		});
	}

	public void setProviderInfo(OrderDetail.ProviderItem providerItem)
	{
		this.providerItem = providerItem;
		tvProviderName.setText(providerItem.providerName);
		tvProviderTotal.setText("共" + providerItem.drugNum + "种  ¥" + DecimalUtil.formatMoney(providerItem.totalPrice));

		llDeliveryList.removeAllViews();
		for (OrderDetail.ProviderItem.DeliveryItem deliveryItem : providerItem.deliveryList)
		{
			YCGMyorderDeliveryDrugItem item = new YCGMyorderDeliveryDrugItem(getContext());
			item.setDeliveryInfo(deliveryItem);
			item.setOnDeliveryDrugItemClickListener(new YCGMyorderDeliveryDrugItem.OnDeliveryItemClickListener()
			{
				@Override
				public void onDeliveryDrugItemClick(OrderDetail.ProviderItem.DeliveryItem deliveryItem)
				{
					if (_onDeliveryDrugItemClickListener != null)
						_onDeliveryDrugItemClickListener.onDeliverDrugItemClick(YCGMyorderProviderDrugItem.this.providerItem, deliveryItem);
				}
			});
			llDeliveryList.addView(item);
		}
	}

	public void setOnProviderItemClickListener(OnProviderItemClickListener listener)
	{
		this._onProviderItemClickListener = listener;
	}

	public void setOnDeliveryDrugItemClickListener(OnDeliveryDrugItemClickListener listener)
	{
		this._onDeliveryDrugItemClickListener = listener;
	}
}
