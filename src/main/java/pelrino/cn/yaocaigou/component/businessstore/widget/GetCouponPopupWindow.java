/*
 * Bottom popup that lists claimable coupons from a GetUnclaimedCouponsNetModel and claims one when
 * it is tapped. show(data) stores the model, fills the ListView adapter with platform or store
 * coupons, adds one DistriProviderCouponLayout row per distributor coupon to ll_distri_provider,
 * and then displays the window at the bottom of the activity. The tab bar swaps the adapter
 * contents between platform and store coupons using the stored model. Taps on list items and on
 * distributor rows both go through getCoupon, which marks the item as applying and sends the claim
 * request. Its callbacks then update the remaining count or clear the applying flag.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.NeedBgPopupWindow;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.component.businessstore.adapter.GetCouponAdapter;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;
import pelrino.cn.yaocaigou.component.businessstore.model.UserClaimCouponNetModel;
import pelrino.cn.yaocaigou.component.businessstore.net.BusinessStoreWebHelper;
import pelrino.cn.yaocaigou.component.coupon.CouponTrackerHelper;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ShoppingCartActivity;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.widgets.ImageToast;

public class GetCouponPopupWindow extends NeedBgPopupWindow {
    /**
     * Model passed to the last show call; it stays null until then, so the tab callbacks return
     * early before the first show.
     */
    public GetUnclaimedCouponsNetModel data;
    public GetCouponAdapter couponAdapter;
    public final View view;
    public ListView lv_provider;
    public ImageView iv_close;
    public TextView tv_title,tv_desc,tv_distri_provider_desc,tv_jump2Varieties;
    /**
     * Context from the constructor cast to Activity, so a non-Activity context fails with
     * ClassCastException; it is used for toasts, the window dim, the adapter and picking the
     * tracking page name.
     */
    public Activity activity;
    public ScrollView sv_getcoupon;
    public LinearLayout ll_distri_provider;
    /**
     * Passed as listPosition to getCoupon, where it selects whether the callbacks update
     * couponAdapter or the distributor row at the given child index.
     */
    public static final int INDEX_FROM_PROVIDER = 1;//从lsitview请求的优惠券
    public static final int INDEX_FROM_DISTRIBUTE_PROVIDER =2;//从配送商列表请求的优惠券
    public GetCouponPopWindowTabView tabView;

    /**
     * The Activity cast comes first because initView builds the adapter from activity, and
     * initListener must follow initView because it uses the views found there.
     */
    public GetCouponPopupWindow(Context context) {
        super(context);
        activity = (Activity) context;
        view = LayoutInflater.from(context).inflate(R.layout.ycg_getcoupon_popupwindow,null);
        this.setContentView(view);
        //初始化控件
        initView(view);
        // 初始化监听
        initListener();

        // Full width, with height wrapped to the content.
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popwindow的动画
        this.setAnimationStyle(R.style.popupwindow_animation_style);
        //设置popwindow点击外部可以消失
        setOutsideTouchable(true);
        /*设置可以触摸*/
        this.setTouchable(true);
        /*设置可以获取焦点*/
        this.setFocusable(true);
        //设置popwindow的背景
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }

    private void initListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, GetCouponPopupWindow.class);
                dismiss();
                g.a.b(v, GetCouponPopupWindow.class);
            }
        });
        lv_provider.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                g.a.c(view, GetCouponPopupWindow.class);
                // Drops taps that FastClickDetectUtil reports as too close to the previous one.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.d(view, GetCouponPopupWindow.class);
                    return;
                }
                // Reads the item from the adapter at click time. The later callbacks unlock this
                // same item object, so the list may be refilled while a claim is in flight.
                GetUnclaimedCouponsNetModel.CouponItem item = ((GetUnclaimedCouponsNetModel.CouponItem) lv_provider.getAdapter().getItem(position));
                // A claim is sent only when stock remains and no claim for this item is pending;
                // isApplying acts as a per-item lock that the response callbacks release. For
                // example, a second tap during a slow request finds isApplying true and does
                // nothing.
                if (item.remainAmount > 0) {
                    if (!item.isApplying) {
                        item.isApplying = true;
                        // For list items, position is the row index and is used only for tracking.
                        getCoupon(position, item,  INDEX_FROM_PROVIDER);

                    }
                }
                g.a.d(view, GetCouponPopupWindow.class);
            }
        });
        tabView.setOnTabSelectionListener(new GetCouponPopWindowTabView.OnTabSelectionListener() {
            @Override
            public void onPlatform() {//显示平台券
                if(data==null){
                    return;
                }
                // Replaces the list contents rather than appending, so switching tabs back and
                // forth does not duplicate rows.
                couponAdapter.clear();
                couponAdapter.addAll(data.plateformCouponList);
                couponAdapter.notifyDataSetChanged();
//              将商家优惠券与顶部一句话描述店铺的就能隐藏
                tv_desc.setVisibility(View.GONE);
                ll_distri_provider.setVisibility(View.GONE);
                tv_distri_provider_desc.setVisibility(View.GONE);
            }

            @Override
            public void onStore() {//显示店铺券
                if(data==null){
                    return;
                }
                couponAdapter.clear();
                // Skipped when providerCoupons is null, since the tab bar is also shown when only
                // distributor coupons exist.
                if (data.providerCoupons != null) {
                    couponAdapter.addAll(data.providerCoupons.couponList);
                }
                couponAdapter.notifyDataSetChanged();
//                将商家优惠券与顶部一句话描述店铺的就能显示
                tv_desc.setVisibility(View.VISIBLE);
                // Distributor rows and their heading reappear only when that list is non-empty,
                // which matches show hiding them when it is empty.
                if(!CollectionUtil.isListEmpty(data.distributorProviderCoupons)){
                    ll_distri_provider.setVisibility(View.VISIBLE);
                    tv_distri_provider_desc.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Records a tracking event named after the host screen, then posts the claim with the coupon's
     * type and group ids. When listPosition is INDEX_FROM_PROVIDER, results go to couponAdapter by
     * couponTypeId. Otherwise position is used as a child index of ll_distri_provider, so it must
     * match the order in which addDistriCoupon added the rows.
     */
    private void getCoupon(final int position, final   GetUnclaimedCouponsNetModel.CouponItem item, final int listPosition) {
        // No tracking event is sent when the host is neither the product detail screen nor the
        // shopping cart.
        if (this.activity instanceof YCGProductDetailActivity) {
            CouponTrackerHelper.trackerSingleCoupon(item.couponTypeId, "商品详情页", position);
        } else if (this.activity instanceof ShoppingCartActivity) {
            CouponTrackerHelper.trackerSingleCoupon(item.couponTypeId, "购物车页", position);
        }
        BusinessStoreWebHelper.userClaimWholesaleCoupon(item.couponTypeId, item.couponTypeGroupId, new IModelResultListener<UserClaimCouponNetModel>() {
            @Override
            public void onSuccess(String msg, final UserClaimCouponNetModel data, List<UserClaimCouponNetModel> dataList, String totalNum, String totalPageNum) {
                if(listPosition == INDEX_FROM_PROVIDER){
                    // Writes the server's remaining amount onto the matching coupon so the row can
                    // show the new stock.
                    couponAdapter.changeRemainAmount(item.couponTypeId,data.remainAmount);
                }else {
                    DistriProviderCouponLayout distriProviderCouponLayout = (DistriProviderCouponLayout) ll_distri_provider.getChildAt(position);
                    distriProviderCouponLayout.changeRemainAmount(item.couponTypeId,data.remainAmount);
                }

            }

            @Override
            public void onFail(String errCode, String errTitle, String msg) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
//                40001 时显示带图片的提示
                if (listPosition == INDEX_FROM_PROVIDER) {
                    item.isApplying = false;
                } else {
                    // For distributor rows, the lock is released on the item held by the row
                    // itself, which is found by child index.
                    DistriProviderCouponLayout distriProviderCouponLayout = (DistriProviderCouponLayout) ll_distri_provider.getChildAt(position);
                    GetUnclaimedCouponsNetModel.CouponItem couponItem = distriProviderCouponLayout.getItem();
                    couponItem.isApplying = false;
                }
                 if ("40001".equals(resultModel.code)) {
                    ImageToast toast = new ImageToast(activity);
                    toast.setText(resultModel.message);
                    toast.setImaRes(R.drawable.img_toast_success_add_card);
                    toast.show();
                }else{
                     Toast.makeText(activity,resultModel.message,Toast.LENGTH_SHORT).show();
                     return false;
                 }
                return true;
            }

            @Override
            public void onError(String msg) {
                 // Errors also release the lock, so the coupon can be tapped again.
                 if (listPosition == INDEX_FROM_PROVIDER) {
                     item.isApplying = false;
                 } else {
                     DistriProviderCouponLayout distriProviderCouponLayout = (DistriProviderCouponLayout) ll_distri_provider.getChildAt(position);
                     GetUnclaimedCouponsNetModel.CouponItem couponItem = distriProviderCouponLayout.getItem();
                     couponItem.isApplying = false;
                 }
            }
        });
    }

    /**
     * Looks up each child view and attaches a new, empty GetCouponAdapter to the list; show fills
     * it later.
     */
    private void initView(View view) {
        lv_provider = (ListView) view.findViewById(R.id.lv_getcoupon);
        iv_close = (ImageView) view.findViewById(R.id.iv_getcoupon_close);
        tv_title = (TextView) view.findViewById(R.id.tv_getcoupon_title);
        tv_desc = (TextView) view.findViewById(R.id.tv_getcoupon_desc);
        sv_getcoupon = (ScrollView) view.findViewById(R.id.sv_getcoupon);
        tv_distri_provider_desc=(TextView)view.findViewById(R.id.tv_provider_coupon);
        ll_distri_provider=(LinearLayout) view. findViewById(R.id.ll_getcoupon_distiprovider);
        tv_jump2Varieties = (TextView) view.findViewById(R.id.tv_jump2Varieties);
        tabView = (GetCouponPopWindowTabView) view.findViewById(R.id.ycg_getcoupon_popupwindow_tab_view);
        couponAdapter = new GetCouponAdapter(activity);
        lv_provider.setAdapter(couponAdapter);
    }


    /**
     * Sets the activity window's alpha and turns on FLAG_DIM_BEHIND; 1.0f is fully opaque and
     * lower values fade the window.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The list first gets the platform coupons. If describe is empty and provider coupons exist,
     * the list is cleared and refilled with those; if describe is set, data.couponList is appended
     * after the platform coupons. For example, three platform coupons, an empty describe and two
     * provider coupons leave the two provider coupons in the list, with the tab bar shown.
     */
    public void show(final GetUnclaimedCouponsNetModel data) {
        this.data=data;
        tv_title.setText(data.title);

        if (data.plateformCouponList != null) {
            couponAdapter.addAll(data.plateformCouponList);
        }
        // The tab bar appears only when platform coupons exist together with store or distributor
        // coupons; otherwise there is nothing to switch between.
        if(CollectionUtil.isListNotEmpty(data.plateformCouponList)&&(data.providerCoupons != null||CollectionUtil.isListNotEmpty(data.distributorProviderCoupons))){
            tabView.setVisibility(View.VISIBLE);
        }else{
            tabView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(data.describe)) {
            // Neither description text exists, so the description line is hidden.
            if (data.providerCoupons == null) {
                tv_desc.setVisibility(View.GONE);
            }else {
                couponAdapter.clear();
                tv_desc.setText(data.providerCoupons.describe);
                couponAdapter.addAll(data.providerCoupons.couponList);
            }
        } else {
            tv_desc.setText(data.describe);
            couponAdapter.addAll(data.couponList);
        }
        // The distributor section and its heading are hidden when there are no distributor
        // coupons.
        if (!CollectionUtil.isListEmpty(data.distributorProviderCoupons)) {
            addDistriCoupon(data.distributorProviderCoupons);
        } else {
            tv_distri_provider_desc.setVisibility(View.GONE);
            ll_distri_provider.setVisibility(View.GONE);
        }
        // Only when couponTypeGroupType equals 8 does a link appear that opens search results
        // filtered by the coupon's tag.
        if (data.couponTypeGroupType == 8) {
            tv_jump2Varieties.setVisibility(View.VISIBLE);
            tv_jump2Varieties.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, GetCouponPopupWindow.class);
                    YCGSearchParamModel model = new YCGSearchParamModel();
                    YCGLabelParamModel mode3 = new YCGLabelParamModel();
                    Label label = new Label();
                    label.tagId = data.couponTagId;
                    label.tagName = data.couponTagName;
                    mode3.label = label;
                    // The tag id is put both into the label and, as a string, into tagId on the
                    // search params.
                    model.tagId = String.valueOf(data.couponTagId);
                    model.mLabel = mode3;
                    YCGSearchManager.enterSearchResult(v.getContext(), model);
                    g.a.b(v, GetCouponPopupWindow.class);
                }
            });
        } else {
            tv_jump2Varieties.setVisibility(View.GONE);
        }
        couponAdapter.notifyDataSetChanged();

        // Anchored to the decor view so the window sits at the bottom of the whole activity
        // screen.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        Log.e("sv firstheight",sv_getcoupon.getHeight()+"");
        super.show();
    }
    /**
     * Flattens the per-distributor coupon lists into one list and copies each distributor's
     * providerId onto its coupons. It then adds one DistriProviderCouponLayout per coupon in that
     * order, so child i of ll_distri_provider holds coupon i.
     */
    private void addDistriCoupon( List<GetUnclaimedCouponsNetModel.ProviderUnclaimedCoupon> distributorProviderCoupons) {
        List<GetUnclaimedCouponsNetModel.CouponItem> couponList = new ArrayList<>();
        for (GetUnclaimedCouponsNetModel.ProviderUnclaimedCoupon item :
                distributorProviderCoupons) {
            for (GetUnclaimedCouponsNetModel.CouponItem item1 :
                    item.couponList) {
                item1.providerId=item.providerId;
            }
            couponList.addAll(item.couponList);
        }
        for (int i = 0; i < couponList.size(); i++) {
            DistriProviderCouponLayout distriProviderCouponLayout = new DistriProviderCouponLayout(activity);
            // 每个配送商的第一张券显示配送商标题
            if (i == 0 || (i > 0 && couponList.get(i - 1).providerId != couponList.get(i).providerId)) {
                distriProviderCouponLayout.setData(i,couponList.get(i), true);
            } else {
                distriProviderCouponLayout.setData(i,couponList.get(i), false);
            }
            distriProviderCouponLayout.setOnClickListener(new DistriProviderCouponLayout.OnClickListener() {
                @Override
                public void onItemClick(final int position, final GetUnclaimedCouponsNetModel.CouponItem item) {
//防止连点击
                    if (FastClickDetectUtil.isFastClick()) {
                        return;
                    }
                    // Uses the same stock and pending-claim checks as the list tap, but passes
                    // INDEX_FROM_DISTRIBUTE_PROVIDER so the result goes to this row by its
                    // position.
                    if (item.remainAmount > 0) {
                        if (!(item.isApplying)) {
                            item.isApplying = true;
                            getCoupon(position, item, INDEX_FROM_DISTRIBUTE_PROVIDER);
                        }
                    }
                }

                @Override
                public void onTagClick(GetUnclaimedCouponsNetModel.CouponItem item) {
                    YCGSearchParamModel params = new YCGSearchParamModel();
                    params.provider_id = item.providerId;
                    params.tagId = item.tagId + "";
                    YCGManager.enterClassifyAndSearch(activity, params);
                }
            });
            ll_distri_provider.addView(distriProviderCouponLayout);
        }
    }


}
