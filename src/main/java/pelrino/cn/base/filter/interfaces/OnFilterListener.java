/*
 * Callback pair for a filter: onStart when filtering begins, and onResult with the resulting
 * option list.
 */
package pelrino.cn.base.filter.interfaces;

import java.util.List;

import pelrino.cn.base.filter.model.FilterOptionItemModel;

public interface OnFilterListener {
    // 筛选结果
    void onResult(List<FilterOptionItemModel> result);

    // 开始筛选时调用
    void onStart();
}
