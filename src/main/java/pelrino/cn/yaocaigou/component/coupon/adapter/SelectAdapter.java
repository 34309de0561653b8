/*
 * Feeds a RecyclerView in which each row is one NinePlusOneView bound to a SelectedModel. addDatas
 * appends a trimmed copy of a model, and setData swaps the whole list and refreshes.
 * onBindViewHolder hands the model at each position to the view's setIndex.
 */
package pelrino.cn.yaocaigou.component.coupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.widget.NinePlusOneView;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {
    public Context mContext;
    public List<CouponCenterModel.SelectedModel> mCouponItems;
    public OnItemClickListener mOnItemClickListener = null;

    public SelectAdapter(Context context) {
        mContext = context;
        mCouponItems = new ArrayList<>();
    }

    /**
     * Copies at most the first nine group entries. subList returns a view backed by the caller's
     * list, not a separate copy, and a null group list throws. No notify call is made, so the
     * caller has to refresh the adapter.
     */
    public void addDatas(CouponCenterModel.SelectedModel data) {
        CouponCenterModel.SelectedModel model = new CouponCenterModel.SelectedModel();
        model.providerCouponGroupInfoList = data.providerCouponGroupInfoList.size() > 9 ?
                data.providerCouponGroupInfoList.subList(0, 9) : data.providerCouponGroupInfoList;
        model.strongPushProviderCouponGroupInfo = data.strongPushProviderCouponGroupInfo;
        mCouponItems.add(model);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ycg_couponcenter_select9and1,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CouponCenterModel.SelectedModel data = mCouponItems.get(position);
        holder.nineAndoneview.setIndex(data);
    }

    @Override
    public int getItemCount() {
        return mCouponItems.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public NinePlusOneView nineAndoneview;

        public ViewHolder(View itemView) {
            super(itemView);
            nineAndoneview = (NinePlusOneView) itemView.findViewById(R.id.nineAndoneview);
        }
    }

    /**
     * Replaces the list reference itself, so later addDatas calls append to the caller's list
     * object.
     */
    public void setData(List<CouponCenterModel.SelectedModel> list) {
        mCouponItems = list;
        notifyDataSetChanged();
    }
}
