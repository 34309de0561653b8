/*
 * Requests the sticker list by posting a fixed userType of 1 to HttpConfig.URL_GetStickers; the
 * response is parsed as StickerModel and delivered to the caller's listener.
 */
package pelrino.cn.yaoshitong.sticker.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaoshitong.sticker.model.StickerModel;

public class StickerWebHelper extends BaseWebHelper {
	/**
	 * 说明：获取图钉列表
	 */
	public static void getStickers(IModelResultListener<StickerModel> listener) {
		HashMap<String, Object> reqMap = new BaseReqParamNetMap();

		reqMap.put("userType", 1);

		StickerWebHelper web = new StickerWebHelper();
		web.sendPostWithTranslate(StickerModel.class, HttpConfig.URL_GetStickers, reqMap, listener);
	}

}
