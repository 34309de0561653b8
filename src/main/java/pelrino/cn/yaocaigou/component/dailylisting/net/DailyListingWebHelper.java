/*
 * Wraps the daily-listing server calls as static methods that each build a request parameter map,
 * put in that call's arguments, and post it to an endpoint taken from HttpConfig. The inherited
 * sendPostWithTranslate is given the model class to turn the response into and the listener that
 * receives it. No state is shared between calls, because each method makes its own helper
 * instance, so the methods can be called in any order.
 */
package pelrino.cn.yaocaigou.component.dailylisting.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.dailylisting.model.CategoryTypeModel;
import pelrino.cn.yaocaigou.component.dailylisting.model.DailyHotModel;
import pelrino.cn.yaocaigou.component.dailylisting.model.DailyNewsModel;
import pelrino.cn.yaocaigou.component.dailylisting.model.NewListingModel;
import pelrino.cn.yaocaigou.model.GetProviderNetModel;

public class DailyListingWebHelper extends BaseWebHelper {
    
    /**
     * 热销商品
     * @param statType  热销统计类型
     * @param typeId  分类id
     */
    public static void getBestSales(int statType,int typeId,IModelResultListener<DailyHotModel> listener){
        
        // Every call starts from a BaseReqParamNetMap rather than a plain map, so whatever that
        // class puts in by default goes with each request.
        Map<String, Object> params = new BaseReqParamNetMap();
        
        // statType picks the hot-sales statistics window and typeId the category to rank within.
        params.put("statType", statType);
        params.put("typeId", typeId);
        
        // A new helper per request, so no helper state carries over between calls.
        DailyListingWebHelper helper = new DailyListingWebHelper(); 
        
        helper.sendPostWithTranslate(DailyHotModel.class
                , HttpConfig.URL_getHotDrugs, params,
                listener);
    }
    
    /**
     * 周热销or月热销 商品分类
     * 
     * @param statType  热销统计类型
     */
    public static void getHotDrugsCategoryType(int statType,IModelResultListener<CategoryTypeModel> listener){
        
        Map<String, Object> params = new BaseReqParamNetMap();
        
        params.put("statType", statType);
        
        // This call posts through a plain BaseWebHelper instance instead of a
        // DailyListingWebHelper; the endpoint, model class and listener are passed the same way.
        new BaseWebHelper().sendPostWithTranslate(CategoryTypeModel.class
               ,HttpConfig.URL_getHotWsTypes,params,listener);
    }
    
    
    public static void getNewProviderList( IModelResultListener<GetProviderNetModel> listener){
        
        // No call-specific keys are added, so the request holds only what BaseReqParamNetMap
        // builds.
        Map<String, Object> params = new BaseReqParamNetMap();
        
       
        
        DailyListingWebHelper helper = new DailyListingWebHelper(); 
        
        helper.sendPostWithTranslate(GetProviderNetModel.class
                , HttpConfig.URL_getNewProviderList, params,
                listener);
    }
    
    public static void getProvdierUpdates( IModelResultListener<NewListingModel> listener){
        
        Map<String, Object> params = new BaseReqParamNetMap();
        
       
        
        DailyListingWebHelper helper = new DailyListingWebHelper(); 
        
        helper.sendPostWithTranslate(NewListingModel.class
                , HttpConfig.URL_getProvdierUpdates, params,
                listener);
    }
    
    /**
     * 获取每日动态新闻滚动条信息
     * @param size 条数
     */
    public static void getRollingNews(int size,IModelResultListener<DailyNewsModel> listener){
        
        Map<String, Object> params = new BaseReqParamNetMap();
        
        // size is the number of rolling news items to ask for.
        params.put("size", size);
        
        DailyListingWebHelper helper = new DailyListingWebHelper(); 
        
        helper.sendPostWithTranslate(DailyNewsModel.class
                , HttpConfig.URL_getRollingNews, params,
                listener);
    }
    
    
    
    
    
}
