/*
 * Tab strip of up to five fixed tabs whose views are looked up from the layout by generated id
 * names. setCustomerTabs copies the tab models and writes their names into the labels.
 * setCurrentIndicator enlarges and bolds the chosen label and shows its second child, and taps on
 * a tab go through the same call. currentIndex and _tabs are shared by all of these, and the
 * listener is told of each change unless the caller passes false.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.ViewBackgroundCreator;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ShopModelTypeModel;

public class BusinessStorePagerIndicator extends FrameLayout {

    public Context mContext;

    /**
     * Matches the layout: tabs _tab_0 to _tab_4 must each exist as a LinearLayout whose first
     * child is a TextView, and whose second child is a TextView as well.
     */
    public final int MAX_INDICATOR = 5;
    public LinearLayout ll_tabs[] = new LinearLayout[MAX_INDICATOR];

    /**
     * Starts at 0; because setCurrentIndicator returns early for the current index, the call in
     * set() with 0 changes nothing.
     */
    public int currentIndex = 0;
    public List<ShopModelTypeModel> _tabs = new ArrayList<ShopModelTypeModel>();

    public BusinessStorePagerIndicator(@NonNull Context context) {
        super(context);
        init();
    }

    public BusinessStorePagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BusinessStorePagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BusinessStorePagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        mContext = getContext();

        LayoutInflater.from(mContext)
                .inflate(R.layout.yaocaigou_business_store_pager_indicator_v2, this, true);

        // 按名称查找各个 tab 的 id
        for (int i = 0; i < MAX_INDICATOR; i++) {
            // Builds the id name for tab i, for example the prefix plus "2" when i is 2, and
            // resolves it at run time in the app's package.
            int resId = getResources().getIdentifier(
                    StringUtils.concat(
                            "yaocaigou_business_store_pager_indicator_v2_tab_",
                            i),
                    "id",
                    mContext.getPackageName());
            ll_tabs[i] = (LinearLayout) findViewById(resId);
            // The tag holds the tab's position, which the shared click listener reads back.
            ll_tabs[i].setTag(i);
        }

        set();
    }

    private void set() {
        setCurrentIndicator(currentIndex);

        View.OnClickListener onClickListener = v -> {
            int index = (int) v.getTag();
            setCurrentIndicator(index);
        };

        for (LinearLayout ll_tab : ll_tabs) {
            ll_tab.setOnClickListener(onClickListener);
        }
    }

    public void setCurrentIndicator(int index) {
        setCurrentIndicator(index, true);
    }

    public void setCurrentIndicator(int index, boolean isListen) {
        // Re-selecting the current tab is a no-op, so the listener fires only on an actual change.
        if (currentIndex == index) {
            return;
        }
        // Indices past the loaded tabs are ignored: with three tabs loaded, a tap on tab 3 or 4
        // returns here because 2 >= 3 is false.
        if (!(_tabs.size() - 1 >= index)) {
            return;
        }

        // All five tabs are reset to 14sp, normal weight and a hidden second child before the
        // chosen tab is set to 15sp bold with its second child visible.
        for (LinearLayout ll_tab : ll_tabs) {
            ((TextView) ll_tab.getChildAt(0)).setTextSize(14);
            ((TextView) ll_tab.getChildAt(0)).setTypeface(Typeface.DEFAULT);
            ll_tab.getChildAt(1).setVisibility(INVISIBLE);
        }

        ((TextView) ll_tabs[index].getChildAt(0)).setTextSize(15);
        ((TextView) ll_tabs[index].getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD);
        ll_tabs[index].getChildAt(1).setVisibility(VISIBLE);

        // Updated before notifying, so the listener sees the new selection in currentIndex.
        currentIndex = index;

        // Passing false lets callers move the selection without triggering their own callback.
        if (isListen && _listener != null) {
            _listener.onTabSelect(index, _tabs.get(currentIndex));
        }
    }

    /**
     * Returns the position of the first tab with this page type id, or -1 with the selection
     * unchanged; a match that is already current returns its index without notifying.
     */
    public int setCurrentIndicatorByPageTypeId(int pageTypeId) {
        int rt = -1;
        for (int i = 0; i < _tabs.size(); i++) {
            if (_tabs.get(i).pageTypeId == pageTypeId) {
                rt = i;
                setCurrentIndicator(i, true);
                break;
            }
        }
        return rt;
    }

    public void setCustomerTabs(List<ShopModelTypeModel> customerTabs) {
        // Null leaves the current tabs untouched.
        if (customerTabs == null) {
            return;
        }

        // currentIndex is not reset here, so the previous selection's styling stays in place.
        _tabs.clear();
        _tabs.addAll(customerTabs);

        // Keeps only the first five models: a list of seven becomes five, with the last two
        // dropped.
        while (_tabs.size() > MAX_INDICATOR) {
            _tabs.remove(_tabs.size() - 1);
        }

        // Clearing all five tabs first blanks any tab that the new list does not reach.
        for (LinearLayout ll_tab : ll_tabs) {
            ((TextView) ll_tab.getChildAt(0)).setText("");
            ((TextView) ll_tab.getChildAt(1)).setHint("");
        }

        for (int i = 0; i < _tabs.size(); i++) {
            ((TextView) ll_tabs[i].getChildAt(0)).setText(_tabs.get(i).pageTypeName);

            ((TextView) ll_tabs[i].getChildAt(1)).setHint(_tabs.get(i).pageTypeName);
        }
    }

    /**
     * Applies one color to every tab's label and uses it as a rounded background on each tab's
     * second child.
     */
    public void setIndicatorTextColor(int textColor) {
        for (LinearLayout ll_tab : ll_tabs) {
            ((TextView) ll_tab.getChildAt(0)).setTextColor(textColor);
            Drawable drawable = ViewBackgroundCreator.getCornerBackground(textColor, 40);
            ((TextView) ll_tab.getChildAt(1)).setBackground(drawable);
        }
    }

    /**
     * Optional; while it is null, selection changes are not reported.
     */
    public OnTabSelectListener _listener;

    public interface OnTabSelectListener {
        void onTabSelect(int _index, ShopModelTypeModel _target);
    }

    public void setOnTabSelectListener(OnTabSelectListener _listener) {
        this._listener = _listener;
    }

}
