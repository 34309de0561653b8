/*
 * Sends the two qualification requests for an order, each as a POST through a fresh BaseWebHelper
 * instance, with the reply parsed into the given model class and handed to the caller's listener.
 */
package pelrino.cn.yaocaigou.component.qualification.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;
import java.util.List;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationAfterApplyModel;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;

public class QualificationWebHelper extends BaseWebHelper{

    /**
     * Sends orderId, the description, both document lists and providerDoc to
     * URL_apply_qualification; the reply is parsed as QualificationAfterApplyModel.
     */
    public static void applyQualificationAfter( int orderId,
                                                String descpt,
                                                List<String> drugReport,
                                                List<String> drugDoc,
                                                String providerDoc,
                                                IModelResultListener<QualificationAfterApplyModel> mModelResultListener){
        HashMap<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);
        params.put("descpt", descpt);
        params.put("drugReport",drugReport);
        params.put("drugDoc",drugDoc);
        params.put("providerDoc", providerDoc);
        // The reason is not a parameter, so every apply request carries the same value.
        params.put("reason", 41);

        new BaseWebHelper().sendPostWithTranslate(QualificationAfterApplyModel.class, HttpConfig.URL_apply_qualification, params, mModelResultListener);
    }

    /**
     * Posts only orderId to URL_qualification_product and delivers the reply parsed as
     * QualificationProductModel.
     */
    public static void getPreQualificationAfter(int orderId, IModelResultListener<QualificationProductModel> mModelResultListener){
        HashMap<String, Object> params = new BaseReqParamNetMap();
        params.put("orderId", orderId);

        new BaseWebHelper().sendPostWithTranslate(QualificationProductModel.class, HttpConfig.URL_qualification_product, params, mModelResultListener);
    }
}
