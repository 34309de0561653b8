package com.eltetor.baseview.widget.listview.interfaces;

/**
 * 列表页码提示接口
 */
public interface IPageHint {

    /**
     * 获取页码提示条目数量
     */
    int getPageSize();

    /**
     * 设置页码提示条目数量
     */
    void setPageSize(int pageSize);

    /**
     * 设置总页数
     */
    void setTotalPage(int totalPage);
}
