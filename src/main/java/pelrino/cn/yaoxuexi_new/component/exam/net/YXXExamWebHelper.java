/*
 * Builds the request parameters for the exam endpoints and posts them through BaseWebHelper. Each
 * method starts from a fresh BaseReqParamNetMap and adds its own keys. It then passes the map, a
 * URL constant from HttpConfig and the class the reply is read into to sendPostWithTranslate on a
 * new BaseWebHelper instance, and the caller's listener gets the result directly. The methods are
 * static and keep no state, so nothing inherited from BaseWebHelper is used through this class's
 * own instances.
 */
package pelrino.cn.yaoxuexi_new.component.exam.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamAuth;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetExamlistByType2NetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetExamlistByType2ReqModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetSecondaryExamTypeListNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetSecondaryExamTypeListReqModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.SubmitExamNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.SubmitExamReqModel;

public class YXXExamWebHelper extends BaseWebHelper {

    /**
     * Sends the exam type and id under the lowercase keys examtype and examid, and the reply is
     * read as an ExamAuth.
     */
    public static void getExamAuth(int examType, int examId, IModelResultListener<ExamAuth> listener) {
        Map<String, Object> map = new BaseReqParamNetMap();
        map.put("examtype", examType);
        map.put("examid", examId);

        BaseWebHelper baseWebHelper = new BaseWebHelper();
        baseWebHelper.sendPostWithTranslate(ExamAuth.class, HttpConfig.URL_getExamAuth, map, listener);
    }

    /**
     * 二级分类
     */
    public static void getSecondaryExamTypeList(GetSecondaryExamTypeListReqModel reqModel, IModelResultListener<GetSecondaryExamTypeListNetModel.TypeItem> listener) {

        Map<String, Object> param = new BaseReqParamNetMap();

        // putAll copies every entry of the request model's map onto the base map and replaces any
        // entry that already has the same key.
        param.putAll(reqModel.toMap());

        BaseWebHelper baseWebHelper = new BaseWebHelper();
        baseWebHelper.sendPostWithTranslate(GetSecondaryExamTypeListNetModel.TypeItem.class, HttpConfig.URL_getSecondaryExamTypeList, param, listener);
    }

    /**
     * Follows the same pattern as getSecondaryExamTypeList: the request model supplies all fields
     * through toMap, and each reply item is read as an ExamItem.
     */
    public static void getExamlistByType2(GetExamlistByType2ReqModel reqModel, IModelResultListener<GetExamlistByType2NetModel.ExamItem> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();

        param.putAll(reqModel.toMap());

        BaseWebHelper baseWebHelper = new BaseWebHelper();
        baseWebHelper.sendPostWithTranslate(GetExamlistByType2NetModel.ExamItem.class, HttpConfig.URL_getExamlistByType2, param, listener);
    }

    /**
     * 获取试卷信息
     */
    public static void getexamdetail(int examid, int examtype, IModelResultListener<GetexamdetailNetModel> listener) {
        Map<String, Object> map = new BaseReqParamNetMap();
        map.put("examid", examid);
        map.put("examtype", examtype);

        BaseWebHelper baseWebHelper = new BaseWebHelper();
        baseWebHelper.sendPostWithTranslate(GetexamdetailNetModel.class, HttpConfig.URL_getExamDetail, map, listener);
    }

    public static void submitexam(SubmitExamReqModel reqModel, IModelResultListener<SubmitExamNetModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();

        // Unlike the list requests, the submit fields are put one by one, so only these six fields
        // of the request model are sent, whatever else the model holds.
        param.put("examrecordid", reqModel.examrecordid);
        param.put("lastposter", reqModel.lastposter);
        param.put("examid", reqModel.examid);
        param.put("examtype", reqModel.examtype);
        param.put("usedtimes", reqModel.usedtimes);
        param.put("answer", reqModel.answer);

        BaseWebHelper baseWebHelper = new BaseWebHelper();
        baseWebHelper.sendPostWithTranslate(SubmitExamNetModel.class, HttpConfig.URL_getSubmitExam, param, listener);

    }

}
