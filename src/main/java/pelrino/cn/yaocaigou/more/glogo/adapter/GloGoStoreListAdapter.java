/*
 * Lists suppliers and picks a view for each entry by whether its coverImg is empty. Entries with a
 * cover get a GloGoHorizontalProductView built with view type 8; entries without one get a
 * GloGoFlagshipsStoreView. getItemViewType and onBindViewHolder apply the same cover test, so
 * binding reaches the holder field that its view actually set. setData replaces the whole list and
 * refreshes.
 */
package pelrino.cn.yaocaigou.more.glogo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.more.glogo.model.ProviderListModel;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoFlagshipsStoreView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoHorizontalProductView;

public class GloGoStoreListAdapter extends RecyclerView.Adapter<GloGoStoreListAdapter.ViewHolder>{

    /**
     * View type for entries with no cover image. The other type, 8, is also passed as the first
     * constructor argument of GloGoHorizontalProductView.
     */
    public static final int STORE_NO_COVER = 1001;
    public Context mContext;
    public List<ProviderListModel.GloGoStorePromotionModel> providerListModel = new ArrayList<>(); // 供货商列表

    public GloGoStoreListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public GloGoStoreListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // Any view type other than 8 or STORE_NO_COVER leaves the holder null.
        ViewHolder viewHolder = null;

        switch (itemType) {
            default:
                break;

            case 8: {
                GloGoHorizontalProductView view = new GloGoHorizontalProductView(itemType, mContext);
                viewHolder = new ViewHolder(view);

            }
            break;
            case STORE_NO_COVER:
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                GloGoFlagshipsStoreView view = new GloGoFlagshipsStoreView(mContext);
                view.setLayoutParams(layoutParams);
                viewHolder = new ViewHolder(view);
            }
            break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GloGoStoreListAdapter.ViewHolder viewHolder, int i) {
        // Repeats the empty-cover test from getItemViewType so the call goes to the field this
        // holder set. If the two tests ever disagreed, that field would be null.
        if (CommonUtil.isStringEmpty(providerListModel.get(i).coverImg)) {
            viewHolder.mGloGoStoreNoCoverView.setData(providerListModel.get(i));
        } else {
            viewHolder.mGloGoStoreView.setData(providerListModel.get(i));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return providerListModel == null ? 0 : providerListModel.size();
    }

    /**
     * 封面为空时使用旗舰店样式
     */
    @Override
    public int getItemViewType(int position) {
        if (CommonUtil.isStringEmpty(providerListModel.get(position).coverImg)) { //旗舰店
            return STORE_NO_COVER;
        }
        return 8;
    }


    /**
     * Keeps the caller's list reference rather than a copy and redraws every row.
     */
    public void setData(List<ProviderListModel.GloGoStorePromotionModel> providerListModel) {
        this.providerListModel = providerListModel;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public GloGoHorizontalProductView mGloGoStoreView;
        public GloGoFlagshipsStoreView mGloGoStoreNoCoverView;
        public ViewHolder(View view) {
            super(view);
            // Exactly one of the two fields is set, matching the concrete view; the other stays
            // null.
            if (view instanceof GloGoHorizontalProductView) {
                mGloGoStoreView = (GloGoHorizontalProductView) view;
            }
            else if (view instanceof GloGoFlagshipsStoreView) {
                mGloGoStoreNoCoverView = (GloGoFlagshipsStoreView) view;
            }
        }
    }
}
