/*
 * Fills one row of the search recommendations grid, which holds up to two product cells side by
 * side. setItemData shows the left cell for the first model and the right cell for the second, and
 * hands each to setData. setData binds the image, name, note and price, then decides which cart
 * control, count and status label to show. A tap on a whole cell reaches the
 * OnItemChildClickListener with the model in the view's tag. A tap on the add-to-cart icon reaches
 * the plain View.OnClickListener with the model in that icon's tag.
 */
package pelrino.cn.yaocaigou.search.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.view.IMultiItemViewHolder;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.interfaces.OnItemChildClickListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.widget.SearchRecommendPriceView;

public class SearchResultRecommendViewHolder implements IMultiItemViewHolder {

	public View mLeftItemView;
	public View mRightItemView;

	public SearchResultRecommendViewHolder(View view) {

		mLeftItemView = view.findViewById(R.id.store_search_recommend_item_left_grid);
		mRightItemView = view.findViewById(R.id.store_search_recommend_item_right_grid);
	}

	public void setItemData(List<WholesalesModel> datas, View.OnClickListener onItemClickChildListener, Context mContext,
			OnItemChildClickListener onItemChildClickListener) {
		// Both cells start hidden, so a row with fewer than two models leaves the spare cell
		// blank. Making a cell VISIBLE before calling setData also matters, because setData
		// attaches the add-to-cart listener only to a visible cell.
		mLeftItemView.setVisibility(View.INVISIBLE);
		mRightItemView.setVisibility(View.INVISIBLE);
		// Models after the second are ignored: a list of three fills left and right and drops the
		// third. An empty list leaves both cells hidden.
		for (int index = 0; index < datas.size(); index++) {
			WholesalesModel model = datas.get(index);
			if (index == 0) {
				mLeftItemView.setVisibility(View.VISIBLE);
				setData(model, onItemClickChildListener, mContext, onItemChildClickListener, mLeftItemView);
			} else if (index == 1) {
				mRightItemView.setVisibility(View.VISIBLE);
				setData(model, onItemClickChildListener, mContext, onItemChildClickListener, mRightItemView);
			}
		}

		//no model
		if (mLeftItemView.getVisibility() == View.INVISIBLE) {
			// A hidden cell drops its click listener so the one bound for an earlier model is not
			// kept.
			mLeftItemView.setOnClickListener(null);
		}

		if (mRightItemView.getVisibility() == View.INVISIBLE) {
			mRightItemView.setOnClickListener(null);
		}
	}

	private void setData(final WholesalesModel model, View.OnClickListener onItemClickChildListener, Context context,
			final OnItemChildClickListener onItemChildClickListener, View itemView) {

		if (onItemChildClickListener != null) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, SearchResultRecommendViewHolder.class);
					// The model is put into the clicked view's tag before the callback runs; that
					// is how the listener learns which product was tapped.
					v.setTag(model);
					onItemChildClickListener.onItemChildClick(v);
					g.a.b(v, SearchResultRecommendViewHolder.class);
				}
			});
		}

		ImageView iv_drug = (ImageView) itemView.findViewById(R.id.store_search_recommend_item_iv_drug);
		ImageView iv_drug_flag = (ImageView) itemView.findViewById(R.id.store_search_recommend_item_iv_drug_flag); // 促销图标
		TextView tv_name = (TextView) itemView.findViewById(R.id.store_search_recommend_item_tv_name);
		SearchRecommendPriceView priceView = (SearchRecommendPriceView) itemView
				.findViewById(R.id.store_search_recommend_item_price);
		FrameLayout fl_add_card = (FrameLayout) itemView
				.findViewById(R.id.store_search_recommend_item_fl_add_card);
		ImageView iv_add_card = (ImageView) itemView.findViewById(R.id.store_search_recommend_item_iv_add_card);
		TextView tv_cart_num = (TextView) itemView.findViewById(R.id.store_search_recommend_item_tv_cart_num);
		TextView tv_has_group_people = (TextView) itemView
				.findViewById(R.id.store_search_recommend_item_tv_has_group_people);
		ImageView iv_group = (ImageView) itemView.findViewById(R.id.store_search_recommend_item_iv_group);
		ImageView iv_second_kill = (ImageView) itemView.findViewById(R.id.store_search_recommend_item_iv_second_kill);
		TextView tv_note = (TextView) itemView.findViewById(R.id.store_search_recommend_item_tv_note);
		// 药品缺货标签
		View tv_lack = itemView.findViewById(R.id.store_search_recommend_item_tv_lack);
		// 已失效标签
		View tv_failure = itemView.findViewById(R.id.store_search_recommend_item_tv_failure);
		// 即将上架标签
		View iv_put_soon = itemView.findViewById(R.id.store_search_recommend_item_iv_put_soon);
		// 上传资质 标签
		View iv_uploading_aptitude = itemView.findViewById(R.id.store_search_recommend_item_iv_uploading_aptitude);

		// 药品库存状态标签
		tv_lack.setVisibility(View.GONE);
		// These labels and the cart icon are reset on every bind because the cell is rebound for
		// other models. The branches below only switch on what applies to this model.
		tv_failure.setVisibility(View.GONE);
		iv_put_soon.setVisibility(View.GONE);
		iv_uploading_aptitude.setVisibility(View.GONE);
		iv_add_card.setVisibility(View.GONE);
		tv_cart_num.setVisibility(View.INVISIBLE);

		// 药品图片和药品名称
		ImageLoaderHelper.displayImage(model.drugimageurl, iv_drug, R.drawable.default_drug_image);
		ImageLoaderHelper.displayImage(model.promotion_url2, iv_drug_flag, R.color.transparent);
		tv_name.setText(model.drugname);
		// 备注信息
		if (TextUtils.isEmpty(model.note)) {
			tv_note.setVisibility(View.INVISIBLE);
		} else {
			tv_note.setVisibility(View.VISIBLE);
			tv_note.setText(model.note);
		}
		// 药品阶梯价格
		priceView.setData(model, "");

		// 控销
		if (model.is_control == 1) {
			// Controlled-sale products get their price drawn again with control_info. The return
			// then skips all activity-type handling, so no cart control or activity icon appears.
			priceView.setData(model, model.control_info);
			fl_add_card.setVisibility(View.INVISIBLE);
			iv_second_kill.setVisibility(View.INVISIBLE);
			iv_group.setVisibility(View.INVISIBLE);
			tv_has_group_people.setVisibility(View.INVISIBLE);
			return;
		}

		int activityType = model.activitytype;
		if (activityType == 7) { // 拼团
			tv_has_group_people.setText(String.format("%d人已参团", model.order_user));
			// busiScopeInStore chooses between the group icon (in scope) and the
			// upload-qualification label with an empty cart frame. iv_add_card stays GONE from the
			// reset in both cases, as it does in the flash-sale branch, so these cells never show
			// the add-to-cart icon.
			if (model.busiScopeInStore) {
				fl_add_card.setVisibility(View.INVISIBLE);
				tv_cart_num.setVisibility(View.INVISIBLE);

				priceView.setOriginalMoneyVisible(false);
				iv_second_kill.setVisibility(View.INVISIBLE);
				iv_group.setVisibility(View.VISIBLE);
			} else {
				fl_add_card.setVisibility(View.VISIBLE);
				tv_cart_num.setVisibility(View.INVISIBLE);
				iv_uploading_aptitude.setVisibility(View.VISIBLE);

				priceView.setOriginalMoneyVisible(false);
				iv_second_kill.setVisibility(View.INVISIBLE);
				iv_group.setVisibility(View.INVISIBLE);
			}
			tv_has_group_people.setVisibility(View.VISIBLE);
		} else if (activityType == 2) { // 秒杀
			if (model.busiScopeInStore) {
				fl_add_card.setVisibility(View.INVISIBLE);
				tv_cart_num.setVisibility(View.INVISIBLE);
				iv_second_kill.setVisibility(View.VISIBLE);
			} else {
				fl_add_card.setVisibility(View.VISIBLE);
				iv_uploading_aptitude.setVisibility(View.VISIBLE);
				tv_cart_num.setVisibility(View.INVISIBLE);
				iv_second_kill.setVisibility(View.INVISIBLE);
			}
			iv_group.setVisibility(View.INVISIBLE);
			tv_has_group_people.setVisibility(View.INVISIBLE);
		} else {
			iv_second_kill.setVisibility(View.INVISIBLE);
			iv_group.setVisibility(View.INVISIBLE);
			tv_has_group_people.setVisibility(View.INVISIBLE);
			if (model.isHideJoinCard) {
				fl_add_card.setVisibility(View.INVISIBLE);
				tv_cart_num.setVisibility(View.INVISIBLE);
			} else {
				fl_add_card.setVisibility(View.VISIBLE);

				// The add-to-cart icon starts INVISIBLE and the first matching check below wins.
				// The checks run in this order: avaliable 0, normal_state 1, normal_state 2 for
				// types other than 2 and 8, then out of business scope. Only a product that passes
				// all of them with normal_state 0 gets the icon. A product both unavailable and
				// out of stock shows only the failure label.
				iv_add_card.setVisibility(View.INVISIBLE);
				if (model.avaliable == 0) {
					tv_failure.setVisibility(View.VISIBLE);
				} else {
					if (model.normal_state == 1) {
						tv_lack.setVisibility(View.VISIBLE);
					} else if (model.activitytype != 2
							&& model.activitytype != 8 && model.normal_state == 2) {
						iv_put_soon.setVisibility(View.VISIBLE);
					} else if (!model.busiScopeInStore) {
						iv_uploading_aptitude.setVisibility(View.VISIBLE);
					} else {
						if (model.normal_state == 0) {
							// 是否在经营范围内 没经营不显示
							iv_add_card.setVisibility(View.VISIBLE);
							if (model.joinCarMap.joinedAmount == 0) {
								tv_cart_num.setVisibility(View.INVISIBLE);
							} else {
								tv_cart_num.setVisibility(View.VISIBLE);
								int num = model.joinCarMap.joinedAmount;
								// Counts above 999 are capped in the text: 1200 shows "999+" and
								// 15 shows "15". A count of 0 hides the badge instead.
								tv_cart_num.setText(num > 999 ? "999+" : num + "");
							}
							model.shoppingCartView = iv_add_card;
							iv_add_card.setTag(model);
							// The model holds this icon and the icon's tag holds the model, so the
							// click handler can read the product from the view. The visibility
							// check passes because setItemData showed the cell first.
							iv_add_card
									.setOnClickListener(itemView.getVisibility() == View.VISIBLE ? onItemClickChildListener
											: null);
						}
					}
				}
			}
		}
	}
}
