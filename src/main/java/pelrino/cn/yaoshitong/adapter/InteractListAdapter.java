/*
 * Feeds InteractListModel.InteractItem entries to a recycler list. It passes the context and row
 * layout id to BaseRecyclerAdapter, and convert writes each item's name into the row's message
 * text view.
 */
package pelrino.cn.yaoshitong.adapter;

import android.content.Context;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.libs.widget.recyclerview.adapter.BaseRecyclerAdapter;
import pelrino.cn.libs.widget.recyclerview.viewholder.BaseRecyclerViewHolder;
import pelrino.cn.yaoshitong.model.InteractListModel;

/**
 * '与我相关'列表的adapter
 * 
 *
 */
public class InteractListAdapter extends BaseRecyclerAdapter<InteractListModel.InteractItem> {

	public InteractListAdapter(Context recyclerView, int item_layout_id) {
		super(recyclerView, item_layout_id);
	}

    @Override
    public void convert(BaseRecyclerViewHolder holder, InteractListModel.InteractItem interactItem) {

         ((TextView)holder.getView(R.id.chat_quick_list_item_message)).setText(interactItem.name);
    }


}
