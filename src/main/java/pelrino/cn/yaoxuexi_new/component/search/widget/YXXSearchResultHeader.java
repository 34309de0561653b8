/*
 * Header on the results page: taps on the text field or on the search layout report onSearchClick,
 * and the cancel label reports onCancel. The delete icon is hidden again after every text change.
 * The listener comes from init and is called with no null check, so init must run before the user
 * can tap.
 */
package pelrino.cn.yaoxuexi_new.component.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import pelrino.cn.R;
import pelrino.cn.base.search.widget.BaseSearchBar;

public class YXXSearchResultHeader extends BaseSearchBar {

    public OnCallBackListener listener;

    public YXXSearchResultHeader(Context context) {
        super(context);
    }

    public YXXSearchResultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YXXSearchResultHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(OnCallBackListener listenerTemp) {
        listener = listenerTemp;
    }

    @Override
    public void initView() {
        super.initView();
        viewHolder.tvRight.setVisibility(VISIBLE);
        viewHolder.tvRight.setText(R.string.search_cancel);

        // The field gets its own click listener, so a tap on it reports the same event as a tap on
        // the surrounding layout.
        viewHolder.etSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearchClick();
            }
        });
    }

    @Override
    public void onLeftImageClick() {

    }

    @Override
    public void onRightImageClick() {

    }

    @Override
    public void onRightTextClick() {
        listener.onCancel();
    }

    @Override
    public void onSearchLayoutClick() {
        listener.onSearchClick();
    }

    @Override
    public void onSearchTextChange(String searchString) {
        // Hidden after every change, so the delete icon stays off in this header.
        viewHolder.ivDelete.setVisibility(GONE);
    }

    /**
     * Callbacks to the results screen: cancel and a tap on the search area.
     */
    public interface OnCallBackListener {
        void onCancel();

        void onSearchClick();
    }
}
