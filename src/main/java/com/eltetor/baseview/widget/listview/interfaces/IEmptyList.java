/*
 * Declares how a list sets what it shows when empty: an image, text, both, or a custom view; each
 * setter returns the views it used.
 */
package com.eltetor.baseview.widget.listview.interfaces;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表空控件接口
 */
public interface IEmptyList {

    /**
     * 设置列表展示为空时的默认显示的图片
     */
    ImageView setEmptyImageResid(int resid);

    /**
     * 设置列表展示为空时默认显示的图片和提示文字显示在图片底部
     *
     * @param resid 界面展示的图片
     * @param tips  界面展示的提示文字
     */
    EmptyHolder setEmptyImageResidAndTips(int resid, String tips);

    /**
     * 设置列表展示为空时的默认显示的文字
     */
    TextView setEmptyTips(String tips);

    /**
     * 设置列表展示为空时的默认显示界面
     */
    LinearLayout setEmptyView(View layout);

    /**
     * Returned by the image-and-tips setter, giving access to both views at once.
     */
    class EmptyHolder {
        public ImageView ivEmpty;
        public TextView tvEmpty;
    }
}
