/*
 * Callback that receives the child View clicked inside a list item.
 */
package pelrino.cn.yaocaigou.interfaces;

import android.view.View;

/**
 * item中子控件点击事件回调
 */
public interface OnItemChildClickListener {
    void onItemChildClick(View view);
}
