/*
 * Builds the view for picking one platform coupon from the system-advised coupon and the other
 * available coupons. The advised coupon fills a fixed row, and the others are flattened into a
 * grouped list driven by PlatformCouponAdapterV2. Two maps hold the selection and are kept
 * mutually exclusive: sysCoupons for the advised coupon and otherCoupons for the rest. Each
 * selection change refreshes the check mark, the bottom tip and the confirm-button background. For
 * discount-type coupons, getBasePrice sums the order amounts the coupon covers and also stamps the
 * coupon onto product entries held by a cash-back data manager.
 */
package pelrino.cn.base.coupon.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.coupon.adapter.PlatformCouponAdapterV2;
import pelrino.cn.base.coupon.factory.CouponFactory;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.PlatformCouponModelV2;
import pelrino.cn.base.coupon.model.SelectType;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderCashBackDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderDMFactory;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyCouponDrugInfo;

/**
 * 平台券多优惠券布局
 */
public class AblePlatformCouponLayout extends LinearLayout {
	/** 展现平台系统选择的优惠券 key=优惠券id */
	public Map<String, CouponItem> sysCoupons = new HashMap<String, CouponItem>();
	/** 其它可用优惠券 key=优惠券id */
	public Map<String, CouponItem> otherCoupons = new HashMap<String, CouponItem>();//可用优惠券排除最优优惠券

	/** 订单金额 */
	public double orderPrice;
	/** 选择类型，NONE时隐藏确定按钮 */
	public SelectType _selectType = SelectType.SINGLE;

	/** 优惠券界面数据和适配器对象 */
	public PlatformOptimalCoupons platformOptimalCoupons;
	/**
	 * Created only by fillData when there is something to show, so it stays null on the
	 * empty-layout path.
	 */
	public PlatformCouponAdapterV2 platformCouponAdapterV2;
	public ViewHolder viewHolder;

    /**
     * Read only by getBasePrice, which sums these per-provider order prices according to the
     * coupon type.
     */
    public final List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> providerOrderInfoInModels;

	public AblePlatformCouponLayout(Context context, PlatformOptimalCoupons platformOptimalCoupons, List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> providerOrderInfos) {
		super(context);
		this.platformOptimalCoupons = platformOptimalCoupons;
        this.providerOrderInfoInModels = providerOrderInfos;
        // init must run first, because fillData reads viewHolder, which init creates from the
        // inflated layout.
        init();
		fillData();
	}

	/**
	 * Looks up every child view of the inflated layout once, so later code reaches them without
	 * repeated findViewById calls; fillDataWithStatus takes the holder as a parameter.
	 */
	public class ViewHolder {
		public FrameLayout flCouponRoot; //平台券最外层布局
		public LinearLayout llRootView;
		public ImageView ivBackgroud;
		public LinearLayout llCouponInfo;
		public ImageView ivCouponSelect;
		public LinearLayout llMoney; //折扣金额
		public TextView tvMoney; //折扣金额
		public TextView tv_RMB_symbol; //人民币符号
		public TextView tvDiscount; //折扣
		public TextView tvCouponTitle; //优惠券标题
		public TextView tvCouponNote; //优惠券备注
		public TextView dueTime; // 优惠券有效期
		public ImageView ivCouponState;
		public TextView tv_discount_hint; // 满减门槛提示
		public TextView tvChooseTips;// 选券提示
		
		public Button btnYCGCoupon;// 选完优惠券点击底部的确定按钮
		public RelativeLayout rlBtnContainer;// 按钮容器
		public TextView tvOtherCoupons;//其他可用优惠券文本
		public LinearLayout llNotData;
		
		public NoScrollListView lvOtherCoupons;
		
		public ViewHolder(View rootView) {
			this.tvOtherCoupons = (TextView) rootView.findViewById(R.id.tv_other_coupons);
			this.llRootView = (LinearLayout) rootView.findViewById(R.id.ll_container_root_view);
			this.flCouponRoot = (FrameLayout) rootView.findViewById(R.id.rlCouponRoot);
			this.ivBackgroud = (ImageView) rootView.findViewById(R.id.ivBackgroud);
			this.llCouponInfo = (LinearLayout) rootView.findViewById(R.id.llCouponInfo);
			this.llMoney = (LinearLayout) rootView.findViewById(R.id.llMoney);
			this.tv_RMB_symbol = (TextView) rootView.findViewById(R.id.tv_RMB_symbol);
			this.tvMoney = (TextView) rootView.findViewById(R.id.tvMoney);
			this.tvDiscount = (TextView) rootView.findViewById(R.id.tvDiscount);
			this.tvCouponTitle = (TextView) rootView.findViewById(R.id.tvCouponTitle);
			this.tvCouponNote = (TextView) rootView.findViewById(R.id.tvCouponNote);
			this.dueTime = (TextView) rootView.findViewById(R.id.id_due_time);
			this.ivCouponSelect = (ImageView) rootView.findViewById(R.id.ivCouponSelect);
			this.ivCouponState = (ImageView) rootView.findViewById(R.id.ivCouponState);
			this.tv_discount_hint = (TextView) rootView.findViewById(R.id.tv_discount_hint_);
			this.lvOtherCoupons = (NoScrollListView) rootView.findViewById(R.id.lv_other_coupon);
			this.btnYCGCoupon = (Button) rootView.findViewById(R.id.btnYCGCoupon);
			this.llNotData = (LinearLayout) rootView.findViewById(R.id.ll_coupon_not_data);
			this.rlBtnContainer = (RelativeLayout) rootView.findViewById(R.id.rl_coupon_btn);
			this.tvChooseTips = (TextView) rootView.findViewById(R.id.tv_coupon_choose_tips);
		}
	}

	// 展示最优优惠券及其他可用优惠券列表
	private void fillData() {
		// The empty layout is shown only when there is neither an advised coupon nor any other
		// coupon; past this point a missing advised coupon hides its row and only the others show.
		if (platformOptimalCoupons.systemAdviceCoupon == null && CollectionUtil.isListEmpty(platformOptimalCoupons.otherAvailableCoupons)) {
			// 没有数据时显示空布局
			viewHolder.llRootView.setVisibility(View.GONE);
			// This path returns before the adapter and click listeners are set up, so the advised
			// row has no listener and platformCouponAdapterV2 stays null.
			viewHolder.llNotData.setVisibility(View.VISIBLE);
			// Both maps are still empty here, so this sets the disabled button background.
			changeBtnListener();
			return;
		}
		
		//展示最优优惠券
		CouponItem bestCoupon = platformOptimalCoupons.systemAdviceCoupon;
		if (bestCoupon == null) {
			// 没有最优券时只展示其他可用优惠券
			viewHolder.flCouponRoot.setVisibility(View.GONE);
		} else {
			viewHolder.tv_discount_hint.setVisibility(View.GONE);// 先将本行的提示去掉
			viewHolder.ivCouponSelect.setVisibility(View.GONE);
			// These six type codes are drawn as a discount with "折" and no currency symbol;
			// setChooseTips checks the same set to decide how to compute the saved amount.
			if (12 == bestCoupon.type || 13 == bestCoupon.type || 15 == bestCoupon.type || 17 == bestCoupon.type || 19 == bestCoupon.type || 21 == bestCoupon.type) {
				// 以折扣形式显示
				viewHolder.tvMoney.setText(DecimalUtil.formatDiscount(bestCoupon.discount));
				viewHolder.tvDiscount.setText("折");
				viewHolder.tv_discount_hint.setVisibility(View.VISIBLE);
				viewHolder.tv_RMB_symbol.setVisibility(View.GONE);

			} else {
				// 以金额形式显示
				viewHolder.tv_discount_hint.setVisibility(View.VISIBLE);
				viewHolder.tv_RMB_symbol.setVisibility(View.VISIBLE);
				// Amount coupons show couponPrice with the currency symbol visible and the unit
				// label cleared.
				viewHolder.tvMoney.setText(DecimalUtil.formatMoney(bestCoupon.couponPrice, "#"));
				viewHolder.tvDiscount.setText("");
			}

			// 判断是否显示 [满 元可用]
			if (bestCoupon.minPay > 0) {
				viewHolder.tv_discount_hint.setVisibility(View.VISIBLE);
				// Amounts of 10000 or more are shown in units of ten thousand with "万", e.g. 20000
				// gives "2万" and 15000 "1.5万"; smaller amounts are truncated to an int, e.g. 99.5
				// shows as 99.
				String full = bestCoupon.minPay >= 10000 ? DecimalUtil.formatMoneyWithRound(bestCoupon.minPay / 10000) + "万" : String.valueOf((int) bestCoupon.minPay);
				String hintText = StringUtils.concat("满", full, "元可用");
				viewHolder.tv_discount_hint.setText(hintText);
			} else {
				// INVISIBLE rather than GONE keeps the hint's space, so the row layout does not
				// shift when there is no threshold.
				viewHolder.tv_discount_hint.setVisibility(View.INVISIBLE);
			}
			viewHolder.tvCouponTitle.setText(bestCoupon.couponType);

			// The cap text appears only when maxCash is strictly between 0 and 1000000; a maxCash
			// of 0 or 1000000 falls to the branch that shows just the description, or hides the
			// note if that is empty.
			if (bestCoupon.maxCash > 0 && bestCoupon.maxCash < 1000000) {
				if (CommonUtil.isStringNotEmpty(bestCoupon.couponDesc)) {
					viewHolder.tvCouponNote.setText(StringUtils.newBuilder("最高可减").append(DecimalUtil.formatMoneyWithRound(bestCoupon.maxCash)).append("元。").append(bestCoupon.couponDesc).toString());
				} else {
					viewHolder.tvCouponNote.setText(StringUtils.newBuilder("最高可减").append(DecimalUtil.formatMoneyWithRound(bestCoupon.maxCash)).append("元").toString());
				}
				viewHolder.tvCouponNote.setVisibility(View.VISIBLE);
			} else {
				if (!CommonUtil.isStringNotEmpty(bestCoupon.couponDesc)) {
					viewHolder.tvCouponNote.setVisibility(View.GONE);
				} else {
					viewHolder.tvCouponNote.setText(bestCoupon.couponDesc);
					viewHolder.tvCouponNote.setVisibility(View.VISIBLE);
				}
			}

			// beginTime and endTime are multiplied by 1000L to turn seconds into milliseconds; the
			// long literal makes the product long, so it does not overflow int.
			String time = DateUtil.TimeFormat(bestCoupon.beginTime * 1000L, "yyyy.MM.dd");
			String timeEnd = DateUtil.TimeFormat(bestCoupon.endTime * 1000L, "yyyy.MM.dd");
			viewHolder.dueTime.setText(time + "-" + timeEnd);
			// Sets the background from status and type, and overlays a used or expired stamp when
			// the status calls for one.
			fillDataWithStatus(viewHolder, bestCoupon);
		}
		
		//展示其他可用优惠券列表
		platformCouponAdapterV2 = new PlatformCouponAdapterV2(getContext(), otherCoupons);
		platformCouponAdapterV2.setAdapterType(0);
		platformCouponAdapterV2.setSelectType(SelectType.SINGLE);
		// Each type group is expanded into list rows, with title and divider flags set per group.
		platformCouponAdapterV2.addAll(createPlatformCouponList(this.platformOptimalCoupons.otherAvailableCoupons));
		viewHolder.lvOtherCoupons.setAdapter(platformCouponAdapterV2);
		
		// Only the section label is hidden; the list itself stays attached with no rows.
		if (CollectionUtil.isListEmpty(this.platformOptimalCoupons.otherAvailableCoupons)) {
			viewHolder.tvOtherCoupons.setVisibility(View.GONE);
		}
		
		// Must come after the adapter is created, since initListener registers a callback on it.
		initListener();
	}
	
	

	/** 将按类型分组的优惠券展开为列表项，每组首项带标题，末项带分隔线 */
	private List<PlatformCouponModelV2> createPlatformCouponList(List<PlatformOptimalCoupons.PlatformTypeOrderCoupons> platformTypeOrderCoupons) {
		List<PlatformCouponModelV2> list = new ArrayList<PlatformCouponModelV2>();
		PlatformOptimalCoupons.PlatformTypeOrderCoupons coupon;
		// Example: groups of sizes 3 and 1 yield four rows. Row one has a title, row three has a
		// divider, and row four has both, because it is first and last of its group. An empty
		// group adds no rows.
		for (int i = 0; i < platformTypeOrderCoupons.size(); i++) {
			coupon = platformTypeOrderCoupons.get(i);
			for (int j = 0; j < coupon.coupons.size(); j++) {
				PlatformCouponModelV2 model = new PlatformCouponModelV2();
				if (j == 0) {
					model.hasTitle = true;
				} else {
					model.hasTitle = false;
				}
				if (j == coupon.coupons.size() - 1) {
					model.hasDivider = true;
				} else {
					model.hasDivider = false;
				}
				// Every row repeats its group's type and orderPrice, so the adapter can render a
				// row without looking back at the group.
				model.type = coupon.type;
				model.orderPrice = coupon.orderPrice;
				model.couponItem = coupon.coupons.get(j);
				list.add(model);
			}
		}
		return list;
	}

	private void init() {
		// The layout is inflated into this LinearLayout itself, so the returned root is the parent
		// that all ViewHolder lookups search.
		View rootView = StringUtils.inflate(this, R.layout.base_coupon_scroll_layout, this);
		this.viewHolder = new ViewHolder(rootView);
	}

	private void initListener() {
		// The advised row is hidden when systemAdviceCoupon is null, and a hidden view receives no
		// taps, so this handler runs only with a non-null advised coupon.
		viewHolder.flCouponRoot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// APM 点击埋点开始
				g.a.a(v, AblePlatformCouponLayout.class);
				//点击最优优惠券
				if (sysCoupons.containsKey(platformOptimalCoupons.systemAdviceCoupon.couponId)) {
					//优惠券存在，再次点击则为取消选择
					sysCoupons.remove(platformOptimalCoupons.systemAdviceCoupon.couponId);
					viewHolder.ivCouponSelect.setVisibility(View.GONE);
				} else {
					// Clearing the others keeps a single selection; notifyDataSetChanged below
					// redraws the list without its check marks.
					otherCoupons.clear();//选中系统券了,其它券清除
					sysCoupons.put(platformOptimalCoupons.systemAdviceCoupon.couponId, platformOptimalCoupons.systemAdviceCoupon);
					viewHolder.ivCouponSelect.setVisibility(View.VISIBLE);
				}
				setChooseTips();
				platformCouponAdapterV2.notifyDataSetChanged();
				changeBtnListener();
				// APM 点击埋点结束
				g.a.b(v, AblePlatformCouponLayout.class);
			}
		});
		// Runs after the adapter handles a tap. If the tap left an entry in otherCoupons, the
		// advised coupon is dropped, and its check mark is then synced from sysCoupons.
		platformCouponAdapterV2.setOnCouponItemClickListener(() -> {
			if (!otherCoupons.isEmpty()) {
				sysCoupons.clear();
			}
			changeSysSelectState();
			setChooseTips();
			changeBtnListener();
		});
		// Sets the initial button background to match the selection at the end of fillData.
		changeBtnListener();
	}

	/** 根据是否选中优惠券切换确定按钮背景 */
	private void changeBtnListener() {
		// Only the background changes here; the click listener set by setConfirmBtnListener stays
		// attached whether the state is enabled or disabled.
		if (getSelectCoupons().isEmpty()) {
			viewHolder.btnYCGCoupon.setBackgroundResource(R.drawable.ycg_coupon_btn_disable);
		} else {
			viewHolder.btnYCGCoupon.setBackgroundResource(R.drawable.ycg_coupon_btn_able);
		}
	}

	/*** 改变优惠券的选中状态 如果有平台券优先*/
	private void changeSysSelectState() {
		CouponItem coupon = platformOptimalCoupons.systemAdviceCoupon;
		// The null check covers layouts built without an advised coupon, which can reach this
		// method through setSelectCoupons or the adapter callback.
		viewHolder.ivCouponSelect.setVisibility((coupon != null && sysCoupons.containsKey(coupon.couponId)) ? View.VISIBLE : View.GONE);
	}

	/** 设置底部的提示信息 */
	private void setChooseTips() {
		if (sysCoupons.isEmpty() && otherCoupons.isEmpty()) {
			viewHolder.tvChooseTips.setText("您未选中任何优惠券");
		} else {
			CouponItem coupon = null;
			String orderMoney;
			if (!sysCoupons.isEmpty()) {
				// sysCoupons is only ever keyed by the advised coupon's id, so this lookup returns
				// that coupon.
				coupon = sysCoupons.get(platformOptimalCoupons.systemAdviceCoupon.couponId);
			} else if (!otherCoupons.isEmpty()) {
				// Takes the first value from a HashMap, whose order is unspecified, so with more
				// than one entry the chosen coupon is not fixed; the text always reports one
				// coupon.
				List<CouponItem> coupons = new ArrayList<>();
				coupons.addAll(otherCoupons.values());
				coupon = coupons.get(0);
			}
			if (12 == coupon.type || 13 == coupon.type || 15 == coupon.type || 17 == coupon.type || 19 == coupon.type || 21 == coupon.type) {
				// 以折扣形式显示（平台折扣券）
				orderPrice = getBasePrice(coupon);
				double afterDiscount = CouponFactory.calculateDiscountPrice(coupon.discount, orderPrice, coupon.maxCash);
				orderMoney = DecimalUtil.formatMoneyWithRound(afterDiscount);
				// Html.fromHtml renders the font tag so the saved amount appears in red inside the
				// tip.
				viewHolder.tvChooseTips.setText(Html.fromHtml(StringUtils.newBuilder("您已选中优惠券1张,抵用<font color='#f73b33'>").append(orderMoney).append("</font>元").toString()));
			} else {
				// 以金额形式显示（平台现金券）
				orderMoney = DecimalUtil.formatMoneyWithRound(coupon.couponPrice);
				// For amount coupons the saved amount is couponPrice itself, with no order price
				// involved.
				viewHolder.tvChooseTips.setText(Html.fromHtml("您已选中优惠券1张,抵用<font color='#f73b33'>"+ orderMoney + "</font>元"));
			}
		}
	}

	/**
	 * Status 3 shows the used stamp and status 5 the expired stamp; any other status hides the
	 * stamp. It is public, so it can be called with another holder.
	 */
	public void fillDataWithStatus(ViewHolder viewHolder, CouponItem coupon) {
		viewHolder.ivBackgroud.setImageResource(CouponFactory.getItemBackgroudResid(coupon.status, coupon.type));
		int resID = 0;
		if (coupon.status == 3) {
			resID = R.drawable.base_coupon_bg_had_used;
		} else if (coupon.status == 5) {
			resID = R.drawable.base_coupon_bg_expired;
		}
		if (resID != 0) {
			viewHolder.ivCouponState.setImageResource(resID);
			viewHolder.ivCouponState.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivCouponState.setVisibility(View.GONE);
		}
	}

	/** 获取平台所选优惠券，只有一个 */
	public List<CouponItem> getSelectCoupons() {
		// Returns a new list each call. sysCoupons wins over otherCoupons, and the list is empty
		// when nothing is selected, which is what drives the button background.
		List<CouponItem> list = new ArrayList<CouponItem>();
		if (!sysCoupons.isEmpty()) {
			list.addAll(sysCoupons.values());
		} else if (!otherCoupons.isEmpty()) {
			list.addAll(otherCoupons.values());
		}
		return list;
	}

	/** 设置确定按钮点击事件 */
	public void setConfirmBtnListener(OnClickListener listener) {
		// The listener goes straight onto the confirm button and replaces any listener set
		// earlier.
		this.viewHolder.btnYCGCoupon.setOnClickListener(listener);
	}

	/** 设置订单金额，为计算用 */
	public void setOrderPrice(double orderPrice) {
		// Only a stored value; setChooseTips replaces it with getBasePrice's result whenever a
		// discount-type coupon is selected.
		this.orderPrice = orderPrice;
	}

	/** 设置已选择的优惠券 */
	public void setSelectCoupons(Map<String, CouponItem> coupons) {
		// Only the first value of the incoming map is used. The maps are not cleared first, so
		// this adds to any existing selection.
		List<CouponItem> list = new ArrayList<>();
		list.addAll(coupons.values());
		
		if (CollectionUtil.isListNotEmpty(list)) {
			// Without an advised coupon the selection can only be one of the other groups.
			if (platformOptimalCoupons.systemAdviceCoupon != null && list.get(0).couponId.equals(platformOptimalCoupons.systemAdviceCoupon.couponId)) { // 判断系统券
				sysCoupons.put(platformOptimalCoupons.systemAdviceCoupon.couponId, platformOptimalCoupons.systemAdviceCoupon);
			} else {
				// Searches every group for the id and adds each match to otherCoupons; an id found
				// nowhere leaves the selection unchanged.
				for (PlatformOptimalCoupons.PlatformTypeOrderCoupons couponsOther : platformOptimalCoupons.otherAvailableCoupons) {
					for (CouponItem couponTemp : couponsOther.coupons) {
						if (list.get(0).couponId.equals(couponTemp.couponId)) {
							otherCoupons.put(couponTemp.couponId, couponTemp);
						}
					}
				}
			}
		}
		
		changeSysSelectState();
		setChooseTips();
		// The adapter is null when the empty layout was shown, so the refresh is skipped.
		if (platformCouponAdapterV2 != null) {
			platformCouponAdapterV2.notifyDataSetChanged();
		}
		changeBtnListener();
	}
	
	/** 设置选择类型，NONE时隐藏确定按钮 */
	public void setSelectType(SelectType isShowCheckBox) {
		this._selectType = isShowCheckBox;
		// Any type other than NONE makes the confirm button visible.
		viewHolder.btnYCGCoupon.setVisibility(_selectType == SelectType.NONE ? View.GONE : View.VISIBLE);
	}

    /**
     * 根据优惠券的类型判断对应的商品计算金额
     * @param platformCoupon 平台优惠券
     * @return 订单基础金额
     */
    private double getBasePrice(final CouponItem platformCoupon) {
        // Fetches a shared data manager from the factory's static instance by key 3 and casts it;
        // its product list may be null, which the loops below check.
        YCGConfirmOrderCashBackDataManager ycgConfirmOrderCashBackDataManager = (YCGConfirmOrderCashBackDataManager) YCGConfirmOrderDMFactory.mInstance.getDataManager(3, null);
        final List<VarietyCouponDrugInfo> varietyCouponList = ycgConfirmOrderCashBackDataManager.getProductListCashBackPay();
        double basePrice = 0;

        // Types 5 and 12 sum all providers; 14 and 15 sum providers whose partnerType is not 0; 16
        // and 17 sum isGlobal == 1; 18 and 19 sum businessType == 1; 20 and 21 sum providers
        // listed in providerIdList. Any other type, 13 included, returns 0.
        switch (platformCoupon.type) {
            case 5:
            case 12:
                for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels info : providerOrderInfoInModels) {
                    basePrice += info.orderPrice;
                }
                // 订单中所有商品都使用该平台券
                if (varietyCouponList != null) {
                    for (VarietyCouponDrugInfo varietyCouponDrugInfo : varietyCouponList) {
                        varietyCouponDrugInfo.platformCoupon = platformCoupon;
                    }
                }
                break;
            case 14:
            case 15:
                for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels info : providerOrderInfoInModels) {
                    // Example for type 15: provider A has orderPrice 100 and partnerType 0,
                    // provider B has 50 and partnerType 2. Only B counts, giving 50, and only B's
                    // products get the coupon.
                    if (info.partnerType != 0) {
                        basePrice += info.orderPrice;
                        // 为该商家的商品设置所用平台券
                        if (varietyCouponList != null) {
                            for (VarietyCouponDrugInfo varietyCouponDrugInfo : varietyCouponList) {
                                if (varietyCouponDrugInfo.providerId != info.providerId) {
                                    continue;
                                }
                                varietyCouponDrugInfo.platformCoupon = platformCoupon;
                            }
                        }
                    }
                }
                break;
            case 16:
            case 17:
                // These two type pairs only sum amounts; unlike the other cases they do not tag
                // any product entries with the coupon.
                for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels info : providerOrderInfoInModels) {
                    if (info.isGlobal == 1) {
                        basePrice += info.orderPrice;
                    }
                }
                break;
            case 18:
            case 19:
                for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels info : providerOrderInfoInModels) {
                    if (info.businessType == 1) {
                        basePrice += info.orderPrice;
                    }
                }
                break;
            case 20:
            case 21:
                for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels info : providerOrderInfoInModels) {
                    // Each id string is parsed with Integer.parseInt, which throws
                    // NumberFormatException on non-numeric text. An id listed twice adds that
                    // provider's orderPrice twice.
                    for (String providerId : platformCoupon.providerIdList) {
                        if (Integer.parseInt(providerId) == info.providerId) {
                            basePrice += info.orderPrice;

                            // 为指定商家的商品设置所用平台券
                            if (varietyCouponList != null) {
                                for (VarietyCouponDrugInfo varietyCouponDrugInfo : varietyCouponList) {
                                    if (varietyCouponDrugInfo.providerId != info.providerId) {
                                        continue;
                                    }
                                    varietyCouponDrugInfo.platformCoupon = platformCoupon;
                                }
                            }
                        }
                    }
                }
                break;
        }
        return basePrice;
    }
}
