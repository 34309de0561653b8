package pelrino.cn.yaoxuexi_new.component.videoplayer.presenter;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.presenter.IBasePresenter;
import pelrino.cn.base.presenter.IPresenterFactory;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.GetCourseExamNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.net.YXXCourseWebHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.util.YXXCoursePlayHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.view.IYXXCoursePlayView;
import pelrino.cn.yaoxuexi_new.model.VideoTimeWatcherModel;
import pelrino.cn.yaoxuexi_new.net.YaoXueXiNewWebHelper;

/**
 * 课程播放页的数据层：加载课程章节、观看记录、收藏、习题、评论、上报播放进度
 */
public class YXXCoursePlayPresenter implements IBasePresenter<IYXXCoursePlayView>, IPresenterFactory<YXXCoursePlayPresenter> {
    public IYXXCoursePlayView mView;
    public ChapterNetModel chapterNetModel;

    @Override
    public YXXCoursePlayPresenter create() {
        return this;
    }

    @Override
    public void onSetView(IYXXCoursePlayView view) {
        mView = view;
    }

    @Override
    public void onDestroyView() {
        mView = null;
    }

    public ChapterNetModel getChapterNetModel() {
        return chapterNetModel;
    }

    /**
     * 获取课程章节；课程无效时关闭页面，否则填充各区域并定位到上次观看的章节
     */
    public void loadChapter(int curPage, int pageSize, final String courseId) {
        if (mView == null)
            return;
        LoadingDialogManager.mInstance.showLoadingDialog(mView.getContext());
        YaoXueXiNewWebHelper.chapter(curPage, pageSize, courseId, new IModelResultListener<ChapterNetModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onSuccess(String code, ChapterNetModel model, List<ChapterNetModel> items, String msg, String extra) {
                if (mView == null || model == null)
                    return;
                if (!model.isvalid) {
                    mView.setInvalidView(courseId);
                    return;
                }
                chapterNetModel = model;
                mView.onLoadChapters(model);
                mView.setCoursePlayerChapterModel(model);
                mView.setChapterList(model.chapters);
                mView.setIntroduction(model);
                mView.setCollectionState(model.collectstate, null);
                // 供应商课程显示答疑入口，其他课程按热线时间显示联系方式
                if (model.isprovider) {
                    if (model.enabled)
                        mView.setCourseQuestion(model.hotlinecontent, model.answerurl);
                } else {
                    mView.setContactUs(1 == model.hotlinevalid, model.hotlinecontent, model.hotline);
                }
                getChapterHistory();
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                if (mView != null)
                    mView.contextShowToast(msg);
            }

            @Override
            public void onError(String msg) {
                if (mView != null)
                    mView.contextShowToast(msg);
            }
        });
    }

    /**
     * 查询上次观看的章节及进度，有记录时从该章节播放，否则从默认章节播放
     */
    private void getChapterHistory() {
        YaoXueXiNewWebHelper.getUserVideoTime(Integer.parseInt(chapterNetModel.courseId), new IModelResultListener<VideoTimeWatcherModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String code, VideoTimeWatcherModel obj, List<VideoTimeWatcherModel> items, String msg, String extra) {
                if (obj != null) {
                    chapterNetModel.endTime = obj.endTime;
                    chapterNetModel.prevChapterId = obj.chapterId;
                    for (int i = 0; i < chapterNetModel.chapters.size(); i++) {
                        if (chapterNetModel.chapters.get(i).chapterid.equals(obj.chapterId + "")) {
                            chapterNetModel.curPlayPosition = i;
                            break;
                        }
                    }
                }
                playHistory();
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                playHistory();
            }

            @Override
            public void onError(String msg) {
                playHistory();
            }
        });
    }

    private void playHistory() {
        if (mView != null && CollectionUtil.isCollectionNotEmpty(chapterNetModel.chapters))
            mView.setChapterPlayHistory(chapterNetModel.curPlayPosition);
    }

    /**
     * 切换收藏状态
     */
    public void toggleCollectStatus() {
        if (mView == null || chapterNetModel == null)
            return;
        final boolean newState = !chapterNetModel.collectstate;
        YXXCoursePlayHelper.collectCourse(mView.getContext(), chapterNetModel.courseId, newState, new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String code, Object obj, List items, String msg, String extra) {
                chapterNetModel.collectstate = newState;
                if (mView != null) {
                    mView.setCollectionState(newState, msg);
                    mView.contextShowToast(newState ? "收藏成功" : "已取消收藏");
                }
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                if (mView != null)
                    mView.contextShowToast(msg);
            }

            @Override
            public void onError(String msg) {
                if (mView != null)
                    mView.contextShowToast(msg);
            }
        });
    }

    /**
     * 获取课程相关习题，没有习题时提示
     */
    public void getCourseExams() {
        if (mView == null || chapterNetModel == null)
            return;
        LoadingDialogManager.mInstance.showLoadingDialog(mView.getContext());
        YXXCourseWebHelper.getCourseExames(Integer.parseInt(chapterNetModel.courseId), new IModelResultListener<GetCourseExamNetModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onSuccess(String code, GetCourseExamNetModel obj, List<GetCourseExamNetModel> items, String msg, String extra) {
                if (mView == null)
                    return;
                if (items != null && items.size() > 0) {
                    mView.onGetCourseExam(items);
                } else {
                    mView.contextShowToast("还没有关联的习题哦");
                }
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                if (mView != null)
                    mView.contextShowToast(msg);
            }

            @Override
            public void onError(String msg) {
                if (mView != null)
                    mView.contextShowToast(msg);
            }
        });
    }

    /**
     * 发表评论，成功后跳到评论页
     */
    public void submitCourseComment(String comment) {
        if (mView == null || chapterNetModel == null)
            return;
        if (comment == null || comment.trim().length() == 0) {
            mView.contextShowToast("评论内容不能为空");
            return;
        }
        YXXCourseWebHelper.commentCourse(chapterNetModel.courseId, comment, new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String code, Object obj, List items, String msg, String extra) {
                if (mView != null) {
                    mView.contextShowToast("评论成功");
                    mView.onCommentSuccess();
                }
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                if (mView != null)
                    mView.contextShowToast(msg);
            }

            @Override
            public void onError(String msg) {
                if (mView != null)
                    mView.contextShowToast(msg);
            }
        });
    }

    /**
     * 上报当前章节的播放进度（毫秒）
     */
    public void recordOnlineVideoProgress(int position) {
        if (chapterNetModel == null || CollectionUtil.isCollectionEmpty(chapterNetModel.chapters))
            return;
        try {
            int courseId = Integer.parseInt(chapterNetModel.courseId);
            int chapterId = Integer.parseInt(chapterNetModel.chapters.get(chapterNetModel.curPlayPosition).chapterid);
            chapterNetModel.endTime = position;
            chapterNetModel.prevChapterId = chapterId;
            YaoXueXiNewWebHelper.updateUserVideoTime(courseId, chapterId, position, null);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
