package pelrino.cn.home.checkUpdate.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.AppConfig;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.home.checkUpdate.model.UpdateConst;
import pelrino.cn.home.checkUpdate.model.UpdateModel;

/**
 * 版本更新检查接口（地址与 HttpConfig 相同：DoMain 加接口名）
 */
public class CheckUpdateWebHelper extends BaseWebHelper {

    /**
     * 上传平台类型和本地版本号，返回最新版本信息
     */
    public static void checkUpdate(IModelResultListener<UpdateModel> listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("deviceType", UpdateConst.VERSION_DEVICE_TYPE_ANDROID);
        params.put("appVersion", AppConfig.getVersionName());
        new CheckUpdateWebHelper().sendPostWithTranslate(UpdateModel.class, HttpConfig.DoMain + "checkUpdate", params, listener);
    }
}
