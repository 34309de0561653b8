/*
 * Builds one delivery row of an order: a strip of up to three drug thumbnails, the delivery total,
 * a name and policy line, and a "more" marker. setDeliveryInfo stores the delivery item and fills
 * the views from it. The click handler on the thumbnail area reads that stored item and passes it
 * to the listener given to setOnDeliveryDrugItemClickListener. A click before setDeliveryInfo, or
 * one flagged by FastClickDetectUtil as too fast, reaches no listener.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.model.OrderDetail;

public class YCGMyorderDeliveryDrugItem extends LinearLayout
{

	public OrderDetail.ProviderItem.DeliveryItem deliveryItem;

	public OnDeliveryItemClickListener _onDeliveryDrugItemClickListener;

	public RelativeLayout rl_ycg_myorder_delivery_drug_imgs;
	public LinearLayout ll_ycg_myorder_delivery_drug_imgs;
	public TextView tv_ycg_myorder_delivery_drug_num;
	public View v_ycg_myorder_delivery_more;
	public LinearLayout ll_ycg_myorder_delivery;
	public TextView tv_ycg_myorder_delivery_drug_name;
	public TextView tv_ycg_myorder_delivery_drug_policy;

	public YCGMyorderDeliveryDrugItem(Context context)
	{
		super(context);
		initLayout();
	}

	private void initLayout()
	{
		View view = StringUtils.inflateLayout(this, R.layout.ycg_myorder_delivery_drug_layout, this);
		rl_ycg_myorder_delivery_drug_imgs   = (RelativeLayout)view.findViewById(R.id.rl_ycg_myorder_delivery_drug_imgs);
		ll_ycg_myorder_delivery_drug_imgs   = (LinearLayout)  view.findViewById(R.id.ll_ycg_myorder_delivery_drug_imgs);
		tv_ycg_myorder_delivery_drug_num    = (TextView)      view.findViewById(R.id.tv_ycg_myorder_delivery_drug_num);
		// Kept as a plain View, looked up by the tv_ycg_myorder_delivery_more id, and only ever
		// shown or hidden.
		v_ycg_myorder_delivery_more         = view.findViewById(R.id.tv_ycg_myorder_delivery_more);
		ll_ycg_myorder_delivery             = (LinearLayout)  view.findViewById(R.id.ll_ycg_myorder_delivery);
		tv_ycg_myorder_delivery_drug_name   = (TextView)      view.findViewById(R.id.tv_ycg_myorder_delivery_drug_name);
		tv_ycg_myorder_delivery_drug_policy = (TextView)      view.findViewById(R.id.tv_ycg_myorder_delivery_drug_policy);
		initListener();
	}

	private void initListener()
	{
		rl_ycg_myorder_delivery_drug_imgs.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				g.a.a(v, YCGMyorderDeliveryDrugItem.class);
				// The following if has no braces of its own and is the whole body of this one, so
				// the listener fires only when the click is not flagged as fast and a delivery
				// item has been set; the final g.a.b call after the block runs on every path that
				// does not return early.
				if(!FastClickDetectUtil.isFastClick())
				if (deliveryItem != null)
				{
					if (_onDeliveryDrugItemClickListener != null)
					{
						_onDeliveryDrugItemClickListener.onDeliveryDrugItemClick(deliveryItem);
					}
					g.a.b(v, YCGMyorderDeliveryDrugItem.class);
					return;
				}
				g.a.b(v, YCGMyorderDeliveryDrugItem.class);
			}
		});
	}

	/**
	 * Reads deliveryName, deliveryPolicy and wholesaleDrugList from the item, so the item and its
	 * drug list must be non-null.
	 */
	private void setView(OrderDetail.ProviderItem.DeliveryItem deliveryItem)
	{
		StringUtils.setText(StringUtils.newBuilder(""), deliveryItem.deliveryTotalAmount, "", tv_ycg_myorder_delivery_drug_num);
		// The whole name/policy block is hidden only when both values are empty; if just the name
		// is empty, only the name view is hidden and the policy text is still set.
		if(CommonUtil.isStringEmpty(deliveryItem.deliveryName)
				&& CommonUtil.isStringEmpty(deliveryItem.deliveryPolicy)){
			ll_ycg_myorder_delivery.setVisibility(View.GONE);
		}
		if(CommonUtil.isStringNotEmpty(deliveryItem.deliveryName)){
			StringUtils.appendAndSetText(StringUtils.newBuilder(""), deliveryItem.deliveryName, tv_ycg_myorder_delivery_drug_name);
		}else
			tv_ycg_myorder_delivery_drug_name.setVisibility(View.GONE);
		tv_ycg_myorder_delivery_drug_policy.setText(deliveryItem.deliveryPolicy);
		// Ends up as the smaller of the list size and three, e.g. 5 drugs give 3 and 2 drugs give
		// 2.
		int drugImgNumShow = 0;
		if(deliveryItem.wholesaleDrugList.size() >= 3)
			drugImgNumShow = 3;
		else
			drugImgNumShow = deliveryItem.wholesaleDrugList.size();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_ycg_myorder_delivery_drug_imgs.getLayoutParams();
		// Scales 142 units per thumbnail from a 640-unit design width to the real screen,
		// multiplying before dividing to keep precision; e.g. a 1080 px screen with 3 thumbnails
		// gives 142*1080*3/640 = 460080/640 = 718 after integer division.
		params.width = 142 * AppConfig.getScreenWidth() * drugImgNumShow / 640;
		ll_ycg_myorder_delivery_drug_imgs.setLayoutParams(params);
		for(int i = 0;i < drugImgNumShow;i++){
			ImageView iv = new ImageView(getContext());
			ImageLoaderHelper.displayImage(deliveryItem.wholesaleDrugList.get(i).logo,iv,R.drawable.drugdefault);
			ll_ycg_myorder_delivery_drug_imgs.addView(iv);
			// Read only after addView, because an ImageView built in code has no layout params
			// until addView gives it default LinearLayout params.
			LinearLayout.LayoutParams paramsIV = (LayoutParams) iv.getLayoutParams();
			paramsIV.width = StringUtils.scale(142,640);
			paramsIV.height = StringUtils.scale(100,640);
			iv.setLayoutParams(paramsIV);
		}
		// The "more" marker stays visible only when there are four or more drugs, that is, more
		// than the strip can show.
		if(deliveryItem.wholesaleDrugList.size() <= 3)
			v_ycg_myorder_delivery_more.setVisibility(View.GONE);
	}

	public void setDeliveryInfo(OrderDetail.ProviderItem.DeliveryItem deliveryItem)
	{
		this.deliveryItem = deliveryItem;
		setView(deliveryItem);
	}

	public void setOnDeliveryDrugItemClickListener(YCGMyorderDeliveryDrugItem.OnDeliveryItemClickListener listener)
	{
		this._onDeliveryDrugItemClickListener = listener;
	}

	public interface OnDeliveryItemClickListener
	{
		void onDeliveryDrugItemClick(OrderDetail.ProviderItem.DeliveryItem deliveryItem);
	}
}
