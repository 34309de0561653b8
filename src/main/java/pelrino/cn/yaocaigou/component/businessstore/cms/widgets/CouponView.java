/*
 * Shows a store's unclaimed coupons as a horizontal list under a tag label and an optional hint
 * line. The constructor sets up the layout, list, adapter and item spacing once.
 * bindComponentModel then hands each CMS model to setModel, which styles the tag from the model's
 * word and colour, shows or hides the hint, and copies the coupon list into the adapter's own list
 * before refreshing it.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.component.businessstore.cms.adapter.CouponListAdapter;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.CouponComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class CouponView extends BaseComponentView<CouponComponentModel> {
    public RecyclerView rv_recommend;
    public TextView tvTitle;

    public View divider_bottom;

    public CouponListAdapter adapter;
    public List<GetUnclaimedCouponsNetModel.CouponItem> dataSet;
    public LabelIconTextView tv_tag;
    public TextView tv_promoteHint;

    /**
     * Gives each coupon card a fixed gap on its right and none on its left. The gap is converted
     * from dp to pixels once, through DensityUtil, when the decoration is created.
     */
    private class PicItemDecoration extends RecyclerView.ItemDecoration {
        public int space;
        public float column;
        public PicItemDecoration(Context context, float dp, int column) {
            this.space = DensityUtil.dip2px(context, dp);
            this.column = column;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = layoutParams.getViewLayoutPosition();

            // The base class's position-based overload clears the rect to zero first. Only left
            // and right are set afterwards, so the top and bottom offsets stay zero.
            getItemOffsets(outRect, position, parent);
            parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = space;
        }
    }

    public CouponComponentModel model;

    public CouponView(@NonNull Context context) {
        super(context);
        init(context);
    }
    public BaseTimer timer;

    @Override
    public void bindComponentModel(CouponComponentModel componentContainer) {
        setModel(componentContainer);
    }

    /**
     * Runs from the constructor, so dataSet starts as an empty list that the adapter receives.
     * setModel later fills the adapter's own list rather than relying on this reference.
     */
    public void init(Context context) {
        View view = LinearLayout.inflate(getContext(), R.layout.yaocaigou_business_coupon_layou, this);
        if (timer != null) {
            timer.start();
        }
        if (dataSet == null) {
            dataSet = new ArrayList<>();
        }
        divider_bottom = view.findViewById(R.id.divider_bottom);


        tv_tag = (LabelIconTextView) view.findViewById(R.id.tv_tag);
        tv_promoteHint = (TextView) view.findViewById(R.id.tv_promoteHint);

        rv_recommend = (RecyclerView) view.findViewById(R.id.groupon_rv_recommend);
        rv_recommend.addItemDecoration(new PicItemDecoration(getContext(), 2.5f, 0));
        rv_recommend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new CouponListAdapter(context, dataSet);
        rv_recommend.setAdapter(adapter);
    }


    /**
     * A model without providerCouponInfo returns at once and leaves the previous coupons and
     * labels on screen.
     */
    public void setModel(CouponComponentModel model){
        this.model = model;
        GetUnclaimedCouponsNetModel providerCouponInfo = model.providerCouponInfo;
        if (providerCouponInfo == null){
            return;
        }
        dataSet = providerCouponInfo.couponList;
        // Any exception from the label steps is caught here and skips the rest of this block,
        // including an unparsable bgColor thrown by Color.parseColor. In that case the hint keeps
        // its old state. The inner catch handles only a missing colour resource.
        try{
            tv_tag.setText(providerCouponInfo.word);
            tv_tag.setBgColor(model.providerCouponInfo.bgColor);
            try{
                ShapeDrawable shapeDrawable = new ShapeDrawable.ShapeDrawableBuilder()
                        .setShape(GradientDrawable.RECTANGLE)
                        .setColor(Color.parseColor(model.providerCouponInfo.bgColor))
                        .setCornerRadius(10)
                        .setStrokeWidth(0)
                        .setStrokeColor(getResources().getColor(R.color.transparent))
                        .build();
                tv_tag.setBackground(shapeDrawable);
            } catch(Resources.NotFoundException e){
                e.printStackTrace();
            }

            if (CommonUtil.isStringEmpty(model.providerCouponInfo.describe)){
                tv_promoteHint.setVisibility(View.GONE);
            } else {
                tv_promoteHint.setText(model.providerCouponInfo.describe);
                tv_promoteHint.setVisibility(View.VISIBLE);
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        if (adapter.mCouponItems == null) {
            adapter.mCouponItems = new ArrayList<>();
        }

        // The adapter's list is cleared and refilled by copying, so it never shares the model's
        // list. A null couponList leaves the old items showing.
        if (adapter.mCouponItems!= null && dataSet != null) {
            adapter.mCouponItems.clear();
            adapter.mCouponItems.addAll(dataSet);
            adapter.notifyDataSetChanged();
        }
        // The bottom divider is hidden on every bind that carries coupon info.
        divider_bottom.setVisibility(View.GONE);
    }

}
