package pelrino.cn.yaoxuexi_new.component.videoplayer.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaoxuexi_new.component.videoplayer.coupon.GetCourseCouponsNetReqModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.GetCourseCommentNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.GetCourseExamNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.RecordWatchInfo;

/**
 * 课程播放页的接口：视频地址、收藏、评论、习题、观看记录、缓存记录、课程优惠券
 * （接口地址与 HttpConfig 相同：DoMain 加接口名）
 */
public class YXXCourseWebHelper extends BaseWebHelper {

    /**
     * 获取章节视频的 CDN 地址，返回的 data 为地址字符串
     */
    public static void getCdnUrl(int chapterId, IResultListener listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("chapterId", chapterId);
        new YXXCourseWebHelper().sendPost(HttpConfig.DoMain + "getCdnUrl", params, listener);
    }

    /**
     * 收藏或取消收藏课程
     */
    public static void collectCourse(String courseId, boolean favStatus, IModelResultListener listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("courseId", courseId);
        params.put("collectstate", favStatus ? 1 : 0);
        new YXXCourseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.DoMain + "collectCourse", params, listener);
    }

    /**
     * 上报章节观看时长
     */
    public static void recordWatchInfo(List<RecordWatchInfo> infos, IModelResultListener listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        List<Map> list = new ArrayList<>();
        for (RecordWatchInfo info : infos) {
            list.add(info.toMap());
        }
        params.put("list", list);
        new YXXCourseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.DoMain + "recordWatchInfo", params, listener);
    }

    /**
     * 章节播放次数加一
     */
    public static void addBrowsenum(String chapterId) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("chapterId", chapterId);
        new YXXCourseWebHelper().sendPost(HttpConfig.DoMain + "addBrowsenum", params, null);
    }

    /**
     * 课程评论列表，分页
     */
    public static void getCourseComment(String courseId, int page, int pageSize, IModelResultListener<GetCourseCommentNetModel> listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("courseId", courseId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        new YXXCourseWebHelper().sendPostWithTranslate(GetCourseCommentNetModel.class, HttpConfig.DoMain + "getCourseComment", params, listener);
    }

    /**
     * 发表课程评论
     */
    public static void commentCourse(String courseId, String content, IModelResultListener listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("courseId", courseId);
        params.put("content", content);
        new YXXCourseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.DoMain + "commentCourse", params, listener);
    }

    /**
     * 课程关联的习题，结果为列表
     */
    public static void getCourseExames(int courseId, IModelResultListener<GetCourseExamNetModel> listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("courseId", courseId);
        new YXXCourseWebHelper().sendPostWithTranslate(GetCourseExamNetModel.class, HttpConfig.DoMain + "getCourseExames", params, listener);
    }

    /**
     * 记录已缓存（下载）的章节
     */
    public static void submitCourseCacheRecord(int[] chapterIds, IModelResultListener listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        List<Integer> ids = new ArrayList<>();
        for (int id : chapterIds) {
            ids.add(id);
        }
        params.put("chapterIds", ids);
        new YXXCourseWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.DoMain + "submitCourseCacheRecord", params, listener);
    }

    /**
     * 购买课程时可用的优惠券，分页，结果为列表
     */
    public static void getUserCourseCouponsList(GetCourseCouponsNetReqModel requestModel, IModelResultListener<CouponItem> listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.putAll(requestModel.toMap());
        new YXXCourseWebHelper().sendPostWithTranslate(CouponItem.class, HttpConfig.DoMain + "getUserCourseCouponsList", params, listener);
    }
}
