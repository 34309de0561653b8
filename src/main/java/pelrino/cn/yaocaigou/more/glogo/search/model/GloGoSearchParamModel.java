/*
 * Holds the parameters for a group-buy search. It adds brand, classify, delivery and
 * place-of-origin filter strings plus a display string to the shared search parameters, and counts
 * the first four when deciding whether any filter is active.
 */
package pelrino.cn.yaocaigou.more.glogo.search.model;

import android.text.TextUtils;

import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class GloGoSearchParamModel extends YCGSearchParamModel {
    
    //筛选条件
    public String brandFilter = "";//品牌
    public String classifyFilter = "";//分类
    public String deliverTypeFilter = "";//物流
    public String prodPlaceFilter = "";//产地
    
    /**
     * Display text for the search. The category views set it to the tapped category's name, and it
     * is stripped before the result-list request is posted.
     */
    public String hitStr = "";
    
    /**
     * True when either switch equals 1 or any of the five filter strings is non-empty; sort and
     * searchkey do not count, and a bare classify_id from a category tap already makes this true.
     */
    @Override
    public boolean isHadFiltered() {
        return (onSale == 1
                || mustStockAvailable == 1
                || !TextUtils.isEmpty(brandFilter)
                || !TextUtils.isEmpty(classifyFilter)
                || !TextUtils.isEmpty(classify_id)
                || !TextUtils.isEmpty(deliverTypeFilter)
                || !TextUtils.isEmpty(prodPlaceFilter));
    }
    
}
