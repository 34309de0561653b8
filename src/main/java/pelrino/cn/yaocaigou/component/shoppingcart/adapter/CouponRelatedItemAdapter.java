/*
 * Shows the cart items tied to a coupon in a list, one CartItemCellView per CartInfoModel, with
 * the coupon label hidden, a white background and the check icon set invisible. Rows are reused
 * through a ViewHolder kept in the view tag. Each cell's total-price and selection callbacks are
 * both forwarded as a single argument-free onChange to whichever OnPriceChangeListener is set.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.CartItemCellView;

/**
 * 包名： pelrino.cn.yaocaigou.component.shoppingcart.adapter
 * 描述： 优惠券相关商品-Adapter
 */
public class CouponRelatedItemAdapter extends BaseAdapter {

	public Context mContext;

	public ArrayList<CartInfoModel> cartInfoModels;
	public OnPriceChangeListener onPriceChangeListener;

	public CouponRelatedItemAdapter(Context context, ArrayList<CartInfoModel> cartInfoModels) {
		mContext = context;
		this.cartInfoModels = cartInfoModels;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows rather than failing.
		return cartInfoModels != null ? cartInfoModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cartInfoModels != null ? cartInfoModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// On first use the cell itself becomes the row view and its holder goes in the tag, so
		// recycled rows skip building a new cell.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			viewHolder.cartItemCellView = new CartItemCellView(mContext);
			convertView = viewHolder.cartItemCellView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		set(cartInfoModels.get(position), viewHolder, position);
		return convertView;
	}

	/**
	 * A new callback is set on every bind, so a recycled cell's callback is always set up for the
	 * position it now shows.
	 */
	private void set(CartInfoModel itemData, ViewHolder holder, int position) {
		holder.cartItemCellView.setData(itemData, position);// 界面设置
		holder.cartItemCellView.setShowCouponLabelView(false);
		holder.cartItemCellView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		holder.cartItemCellView.setOnTotalPriceListener(new CartItemCellView.TotalPriceListener() {
			@Override
			public void onTotalPrice(String totalPrice, int totalPoint, boolean isFirstItemOfVendorGroup) {
				// The field is read when the callback fires, so a listener registered after
				// binding still receives the change.
				if (onPriceChangeListener != null) {
					onPriceChangeListener.onChange();
				}
			}

			@Override
			public void onSelectionClick() {
				if (onPriceChangeListener != null) {
					onPriceChangeListener.onChange();
				}
			}
		});

		holder.cartItemCellView.setcheckIconInVisible();
	}

	class ViewHolder {
		public CartItemCellView cartItemCellView;
	}

	public void setOnPriceChangeListener(OnPriceChangeListener onPriceChangeListener) {
		this.onPriceChangeListener = onPriceChangeListener;
	}

	public interface OnPriceChangeListener {
		void onChange();
	}
}
