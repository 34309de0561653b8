/*
 * Builds two exam POST requests: a paged exam list returned as examListClass, and one exam
 * record's detail returned as QueryExamDetailNetModel. QueryExamDetailHelper uses the detail
 * request when its file cache misses.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.QueryExamDetailNetModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.examListClass;

public class YXXMystudyWebHelper extends BaseWebHelper {
	
	public static void getexam(int page, int pagesize, IModelResultListener<examListClass> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		reqObjects.put("page", page);
		// The page size key here is all lowercase, pagesize, unlike the pageSize key in
		// MyStudyWebHelper.
		reqObjects.put("pagesize", pagesize);
		
		new BaseWebHelper().sendPostWithTranslate(examListClass.class, HttpConfig.URL_myexam,
				reqObjects, listener);
	}

	public static void queryExamDetail(String examRecordId, String examType, IModelResultListener<QueryExamDetailNetModel> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		// Both keys are sent in lowercase, examrecordid and examtype, whatever case the Java
		// parameter names use.
		reqObjects.put("examrecordid", examRecordId);
		reqObjects.put("examtype", examType);
		
		new BaseWebHelper().sendPostWithTranslate(QueryExamDetailNetModel.class, HttpConfig.URL_getUserExamDetail,
				reqObjects, listener);
	}

}
