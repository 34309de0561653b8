/*
 * Extends the wholesale list adapter so one search result list can mix two extra row kinds with
 * the parent's wholesale rows. getItemViewType reports each model's businessItemType unless it is
 * -1. getView sends types 4 and 5 to getMultiItemView and passes every other type to the parent.
 * Type 4 rows inflate a recommend layout and bind a list payload through a view holder kept in the
 * row's tag, while type 5 rows only inflate a title layout.
 */
package pelrino.cn.yaocaigou.search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.view.IMultiItemViewHolder;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListAdapter;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.viewholder.SearchResultRecommendViewHolder;

public class SearchResultWholesaleListAdapter extends WholesaleListAdapter {

    public static final int ITEM_TYPE_COUNT = 2;

    public SearchResultWholesaleListAdapter(@NonNull Context context, @NonNull List<WholesalesModel> data, BaseTimer baseTimer) {
        super(context, data, baseTimer);
    }

    private View getMultiItemView(int position, View convertView, ViewGroup parent) {
        final WholesalesModel wholesaleItem = data.get(position);
        switch (wholesaleItem.businessItemType) {
            case 4: {
                // recommend item
                IMultiItemViewHolder viewHolder;
                // A fresh view gets its holder stored as the tag, so a recycled view of the same
                // type can hand the holder back without new lookups.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.yaocaigou_layout_store_search_recommend_item, parent, false);
                    viewHolder = new SearchResultRecommendViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (IMultiItemViewHolder) convertView.getTag();
                }
                // Binding runs only when the payload is a List, because the holder is fed that
                // cast list.
                if (wholesaleItem.businessItemData instanceof List && viewHolder != null) {
                    ((SearchResultRecommendViewHolder) viewHolder).setItemData((List) (wholesaleItem.businessItemData), onClickListener, mContext, onItemChildClickListener);
                }
                break;
            }
            case 5:
                // category title
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.yaocaigou_layout_store_search_recommend_item_title, parent, false);
                }
                break;
            default:
                // Not reached from getView, which calls this method only for types 4 and 5.
                return null;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = data.get(position).businessItemType;
        // -1 means the row is a plain wholesale row, so the parent decides its type.
        if (itemType != -1) return itemType;

        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 4:
            case 5:
                return getMultiItemView(position, convertView, parent);
            default:
                return super.getView(position, convertView, parent);
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs each value from getItemViewType to lie in 0 to count minus 1, so 6 covers
        // the types 4 and 5 returned here.
        return 6;
    }
}
