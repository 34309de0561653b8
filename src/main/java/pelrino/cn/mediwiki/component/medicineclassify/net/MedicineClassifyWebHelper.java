/*
 * Sends the two medicine-classification requests through the base web helper. Each method builds a
 * payload map, nests it under the key "payload" inside a base request map, and posts it to a
 * configured URL. sendPostWithTranslate then turns the reply into the model class it was given and
 * reports the result to the caller's listener.
 */
package pelrino.cn.mediwiki.component.medicineclassify.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.mediwiki.component.medicineclassify.model.MedicineClassifyModel;
import pelrino.cn.mediwiki.component.medicineclassify.model.MedicineDataListModel;

public class MedicineClassifyWebHelper extends BaseWebHelper {

	/**
	 * 获取药品分类
	 */
	public static void getMedicineClassify(IModelResultListener<MedicineClassifyModel> listener) {
		HashMap<String, Object> reqMap = new BaseReqParamNetMap();
		Map<String, Object> payload = new HashMap<>();
		payload.put("type", 0);// 分类结构树类型
		payload.put("version", 0);// 版本号
		reqMap.put("payload", payload);
		// A new helper instance is made on each call, because the methods are static and the send
		// method belongs to the instance.
		new MedicineClassifyWebHelper().sendPostWithTranslate(
				MedicineClassifyModel.class, 
				HttpConfig.URL_medicineKnowledgeCatalog, 
				reqMap, 
				listener);
	}
	
	/**
	 * 获取药品列表
	 * 
	 * @param classifyName	药品分类名称
	 */
	public static void getMedicineDataList(String classifyName, IModelResultListener<MedicineDataListModel> listener) {
		HashMap<String, Object> reqMap = new BaseReqParamNetMap();
		Map<String, Object> payload = new HashMap<>();
		payload.put("type", 0);// 分类结构树类型
		// classifyName goes into the payload as given; this method does not check it.
		payload.put("name", classifyName);// 药品分类名称
		reqMap.put("payload", payload);
		new MedicineClassifyWebHelper().sendPostWithTranslate(
				MedicineDataListModel.class, 
				HttpConfig.URL_medicineKnowledgeDataList, 
				reqMap, 
				listener);
	}
}
