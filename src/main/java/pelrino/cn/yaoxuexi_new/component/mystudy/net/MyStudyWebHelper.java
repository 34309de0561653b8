/*
 * Sends the study-area POST requests. Each static method builds a fresh BaseReqParamNetMap and
 * adds its own parameters. It then passes that map, an HttpConfig endpoint and a result class to
 * sendPostWithTranslate on a new BaseWebHelper. Results come back only through the caller's
 * IModelResultListener, since every method returns void. The class declares no fields, so the
 * methods do not depend on each other or on call order.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;

import java.util.List;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.GetUserCourseOrdersNetModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.MyLearnGoalModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.MyStudyNetModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongCollectModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongCollectPracticeResult;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongTopic;
import pelrino.cn.yaoxuexi_new.model.VideoModel;

public class MyStudyWebHelper extends BaseWebHelper {

	/**
	 * Adds no parameters of its own to the base map and asks for the reply as MyStudyNetModel.
	 */
	public static void getMyStudyHomeIndex(IModelResultListener<MyStudyNetModel> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		new BaseWebHelper().sendPostWithTranslate(MyStudyNetModel.class, HttpConfig.URL_getMyStudyHomeIndex,
				reqObjects, listener);
	}

	
	public static void getusercourselist(IModelResultListener<VideoModel> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		new BaseWebHelper().sendPostWithTranslate(VideoModel.class, HttpConfig.URL_getusercourselist,
				reqObjects, listener);
	}
	
	/**
	 * page and pageSize are put into the map as given; there is no range check here, so zero or
	 * negative values are sent unchanged.
	 */
	public static void getUserCourseOrders(int page, int pageSize, IModelResultListener<GetUserCourseOrdersNetModel> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		reqObjects.put("page", page);
		reqObjects.put("pageSize", pageSize);
		
		new BaseWebHelper().sendPostWithTranslate(GetUserCourseOrdersNetModel.class, HttpConfig.URL_getUserCourseOrders,
				reqObjects, listener);
	}

	public static void getMyLearnGoal(IModelResultListener<MyLearnGoalModel> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		new BaseWebHelper().sendPostWithTranslate(MyLearnGoalModel.class, HttpConfig.URL_getMyLearnGoal,
				reqObjects, listener);
	}
	
	/**
	 * Passes null where the other methods pass a model class, and the listener is a raw type, so
	 * no result model is tied to this request.
	 */
	public static void setMyLearnGoal(int learnDays, int learnMins, IModelResultListener listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		reqObjects.put("learnDays", learnDays);
		reqObjects.put("learnMins", learnMins);
		
		new BaseWebHelper().sendPostWithTranslate(null, HttpConfig.URL_setMyLearnGoal,
				reqObjects, listener);
	}
	
	/**
	 * Uses the same VideoModel result type as getusercourselist; only the endpoint differs.
	 */
	public static void geMyCollections(IModelResultListener<VideoModel> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		new BaseWebHelper().sendPostWithTranslate(VideoModel.class, HttpConfig.URL_getMyCollections,
				reqObjects, listener);
	}
	
	/**
	 * paperId and num are sent under keys with the same names.
	 */
	public static void getPracticeErrorList(int paperId, int num, IModelResultListener<WrongTopic> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		reqObjects.put("paperId", paperId);
		reqObjects.put("num", num);
		
		new BaseWebHelper().sendPostWithTranslate(WrongTopic.class, HttpConfig.URL_myStudy_getPracticeErrorList,
				reqObjects, listener);
	}
	
	/**
	 * The paperId argument goes out under the key sortId, not paperId; the server sees no paperId
	 * key from this method.
	 */
	public static void getMyErrorList(int paperId, int page, int pageSize, IModelResultListener<WrongCollectModel> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		reqObjects.put("page", page);
		reqObjects.put("pageSize", pageSize);
		reqObjects.put("sortId", paperId);
		
		new BaseWebHelper().sendPostWithTranslate(WrongCollectModel.class, HttpConfig.URL_myStudy_getMyErrorList,
				reqObjects, listener);
	}
	
	/**
	 * usedTimes is sent under the all-lowercase key usedtimes. topicList and userAnswer are put
	 * into the map as the List objects themselves.
	 */
	public static void getPracticeResult(int paperId, int usedTimes, List<Integer> topicList, List<String> userAnswer, IModelResultListener<WrongCollectPracticeResult> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		reqObjects.put("paperId", paperId);
		reqObjects.put("usedtimes", usedTimes);
		reqObjects.put("topicList", topicList);
		reqObjects.put("userAnswer", userAnswer);
		
		new BaseWebHelper().sendPostWithTranslate(WrongCollectPracticeResult.class, HttpConfig.URL_myStudy_getPracticeResult,
				reqObjects, listener);
	}
	
	public static void getMyErrorDetail(int paperId, IModelResultListener<GetexamdetailNetModel> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		reqObjects.put("paperId", paperId);
		
		new BaseWebHelper().sendPostWithTranslate(GetexamdetailNetModel.class, HttpConfig.URL_getMyErrorDetail,
				reqObjects, listener);
	}
	
	/**
	 * Takes the same orderIdList parameter shape as deleteCourseOrder; the two differ only in
	 * endpoint.
	 */
	public static void cancelCourseOrder(List<String> orderIdList, IModelResultListener<BaseModel> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		reqObjects.put("orderIdList", orderIdList);
		
		new BaseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.URL_cancelCourseOrder,
				reqObjects, listener);
	}
	
	public static void deleteCourseOrder(List<String> orderIdList, IModelResultListener<BaseModel> listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		reqObjects.put("orderIdList", orderIdList);
		
		new BaseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.URL_deleteCourseOrder,
				reqObjects, listener);
	}
	
	/**
	 * The listener is a raw type, but the reply is still requested as BaseModel.
	 */
	public static void deleteMyExamRecord(List<Integer> examIds, IModelResultListener listener) {
		Map<String, Object> reqObjects = new BaseReqParamNetMap();
		
		reqObjects.put("examIds", examIds);
		
		new BaseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.URL_deleteMyExamRecord,
				reqObjects, listener);
	}
}
