/*
 * Requests the full-cut promotion tag list by posting an empty parameter map to the configured
 * URL. The base helper translates the response into GetFullCutTagListModel objects and passes them
 * to the caller's listener.
 */
package pelrino.cn.yaocaigou.component.mjpromotion.net;

import com.eltetor.web.IModelResultListener;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.mjpromotion.model.GetFullCutTagListModel;

/**
 *des: 满减促销补货单界面网络请求
 */
public class MJWebHelper extends BaseWebHelper{

    public static void getFullCutTagList(IModelResultListener<GetFullCutTagListModel> listener) {
        BaseReqParamNetMap paramsMap = new BaseReqParamNetMap();
        new MJWebHelper().sendPostWithTranslate(GetFullCutTagListModel.class, HttpConfig.URL_getFullCutTagList, paramsMap, listener);
    }
}
