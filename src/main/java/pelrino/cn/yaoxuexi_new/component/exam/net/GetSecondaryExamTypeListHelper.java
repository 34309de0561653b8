/*
 * Fetches the secondary exam categories under one parent category (sortId) for an exam type, and
 * falls back to a file cache when it can. The cache holds one list per examType, written when the
 * response code is "40001", and a sibling file records which sortId that list came from. On
 * success the listener gets the cached list if it is non-empty, otherwise the network list. On
 * error or failure the cache is used only when isCachedForSortId confirms that the saved sortId
 * matches the requested one.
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

import unnamed.StringUtils;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.util.FileUtil;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetSecondaryExamTypeListNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetSecondaryExamTypeListReqModel;

public class GetSecondaryExamTypeListHelper {
    public static final String GetSecondaryExamTypeList_FILE_NAME = "GetSecondaryExamTypeList_FILE_NAME";

    public static String getFileName(int examType) {
        // The key varies only by examType, so lists for different sortIds under the same type
        // overwrite one another.
        return StringUtils.concat(GetSecondaryExamTypeList_FILE_NAME + "_", examType);
    }

    /**
     * Never returns null: empty file content gives an empty list, and an exception is logged and
     * the items parsed before it are returned.
     */
    public static List<GetSecondaryExamTypeListNetModel.TypeItem> getLocalExamTypeList(final Context context, int examType) {
        List<GetSecondaryExamTypeListNetModel.TypeItem> datas = new ArrayList<>();

        try {
            String fileContent = FileUtil.readContextFile(context, getFileName(examType));
            String fileName = getFileName(examType);
            LogUtil.LogMsg(GetexamdetailHelper.class, "read from file " + fileName + ", data=" + fileContent);
            if (CommonUtil.isStringNotEmpty(fileContent)) {
                List<Map> listData = JsonHelper.json2List(fileContent);
                for (Map mapItem : listData) {
                    GetSecondaryExamTypeListNetModel.TypeItem item = new GetSecondaryExamTypeListNetModel.TypeItem();
                    item.setModelByMap(mapItem);
                    datas.add(item);
                }
            }
        } catch (Exception e) {
            LogUtil.LogErr(GetSecondaryExamTypeListHelper.class, "", e);
        }

        return datas;
    }

    public static void getSecondaryExamTypeList(final Context context, final int examType, final int sortId, final IModelResultListener<GetSecondaryExamTypeListNetModel.TypeItem> listener) {
        try {
            GetSecondaryExamTypeListReqModel reqModel = new GetSecondaryExamTypeListReqModel();
            reqModel.page = 1;
            // Requests page 1 with up to 1000 items in a single call.
            reqModel.pagesize = 1000;
            reqModel.examtype = examType;
            reqModel.sortId = sortId;

            YXXExamWebHelper.getSecondaryExamTypeList(reqModel, new IModelResultListener<GetSecondaryExamTypeListNetModel.TypeItem>() {
                @Override
                public boolean onGetResultModel(NetResultModel model) {
                    if ("40001".equals(model.code)) {
                        List<GetSecondaryExamTypeListNetModel.TypeItem> data = (List<GetSecondaryExamTypeListNetModel.TypeItem>) model.data;
                        // Writes the list and its sortId as a pair; the "_sortId" file lets the
                        // error paths tell whose list is cached.
                        FileUtil.saveContextFile(context, getFileName(examType), JsonHelper.list2Json(data));
                        FileUtil.saveContextFile(context, getFileName(examType) + "_sortId", String.valueOf(sortId));
                    }
                    return true;
                }

                @Override
                public void onSuccess(String code, GetSecondaryExamTypeListNetModel.TypeItem uiresult, List<GetSecondaryExamTypeListNetModel.TypeItem> listResult, String strResult, String strResult2) {
                    // Unlike the error paths, this prefers the cached list without checking the
                    // stored sortId.
                    List<GetSecondaryExamTypeListNetModel.TypeItem> datas = getLocalExamTypeList(context, examType);
                    if (CollectionUtil.isCollectionNotEmpty(datas)) {
                        listener.onSuccess(code, uiresult, datas, strResult, strResult2);
                    } else {
                        listener.onSuccess(code, uiresult, listResult, strResult, strResult2);
                    }
                }

                @Override
                public void onError(String strError) {
                    List<GetSecondaryExamTypeListNetModel.TypeItem> datas = getLocalExamTypeList(context, examType);
                    // Example: the cache was written for sortId 3, then a request for sortId 7
                    // errors. The check fails, so the error is forwarded rather than showing
                    // sortId 3's categories.
                    if (isCachedForSortId(context, examType, sortId) && CollectionUtil.isCollectionNotEmpty(datas)) {
                        listener.onSuccess("", null, datas, "", "");
                    } else {
                        listener.onError(strError);
                    }
                }

                @Override
                public void onFail(String errCode, String strError, String strFailInfo) {
                    List<GetSecondaryExamTypeListNetModel.TypeItem> datas = getLocalExamTypeList(context, examType);
                    // Applies the same sortId guard as onError. On fallback, errCode and the
                    // messages go into onSuccess's code and string slots, with a null uiresult.
                    if (isCachedForSortId(context, examType, sortId) && CollectionUtil.isCollectionNotEmpty(datas)) {
                        listener.onSuccess(errCode, null, datas, strError, strFailInfo);
                    } else {
                        listener.onFail(errCode, strError, strFailInfo);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.LogErr(GetSecondaryExamTypeListHelper.class, "", e);
            // Exceptions while building or sending the request are logged and reported through
            // onError with a fixed message.
            listener.onError("考试二级分类列表异常");
        }
    }

    private static boolean isCachedForSortId(Context context, int examType, int sortId) {
        try {
            // A missing record compares unequal, since String.equals(null) is false, and any read
            // exception also yields false.
            return String.valueOf(sortId).equals(FileUtil.readContextFile(context, getFileName(examType) + "_sortId"));
        } catch (Exception e) {
            LogUtil.LogErr(GetSecondaryExamTypeListHelper.class, "", e);
            return false;
        }
    }
}
