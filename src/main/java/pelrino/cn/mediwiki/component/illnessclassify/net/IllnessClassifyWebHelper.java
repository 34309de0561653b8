/*
 * Builds and sends the two POST requests behind the illness classification screens: one for the
 * category catalog and one for the entries under a named category. Each method wraps its arguments
 * in a payload map inside a base request map. It then hands the request to a web helper that
 * translates the response into the given model class and reports to the caller's listener.
 */
package pelrino.cn.mediwiki.component.illnessclassify.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.mediwiki.component.illnessclassify.model.IllnessClassifyModel;
import pelrino.cn.mediwiki.component.illnessclassify.model.IllnessDataListModel;
import pelrino.cn.mediwiki.component.medicineclassify.net.MedicineClassifyWebHelper;

public class IllnessClassifyWebHelper extends BaseWebHelper{
		
	public static void getIllnessClassify(IModelResultListener<IllnessClassifyModel> listener){
	       HashMap<String, Object> reaParam = new BaseReqParamNetMap();
	        Map<String, Object> mp = new HashMap<String, Object>();
	        mp.put("type", 1);
	        // A version of 0 is always sent; the response model carries its own version field.
	        mp.put("version", 0);
	        reaParam.put("payload", mp);
	        
	        IllnessClassifyWebHelper illnessClassifyWebHelper = new IllnessClassifyWebHelper();
	        illnessClassifyWebHelper.sendPostWithTranslate(IllnessClassifyModel.class, HttpConfig.URL_medicineKnowledgeCatalog, reaParam, listener);
		}
	
	public static void getMedicineDataList(String name,final IModelResultListener<IllnessDataListModel> listener){
	       HashMap<String, Object> reaParam = new BaseReqParamNetMap();
	        Map<String, Object> mp = new HashMap<String, Object>();
	        mp.put("type", 1);
	        mp.put("name", name);
	        reaParam.put("payload", mp);
	        
	        MedicineClassifyWebHelper classifyWebHelper = new MedicineClassifyWebHelper();
	        classifyWebHelper.sendPostWithTranslate(IllnessDataListModel.class, HttpConfig.URL_medicineKnowledgeDataList, reaParam, listener);
	}

}
