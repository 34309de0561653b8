/*
 * Draws a horizontal bar of tabs that lead to floors of a CMS page and highlights the current one.
 * setData sizes the bar, builds a fresh ItemAdapter for the chosen style and records each tab's
 * target id. Taps inside the adapter and setIndexByFloorId from outside both move the shared
 * currentIndex, redraw all items and scroll the selected tab into view. Each tapped target is
 * passed to the listener set through setOnTargetSelectListener.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.LKImageView;
import com.eltetor.common.ScreenUtil;
import com.eltetor.common.ViewBackgroundCreator;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.GraphicCategoryComponentModel;

/**
 * 文件说明：电梯导航
 */
public class ElevatorNavigationBar extends BaseComponentView<GraphicCategoryComponentModel> {
    /**
     * Text tabs sit in a 44dp bar. Text-with-picture tabs, chosen when showType is 1, sit in a
     * 92dp bar.
     */
    public static final int STYLE_TEXT = 0, STYLE_TEXT_PICTURE = 1;
    /**
     * Position of the highlighted tab. onBindViewHolder reads it, and taps and setIndexByFloorId
     * write it; setData does not reset it.
     */
    public int currentIndex = 0;
    public Context mContext;
    public RecyclerView rv_items;
    public ItemAdapter adapter;

    public GraphicCategoryComponentModel mComponentModel;
    public OnTargetSelectedListener _targetSelectListener;
    public int style = STYLE_TEXT;
    /**
     * Target ids in list order, with null ones skipped, used to turn a floor id back into a tab
     * index.
     */
    public List<String> floorIds = new ArrayList<>();

    /**
     * Ignores unknown ids and the id that is already selected, so repeated calls for the same
     * floor cause no redraw or scroll.
     */
    public void setIndexByFloorId(String floorId) {
        int index = floorIds.indexOf(floorId);
        if (index >= 0) {
            if (currentIndex != index) {
                currentIndex = index;
                adapter.notifyDataSetChanged();
                checkItemVisible();
            }
        }
    }

    public ElevatorNavigationBar(@NonNull Context context) {
        super(context);
        init();
    }

    public interface OnTargetSelectedListener {
        void onTargetSelected(GraphicCategoryComponentModel.Target target);
    }

    /**
     * Converts dp to pixels. mContext must be set first, which init does before any use.
     */
    private int dp(int num) {
        return ScreenUtil.dp2px(mContext, num);
    }

    public void setOnTargetSelectListener(OnTargetSelectedListener targetSelectListener){
        _targetSelectListener = targetSelectListener;
    }

    /**
     * 图文样式高度为92dp，其余为44dp
     */
    public static int getHeightByComponentModel(Context mContext, GraphicCategoryComponentModel model) {
        if (model == null || CollectionUtil.isCollectionEmpty(model.targetList)) return ScreenUtil.dp2px(mContext, 44.0F);
        if (model.showType == 1) {
            return ScreenUtil.dp2px(mContext, 92.0F);
        }
        return ScreenUtil.dp2px(mContext, 44.0F);
    }

    /**
     * Builds the list in code with 10dp side margins on a white background. The adapter is still
     * null at this point, so no tabs appear until setData installs one.
     */
    private void init() {
        mContext = getContext();
        rv_items = new RecyclerView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = dp(10);
        layoutParams.rightMargin = dp(10);
        rv_items.setLayoutParams(layoutParams);
        addView(rv_items);
        rv_items.setBackgroundColor(0xffffffff);
        rv_items.setAdapter(adapter);
        rv_items.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    public void bindComponentModel(GraphicCategoryComponentModel componentContainer) {
        setData(componentContainer);
    }

    /**
     * Clears floorIds on every call. An absent model or an empty target list only resets the
     * height to 44dp and keeps the old adapter. Otherwise the height and style follow showType,
     * and a new adapter and layout manager replace the old ones, so view holders are rebuilt for
     * the new style.
     */
    public void setData(GraphicCategoryComponentModel model) {
        mComponentModel = model;
        floorIds.clear();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv_items.getLayoutParams();

        if (mComponentModel == null || CollectionUtil.isCollectionEmpty(mComponentModel.targetList)) {
            layoutParams.height = dp(44);
            rv_items.setLayoutParams(layoutParams);
            return;
        }

        layoutParams.height = mComponentModel.showType == 1 ? dp(92) : dp(44);
        rv_items.setLayoutParams(layoutParams);

        style = model.showType == 1 ? STYLE_TEXT_PICTURE : STYLE_TEXT;

        adapter = new ItemAdapter(style);

        rv_items.setAdapter(adapter);
        rv_items.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        for (int i = 0; i < mComponentModel.targetList.size(); i++) {
            String targetId = mComponentModel.targetList.get(i).target;
            if (targetId != null) {
                floorIds.add(targetId);
            }
        }
    }

    /**
     * Reads targets and currentIndex from the outer view instead of holding its own copies. The
     * style is fixed per instance because onCreateViewHolder builds a different item layout for
     * each style.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        public int style;
        public Drawable defaultImageDrawable;

        public ItemAdapter(int style) {
            this.style = style;
            defaultImageDrawable = ViewBackgroundCreator.getCornerBackground(0xffeeeeee, ScreenUtil.dp5());
        }

        @Override
        public int getItemCount() {
            if (mComponentModel == null) return 0;
            if (mComponentModel.targetList == null) return 0;
            return mComponentModel.targetList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            final GraphicCategoryComponentModel.Target target = mComponentModel.targetList.get(position);

            // The selected tab is bold. With pictures its text turns orange; with text only, the
            // indicator icon appears. Unselected text tabs use INVISIBLE rather than GONE, so the
            // icon keeps its 25dp space and tabs do not shift when the selection moves.
            if (currentIndex == position) {
                viewHolder.tv_item.setTypeface(Typeface.DEFAULT_BOLD);   // 字体加粗

                if (style != STYLE_TEXT) {
                    viewHolder.tv_item.setTextColor(0xFFFC5D05);
                    // The grey placeholder replaces any picture left from the holder's previous
                    // tab before target.imgUrl is loaded.
                    viewHolder.iv_icon.setImageDrawable(defaultImageDrawable);
                    ImageLoaderHelper.displayImage(target.imgUrl, viewHolder.iv_icon);
                } else {
                    viewHolder.tv_item.setTextColor(0xFF333333);
                    viewHolder.iv_icon.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tv_item.setTypeface(Typeface.DEFAULT);  // 字体不加粗

                if (style != STYLE_TEXT) {
                    viewHolder.tv_item.setTextColor(0xFF333333);
                    viewHolder.iv_icon.setImageDrawable(defaultImageDrawable);
                    ImageLoaderHelper.displayImage(target.imgUrl, viewHolder.iv_icon);
                } else {
                    viewHolder.tv_item.setTextColor(0xFF666666);
                    viewHolder.iv_icon.setVisibility(View.INVISIBLE);
                }
            }

            viewHolder.tv_item.setText(target.text);
            // The click uses the position captured at bind time. It moves the selection only if it
            // changed, but it always scrolls and always notifies the listener, so tapping the
            // current tab still reports its target.
            viewHolder.itemView.setOnClickListener(v -> {
                if (currentIndex != position) {
                    currentIndex = position;
                    notifyDataSetChanged();
                }
                checkItemVisible();
                if (_targetSelectListener != null) {
                    _targetSelectListener.onTargetSelected(target);
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
            ViewHolder viewHolder = new ViewHolder(linearLayout);
            viewHolder.iv_icon = new LKImageView(mContext);
            viewHolder.tv_item = new TextView(mContext);

            linearLayout.addView(viewHolder.iv_icon);
            linearLayout.addView(viewHolder.tv_item);

            {
                if (style == STYLE_TEXT) {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    viewHolder.iv_icon.setImageResource(R.drawable.ic_business_store_elevator_navigation_indicator);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp(25), LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = dp(5);
                    layoutParams.rightMargin = dp(5);
                    viewHolder.iv_icon.setLayoutParams(layoutParams);
                    viewHolder.iv_icon.setMeasureType(0);
                    viewHolder.iv_icon.setDrawType(0);


                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    viewHolder.tv_item.setLayoutParams(layoutParams);
                    viewHolder.tv_item.setPadding(0, 0, dp(15), 0);
                    viewHolder.tv_item.setTextSize(14);
                    viewHolder.tv_item.setTextColor(0xff666666);
                    viewHolder.tv_item.setGravity(Gravity.CENTER);
                } else {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp(50), dp(50));
                    viewHolder.iv_icon.setLayoutParams(layoutParams);

                    viewHolder.iv_icon.setDrawType(1);
                    viewHolder.iv_icon.setCorners(dp(5));
                    viewHolder.iv_icon.setImageDrawable(defaultImageDrawable);

                    layoutParams = new LinearLayout.LayoutParams(dp(60), LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(dp(10), dp(10), dp(10), 0);
                    viewHolder.tv_item.setLayoutParams(layoutParams);
                    viewHolder.tv_item.setSingleLine();
                    viewHolder.tv_item.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.tv_item.setGravity(Gravity.CENTER);
                    viewHolder.tv_item.setTextSize(12);
                    viewHolder.tv_item.setTextColor(0xff333333);
                }

                linearLayout.setGravity(Gravity.CENTER);
            }

            return viewHolder;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_item;
            public LKImageView iv_icon;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Smooth-scrolls the list so the tab at currentIndex comes into view.
     */
    private void checkItemVisible() {
        rv_items.smoothScrollToPosition(currentIndex);
    }
}
