/*
 * Static entry points for the exam's server calls. Each method fills a BaseReqParamNetMap with its
 * request fields, creates a fresh helper and hands the result class, a URL from HttpConfig, the
 * parameters and the caller's listener to sendPostWithTranslate. Results reach the caller only
 * through that listener, and no state is kept between calls.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.net;

import com.eltetor.web.IModelResultListener;

import java.util.List;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamDetailModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamRecordModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamSubmitResultModel;

public class CPAEduExamWebHelper extends BaseWebHelper {
	/**
	 * 测试首页信息
	 *
	 * @param courseId
	 * @param listener
	 */
	public static void getCpaExamEntranceMsg(int courseId, final IModelResultListener<CPAExamRecordModel> listener) {
		Map<String, Object> param = new BaseReqParamNetMap();
		param.put("courseId", courseId);
		CPAEduExamWebHelper helper = new CPAEduExamWebHelper();
		helper.sendPostWithTranslate(CPAExamRecordModel.class, HttpConfig.URL_getCpaExamEntranceMsg, param, listener);
	}

	/**
	 * 题目详情
	 * @param examid
	 * @param examtype
	 * @param listener
	 */
	public static void getCpaExamDetail(final int examid, int examtype, final IModelResultListener<CPAExamDetailModel.CPAExamTopicModel> listener) {
		Map<String, Object> param = new BaseReqParamNetMap();
		param.put("examid", examid);
		param.put("examtype", examtype);
		CPAEduExamWebHelper helper = new CPAEduExamWebHelper();
		// The result class passed is the nested CPAExamDetailModel.CPAExamTopicModel, matching the
		// listener's type, not the outer exam model.
		helper.sendPostWithTranslate(CPAExamDetailModel.CPAExamTopicModel.class, HttpConfig.URL_getCpaExamDetail, param, listener);
	}


	/**
	 * 提交试卷或试题
	 *
	 * @param examid
	 * @param examtype
	 * @param usedtime
	 * @param answer
	 * @param listener
	 */
	public static void submitExam(int examid, int examtype, int usedtime, List<String> answer, IModelResultListener<CPAExamSubmitResultModel> listener) {
		Map<String, Object> param = new BaseReqParamNetMap();
		// examrecordid and lastposter are always sent as 0; only the exam id, type, used time and
		// answer list vary with the arguments.
		param.put("examrecordid", 0);
		param.put("lastposter", 0);
		param.put("examid", examid);//试卷的Id
		param.put("examtype", examtype);//试卷类型
		param.put("usedtimes", usedtime);//使用时间
		param.put("answer", answer);//答案
		BaseWebHelper helper = new BaseWebHelper();
		helper.sendPostWithTranslate(CPAExamSubmitResultModel.class, HttpConfig.URL_CpaSubmitExam, param, listener);
	}

	public static void recordAnswer(int posterid, IModelResultListener listener) {
		Map<String, Object> param = new BaseReqParamNetMap();
		// The poster id is sent under the key courseId.
		param.put("courseId", posterid);
		BaseWebHelper helper = new BaseWebHelper();
		// No result class is given here, and the listener is untyped.
		helper.sendPostWithTranslate(null, HttpConfig.URL_CpaRecordAnswer, param, listener);
	}
}
