/*
 * Fetches the exam list for one exam type and second-level category, keeps the last list saved in
 * a context file, and answers from that copy where it can. getExamlistByType2 sends the request
 * through YXXExamWebHelper and saves the returned list as JSON when the response code is "40001".
 * On success, error or failure it hands the listener the cached list if that list has items.
 * getLocalExamTypeList reads and parses the file, and getFileName gives the key both sides share.
 */
package pelrino.cn.yaoxuexi_new.component.exam.net;

import android.content.Context;

import com.eltetor.common.JsonHelper;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.util.FileUtil;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetExamlistByType2NetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetExamlistByType2ReqModel;

public class GetExamlistByType2Helper {
    public static final String GetExamlistByType2_FILE_NAME = "GetExamlistByType2_FILE_NAME";

    /**
     * Builds one key per type pair, so each category has its own cache; for example, examType 1
     * and type2 5 give "GetExamlistByType2_FILE_NAME_1_5".
     */
    public static String getFileName(int examType, int type2) {
        return GetExamlistByType2_FILE_NAME + "_" + examType + "_" + type2;
    }

    public static void getExamlistByType2(final Context context, final int examType, final int type2, final IModelResultListener<GetExamlistByType2NetModel.ExamItem> listener) {
        try {
            GetExamlistByType2ReqModel reqModel = new GetExamlistByType2ReqModel();
            reqModel.page = 1;
            // Asks for page 1 with up to 1000 items, so a single request covers a list of up to
            // 1000 exams.
            reqModel.pagesize = 1000;
            reqModel.examtype = examType;
            reqModel.type2 = type2;

            YXXExamWebHelper.getExamlistByType2(reqModel, new IModelResultListener<GetExamlistByType2NetModel.ExamItem>() {
                @Override
                public boolean onGetResultModel(NetResultModel model) {
                    // Only a response with code "40001" overwrites the cache; other codes leave
                    // the previous file in place.
                    if ("40001".equals(model.code)) {
                        List<GetExamlistByType2NetModel.ExamItem> data = (List<GetExamlistByType2NetModel.ExamItem>) model.data;
                        FileUtil.saveContextFile(context, getFileName(examType, type2), JsonHelper.list2Json(data));
                    }
                    return true;
                }

                @Override
                public void onSuccess(String code, GetExamlistByType2NetModel.ExamItem uiresult, List<GetExamlistByType2NetModel.ExamItem> listResult, String strResult, String strResult2) {
                    // The listener gets the list read back from the cache file when it has items,
                    // and gets listResult only when the cache is empty or unreadable.
                    List<GetExamlistByType2NetModel.ExamItem> datas = getLocalExamTypeList(context, examType, type2);
                    if (CollectionUtil.isCollectionNotEmpty(datas)) {
                        listener.onSuccess(code, uiresult, datas, strResult, strResult2);
                    } else {
                        listener.onSuccess(code, uiresult, listResult, strResult, strResult2);
                    }
                }

                @Override
                public void onError(String strError) {
                    // On error, a non-empty cache is reported as success with an empty code and a
                    // null uiresult, so callers see the last saved list instead of an error.
                    List<GetExamlistByType2NetModel.ExamItem> datas = getLocalExamTypeList(context, examType, type2);
                    if (CollectionUtil.isCollectionNotEmpty(datas)) {
                        listener.onSuccess("", null, datas, "", "");
                    } else {
                        listener.onError(strError);
                    }
                }

                @Override
                public void onFail(String errCode, String strMsg, String strFullMsg) {
                    // Uses the same fallback as onError, but passes errCode and the messages along
                    // in onSuccess's code and string slots.
                    List<GetExamlistByType2NetModel.ExamItem> datas = getLocalExamTypeList(context, examType, type2);
                    if (CollectionUtil.isCollectionNotEmpty(datas)) {
                        listener.onSuccess(errCode, null, datas, strMsg, strFullMsg);
                    } else {
                        listener.onFail(errCode, strMsg, strFullMsg);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is logged and reported once
            // through onError with a fixed message.
            LogUtil.LogErr(GetExamlistByType2Helper.class, "", e);
            listener.onError("考试二级分类列表异常");
        }
    }

    /**
     * Never returns null: no file content gives an empty list, and an exception during parsing is
     * logged and the items added before it are returned.
     */
    public static List<GetExamlistByType2NetModel.ExamItem> getLocalExamTypeList(final Context context, final int examType, final int type2) {
        List<GetExamlistByType2NetModel.ExamItem> datas = new ArrayList<>();

        try {
            String fileContent = FileUtil.readContextFile(context, getFileName(examType, type2));
            String fileName = getFileName(examType, type2);
            LogUtil.LogMsg(GetexamdetailHelper.class, "read from file " + fileName + ", data=" + fileContent);
            if (CommonUtil.isStringNotEmpty(fileContent)) {
                List<Map> listData = JsonHelper.json2List(fileContent);
                for (Map mapItem : listData) {
                    GetExamlistByType2NetModel.ExamItem item = new GetExamlistByType2NetModel.ExamItem();
                    item.setModelByMap(mapItem);
                    datas.add(item);
                }
            }
        } catch (Exception e) {
            LogUtil.LogErr(GetExamlistByType2Helper.class, "", e);
        }

        return datas;
    }
}
