package com.eltetor.baseview.widget.listview.interfaces;

/**
 * 列表数据接口
 */
public interface IPageList {

    /**
     * 设置列表添加数据完成
     *
     * @param hasNext 有数据可以隐藏下滑footer 没有数据显示footer
     */
    void finishLoading(boolean hasNext);

    /**
     * 设置滑动到底部是否有更多数据
     *
     * @param isHaveMoreData true：有数据可以隐藏下滑footer
     *                       false：没有数据显示footer
     */
    void setHaveMoreData(boolean isHaveMoreData);

    /**
     * 监听滑动到底部事件，用户添加分页数据
     */
    void setOnPageListener(OnPageListener onPageListener);

    /**
     * 数据异步加载初始化完成之后启动加载
     */
    void startLoad();

    /**
     * 分页事件监听
     */
    interface OnPageListener {
        /**
         * 开始加载下一页，系统自动检测之后回调事件
         */
        void onLoadMoreItems();
    }
}
