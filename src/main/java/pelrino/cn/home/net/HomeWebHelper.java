/*
 * Static entry points for the home-screen web calls. Each sending method builds a parameter map,
 * creates a new helper instance and posts the map to a URL from HttpConfig, either a named
 * constant or DoMain followed by the endpoint name. Most methods put the current user token under
 * usertoken, read from YSBUserManager at call time, so a change of login affects the next call.
 * Methods taking an IModelResultListener go through sendPostWithTranslate with a model class, so
 * their listener receives a typed object; the others use sendPost with a plain IResultListener.
 */
package pelrino.cn.home.net;

import android.support.annotation.Nullable;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.database.model.DBModel_submit_drugInfo;
import pelrino.cn.home.model.HomeIconTargetModel;
import pelrino.cn.home.model.ShowMessageOrNotModel;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;

/**
 * 首頁接口
 */

public class HomeWebHelper extends BaseWebHelper
{

    /**
     * 首页选择是否显示消息
     */
    public static void decideShowMessageOrNot(IModelResultListener<ShowMessageOrNotModel> listener) {
        // No parameters are added beyond what BaseReqParamNetMap holds on construction, and no
        // usertoken is put.
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        new HomeWebHelper().sendPostWithTranslate(ShowMessageOrNotModel.class, HttpConfig.URL_decideShowMessageOrNot, params, listener);
    }


    /**
     * 首页跳转类型，以GET方式请求
     */
    public static void getHomeIconTarget(int pos, IModelResultListener<HomeIconTargetModel> iModelResultListener) {
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        // Both values go into the query string rather than the map, which stays empty. A pos of 3
        // gives URL_getHomeIconTarget followed by ?pos=3&token= and then the token. The chained
        // call uses the GET method set just before it.
        String urlString = HttpConfig.URL_getHomeIconTarget + "?pos="+pos + "&token=" + YSBUserManager.getToken();
        new HomeWebHelper().setMethod("GET").sendPostWithTranslate(HomeIconTargetModel.class, urlString, params, iModelResultListener);
    }

    /**
     * The disclaimer call, both history calls, aboutUs and getCurrentStoreLocation send nothing
     * but the usertoken.
     */
    public static void getDisclaimerDeclaration(IResultListener iResultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        new HomeWebHelper().sendPost(HttpConfig.URL_getDisclaimerDeclaration, param, iResultListener);
    }

    public static void getHistoryOfwaitingForReponseOffer(IResultListener iResultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        new HomeWebHelper().sendPost(HttpConfig.URl_getHistoryOfwaitingForReponseOffer, param, iResultListener);
    }

    public static void getHistoryOfFinished(IResultListener iResultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        new HomeWebHelper().sendPost(HttpConfig.URl_getHistoryOfFinished, param, iResultListener);
    }

    public static void submitOfferForOrder(String orderId,
                                           String totalOffer,
                                           String errands,
                                           String buyerId,
                                           String range,
                                           List<DBModel_submit_drugInfo> drugsList,
                                           IResultListener iResultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Top-level values are put as given, so a null orderId or totalOffer goes into the map as
        // null.
        param.put("usertoken", YSBUserManager.getToken());
        param.put("orderid", orderId);
        param.put("totaloffer", totalOffer);
        param.put("errands", errands);
        param.put("buyerid", buyerId);
        param.put("range", range);

        // Each drug becomes its own map, with drugid, offer and amount turned into strings by
        // appending an empty string, and the maps are posted together under list. An empty
        // drugsList posts an empty list, while a null one throws in the loop.
        List<Map<String, Object>> drugList = new ArrayList<Map<String, Object>>();
        for (DBModel_submit_drugInfo drugsListItem : drugsList) {
            Map<String, Object> item = new HashMap<>();
            item.put("drugid", drugsListItem.drugid + "");
            item.put("offer", drugsListItem.offer + "");
            item.put("amount", drugsListItem.amount + "");
            drugList.add(item);
        }
        param.put("list", drugList);
        new HomeWebHelper().sendPost(HttpConfig.URL_submitOfferForOrder, param, iResultListener);
    }

    public static void notifyDispatchInfoToBuyer(String orderId, IResultListener iResultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        param.put("orderid", orderId);
        new HomeWebHelper().sendPost(HttpConfig.URL_notifyDispatchInfoToBuyer, param, iResultListener);
    }

    /**
     * 修改在店状态（只组装参数，不发送请求）
     */
    public static void changeinstorestate(int isInStore, double latitude, double longitude, IResultListener listener) {
        Map param = new HashMap();
        param.put("usertoken", YSBUserManager.getToken());
        // isinstore stays an int, while both coordinates are turned into strings.
        param.put("isinstore", isInStore);
        param.put("longitude", longitude + "");
        param.put("latitude", latitude + "");
    }

    /**
     * 关于我们
     */
    public static void aboutUs(IResultListener listener) {
        Map param = new HashMap();
        param.put("usertoken", YSBUserManager.getToken());

        new HomeWebHelper().sendPost(HttpConfig.URL_aboutUs, param, listener);
    }

    /**
     * 获取分享的链接
     */
    public static void getShareDetail(int shareType, @Nullable int shareSrcId, @Nullable int shareFolderId, @Nullable int shareDstType, IModelResultListener<ShareUrlModel> iModelResultListener) {
        Map params = new BaseReqParamNetMap();
        // The four values are sent under the server's names: shareType as type, shareSrcId as
        // contentId, shareFolderId as busiType and shareDstType as providerId. No usertoken is
        // added here.
        params.put("type", shareType);
        params.put("contentId", shareSrcId);
        params.put("busiType", shareFolderId);
        params.put("providerId",shareDstType);
        new BaseWebHelper().sendPostWithTranslate(ShareUrlModel.class, HttpConfig.URL_getShareDetail, params, iModelResultListener);
    }

    public static void getShareDetail(int shareType, @Nullable int shareSrcId,  IModelResultListener<ShareUrlModel> iModelResultListener) {
        // Shorter form for shares without a folder or destination; it passes 0 for both busiType
        // and providerId.
        getShareDetail(shareType, shareSrcId, 0, 0, iModelResultListener);
    }

    /**
     * 药品词典：药品类别
     */
    public static void getMedicalType(IResultListener listener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        // The endpoint URL is DoMain with the method name appended, as in the dictionary and index
        // calls below.
        new HomeWebHelper().sendPost(HttpConfig.DoMain + "getMedicalType", param, listener);
    }

    /**
     * 药品词典：某类别下的药品，分页
     */
    public static void getmedicalList(String categoryid, int currentPage, int pageSize, IResultListener listener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        param.put("categoryid", categoryid);
        // The paging values are put unchecked as currentpage and pagesize, next to the category
        // id.
        param.put("currentpage", currentPage);
        param.put("pagesize", pageSize);
        new HomeWebHelper().sendPost(HttpConfig.DoMain + "getmedicalList", param, listener);
    }

    /**
     * 药品词典：药品详情
     */
    public static void getMedicalDetail(String dictionaryid, IResultListener listener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        param.put("dictionaryid", dictionaryid);
        new HomeWebHelper().sendPost(HttpConfig.DoMain + "getMedicalDetail", param, listener);
    }

    /**
     * 药品词典：按关键字搜索药品，分页
     */
    public static void searchmedical(int currentPage, int pageSize, String keyword, IResultListener listener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        param.put("currentpage", currentPage);
        param.put("pagesize", pageSize);
        // The keyword is put as given, so an empty or null keyword is sent unchanged.
        param.put("keyword", keyword);
        new HomeWebHelper().sendPost(HttpConfig.DoMain + "searchmedical", param, listener);
    }

    /**
     * 医学指标：指标类别，分页
     */
    public static void getMedicalIndexType(int currentPage, int pageSize, IResultListener listener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        param.put("currentpage", currentPage);
        param.put("pagesize", pageSize);
        new HomeWebHelper().sendPost(HttpConfig.DoMain + "getMedicalIndexType", param, listener);
    }

    /**
     * 医学指标：某类别下的指标，分页
     */
    public static void getMedicalIndexList(int currentPage, int pageSize, int categoryid, IResultListener listener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        param.put("currentpage", currentPage);
        param.put("pagesize", pageSize);
        // Unlike in getmedicalList, categoryid here is an int, and it is put after the paging
        // values.
        param.put("categoryid", categoryid);
        new HomeWebHelper().sendPost(HttpConfig.DoMain + "getMedicalIndexList", param, listener);
    }

    /**
     * 当前用户所在门店的经纬度
     */
    public static void getCurrentStoreLocation(IResultListener listener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        new HomeWebHelper().sendPost(HttpConfig.DoMain + "getCurrentStoreLocation", param, listener);
    }
}
