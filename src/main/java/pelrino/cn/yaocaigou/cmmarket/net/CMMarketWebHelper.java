/*
 * Builds the market's classification requests. Both methods post to the same wholesale facet URL
 * with operationtype 4 and differ only in grouping and the classify_id filter. The reply goes to
 * the listener as the model class passed in.
 */
package pelrino.cn.yaocaigou.cmmarket.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.cmmarket.model.CMMarketAllClassifyModel;
import pelrino.cn.yaocaigou.cmmarket.model.CMMarketCategoryModel;

public class CMMarketWebHelper extends YSBWebHelper{
    /**
     * 获取商品的分类
     * @param listener
     */
    public static void getAllClassify(IModelResultListener<CMMarketAllClassifyModel> listener){
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("operationtype", 4);
        // Grouping by class here, against pinyin within one classify_id in getCategory, is what
        // separates the two requests.
        params.put("groupBy","class");
        new CMMarketWebHelper().sendPostWithTranslate(CMMarketAllClassifyModel.class, HttpConfig.URL_facetWholesaleListByCommonName,params, listener);
    }

    /**
     * 获取商品类别
     * @param listener
     */
    public static void getCategory(int classify_id,IModelResultListener<CMMarketCategoryModel> listener){
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("classify_id",classify_id);
        params.put("operationtype", 4);
        params.put("groupBy","pinyin");
        new CMMarketWebHelper().sendPostWithTranslate(CMMarketCategoryModel.class, HttpConfig.URL_facetWholesaleListByCommonName,params, listener);
    }
}
