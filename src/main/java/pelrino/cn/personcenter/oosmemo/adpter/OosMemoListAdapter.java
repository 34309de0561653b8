/*
 * Feeds out-of-stock memo rows to a list. getView inflates a row once, caches its child views in a
 * ViewHolder kept in the row's tag and reuses it when the row is recycled. setViewState then binds
 * the item's name, factory and quantity, and shows a search link only when the current user's
 * conStatus is 1. It also shows a cart icon when joinShopcar is 1. Tapping the search link opens
 * search results for the item's searchkey, tagged with its wsNoteDetailId.
 */
package pelrino.cn.personcenter.oosmemo.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDetailModel;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class OosMemoListAdapter extends ArrayAdapter<WsNoteDetailModel> {

    public OosMemoListAdapter(Context context) {
        // The layout id is passed to the superclass, but getView inflates the row itself.
        super(context, R.layout.oosmemo_product_item_cell);
    }

    private class ViewHolder {
        public LinearLayout show_type_1;
        public TextView title;
        public TextView subTitle;
        public TextView num;
        public TextView go_to_search;
        public ImageView added_to_cart;
    }

    /**
     * Runs for every bind, including recycled rows, so every branch sets visibility both ways to
     * clear state left by the previous item.
     */
    private void setViewState(final ViewHolder viewHolder, final WsNoteDetailModel m) {
        viewHolder.title.setText(m.fullName);
        viewHolder.subTitle.setText(m.factoryName);
        // Appending "" turns the number into text; setText with a plain int would be treated as a
        // string resource id.
        viewHolder.num.setText(m.num + "");

        //是否可以搜索
        if (YSBUserManager.getUserInfo().conStatus == 1) {
            viewHolder.go_to_search.setVisibility(View.VISIBLE);

            // A new listener is set on every bind, capturing this row's m, so a recycled row never
            // searches for its old item.
            viewHolder.go_to_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    g.a.a(v, OosMemoListAdapter.class);
                    YCGSearchParamModel model = new YCGSearchParamModel();
                    model.searchkey = m.searchkey;
                    // 设置缺货登记列表项ID
                    model.wsNoteDetailId = m.wsNoteDetailId;
                    YCGSearchManager.enterSearchResult(getContext(), model);
                    g.a.b(v, OosMemoListAdapter.class);
                }
            });
        } else {
            viewHolder.go_to_search.setVisibility(View.GONE);
        }
        //这个字段是一个标记，标记该信息是否加入了购物车
        if (m.joinShopcar == 1) {
            viewHolder.added_to_cart.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so row layout stays the same whether or not the
            // item is in the cart.
            viewHolder.added_to_cart.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child lookups happen only for new rows; recycled rows get their holder back from the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.oosmemo_product_item_cell, null);

            viewHolder.show_type_1 = (LinearLayout) convertView.findViewById(R.id.show_type_1);
            viewHolder.title = (TextView) convertView.findViewById(R.id.oosmemo_product_item_cell_title_tv);
            viewHolder.subTitle = (TextView) convertView.findViewById(R.id.oosmemo_product_item_cell_subtitle_tv);
            viewHolder.num = (TextView) convertView.findViewById(R.id.oosmemo_product_item_cell_num_tv);
            viewHolder.go_to_search = (TextView) convertView.findViewById(R.id.oosmemo_product_item_cell_go_to_search_tv);
            viewHolder.added_to_cart = (ImageView) convertView.findViewById(R.id.oosmemo_product_item_cell_added_to_cart_iv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setViewState(viewHolder, getItem(position));
        return convertView;
    }

}
