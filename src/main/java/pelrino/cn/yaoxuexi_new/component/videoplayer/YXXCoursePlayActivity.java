/*
 * Plays a course's video chapters. On creation it reads the course id, starting chapter and
 * optional tab name from the intent, builds a three-tab pager (episodes, introduction, comments)
 * and loads the chapter list over the network behind a cancellable loading dialog. When the
 * chapters arrive they are stored in chapterNetModel, which the player layout, episode fragment,
 * nav bar and popups all read. UIHandler then fills the introduction and contact area and asks the
 * server for the user's last watched chapter, so either that chapter or the default one is played.
 * Lifecycle callbacks pause playback and record progress, and the isResume flag tells the surface
 * callback to resume rather than start the chapter again.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.FastClickDetectUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.joinstore_new.util.JoinStoreHelper;
import pelrino.cn.libs.widget.PagerSlidingTabStrip;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaoxuexi_new.component.exam.RelatedExamListActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.VideoCache.VideoRecordModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.YXXCoursePagerAdapter;
import pelrino.cn.yaoxuexi_new.component.videoplayer.factory.YXXCourseFactory;
import pelrino.cn.yaoxuexi_new.component.videoplayer.fragment.YXXCourseCommentFragment;
import pelrino.cn.yaoxuexi_new.component.videoplayer.fragment.YXXCourseEpisodeFragment;
import pelrino.cn.yaoxuexi_new.component.videoplayer.fragment.YXXCourseIntroductionFragment;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.GetCourseExamNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.net.YXXCourseWebHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.util.YXXCoursePlayHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.OnSelectListener;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.SubmitCourseCommentPopWindow;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.VideoCachePopupWindow;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXCourseContactLayout;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXCoursePlayNavLayout;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXCoursePlayerlayout;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXCourseQuestionLayout;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXDownloadAuthDialog;
import pelrino.cn.yaoxuexi_new.model.VideoTimeWatcherModel;
import pelrino.cn.yaoxuexi_new.net.YaoXueXiNewWebHelper;

public class YXXCoursePlayActivity extends BaseActivity {
    /**
     * Intent extra keys read in getIntentData; the course id is required and the chapter position
     * defaults to 0 when absent.
     */
    public final static String INTENT_KEY_COURSEID = "yxx_course_id";
    public final static String INTENT_KEY_CHAPTER_POSITION = "init_chapter_position";
    public final static String INTENT_KEY_ISLOCAL = "islocal";

    /**
     * Message codes handled by UIHandler. refreshPage posts all three in this order after a valid
     * course loads, so the introduction and contact area are filled before the watch-history
     * lookup starts playback.
     */
    private static final int MSG_WHAT_UPDATE_INTRODUCTION_DATA = 1001;
    private static final int MSG_WHAT_UPDATE_CONTACT_DATA = 1002;
    private static final int MSG_CHECK_WATCH_HISTORY = 1003;

    YXXCoursePagerAdapter pagerAdapter;
    /**
     * Pager pages in tab order episode, introduction, comment; onCreate scans this list to turn a
     * fragment class simple name into a tab index.
     */
    List<Fragment> fragments;
    YXXCourseEpisodeFragment episodeFragment;
    YXXCourseIntroductionFragment introductionFragment;
    YXXCourseCommentFragment commentFragment;
    /**
     * Null until the chapter request succeeds. Its curPlayPosition is the chapter index shared by
     * the player, the episode list and the orientation fixes, and its courseId is reused by the
     * comment, exam and history requests.
     */
    ChapterNetModel chapterNetModel;
    VideoCachePopupWindow popupWindow;
    SubmitCourseCommentPopWindow submitCourseCommentPopWindow;

    ViewHolder viewHolder;
    UIHandler uiHandler;

    private final int REFRESH_TO_PARENT_PAGE = 1003;
    private final int REFRESH_TO_CURRENT_PAGE = 1004;
    private String courseId = "";
    private String tab_frag_name;
    private VideoRecordModel videoRecordModel = new VideoRecordModel();
    /**
     * Caller's requested chapter index. refreshPage resets it to 0 when it is not below the
     * chapter count, e.g. 5 with 3 chapters becomes 0.
     */
    private int initPlayChapterPos = 0;
    /**
     * Set true when the activity stops or the player surface is destroyed. The next surfaceCreated
     * consumes it and resumes the current content instead of starting curPlayPosition from
     * scratch.
     */
    private boolean isResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout exists. A missing course id calls finish, but the rest
        // of onCreate still runs, so the views are still built.
        getIntentData();
        setContentView(R.layout.yaoxuexi_course_play);
        // initViews must run before refreshPage because the network callback writes into
        // viewHolder and episodeFragment.
        initViews();
        refreshPage();
        // Picks the tab whose fragment class simple name equals the intent extra. The index passed
        // is i + 1, so a match on the episode fragment at position 0 gives 1; with no match the
        // strip slides to 0.
        if (!TextUtils.isEmpty(tab_frag_name) && fragments != null) {
            int index = 0;
            for (int i = 0; i < fragments.size(); i++) {
                String fragmentName = fragments.get(i).getClass().getSimpleName();
                if (fragmentName.equals(tab_frag_name)) {
                    index = i + 1;
                    break;
                }
            }
            viewHolder.tabYXXCoursePlay.slideToTab(index);
        }


    }

    @Override
    protected void onResume() {
        // The player is paused on every resume; when the surface comes back, surfaceCreated
        // decides between resuming and replaying. An open cache popup is updated with the current
        // chapter model.
        viewHolder.yxxCoursePlayerlayout.pause();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.update(chapterNetModel);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //恢复时重启播放
        if (viewHolder.yxxCoursePlayerlayout != null && viewHolder.yxxCoursePlayerlayout.isVideoPlaying()) {
            viewHolder.yxxCoursePlayerlayout.pause();
            viewHolder.yxxCoursePlayerlayout.savedPosition = viewHolder.yxxCoursePlayerlayout.getCurrentVideoPosition();// record
            viewHolder.yxxCoursePlayerlayout.isStart = false;
        }
        // Online progress is recorded only when the current video exists and is not an ad, so an
        // ad's position is not saved as course progress.
        if (viewHolder.yxxCoursePlayerlayout != null
                && viewHolder.yxxCoursePlayerlayout.getCurrentVideoInfo() != null
                && !viewHolder.yxxCoursePlayerlayout.getCurrentVideoInfo().isAd) {
            viewHolder.yxxCoursePlayerlayout.recordOnlineVideoProgress();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks that the surface must be resumed rather than restarted when the activity returns
        // to the foreground.
        isResume = true;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves landscape; only in portrait does it close the activity.
        if (viewHolder.yxxCoursePlayerlayout.isLandscape()) {
            viewHolder.yxxCoursePlayerlayout.setLandscapeStatus(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback if running, then records watch time and chapter before releasing the
        // player. Any exception during teardown is caught and printed so it does not escape
        // onDestroy.
        try {
            if (null != viewHolder.yxxCoursePlayerlayout && viewHolder.yxxCoursePlayerlayout.isVideoPlaying()) {
                viewHolder.yxxCoursePlayerlayout.stop();
            }
            viewHolder.yxxCoursePlayerlayout.recordWatchTime();
            viewHolder.yxxCoursePlayerlayout.recordChapter();
            if (null != viewHolder.yxxCoursePlayerlayout) {
                viewHolder.yxxCoursePlayerlayout.release();
            }
            // Drops the popup references so nothing holds them after destruction.
            popupWindow = null;
            submitCourseCommentPopWindow = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getIntentData() {
        try {
            this.courseId = getIntent().getStringExtra(INTENT_KEY_COURSEID);
            // An empty course id is raised as YSBException so it takes the same catch path: the
            // error is logged, a toast is shown and the activity finishes.
            if (CommonUtil.isStringEmpty(courseId)) {
                throw new YSBException();
            }
            this.initPlayChapterPos = getIntent().getIntExtra(INTENT_KEY_CHAPTER_POSITION, 0);
            // 根据fragment名称，决定佳视频点击标签的切换
            tab_frag_name = getIntent().getStringExtra(YXXCourseIntroductionFragment.FRAG_NAME);
        } catch (Exception e) {
            LogUtil.LogErr(this.getClass(), e);
            showToast("入参为空");
            finish();
        }
    }

    /**
     * Shows a loading dialog with a 30 second timeout; cancelling it closes the activity, while
     * the timeout callback does nothing.
     */
    protected void refreshPage() {
        LoadingDialogManager.getInstance().showLoadingDialog(this, 30000L, new LoadingDialogManager.OnCancelListener() {

            @Override
            public void onTimeout() {

            }

            @Override
            public void onCancel() {
                YXXCoursePlayActivity.this.finish();
            }
        });
        // 1.获取课程列表
        YaoXueXiNewWebHelper.chapter(1, 1000, courseId, new IModelResultListener<ChapterNetModel>() {

            @Override
            public boolean onGetResultModel(HttpResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String code, ChapterNetModel obj, List<ChapterNetModel> items, String msg,
                                  String extra) {
                // The response is stamped with the course id and the clamped starting chapter
                // before it is shared, because the nav bar, the comment popup and the exam and
                // history requests read these fields from the model.
                obj.courseId = courseId;
                if (initPlayChapterPos >= obj.chapters.size()) {
                    initPlayChapterPos = 0;
                }
                obj.curPlayPosition = initPlayChapterPos;
                chapterNetModel = obj;
                viewHolder.yxxCoursePlayerlayout.setChapterNetModel(chapterNetModel);
                episodeFragment.setChapters(chapterNetModel.chapters);
                viewHolder.llYXXCoursePlayNavBottom.setCourseInfo(chapterNetModel.courseId, chapterNetModel.coursetitle);
                // 判断课程是否有效
                if (!obj.isvalid) {
                    Intent intent = new Intent();
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("isValid", obj.isvalid);
                    setResult(RESULT_CANCELED, intent);
                    LoadingDialogManager.getInstance().dismissDialog();
                    finish();
                } else {
                    // Without a player view nothing is posted. Otherwise the three messages fill
                    // the introduction and contact area and then begin playback through the
                    // history lookup.
                    if (viewHolder.yxxCoursePlayerlayout == null) {
                        LoadingDialogManager.getInstance().dismissDialog();
                        return;
                    }
                    LoadingDialogManager.getInstance().dismissDialog();
                    sendMsg(MSG_WHAT_UPDATE_INTRODUCTION_DATA, chapterNetModel);
                    sendMsg(MSG_WHAT_UPDATE_CONTACT_DATA, chapterNetModel);
                    sendMsg(MSG_CHECK_WATCH_HISTORY, chapterNetModel);
                }
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                // On failure or error only a toast is shown and the dialog closes; the activity
                // stays open with chapterNetModel still null, so the null checks in the click
                // handlers skip their work.
                showToast(msg);
                LoadingDialogManager.getInstance().dismissDialog();
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                LoadingDialogManager.getInstance().dismissDialog();
            }
        });
    }

    /**
     * Fallback used when no watch history is available: highlights and plays curPlayPosition, the
     * clamped initial index, skips playback when the chapter list is empty, then reapplies the UI
     * for the current orientation.
     */
    private void playChapterVideoAsDefault() {
        episodeFragment.setCurPosition(chapterNetModel.curPlayPosition);
        if (CollectionUtil.isCollectionNotEmpty(chapterNetModel.chapters)) {
            viewHolder.yxxCoursePlayerlayout.playChapter(chapterNetModel.curPlayPosition);
        }

        if (viewHolder.yxxCoursePlayerlayout.isLandscape()) {
            fixLandscapeUI();
        } else {
            fixPortraitUI();
        }
    }

    /**
     * The question entry shows the hotline text. A click needs login (request code 9001) and then
     * a joined store; each failed check starts that flow and returns, and only when both pass is
     * the answer URL opened in a web view.
     */
    private View createQuestionView() {
        YXXCourseQuestionLayout questionLayout = new YXXCourseQuestionLayout(this);
        questionLayout.setTips(chapterNetModel.hotlinecontent);
        questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(YXXCoursePlayActivity.this, 9001);
                    return;
                } else if (!JoinStoreHelper.isAddStore()) {
                    JoinStoreHelper.addStore(YXXCoursePlayActivity.this);
                    return;
                }
                WebViewManager.enterWebView(YXXCoursePlayActivity.this, chapterNetModel.answerurl, true);
            }
        });
        return questionLayout;
    }

    /**
     * valid is true when the model's hotlinevalid is 1 and false when it is 0, as chosen in the
     * contact message case.
     */
    private View createContactView(boolean valid) {
        YXXCourseContactLayout contactLayout = new YXXCourseContactLayout(this);
        contactLayout.setContactInfo(valid, chapterNetModel.hotlinecontent, chapterNetModel.hotline);
        return contactLayout;
    }

    private void recordChapter() {
    }

    /**
     * The view holder and handler are created first because initViewPage and initListener both
     * read the views, and sendMsg needs uiHandler.
     */
    protected void initViews() {
        viewHolder = new ViewHolder(this);
        uiHandler = new UIHandler(this);
        initViewPage();
        initListener();
    }

    private void initListener() {
        viewHolder.ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewHolder.ibShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored. Sharing needs login (request code 1004) and
                // passes courseId parsed as an integer.
                if (FastClickDetectUtil.isFastClick()) return;
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(YXXCoursePlayActivity.this, 1004);
                    return;
                }
                YXXCoursePlayHelper.shareCourse(YXXCoursePlayActivity.this, Integer.valueOf(courseId));
            }
        });

        // Rotation callbacks from the player switch the surrounding UI between its landscape and
        // portrait layouts.
        viewHolder.yxxCoursePlayerlayout.setOrientationChangeListener(new YXXCoursePlayerlayout.IOrientationChangeListener() {

            @Override
            public void onLandscape() {
                fixLandscapeUI();
            }

            @Override
            public void onPortrait() {
                fixPortraitUI();
            }
        });
        // Without login the tap only opens login. Otherwise the comment popup is built once and
        // reused; while it shows, the bottom nav bar is hidden, and dismissing it restores the
        // bar. A successful submit slides the tab strip to getTabViewCount() and marks the comment
        // fragment visible.
        viewHolder.llYXXCoursePlayNavBottom.setCommentListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(YXXCoursePlayActivity.this);
                } else {
                    if (null == submitCourseCommentPopWindow) {
                        submitCourseCommentPopWindow = new SubmitCourseCommentPopWindow(YXXCoursePlayActivity.this, chapterNetModel.courseId);
                        submitCourseCommentPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                viewHolder.llYXXCoursePlayNavBottom.setVisibility(View.VISIBLE);
                            }
                        });
                        submitCourseCommentPopWindow.setSubmitListener(new SubmitCourseCommentPopWindow.OnSubmit() {
                            @Override
                            public void onSuccess() {
                                viewHolder.tabYXXCoursePlay.slideToTab(viewHolder.tabYXXCoursePlay.getTabViewCount());
                                commentFragment.setUserVisibleHint(true);
                            }
                        });
                    }
                    viewHolder.llYXXCoursePlayNavBottom.setVisibility(View.GONE);
                    submitCourseCommentPopWindow.show();
                    // The soft keyboard is toggled after the popup is shown so the comment can be
                    // typed straight away.
                    popupInputMethodWindow();
                }
            }
        });
        viewHolder.llYXXCoursePlayNavBottom.setExerciseClickListener(new View.OnClickListener() {
            boolean hasExams = false;

            @Override
            public void onClick(View v) {
                // With a loaded model, fetches the exams linked to this course, using courseId
                // parsed as an integer. A non-empty item list opens RelatedExamListActivity with
                // the list as a Serializable extra and a fixed title; an empty or null list shows
                // a toast instead.
                if (null != chapterNetModel) {
                    LoadingDialogManager.getInstance().showLoadingDialog(YXXCoursePlayActivity.this, 30000L, new LoadingDialogManager.OnCancelListener() {
                        @Override
                        public void onTimeout() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    YXXCourseWebHelper.getCourseExames(Integer.parseInt(
                            chapterNetModel.courseId), new IModelResultListener<GetCourseExamNetModel>() {
                        @Override
                        public boolean onGetResultModel(HttpResultModel model) {
                            return true;
                        }

                        @Override
                        public void onSuccess(String code, GetCourseExamNetModel obj, List<GetCourseExamNetModel> items, String msg, String extra) {
                            hasExams = true;
                            if (items != null && items.size() > 0) {
                                Intent intent = new Intent(YXXCoursePlayActivity.this, RelatedExamListActivity.class);
                                intent.putExtra("EXTRA_MODEL", (Serializable) items);
                                intent.putExtra("EXTRA_MODEL_TITLE", "习题");
                                startActivity(intent);
                            } else {
                                Toast.makeText(YXXCoursePlayActivity.this, "还没有关联的习题哦", Toast.LENGTH_SHORT).show();
                            }
                            // The dialog is dismissed on every outcome, after the activity start
                            // or toast on success and before the toast on failure.
                            LoadingDialogManager.getInstance().dismissDialog();
                        }

                        @Override
                        public void onFail(String code, String msg, String extra) {
                            LoadingDialogManager.getInstance().dismissDialog();
                            hasExams = false;
                            Toast.makeText(YXXCoursePlayActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String msg) {
                            LoadingDialogManager.getInstance().dismissDialog();
                            hasExams = false;
                            Toast.makeText(YXXCoursePlayActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Keeps the model's collect flag in step with the nav bar so fixPortraitUI can restore it
        // after rotation.
        viewHolder.llYXXCoursePlayNavBottom.setCollectListener(new OnSelectListener() {

            @Override
            public void onSelect(boolean collectState) {
                if (null != chapterNetModel) {
                    chapterNetModel.collectstate = collectState;
                }
            }
        });
        // Download checks run in order: login (request code 1003; a successful result finishes
        // this activity in onActivityResult), whether the album allows caching, and read
        // permission, which instead offers a dialog leading to purchase.
        viewHolder.llYXXCoursePlayNavBottom.setDownloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(YXXCoursePlayActivity.this, 1003);
                    return;
                }
                // When the model is null this check is skipped and control moves on to the
                // permission test.
                if (chapterNetModel != null && !chapterNetModel.iscache) {
                    Toast.makeText(YXXCoursePlayActivity.this, "该专辑暂时不能缓存哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!YXXCourseFactory.havePermissionToRead(chapterNetModel)) {
                    YXXDownloadAuthDialog dialog = new YXXDownloadAuthDialog(YXXCoursePlayActivity.this);
                    dialog.setListener(new YXXDownloadAuthDialog.authDialogListener() {

                        @Override
                        public void onBuy() {
                            YXXVideoManager.enterCourseBuy(YXXCoursePlayActivity.this, chapterNetModel);
                        }
                    });
                    dialog.show();
                    return;
                }
                // The cache popup is created once with the chapter model, refreshed if it is
                // already showing, and anchored below the player.
                if (popupWindow == null) {
                    popupWindow = new VideoCachePopupWindow(YXXCoursePlayActivity.this, chapterNetModel);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.update();
                }
                popupWindow.showAsDropDown(viewHolder.yxxCoursePlayerlayout);
            }
        });

        // Choosing a chapter from the player's own list first updates its selected position, then
        // plays that chapter.
        viewHolder.yxxCoursePlayerlayout.setChapterSelectListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                viewHolder.yxxCoursePlayerlayout.setCurChapterPostion(pos);
                viewHolder.yxxCoursePlayerlayout.playChapter(pos);
            }
        });

        // On surfaceCreated, a pending isResume is cleared and the player resumes its main content
        // on the new holder. Otherwise the current chapter plays only if the model has arrived;
        // before that, playback waits for the history lookup.
        viewHolder.yxxCoursePlayerlayout.setOnCompleteInitializeListener(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (isResume) {
                    isResume = false;
                    viewHolder.yxxCoursePlayerlayout.resumeMainContent(0, holder);
                } else if (null != chapterNetModel) {
                    viewHolder.yxxCoursePlayerlayout.playChapter(chapterNetModel.curPlayPosition);
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                isResume = true;
            }
        });
    }

    /**
     * Landscape hides the course info, nav bar and top buttons, and syncs the player's chapter
     * selection with curPlayPosition once the model exists.
     */
    private void fixLandscapeUI() {
        // 隐藏课程信息、底部导航栏、分享和返回按钮
        viewHolder.llYXXCourseInfo.setVisibility(View.GONE);
        viewHolder.llYXXCoursePlayNavBottom.setVisibility(View.GONE);
        viewHolder.ibShare.setVisibility(View.GONE);
        viewHolder.ibBack.setVisibility(View.GONE);

        if (chapterNetModel != null) {
            viewHolder.yxxCoursePlayerlayout.setCurChapterPostion(chapterNetModel.curPlayPosition);
        }
    }

    /**
     * Portrait shows the hidden views again and, once the model exists, restores the collect
     * status and the episode highlight, which may have changed while in landscape.
     */
    private void fixPortraitUI() {
        // 显示课程信息、底部导航栏、分享和返回按钮
        viewHolder.llYXXCourseInfo.setVisibility(View.VISIBLE);
        viewHolder.llYXXCoursePlayNavBottom.setVisibility(View.VISIBLE);
        viewHolder.ibShare.setVisibility(View.VISIBLE);
        viewHolder.ibBack.setVisibility(View.VISIBLE);

        if (chapterNetModel != null) {
            viewHolder.llYXXCoursePlayNavBottom.setCollectStatus(chapterNetModel.collectstate);
            episodeFragment.setCurPosition(chapterNetModel.curPlayPosition);
        }
    }

    /**
     * The fragment list is reused and cleared so a second call does not duplicate pages. Fragments
     * and titles are added in matching order, and an offscreen limit of 3 keeps all three pages
     * alive so they can receive data while off screen.
     */
    private void initViewPage() {

        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        List<String> titles = new ArrayList<String>();

        episodeFragment = createEpisodeFragment();
        fragments.add(episodeFragment);
        titles.add("选集");

        introductionFragment = createIntroductionFragment();
        fragments.add(introductionFragment);
        titles.add("简介");

        commentFragment = createCommentFragment();
        fragments.add(commentFragment);
        titles.add("评论");
        pagerAdapter = new YXXCoursePagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewHolder.vpYXXCoursePlay.setOffscreenPageLimit(3);
        viewHolder.vpYXXCoursePlay.setAdapter(pagerAdapter);
        viewHolder.tabYXXCoursePlay.setViewPager(viewHolder.vpYXXCoursePlay);
        viewHolder.tabYXXCoursePlay.setTextSize(16);
        viewHolder.tabYXXCoursePlay.setUnderlineHeight(0);
    }

    private YXXCourseIntroductionFragment createIntroductionFragment() {
        YXXCourseIntroductionFragment fragment = new YXXCourseIntroductionFragment();
        return fragment;
    }

    /**
     * The comment fragment gets the course id as its "course_id" argument; courseId is already set
     * because getIntentData runs before initViews.
     */
    private YXXCourseCommentFragment createCommentFragment() {
        YXXCourseCommentFragment fragment = new YXXCourseCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("course_id", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tapping the chapter that is already current is ignored; any other position is handed to the
     * player. Items exist only after refreshPage has called setChapters, which follows setting
     * chapterNetModel.
     */
    private YXXCourseEpisodeFragment createEpisodeFragment() {
        YXXCourseEpisodeFragment fragment = new YXXCourseEpisodeFragment();
        fragment.setListener(new YXXCourseEpisodeFragment.CallBackListener() {
            @Override
            public void onItemClick(int position) {
                if (chapterNetModel.curPlayPosition != position) {
                    viewHolder.yxxCoursePlayerlayout.playChapter(position);
                }
            }
        });
        return fragment;
    }

    /**
     * Posts to uiHandler so the fragment and contact updates run on its thread as separate queued
     * steps, in the order they were sent.
     */
    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    /**
     * Looks up the views once from the activity's content view, so it must be built after
     * setContentView.
     */
    class ViewHolder {
        YXXCoursePlayerlayout yxxCoursePlayerlayout;
        ImageButton ibBack, ibShare;
        LinearLayout llYXXCourseInfo, llYXXCourseContact;
        PagerSlidingTabStrip tabYXXCoursePlay;
        ViewPager vpYXXCoursePlay;
        YXXCoursePlayNavLayout llYXXCoursePlayNavBottom;

        ViewHolder(Activity act) {
            yxxCoursePlayerlayout = (YXXCoursePlayerlayout) act.findViewById(R.id.llYXXVideoPlayer);
            ibBack = (ImageButton) act.findViewById(R.id.ib_yxx_back);
            ibShare = (ImageButton) act.findViewById(R.id.ib_yxx_share);
            llYXXCourseInfo = (LinearLayout) act.findViewById(R.id.llYXXCourseInfo);
            llYXXCourseContact = (LinearLayout) act.findViewById(R.id.llYXXCourseContact);
            tabYXXCoursePlay = (PagerSlidingTabStrip) act.findViewById(R.id.tabYXXCoursePlay);
            vpYXXCoursePlay = (ViewPager) act.findViewById(R.id.vpYXXCoursePlay);
            llYXXCoursePlayNavBottom = (YXXCoursePlayNavLayout) act.findViewById(R.id.llYXXCoursePlayNavBottom);
        }
    }

    /**
     * Holds the activity through a weak reference for the introduction update; the contact case
     * reads the outer activity's fields directly.
     */
    class UIHandler extends Handler {
        private WeakReference<YXXCoursePlayActivity> refCoursePlayAct;

        UIHandler(YXXCoursePlayActivity act) {
            refCoursePlayAct = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_INTRODUCTION_DATA:
                    refCoursePlayAct.get().introductionFragment.setChapterInfo((ChapterNetModel) msg.obj);
                    break;
                case MSG_WHAT_UPDATE_CONTACT_DATA:
                    // Clears the contact area, then for provider courses adds the question entry
                    // only when the answer switch is on. For other courses a contact view is added
                    // for hotlinevalid 1 or 0, and nothing for any other value.
                    viewHolder.llYXXCourseContact.removeAllViews();
                    if (chapterNetModel.isprovider) {
                        if (chapterNetModel.enabled) {// 答疑开关
                            viewHolder.llYXXCourseContact.addView(createQuestionView());
                        }
                    } else {
                        if (1 == chapterNetModel.hotlinevalid) {
                            viewHolder.llYXXCourseContact.addView(createContactView(true));
                        } else if (0 == chapterNetModel.hotlinevalid) {
                            viewHolder.llYXXCourseContact.addView(createContactView(false));
                        }
                    }
                    break;
                case MSG_CHECK_WATCH_HISTORY:
					/*
					 * 检查历史观看记录
					 */
                    getChapterHistory((ChapterNetModel) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Stamps every chapter with the given code and posts the introduction update again. It does
     * nothing when the model is null or has no chapters.
     */
    public void setAuthoritycode(String code) {
        if (chapterNetModel != null && !CollectionUtil.isCollectionEmpty(chapterNetModel.chapters)) {
            for (ChapterItem item : chapterNetModel.chapters) {
                item.authoritycode = code;
            }
            sendMsg(MSG_WHAT_UPDATE_INTRODUCTION_DATA, chapterNetModel);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1003, the download login, is handled here; a successful login closes
        // this activity. Other codes such as 9001 and 1004 fall through.
        switch (requestCode) {
            // 缓存入口登录返回
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    private void popupInputMethodWindow() {
        // Posted with zero delay so the toggle runs after the current message, once the popup has
        // been shown.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Asks for the user's last watch record on this course. A record sets endTime and
     * prevChapterId and moves curPlayPosition to the chapter whose chapterid string equals the
     * record's id, e.g. id 42 matches "42". With no match the clamped initial position remains. A
     * null record, failure or error falls back to playChapterVideoAsDefault.
     */
    private void getChapterHistory(final ChapterNetModel chapterDataModel) {
        if (null == chapterDataModel) {
            return;
        }

        YaoXueXiNewWebHelper.getUserVideoTime(Integer.parseInt(chapterDataModel.courseId), new IModelResultListener<VideoTimeWatcherModel>() {

            @Override
            public boolean onGetResultModel(HttpResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String code, VideoTimeWatcherModel obj, List<VideoTimeWatcherModel> items, String msg, String extra) {
                if (null != obj) {
                    chapterNetModel.endTime = obj.endTime;
                    chapterNetModel.prevChapterId = obj.chapterId;
                    int chapterId = obj.chapterId;
                    for (int i = 0; i < chapterNetModel.chapters.size(); i++) {
                        // 根据上次观看的id定位第几集、以及历史播放时间
                        if (chapterNetModel.chapters.get(i).chapterid.equals(chapterId + "")) {
                            chapterNetModel.curPlayPosition = i;
                            episodeFragment.setCurPosition(chapterNetModel.curPlayPosition);
                            break;
                        }
                    }
                    // Plays the located chapter only when chapters exist; unlike the fallback,
                    // this path does not reapply the orientation UI.
                    if (CollectionUtil.isCollectionNotEmpty(chapterNetModel.chapters)) {
                        viewHolder.yxxCoursePlayerlayout.playChapter(chapterNetModel.curPlayPosition);
                    }
                } else {
                    playChapterVideoAsDefault();
                }

            }

            @Override
            public void onFail(String code, String msg, String extra) {
                playChapterVideoAsDefault();
            }

            @Override
            public void onError(String msg) {
                playChapterVideoAsDefault();
            }
        });
    }
}
