/*
 * Static calls that each fill a BaseReqParamNetMap for one server endpoint and post it. Most post
 * through a fresh instance of this helper, passing the model class that matches the caller's
 * listener type alongside the listener. A new helper is created per call, so requests share no
 * helper state. The IP report posts through the plain base helper with no listener. The CDN check
 * posts nothing here and hands a config key to GetSysConfHelper instead.
 */
package pelrino.cn.yaoxuexi_new.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.model.CourseCategoryModel;
import pelrino.cn.yaoxuexi_new.model.ExamEntranceMsgModel;
import pelrino.cn.yaoxuexi_new.model.Model_CategoryInfo;
import pelrino.cn.yaoxuexi_new.model.VideoModel;
import pelrino.cn.yaoxuexi_new.model.VideoTimeWatcherModel;
import pelrino.cn.yaoxuexi_new.model.YXXPageLevelModel;

public class YaoXueXiNewWebHelper extends BaseWebHelper {
    /**
     * 获取初始化分级信息
     */
    public static void getInitialize(IModelResultListener<YXXPageLevelModel> listener) {
        // No parameters are added for this endpoint. The empty map is still passed, so the post
        // has the same form as the calls that take filters.
        BaseReqParamNetMap reqParams = new BaseReqParamNetMap();
        new YaoXueXiNewWebHelper().sendPostWithTranslate(YXXPageLevelModel.class, HttpConfig.URL_getInitialize, reqParams, listener);
    }




    /**
     * 获得指定父分类的子类列表
     */
    public static void getCategoryListBySortId(int sortId, IModelResultListener<CourseCategoryModel> listener) {
        BaseReqParamNetMap reqParams = new BaseReqParamNetMap();
        reqParams.put("sortId", sortId);
        new YaoXueXiNewWebHelper().sendPostWithTranslate(CourseCategoryModel.class, HttpConfig.URL_getCategoryListBySortId, reqParams, listener);
    }
    /**
     * 获得视频课下的分类信息，供筛选用
     * sort 获取分类和分类下的等级信息，前者包含后者；前者包含分类的名称，分类的成员数量；后者：等级的名称和等级的成员数量
     */
    public static void getCategoryInfo(int sortId, IModelResultListener<Model_CategoryInfo.CategoryInfo_Category> categoryInfo) {
        BaseReqParamNetMap reqParams = new BaseReqParamNetMap();
        reqParams.put("sortId", sortId);

        // Posts to the level-info URL. The reply type is a single CategoryInfo_Category, the same
        // element type YXXHomeWorkshop.setCategoryInfo(List) takes.
        new YaoXueXiNewWebHelper().sendPostWithTranslate(Model_CategoryInfo.CategoryInfo_Category.class, HttpConfig.URL_getLevelInfo, reqParams, categoryInfo);
    }

    /**
     * 获取视频课  课程列表
     * categoryId、levelId 为 -1 时不作为筛选条件提交
     */
    public static void getChapters(long sortId, long categoryId, long levelId, int curPage, int pageSize, IModelResultListener<VideoModel> listener) {
        BaseReqParamNetMap reqParams = new BaseReqParamNetMap();
        reqParams.put("sortId", sortId);
        // -1 is the "all" id YXXHomeWorkshop uses for its prepended entries and reset selection,
        // so that choice sends no filter. For example, categoryId -1 and levelId 5 send only
        // sortId, levelId, page and pagesize.
        if (categoryId != -1)
            reqParams.put("categoryId", categoryId);
        if (levelId != -1)
            reqParams.put("levelId", levelId);

        // "page" and "pagesize" are lowercase keys, the same ones chapter() sends.
        reqParams.put("page", curPage);
        reqParams.put("pagesize", pageSize);

        new YaoXueXiNewWebHelper().sendPostWithTranslate(VideoModel.class, HttpConfig.URL_GetFilteredCourseList, reqParams, listener);
    }


    /**
     * 上报IP，不处理返回结果
     */
    public static void isAliIp(String ip) {
        BaseReqParamNetMap reqParams = new BaseReqParamNetMap();
        reqParams.put("ip", ip);
        // Passes no listener, so nothing in the app hears the reply or a failure. The false flag
        // is passed on to the base class unchanged.
        new BaseWebHelper().sendPost(false, HttpConfig.URL_isAliIp, reqParams, null);
    }




    public static void getUserVideoTime(int courseId, IModelResultListener<VideoTimeWatcherModel> loadModelListener) {
        BaseReqParamNetMap reqParams = new BaseReqParamNetMap();
        reqParams.put("courseId", courseId);
        // The courseId key here and in updateUserVideoTime is camel-case, unlike the "courseid"
        // key chapter() sends.
        new YaoXueXiNewWebHelper().sendPostWithTranslate(VideoTimeWatcherModel.class, HttpConfig.URL_getUserVideoTime, reqParams, loadModelListener);
    }

    public static void updateUserVideoTime(int courseId, int chapterId, int endTime, IModelResultListener loadModelListener) {
        BaseReqParamNetMap reqParams = new BaseReqParamNetMap();
        reqParams.put("courseId", courseId);
        reqParams.put("chapterId", chapterId);
        reqParams.put("endTime", endTime);
        // The listener is raw, and the reply is read only as a BaseModel because no course data
        // comes back.
        new YaoXueXiNewWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.URL_updateUserVideoTime, reqParams, loadModelListener);
    }


    public static void chapter(int curPage, int pageSize, String courseId, IModelResultListener<ChapterNetModel> listener) {
        BaseReqParamNetMap reqParams = new BaseReqParamNetMap();
        // Here the course id arrives as a String and goes under the lowercase key "courseid".
        reqParams.put("courseid", courseId);
        reqParams.put("page", curPage);
        reqParams.put("pagesize", pageSize);

        new YaoXueXiNewWebHelper().sendPostWithTranslate(ChapterNetModel.class, HttpConfig.URL_chapter, reqParams, listener);
    }


    /**
     * 获取考试入口信息的
     */
    public static void getExamEntranceMsg(IModelResultListener<ExamEntranceMsgModel> loadModelListener) {
        BaseReqParamNetMap reqParams = new BaseReqParamNetMap();
        new YaoXueXiNewWebHelper().sendPostWithTranslate(ExamEntranceMsgModel.class, HttpConfig.URL_getExamEntranceMsg, reqParams, loadModelListener);
    }

    public static void getCheckDNSUrl(IModelResultListener<BaseModel> listener) {
        // Fetches the system config entry "CDN_AUTHEN_URL" and passes the listener straight
        // through. The result type is the plain BaseModel.
        GetSysConfHelper.getSysConf("CDN_AUTHEN_URL", BaseModel.class, listener);
    }
}
