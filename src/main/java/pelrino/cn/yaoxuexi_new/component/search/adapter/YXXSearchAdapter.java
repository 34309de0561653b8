/*
 * Restyles each search-history row that the base adapter builds: it hides the left icon, shows a
 * gray arrow on the right with no click handler, and sets the text's left margin and the arrow's
 * right margin in proportion to the screen width.
 */
package pelrino.cn.yaoxuexi_new.component.search.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.search.Adapter.BaseSearchAdapter;
import pelrino.cn.base.search.util.SearchHistoryManager;
import pelrino.cn.config.AppConfig;

public class YXXSearchAdapter extends BaseSearchAdapter {

    public YXXSearchAdapter(Activity activity, List<String> historyList, SearchHistoryManager searchHistoryManager) {
        super(activity, historyList, searchHistoryManager);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        // The cast depends on the base adapter having stored a ViewHold as the row's tag.
        ViewHold holder = (ViewHold) view.getTag();
        holder.iv_search_left.setVisibility(View.GONE);
        holder.iv_search_right.setImageResource(R.drawable.grayarrow);
        // Passing null removes any click listener the base adapter put on the arrow.
        holder.iv_search_right.setOnClickListener(null);

        int screenWidth = AppConfig.getScreenWidth();
        ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) holder.tv_search_content.getLayoutParams();
        // Scales a 40-unit margin from a 640-wide layout, e.g. width 1080 gives 43200 / 640 = 67
        // after integer division.
        int margin = 40 * screenWidth / 640;
        llp.setMargins(margin, 0, 0, 0);

        llp = (ViewGroup.MarginLayoutParams) holder.iv_search_right.getLayoutParams();
        llp.setMargins(0, 0, margin, 0);

        return view;
    }

}
