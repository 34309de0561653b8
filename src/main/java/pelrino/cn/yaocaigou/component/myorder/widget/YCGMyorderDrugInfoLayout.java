/*
 * Turns a list of provider items into child rows, one per provider, picking the row class from
 * viewType: 0 builds YCGMyorderProviderDrugItem rows, 1 builds TeamorderProviderDrugItem rows, and
 * any other value adds nothing. viewType therefore has to be set before setDruginfo. Click
 * listeners are stored here and pushed down to the children that exist at the moment either
 * listener is set, so they must be set after setDruginfo. Rows added later do not receive them.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.component.groupon.widget.TeamorderProviderDrugItem;
import pelrino.cn.yaocaigou.component.myorder.interfaces.OnDeliveryDrugItemClickListener;
import pelrino.cn.yaocaigou.component.myorder.interfaces.OnProviderItemClickListener;
import pelrino.cn.yaocaigou.model.OrderDetail;

public class YCGMyorderDrugInfoLayout extends LinearLayout{

	public OnProviderItemClickListener _onProviderItemClickListener;
	public OnDeliveryDrugItemClickListener _onDeliveryDrugItemClickListener;

	public int viewType = 0;

	public YCGMyorderDrugInfoLayout(Context context)
	{
		super(context);
	}

	public YCGMyorderDrugInfoLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public YCGMyorderDrugInfoLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public int getViewType()
	{
		return viewType;
	}

	public void setViewType(int viewType)
	{
		this.viewType = viewType;
	}
	public void setDruginfo(List<OrderDetail.ProviderItem> druginfo){
		setView(druginfo);
	}

	public void setView(List<OrderDetail.ProviderItem> druginfo)
	{
		// A null or empty list returns at once and leaves any existing children untouched.
		if(CollectionUtil.isCollectionEmpty(druginfo))
			return;
		if(getViewType() == 0)
			for (OrderDetail.ProviderItem p : druginfo)
			{
				YCGMyorderProviderDrugItem orderDrugItem = new YCGMyorderProviderDrugItem(getContext());
				orderDrugItem.setProviderInfo(p);
				// Rows are appended after whatever children are already present; nothing is
				// removed here.
				super.addView(orderDrugItem);
			}
		else if(getViewType() == 1){
			for (OrderDetail.ProviderItem p : druginfo)
			{
				TeamorderProviderDrugItem groupOrderDrugItem = new TeamorderProviderDrugItem(getContext());
				groupOrderDrugItem.setProviderInfo(p);
				super.addView(groupOrderDrugItem);
			}
		}

	}

	public void setOnDeliveryDrugItemClickListener(OnDeliveryDrugItemClickListener listener)
	{
		this._onDeliveryDrugItemClickListener = listener;
		setProviderItemClickerListener();
	}

	public void setOnProviderItemClickListener(OnProviderItemClickListener listener){
		this._onProviderItemClickListener = listener;
		setProviderItemClickerListener();
	}

	/**
	 * Walks the current children and hands each one both listeners every time, so setting one
	 * listener also re-applies the other, which is null if it was never set. Children that do not
	 * match the row class for the current viewType are skipped.
	 */
	private void setProviderItemClickerListener(){
		int count = getChildCount();
		for(int i = 0;i < count;i++){
			View v = getChildAt(i);
			if(getViewType() == 0 ){
				if(v instanceof YCGMyorderProviderDrugItem){
					YCGMyorderProviderDrugItem myorderProviderDrugItem = (YCGMyorderProviderDrugItem) v;
					myorderProviderDrugItem.setOnProviderItemClickListener(_onProviderItemClickListener);
					myorderProviderDrugItem.setOnDeliveryDrugItemClickListener(_onDeliveryDrugItemClickListener);
				}
			}else if(getViewType() == 1){
				if(v instanceof TeamorderProviderDrugItem){
					TeamorderProviderDrugItem teamorderProviderDrugItem = (TeamorderProviderDrugItem) v;
					teamorderProviderDrugItem.setOnProviderItemClickListener(_onProviderItemClickListener);
					teamorderProviderDrugItem.setOnDeliveryDrugItemClickListener(_onDeliveryDrugItemClickListener);
				}
			}

		}
	}
}
