/*
 * Shows a package's drug items in a non-scrolling list under a name header inflated from
 * yaocaigou_setmeal_layout. Callers pass either PackageModel objects, which are first converted to
 * delivery drug items, or delivery drug items directly. Both paths end in setView, which builds a
 * fresh adapter and makes rows with a positive wholesaleId open the product detail screen. The
 * remaining setters only hide the header, disable the list or shift it to the right.
 */
package pelrino.cn.yaocaigou.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.adapter.PackageLayoutAdapter;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.model.OrderDetail;
import pelrino.cn.yaocaigou.model.PackageModel;

public class PackageLinearLayout extends LinearLayout
{
	public ViewHolder			viewHolder;
	public Activity			activity;
	public PackageLayoutAdapter adapter;
	public List<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem> packageList = new ArrayList<>();

	private class ViewHolder
	{
		public TextView			tv_package_name;
		public NoScrollListView	lv_package_list;
	}

	public PackageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initLayout();
	}

	public PackageLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
	}

	public PackageLinearLayout(Context context)
	{
		super(context);
		initLayout();
	}

	private void initLayout()
	{
		// 初始化view
		initView();
	}

	private void initView()
	{
		LinearLayout layout = (LinearLayout) StringUtils.inflateLayout(this, R.layout.yaocaigou_setmeal_layout, this);
		viewHolder = new ViewHolder();
		viewHolder.tv_package_name = (TextView) layout.findViewById(R.id.tv_Package_name);
		viewHolder.lv_package_list = (NoScrollListView) layout.findViewById(R.id.lv_Package_list);
	}

	public void init(Activity activity, List<PackageModel> packageList, boolean mIsShowPackagePrice)
	{
		// A null list returns early and leaves any adapter from an earlier call in place.
		if (packageList == null)
		{
			return;
		}

		List<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem> list = new ArrayList<>();

		for (PackageModel item : packageList)
		{
			OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem _item = new OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem();
			// Each model is copied through its map form into a new delivery drug item, so one
			// adapter type serves both init paths.
			_item.setModelByMap(item.toMap());
			list.add(_item);
		}

		init(activity, list, mIsShowPackagePrice, 0);
	}

	public void init(Activity activity, List<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem> packageList, boolean mIsShowPackagePrice , int PackageAmount)
	{
		this.activity = activity;
		this.packageList = packageList;
		setView(mIsShowPackagePrice);
	}

	public void setView(final boolean mIsShowPackagePrice)
	{
		// Each call creates a new adapter that replaces the previous one, so repeated init calls
		// do not pile up rows.
		adapter = new PackageLayoutAdapter(activity , mIsShowPackagePrice);
		adapter.addAll(packageList);
		viewHolder.lv_package_list.setAdapter(adapter);
		viewHolder.lv_package_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem item = adapter.getItem(position);

				// Items whose wholesaleId is zero or less do nothing when tapped.
				if (item.wholesaleId > 0)
					YCGProductDetailManager.enterProductDetails(activity, item.wholesaleId + "", -1);
			}
		});
	}

	public void setListViewClickable(boolean clickable)
	{
		// Only false has any effect; passing true does not re-enable a list that was disabled
		// earlier.
		if (!clickable)
		{
			viewHolder.lv_package_list.setEnabled(false);
		}
	}

	public void showPackageName(boolean show)
	{
		// Likewise it only hides: passing true never makes the name visible again.
		if (!show)
		{
			viewHolder.tv_package_name.setVisibility(View.GONE);
		}
	}

	public void setListViewReduce(int size)
	{
		// Cast to LinearLayout.LayoutParams, so the list's parent in the inflated layout must be a
		// LinearLayout.
		LayoutParams layoutParams = (LayoutParams) viewHolder.lv_package_list.getLayoutParams();

		int screenWidth = AppConfig.getScreenWidth();
		// The left margin scales size against a 640-unit width: size 32 on a 1080-pixel screen
		// gives 1080 * 32 / 640 = 54 pixels. Multiplying before dividing keeps integer division
		// from losing more.
		layoutParams.setMargins((screenWidth * size) / 640, 0, 0, 0);
		viewHolder.lv_package_list.setLayoutParams(layoutParams);
	}
}
