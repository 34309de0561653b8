/*
 * Binds provider coupon items to RecyclerView rows inflated from ycg_first_coupon_item, showing
 * provider, amount, unit and note. Each item's status picks the corner badge, the action text and
 * its color. Row clicks are forwarded with their position to the listener set through
 * setmOnItemClickListener, and setData replaces the list and rebinds every row.
 */
package pelrino.cn.yaocaigou.component.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.mediwiki.search.util.UIUtils;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

public class FirstCouponAdapter extends RecyclerView.Adapter<FirstCouponAdapter.ViewHolder> {

    public Context mContext;
    public List<CouponCenterModel.ProviderCouponItem> mCouponItems;
    public OnItemClickListener mOnItemClickListener=null;
    public FirstCouponAdapter(Context mContext) {
        this.mContext = mContext;
        // Starts empty so getItemCount returns 0 before setData is called.
        mCouponItems=new ArrayList<CouponCenterModel.ProviderCouponItem>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row its layout params without
        // attaching it; RecyclerView attaches it later.
        View view= LayoutInflater.from(mContext).inflate(R.layout.ycg_first_coupon_item,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CouponCenterModel.ProviderCouponItem model =mCouponItems.get(position);
        holder.tv_coupon_store.setText(model.providerName);
        holder.tv_coupon_dis.setText(model.couponSize);
        holder.tv_unit_label.setText(model.couponUnit);
        holder.tv_coupon_illustration.setText(model.couponNote);
        // A new background is built on every bind, so each bound row gets its own drawable
        // instance.
        ShapeDrawable shapeDrawable = new ShapeDrawable.ShapeDrawableBuilder()
                .setShape(0)
                .setColor(UIUtils.getResources().getColor(R.color._ffd8e4))
                .setCornerRadius(50)
                .setStrokeWidth(0)
                .setStrokeColor(UIUtils.getResources().getColor(R.color.transparent))
                .build();
        holder.tv_coupon_store.setBackgroundDrawable(shapeDrawable);
        // Status decides the badge: 0 hides it, 2 shows the got image, and any other nonzero
        // value, such as 1, shows the all-taken image.
        if (model.status!=0){
            holder.iv_coupon_status.setVisibility(View.VISIBLE);
        }else {
            holder.iv_coupon_status.setVisibility(View.GONE);
        }
        if (model.status!=2) {
            holder.iv_coupon_status.setImageResource(R.drawable.ycg_couponcenter_gotall_right_trasnp);
        }else {
            holder.iv_coupon_status.setImageResource(R.drawable.ycg_couponcenter_got_right_transp);
        }
        String tv_msg="立即领取";
        int tv_color;
        // Status 0 keeps the default 立即领取 text in a red color, 1 shows 已领完 and 2 shows 去使用, each
        // with its own color; any other status keeps 立即领取 with color value 0.
        switch (model.status){
            case 0:
                tv_color=UIUtils.getResources().getColor(R.color._ff1733);
                break;
            case 1:
                tv_msg="已领完";
                tv_color=UIUtils.getResources().getColor(R.color._f0aac0);
                break;
            case 2:
                tv_msg="去使用";
                tv_color=UIUtils.getResources().getColor(R.color._ff7917);
                break;
            default:
                tv_color=0;
                break;
        }
        holder.tv_coupon_get.setText(tv_msg);
        holder.tv_coupon_get.setTextColor(tv_color);
        holder.tv_coupon_store.setBackgroundDrawable(shapeDrawable);

        // The position is captured at bind time, so a click reports the index the row had when it
        // was last bound.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, FirstCouponAdapter.class);
                mOnItemClickListener.onItemClick(view,position);
                g.a.b(view, FirstCouponAdapter.class);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCouponItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public View root;
        public TextView tv_coupon_store;
        public TextView tv_coupon_dis;
        public TextView tv_unit_label;
        public TextView tv_coupon_illustration;
        public TextView tv_coupon_get;
        public ImageView iv_coupon_status;
        public ViewHolder(View itemView) {
            super(itemView);
            root=itemView.findViewById(R.id.root);
            tv_coupon_store= (TextView) itemView.findViewById(R.id.tv_coupon_store);
            tv_coupon_dis= (TextView) itemView.findViewById(R.id.tv_coupon_dis);
            tv_unit_label= (TextView) itemView.findViewById(R.id.tv_unit_label);
            tv_coupon_illustration= (TextView) itemView.findViewById(R.id.tv_coupon_illustration);
            tv_coupon_get= (TextView) itemView.findViewById(R.id.tv_coupon_get);
            iv_coupon_status= (ImageView) itemView.findViewById(R.id.iv_coupon_status);
        }
    }

    /**
     * The caller's list is kept by reference rather than copied, and notifyDataSetChanged rebinds
     * every row from it.
     */
    public void setData(List<CouponCenterModel.ProviderCouponItem> mCouponItems){
        this.mCouponItems=mCouponItems;
        notifyDataSetChanged();
    }
    public void setmOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }
    /**
     * onItemLongClick is part of this contract, but this adapter only ever calls onItemClick.
     */
    public interface OnItemClickListener{
        public void onItemClick(View view,int position);
        public void onItemLongClick(int position);
    }
}
