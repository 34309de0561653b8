/*
 * Static request builders for the store certificate and purchase permission screens. Each method
 * fills a fresh parameter map, either a new BaseReqParamNetMap or one seeded by StringUtils.ofPair
 * or ofPairs. It then passes that map to sendPostWithTranslate on a newly created BaseWebHelper or
 * YCGProductDetailWebHelper, together with an HttpConfig URL, a result class from the model
 * package and the caller's listener. The methods return nothing and share no state, so they can be
 * called in any order; any response reaches the caller only through the listener.
 */
package pelrino.cn.joinstore.storepermission.net;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.joinstore.storepermission.model.CertificateInfo;
import pelrino.cn.joinstore.storepermission.model.DrugStoreInfo;
import pelrino.cn.joinstore.storepermission.model.DrugstorePic;
import pelrino.cn.joinstore.storepermission.model.ExpressCompModel;
import pelrino.cn.joinstore.storepermission.model.ExpressReqModel;
import pelrino.cn.joinstore.storepermission.model.GetPurchasePermissionApplyInfoModel;
import pelrino.cn.joinstore.storepermission.model.ImageUrlBasicInModel;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.model.LicenseCertModel;
import pelrino.cn.joinstore.storepermission.model.LicenseExceedModifyModel;
import pelrino.cn.joinstore.storepermission.model.LicenseExceedUpdateModel;
import pelrino.cn.yaocaigou.component.productdetail.net.YCGProductDetailWebHelper;

/**
 * All methods are static and create a separate helper instance for each request.
 */
public class DrugStoreCertWebHelper extends BaseWebHelper {
    /** 首次加载 */
    public final static int TYPE_CERT_FIRST_UPLOAD = 1;
    /** 新增证件 */
    public final static int TYPE_CERT_ADD = 3;

    /**
     * 取消核心药品证件过期更新
     */
    public static void cancelCoreCertModify(IModelResultListener listener) {
        // No parameters are added beyond whatever the BaseReqParamNetMap constructor supplies.
        BaseReqParamNetMap netMap = new BaseReqParamNetMap();
        // Passes null as the result class; savePicTypes, savePurchaseCertInfo and submitCoreCerts
        // do the same.
        new BaseWebHelper().sendPostWithTranslate(null, HttpConfig.URL_cancelCoreCertModify, netMap, listener);
    }

    /**
     * 获取核心药品证件过期更新展示界面
     */
    public static void getCoreCertsInfo(IModelResultListener<LicenseExceedUpdateModel> listener) {
        BaseReqParamNetMap netMap = new BaseReqParamNetMap();
        // Parsed as LicenseExceedUpdateModel and sent through BaseWebHelper, as are all four core
        // certificate calls: cancel, info, lack info and submit.
        new BaseWebHelper().sendPostWithTranslate(LicenseExceedUpdateModel.class, HttpConfig.URL_getCoreCertsInfo, netMap, listener);
    }
    
    /**
     * 获取核心药品缺失证件信息
     */
    public static void getCoreCertsLackInfo(IModelResultListener<LicenseExceedModifyModel> listener) {
        BaseReqParamNetMap netMap = new BaseReqParamNetMap();
        new BaseWebHelper().sendPostWithTranslate(LicenseExceedModifyModel.class, HttpConfig.URL_getCoreCertsLackInfo, netMap, listener);
    }
    
    /**
     * 获取门店信息
     */
    public static void getDrugStoreInfo(IModelResultListener<DrugStoreInfo> listener) {
        BaseReqParamNetMap netMap = new BaseReqParamNetMap();
        // From here on, calls go through YCGProductDetailWebHelper; only the two uploadImage
        // overloads and submitCoreCerts use BaseWebHelper again.
        new YCGProductDetailWebHelper().sendPostWithTranslate(DrugStoreInfo.class, HttpConfig.URL_getDrugStoreInfo, netMap, listener);
    }
    
    /*
     * 证件类型列表
     */
    public static void getDrugstorePicType(IModelResultListener<DrugstorePic> listener) {
    	BaseReqParamNetMap netMap = new BaseReqParamNetMap();
    	new YCGProductDetailWebHelper().sendPostWithTranslate(DrugstorePic.class, HttpConfig.URL_getDrugstorePicType, netMap, listener);
    }
    
   public static void getExpressCompanyOptions(int providerId, IModelResultListener<ExpressCompModel> listener) {
       Map<String, Object> netMap = new BaseReqParamNetMap();
       // The provider id is stored as an int entry, next to an authcode entry; the reply is parsed
       // as ExpressCompModel.
       netMap.put("providerId", providerId);
       netMap.put("authcode", "123456");
       new YCGProductDetailWebHelper().sendPostWithTranslate(ExpressCompModel.class, HttpConfig.URL_getExpressCompanyOptions, netMap, listener);
   }
    
    /**
     * 获取基本信息
     */
    public static void getPurchasePermissionApplyInfo(
            int companyType,
            IModelResultListener<GetPurchasePermissionApplyInfoModel> listener) {
        Map<String, Object> netMap = new BaseReqParamNetMap();
        // companyType is the only added parameter; for example, companyType 2 adds the entry
        // companyType=2 to whatever the base map holds.
        netMap.put("companyType", companyType);
        new YCGProductDetailWebHelper().sendPostWithTranslate(
                GetPurchasePermissionApplyInfoModel.class,
                HttpConfig.URL_getPurchasePermissionApplyInfo,
                netMap,
                listener);
    }
    
    /**
     * Copies the five ExpressReqModel fields one by one under identical key names, so a field
     * added to the model also needs a matching put here. A null expressReqModel throws a
     * NullPointerException at the first field read.
     */
    public static void saveExpressRelatedInfo(ExpressReqModel expressReqModel, IModelResultListener listener) {
        // Seeds the map with an authcode pair, as getExpressCompanyOptions also does.
        Map<String, Object> netMap = StringUtils.ofPair("authcode", "123456");
        
        netMap.put("drugstore_branch_id", expressReqModel.drugstore_branch_id);
        netMap.put("express_company", expressReqModel.express_company);
        netMap.put("express_number", expressReqModel.express_number);
        netMap.put("img_url", expressReqModel.img_url);
        netMap.put("provider_id", expressReqModel.provider_id);
        // The reply is parsed as CertificateInfo.
        new YCGProductDetailWebHelper().sendPostWithTranslate(CertificateInfo.class, HttpConfig.URL_saveExpressRelatedInfo, netMap, listener);
    }
    
    /**
     * 将图片地址保存DB
     * @param drugstore_branch_id 门店ID
     * @param type 类型
     * @param urlList 营业证图片list
     * @param iModelResultListener (无返回值)
     */
    public static void saveImageUrlToDB(int drugstore_branch_id, int type, List<ImageUrlBasicInModel> urlList,
            IModelResultListener<NetResultModel> iModelResultListener
    ) {
        Map<String, Object> netMap = new BaseReqParamNetMap();
        // The branch id goes out under the key branchdId rather than the parameter name. For
        // example, branch 12 and type 2 give {branchdId=12, type=2, urlList=[...]}.
        netMap.put("branchdId", drugstore_branch_id);
        netMap.put("type", type);
        // The whole ImageUrlBasicInModel list is stored as one entry, not flattened into separate
        // keys.
        netMap.put("urlList", urlList);

        // The local variable reuses the class name, so in the next line that name refers to this
        // instance, not to the type.
        YCGProductDetailWebHelper YCGProductDetailWebHelper = new YCGProductDetailWebHelper();
        YCGProductDetailWebHelper.sendPostWithTranslate(NetResultModel.class, HttpConfig.URL_saveImageUrlToDB, netMap, iModelResultListener);
    }
    
    /**
     * 将pharmacy（address，fullName）保存DB
     */
    public static void savePharmacyInfoDB(String pharmacyAddress, String pharmacyName,int storeId, 
            IModelResultListener<NetResultModel> iModelResultListener
    ) {
        // Address and name go out under address and fullName, and storeId goes out under the key
        // type. For example, ("A", "B", 5) gives {address=A, fullName=B, type=5}.
        Map<String, Object> netMap = StringUtils.ofPairs("address", pharmacyAddress, "fullName", pharmacyName);
        netMap.put("type", storeId);
        
        YCGProductDetailWebHelper YCGProductDetailWebHelper = new YCGProductDetailWebHelper();
        YCGProductDetailWebHelper.sendPostWithTranslate(NetResultModel.class, HttpConfig.URL_savePharmacyInfoDB, netMap, iModelResultListener);
    }
    
    /**
     * 证件图片保存
     * @param busiScopes list
     * @param picsList   post
     */
    public static void savePicTypes(String[] busiScopes,
                                         List<DrugstorePic> picsList,
                                         IModelResultListener<DrugstorePic>  iModelResultListener){
        // Sends the busiScopes array and the DrugstorePic list as the two entries busiScopes and
        // list.
        BaseReqParamNetMap regParams = StringUtils.ofPairs("busiScopes", busiScopes, "list", picsList);
        new YCGProductDetailWebHelper().sendPostWithTranslate(null, HttpConfig.URL_savePicTypes, regParams, iModelResultListener);
    }
    
    /**
     * 采购证件信息保存
     */
    public static void savePurchaseCertInfo(Map basicInfo,
    					boolean basicInfoChange,
    					List<Map> certs,
                        IModelResultListener iModelResultListener
                                    ){
       // Builds {basicInfo, basicInfoChange, certs}. basicInfo and the certs elements are raw
       // maps, so their keys are whatever the caller put in, and basicInfoChange is passed through
       // as given.
       Map<String, Object> regParams = StringUtils.ofPair("basicInfo", basicInfo);
       regParams.put("basicInfoChange", basicInfoChange);
       regParams.put("certs", certs);
  
       new YCGProductDetailWebHelper().sendPostWithTranslate(null, HttpConfig.URL_savePurchaseCertInfo, regParams,iModelResultListener);

    }

    public static void showTempLicience(int drugstore_branch_id, IModelResultListener<CertificateInfo> listener) {
        Map<String, Object> netMap = new BaseReqParamNetMap();
        // The branch id is sent as pharmacyId, and the reply is parsed as CertificateInfo.
        netMap.put("pharmacyId", drugstore_branch_id);
        new YCGProductDetailWebHelper().sendPostWithTranslate(CertificateInfo.class, HttpConfig.URL_showTempLicience, netMap, listener);
    }
    
    /**
     * 上传图片
     */
    public static void uploadImage(int type, String img, String category,
            IModelResultListener<ImageUrls> iModelResultListener
    ) {
        // This overload adds a numeric type on top of img and category. Both overloads post to
        // URL_uploadImage and parse the reply as ImageUrls.
        Map<String, Object> netMap = StringUtils.ofPair("img", img);
        netMap.put("type", type);
        netMap.put("category", category);
        
        BaseWebHelper baseWebHelper = new BaseWebHelper();
        baseWebHelper.sendPostWithTranslate(ImageUrls.class, HttpConfig.URL_uploadImage, netMap, iModelResultListener);
    }
    
    /**
     * 上传图片
     */
    public static void uploadImage(String img, String category,
            IModelResultListener<ImageUrls> iModelResultListener
    ) {
        // Same request as the overload above without the type entry; for example, (img,
        // "GSP_LICENCE") gives {img=..., category=GSP_LICENCE}.
        BaseReqParamNetMap netMap = StringUtils.ofPairs("img", img, "category", category);
        
        BaseWebHelper baseWebHelper = new BaseWebHelper();
        baseWebHelper.sendPostWithTranslate(ImageUrls.class, HttpConfig.URL_uploadImage, netMap, iModelResultListener);
    }
    
    /**
     * 证件更新
     * @param list 证件list
     */
    public static void submitCoreCerts(List<LicenseCertModel> list, IModelResultListener iModelResultListener) {
        // The whole LicenseCertModel list goes out as the single entry allCerts, the same name the
        // two core certificate response models use for their lists.
        BaseReqParamNetMap netMap = StringUtils.ofPair("allCerts", list);
        new BaseWebHelper().sendPostWithTranslate(null, HttpConfig.URL_submitCoreCerts, netMap, iModelResultListener);
    }
}
