/*
 * Search bar for typing a query: it shows the delete icon and a cancel label from the start, and
 * passes cancel taps and every text change to the listener stored by init. The left and right
 * image taps and the layout tap do nothing. init must run before the user types or taps cancel,
 * because both callbacks call listener directly.
 */
package pelrino.cn.yaoxuexi_new.component.search.widget;

import android.content.Context;
import android.util.AttributeSet;

import pelrino.cn.R;
import pelrino.cn.base.search.widget.BaseSearchBar;

public class YXXSearchHeader extends BaseSearchBar {

    /**
     * Null until init is called.
     */
    public OnCallBackListener listener;


    public YXXSearchHeader(Context context) {
        super(context);
    }

    public YXXSearchHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YXXSearchHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(OnCallBackListener listenerTemp) {
        listener = listenerTemp;
    }

    @Override
    public void initView() {
        super.initView();
        // Shown during initialization, so it is visible from the start.
        viewHolder.ivDelete.setVisibility(VISIBLE);
        viewHolder.tvRight.setVisibility(VISIBLE);
        viewHolder.tvRight.setText(R.string.search_cancel);
    }

    /**
     * Left image taps are ignored in this bar.
     */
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

    }

    @Override
    public void onSearchTextChange(String searchString) {
        // Each text change goes to the listener with the current text.
        listener.onSearchTextChange(searchString);
    }

    /**
     * Callbacks to the screen hosting the bar: cancel taps and each text change.
     */
    public interface OnCallBackListener {
        void onCancel();

        void onSearchTextChange(String s);
    }
}
