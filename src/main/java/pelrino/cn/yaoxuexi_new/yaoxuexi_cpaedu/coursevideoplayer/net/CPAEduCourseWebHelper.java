package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;

import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPACourseModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPAVideoTimeModel;

/**
 * 继续教育课程播放页的接口：章节、观看进度、学习时长、评论
 * （接口地址与 HttpConfig 相同：DoMain 加接口名）
 */
public class CPAEduCourseWebHelper extends BaseWebHelper {

	/**
	 * 课程信息、学习进度及章节列表
	 */
	public static void getChapter(int page, int pageSize, String courseId, IModelResultListener<CPACourseModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("courseId", courseId);
		new CPAEduCourseWebHelper().sendPostWithTranslate(CPACourseModel.class, HttpConfig.DoMain + "getCpaChapter", params, listener);
	}

	/**
	 * 上次观看的章节及观看到的时间
	 */
	public static void getUserVideoTime(int courseId, IModelResultListener<CPAVideoTimeModel> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("courseId", courseId);
		new CPAEduCourseWebHelper().sendPostWithTranslate(CPAVideoTimeModel.class, HttpConfig.DoMain + "getCpaUserVideoTime", params, listener);
	}

	/**
	 * 记录观看到的位置（秒）
	 */
	public static void updateUserVideoTime(int courseId, int chapterId, int endTime, IModelResultListener listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("courseId", courseId);
		params.put("chapterId", chapterId);
		params.put("endTime", endTime);
		new CPAEduCourseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.DoMain + "updateCpaUserVideoTime", params, listener);
	}

	/**
	 * 上报章节的学习时长（秒），finished 为看完该章节
	 */
	public static void recordWatchInfo(int courseId, String chapterId, int watchTime, boolean finished, IModelResultListener listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("courseId", courseId);
		params.put("chapterId", chapterId);
		params.put("watchtime", watchTime);
		params.put("finished", finished ? 1 : 0);
		new CPAEduCourseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.DoMain + "recordCpaWatchInfo", params, listener);
	}

	/**
	 * 发表课程评论
	 */
	public static void cpaCommentCourse(String courseId, String content, String score, IModelResultListener listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("courseId", courseId);
		params.put("content", content);
		params.put("score", score);
		new CPAEduCourseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.DoMain + "cpaCommentCourse", params, listener);
	}
}
