/*
 * Shows recommended wholesale items in a RecyclerView, with the item layout chosen through the
 * MultiTypeSupport passed in. setData appends one empty WholesalesModel to the list, and convert
 * treats the last adapter position as a footer showing the no-more-data text. Every other position
 * shows the drug image, name, price with a smaller symbol, discount text, and a provider label on
 * a rounded light background.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.common.ViewBackgroundCreator;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.widget.recyclerview.adapter.BaseRecyclerAdapter;
import pelrino.cn.libs.widget.recyclerview.adapter.MultiTypeSupport;
import pelrino.cn.libs.widget.recyclerview.viewholder.BaseRecyclerViewHolder;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * 包名： pelrino.cn.yaocaigou.component.shoppingcart.adapter
 * 描述： 购物车－推荐-Adapter
 */
public class ShoppingCartRecommendAdapter extends BaseRecyclerAdapter<WholesalesModel> {

	public ShoppingCartRecommendAdapter(Context context, int layoutId, MultiTypeSupport<WholesalesModel> multiTypeSupport) {
		super(context, layoutId);
		// The layout for each item comes from this, so the last item's layout must contain
		// android.R.id.text1 for the footer binding.
		mMultiTypeSupport = multiTypeSupport;
	}

	@Override
	public void setData(List<WholesalesModel> data) {
		// 末尾追加一个空项，用于显示“没有更多数据”
		data.add(new WholesalesModel());
		// The caller's own list is kept, so the caller also sees the added footer entry. Calling
		// setData twice with the same list adds two empty entries.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public void convert(BaseRecyclerViewHolder holder, WholesalesModel itemData) {
		// The footer check depends on the live adapter position, not on the model's fields.
		int position = holder.getAdapterPosition();
		// The footer is found by position, not by content. The last adapter position gets the
		// no-more-data text at full width and wrapped height.
		if(position == getItemCount() - 1){
			TextView tv_noMore = (TextView) holder.getView(android.R.id.text1);
			StringUtils.setTextColor(mContext, R.color._666666, tv_noMore);
			tv_noMore.setText(mContext.getResources().getString(R.string.loading_no_more_data));
			tv_noMore.setTextSize(12);
			ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
			tv_noMore.setLayoutParams(layoutParams);
			tv_noMore.setGravity(Gravity.CENTER);
		}else{
			ImageView iv = (ImageView) holder.getView(R.id.shopping_cart_recommend_item_iv);
			ImageLoaderHelper.displayImage(itemData.drugimageurl, iv);

			TextView tv_name = (TextView) holder.getView(R.id.shopping_cart_recommend_item_name_tv);
			tv_name.setText(itemData.drugname);

			TextView tv_price = (TextView) holder.getView(R.id.shopping_cart_recommend_item_price_tv);
			SpannableString spannableString = new SpannableString(mContext.getString(R.string.symbol_of_RMB) + " " + itemData.maxprice);
			// The span covers the first two characters. When the symbol is one character, that is
			// the symbol and the space, shown at 0.75 size, while a price like "12.5" stays full
			// size.
			spannableString.setSpan(new RelativeSizeSpan(0.75f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_price.setText(spannableString);

			TextView tv_discountPrice = (TextView) holder.getView(R.id.shopping_cart_recommend_item_discount_price_tv);
			tv_discountPrice.setText(itemData.disPriceStr);

			TextView tv_providerName = (TextView) holder.getView(R.id.shopping_cart_recommend_item_provider_name_tv);
			Drawable background = ViewBackgroundCreator.getCornerBackground(mContext.getResources().getColor(R.color._f5f5f5), 30);
			// A new rounded background is built on every bind.
			tv_providerName.setBackground(background);
			tv_providerName.setText(itemData.abbreviation);
		}
	}
}
