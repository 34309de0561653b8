/*
 * Builds a coupon block from an inflated layout: a three-column grid of coupons that does not
 * scroll, plus a store area with a logo, name, count, tag chips and a claim button. setIndex is
 * the entry point. It fills the grid through setCoupons, which keeps at most nine items, and fills
 * the store area through setStore, which uses only the first store entry. A tap on a grid cell or
 * on the store area either hands the item to CouponDispatcher or, when its status is 0, claims it
 * through receiveCoupon. After a claim succeeds, the status becomes 2 and the grid cell or the
 * store button is repainted. The hosting context is cast to BaseActivity and Activity, so the view
 * must live inside such an activity.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.coupon.CouponDispatcher;
import pelrino.cn.yaocaigou.component.coupon.CouponTrackerHelper;
import pelrino.cn.yaocaigou.component.coupon.adapter.NineplusOneAdapter;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.model.ReceiveAllGroupCouponsModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;
import pelrino.cn.yaocaigou.model.LabelIconModel;
import pelrino.cn.yaocaigou.widgets.AutoCutLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

/**
 * 九拼一
 */
public class NinePlusOneView extends LinearLayout {
    /**
     * The adapter's mCouponItems list is the one the grid click handler indexes by position, so
     * its order must match what the grid shows.
     */
    public RecyclerView recyclerView;
    public NineplusOneAdapter adapter;
    /**
     * Holds the last model passed to setIndex, including null.
     */
    public CouponCenterModel.SelectedModel mData;

    /**
     * Every constructor calls initView, so each way of creating the view builds the same child
     * hierarchy and listeners.
     */
    public NinePlusOneView(Context context) {
        super(context);
        initView();
    }
    /**
     * These store-area views are filled by setStoreInfo, and their claim state is repainted by
     * setStoreState.
     */
    public RoundedImageView img_drug_logo;
    public TextView ycg_couponcenter_storeName;
    public TextView ycg_couponcenter_number;
    public AutoCutLayout couponcenter_promoteView;

    public ImageView iv_ycg_coupon_center_item_getted;
    public TextView tv_ycg_coupon_center_item_couponamount;
    public TextView tv_ycg_coupon_center_item_couponunit;
    public TextView tv_ycg_coupon_center_item_coupondesc;
    public TextView tv_couponcenter_toget;
    public View rl_storearea;
    public View ll_couponarea;

    public NinePlusOneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NinePlusOneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Looks up the child views, configures the grid, and wires grid taps to either dispatch or
     * claim. The findViewById lookups below search this view's children, so they rely on the
     * layout being in place after the first call.
     */
    private void initView () {
        recyclerView = (RecyclerView) StringUtils.inflateAndFind(this,R.layout.ycg_coupon_center_9plus1_widget,this,R.id.recyclerView);
        img_drug_logo = (RoundedImageView) findViewById(R.id.img_drug_logo);
        ycg_couponcenter_storeName = (TextView) findViewById(R.id.ycg_couponcenter_storeName);
        ycg_couponcenter_number = (TextView) findViewById(R.id.ycg_couponcenter_number);
        couponcenter_promoteView = (AutoCutLayout) findViewById(R.id.couponcenter_promoteView);

        iv_ycg_coupon_center_item_getted = (ImageView) findViewById(R.id.iv_ycg_coupon_center_item_getted);

        tv_ycg_coupon_center_item_couponamount = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_couponamount);
        tv_ycg_coupon_center_item_couponunit = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_couponunit);
        tv_ycg_coupon_center_item_coupondesc = (TextView) findViewById(R.id.tv_ycg_coupon_center_item_coupondesc);
        tv_couponcenter_toget = (TextView) findViewById(R.id.tv_couponcenter_toget);
        rl_storearea = findViewById(R.id.rl_storearea);
        ll_couponarea = findViewById(R.id.ll_couponarea);
        // The span count of 3 must match the column count given to PicItemDecoration, or the edge
        // and middle spacing lands on the wrong cells. Returning false from canScrollVertically,
        // together with disabled nested scrolling, stops the grid from scrolling on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PicItemDecoration(getContext(), 4, 3));
        recyclerView.setNestedScrollingEnabled(false);
        // This tells the RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        adapter = new NineplusOneAdapter(getContext());
        recyclerView.setAdapter(adapter);

        adapter.setmOnItemClickListener(new NineplusOneAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Repeated quick taps are dropped, so one tap cannot start two claim requests.
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                // The item object is shared with the adapter list, so receiveCoupon changing its
                // status is seen when the cell is rebound.
                CouponCenterModel.ProviderCouponItem data = adapter.mCouponItems.get(position);
                // Any status other than 0 goes to the dispatcher, which needs the context as an
                // Activity. Status 0 claims the coupon with source 1, meaning a grid cell at this
                // position.
                if (data.status != 0) {
                    CouponDispatcher.onClickDispatch(data, (Activity) getContext());
                } else {
                    receiveCoupon(1, data, position);
                }
            }

            @Override public void onItemLongClick(int position) {

            }
        });
    }


    /**
     * sourceptye tells the caller apart: 0 comes from the store area and 1 from a grid cell. It
     * decides which tracking arguments are sent and what gets repainted after a successful claim.
     * The loading view is shown before the request and hidden in onGetResultModel or onError.
     */
    private void receiveCoupon(final int sourceptye, final CouponCenterModel.ProviderCouponItem data, final int position) {
        switch (sourceptye){
            case 0:
                // For the store area, the tracker gets true and a fixed position of 9 rather than
                // a grid index.
                CouponTrackerHelper.newCouponCenterHome(data.couponTypeGroupId,"",true,9);
                break;
            case 1:
                CouponTrackerHelper.newCouponCenterHome(data.couponTypeGroupId,"",false,position);
                break;
        }

        ((BaseActivity) getContext()).showLoadingView();
        YCGCouponWebHelper.receiveAllGroupCoupons(data.couponTypeGroupId, new IModelResultListener<ReceiveAllGroupCouponsModel>() {
            @Override
            public void onSuccess(String action, ReceiveAllGroupCouponsModel model, List<ReceiveAllGroupCouponsModel> lstData, String message, String other) {
                // Marking the shared item as status 2 makes both the grid cell binding and
                // setStoreState show it as claimed.
                data.status = 2;
                ((BaseActivity) getContext()).showToast(model.message);
                // Source 1 refreshes only the tapped cell. Source 0, and any other value, repaints
                // the store button from the same item.
                switch (sourceptye){
                    case 0:
                        setStoreState(data);
                        break;
                    case 1:
                        adapter.notifyItemChanged(position);
                        break;
                    default:
                        setStoreState(data);
                        break;
                }
            }

            // The loading view is hidden here for a result model; onError hides it on its own
            // path.
            @Override
            public boolean onGetResultModel(NetResultModel otherModel) {
                ((BaseActivity) getContext()).hideLoadingView();
                return true;
            }

            @Override
            public void onFail(String action, String message, String other) {
                ((BaseActivity) getContext()).showToast(message);
            }

            @Override
            public void onError(String iError) {
                ((BaseActivity) getContext()).hideLoadingView();
                ((BaseActivity) getContext()).showToast(iError);
            }
        });
    }
    /**
     * Fills the store area from the first store entry. Logo, name, note and unit come from
     * providerCouponGroupInfo, while the count comes from wholesaleNum. The store click listener
     * is replaced on each call, so it always acts on the latest info.
     */
    private void setStoreInfo (final CouponCenterModel.StrongPushProviderCouponGroupInfo info) {

        img_drug_logo.setScaleType(1);
        img_drug_logo.setDrawType(5);
        // The default store drawable is passed for display when the logo URL gives no image.
        ImageLoaderHelper.displayImage(info.providerCouponGroupInfo.couponImgUrl,img_drug_logo,R.drawable.ycg_couponcenter_store_default);
        ycg_couponcenter_storeName.setText(info.providerCouponGroupInfo.providerName);
        StringUtils.appendAndSetText(StringUtils.newBuilder(""), info.wholesaleNum,"",ycg_couponcenter_number );
        StringUtils.appendAndSetText(new StringBuilder(), info.providerCouponGroupInfo.couponNote,"",tv_ycg_coupon_center_item_coupondesc );
        StringUtils.appendAndSetText(new StringBuilder(), info.providerCouponGroupInfo.couponUnit,"",tv_ycg_coupon_center_item_couponunit );
        // Old tag chips are removed only when the new entry has tags.
        if (info.excellentTags != null && info.excellentTags.size() > 0) {
            couponcenter_promoteView.removeAllViews();
        }
        couponcenter_promoteView.setIsLastCellCut(true);
        couponcenter_promoteView.setChildGapWidth(3);
        couponcenter_promoteView.setPutPos(0);

        LinearLayout ll_container = (LinearLayout)findViewById(R.id.ll_container);
        // Each tag becomes a chip with 5 dp horizontal padding, 12 sp text and 2 dp corners, with
        // its text and fill colours taken from resources.
        if (CollectionUtil.isCollectionNotEmpty(info.excellentTags)) {
            for (int i = 0; i < info.excellentTags.size(); i++) {
                LabelIconModel labelIconModel =info.excellentTags.get(i);
                LabelIconTextView v = new LabelIconTextView(getContext());
                int dpx = DensityUtil.dip2px(getContext(), 5);
                // The vertical padding of 2 is in raw pixels, while the horizontal padding is
                // converted from dp.
                v.setPadding(dpx, 2, dpx, 2);
                v.setGravity(Gravity.CENTER);
                v.setTextSize(12);
                v.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
                v.setCornerSize(DensityUtil.dip2px(getContext(), 2));
                v.setHollow(0);
                v.setText(labelIconModel.word +"");
                v.setBgColor(getContext().getResources().getColor(R.color._ffecda));
                couponcenter_promoteView.addView(v);
            }
        }
        couponcenter_promoteView.invalidate();
        // The button is painted from the same item the click listener reads, so the shown state
        // matches what a tap will do.
        setStoreState(info.providerCouponGroupInfo);
        rl_storearea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                // The store area behaves like a grid cell but claims with source 0 and position 0,
                // so a success repaints the button instead of a grid cell.
                CouponCenterModel.ProviderCouponItem data = info.providerCouponGroupInfo;
                if (data.status!=0){
                    CouponDispatcher.onClickDispatch(data,(Activity)getContext());
                }else{
                    receiveCoupon(0,data,0);
                }
            }
        });
    }


    /**
     * Maps the item's status onto the badge and the claim button. The badge is hidden only for
     * status 0. Its image is the status-2 drawable for status 2 and the other drawable for every
     * other status.
     */
    private void setStoreState(CouponCenterModel.ProviderCouponItem data) {
        String btn_number = "";
        int btn_color = 0;
        ShapeDrawable shapeDrawable = null;
        if (data.status==0){
            iv_ycg_coupon_center_item_getted.setVisibility(View.INVISIBLE);
        }else{
            iv_ycg_coupon_center_item_getted.setVisibility(View.VISIBLE);
        }
        if (data.status!=2){
            iv_ycg_coupon_center_item_getted.setImageResource(R.drawable.ycg_couponcenter_gotall_top);
        }else{
            iv_ycg_coupon_center_item_getted.setImageResource(R.drawable.ycg_couponcenter_got_top);
        }

        // Statuses 0, 1 and 2 each choose a background and text colour. Any other status leaves
        // the drawable null and the colour 0, which removes the background and makes the text
        // transparent.
        switch (data.status) {
            case 0:
                shapeDrawable = StringUtils.createBackgroundDrawable(this, R.color._5eaed8, StringUtils.createStrokeDrawable(this, R.color._ffffff, StringUtils.createStrokeSpec(0), 60, 1));
                btn_number = "";
                btn_color = getResources().getColor(R.color._5eaed8);
                break;
            case 1:
                btn_number = "";
                shapeDrawable = StringUtils.createBackgroundDrawable(this, R.color.transparent, StringUtils.createStrokeDrawable(this, R.color._dbdbdb, StringUtils.createStrokeSpec(0), 60, 0));
                btn_color = getResources().getColor(R.color._999999);
                break;
            case 2:
                btn_number = "";
                shapeDrawable = StringUtils.createBackgroundDrawable(this, R.color._d85d5d, StringUtils.createStrokeDrawable(this, R.color._ffffff, StringUtils.createStrokeSpec(0), 60, 1));
                btn_color = getResources().getColor(R.color._d85d5d);
                break;
            default:
                break;
        }
        tv_couponcenter_toget.setText(btn_number);
        tv_couponcenter_toget.setBackgroundDrawable(shapeDrawable);
        tv_couponcenter_toget.setTextColor(btn_color);
    }

    /**
     * A null or empty list hides the coupon area and leaves the adapter untouched. Otherwise the
     * adapter list is replaced by at most the first nine coupons. For example, 12 coupons keep
     * indices 0 to 8, which is three full rows of three.
     */
    public void setCoupons (List<CouponCenterModel.ProviderCouponItem> coupons)
    {
        if (coupons == null || coupons.size() == 0) {

            ll_couponarea.setVisibility(GONE);
            return;
        }
        ll_couponarea.setVisibility(VISIBLE);
        //加数据
        adapter.mCouponItems.clear();
        if (coupons.size() >9 ) {
            adapter.mCouponItems.addAll(coupons.subList(0, 9));
        } else {
            adapter.mCouponItems.addAll(coupons);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A null model hides the whole view. Otherwise both the grid and the store area are refreshed
     * from the model.
     */
    public void setIndex(CouponCenterModel.SelectedModel pos) {
        this.mData = pos;
        if (pos==null){
            this.setVisibility(View.GONE);
            return;
        }
        setCoupons(pos.providerCouponGroupInfoList);
        setStore(pos.strongPushProviderCouponGroupInfo);
    }
    /**
     * Only the first store entry is shown. A null or empty list hides the store area.
     */
    public void setStore(List<CouponCenterModel.StrongPushProviderCouponGroupInfo> poss) {
        if (poss != null && poss.size() != 0) {

            rl_storearea.setVisibility(VISIBLE);
            setStoreInfo(poss.get(0));
            return;
        }

        rl_storearea.setVisibility(GONE);
    }
    /**
     * Spaces the grid cells: outer columns get no outer gap, and the first row gets no top gap.
     * The spacing is converted from dp to pixels once, in the constructor.
     */
    private class PicItemDecoration extends RecyclerView.ItemDecoration {
        public int space;
        public int column;

        public PicItemDecoration(Context context, int marginDp, int column) {
            space = DensityUtil.dip2px(context, marginDp);
            this.column = column;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
            // The base overload zeroes outRect. bottom keeps that zero, since only left, right and
            // top are set below.
            getItemOffsets(outRect, ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(), parent);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            // Integer arithmetic: with space at 8 px and 3 columns, margin is 8*4/3 = 10. The left
            // column gets right 10, the middle column gets 10 on both sides, the right column gets
            // left 10, and rows after the first get a top of 20.
            int margin = space * (column + 1) / column;
            int pos = 0;
            int row = 0;
            boolean isTopRow = false;
            // A view with no adapter position (-1) gives pos -1 and row 0, so it gets margins on
            // both sides and no top gap.
            pos = childAdapterPosition % column;
            row = childAdapterPosition / column;
            if (row == 0) {
                isTopRow = true;
            }
            if (pos == 0) {
                outRect.left = 0;
                outRect.right = margin;
            } else if ((pos + 1) == column) {
                outRect.left = margin;
                outRect.right = 0;
            } else {
                outRect.left = margin;
                outRect.right = margin;
            }
            outRect.top = margin  * 2;
            if (isTopRow) {
                outRect.top = 0;

            }
        }
    }
}
