/*
 * Gets a user's exam detail, looking first in a local context file keyed by exam record id and
 * exam type and only then on the network. On a cache hit, the JSON is parsed into a
 * QueryExamDetailNetModel and the listener is told of success before this method returns. On a
 * miss, the request goes through YXXMystudyWebHelper.queryExamDetail. A reply with code "40001" is
 * written to the same file, and every callback is passed on to the caller's listener. An exception
 * in the synchronous part deletes the file and reports an error.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.net;

import android.content.Context;

import com.eltetor.common.JsonHelper;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.util.FileUtil;
import pelrino.cn.yaoxuexi_new.component.exam.net.GetexamdetailHelper;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.QueryExamDetailNetModel;

public class QueryExamDetailHelper {

	/**
	 * Prefix for the cache file names; if it is changed, files saved under the old prefix are no
	 * longer found.
	 */
	public static final String USEREXAMDETIAL_FILE_PRE = "user_examdetail";

	public static void queryExamDetail(final Context ctx, final String examrecordid,
			final String examtype,
			final IModelResultListener<QueryExamDetailNetModel> listener) {
		
		try {
			String userExamdetailFileName = getUserExamdetailFileName(examrecordid, examtype);
			String userExamdetailData = FileUtil.readContextFile(ctx, userExamdetailFileName);

			// A missing or empty file counts as a miss and falls through to the network request.
			if (CommonUtil.isStringNotEmpty(userExamdetailData)) {
				QueryExamDetailNetModel netModel  = new QueryExamDetailNetModel();
				netModel.setModelByJson(userExamdetailData);
				LogUtil.LogMsg(GetexamdetailHelper.class, "read from file: " + userExamdetailFileName + ". data:" + userExamdetailData);
				// A cache hit reports the fixed code "40001", with no list and with empty message
				// and data strings, as if the server had answered.
				listener.onSuccess("40001", netModel, null, "", "");
			} else {
				YXXMystudyWebHelper.queryExamDetail(examrecordid, examtype, new IModelResultListener<QueryExamDetailNetModel>() {

					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						// Only replies with code "40001" are cached. Their raw data map is saved
						// as JSON, so the next call for the same record and type is served from
						// the file.
						if ("40001".equals(resultModel.code)) {
							FileUtil.saveContextFile(ctx, getUserExamdetailFileName(examrecordid, examtype), JsonHelper.map2Json((Map) resultModel.data));
						}

						return true;
					}

					@Override
					public void onError(String message) {
						listener.onError(message);
					}

					@Override
					public void onFail(String code, String message, String data) {
						listener.onFail(code, message, data);
					}

					@Override
					public void onSuccess(String code, QueryExamDetailNetModel resultModelData,
							List<QueryExamDetailNetModel> resultListData, String message, String data) {
						listener.onSuccess(code, resultModelData, resultListData, message, data);
					}
				});
			}
		} catch (Exception e) {
			// Removing the file drops a cache entry that may have failed to parse, so the next
			// call goes to the network instead of failing again.
			FileUtil.deleteContextFile(ctx, getUserExamdetailFileName(examrecordid, examtype));
			LogUtil.LogErr(QueryExamDetailHelper.class, "", e);
			listener.onError("查询试卷做题情况异常");
		}
	}
	
	
	/**
	 * For record id 12 and type 1, the parts passed to concat are "user_examdetail_", "12", "_"
	 * and "1".
	 */
	public static String getUserExamdetailFileName(String examRecordId, String examType) {
		return StringUtils.concat(USEREXAMDETIAL_FILE_PRE + "_", examRecordId, "_", examType);
	}
}
