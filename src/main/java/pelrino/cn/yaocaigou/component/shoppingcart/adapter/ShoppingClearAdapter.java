/*
 * Lists cart-cleanup groups (WholesaleClassListModel) in a RecyclerView. Each row shows a checkbox
 * bound to isCheck, the group name, up to three logo thumbnails, a "more" marker when the amount
 * is above three, and the formatted amount. Tapping the title row flips isCheck on the model
 * itself and redraws every row. getData returns the same list, so the caller reads the check
 * states straight from the models.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.model.WholesaleClassListModel;

/**
 * 包名： pelrino.cn.yaocaigou.component.shoppingcart.adapter
 * 描述： 购物车清理-Adapter
 */
public class ShoppingClearAdapter extends RecyclerView.Adapter<ShoppingClearAdapter.ClearViewHolder> {

	public Context mContext;
	/**
	 * Null until setData is called, and then the count is zero.
	 */
	public List<WholesaleClassListModel> mData;

	public ShoppingClearAdapter(Context context) {
		mContext = context;
	}

	public List<WholesaleClassListModel> getData() {
		return mData;
	}

	public void setData(List<WholesaleClassListModel> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public void onBindViewHolder(@NonNull ClearViewHolder holder, int position) {
		// Final so the click listener below can toggle this row's model.
		final WholesaleClassListModel itemData = mData.get(position);

		holder.cb_title.setChecked(itemData.isCheck);
		holder.tv_title.setText(itemData.name);

		// For example, amount 4 shows the marker, while 3 or fewer hide it.
		if (itemData.amount > 3) {
			holder.tv_more.setVisibility(View.VISIBLE);
		} else {
			holder.tv_more.setVisibility(View.GONE);
		}

		// The amount is the single format argument of the string resource.
		holder.tv_num.setText(String.format(mContext.getResources().getString(R.string.text_clear_shoping_cart_adapter_total),itemData.amount));

		holder.ll_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the model is changed; the full refresh rebinds every checkbox from isCheck.
				itemData.isCheck = !itemData.isCheck;
				ShoppingClearAdapter.this.notifyDataSetChanged();
			}
		});

		setImageList(holder, itemData.logoList);
	}

	@NonNull
	@Override
	public ClearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflated against parent without attaching, because the RecyclerView adds the view
		// itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_shopping_cart_clear_item_adapter, parent, false);
		return new ClearViewHolder(view);
	}

	public class ClearViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout ll_title;
		public CheckBox cb_title;
		public TextView tv_title;
		public ImageView iv_first;
		public ImageView iv_second;
		public ImageView iv_third;
		public TextView tv_more;
		public TextView tv_num;

		public ClearViewHolder(View itemView) {
			super(itemView);
			ll_title = (LinearLayout) itemView.findViewById(R.id.ll_yaocaigou_shopping_cart_clear_item_adapter_title);
			cb_title = (CheckBox) itemView.findViewById(R.id.cb_yaocaigou_shopping_cart_clear_item_adapter_title);
			tv_title = (TextView) itemView.findViewById(R.id.tv_yaocaigou_shopping_cart_clear_item_adapter_title);
			iv_first = (ImageView) itemView.findViewById(R.id.iv_yaocaigou_shopping_cart_clear_item_adapter_first);
			iv_second = (ImageView) itemView.findViewById(R.id.iv_yaocaigou_shopping_cart_clear_item_adapter_second);
			iv_third = (ImageView) itemView.findViewById(R.id.iv_yaocaigou_shopping_cart_clear_item_adapter_third);
			tv_more = (TextView) itemView.findViewById(R.id.tv_yaocaigou_shopping_cart_clear_item_adapter_more);
			tv_num = (TextView) itemView.findViewById(R.id.tv_yaocaigou_shopping_cart_clear_item_adapter_num);
		}
	}

	/**
	 * Every branch sets all three image views' visibility, so a recycled holder never keeps
	 * thumbnails from an earlier row. For example, five entries show the first three images, and
	 * two entries show two and hide the third.
	 */
	private void setImageList(ClearViewHolder holder, List<String> imageList) {
		if (CollectionUtil.isCollectionNotEmpty(imageList)) {

			if (imageList.size() >= 3) {
				holder.iv_first.setVisibility(View.VISIBLE);
				holder.iv_second.setVisibility(View.VISIBLE);
				holder.iv_third.setVisibility(View.VISIBLE);

				ImageLoaderHelper.displayImage(imageList.get(0), holder.iv_first, R.drawable.default_drug_image);
				ImageLoaderHelper.displayImage(imageList.get(1), holder.iv_second, R.drawable.default_drug_image);
				ImageLoaderHelper.displayImage(imageList.get(2), holder.iv_third, R.drawable.default_drug_image);
			} else if (imageList.size() == 2) {
				holder.iv_first.setVisibility(View.VISIBLE);
				holder.iv_second.setVisibility(View.VISIBLE);
				holder.iv_third.setVisibility(View.GONE);

				ImageLoaderHelper.displayImage(imageList.get(0), holder.iv_first, R.drawable.default_drug_image);
				ImageLoaderHelper.displayImage(imageList.get(1), holder.iv_second, R.drawable.default_drug_image);
			} else if (imageList.size() == 1) {
				holder.iv_first.setVisibility(View.VISIBLE);
				holder.iv_second.setVisibility(View.GONE);
				holder.iv_third.setVisibility(View.GONE);

				ImageLoaderHelper.displayImage(imageList.get(0), holder.iv_first, R.drawable.default_drug_image);
			}
		} else {
			// A null or empty list hides all three image slots.
			holder.iv_first.setVisibility(View.GONE);
			holder.iv_second.setVisibility(View.GONE);
			holder.iv_third.setVisibility(View.GONE);
		}
	}
}
