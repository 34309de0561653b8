/*
 * Shows every provider coupon item in a RecyclerView and hands each row's drawing to a
 * CouponLayout_style0_default built around the inflated row view. setData replaces the list and
 * refreshes all rows. onBindViewHolder passes the item to that helper and attaches a click handler
 * that reports the row position to the optional listener.
 */
package pelrino.cn.yaocaigou.component.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.widget.CouponLayout_style0_default;

public class ProviderCouponAdapter extends RecyclerView.Adapter<ProviderCouponAdapter.ViewHolder>{

    public Context mContext;
    public List<CouponCenterModel.ProviderCouponItem> mCouponItems;


    //点击事件监听
    public OnItemClickListener mOnItemClickListener=null;

    //使用构造方法设置适配过程中所需要的参数
    public ProviderCouponAdapter(Context context) {
        this.mContext = context;//上下文
        // An empty list makes getItemCount return 0 until setData supplies data.
        mCouponItems=new ArrayList<CouponCenterModel.ProviderCouponItem>();
    }



    @Override
    public int getItemCount() {
        // There is no cap here, unlike the nine-row adapter; every item in the list becomes a row.
        return mCouponItems.size();//获取数据数量
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        CouponCenterModel.ProviderCouponItem item=mCouponItems.get(position);
        // The same helper is reused each time the row is recycled, so setModel must overwrite
        // everything the previous item displayed.
        holder.viewstyle_defaul.setModel(item);
        holder.viewstyle_defaul.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, ProviderCouponAdapter.class);
                // The null check lets rows be clicked safely before any listener is registered;
                // such clicks then do nothing.
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(view,position);
                }
                g.a.b(view, ProviderCouponAdapter.class);
            }
        });
    }

    //创建并返回ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //LayoutInflater.from指定写法
        View v = LayoutInflater.from(mContext).inflate(R.layout.ycg_coupon_center_item_layout0_default, parent, false);
        ViewHolder holder = new ViewHolder(v);//创建ViewHolder
        return holder;//返回ViewHolder对象
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    class ViewHolder extends RecyclerView.ViewHolder {

        public CouponLayout_style0_default viewstyle_defaul;

        public ViewHolder(View view) {//这里的view正好是inflate出来的item布局
            super(view);//必须要这步
            // One helper is created per ViewHolder, using the adapter's mContext, and lives as
            // long as the holder.
            viewstyle_defaul=new CouponLayout_style0_default(mContext,view);
        }
    }

    /**
     * 设置点击监听接口
     * */
    public interface OnItemClickListener
    {
        public void onItemClick(View v, int postion);//点击事件
        public void onItemLongClick(int postion);//长点击事件
    }

    /**
     * 设置点击监听
     * */
    public void setmOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener=onItemClickListener;
    }

    /**
     * 更新数据
     * */
    public void setData(List<CouponCenterModel.ProviderCouponItem> data){
        // data must not be null, because getItemCount calls size() on it; the list is kept by
        // reference.
        mCouponItems=data;
        notifyDataSetChanged();//通知数据更新
    }
}
