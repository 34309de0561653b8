/*
 * Contract for an ad view that initializes itself, takes a list of ads and reports page clicks.
 */
package pelrino.cn.advertisement.interfaces;

import java.util.List;

import pelrino.cn.advertisement.model.AdListDetailModel;

/*
* 广告数据加载
* */
public interface OnAdSetDataListener {
    void init();
    void set(List<AdListDetailModel> adListDetailModels);
    void setOnPageClickListener(OnPageClickListener onPageClickListener);
}
