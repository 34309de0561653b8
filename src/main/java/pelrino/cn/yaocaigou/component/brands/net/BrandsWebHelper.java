/*
 * Posts a scanned code with its item id and turns the response into a BrandsScanResultModel for
 * the listener.
 */
package pelrino.cn.yaocaigou.component.brands.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.brands.model.BrandsScanResultModel;

public class BrandsWebHelper extends BaseWebHelper {

    public static void getScanResult(int itemId, String drugCode, IModelResultListener<BrandsScanResultModel> listener) {

        // The request body has two keys, drugCode and itemId.
        HashMap<String, Object> map = StringUtils.mapOf("drugCode", drugCode);
        map.put("itemId", itemId);
        new BrandsWebHelper().sendPostWithTranslate(BrandsScanResultModel.class,
                HttpConfig.URL_brandsGetScanResult, map, listener);
    }
}
