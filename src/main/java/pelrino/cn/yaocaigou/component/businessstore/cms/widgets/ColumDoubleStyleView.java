/*
 * Displays a product category as a titled two-column grid of wholesale items, with an optional
 * more button that opens search results for the category's tag. The constructor inflates the
 * layout and builds the adapter and grid; setModel, reached through bindComponentModel, then
 * copies the model's items into the adapter and sets the title and button visibility. Cart clicks
 * from grid items are forwarded to whatever listener setOnCartClickListener last stored.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.widget.recyclerview.widget.GridItemDecoration;
import pelrino.cn.yaocaigou.component.businessstore.cms.adapter.Drug2ColumListAdapter;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ProductCategoryComponentModel;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class ColumDoubleStyleView extends BaseComponentView<ProductCategoryComponentModel> {

    public List<WholesalesModel> dataSet;

    public RecyclerView rv_recommend;
    public Drug2ColumListAdapter adapter;
    public TextView tvTitle;
    public View divider_bottom;
    public ProductCategoryComponentModel model;
    public TextView tvYcgBusinessSingleMore;
    public ItemStatuView.OnCartClickListener onCartClickListener;


    public ColumDoubleStyleView(Context context) {
        super(context);
        init(context);

        // This must come after init, which creates adapter; the lambda reads onCartClickListener
        // when a cart click happens, so the listener may be set after construction, and clicks
        // before that are ignored.
        adapter.setOnCartClickListener(model -> {
            if(onCartClickListener != null){
                onCartClickListener.onClick(model);
            }
        });
    }

    @Override
    public void bindComponentModel(ProductCategoryComponentModel model) {
        setModel(model);
    }

    public void init(Context context) {
        View view = LinearLayout.inflate(getContext(), R.layout.yaocaigou_business_2colum_layou, this);
        // On the constructor's call dataSet is still null, so the adapter starts with a new empty
        // list.
        if (dataSet == null) {
            dataSet = new ArrayList<>();
        }
        rv_recommend = (RecyclerView) view.findViewById(R.id.groupon_rv_recommend);
        divider_bottom = view.findViewById(R.id.divider_bottom);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvYcgBusinessSingleMore = (TextView) view.findViewById(R.id.tv_ycg_business_more);

        // Builds a shape drawable from the _e1e1e1 and white color resources as the background of
        // the more label's parent, which is the view shown, hidden and clicked in setModel.
        ShapeDrawable shapeDrawable = StringUtils.buildWithColor(this, R.color._e1e1e1,
                StringUtils.applyColor(this, R.color.white, StringUtils.newShapeBuilder(0), 36, 1));

        ((ViewGroup) tvYcgBusinessSingleMore.getParent()).setBackgroundDrawable(shapeDrawable);
        adapter = new Drug2ColumListAdapter(context, dataSet);
        // Two columns per row, filled left to right, so an item at an even position sits in the
        // first column and one at an odd position in the second.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);

        rv_recommend.setLayoutManager(gridLayoutManager);
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(context)
                .setHorizontalSpan(R.dimen.dp_1)
                .setVerticalSpan(R.dimen.dp_1)
                .setColorResource(R.color._f5f5f5)
                .setShowLastLine(false)
                .build();
        rv_recommend.addItemDecoration(gridItemDecoration);
        // With nested scrolling off, an enclosing scrolling container handles the scroll instead
        // of the grid.
        rv_recommend.setNestedScrollingEnabled(false);
        rv_recommend.setHasFixedSize(true);
        rv_recommend.setAdapter(adapter);
    }

    /**
     * Notifies each current item separately, passing its own index as the change payload, instead
     * of one full data set change.
     */
    public void notity() {

        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.notifyItemChanged(i, i);
        }

    }

    public void setModel(ProductCategoryComponentModel model) {

        this.model = model;
        // dataSet now points at the model's list, while the grid's contents come from the
        // adapter's getDataList, which is cleared and refilled below.
        dataSet = model.wholesales;

        if(!TextUtils.isEmpty(model.title)){
            ((View)tvTitle.getParent()).setVisibility(View.VISIBLE);
            tvTitle.setText(model.title);
        }else {
            ((View)tvTitle.getParent()).setVisibility(View.GONE);
        }

        adapter.getDataList().clear();
        adapter.getDataList().addAll(model.wholesales);
        adapter.notifyDataSetChanged();

        // The more button shows only when there is a title and showType is 1; for example showType
        // 2 with a title still hides it.
        if(TextUtils.isEmpty(model.title) || model.showType != 1){
            ((ViewGroup) tvYcgBusinessSingleMore.getParent()).setVisibility(View.GONE);
        }else {
            ((ViewGroup) tvYcgBusinessSingleMore.getParent()).setVisibility(View.VISIBLE);
        }

        ((ViewGroup) tvYcgBusinessSingleMore.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转查看更多
                if (model.wholesaleTagId > 0) {
                    // Only a positive wholesaleTagId opens search; the id goes into the search
                    // parameters as a string and into a Label named after the title, where adding
                    // "" turns a null title into the text "null" rather than a null value.
                    YCGSearchParamModel param = new YCGSearchParamModel();
                    param.tagId = model.wholesaleTagId + "";
                    YCGLabelParamModel labelParam = new YCGLabelParamModel();
                    Label label = new Label();
                    label.tagId = model.wholesaleTagId;
                    label.tagName = model.title + "";
                    labelParam.label = label;
                    param.mLabel = labelParam;
                    YCGSearchManager.enterSearchResult(getContext(), param);
                }
            }
        });
        // The bottom divider is hidden on every call.
        divider_bottom.setVisibility(View.GONE);
    }

    public void setOnCartClickListener(ItemStatuView.OnCartClickListener onCartClickListener) {
        this.onCartClickListener = onCartClickListener;
    }


    private class PicItemDecoration extends RecyclerView.ItemDecoration {
        public int space;
        public int column;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Starts from RecyclerView's per-position getItemOffsets, then items whose position %
            // column is 1 (the second column when column is 2) get a left gap of space with no
            // top, right or bottom offset.
            getItemOffsets(outRect, layoutParams.getViewLayoutPosition(), parent);

            int position = parent.getChildAdapterPosition(view);
            int currentCount = adapter.getItemCount();

            currentCount = currentCount / column;

            // For the bottom gap, currentCount is the number of full rows; with column 2 and 5
            // items it is 2, so position 4, on row 2, gets no bottom gap while each of the other
            // four gets space below it.
            int currentLine = position / column;
            if (position % column == 1) {
                outRect.left = space;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            }

            if (currentCount <= 0) {
                return;
            } else if (currentCount >= 1) {
                if (currentLine == currentCount) { //最后一行
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = space;
                }
            }

            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.red));

        }

        public PicItemDecoration(Context context, int div, int column) {
            space = DensityUtil.dip2px(context, div);
            this.column = column;
        }
    }
}
