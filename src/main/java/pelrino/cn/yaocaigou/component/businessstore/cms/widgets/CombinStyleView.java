/*
 * Shows a titled, horizontally scrolling list of wholesale products for one CMS component, with an
 * optional "more" row that opens a search result page filtered by the component's tag. init runs
 * from the constructor: it inflates the layout, draws the more row's background and wires the
 * horizontal RecyclerView to an adapter built over dataSet. bindComponentModel forwards to
 * setModel, which depends on the views and adapter created in init. setModel replaces the list
 * contents with the model's wholesales and decides whether the title and more rows are shown.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import java.util.ArrayList;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.widget.recyclerview.widget.DividerItemDecoration;
import pelrino.cn.yaocaigou.component.businessstore.cms.adapter.DrugCombinListAdapter;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ProductCategoryComponentModel;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class CombinStyleView extends BaseComponentView<ProductCategoryComponentModel> {

    /**
     * Created empty in init before the adapter is constructed, so the adapter is never handed a
     * null list.
     */
    public ArrayList<WholesalesModel> dataSet;
    public DrugCombinListAdapter adapter;
    public RecyclerView rv_recommend;
    public ProductCategoryComponentModel model;

    public TextView tvTitle;
    public View divider_bottom;
    public BaseTimer timer;
    public TextView tvYcgBusinessSingleMore;

    public CombinStyleView(Context context) {
        super(context);
        init(context);
    }

    @Override public void bindComponentModel(ProductCategoryComponentModel model) {
        setModel(model);
    }

    public void init(Context context) {
        View inflate = LinearLayout.inflate(getContext(), R.layout.yaocaigou_business_combine_layou, this);

        if (timer != null)
            timer.start();

        if (dataSet == null)
            dataSet = new ArrayList<>();
        tvTitle = inflate.findViewById(R.id.tv_title);
        divider_bottom = inflate.findViewById(R.id.divider_bottom);
        tvYcgBusinessSingleMore = inflate.findViewById(R.id.tv_ycg_business_more);
        // The row that holds the more text, not the text itself, gets the background here;
        // setModel also shows, hides and attaches the click to this same parent row.
        ViewGroup viewParent = (ViewGroup) tvYcgBusinessSingleMore.getParent();

        ShapeDrawable drawable = StringUtils.createSolidDrawable(this, R.color._e1e1e1, StringUtils.createStrokeShape(this
                , R.color.white, StringUtils.createCornerRadius(0), 36, 1));
        viewParent.setBackground(drawable);
        rv_recommend = inflate.findViewById(R.id.groupon_rv_recommend);

        // Horizontal and not reversed, so items run left to right.
        rv_recommend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_recommend.addItemDecoration(new DividerItemDecoration(getContext(), 1, 5, R.color.white));
        adapter = new DrugCombinListAdapter(context, dataSet);
        rv_recommend.setAdapter(adapter);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions,
        // so notifyDataSetChanged in setModel does not force a relayout of the parent.
        rv_recommend.setHasFixedSize(true);
    }

    public void setModel(final ProductCategoryComponentModel model) {
        this.model = model;

        // The whole title row is hidden when the title is null or empty, since TextUtils.isEmpty
        // treats null as empty.
        if (!TextUtils.isEmpty(model.title)) {
            ((View) tvTitle.getParent()).setVisibility(VISIBLE);
            tvTitle.setText(model.title);
        } else {
            ((View) tvTitle.getParent()).setVisibility(GONE);
        }
        // Clearing before addAll makes each bind replace the items rather than append to them;
        // model.wholesales must be non-null, because addAll rejects a null collection.
        adapter.getDataList().clear();
        adapter.getDataList().addAll(model.wholesales);
        adapter.notifyDataSetChanged();

        // The more row needs both a title and showType 1; for example, a titled model with
        // showType 0 hides it.
        if (!TextUtils.isEmpty(model.title) && model.showType == 1) {
            ((ViewGroup) tvYcgBusinessSingleMore.getParent()).setVisibility(VISIBLE);
        } else {
            ((ViewGroup) tvYcgBusinessSingleMore.getParent()).setVisibility(GONE);
        }

        ((ViewGroup) tvYcgBusinessSingleMore.getParent()).setOnClickListener(new OnClickListener() {
            // A new listener is set on every bind, replacing the previous one, and it captures
            // this bind's model.
            @Override
            public void onClick(View view) {
                g.a.a(view, CombinStyleView.class);
                //搜索咪爪

                if (model.wholesaleTagId > 0) {
                    // Search opens only for a positive wholesaleTagId; the id goes into
                    // param.tagId as text and onto the label as a number, and the label's name is
                    // the component title.
                    YCGSearchParamModel param = new YCGSearchParamModel();
                    param.tagId = StringUtils.appendValue(new StringBuilder(), model.wholesaleTagId, "");
                    YCGLabelParamModel mLabel = new YCGLabelParamModel();
                    Label label = new Label();
                    label.tagId = model.wholesaleTagId;
                    label.tagName = StringUtils.appendValue(new StringBuilder(), model.title, "");
                    mLabel.label = label;
                    param.mLabel = mLabel;
                    YCGSearchManager.enterSearchResult(getContext(), param);
                }
                g.a.b(view, CombinStyleView.class);
            }
        });

        // The bottom divider ends up hidden after every bind.
        divider_bottom.setVisibility(GONE);
    }

    /**
     * Item spacing in dp, converted to pixels once in the constructor, that leaves a gap only on
     * each item's right side.
     */
    private class PicItemDecoration extends RecyclerView.ItemDecoration {
        public int space;
        public int column;

        public PicItemDecoration(Context context, int space, int column) {
            this.space = DensityUtil.dip2px(context, space);
            this.column = column;
        }

        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The offsets filled by this call are all overwritten by the four assignments below.
            getItemOffsets(outRect, ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(), parent);
            int pos = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.top = 0;
            outRect.right = space;
        }
    }


}
