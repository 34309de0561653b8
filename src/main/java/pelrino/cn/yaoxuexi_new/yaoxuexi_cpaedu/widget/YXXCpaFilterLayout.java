/*
 * A filter bar holding a sort selector that opens a YXXCpaFilterPupopWindow beneath it, a
 * completion-count label and a print button. setFilterOptions turns CpaCourseStatusLevelModel
 * entries into FilterOptionItemModel options, marks the first one selected and shows its title.
 * When the popup reports a result, the first returned option's value becomes the label and the
 * list is forwarded to the outer OnFilterListener. The arrow's selected state records whether the
 * popup is open, and it decides whether a tap opens or closes it.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.filter.interfaces.OnFilterListener;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.CpaCourseStatusLevelModel;

public class YXXCpaFilterLayout extends LinearLayout {
    public ViewHolder viewHolder;
    public OnFilterListener onFilterListener;
    public YXXCpaFilterPupopWindow filterPupopWindow;

    /**
     * The inflation constructor used from XML. The popup is built with a null second argument
     * before any options exist.
     */
    public YXXCpaFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        // Passing this as the root attaches the inflated layout as this bar's children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.yxx_cpa_filter_layout, this);
        viewHolder = new ViewHolder(view);
        // Unselected means the popup is closed. The dismiss listener below puts it back to this
        // state.
        viewHolder.iv_cpa_filter_arrow.setSelected(false);

        filterPupopWindow = new YXXCpaFilterPupopWindow(getContext(), null);
        initListener();
        setView();
    }

    private void initListener() {
        viewHolder.ll_cpa_filter_sort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow state, not isShowing, picks between opening and closing.
                if (!viewHolder.iv_cpa_filter_arrow.isSelected()) {
                    //显示
                    if (onFilterListener != null) {
                        // The outer listener hears onStart before the popup appears.
                        onFilterListener.onStart();
                    }
                    if (!filterPupopWindow.isShowing()) {
                        // On API 24 and later the popup is placed at absolute coordinates. The
                        // context must be both an XuexiMainActivity and a BaseActivity. Example:
                        // header top at y=75, header height 150 and this bar 120 tall put the
                        // popup at y=345 with height decorHeight-345. Older versions drop it below
                        // ll_cpa_filter_line at full screen width.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            int[] location = new int[2];
                            ((XuexiMainActivity) getContext()).getHeaderLayout().getLocationInWindow(location);
                            filterPupopWindow.setWidth(YXXCpaFilterLayout.this.getWidth());
                            filterPupopWindow.setHeight(((BaseActivity) getContext()).getWindow().getDecorView().getHeight() - location[1] - ((XuexiMainActivity) getContext()).getHeaderLayout().getHeight() - getHeight());
                            filterPupopWindow.showAtLocation(((BaseActivity) getContext()).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + ((XuexiMainActivity) getContext()).getHeaderLayout().getHeight() + getHeight());
                        } else {
                            filterPupopWindow.setWidth(AppConfig.getScreenWidth());
                            filterPupopWindow.showAsDropDown(viewHolder.ll_cpa_filter_line);
                        }

                    }
                    // Marked open even if the popup was already showing.
                    viewHolder.iv_cpa_filter_arrow.setSelected(true);
                } else {
                    //取消
                    filterPupopWindow.dismiss();
                }
            }
        });
        filterPupopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, whether by tap or from inside the popup, resets the arrow so the
                // next tap opens it again.
                viewHolder.iv_cpa_filter_arrow.setSelected(false);
            }
        });

        filterPupopWindow.setOnFilterListener(new OnFilterListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(List<FilterOptionItemModel> filterOptions) {
                // An empty or missing result changes nothing. Only the first option's value is
                // shown on the label.
                if (CollectionUtil.isCollectionNotEmpty(filterOptions)) {
                    FilterOptionItemModel filterOptionItemModel = filterOptions.get(0);
                    viewHolder.tv_cpa_filter_sort.setText(filterOptionItemModel.value);
                    if (onFilterListener != null) {
                        onFilterListener.onResult(filterOptions);
                    }
                }
            }
        });
    }

    private void setView() {
        // Null until options exist, in which case the label keeps its layout text.
        FilterOptionItemModel curSelectOption = filterPupopWindow.getCurSelectOption();
        if (curSelectOption != null) {
            viewHolder.tv_cpa_filter_sort.setText(curSelectOption.value);
        }
    }

    public FilterOptionItemModel getCurSelectOption() {
        return filterPupopWindow.getCurSelectOption();
    }

    public void setData(int done, int total) {
        // Example: setData(3, 10) shows 3/10 inside full-width parentheses after the prefix text.
        viewHolder.tv_cpa_filter_tips.setText("（完成：" + done + "/" + total + "）");
    }

    public void setFilterOptions(List<CpaCourseStatusLevelModel> levelModelList) {
        List<FilterOptionItemModel> filterOptionItemModels = new ArrayList<>();
        for (CpaCourseStatusLevelModel level : levelModelList) {
            FilterOptionItemModel filterOptionItemModel = new FilterOptionItemModel();
            // The numeric status becomes a string key, for example 2 becomes "2".
            filterOptionItemModel.key = level.status + "";
            filterOptionItemModel.value = level.title;
            filterOptionItemModel.num = level.count;
            filterOptionItemModels.add(filterOptionItemModel);
        }
        // An empty level list leaves the popup's previous options untouched.
        if (CollectionUtil.isCollectionNotEmpty(filterOptionItemModels)) {
            filterOptionItemModels.get(0).isSelected = true;
            filterPupopWindow.setOptions(filterOptionItemModels);
            setView();
        }
    }

    public void setOnFilterListener(OnFilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    public void setPrintListener(OnClickListener onClickListener) {
        // The print button's click handling is left entirely to the caller.
        viewHolder.ll_cpa_filter_print.setOnClickListener(onClickListener);
    }

    class ViewHolder {
        public LinearLayout ll_cpa_filter_sort;
        public TextView tv_cpa_filter_sort;
        public ImageView iv_cpa_filter_arrow;
        public LinearLayout ll_cpa_filter_print;
        public TextView tv_cpa_filter_tips;
        public LinearLayout ll_cpa_filter_line;

        public ViewHolder(View view) {
            ll_cpa_filter_sort = (LinearLayout) view.findViewById(R.id.ll_cpa_filter_sort);
            tv_cpa_filter_sort = (TextView) view.findViewById(R.id.tv_cpa_filter_sort);
            iv_cpa_filter_arrow = (ImageView) view.findViewById(R.id.iv_cpa_filter_arrow);
            ll_cpa_filter_print = (LinearLayout) view.findViewById(R.id.ll_cpa_filter_print);
            tv_cpa_filter_tips = (TextView)view.findViewById(R.id.tv_cpa_filter_tips);
            ll_cpa_filter_line = (LinearLayout)view.findViewById(R.id.ll_cpa_filter_line);
        }
    }
}
