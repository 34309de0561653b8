/*
 * Runs the course video playback screen: a player at the top, a three-page pager of chapter list,
 * introduction and comments below it, and a bottom bar for collecting, commenting, exercises and
 * downloads. onCreate reads the intent extras, inflates the layout and has initViews build the
 * pages and bind every listener, then starts a loader that supplies a YXXCoursePlayPresenter. When
 * the loader delivers the presenter, the activity registers itself as the view and asks for the
 * chapter list; the presenter answers through the view callbacks, which feed the fragments, the
 * player and chapterNetModel. chapterNetModel.curPlayPosition is the shared record of the playing
 * chapter, read by the episode list, the fullscreen chapter list and the surface callbacks. The
 * isResume flag connects onStop and surface destruction to surface re-creation, so that a rebuilt
 * surface does not start playback on its own.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.presenter.PresentLoader;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.custom_video_player.new_version.render.IRender;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.libs.widget.PagerSlidingTabStrip;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaoxuexi_new.component.exam.RelatedExamListActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.TitlesPagerAdapter;
import pelrino.cn.yaoxuexi_new.component.videoplayer.dialog.YXXVideoPlayerMoreDialog;
import pelrino.cn.yaoxuexi_new.component.videoplayer.factory.YXXCourseFactory;
import pelrino.cn.yaoxuexi_new.component.videoplayer.fragment.YXXCourseCommentFragment;
import pelrino.cn.yaoxuexi_new.component.videoplayer.fragment.YXXCourseEpisodeFragment;
import pelrino.cn.yaoxuexi_new.component.videoplayer.fragment.YXXCourseIntroductionFragment;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.GetCourseExamNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.MoreBean;
import pelrino.cn.yaoxuexi_new.component.videoplayer.presenter.YXXCoursePlayPresenter;
import pelrino.cn.yaoxuexi_new.component.videoplayer.util.YXXCoursePlayHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.view.IYXXCoursePlayView;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.SubmitCourseCommentPopWindow;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.VideoCachePopupWindow;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXCoursePlayNavLayout;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXCoursePlayerlayout;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXCourseQuestionLayout;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YXXDownloadAuthDialog;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.YxxSharePopupWindow;

/**
 * 课程视频播放页面
 */
public class YXXCoursePlayActivity extends BaseActivity implements IYXXCoursePlayView,LoaderManager.LoaderCallbacks<YXXCoursePlayPresenter> {
    /**
     * Null until onLoadFinished assigns it, and set back to null in onLoaderReset; the collect and
     * exercise listeners call it directly, so they depend on the loader having delivered.
     */
    public YXXCoursePlayPresenter mPresenter;// 数据层
    /**
     * The loader manager keys the presenter loader by this id, so initLoader with the same id
     * after re-creation reconnects to the existing loader rather than building a new one.
     */
    public static final int LOADER_ID = 1001;
    /**
     * Required extra: getIntentData treats a missing or empty value as an error and finishes the
     * page.
     */
    public static final String INTENT_KEY_COURSEID = "yxx_course_id";// 页面参数 课程id
    /**
     * Optional extra, default 0; onLoadChapters resets it to 0 when it is not below the chapter
     * count.
     */
    public static final String INTENT_KEY_CHAPTER_POSITION = "init_chapter_position";// 传递课时位置
    /**
     * Request code for the login started from the download button; onActivityResult finishes this
     * page when that request comes back with RESULT_OK.
     */
    public final int REFRESH_TO_PARENT_PAGE = 1003;// 刷新父个界面的状态码
    /**
     * Request code for the login started from sharing; onActivityResult takes no action for it, so
     * the page stays open.
     */
    public final int REFRESH_TO_CURRENT_PAGE = 1004;// 刷新当前界面的状态码

    /**
     * 课程id
     */
    public String courseId = "";
    /**
     * 页面顶部视频播放布局
     */
    public YXXCoursePlayerlayout yxxCoursePlayerlayout;
    /**
     * 返回按钮
     */
    public ImageButton ibBack;
    /**
     * 更多按钮
     */
    public ImageButton ibMore;
    /**
     * 播放器下方的课程介绍信息布局
     */
    public LinearLayout llYXXCourseInfo;
    /**
     * 播放器下方联系布局
     */
    public LinearLayout llYXXCourseContact;
    /**
     * 选集/简介/评论 分页标题
     */
    public PagerSlidingTabStrip tabYXXCoursePlay;
    /**
     * 选集/简介/评论 分页
     */
    public ViewPager vpYXXCoursePlay;
    /**
     * 底部导航添加评论容器
     */
    public YXXCoursePlayNavLayout llYXXCoursePlayNavBottom;
    /**
     * 介绍/选集/评论 分页适配器
     */
    public TitlesPagerAdapter pagerAdapter;

    /**
     * 更多操作面板
     */
    public YXXVideoPlayerMoreDialog mMoreDialog;
    /**
     * 课程分集数据
     */
    public ChapterNetModel chapterNetModel;
    /**
     * 课程包含的各分页
     */
    public List<Fragment> fragments;

    // ************************** 选集 ****************************** //
    public YXXCourseEpisodeFragment episodeFragment;// 选集fragment
    public YXXCourseIntroductionFragment introductionFragment;// 课程简介fragment
    // ************************** 选集 ****************************** //


    // ************************* 评论 ******************************* //
    public YXXCourseCommentFragment commentFragment;
    //评论发布界面
    public SubmitCourseCommentPopWindow submitCourseCommentPopWindow;
    // ************************* 评论 ******************************* //

    public int initPlayChapterPos = 0;// 播放视频的课时位置

    /**
     * 从intent获取传递的数据 course Id 等
     */
    public void getIntentData() {
        // The empty-id check throws inside this try so that the bad-id case and any other failure
        // here share one handler.
        try {
            courseId = getIntent().getStringExtra(INTENT_KEY_COURSEID);
            if(CommonUtil.isStringEmpty(courseId)) {
                // Jumps straight to the catch, which logs, shows a toast and finishes the page.
                throw new YSBException();
            }
            // 播放视频的课时位置
            initPlayChapterPos = getIntent().getIntExtra(INTENT_KEY_CHAPTER_POSITION,0);
            // Optional; onCreate compares it with the simple class names of the pager fragments to
            // pick a starting tab.
            tab_frag_name = getIntent().getStringExtra(YXXCourseIntroductionFragment.FRAG_NAME);
        } catch (Exception e) {
            LogUtil.LogErr(YXXCoursePlayActivity.class,"",e);
            showToast("入参为空");
            // finish only schedules the close; onCreate still goes on to inflate the layout and
            // start the loader after this returns.
            finish();
        }

    }

    /**
     * 创建选集界面
     * @return YXXCourseEpisodeFragment
     */
    private YXXCourseEpisodeFragment createEpisodeFragment() {
        YXXCourseEpisodeFragment fragment = new YXXCourseEpisodeFragment();
        fragment.setListener(new YXXCourseEpisodeFragment.CallBackListener() {

            @Override
            public void onItemClick(int position) {
                // A tap on the chapter that is already playing is ignored; curPlayPosition is
                // first set in onLoadChapters.
                if(chapterNetModel.curPlayPosition != position) {
                    //点击了和上一次不相同的课时，播放该课时
                    yxxCoursePlayerlayout.playChapter(position);
                }
            }
        });
        return fragment;
    }

    /**
     * 创建课程简介界面
     * @return YXXCourseIntroductionFragment
     */
    private YXXCourseIntroductionFragment createIntroductionFragment() {
        return new YXXCourseIntroductionFragment();
    }

    /**
     * 创建评论界面
     * @return YXXCourseCommentFragment
     */
    private YXXCourseCommentFragment createCommentFragment() {
        YXXCourseCommentFragment fragment = new YXXCourseCommentFragment();
        Bundle bundle = new Bundle();
        // The comment page receives the course id through its arguments, so courseId must already
        // be read when the pages are built, which onCreate ensures by calling getIntentData first.
        bundle.putString("course_id", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建三个分页界面
     */
    private void initViewPage() {
        // Reuses the existing list when the pages are rebuilt, clearing it so the pages are not
        // added twice.
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        } else {
            fragments.clear();
        }
        // Titles are kept parallel to fragments: index 0 is the chapter list, 1 the introduction,
        // 2 the comments.
        List<String> titles = new ArrayList<String>();
        //创建选集界面
        episodeFragment = createEpisodeFragment();
        //加入选集界面数据
        fragments.add(episodeFragment);
        titles.add("选集");
        //创建课程简介界面
        introductionFragment = createIntroductionFragment();
        fragments.add(introductionFragment);
        titles.add("简介");
        //创建课程评论界面
        commentFragment = createCommentFragment();
        fragments.add(commentFragment);
        titles.add("评论");

        pagerAdapter = new TitlesPagerAdapter(getSupportFragmentManager(), fragments, titles);
        //预加载全部分页
        vpYXXCoursePlay.setOffscreenPageLimit(3);
        vpYXXCoursePlay.setAdapter(pagerAdapter);

        // Bound after the adapter is set so the strip can read the page titles from it.
        tabYXXCoursePlay.setViewPager(vpYXXCoursePlay);
        tabYXXCoursePlay.setTextSize(16);
        tabYXXCoursePlay.setUnderlineHeight(0);
    }

    /**
     * 全屏播放下UI操作
     */
    private void fixLandscapeUI() {
        // In fullscreen the course info, bottom bar and top buttons are hidden and only the player
        // remains.
        llYXXCourseInfo.setVisibility(View.GONE);
        llYXXCoursePlayNavBottom.setVisibility(View.GONE);
        ibMore.setVisibility(View.GONE);
        ibBack.setVisibility(View.GONE);
        // 全屏播放模式从选集中播放课程，定位到所播放课程
        if(chapterNetModel != null) {
            // Moves the highlight in the fullscreen chapter list to the playing chapter, which may
            // have been changed from the portrait chapter list.
            yxxCoursePlayerlayout.setCurChapterPostion(chapterNetModel.curPlayPosition);
        }
    }

    /**
     * 竖屏播放下UI操作
     */
    private void fixPortraitUI() {
        llYXXCourseInfo.setVisibility(View.VISIBLE);
        llYXXCoursePlayNavBottom.setVisibility(View.VISIBLE);
        ibMore.setVisibility(View.VISIBLE);
        ibBack.setVisibility(View.VISIBLE);
        // 竖屏播放模式，选集定位到当前播放课程
        if(chapterNetModel != null) {
            // Reapplies the collect state and moves the chapter list selection to the playing
            // chapter, which may have changed from the fullscreen chapter list.
            llYXXCoursePlayNavBottom.setCollectStatus(chapterNetModel.collectstate);
            episodeFragment.setCurPosition(chapterNetModel.curPlayPosition);
        }
    }

    /**
     * 绑定事件
     */
    private void initListener() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initViews creates mMoreDialog before calling initListener, so this branch runs on the
        // normal path.
        if(null != mMoreDialog) {
            mMoreDialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    mMoreDialog.dismiss();
                    // Type 1 shares, 2 opens feedback and 3 shows the contact tip; any other type,
                    // or an item that is not a MoreBean, does nothing beyond closing the panel.
                    Object object = adapter.getItem(position);
                    if(null != object && object instanceof MoreBean) {
                        MoreBean moreBean = (MoreBean) object;
                        switch (moreBean.type) {
                            case 1:
                                // 分享
                                share();
                                break;

                            case 2:
                                // 反馈
                                mMoreDialog.goToFeedback();
                                break;

                            case 3:
                                // 联系我们
                                mMoreDialog.showContactTipDialog();
                                break;
                        }
                    }
                }
            });
        }

        ibMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != mMoreDialog) {
                    mMoreDialog.show(ibMore);
                }
            }
        });

        // 横竖屏切换时调整界面
        yxxCoursePlayerlayout.setOrientationChangeListener(new YXXCoursePlayerlayout.IOrientationChangeListener() {
            @Override
            public void onLandscape() {
                fixLandscapeUI();
            }

            @Override
            public void onPortrait() {
                fixPortraitUI();
            }
        });
        // 底部导航条事件绑定
        llYXXCoursePlayNavBottom.setCollectClickListener(v -> mPresenter.toggleCollectStatus());// 收藏状态更换事件

        // 评论发布
        llYXXCoursePlayNavBottom.setCommentListener(v -> showCommentPopupWindow());

        // 练题
        llYXXCoursePlayNavBottom.setExerciseClickListener(v -> mPresenter.getCourseExams());

        // 下载
        llYXXCoursePlayNavBottom.setDownloadListener(v -> showDownloadPopupWindow());

        // 全屏播放视频切换课程
        yxxCoursePlayerlayout.setChapterSelectListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the chapter already playing is ignored; otherwise the highlight moves
                // first and playback follows.
                if(position == chapterNetModel.curPlayPosition) {
                    return;
                }
                yxxCoursePlayerlayout.setCurChapterPostion(position);
                yxxCoursePlayerlayout.playChapter(position);
            }
        });

        // 播放器画面初始化后回调
        yxxCoursePlayerlayout.setOnCompleteInitializeListener(new IRender.IRenderCallback() {
            @Override
            public void onSurfaceCreated(IRender.IRenderHolder holder, int width, int height) {
                yxxCoursePlayerlayout.bindRenderHolder(holder);
                // isResume is set by onStop and onSurfaceDestroy. After such an event the next
                // surface creation only clears the flag and does not start playback; a surface
                // created without it plays curPlayPosition once chapters are loaded.
                if(isResume) {
                    // 页面被暂停过，清除页面销毁标志
                    isResume = !isResume;
                } else {
                    if(chapterNetModel != null) {
                        yxxCoursePlayerlayout.playChapter(chapterNetModel.curPlayPosition);
                    }
                }
            }

            @Override
            public void onSurfaceChanged(IRender.IRenderHolder holder, int format, int width, int height) {

            }

            @Override
            public void onSurfaceDestroy(IRender.IRenderHolder holder) {
                // 页面视频播放器销毁，设置播放器销毁标志
                isResume = true;
            }
        });

        yxxCoursePlayerlayout.setOnSlideListener(new YXXCoursePlayerlayout.OnSlideListener() {
            @Override
            public void onSlide() {
                // While a slide gesture is on the player, back and more are disabled so the drag
                // cannot trigger them; onSlideEnd enables them again.
                ibBack.setEnabled(false);
                ibMore.setEnabled(false);
            }

            @Override
            public void onSlideEnd() {
                ibBack.setEnabled(true);
                ibMore.setEnabled(true);
            }
        });
    }

    /**
     * 弹出输入评论对话框
     */
    private void popupInputMethodWindow() {
        // Posted with zero delay so the toggle runs after the current message, i.e. after the
        // comment popup has been shown; toggleSoftInput flips the keyboard, so the result depends
        // on whether it was already open.
        messageHandler.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }, 0);
    }

    private void share() {
        // Repeated taps that arrive too quickly are dropped.
        if (FastClickDetectUtil.isFastClick()) {
            return;
        }

        if(!YSBAuthManager.isLogin()) {
            // Login uses REFRESH_TO_CURRENT_PAGE, so the page stays open when login returns.
            YSBAuthManager.enterLogin(this,REFRESH_TO_CURRENT_PAGE);
            return;
        }

        // courseId must be a decimal integer string here; Integer.valueOf throws
        // NumberFormatException otherwise.
        YXXCoursePlayHelper.shareCourse(this, Integer.valueOf(courseId), new YXXCoursePlayHelper.OnResult() {
            @Override
            public void onResult(ShareUrlModel shareUrlModel) {
                YxxSharePopupWindow popupWindow = new YxxSharePopupWindow(YXXCoursePlayActivity.this);
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                popupWindow.setOnShareType(shareType -> {
                    ShareAction shareAction = null;
                    SHARE_MEDIA shareMedia = null;
                    // 按所选分享平台的枚举序号选择分享渠道
                    switch (shareType.ordinal()) {
                        case 8:
                            //微信好友
                            shareMedia = SHARE_MEDIA.WEIXIN;
                            shareAction = UMShareHelper.shareUrl(YXXCoursePlayActivity.this,
                                    shareMedia, shareUrlModel);
                            break;
                        case 9:
                            //微信朋友圈
                            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                            shareAction = UMShareHelper.shareUrl(YXXCoursePlayActivity.this,
                                    shareMedia, shareUrlModel);
                            break;
                        case 6:
                            //QQ好友
                            shareMedia = SHARE_MEDIA.QQ;
                            shareAction = UMShareHelper.shareUrl(YXXCoursePlayActivity.this,
                                    shareMedia, shareUrlModel);
                            break;
                        case 5:
                            //QQ空间
                            shareMedia = SHARE_MEDIA.QZONE;
                            shareAction = UMShareHelper.shareUrl(YXXCoursePlayActivity.this,
                                    shareMedia, shareUrlModel);
                            break;
                        case 2:
                            //短信
                            shareMedia = SHARE_MEDIA.SMS;
                            shareAction = UMShareHelper.shareText(YXXCoursePlayActivity.this,
                                    shareMedia, shareUrlModel);
                            break;
                        case 3:
                            //邮件
                            shareMedia = SHARE_MEDIA.EMAIL;
                            shareAction = UMShareHelper.shareUrl(YXXCoursePlayActivity.this,
                                    shareMedia, shareUrlModel);
                            break;
                        default:
                            shareAction = UMShareHelper.shareUrl(YXXCoursePlayActivity.this,
                                    shareMedia, shareUrlModel);
                            break;
                    }
                    // Every branch above assigns shareAction before this call.
                    shareAction.share();
                });
            }
        });
    }

    private void showCommentPopupWindow() {
        // This login is started without a request code, so onActivityResult does not see its
        // result.
        if(!YSBAuthManager.isLogin()) {
            YSBAuthManager.enterLogin(this);
            return;
        }
        // The popup is built once and reused, and its listeners are attached only at that point.
        if(null == submitCourseCommentPopWindow) {
            submitCourseCommentPopWindow = new SubmitCourseCommentPopWindow(this);
            submitCourseCommentPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Brings back the bottom bar that is hidden while the popup is up.
                    llYXXCoursePlayNavBottom.setVisibility(View.VISIBLE);
                }
            });
            submitCourseCommentPopWindow.setSubmitListener(new SubmitCourseCommentPopWindow.OnSubmit() {
                @Override
                public void submit(String comment) {
                    mPresenter.submitCourseComment(comment);
                    // The popup closes as soon as the text is handed to the presenter, which fires
                    // the dismiss listener and shows the bottom bar again.
                    submitCourseCommentPopWindow.dismiss();
                }
            });
        }
        llYXXCoursePlayNavBottom.setVisibility(View.GONE);
        submitCourseCommentPopWindow.show();
        popupInputMethodWindow();
    }

    /**
     * Built lazily by showDownloadPopupWindow and then reused; onResume refreshes it while it is
     * showing, and onDestroy unregisters its broadcast and drops it.
     */
    public VideoCachePopupWindow popupWindow;


    /**
     * 下载视频
     */
    private void showDownloadPopupWindow() {
        if(!YSBAuthManager.isLogin()) {
            // Uses REFRESH_TO_PARENT_PAGE, so a successful login from here makes onActivityResult
            // finish the page.
            YSBAuthManager.enterLogin(this,REFRESH_TO_PARENT_PAGE);
            return;
        }
        // Local copy from the presenter, hiding the field of the same name for the rest of this
        // method.
        ChapterNetModel chapterNetModel = mPresenter.getChapterNetModel();
        // When the model is null the cache check is skipped and null goes on to the permission
        // check.
        if(chapterNetModel != null) {
            // 控制能否缓存
            if(!chapterNetModel.iscache) {
                Toast.makeText(this,"该专辑暂时不能缓存哦",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 无缓存权限时提示购买
        if (!YXXCourseFactory.havePermissionToRead(chapterNetModel)) {
            YXXDownloadAuthDialog yxxDownloadAuthDialog = new YXXDownloadAuthDialog(YXXCoursePlayActivity.this);
            yxxDownloadAuthDialog.setListener(new YXXDownloadAuthDialog.authDialogListener() {
                @Override
                public void onBuy() {
                    YXXVideoManager.enterCourseBuy(YXXCoursePlayActivity.this, chapterNetModel);
                }
            });
            yxxDownloadAuthDialog.show();
            return;
        }
        if (popupWindow == null) {
            popupWindow = new VideoCachePopupWindow(this, chapterNetModel);
        }
        // A popup that is already showing is refreshed before being shown again.
        if (popupWindow.isShowing()) {
            //数据更新
            popupWindow.update();
        }
        // On API 24 and up the popup is sized to fill the space below the player and placed right
        // under it. Example: decor height 2000, player top 100 and player height 600 give a popup
        // 1300 high at y 700. Older versions use showAsDropDown anchored on the player.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] l = new int[2];
            yxxCoursePlayerlayout.getLocationInWindow(l);
            popupWindow.setHeight(getWindow().getDecorView().getHeight() - l[1] - yxxCoursePlayerlayout.getHeight());
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, l[1] + yxxCoursePlayerlayout.getHeight());
        } else {
            popupWindow.showAsDropDown(yxxCoursePlayerlayout);
        }
    }


    //************************** 生命周期管理 ***************************************//
    /**
     * 页面是否被停止过，为true时画面重建后不自动播放
     */
    public boolean isResume = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取页面参数
        getIntentData();
        setContentView(R.layout.yaoxuexi_course_play);
        initViews();
        // Started after initViews because the presenter callbacks write into the views and
        // fragments created there.
        getSupportLoaderManager().initLoader(LOADER_ID,null,this);

        // A fragment whose simple class name matches at index i selects tab i + 1; with no match,
        // tab 0 is selected.
        if(!TextUtils.isEmpty(tab_frag_name) && fragments != null){
            int page = 0;
            for (int i = 0; i < fragments.size(); i++) {
                if(fragments.get(i).getClass().getSimpleName().equals(tab_frag_name)){
                    page = i+1;
                    break;
                }
            }
            tabYXXCoursePlay.slideToTab(page);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A playing video is paused, its position saved on the player, and it is marked as not
        // started.
        if(null != yxxCoursePlayerlayout && yxxCoursePlayerlayout.isVideoPlaying()) {
            yxxCoursePlayerlayout.pause();
            yxxCoursePlayerlayout.savedPosition = yxxCoursePlayerlayout.getCurrentVideoPosition();
            yxxCoursePlayerlayout.isStart = false;
        }
        /*
         * 视频播放状态暂停的时候记录播放进度
         */
        if(yxxCoursePlayerlayout!=null && yxxCoursePlayerlayout.getCurrentVideoInfo()!=null){
            if(!yxxCoursePlayerlayout.getCurrentVideoInfo().isAd){//广告视频不记录进度
                mPresenter.recordOnlineVideoProgress(yxxCoursePlayerlayout.getCurrentVideoPosition());
            }
        }
        Log.e("release","onPause");
    }

    /**
     * 页面恢复
     */
    @Override
    public void onResume() {
        // A showing cache popup is refreshed with the current chapter data before the base class
        // resumes.
        if (null != popupWindow && popupWindow.isShowing()) {
            //更新数据
            popupWindow.update(chapterNetModel);
        }
        super.onResume();
        // Playback is always paused on resume, so returning to the page never continues the video
        // by itself.
        yxxCoursePlayerlayout.pause();
    }

    /**
     * 页面停止
     */
    @Override
    public void onStop() {
        super.onStop();
        // The next surface creation will then only clear this flag and not start playback.
        isResume = true;
        Log.e("release","onStop");
    }

    /**
     * 释放视频播放器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kept in its own try so that a failure while unregistering does not skip stopping and
        // releasing the player.
        try {
            if (popupWindow != null) {
                popupWindow.unRegisterBroadCast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The order is stop, record watch time and chapter, then release, so the recording
            // calls still have the player before it is freed.
            if(null != yxxCoursePlayerlayout && yxxCoursePlayerlayout.isVideoPlaying()) {
                yxxCoursePlayerlayout.stop();
            }
            //记录课程观看时间
            yxxCoursePlayerlayout.recordWatchTime();
            //记录视频信息
            yxxCoursePlayerlayout.recordChapter();
            // 释放课程播放器
            if (yxxCoursePlayerlayout != null){
                yxxCoursePlayerlayout.release();
            }
            popupWindow = null;
            submitCourseCommentPopWindow = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("release","onDestroy");
    }

    //************************** 生命周期管理 ***************************************//

    /**
     * 初始化组件
     */
    public void initViews() {
        // Every view must be bound before initViewPage and initListener use them.
        yxxCoursePlayerlayout = findViewById(R.id.llYXXVideoPlayer);
        ibBack = findViewById(R.id.ib_yxx_back);
        ibMore = findViewById(R.id.ib_yxx_more);
        llYXXCourseInfo = findViewById(R.id.llYXXCourseInfo);
        llYXXCourseContact = findViewById(R.id.llYXXCourseContact);
        tabYXXCoursePlay = findViewById(R.id.tabYXXCoursePlay);
        vpYXXCoursePlay = findViewById(R.id.vpYXXCoursePlay);
        llYXXCoursePlayNavBottom = findViewById(R.id.llYXXCoursePlayNavBottom);
        // Created here so that initListener, called just below, can attach the item click handler.
        mMoreDialog = new YXXVideoPlayerMoreDialog(getContext());
        initViewPage();
        initListener();
    }

    //************************** 课程数据 ************************************//

    @Override
    public Loader<YXXCoursePlayPresenter> onCreateLoader(int id, Bundle args) {
        // The new presenter is used only when the loader is first created; a reconnected loader
        // keeps the presenter it already holds.
        return new PresentLoader<>(YXXCoursePlayActivity.this, new YXXCoursePlayPresenter());
    }

    @Override
    public void onLoadFinished(Loader<YXXCoursePlayPresenter> loader, YXXCoursePlayPresenter data) {
        // Only the first delivery attaches the presenter and requests chapters; later deliveries
        // to the same activity are ignored.
        if(null == mPresenter) {
            mPresenter = data;
            mPresenter.onSetView(this);
            mPresenter.loadChapter(1, 1000, courseId);
        }
    }

    @Override
    public void onLoaderReset(Loader<YXXCoursePlayPresenter> loader) {

        // After a reset, listeners that call mPresenter would find it null until a new delivery.
        mPresenter = null;
    }

    /**
     * fragment之间切换key
     */
    public String tab_frag_name;

    //************************** 课程数据 *********************************//
    @Override
    public void setChapterList(List<ChapterItem> chapter) {
        // Chapter data goes straight to the chapter list page built in initViewPage.
        episodeFragment.setChapters(chapter);
    }

    @Override
    public void setIntroduction(ChapterNetModel model) {
        introductionFragment.setChapterInfo(model);
    }

    @Override
    public void setCoursePlayerChapterModel(ChapterNetModel model) {
        yxxCoursePlayerlayout.setChapterNetModel(model);
    }

    @Override
    public void setChapterPlayHistory(int chapterPos) {
        // 选集定位到当前播放集
        episodeFragment.setCurPosition(chapterPos);
        // 播放当前课时
        yxxCoursePlayerlayout.playChapter(chapterNetModel.curPlayPosition);

        // 判断当前是否是横屏播放
        if(yxxCoursePlayerlayout.isLandscape()) {
            fixLandscapeUI();
        } else {
            fixPortraitUI();
        }
    }


    @Override
    public void setCourseQuestion(String text, final String url) {
        // Clearing first keeps a single question layout when this is called more than once.
        llYXXCourseContact.removeAllViews();
        YXXCourseQuestionLayout questionLayout = new YXXCourseQuestionLayout(this);
        questionLayout.setTips(text);
        questionLayout.setOnClickListener(v -> {
            // A tap needs login, then joining a store, before the url opens; each missing step
            // starts its flow and stops there.
            if(!YSBAuthManager.isLogin()) {
                YSBAuthManager.enterLogin(this, 9001);
                return;
            }
            if(!JoinStoreHelper.isAddStore()){
                JoinStoreHelper.addStore(this);
                return;
            }
            WebViewManager.enterWebView(this, url, true);
        });
        llYXXCourseContact.addView(questionLayout);
    }

    @Override
    public void setContactUs(boolean visible, String text, String number) {
        // Both branches return when the dialog is missing, so the number is only set on an
        // existing dialog.
        if(visible) {
            if(null == mMoreDialog) {
                return;
            }
            mMoreDialog.setContactVisible(true);
        } else {
            if(null == mMoreDialog) {
                return;
            }
            mMoreDialog.setContactVisible(false);
        }
        mMoreDialog.setContactNumber(number);
    }

    /**
     * 设置是否收藏
     * @param isCollection 是否
     * @param tips null
     */
    @Override
    public void setCollectionState(boolean isCollection, String tips) {
        // Only the flag is used; the tips text is not shown.
        llYXXCoursePlayNavBottom.setCollectStatus(isCollection);
    }

    @Override
    public void setInvalidView(String content) {
        // Returns RESULT_CANCELED with the content under courseId and isValid false, then closes
        // the page.
        Intent intent = new Intent();
        intent.putExtra("courseId",content);
        intent.putExtra("isValid",false);
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the download login path closes this page on success; the other login request codes
        // are ignored.
        if(requestCode == REFRESH_TO_PARENT_PAGE && resultCode == RESULT_OK) {
            finish();
        }
    }

    public void setAuthoritycode(String authoritycode) {
        // Copies the code onto every chapter, then refreshes the introduction; nothing happens
        // when there is no model or no chapters.
        if (chapterNetModel != null && !CollectionUtil.isCollectionEmpty(chapterNetModel.chapters)) {
            for (ChapterItem item : chapterNetModel.chapters) {
                item.authoritycode = authoritycode;
            }
            introductionFragment.setChapterInfo(chapterNetModel);
        }
    }

    @Override
    public void onCommentSuccess() {
        //跳转到评论分页
        tabYXXCoursePlay.slideToTab(tabYXXCoursePlay.getTabViewCount());
        commentFragment.setUserVisibleHint(true);
    }

    @Override
    public boolean isCoursePlayerLayoutNull() {
        // Always reports the player layout as present.
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void contextShowToast(String content) {
        showToast(content);
    }

    @Override
    public void onLoadChapters(ChapterNetModel chapterNetModel) {
        // Keeps the model for the listeners and copies the course id into it. Example: with 5
        // chapters, a requested position of 7 becomes 0, while 3 stays 3; the result becomes
        // curPlayPosition.
        this.chapterNetModel = chapterNetModel;
        chapterNetModel.courseId = courseId;

        // 确定播放起始课时
        if (initPlayChapterPos >= chapterNetModel.chapters.size()) {
            initPlayChapterPos = 0;
        }

        chapterNetModel.curPlayPosition = initPlayChapterPos;

    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only leaves fullscreen; in portrait it closes the page normally.
        if(yxxCoursePlayerlayout.isLandscape()) {
            yxxCoursePlayerlayout.setLandscapeStatus(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGetCourseExam(List<GetCourseExamNetModel> exams) {
        Intent intent = new Intent(this, RelatedExamListActivity.class);
        // The list travels as a Serializable extra, so its runtime type must be serializable.
        intent.putExtra("EXTRA_PARAM", (Serializable)exams);
        intent.putExtra("EXTRA_MODEL_TITLE", "习题");
        startActivity(intent);
    }
}
