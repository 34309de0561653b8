/*
 * Builds parameter maps for three product-detail requests. Each is posted through a new helper
 * instance's sendPostWithTranslate, which hands the result to the given listener. The detail
 * request may switch host depending on server mode and typeFlag. The records request is paged. The
 * correction request passes no result class.
 */
package pelrino.cn.yaocaigou.component.productdetail.net;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.serverselector.DevModeManager;
import com.brivovik.ysbnativelibrary.AppDomain;

import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.model.WholesaleDetailErrorCorrectionInParamsModel;

/**
 * 项目名 yaocaigou App
 * 类描述 处理商品详情网络请求的帮助类
 */


public class YCGProductDetailWebHelper extends BaseWebHelper {

    /**
     * 获取品规详情
     *
     * @param typeFlag 默认服务器模式下，typeFlag 为 2 或 8 时，请求改用 AppDomain.getDomain(6) 的域名
     */
    public static void getPreferenceDetail(String typeFlag, String wholesaleid, IModelResultListener<ProductDetail> response) {
        BaseReqParamNetMap params = StringUtils.createParamMap("wholesaleid", wholesaleid);
        String url = HttpConfig.URL_getPreferenceDetail;

        // The host is swapped only in the default server mode and only for typeFlag "2" or "8".
        // The path left after removing HttpConfig.DoMain from the URL is appended to
        // AppDomain.getDomain(6). A null typeFlag keeps the usual URL.
        if (typeFlag != null && DevModeManager.isDefault() && (typeFlag.equals(String.valueOf(2)) || typeFlag.equals(String.valueOf(8)))) {
            url = AppDomain.getDomain(6) + url.replace(HttpConfig.DoMain, "");
        }

        YCGProductDetailWebHelper webHelper = new YCGProductDetailWebHelper();
        webHelper.sendPostWithTranslate(ProductDetail.class, url, params, response);
    }
    /**
     * 加载更多购团记录
     *
     * @param wholesaleid
     * @param page
     * @param response
     */
    public static void getMoreRecords(String wholesaleid, String page, String pageSize, IModelResultListener<ProductDetail.SaleInfo> response) {
        // page and pagesize are passed through as strings. The response is parsed as a SaleInfo,
        // which copies records into saleRecordList.
        Map params = StringUtils.createMap("wholesaleid",wholesaleid,"page",page);
        params.put("pagesize", pageSize);
        YCGProductDetailWebHelper webHelper = new YCGProductDetailWebHelper();
        webHelper.sendPostWithTranslate(ProductDetail.SaleInfo.class, HttpConfig.URL_getMoreRecords, params, response);
    }
    public static void wholesaleDetailErrorCorrection(WholesaleDetailErrorCorrectionInParamsModel wholesaleDetailErrorCorrectionInParamsModel, IModelResultListener response) {
        Map<String, Object> params = new BaseReqParamNetMap();
        // Every entry of the input model's map form becomes a request parameter in the
        // BaseReqParamNetMap.
        params.putAll(wholesaleDetailErrorCorrectionInParamsModel.toMap());
        YCGProductDetailWebHelper webHelper = new YCGProductDetailWebHelper();
        webHelper.sendPostWithTranslate(null, HttpConfig.URl_wholesaleDetailErrorCorrection, params, response);
    }
}
