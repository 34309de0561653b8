/*
 * Sends the module's business scope requests as POSTs through the inherited sendPostWithTranslate,
 * with one static method per endpoint. Each method builds a fresh BaseReqParamNetMap, adds its own
 * parameters and creates a new ScopeWebHelper. It then hands over the expected model class, a URL
 * constant from HttpConfig and the caller's listener, which receives the result. Requests for one
 * category identify it by the key blockType, while the submit request carries the whole sub-scope
 * list and main block instead.
 */
package pelrino.cn.joinstore.business_scope.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;
import java.util.List;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.joinstore.business_scope.model.BusinessScopeAuditInfoModel;
import pelrino.cn.joinstore.business_scope.model.BusinessScopeCancelResultModel;
import pelrino.cn.joinstore.business_scope.model.BusinessScopeModifyInfoModel;
import pelrino.cn.joinstore.business_scope.model.BusinessScopeModifyResultModel;
import pelrino.cn.joinstore.business_scope.model.MyBusinessScopeModel;

/**
 * 经营范围
 * 网络模块
 */
public class ScopeWebHelper extends BaseWebHelper {
    /**
     * 获取我的经营范围
     */
    public static void getMyBusinessScope(IModelResultListener<MyBusinessScopeModel> listener){
        // Only the base parameter map is sent; this request adds no keys of its own.
        BaseReqParamNetMap map=new BaseReqParamNetMap();
        new ScopeWebHelper().sendPostWithTranslate(MyBusinessScopeModel.class, HttpConfig.URL_getBusinessScopePageInfo, map, listener);
    }

    /**
     * 获取经营范围某个大类下修改页面的经营范围信息
     *
     * @param blockType 大类的类型
     */
    public static void getBusinessScopeModifyPageInfo(int blockType, IModelResultListener<BusinessScopeModifyInfoModel> listener){
        HashMap<String, Object> maps=new BaseReqParamNetMap();
        maps.put("blockType", blockType);
        new ScopeWebHelper().sendPostWithTranslate(BusinessScopeModifyInfoModel.class, HttpConfig.URL_getBusinessScopeModifyPageInfo, maps, listener);
    }

    /**
     * 获取经营范围某个大类的正在审核的页面的信息
     *
     * @param blockType 经营范围大类
     */
    public static void getBusinessScopeAuditPageInfo(int blockType, IModelResultListener<BusinessScopeAuditInfoModel> listener){
        HashMap<String, Object> maps=new BaseReqParamNetMap();
        maps.put("blockType", blockType);
        new ScopeWebHelper().sendPostWithTranslate(BusinessScopeAuditInfoModel.class, HttpConfig.URL_getBusinessScopeAuditingPageInfo, maps, listener);
    }

    /**
     * 提交经营范围更改审核
     * @param bsListBoxs 经营范围勾选信息
     * @param mainBlock 经营范围大类信息
     */
    public static void submitBusinessScopeModifyInfo(List<BusinessScopeModifyInfoModel.BSListBox> bsListBoxs, BusinessScopeModifyInfoModel.BSMainBlock mainBlock, IModelResultListener<BusinessScopeModifyResultModel> listener){
        HashMap<String, Object> maps=new BaseReqParamNetMap();
        // The sub-scope list, with its chose flags, and the main block are put into the map as
        // objects, not flattened into separate keys.
        maps.put("bsListBox", bsListBoxs);
        maps.put("mainBlock", mainBlock);
        new ScopeWebHelper().sendPostWithTranslate(BusinessScopeModifyResultModel.class, HttpConfig.URL_submitBusinessScopeModifyInfo, maps, listener);
    }

    /**
     * 取消经营范围更改审核
     *
     * @param businessScopeCategoryId 经营范围大类
     */
    public static void cancelBusinessScopeAuditInfo(int businessScopeCategoryId, IModelResultListener<BusinessScopeCancelResultModel> listener){
        HashMap<String, Object> maps=new BaseReqParamNetMap();
        // The category id is sent under blockType, the same key that the modify and audit page
        // requests use.
        maps.put("blockType", businessScopeCategoryId);
        new ScopeWebHelper().sendPostWithTranslate(BusinessScopeCancelResultModel.class, HttpConfig.URL_cancelBusinessScopeModify, maps, listener);
    }
    /**
     *  请求后台，判断经营范围的证照是否到期了
     */
    public static void wsBusiScopeTip(int ws, IModelResultListener listener){
        HashMap<String,Object> maps = new BaseReqParamNetMap();
        maps.put("wholesaleId", ws);
        // Passes null as the model class, so no result type is named here. What the untyped
        // listener gets depends on the base helper.
        new ScopeWebHelper().sendPostWithTranslate(null,HttpConfig.URL_wsBusiScopeTip,maps,listener);
    }
}
