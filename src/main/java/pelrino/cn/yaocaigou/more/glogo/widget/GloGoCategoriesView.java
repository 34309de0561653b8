/*
 * Shows the group-buy home categories as a four-column grid with a trailing "更多分类" entry. Each
 * constructor runs init, which builds the grid and its adapter in code. set fills the adapter and
 * must be called before the grid shows anything or responds to taps. A tap on the extra entry
 * opens the full category list. A tap on any other entry opens search results filtered by that
 * category, with the category name as the display text.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.welvilio.method.g;

import java.util.List;

import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.more.glogo.adapter.GloGoCategoryAdapter;
import pelrino.cn.yaocaigou.more.glogo.model.CategoryModel;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;

/**
 * @des 团购首页分类部分
 */
public class GloGoCategoriesView extends FrameLayout {

    /**
     * Created in init; public so callers can adjust the grid after construction.
     */
    public NoScrollGridView noScrollGridView;
    public GloGoCategoryAdapter gloGoCategoryAdapter;

    public GloGoCategoriesView(Context context) {
        super(context);
        init();
    }

    public GloGoCategoriesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GloGoCategoriesView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the view in code, so every constructor ends up with the same grid and an empty
     * adapter.
     */
    private void init() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        noScrollGridView = new NoScrollGridView(getContext());
        noScrollGridView.setNumColumns(4);
        noScrollGridView.setVerticalSpacing(AppConfig.dip2px(getContext(),15));
        addView(noScrollGridView);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // A 10dp margin on all four sides; it is applied after addView, so the grid takes these
        // params in place of the defaults.
        layoutParams.setMargins(AppConfig.dip2px(getContext(),10),AppConfig.dip2px(getContext(),10),AppConfig.dip2px(getContext(),10),AppConfig.dip2px(getContext(),10));
        noScrollGridView.setLayoutParams(layoutParams);
        gloGoCategoryAdapter = new GloGoCategoryAdapter(getContext());
        noScrollGridView.setAdapter(gloGoCategoryAdapter);
    }

    /**
     * Replaces the adapter contents. The caller's list is modified: passing the same list twice
     * leaves two "更多分类" entries in it.
     */
    public void set(List<CategoryModel> categoriesList) {
        gloGoCategoryAdapter.clear();
        CategoryModel addMore = new CategoryModel();
        addMore.name = "更多分类";
        addMore.isAddMore = true;
        // The extra entry is appended last, so it always fills the final grid cell.
        categoriesList.add(addMore);
        gloGoCategoryAdapter.addAll(categoriesList);
        gloGoCategoryAdapter.notifyDataSetChanged();
        // The listener is set again on each call; the new one replaces the old.
        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, GloGoCategoriesView.class);
                // The item is read back from the adapter, so the position matches what is on
                // screen, including the extra entry.
                CategoryModel model = (CategoryModel) parent.getAdapter().getItem(position);
                if(model.isAddMore) {
                    GloGoManager.enterGloGoCategoriesList(getContext());
                } else {
                    // Starts from a fresh parameter model, so no earlier filters carry over. For
                    // example, categoryId 12 gives classify_id "12", which alone makes
                    // isHadFiltered true.
                    GloGoSearchParamModel paraModel = new GloGoSearchParamModel();
                    paraModel.hitStr = model.name;
                    paraModel.classify_id = String.valueOf(model.categoryId);
                    GloGoSearchManager.enterSearchResult(getContext(),paraModel);
                }
                g.a.d(view, GloGoCategoriesView.class);
            }
        });
    }
}
