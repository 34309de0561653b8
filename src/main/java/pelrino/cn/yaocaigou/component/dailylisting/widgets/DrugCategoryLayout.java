/*
 * Shows the hot-sale categories as a selectable grid inside a height-capped scroll view, with a
 * cancel button, and reports user actions to an OnCategoryClickListener. The constructors inflate
 * the layout and attach an empty adapter (init), then wire the click handlers (set).
 * setCategoryList must be called before any grid item can be tapped, because the item handler
 * reads the stored list. Selection is kept as the isSelected flag on the stored model objects,
 * which the handler rewrites before asking the adapter to redraw.
 */
package pelrino.cn.yaocaigou.component.dailylisting.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.dailylisting.adapter.DrugCategoryAdapter;
import pelrino.cn.yaocaigou.component.dailylisting.model.CategoryTypeModel;

public class DrugCategoryLayout extends LinearLayout {

    public Activity mActivity;

    public DrugCategoryAdapter mCategoryAdapter;

    public OnCategoryClickListener mListener;

    public List<CategoryTypeModel> mCategoryTypeModels;

    public LimitedHeightScrollView mScrollView;

    public GridView gvDrugCategory;

    public TextView tvCancel;

    public TextView tvTitle;

    public DrugCategoryLayout(Context context) {
        super(context);
        // The context is cast to Activity, so building this view with any other context throws
        // ClassCastException.
        mActivity = (Activity) context;
        init();
        set();
    }

    public DrugCategoryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        init();
        set();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so the returned rootView is this view.
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.hotsale_drug_category_layout, this);

        mScrollView = (LimitedHeightScrollView) rootView.findViewById(R.id.scroll_view_content);
        gvDrugCategory = (GridView) rootView.findViewById(R.id.gv_drug_category);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_category_title);

        // Html.fromHtml turns the &nbsp; entities into non-breaking spaces, so the dashes stay
        // spaced around the title.
        tvTitle.setText(Html.fromHtml("—&nbsp;—&nbsp;&nbsp;热销分类&nbsp;&nbsp;—&nbsp;—"));

        // Starts the category list at its top.
        mScrollView.smoothScrollTo(0, 0);


        // The adapter starts without data and gets its list only through setCategoryList.
        mCategoryAdapter = new DrugCategoryAdapter(mActivity);
        gvDrugCategory.setAdapter(mCategoryAdapter);
    }

    private void set() {
        gvDrugCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, DrugCategoryLayout.class);
                // Tapping the category that is already selected changes nothing and fires no
                // callback.
                if (mCategoryTypeModels.get(position).isSelected) {
                    g.a.d(view, DrugCategoryLayout.class);
                    return;
                }

                // Every flag is cleared first so exactly one category is selected after the tap,
                // e.g. tapping position 2 while 0 was selected leaves only position 2 set.
                for (CategoryTypeModel categoryModel : mCategoryTypeModels) {
                    categoryModel.isSelected = false;
                }
                mCategoryTypeModels.get(position).isSelected = true;

                // The adapter is told to redraw so the old and new selection highlights update
                // together.
                mCategoryAdapter.notifyDataSetChanged();

                if (mListener != null) {
                    // position indexes the list passed to setCategoryList.
                    mListener.onCategorySelect(position);
                }
                g.a.d(view, DrugCategoryLayout.class);
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, DrugCategoryLayout.class);
                // Cancel only notifies the listener; this view does not hide itself or reset the
                // selection.
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                g.a.b(v, DrugCategoryLayout.class);
            }
        });
    }

    /**
     * 设置分类数据
     */
    public void setCategoryList(List<CategoryTypeModel> categoryTypeModels) {
        // The list is held by reference, and the click handler writes isSelected on these same
        // objects.
        mCategoryTypeModels = categoryTypeModels;

        mCategoryAdapter.setData(mCategoryTypeModels);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for the host: a new category was picked, or cancel was tapped.
     */
    public interface OnCategoryClickListener {
        /**
         * 选择某一分类回调
         */
        void onCategorySelect(int position);

        /** 点击取消时回调 **/
        void onCancelClick();
    }
}
