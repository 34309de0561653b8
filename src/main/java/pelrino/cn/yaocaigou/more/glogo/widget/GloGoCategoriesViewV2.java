/*
 * Renders one category group as a titled four-column grid of its third-level categories. The
 * constructor stores the model first, then inflates the layout and title, then fills the grid. A
 * tap opens search results filtered by the tapped category's id, with its name as the display
 * text.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.more.glogo.adapter.GloGoCategoryListAdapter;
import pelrino.cn.yaocaigou.more.glogo.model.AllLevelCategoryModel;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;

public class GloGoCategoriesViewV2 extends FrameLayout {
    public ViewHolder viewHolder;
    public AllLevelCategoryModel allLevelCategoryModel;

    public GloGoCategoryListAdapter mAdapter;


    /**
     * The model must be assigned before init, which reads its name; set runs after init because it
     * needs viewHolder.
     */
    public GloGoCategoriesViewV2(Context context, AllLevelCategoryModel model) {
        super(context);
        allLevelCategoryModel = model;
        init();
        set();
    }

    private void init() {
        // Inflating with this as the root attaches the layout to this view, so no addView is
        // needed.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_glogo_category_view_for_list, this);
        viewHolder = new ViewHolder(view);
        viewHolder.title.setText(allLevelCategoryModel.name);
        viewHolder.noScrollGridView.setNumColumns(4);
        viewHolder.noScrollGridView.setVerticalSpacing(AppConfig.dip2px(getContext(), 15));
    }

    /**
     * Creates a new adapter on each call and loads thirdLevelCategory into it.
     */
    public void set() {
        mAdapter = new GloGoCategoryListAdapter(getContext());
        mAdapter.addAll(allLevelCategoryModel.thirdLevelCategory);
        viewHolder.noScrollGridView.setAdapter(mAdapter);

        viewHolder.noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, GloGoCategoriesViewV2.class);
                GloGoSearchParamModel paraModel = new GloGoSearchParamModel();
                // Reads from the model's list by position, not from the adapter, so the adapter
                // must keep the same items in the same order.
                paraModel.hitStr = allLevelCategoryModel.thirdLevelCategory.get(position).name;
                paraModel.classify_id = String.valueOf(allLevelCategoryModel.thirdLevelCategory.get(position).categoryId);
                GloGoSearchManager.enterSearchResult(getContext(),paraModel);
                g.a.d(view, GloGoCategoriesViewV2.class);
            }
        });
    }


    /**
     * Holds the title and grid found in the inflated layout; findViewById would return null if the
     * layout lacks either id.
     */
    public class ViewHolder {
        public TextView title;
        public NoScrollGridView noScrollGridView;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.glogo_category_title);
            noScrollGridView = (NoScrollGridView) view.findViewById(R.id.glogo_category_nsgv);
        }
    }

}
