/*
 * Renders search suggestion rows, each a string from dataList, with icons and click behaviour
 * chosen by relateType, which the owning screen sets before it supplies data. In HISTORY mode each
 * row shows a clock and a delete button that removes the keyword both from SearchHistoryManager
 * and from the displayed list. In any other mode, including a null relateType before setRelateType
 * is called, rows show an arrow and the right icon has no listener. Rows reuse their child views
 * through a ViewHold stored in the view tag.
 */
package pelrino.cn.base.search.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.search.util.SearchHistoryManager;
import pelrino.cn.libs.widget.listview.adapter.YSBBaseAdapter;

/**
 * 搜索提示适配器，通过设置的RelateType进行区分，实现不同的提示
 */
public class BaseSearchAdapter extends YSBBaseAdapter<String> {

    public SearchHistoryManager historyManager; // 历史搜索管理类

    /**
     * Null until setRelateType is called, and null falls into the non-history branch of getView.
     */
    public RelateType relateType; // 搜索提示类型

    public enum RelateType {
        HISTORY, // 表示已有搜索历史关键字
        RELATE, // 表示自动填充的关键字
        ;
    }

    public BaseSearchAdapter(Activity c, List<String> dataItems, SearchHistoryManager historyManager) {
        super(c, dataItems);
        this.historyManager = historyManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHold viewHold;

        if (null == convertView) {
            viewHold = new ViewHold();
            // With a null root, the cell's root layout parameters are ignored and the ListView
            // supplies defaults.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.yaocaigou_search_content_cell, null);
            viewHold.iv_search_left = (ImageView) convertView.findViewById(R.id.iv_search_left);
            viewHold.tv_search_content = (TextView) convertView.findViewById(R.id.tv_search_content);
            viewHold.iv_search_right = (ImageView) convertView.findViewById(R.id.iv_search_right);
            convertView.setTag(viewHold);
        } else {
            // A reused view carries the holder set when it was inflated, so the cast holds only
            // while every row comes from this method.
            viewHold = (ViewHold) convertView.getTag();
        }

        // 关键字
        final String contentString = dataList.get(position);
        viewHold.tv_search_content.setText(contentString);

        if (RelateType.HISTORY == relateType) {

            viewHold.iv_search_left.setImageResource(R.drawable.search_clock);
            viewHold.iv_search_right.setImageResource(R.drawable.delete);

            // Only history rows get a delete listener; relate rows clear it and show an arrow
            // instead of the delete icon.
            viewHold.iv_search_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, BaseSearchAdapter.class);
                    // 删除历史记录
                    historyManager.deleteHistory(contentString);
                    // Removal is by value: if the keyword appears twice in the list, only the
                    // first occurrence is removed.
                    dataList.remove(contentString);
                    notifyDataSetChanged();
                    g.a.b(v, BaseSearchAdapter.class);
                }
            });

        } else {
            viewHold.iv_search_left.setImageResource(R.drawable.search_orange);
            viewHold.iv_search_right.setImageResource(R.drawable.grayarrow);
            // A recycled view that was last bound as a history row still holds its delete
            // listener, so it must be dropped here.
            viewHold.iv_search_right.setOnClickListener(null);
            // setOnClickListener leaves the view clickable even when passed null, so this stops
            // the icon from consuming taps.
            viewHold.iv_search_right.setClickable(false);
        }

        return convertView;
    }


    public class ViewHold {
        public ImageView iv_search_left; // 搜索标记
        public TextView tv_search_content; // 内容
        public ImageView iv_search_right; // 选择标记
    }

	/**
	 * 父级设置搜索类型
	 * @param relateType 搜索数据的类型
	 */
	public void setRelateType(RelateType relateType) {
		// Takes effect when rows are next drawn, so it is set before new data arrives.
		this.relateType = relateType;
	}

}
