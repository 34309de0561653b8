/*
 * Callback that receives a clicked delivery item together with a provider item from an order
 * detail.
 */
package pelrino.cn.yaocaigou.component.myorder.interfaces;

import pelrino.cn.yaocaigou.model.OrderDetail;

/**
 * 提货商品点击监听
 */
public interface OnDeliveryDrugItemClickListener {
    void onDeliverDrugItemClick(OrderDetail.ProviderItem providerItem, OrderDetail.ProviderItem.DeliveryItem deliveryItem);
}
