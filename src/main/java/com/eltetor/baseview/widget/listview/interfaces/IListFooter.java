package com.eltetor.baseview.widget.listview.interfaces;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 列表底部样式设置接口
 */
public interface IListFooter {
    /**
     * 设置自定义的footer view
     */
    LinearLayout setFooterTips(View layout);

    /**
     * 设置显示Footer的提示文字
     */
    LinearLayout setFooterTips(String tips);

    /**
     * 设置Footer的显示
     */
    void setFooterVisibility(boolean visibility);

}
