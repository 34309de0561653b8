/*
 * Shows two coupon lists, a recommended set and a variety-applicable set, and lets the user toggle
 * coupons in each list. Each adapter keeps its own selectCoupons map. After every change the two
 * maps are merged into the layout's selectCoupons, which then drives the tip text (count and
 * deducted amount) and the confirm button's background. A click always runs its steps in this
 * order: update the adapter maps, refresh both lists, merge, then tips, then button.
 * setDrugTotalPrice supplies the drug prices that discount coupons need, so it should be called
 * before selections are made.
 */
package pelrino.cn.base.coupon.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.coupon.adapter.BaseCouponAdapter;
import pelrino.cn.base.coupon.factory.CouponFactory;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.SelectType;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyCouponDrugInfo;

public class VarietyOptimalCouponLayout extends LinearLayout {

	public LinearLayout llNotData;//无数据视图
	public RelativeLayout rlBtnCoupon;//优惠券按钮区域
	public TextView tvNotData;
	public TextView tvChooseTips;//优惠券选中提示信息
	public TextView tvFirstTitle;//系统推荐适用
	public NoScrollListView lvSystemAdviceCoupons;//系统推荐--按钮外边listView 
	public TextView tvSecondTitle; //品种适用
	public NoScrollListView lvOtherCoupons; //品种适用--按钮外面的listView
	public Button btnYCGCoupon;//优惠券---确定
	
	public BaseCouponAdapter firstAdapter; //系统推荐最优惠券Adapter
	public BaseCouponAdapter secondAdapter;//其他可用优惠券Adapter
	
	/**
	 * Merged view rebuilt by changeSelectCoupons from both adapters' maps, which hold the real
	 * selection state. Writing here directly is lost on the next merge.
	 */
	public HashMap<String, CouponItem> selectCoupons = new HashMap<String, CouponItem>();//暂存选中优惠券
	/**
	 * Starts empty, so getDrugTotalPrice returns 0 until setDrugTotalPrice supplies data.
	 */
	public List<VarietyCouponDrugInfo> couponDrugInfos = new ArrayList<VarietyCouponDrugInfo>();//药品价格等信息
	public LinearLayout llContainerRoot;
	/**
	 * Besides filling firstAdapter, setChooseTips uses this list to detect that the current
	 * selection is exactly the recommended set.
	 */
	public List<CouponItem> firstList;//系统推荐视图内的优惠券Lits
	public List<CouponItem> secondList;//品种适用视图内的优惠券
	
	/**
	 * With NONE, clicks only toast the coupon's unavailableReason and never change the selection.
	 * Any other value toggles selection on click.
	 */
	public SelectType _selectType = SelectType.MULTIPLE;
	
	public VarietyOptimalCouponLayout(Context context, List<CouponItem> firstList, List<CouponItem> secondList) {
		super(context);
		
		// Both lists must be assigned before init, which loads them into the adapters and reads
		// them in initListener.
		this.firstList = firstList;
		this.secondList = secondList;
		
		// init must run first because initListener attaches listeners to the views and adapters
		// that init creates.
		init();
		initListener();
	}

	/**
	 * 初始化view
	 */
	private void init() {
		llContainerRoot = (LinearLayout) StringUtils.inflateAndFind(this, R.layout.layout_variety_optimal_coupon, this,
				R.id.ll_container_root_view);
		llNotData = (LinearLayout) findViewById(R.id.ll_coupon_not_data);
		tvNotData = (TextView)findViewById(R.id.tv_coupon_not_data);
		rlBtnCoupon = (RelativeLayout) findViewById(R.id.rl_coupon_btn);
		tvChooseTips = (TextView) findViewById(R.id.tv_coupon_choose_tips);
		tvFirstTitle = (TextView) findViewById(R.id.tv_first_title);
		lvSystemAdviceCoupons = (NoScrollListView) findViewById(R.id.lv_system_advice_coupon);
		tvSecondTitle = (TextView) findViewById(R.id.tv_sencond_title);
		lvOtherCoupons = (NoScrollListView) findViewById(R.id.lv_other_coupon);
		btnYCGCoupon= (Button) findViewById(R.id.btnYCGCoupon);
		
		firstAdapter = new BaseCouponAdapter(getContext());
		secondAdapter = new BaseCouponAdapter(getContext());
		
		firstAdapter.addAll(firstList);
		secondAdapter.addAll(secondList);
		
		lvSystemAdviceCoupons.setAdapter(firstAdapter);
		lvOtherCoupons.setAdapter(secondAdapter);
	}

	/**
	 * 初始化点击事件
	 */
	private void initListener() {
		//系统推荐下的优惠券点击事件
		lvSystemAdviceCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				g.a.c(view, VarietyOptimalCouponLayout.class);
				CouponItem couponItem = firstAdapter.getItem(position);
				
				if(SelectType.NONE == _selectType) {
					if (couponItem != null && CommonUtil.isStringNotEmpty(couponItem.unavailableReason)) {
						Toast.makeText(getContext(), couponItem.unavailableReason, Toast.LENGTH_SHORT).show();
					}
				}else {
					// Clicking an already selected coupon deselects it.
					if (firstAdapter.selectCoupons.containsKey(couponItem.couponId)) {
						firstAdapter.selectCoupons.remove(couponItem.couponId);
					} else {
					    // Before adding, any coupon selected in either list with the same variety
					    // combination is dropped. This leaves at most one selected coupon per
					    // combination. Example: A with [1,2] selected in the second list, then B
					    // with [2,1] clicked here: A is removed and B added, while a selected
					    // coupon with [1] stays.
					    removeExistCoupon(firstAdapter.selectCoupons, couponItem.varietyWholesaleIdList);
					    removeExistCoupon(secondAdapter.selectCoupons, couponItem.varietyWholesaleIdList);
						firstAdapter.selectCoupons.put(couponItem.couponId, couponItem);
					}
					
					// Both lists are refreshed because removeExistCoupon may have changed either
					// adapter's selection.
					firstAdapter.notifyDataSetChanged();
					secondAdapter.notifyDataSetChanged();

					// Merging must come before setChooseTips and changeBtnListener, which read
					// only the merged map.
					changeSelectCoupons();
					setChooseTips();
					changeBtnListener();
				}
				g.a.d(view, VarietyOptimalCouponLayout.class);
			}
		});
		//品种适用下的优惠券点击事件
		lvOtherCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				g.a.c(view, VarietyOptimalCouponLayout.class);
				CouponItem couponItem = secondAdapter.getItem(position);
				if(SelectType.NONE == _selectType) {
					if (couponItem != null && CommonUtil.isStringNotEmpty(couponItem.unavailableReason)) {
						Toast.makeText(getContext(), couponItem.unavailableReason, Toast.LENGTH_SHORT).show();
					}
				}else {
					if (secondAdapter.selectCoupons.containsKey(couponItem.couponId)) {
						secondAdapter.selectCoupons.remove(couponItem.couponId);
					} else {
					    // Same toggle as the first list, with the roles of the two adapters
					    // swapped.
					    removeExistCoupon(secondAdapter.selectCoupons, couponItem.varietyWholesaleIdList);
					    removeExistCoupon(firstAdapter.selectCoupons, couponItem.varietyWholesaleIdList);
						secondAdapter.selectCoupons.put(couponItem.couponId,  couponItem);
					}
					
					firstAdapter.notifyDataSetChanged();
					secondAdapter.notifyDataSetChanged();
					
					changeSelectCoupons();
					
					setChooseTips();
					changeBtnListener();
				}
				g.a.d(view, VarietyOptimalCouponLayout.class);
			}
		});
		//初始化按钮状态
		changeBtnListener();
		
		if(CollectionUtil.isListEmpty(firstList)) {
			tvFirstTitle.setVisibility(View.GONE);
		}
		
		if(CollectionUtil.isListEmpty(secondList)) {
			tvSecondTitle.setVisibility(View.GONE);
		}
		
		// With both lists empty, the whole list area is replaced by the no-data view.
		if(CollectionUtil.isListEmpty(firstList) && CollectionUtil.isListEmpty(secondList)) {
			llContainerRoot.setVisibility(View.GONE);
			llNotData.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 移除已选中的、适用品种组合与所给品种组合相同的优惠券
	 * @param maps 已选中的优惠券
	 * @param list 品种组合
	 */
	private void removeExistCoupon(Map<String, CouponItem> maps, List<Integer> list) {
	    // The values are copied into a list so entries can be removed from maps while looping
	    // without modifying the collection being iterated.
	    List<CouponItem> couponItems = new ArrayList<CouponItem>();
        couponItems.addAll(maps.values());
        for(CouponItem couponItem : couponItems) {
            // Equal size plus containsAll treats [1,2] and [2,1] as the same combination. [1,2]
            // against [1,2,3] fails on size alone.
            if(couponItem.varietyWholesaleIdList.size() == list.size()){// 品种数量相同
                if(couponItem.varietyWholesaleIdList.containsAll(list)){// 品种相同
                    maps.remove(couponItem.couponId);
                }
            }
        }
	}

	/**
	 * 更改按钮样式
	 */
	private void changeBtnListener() {
		// Only the background changes; the click listener set by setConfirmBtnListener still fires
		// when the map is empty.
		if(selectCoupons.isEmpty()) {
			btnYCGCoupon.setBackgroundResource(R.drawable.ycg_coupon_btn_disable);
		}else {
			btnYCGCoupon.setBackgroundResource(R.drawable.ycg_coupon_btn_able);
		}
	}
	/**
     * 汇总两个列表中选中的优惠券
     */
    private void changeSelectCoupons() {
        // Coupons are put from the first map, then the second, so if a couponId is selected in
        // both lists, the second list's item is the one kept.
        selectCoupons.clear();
        selectCoupons.putAll(firstAdapter.selectCoupons);
        selectCoupons.putAll(secondAdapter.selectCoupons);
    }

	public List<CouponItem> getSelectCoupons() {
		// Returns a new list in HashMap iteration order, not in list display order.
		List<CouponItem> list = new ArrayList<CouponItem>();
		list.addAll(selectCoupons.values());
		return list;
	}
	/**
     * 已选多少张优惠券，抵用多少钱
     */
    private void setChooseTips() {
       
        if(selectCoupons.isEmpty()) {
            tvChooseTips.setText("\u60a8\u672a\u9009\u4e2d\u4efb\u4f55\u4f18\u60e0\u5238");
           
        }else {
            int couponNum = getCouponNum();
            String couponPrice = DecimalUtil.formatMoneyWithRound(getSelectedCouponPrice());
            
            // The recommended tip is used when the selection has the same size as firstList and
            // every selected coupon is contained in it, compared with CouponItem equality.
            // Otherwise the count tip is used. The amount is wrapped in a font color tag that
            // Html.fromHtml renders.
            if(firstList.size() ==getSelectCoupons().size() && firstList.containsAll(getSelectCoupons()) ) {
                tvChooseTips.setText(Html.fromHtml("\u7cfb\u7edf\u5df2\u4e3a\u60a8\u9009\u4e2d\u6700\u4f18\u60e0\u7ec4\u5408\u7684\u5238," + "\u62b5\u7528" + "<font color='#f73b33'>" + couponPrice + "</font>\u5143"));
            } else {
                tvChooseTips.setText(Html.fromHtml("\u60a8\u5df2\u9009\u4e2d\u4f18\u60e0\u5238" + couponNum + "\u5f20," + "\u62b5\u7528" + "<font color='#f73b33'>" + couponPrice + "</font>\u5143"));
            }
            
        }
    }
    /**
     * 获取选中的优惠券数量
     */
    private int getCouponNum() {
        // Always equals selectCoupons.size().
        List<CouponItem> couponItems = new ArrayList<CouponItem>();
        couponItems.addAll(selectCoupons.values());
        int num = couponItems.size();
        return num;
    }
	/**
     * 获取抵用金额
     */
    private double getSelectedCouponPrice() {
        List<CouponItem> couponItems = new ArrayList<CouponItem>();
        couponItems.addAll(selectCoupons.values());
        double couponPrice = 0.00d;
        
        // Type 23 adds the result of calculateDiscountPrice on the coupon's discount, the price
        // total of its applicable drugs and maxCash. Other types add their fixed couponPrice.
        // Example: two non-23 coupons of 5 and 10 give 15.
        for (CouponItem couponItem : couponItems) {
            // 类型23按折扣计算抵用金额
            if(23 == couponItem.type) {
                couponPrice = couponPrice+CouponFactory.calculateDiscountPrice(couponItem.discount, getDrugTotalPrice(couponItem), couponItem.maxCash);
            } else {
                couponPrice = couponPrice + couponItem.couponPrice;
            }
        }
        return couponPrice;
    }
    /**
     * 计算优惠券适用品种的药品总价
     * @param couponItem 优惠券
     */
    private double getDrugTotalPrice(CouponItem couponItem) {
        double couponPrice = 0.00d;
        
        // Sums drugTotalPrice of each drug whose wholesaleId is in the coupon's variety list.
        // Example: list [1,3] with drugs 1:100, 2:50, 3:20 gives 120.
        for (VarietyCouponDrugInfo drugInfoItem : couponDrugInfos) {
            if(couponItem.varietyWholesaleIdList.contains(drugInfoItem.wholesaleId)) {
                couponPrice =couponPrice + drugInfoItem.drugTotalPrice;
            }
        }
        
        return couponPrice;
    }
	/**
	 * 设置确定按钮是否显示
	 * @param visiblity
	 */
	public void setBtnVisiblity(boolean visiblity) {
	    // GONE also frees the layout space, unlike INVISIBLE.
	    rlBtnCoupon.setVisibility(visiblity?View.VISIBLE:View.GONE);
	}
	/**
	 * 设置提示信息是否显示
	 * @param visibility
	 */
	public void setChooseTipsVisiblity(boolean visibility) {
	    tvChooseTips.setVisibility(visibility?View.VISIBLE:View.GONE);
	}
	/**
     * 确定按钮监听事件
	 * @param listener 
     */
    public void setConfirmBtnListener(View.OnClickListener listener) {
        btnYCGCoupon.setOnClickListener(listener);
    }
    /**
     * A null argument is ignored and the previous list kept. The list is stored by reference, not
     * copied. The tip text is not recomputed here, only on the next selection change.
     */
    public void setDrugTotalPrice(List<VarietyCouponDrugInfo> couponDrugInfos) {
        if(couponDrugInfos != null) {
            this.couponDrugInfos = couponDrugInfos;
        }
    }
    /**
     * 设置无优惠券提示
     * @param string
     */
    public void setNotDataContent(String string) {
        tvNotData.setText(string);
    }
    /**
     * 设置选择的优惠券
     * @param maps 已选中的优惠券
     */
    public void setSelectCoupons(Map<String,CouponItem> maps) {
        // Each given coupon is matched by couponId against both lists, and the list's own item is
        // stored, not the passed instance. Ids found in neither list are ignored, and an id found
        // in both is selected in both. Existing selections are kept, and no variety-combination
        // removal is applied here.
        List<CouponItem> items = new ArrayList<CouponItem>();
        items.addAll(maps.values());
        if(CollectionUtil.isListNotEmpty(items)) {
            for(CouponItem couponItem:items) {
                for(CouponItem firstItem : firstList) {
                    if(couponItem.couponId.equals(firstItem.couponId)) {
                        firstAdapter.selectCoupons.put(firstItem.couponId, firstItem);
                    }
                }
                
                for(CouponItem secondItem : secondList) {
                    if(couponItem.couponId.equals(secondItem.couponId)) {
                        secondAdapter.selectCoupons.put(secondItem.couponId, secondItem);
                    }
                }
            }
            
        }
        
        // Same merge, tips and button sequence as after a click, so the display matches the
        // restored selection.
        changeSelectCoupons();
        setChooseTips();
        changeBtnListener();
        if(firstAdapter != null) {
            firstAdapter.notifyDataSetChanged();
        }
        if(secondAdapter != null) {
            secondAdapter.notifyDataSetChanged();
        }
        
    }
    /**
     * 设置优惠券形式
     * @param selectType
     */
    public void setSelectType(SelectType selectType) {
       // Only read on later clicks; selections already made are left as they are.
       this._selectType = selectType;
    }
    /**
     * 设置title
     * @param tipsTitle
     * @param tipsTitle2
     */
    public void setTitle(String tipsTitle, String tipsTitle2) {
        // Only the text changes; a title hidden in initListener for an empty list stays hidden.
        tvFirstTitle.setText(tipsTitle);
        tvSecondTitle.setText(tipsTitle2);
    }
}
