/*
 * Sends two address requests through BaseWebHelper. getArea asks for the child areas of one area
 * and has the replies parsed as AreaModel entries. updateUserAddress posts the edited receiver
 * fields for one address id.
 */
package pelrino.cn.yaocaigou.component.addressmanager.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.addressmanager.model.AreaModel;

public class GlobalgoAddressWebHelper extends BaseWebHelper
{
    /**
     *
     * @param areaId 上级区域id，获取该区域下的数据
     * @param listener
     */
    public static void getArea(int areaId, IModelResultListener<AreaModel> listener)
    {
        // Sent as GET, with the parent id added to the URL and an empty parameter map; for
        // example, an areaId of 12 gives the URL followed by "?areaId=12".
        new BaseWebHelper()
                .setMethod("GET")
                .sendPostWithTranslate(AreaModel.class, HttpConfig.URL_getAreaList4CPA +
                                "?areaId=" + areaId, new BaseReqParamNetMap()
                        , listener);
    }

    /**
     * 更新收件地址
     * @param addressee
     * @param consignee
     * @param phone 收件人电话
     * @param takeoverId 收件地址id
     * @param listener
     */
    public static void updateUserAddress(String addressee, String consignee, String phone,
                                         int takeoverId, IModelResultListener listener)
    {
        // The map starts from the two name fields; phone and the id are added next, with the id
        // kept as an int under the key "takeoverid".
        Map<String, Object> params = StringUtils.buildMap("addressee", addressee, "consignee", consignee);

        params.put("phone", phone);
        params.put("takeoverid", takeoverId);
        params.put("authcode", "123456");

        new BaseWebHelper()
                .sendPostWithTranslate(null, HttpConfig.URL_updateUserAddress
                        , params, listener);
    }
}
