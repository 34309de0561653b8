/*
 * Builds analytics data for search and shopping-cart actions. trackASearchResultClick sends one
 * event for a tapped search result. getAdd2CartSaProps and getModifyCartProps build property maps
 * for adding or changing quantities, starting from a list row, a product detail or cart rows.
 * getAddSource, getOperationType and getModifiedType turn page names, operation codes and quantity
 * changes into the label strings stored in those maps. All three builders catch and print
 * exceptions, so bad input gives a missing event or a partial map instead of a crash.
 */
package pelrino.cn.ysbanalytics.util;

import android.util.Log;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class SensorTrackerHelper {

    /**
     * A null param.saProps or param.operationtype throws while the event is being built, so the
     * exception is caught below and no event is sent.
     */
    public static void trackASearchResultClick(YCGSearchParamModel param, WholesalesModel data) {
        try {
            YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                    .setCategory("ycgSearchResultsClick")
                    .setAction("点击搜索结果")
                    .addProperties("searchWord", param.searchkey)
                    .addProperties("isHistoryWord", param.saProps.isHistoryWord)
                    .addProperties("isAssociateWord", param.saProps.isAssociateWord)
                    .addProperties("associateWordNum", param.saProps.associateWordNum)
                    .addProperties("queryNum", param.saProps.queryNum)
                    .addProperties("searchTagId", param.mLabel != null && param.mLabel.label != null ? param.mLabel.label.tagId : "")
                    .addProperties("searchTagName", param.mLabel != null && param.mLabel.label != null ? param.mLabel.label.tagName : "")
                    .addProperties("clickNum", data.position)
                    .addProperties("wholesaleDrugName", data.drugname)
                    .addProperties("classifyId", param.classify_id)
                    .addProperties("providerFilter", param.provider_filter)
                    .addProperties("factoryNames", param.factoryNames)
                    .addProperties("specs", param.specs)
                    .addProperties("mustStockAvailable", param.mustStockAvailable == 1)
                    .addProperties("onSale", param.onSale == 1)
                    .addProperties("sort", param.sort)
                    .addProperties("excellentTags", param.excellentTags)
                    .addProperties("operationType", getOperationType(param.operationtype, param.provider_id))
                    .build()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The runtime type of object picks the data source, and any other type gives an empty map. A
     * joinedAmount of 0 marks a first add, which records the add source and search context. A
     * nonzero joinedAmount marks a change, which records the direction and size. When param is
     * null, the search fields fall back to provider 0, an empty word, false flags, -99 and 0.
     */
    public static Map getAdd2CartSaProps(int amount, Object object, @NotNull String sourcePage, @Nullable YCGSearchParamModel param) {
        HashMap map = new HashMap();

        try {
            // These placeholders are replaced only when object has the matching type.
            WholesalesModel listModel = new WholesalesModel();
            ProductDetail productDetail = new ProductDetail();
            if (object instanceof WholesalesModel) {
                Log.e("sensor", "来自列表");
                listModel = (WholesalesModel) object;
                if (listModel.joinCarMap.joinedAmount == 0) {

                    boolean isHistoryWord = param != null && param.saProps.isHistoryWord;
                    boolean isAssociateWord = param != null && param.saProps.isAssociateWord;
                    int associateWordNum = param == null ? -99 : param.saProps.associateWordNum;

                    map.put("wholesaleId", listModel.wholesaleid);//商品ID
                    map.put("wholesaleDrugName", listModel.drugname);//商品名称
                    map.put("providerId", listModel.providerId);//店铺id
                    map.put("drugFactoryName", listModel.manufacturer);//生产厂家
                    map.put("drugAmount", amount);//选择的购买数量
                    map.put("unitPrice", listModel.minprice);//单价
                    // Passes a null operation type when param is null; for search pages
                    // getAddSource then gives plain "搜索".
                    map.put("addSource", getAddSource(sourcePage, param == null ? null : param.operationtype, param == null ? 0 : param.provider_id));
                    map.put("clickNum", listModel.position);//商品位置
                    map.put("searchproviderId", param == null ? 0 : param.provider_id);//搜索供应商ID
                    map.put("searchWord", param == null ? "" : param.searchkey);//搜索关键词
                    map.put("isHistoryWord", isHistoryWord);//是否历史搜索词
                    map.put("isAssociateWord", isAssociateWord);//是否关联搜索词
                    map.put("associateWordNum", param == null ? -99 : associateWordNum);//搜索联想词具体位置
                    map.put("queryNum", param == null ? 0 : param.saProps.queryNum);//搜索次数
                    // Here the tag keys are left out when there is no label, unlike
                    // trackASearchResultClick, which sends empty strings.
                    if (null != param && null != param.mLabel && null != param.mLabel.label) {
                        map.put("searchTagId", param.mLabel.label.tagId);
                        map.put("searchTagName", param.mLabel.label.tagName);
                    }
                } else {
                    // For example, joinedAmount 3 and amount 5 give "增加" here and an updateAmount
                    // of 2 below.
                    map.put("modifyType", getModifiedType(listModel.joinCarMap.joinedAmount, amount));
                    // This fixed label separates these changes from cart-page changes, which
                    // getModifyCartProps labels "购物车".
                    map.put("operationType", "非购物车");
                    map.put("wholesaleId", listModel.wholesaleid);//商品ID
                    map.put("wholesaleDrugName", listModel.drugname);//商品名称
                    map.put("providerId", listModel.providerId);//店铺id
                    map.put("drugFactoryName", listModel.manufacturer);//生产厂家
                    map.put("drugAmount", amount);//选择的购买数量
                    map.put("updateAmount", Math.abs(amount - listModel.joinCarMap.joinedAmount));//修改数量
                    map.put("unitPrice", listModel.minprice);//单价
                }
            }


            if (object instanceof ProductDetail) {
                Log.e("sensor", "商品详情");
                productDetail = (ProductDetail) object;

                // A first add from the detail page records no search context, and clickNum is
                // always 0.
                if (productDetail.joinCarMap.joinedAmount == 0) {
                    // An empty id becomes 0. A non-numeric id throws NumberFormatException, which
                    // is caught below, and the map is returned without the detail fields.
                    map.put("wholesaleId", productDetail.wholesaleid.equals("")? 0 : Integer.parseInt(productDetail.wholesaleid));//商品ID
                    map.put("wholesaleDrugName", productDetail.druginfo.drugname);//商品名称
                    map.put("providerId", productDetail.providerid);//店铺id
                    map.put("drugFactoryName", productDetail.druginfo.manufacturer);//生产厂家
                    map.put("drugAmount", amount);//选择的购买数量
                    map.put("unitPrice", productDetail.unitprice);//单价
                    map.put("addSource", getAddSource(sourcePage, param == null ? null : param.operationtype, param == null ? 0 : param.provider_id));
                    map.put("clickNum", 0);//商品位置
                } else {
                    map.put("modifyType", getModifiedType(productDetail.joinCarMap.joinedAmount, amount));
                    map.put("operationType", "非购物车");
                    map.put("wholesaleId", productDetail.wholesaleid.equals("")? 0 : Integer.parseInt(productDetail.wholesaleid));//商品ID
                    map.put("wholesaleDrugName", productDetail.druginfo.drugname);//商品名称
                    map.put("providerId", productDetail.providerid);//店铺id
                    map.put("drugFactoryName", productDetail.druginfo.manufacturer);//生产厂家
                    map.put("drugAmount", amount);//选择的购买数量
                    map.put("updateAmount", Math.abs(amount - productDetail.joinCarMap.joinedAmount));//修改数量
                    map.put("unitPrice", productDetail.unitprice);//单价
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // getAddSource runs here outside the try, so sourcePage must be non-null; a switch on a
        // null String throws.
        Log.e("sensor", getAddSource(sourcePage, param == null ? null : param.operationtype, param == null ? 0 : param.provider_id));
        return map;
    }


    /**
     * Maps a page class name to a display label, and returns any unlisted name unchanged. Search
     * pages get a prefix from getOperationType. For example, ("YaoCaiGouSearchResultActivity",
     * "1", 0) gives "全部搜索(全局)", and ("YaoCaiGouSearchResultActivity", "1", 7) gives "店铺页搜索".
     */
    public static String getAddSource(String currentPage, @Nullable String operationType, int providerId) {
        String prefix = "";
        switch (currentPage) {
            case "YCGBusinesStoreActivity":
                return "店铺商品列表";
            case "FragmentSelfSupport":
            case "YaoCaiGouActivity":
                return "药采购首页列表";
            case "GloGoActivity":
                return "全球购首页";

            case "CMSearchResultActivity":
            case "GloGoSearchResultActivity":
            case "YaoCaiGouSearchResultActivity":

                // The null check is needed because getOperationType switches on its argument and
                // would throw on null.
                prefix = operationType == null ? "" : getOperationType(operationType, providerId);

                // Only code "1" with no provider counts as a global search.
                if ("1".equals(operationType) && providerId == 0) { // 全局搜索
                    return prefix + "搜索(全局)";
                } else {
                    return prefix + "搜索";
                }

            case "YCGProductDetailActivity":
                return "商品详情页";
            case "YCGProductDetailDiscoveryActivity":
                return "商品详情页-推荐更多";
            case "YaoCaiGouSuccessActivity":
                return "下单成功页";
            case "CollectGoodsActivity":
                return "收藏商品页";
            case "PaidDrugsActivity":
                return "常购商品页";
            case "BrowsingHistoryActivity":
                return "浏览历史页";
        }
        return currentPage;
    }

    /**
     * Compares the old amount with the new one. For example, (2, 2) gives "无变化", (2, 5) gives "增加"
     * and (5, 2) gives "减少".
     */
    public static String getModifiedType(int curAmount, int newAmount) {
        String modifiedType = "";
        if (curAmount == newAmount) {
            modifiedType = "无变化";
        } else if (curAmount < newAmount) {
            modifiedType = "增加";
        } else {
            modifiedType = "减少";
        }
        return modifiedType;
    }

    /**
     * Builds one map per cart row and skips rows whose id is "-99". isDelete forces the delete
     * label whatever the amounts are. If a row throws, for example on a non-numeric id, the loop
     * stops and the maps built so far are returned.
     */
    public static ArrayList<Map> getModifyCartProps(ArrayList<CartInfoModel> data, boolean isDelete) {
        ArrayList<Map> mapList = new ArrayList<>();
        try {
            for (CartInfoModel model : data) {
                if (model.wholesaleId.equals("-99")) continue;
                HashMap map = new HashMap();
                String modifyType = isDelete ? "删除" : getModifiedType(model.orignalAmount, model.drugAmount);
                map.put("modifyType", modifyType);
                map.put("operationType", "购物车");
                map.put("wholesaleId", Integer.parseInt(model.wholesaleId));
                map.put("wholesaleDrugName", model.drugName);
                // The provider id comes from jumpProviderId for valid rows and from
                // jumpingProviderId for the others.
                map.put("providerId", model.isValid ? model.jumpProviderId : model.jumpingProviderId);
                map.put("drugFactoryName", model.drugFactoryName);
                map.put("drugAmount", model.drugAmount);
                // For example, orignalAmount 4 and drugAmount 1 give 3 here and "减少" above.
                map.put("updateAmount", Math.abs(model.drugAmount - model.orignalAmount));
                map.put("unitPrice", model.unitPrice);
                mapList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapList;
    }

    /**
     * Maps an operation code to a label, and only code "1" depends on providerId. Unlisted codes,
     * "3" among them, give "". A null code throws, because the switch is on a String.
     */
    public static String getOperationType(String operationType, int providerId) {
        String operationTypeStr = "";

        switch (operationType) {
            case "1":
                if (providerId == 0) {
                    operationTypeStr = "全部";
                } else {
                    operationTypeStr = "店铺页";
                }
                break;
            case "2":
                operationTypeStr = "店铺页";
                break;
            case "4":
                operationTypeStr = "中药馆";
                break;
            case "5":
                operationTypeStr = "全球购";
                break;
            case "6":
                operationTypeStr = "团购";
                break;
        }

        return operationTypeStr;
    }
}
