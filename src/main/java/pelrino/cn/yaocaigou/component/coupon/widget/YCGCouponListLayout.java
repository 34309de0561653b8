/*
 * Builds a two-page tabbed coupon picker: page 0 lists usable coupons and page 1 lists unusable
 * ones. The constructor stores the parameter model, then inflates the layout, binds the tab strip
 * and pager through ViewHolder, and fills both pages in initView. The model decides which pair of
 * page views is built: platformCoupons wins if non-null, then varietyCoupons, otherwise the plain
 * couponInfo lists. getSelectCoupons and setConfirmBtnListener test the same fields in the same
 * order, so they rely on those fields keeping the values seen at construction, because only the
 * chosen branch's views exist.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eltetor.baseview.widget.PagerSlidingTabStrip;
import com.eltetor.common.LoadingDialogManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.coupon.adapter.BaseCouponAdapter;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.SelectType;
import pelrino.cn.base.coupon.widget.AblePlatformCouponLayoutV2;
import pelrino.cn.base.coupon.widget.CouponListLayout;
import pelrino.cn.base.coupon.widget.DisablePlatformCouponLayout;
import pelrino.cn.base.coupon.widget.VarietyOptimalCouponLayout;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyOptimalCoupons;
import pelrino.cn.yaocaigou.component.coupon.adapter.MyPagerAdapter;
import pelrino.cn.yaocaigou.model.YCGCouponParamModel;

public class YCGCouponListLayout extends LinearLayout {

	/**
	 * These indices match the order in which initView adds pages to the pager: the usable page
	 * first, then the unusable page.
	 */
	public static final int PAGER_INDEX_ABLE = 0;
	public static final int PAGER_INDEX_DISABLE = 1;


	/**
	 * Must be non-null before initLayout runs, because initView reads it to choose the branch.
	 */
	public YCGCouponParamModel couponParamModel;

	/**
	 * Only the two page fields of the branch chosen in initView are set. The other page fields
	 * stay null.
	 */
	public ViewHolder viewHolder;

	/**
	 * Holds one tab title per page, in the same order as the page views handed to the pager
	 * adapter.
	 */
	public List<String> titles;

	public YCGCouponListLayout(Context context, YCGCouponParamModel couponParamModel){
		super(context);
		this.couponParamModel = couponParamModel;
		// Must run after the model is assigned, since building the pages reads it.
		initLayout();
	}

	/**
	 * Makes a plain list page whose adapter holds dataList. Single selection lets the user pick at
	 * most one coupon, and the footer is hidden.
	 */
	private CouponListLayout createAblePager(List<CouponItem> dataList){
		CouponListLayout ableList = new CouponListLayout(getContext());
		ableList.setCouponAdapter(new BaseCouponAdapter(getContext()));
		ableList.couponAdapter.addAll(dataList);
		ableList.setSelectType(SelectType.SINGLE);
		ableList.setFooterVisibility(false);
		return ableList;
	}

	/**
	 * Same as the usable page, but SelectType.NONE stops any coupon from being chosen.
	 */
	private CouponListLayout createDisablePager(List<CouponItem> dataList){
		CouponListLayout disableList = new CouponListLayout(getContext());
		disableList.setCouponAdapter(new BaseCouponAdapter(getContext()));
		disableList.couponAdapter.addAll(dataList);
		disableList.setSelectType(SelectType.NONE);
		disableList.setFooterVisibility(false);
		return disableList;
	}

	private AblePlatformCouponLayoutV2 createAblePlatformPager(PlatformOptimalCoupons platformCoupons,
			List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> providerDatas){
		AblePlatformCouponLayoutV2 ableList = new AblePlatformCouponLayoutV2(getContext(), platformCoupons, providerDatas);
		// Restores the coupons already chosen in the model so the page opens with them marked.
		ableList.setSelectCoupons(couponParamModel.couponSelect);
		ableList.setSelectType(SelectType.SINGLE);
		return ableList;
	}

	private DisablePlatformCouponLayout createDisablePlatformPager(ArrayList<PlatformOptimalCoupons.PlatformTypeOrderCoupons> platformDisableCoupons){
		DisablePlatformCouponLayout disableList = new DisablePlatformCouponLayout(getContext(), platformDisableCoupons);
		return disableList;
	}
	/**
	 * Shows system-advised coupons and other available ones as two sections. It receives the order
	 * drug parameter and is preselected from couponSelect.
	 */
	private VarietyOptimalCouponLayout createAbleVarietyPager(List<CouponItem> systemAdviceCoupons, List<CouponItem> otherAvailableCoupons){
		VarietyOptimalCouponLayout ableList = new VarietyOptimalCouponLayout(getContext(), systemAdviceCoupons, otherAvailableCoupons);
		ableList.setDrugTotalPrice(couponParamModel.orderDrugParam);

		ableList.setSelectCoupons(couponParamModel.couponSelect);
		return ableList;
	}

	/**
	 * The argument order matters: notMinAccountCoupons goes first and matches the first title
	 * (below the spend threshold), and leakWholeCoupons matches the second (no matching goods in
	 * the order).
	 */
	private VarietyOptimalCouponLayout createDisableVarietyPager(List<CouponItem> notMinAccountCoupons, List<CouponItem> leakWholeCoupons){
		VarietyOptimalCouponLayout disableList = new VarietyOptimalCouponLayout(getContext(), notMinAccountCoupons, leakWholeCoupons);
		disableList.setBtnVisiblity(false);
		disableList.setChooseTipsVisiblity(false);
		disableList.setSelectType(SelectType.NONE);
		disableList.setTitle("未达到用券金额的专品券", "订单中无指定商品的专品券");
		disableList.setNotDataContent("您暂无不可用优惠券");
		return disableList;
	}
	private void initLayout(){
		// Inflating with this as root attaches the views to this layout, so ViewHolder can find
		// the tab strip and pager by id.
		LayoutInflater.from(getContext()).inflate(R.layout.ycg_coupon_content_layout, this);

		viewHolder = new ViewHolder(YCGCouponListLayout.this);

		initView();
	}

	private void initView() {
		titles = new ArrayList<>();
		List<View> mListViews = new ArrayList<>();
		if(couponParamModel.platformCoupons != null){
			int couponsAbleNum = 0;
			// Counts usable platform coupons by adding the size of every group's coupon list. For
			// example, groups of 2 and 3 coupons give 5.
			for (int i = 0; i < couponParamModel.platformCoupons.otherAvailableCoupons.size(); i++) {
				PlatformOptimalCoupons.PlatformTypeOrderCoupons ptoc = couponParamModel.platformCoupons.otherAvailableCoupons.get(i);
				for (int j = 0; j < ptoc.coupons.size(); j++) {
					couponsAbleNum++;
				}
			}

			int couponsDisableNum = 0;
			for (int i = 0; i < couponParamModel.platformCoupons.unavailableCoupons.size(); i++) {
				PlatformOptimalCoupons.PlatformTypeOrderCoupons ptoc = couponParamModel.platformCoupons.unavailableCoupons.get(i);
				for (int j = 0; j < ptoc.coupons.size(); j++) {
					couponsDisableNum++;
				}
			}
			//1个最优券
			if(couponParamModel.platformCoupons.systemAdviceCoupon != null){
				couponsAbleNum++;
			}


			// With groups of 2 and 3 plus a system advice coupon, the count is 6, so the first tab
			// reads 可用优惠券(6).
			titles.add("可用优惠券" + "(" + couponsAbleNum + ")");
			titles.add("不可用优惠券" + "(" + couponsDisableNum + ")");

			viewHolder.ablePlatformList = createAblePlatformPager(couponParamModel.platformCoupons, couponParamModel.providerOrderInfoInModels);

			viewHolder.disableCouponList = createDisablePlatformPager(couponParamModel.platformCoupons.unavailableCoupons);

			mListViews.add(viewHolder.ablePlatformList);
			mListViews.add(viewHolder.disableCouponList);
		}else if(couponParamModel.varietyCoupons != null){//专品券
			// Variety counts are plain sums of the list sizes. For example, 1 advised and 4 other
			// coupons give a usable count of 5.
			int couponsAbleNum = couponParamModel.varietyCoupons.otherAvailableCoupons.size() + ( couponParamModel.varietyCoupons.systemAdviceCoupons.size());
			int couponsDisableNum = couponParamModel.varietyCoupons.noneWholesaleDrugCoupons.size() + ( couponParamModel.varietyCoupons.notToMinPayCoupons.size() );
			titles.add("可用优惠券" + "(" + couponsAbleNum + ")");
			titles.add("不可用优惠券" + "(" + couponsDisableNum + ")");
			viewHolder.ableVarietyList = createAbleVarietyPager(couponParamModel.varietyCoupons.systemAdviceCoupons, couponParamModel.varietyCoupons.otherAvailableCoupons);
			viewHolder.disableVarietyList = createDisableVarietyPager(couponParamModel.varietyCoupons.notToMinPayCoupons, couponParamModel.varietyCoupons.noneWholesaleDrugCoupons);
			mListViews.add(viewHolder.ableVarietyList);
			mListViews.add(viewHolder.disableVarietyList);
		}else{
			// Reached only when both platformCoupons and varietyCoupons are null, so couponInfo
			// and its two lists must be present.
			viewHolder.ableList = createAblePager(couponParamModel.couponInfo.availableCoupons);

			viewHolder.disableList = createDisablePager(couponParamModel.couponInfo.unavailableCoupons);

			String couponAbleTitle = StringUtils.startText("可用优惠券(")
												.append(couponParamModel.couponInfo.availableCoupons.size())
												.append(")").toString();

			String couponDisableTitle = StringUtils.startText("不可用优惠券(")
					.append(couponParamModel.couponInfo.unavailableCoupons.size())
					.append(")").toString();

			titles.add(couponAbleTitle);
			titles.add(couponDisableTitle);

			// Only the usable page receives the earlier selection. The unusable page cannot select
			// anything.
			viewHolder.ableList.setSelectCoupons(couponParamModel.couponSelect);

			mListViews.add(viewHolder.ableList);
			mListViews.add(viewHolder.disableList);

			viewHolder.ableList.setTips("您暂无可以使用的优惠券");
			viewHolder.disableList.setTips("您暂无不可用优惠券");
		}

		// Views and titles are passed as parallel lists, so index 0 is always the usable page in
		// every branch.
		viewHolder.vpYCGCoupon.setAdapter(new MyPagerAdapter(mListViews, titles));

		viewHolder.vpYCGCoupon.setCurrentItem(0);
		// Any system UI visibility change on the pager dismisses the shared loading dialog.
		viewHolder.vpYCGCoupon.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				LoadingDialogManager.mInstance.dismissDialog();
			}
		});

		// Done after the adapter is set, so the tab strip is bound to a pager whose pages and
		// titles already exist.
		viewHolder.llYCGCoupontabs.setViewPager(viewHolder.vpYCGCoupon);

		viewHolder.llYCGCoupontabs.setTextSize(15);

	}

	/**
	 * Looks up the tab strip and pager from the inflated root, and has slots for every possible
	 * page view, of which initView fills one usable and one unusable.
	 */
	class ViewHolder{
		public PagerSlidingTabStrip llYCGCoupontabs;
		public ViewPager vpYCGCoupon;
		
		public CouponListLayout ableList;
		public CouponListLayout disableList;
		public AblePlatformCouponLayoutV2 ablePlatformList;
		public DisablePlatformCouponLayout disableCouponList;
		public VarietyOptimalCouponLayout ableVarietyList;
		public VarietyOptimalCouponLayout disableVarietyList;
		
		public ViewHolder(View rootView){
			llYCGCoupontabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.llYCGCoupontabs);
			vpYCGCoupon = (ViewPager) rootView.findViewById(R.id.vpYCGCoupon);
		}
	}


	/**
	 * Returns the selection from the usable page of the same branch that initView built. Unusable
	 * pages are never consulted.
	 */
	public List<CouponItem> getSelectCoupons(){
		if(couponParamModel.platformCoupons != null){
			return viewHolder.ablePlatformList.getSelectCoupons();
		}else if(couponParamModel.varietyCoupons != null){//专品券
			return viewHolder.ableVarietyList.getSelectCoupons();
		}else {
			return viewHolder.ableList.getSelectCoupons();
		}
	}

	/**
	 * Routes the confirm listener to the usable page of the active branch, since only that page is
	 * shown with a confirm button.
	 */
	public void setConfirmBtnListener(OnClickListener listener){
		if(couponParamModel.platformCoupons != null){
			viewHolder.ablePlatformList.setConfirmBtnListener(listener);
		}else if(couponParamModel.varietyCoupons != null){//专品券
			viewHolder.ableVarietyList.setConfirmBtnListener(listener);
		}else {
			viewHolder.ableList.setConfirmBtnListener(listener);
		}
	}
	
}
