/*
 * Shows a first-order coupon section as a three-column grid of exactly three coupons and hides
 * itself when fewer are available. setSourceModel stores the CouponCenterModel and calls setDatas,
 * which gives the first three first-order items to FirstCouponAdapter. Tapping an unreceived
 * coupon (status 0) records a tracking event and calls receiveCoupon. That method claims the
 * coupon group over the network and marks the item received in place. A tapped coupon with any
 * other status goes to CouponDispatcher. The context must be a BaseActivity, since the loading
 * view and toasts go through it.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaocaigou.component.coupon.CouponDispatcher;
import pelrino.cn.yaocaigou.component.coupon.CouponTrackerHelper;
import pelrino.cn.yaocaigou.component.coupon.adapter.FirstCouponAdapter;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.model.ReceiveAllGroupCouponsModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;

/**
 * 首单优惠
 */
public class FirstOrderCounponView extends LinearLayout {

	public CouponCenterModel sourceModel;
	public ViewHolder viewHolder;

	class ViewHolder {

		public TextView tv_first_coupons;
		public RecyclerView recyclerView;
		public FirstCouponAdapter firstCouponAdapter;

		public ViewHolder() {}
	}

	/**
	 * All three constructors run initView, so the view works both when built in code and when
	 * inflated from XML.
	 */
	public FirstOrderCounponView(Context context) {
		super(context);
		initView();
	}

	public FirstOrderCounponView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FirstOrderCounponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.ycg_coupon_center_first_widget, this);
		viewHolder = new ViewHolder();
		viewHolder.tv_first_coupons = (TextView)findViewById(R.id.tv_first_coupons);
		viewHolder.recyclerView = (RecyclerView)findViewById(R.id.recyclerView);

		// The three columns here must match the column count given to PicItemDecoration and the
		// three items setDatas keeps.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
		viewHolder.recyclerView.setLayoutManager(gridLayoutManager);
		viewHolder.recyclerView.addItemDecoration(new PicItemDecoration(getContext(), 4, 3));
		// Nested scrolling is off, so the grid does not take part in a parent's nested scroll.
		viewHolder.recyclerView.setNestedScrollingEnabled(false);
		viewHolder.recyclerView.setHasFixedSize(true);

		viewHolder.firstCouponAdapter = new FirstCouponAdapter(getContext());
		viewHolder.recyclerView.setAdapter(viewHolder.firstCouponAdapter);

		viewHolder.firstCouponAdapter.setmOnItemClickListener(new FirstCouponAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Taps inside the fast-click window are dropped, so one quick double tap cannot
				// start two receive requests.
				if (FastClickDetectUtil.isFastClick()) {
					//请勿重复点击
					return;
				}
				CouponCenterModel.ProviderCouponItem item =
						viewHolder.firstCouponAdapter.mCouponItems.get(position);
				if (item.status != 0) {
					CouponDispatcher.onClickDispatch(item,((Activity) getContext()));
				} else {
					CouponTrackerHelper.newCouponCenterHome(item.couponTypeGroupId,"",false,position);
					receiveCoupon(item, position);
				}
			}

			@Override
			public void onItemLongClick(int position) {
			}
		});
	}

	private void receiveCoupon(final CouponCenterModel.ProviderCouponItem providerCouponItem, final int position) {
		((BaseActivity) getContext()).showLoadingView();
		YCGCouponWebHelper.receiveAllGroupCoupons(
				providerCouponItem.couponTypeGroupId,
				new IModelResultListener<ReceiveAllGroupCouponsModel>(){
					@Override
					public void onSuccess(String msg, ReceiveAllGroupCouponsModel model,
							List<ReceiveAllGroupCouponsModel> models, String tag, String tagstr) {
						// Marks the item received locally and redraws only that cell, so a later
						// tap takes the status != 0 path to CouponDispatcher instead of claiming
						// again.
						providerCouponItem.status = 2;
						((BaseActivity) getContext()).showToast(model.message);
						viewHolder.firstCouponAdapter.notifyItemChanged(position);
					}

					@Override
					public void onError(String msg) {
						((BaseActivity) getContext()).hideLoadingView();
						((BaseActivity) getContext()).showToast(msg);
					}

					@Override
					public void onFail(String msg, String tag, String code) {
						((BaseActivity) getContext()).showToast(tag);
					}

					// The loading view is hidden here and in onError; onSuccess and onFail do not
					// hide it themselves.
					@Override
					public boolean onGetResultModel(NetResultModel baseModel) {
						((BaseActivity) getContext()).hideLoadingView();
						return true;
					}
				});
	}

	/**
	 * Spaces grid cells so the outer columns touch the edges and the gaps between columns are
	 * equal.
	 */
	private class PicItemDecoration extends RecyclerView.ItemDecoration {
		public int space;
		public int column;
		public PicItemDecoration(Context context, int spacedp, int column) {
			this.space = DensityUtil.dip2px(context, spacedp);
			this.column = column;
		}
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
					.getViewLayoutPosition();
			getItemOffsets(outRect, position, parent);

			int itemPosition = parent.getChildAdapterPosition(view);

			// For example, if dip2px turns 4dp into 12px and column is 3, then fullSpace = 12*4/3
			// = 16. The left column gets 0/16, the middle column 16/16 and the right column 16/0.
			// Integer division truncates, so 10px gives 40/3 = 13.
			int fullSpace = space * (column + 1) / column;

			//最左
			boolean isColumnOne = itemPosition % column == 0;
			//最右
			boolean isColumnMax = itemPosition % column + 1 == column;
			//首栏
			boolean isRowOne = itemPosition / column == 0;

			// With one column, isColumnOne is tested first and wins over isColumnMax.
			if (isColumnOne) {
				outRect.left = 0;
				outRect.right = fullSpace;
			} else if (isColumnMax) {
				outRect.left = fullSpace;
				outRect.right = 0;
			} else {
				outRect.left = fullSpace;
				outRect.right = fullSpace;
			}
			// Rows after the first get a top gap of twice fullSpace. The bottom offset is never
			// set in this method, so vertical spacing comes only from the top offset.
			outRect.top = fullSpace * 2;
			if (isRowOne) {
				outRect.top = 0;
			}
		}
	}

	private void setDatas(List<CouponCenterModel.ProviderCouponItem> models) {
		if (models != null && models.size() > 0) {
			setVisibility(VISIBLE);
			// The list is read from sourceModel rather than from the argument. For example, 5
			// items show the first 3, and 2 items hide the whole section.
			if (sourceModel.firstOrderCouponList.size()>=3) {
				viewHolder.firstCouponAdapter.setData(sourceModel.firstOrderCouponList.subList(0,3));
			} else {
				setVisibility(GONE);
			}
		} else {
			setVisibility(GONE);
		}
	}

	/**
	 * sourceModel must not be null; its first-order list may be null or empty, which hides the
	 * view.
	 */
	public void setSourceModel(CouponCenterModel sourceModel) {
		this.sourceModel = sourceModel;
		setDatas(this.sourceModel.firstOrderCouponList);
	}
}
