/*
 * Callback that receives ad results, with a separate call for when none are available.
 */
package pelrino.cn.advertisement.interfaces;

import java.util.List;

import pelrino.cn.advertisement.model.GetAdDetailModel;

/**
 * 获取数据回调函数
 */
public interface OnGetAdDataListener {

    void getData(List<GetAdDetailModel> model);
    void getNoData();
}
