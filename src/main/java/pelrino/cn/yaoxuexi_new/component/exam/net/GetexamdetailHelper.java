/*
 * Loads one exam paper's questions, preferring a JSON copy in a context file and going to the
 * network only when that copy is missing, unreadable or empty. getexamdetail parses the cached
 * list into GetexamdetailNetModel items and returns early when it has any. Otherwise it calls
 * YXXExamWebHelper, saves the response list when its code is "40001", and forwards each callback
 * unchanged. getExamdetailFileName gives the key both steps share.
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
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;

public class GetexamdetailHelper {

    public static final String EXAMDETIAL_FILE_PRE = "examdetail";

    /**
     * For example, examid 12 and examtype 2 give "examdetail_12_2".
     */
    public static String getExamdetailFileName(int examid, int examtype) {
        return EXAMDETIAL_FILE_PRE + "_" + examid + "_" + examtype;
    }

    public static void getexamdetail(final Context context, final int examid, final int examtype, final IModelResultListener<GetexamdetailNetModel> listener) {
        //1. 读取本地试卷
        String fileContent = "";
        // If the file read throws, the file is deleted and the paper is fetched from the network,
        // so the listener is called only once.
        try {
            fileContent = FileUtil.readContextFile(context, getExamdetailFileName(examid, examtype));
        } catch (Exception e) {
            //捕获到异常，先删除此文件
            FileUtil.deleteContextFile(context, getExamdetailFileName(examid, examtype));
            LogUtil.LogErr(GetexamdetailHelper.class, "", e);
        }
        // As long as this file parses into a non-empty list, the network is not called for this
        // examid and examtype pair.
        if (CommonUtil.isStringNotEmpty(fileContent)) {
            List<Map> datas = JsonHelper.json2List(fileContent);
            // A null parse result skips straight to the network fetch.
            if (datas != null) {
                List<GetexamdetailNetModel> details = new ArrayList<>();

                for (Map mapItem : datas) {
                    GetexamdetailNetModel item = new GetexamdetailNetModel();
                    item.setModelByMap(mapItem);
                    details.add(item);
                }

                if (CollectionUtil.isCollectionNotEmpty(details)) {
                    LogUtil.LogMsg(GetexamdetailHelper.class, "read from file: " + fileContent);
                    // Reports "40001", the same code onGetResultModel checks before saving, with a
                    // null uiresult.
                    listener.onSuccess("40001", null, details, "", "");
                    return;//读取成功，不在调起接口
                }
            }
        }
        //2.读取网络试卷
        YXXExamWebHelper.getexamdetail(examid, examtype, new IModelResultListener<GetexamdetailNetModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                // Only code "40001" writes the file, so a response with any other code never
                // replaces a saved paper.
                if ("40001".equals(model.code)) {
                    List<GetexamdetailNetModel> data = (List<GetexamdetailNetModel>) model.data;
                    //将当前试卷保存到本地
                    FileUtil.saveContextFile(context, getExamdetailFileName(examid, examtype), JsonHelper.list2Json(data));
                }
                return true;
            }

            @Override
            public void onSuccess(String code, GetexamdetailNetModel uiresult, List<GetexamdetailNetModel> listResult, String strResult, String strResult2) {
                // Passes callbacks straight through with no cache fallback, unlike the two list
                // helpers.
                listener.onSuccess(code, uiresult, listResult, strResult, strResult2);
            }

            @Override
            public void onError(String strError) {
                listener.onError(strError);
            }

            @Override
            public void onFail(String errCode, String strError, String strFailInfo) {
                listener.onFail(errCode, strError, strFailInfo);
            }
        });
    }
}
