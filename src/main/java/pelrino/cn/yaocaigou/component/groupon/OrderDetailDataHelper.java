/*
 * Converts a group-buy order detail into the provider, delivery and drug list shape used by the
 * regular order-detail model. The single static method reads providerInfo, its
 * teamBuyOrderDetailDrugInfo and orderInfo.status. It returns a list with one ProviderItem, which
 * holds one DeliveryItem, which holds one DeliveryDrugItem.
 */
package pelrino.cn.yaocaigou.component.groupon;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.component.groupon.model.GroupOrderDetail;
import pelrino.cn.yaocaigou.model.OrderDetail;

/**
 * 转化成订单详情的model
 */
public class OrderDetailDataHelper {
    /**
     * 将团购对象转化成下单model
     * @return
     */
    public static List<OrderDetail.ProviderItem> parseDrugModel(GroupOrderDetail orderDetail) {
        List<OrderDetail.ProviderItem> retList=new ArrayList<>();

        OrderDetail.ProviderItem newProviderItem = null;
        List<OrderDetail.ProviderItem.DeliveryItem> deliveryItemList;
        OrderDetail.ProviderItem.DeliveryItem deliveryItem = null;
        OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem deliveryDrugItem;

        int drugCount = orderDetail.providerInfo.teamBuyOrderDetailDrugInfo.packageinfo.size();//只需要一个dataModel就够了
        // The bound is 1, so the body runs once and the returned list holds one provider entry
        // built from providerInfo.
        for (int i = 0; i < 1; i++) {
            newProviderItem = new OrderDetail.ProviderItem();
            newProviderItem.providerId = orderDetail.providerInfo.providerId;
            newProviderItem.providerLogo = orderDetail.providerInfo.providerLogo;
            newProviderItem.providerName = orderDetail.providerInfo.providerName;
            newProviderItem.drugNum = orderDetail.providerInfo.drugAmount;
            // Every converted group-buy provider is marked as able to jump to its store.
            newProviderItem.isCanJumpToStore = true;
            // totalPrice is parsed only when the text is non-empty; otherwise the field is left
            // untouched.
            if (!TextUtils.isEmpty(orderDetail.providerInfo.totalPrice)) {
                newProviderItem.totalPrice = Double.parseDouble(orderDetail.providerInfo.totalPrice);
            }

            deliveryItemList = new ArrayList();
            deliveryItem = new OrderDetail.ProviderItem.DeliveryItem();
            deliveryItem.wholesaleDrugList = new ArrayList<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem>();

            //每个商家只需要一个品种数据
            deliveryDrugItem = new OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem();
            deliveryDrugItem.wholesaleId = orderDetail.providerInfo.teamBuyOrderDetailDrugInfo.wholesaleid;
            deliveryDrugItem.drugName = orderDetail.providerInfo.teamBuyOrderDetailDrugInfo.wholesalename;
            deliveryDrugItem.drugAmount = orderDetail.providerInfo.teamBuyOrderDetailDrugInfo.amount;
            // The delivery holds only this one drug, so its total amount equals that drug's
            // amount.
            deliveryItem.deliveryTotalAmount = deliveryDrugItem.drugAmount;
            deliveryDrugItem.drugFactoryName = orderDetail.providerInfo.teamBuyOrderDetailDrugInfo.manufacturer;
            deliveryDrugItem.logo = orderDetail.providerInfo.teamBuyOrderDetailDrugInfo.logo;
            if (!TextUtils.isEmpty(orderDetail.providerInfo.teamBuyOrderDetailDrugInfo.price)) {
                // If the price text is not a number, the exception is printed and drugPrice is
                // left unset, so the conversion still returns a result.
                try {
                    deliveryDrugItem.drugPrice = Double.parseDouble(orderDetail.providerInfo.teamBuyOrderDetailDrugInfo.price);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            deliveryItem.wholesaleDrugList.add(deliveryDrugItem);

            // When orderInfo.status equals 2 the delivery policy is set to an empty string; for
            // any other status it is copied from providerInfo.
            deliveryItem.deliveryPolicy = orderDetail.orderInfo.status == 2 ? "" : orderDetail.providerInfo.deliveryPolicy;
            deliveryItemList.add(deliveryItem);

            newProviderItem.deliveryList = deliveryItemList;
            retList.add(newProviderItem);

        }


        return retList;
    }
}
