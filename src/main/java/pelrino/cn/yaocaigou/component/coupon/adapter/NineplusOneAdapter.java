/*
 * Binds provider coupon items into a RecyclerView of at most nine rows. Each row shows the
 * provider name, coupon amount and unit, note and logo, plus a status badge and a claim button
 * styled by the item's status. onCreateViewHolder inflates a row, ViewHolder caches its child
 * views once, and onBindViewHolder only fills them. setData swaps the backing list and redraws
 * every row. A row click is forwarded, with its adapter position, to the listener registered
 * through setmOnItemClickListener.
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
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.base.widget.CutPaddingTextView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.mediwiki.search.util.UIUtils;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

public class NineplusOneAdapter extends RecyclerView.Adapter<NineplusOneAdapter.ViewHolder> {
    /**
     * Upper bound used by getItemCount; items past the ninth stay in mCouponItems but are never
     * bound or shown.
     */
    public final static int Max_pageSize = 9;
    public Context mContext;
    public List<CouponCenterModel.ProviderCouponItem> mCouponItems;


    //点击事件监听
    public OnItemClickListener mOnItemClickListener=null;

    //使用构造方法设置适配过程中所需要的参数
    public NineplusOneAdapter(Context context) {
        this.mContext = context;//上下文
        // Starting with an empty list lets getItemCount return 0 before setData is first called,
        // instead of calling size() on null.
        mCouponItems=new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Example: a list of 12 items gives 9 rows, a list of 5 gives 5 rows, and an empty list
        // gives 0.
        if (mCouponItems.size()>=Max_pageSize)
            return Max_pageSize;
        else
            return mCouponItems.size();//获取数据数量
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // position is always below getItemCount, so it is at most 8 and always inside the list
        // bounds.
        final CouponCenterModel.ProviderCouponItem item=mCouponItems.get(position);
        //商家名称
        holder.tv_storename.setText(item.providerName);
        //红包金额
        holder.tv_coupon_dis.setText(item.couponSize);
        //红包单位
        holder.tv_unit_label.setText(item.couponUnit);

        //商家头像
        ImageLoaderHelper.displayImage(item.couponImgUrl, holder.iv_storelogo, R.drawable.ycg_couponcenter_store_default);

        //红包说明
        holder.tv_coupon_illustration.setText(item.couponNote);

        //按钮
        ShapeDrawable shapeDrawable =new ShapeDrawable.ShapeDrawableBuilder()
                .setShape(0)
                .setColor(UIUtils.getResources().getColor(R.color._ffd8e4))
                .setCornerRadius(10).setStrokeWidth(0)
                .setStrokeColor(UIUtils.getResources().getColor(R.color.transparent)).build();
        // This rounded background is only a default: for status 0, 1 and 2 the switch below
        // replaces it, so only other status values keep it.
        holder.tv_coupon_get.setBackgroundDrawable(shapeDrawable);

        //是否显示状态标识
        if (item.status!=0){
            // Any non-zero status shows the badge.
            holder.iv_coupon_status.setVisibility(View.VISIBLE);
        }else
        {
            // INVISIBLE keeps the badge's space in the row layout when status is 0, so the row
            // does not shift between states.
            holder.iv_coupon_status.setVisibility(View.INVISIBLE);
        }
        // The badge image is set even while hidden: status 2 gets the got_right drawable, and
        // every other value gets gotall_right.
        holder.iv_coupon_status.setImageResource(item.status!=2?
                R.drawable.ycg_couponcenter_gotall_right:R.drawable.ycg_couponcenter_got_right);

        //按钮文字
        String couponStatusdesc = "";
        // If status is outside 0 to 2, this stays 0, and setTextColor(0) makes the button text
        // fully transparent.
        int  couponStatusDescColorId=0 ;
        // Each case picks both the button background drawable and the text colour, so a recycled
        // row never keeps the previous item's styling for these statuses.
        switch (item.status) {
            case 0:
                holder.tv_coupon_get.setBackgroundDrawable(UIUtils.getResources().getDrawable(R.drawable.bg_gradient_f5362f_to_fb5c05_corner));
                couponStatusdesc = "";
                couponStatusDescColorId=UIUtils.getResources().getColor(R.color._ffffff);
                break;
            case 1:
                holder.tv_coupon_get.setBackgroundDrawable(UIUtils.getResources().getDrawable(R.drawable.bg_gradient_c26c00_corner));
                couponStatusdesc = "";
                couponStatusDescColorId=UIUtils.getResources().getColor(R.color._c26c00);
                break;
            case 2:
                holder.tv_coupon_get.setBackgroundDrawable(UIUtils.getResources().getDrawable(R.drawable.bg_ycg_couponcenter_white_corner));
                couponStatusdesc = "";
                couponStatusDescColorId=UIUtils.getResources().getColor(R.color._fc5d05);
                break;
        }
        holder.tv_coupon_get.setText(couponStatusdesc);
        holder.tv_coupon_get.setTextColor(couponStatusDescColorId);

        //设置item的监听事件
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, NineplusOneAdapter.class);
                // The position reported is the final value captured when this row was last bound;
                // rebinding a reused row replaces this listener with a new one.
                mOnItemClickListener.onItemClick(view,position);
                g.a.b(view, NineplusOneAdapter.class);
            }
        });
    }

    //创建并返回ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //LayoutInflater.from指定写法
        View v = LayoutInflater.from(mContext).inflate(R.layout.ycg_couponcenter_9and1, parent, false);
        // Child views are looked up once here in the ViewHolder constructor, so binding a recycled
        // row needs no findViewById calls.
        ViewHolder holder = new ViewHolder(v);//创建ViewHolder
        return holder;//返回ViewHolder对象
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    class ViewHolder extends RecyclerView.ViewHolder {

        public View root;

        public TextView tv_storename;
        /**
         * Mapped from R.id.tv_coupon_num and filled with couponSize in onBindViewHolder.
         */
        public CutPaddingTextView tv_coupon_dis;
        public TextView tv_unit_label;
        public TextView tv_coupon_illustration;
        public RoundedImageView iv_storelogo;
        public TextView tv_coupon_get;
        public ImageView iv_coupon_status;

        public ViewHolder(View view) {//这里的view正好是inflate出来的item布局
            super(view);//必须要这步
            // root is the view that receives the row click listener in onBindViewHolder.
            root = view.findViewById(R.id.root);
            //商家名
            tv_storename = (TextView) view.findViewById(R.id.tv_storename);
            //券金额
            tv_coupon_dis = (CutPaddingTextView) view.findViewById(R.id.tv_coupon_num);
            //券单位
            tv_unit_label = (TextView) view.findViewById(R.id.tv_unit_label);
            //券说明
            tv_coupon_illustration = (TextView) view.findViewById(R.id.tv_coupon_illustration);
            //商家logo
            iv_storelogo = (RoundedImageView) view.findViewById(R.id.iv_storelogo);
            //按钮
            tv_coupon_get = (TextView) view.findViewById(R.id.tv_coupon_get);
            //状态标识
            iv_coupon_status=(ImageView)view.findViewById(R.id.iv_coupon_status);
        }
    }

    /**
     * 设置点击监听接口
     * */
    public interface OnItemClickListener
    {
        public void onItemClick(View v, int postion);//点击事件
        /**
         * This adapter never calls onItemLongClick, but implementers must still provide it.
         */
        public void onItemLongClick(int postion);//长点击事件
    }

    /**
     * 设置点击监听
     * */
    public void setmOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        // This must be set before any row is clicked, because onClick calls the listener without
        // checking it.
        this.mOnItemClickListener=onItemClickListener;
    }

    /**
     * 更新数据
     * */
    public void setData(List<CouponCenterModel.ProviderCouponItem> data){
        // The caller's list is kept by reference and must not be null, since getItemCount calls
        // size() on it; later edits to that list appear only after another notify call.
        mCouponItems=data;
        notifyDataSetChanged();//通知数据更新
    }
}
