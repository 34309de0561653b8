/*
 * Callback invoked with the tapped view and the ad it shows.
 */
package pelrino.cn.advertisement.interfaces;

import android.view.View;

import pelrino.cn.advertisement.model.AdListDetailModel;

/*
* 广告点击事件
* */
public interface OnPageClickListener {
    void OnPageClick(View view, AdListDetailModel adListDetailModel);
}
