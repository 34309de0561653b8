/*
 * Callback that hands a clicked supplier entry of an order detail to the listener.
 */
package pelrino.cn.yaocaigou.component.myorder.interfaces;

import pelrino.cn.yaocaigou.model.OrderDetail;

/**
 * 供应商点击事件监听
 */
public interface OnProviderItemClickListener {
    void onProviderItemClick(OrderDetail.ProviderItem providerItem);
}
