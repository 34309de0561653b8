/*
 * Plays a CPA course's videos and shows its chapter list, introduction and comments in three tabs.
 * onCreate reads the course id from the launching Intent, starts watching for the Home key,
 * requests the chapter list and then the user's watch times, and binds views, fragments and
 * listeners. Loaded chapter data goes into the shared CPAVideoInstance singleton, which calls back
 * through onDataChange to refresh the finished/total counter. While resumed, a runnable reposts
 * itself every minute to report watch info during playback. onPause stops that loop, uploads the
 * current position in seconds, and when finishing without a Home press stops and releases the
 * player and resets the singleton.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.libs.HomeKeyListener;
import pelrino.cn.libs.widget.PagerSlidingTabStrip;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.TitlesPagerAdapter;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.fragment.CpaVideoCommentFragment;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.fragment.CpaVideoIntroductionFragment;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.fragment.CpaVideoListFragment;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPACourseModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPAVideoTimeModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.net.CPAEduCourseWebHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.CPAVideoHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.CPAVideoInstance;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.OnCPAVideoDataChangeListener;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget.CPAEduVideoPlayNavLayout;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget.CPAEduVideoPlayerView;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget.CPASubmitCommentPopWindow;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.CPAEduExamManager;

/**
 *    描述： CPA教育
 * 
 **/
public class CPAEduPlayVideoActivity extends BaseActivity implements OnCPAVideoDataChangeListener {
	
	/**
	 * Intent extra holding the course id; getIntentData falls back to 0 when it is absent.
	 */
	public static final String KEY_INTENT_COURSE_ID = "courseId";
	
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply carrying it closes this
	 * activity.
	 */
	public final int REFRESH_TO_PARENT_PAGE = 1003; // 请求刷新父页面课程状态
	
	/**
	 * Handler and runnable of the periodic upload loop: created in init, posted in onResume,
	 * removed in onPause and set to null once the activity is finishing.
	 */
	public Handler uploadProcessHandler;
	public Runnable uploadProcessRunnable;
	
	public ViewHolder			viewHolder;
	public int 				courseId;	// 课程ID
	public String				tab_frag_name ; //fragment的名字
	
	/**
	 * Stays null until the chapter request succeeds, which is why the collect listener checks it
	 * before writing collectstate.
	 */
	public CPACourseModel 		cpaCourseModel; // 当前课程件里章节信息
	/**
	 * Built on the first comment tap by a logged-in user and reused on later taps.
	 */
	public CPASubmitCommentPopWindow submitCourseCommentPopWindow;

	public TitlesPagerAdapter pagerAdapter;
	/**
	 * Holds the episode, introduction and comment fragments in that order, so tab indexes follow
	 * the same order.
	 */
	public List<Fragment> fragments;
	public CpaVideoListFragment episodeFragment;
	public CpaVideoIntroductionFragment introductionFragment;
	public CpaVideoCommentFragment commentFragment;
	
	public CPAEduVideoPlayerView cpaedu_playvideo_videoplayerview;
	
	/**
	 * Set by the Home-key listener and cleared in onResume; onPause skips the full teardown while
	 * it is true.
	 */
	public boolean isHomePressed = false;
	public HomeKeyListener mHomeListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(CPAEduPlayVideoActivity.class.getName());
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpaedu_playvideo_activity);
		getIntentData();
		registerHomeListener();
		loadData();
		init();
		setListeners();
		
		getIntentData();
		e.a.b(CPAEduPlayVideoActivity.class.getName());
	}

	@Override
	public void onDataChange(int index) {
	    String progress = "";
	    if (CPAVideoInstance.mInstance.getChapterList() != null) {
			String finishedChapterCount = String.valueOf(CPAVideoInstance.mInstance.getFinishNum());
			String totalChapterCount = String.valueOf(CPAVideoInstance.mInstance.getChapterList().size());
			progress = StringUtils.builder("").append(finishedChapterCount).append("/").append(totalChapterCount).toString();
		}

	    viewHolder.cpa_edu_palyvideo_activity_done_text.setText(progress);
	}
	
	@Override
	public void onResume() {
		e.a.e(CPAEduPlayVideoActivity.class.getName());
		
		super.onResume();
		
		isHomePressed = false;
		
		// post runs the runnable without delay, so the first playback check happens at once and
		// later checks follow every 60 seconds.
		startUploadLooper();
		
		e.a.f(CPAEduPlayVideoActivity.class.getName());
	}
	
	@Override
	public void onPause() {
		e.a.g(CPAEduPlayVideoActivity.class.getName());
		
		super.onPause();
		
		Log.e("release", "onPause");
		
		stopUploadProcessLoop();
		
		// Keeps the paused position in the player view and marks it not started, so the view knows
		// where playback stopped.
		if(this.cpaedu_playvideo_videoplayerview != null && this.cpaedu_playvideo_videoplayerview.isVideoPlaying()) {
		    this.cpaedu_playvideo_videoplayerview.pause();
		    this.cpaedu_playvideo_videoplayerview.savedPosition = this.cpaedu_playvideo_videoplayerview.getCurrentVideoPosition();
		    this.cpaedu_playvideo_videoplayerview.isStart = false;
		}
		
		if(this.cpaedu_playvideo_videoplayerview != null) {
			
			if(this.cpaedu_playvideo_videoplayerview.getCurrentVideoInfo() != null
					&& !this.cpaedu_playvideo_videoplayerview.getCurrentVideoInfo().isAd) {
				// The player position is in milliseconds, so 125400 ms uploads as 125 seconds. Ad
				// entries are skipped so that only course progress is reported.
				int endTime = this.cpaedu_playvideo_videoplayerview.getCurrentVideoPosition() / 1000;
				StringUtils.log("上传的当前视频进度（秒）endtime (0`max)", endTime);
				CPAEduCourseWebHelper.updateUserVideoTime(this.courseId, Integer.valueOf(CPAVideoInstance.mInstance.getCurrentChapter().chapterid), endTime, null);
			}
		}
		
		// Teardown runs only when the activity is really finishing and the pause was not caused by
		// the Home key. Nulling the handler first means a later onResume call cannot post the
		// loop.
		if (!isHomePressed && isFinishing()) {
			uploadProcessHandler = null;
			uploadProcessRunnable = null;
			Log.e("release", "isfinishing");
			finishAll();
		}
		
		Log.e("release", "onPauseEND");
		
		e.a.h(CPAEduPlayVideoActivity.class.getName());
	}
	
	@Override
	public void onStop() {
		c tracer = e.a;
		
		super.onStop();
		
		Log.e("release", "onStop");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.e("release", "onDestroy");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        if (metric.heightPixels > metric.widthPixels) {
        	viewHolder.capedu_playvideo_ib_yxx_back.setVisibility(View.VISIBLE);			//竖屏
        } else {
        	viewHolder.capedu_playvideo_ib_yxx_back.setVisibility(View.GONE);
        	viewHolder.capedu_playvideo_ib_yxx_share.setVisibility(View.GONE);				//横屏
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REFRESH_TO_PARENT_PAGE && resultCode == RESULT_OK) {

			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (cpaedu_playvideo_videoplayerview.isLandscape()) {
			cpaedu_playvideo_videoplayerview.setLandscapeStatus(false);
			return;
		}
		
		super.onBackPressed();
	}
	
	private void init() {
		
		viewHolder = new ViewHolder(this);
		messageHandler = new Handler();
		
		viewHolder.cpaedu_palyvideo_activity_navlayout = (CPAEduVideoPlayNavLayout)findViewById(R.id.cpaedu_palyvideo_activity_navlayout);
		viewHolder.cpaedu_playvideo_activity_pst = (PagerSlidingTabStrip)findViewById(R.id.cpaedu_playvideo_activity_pst);
    	viewHolder.cpaedu_activity_viewpager = (ViewPager)findViewById(R.id.cpaedu_activity_viewpager);
    	
    	cpaedu_playvideo_videoplayerview = (CPAEduVideoPlayerView)findViewById(R.id.cpaedu_playvideo_videoplayerview);
		
		CPAVideoInstance.mInstance.addOnCPAVideoDataChangeListener(this);
		
		initViewPage();
		
		uploadProcessHandler = new Handler();
		uploadProcessRunnable = new Runnable() {
			
			@Override
			public void run() {
				// Watch info is reported only while the video plays, but the runnable reposts
				// itself either way. The loop therefore keeps going until stopUploadProcessLoop
				// removes it.
				if (cpaedu_playvideo_videoplayerview.isVideoPlaying()) {
					
					CPAVideoHelper.uploadWatchInfo(9394, null);
				}
				
				// 60*1000 = 60000 ms, one minute between checks.
				uploadProcessHandler.postDelayed(this, 60*1000);
			}
		};

	}

	/**
	 * Reuses and clears the existing list on repeat calls, so the adapter never sees stale
	 * fragments.
	 */
	private void initViewPage() {
		if(fragments == null) {
			fragments = new ArrayList<Fragment>();
		} else {
			fragments.clear();
		}
		List<String> titles = new ArrayList<String>();
		
		episodeFragment = createEpisodeFragment(); // 课件
		fragments.add(episodeFragment);
		titles.add("");
		
		introductionFragment = createIntroductionFragment(); // 简介
		fragments.add(introductionFragment);
		titles.add("");
		
		commentFragment = createCommentFragment(); // 评论
		fragments.add(commentFragment);
		titles.add("");
		
		pagerAdapter = new TitlesPagerAdapter(getSupportFragmentManager(), fragments,titles);
		// A limit of 3 keeps every tab's fragment alive instead of rebuilding it on each swipe.
		viewHolder.cpaedu_activity_viewpager.setOffscreenPageLimit(3);//页面缓存，放置加载3个frament来回被销毁和创建影响体验
		viewHolder.cpaedu_activity_viewpager.setAdapter(pagerAdapter);
		viewHolder.cpaedu_playvideo_activity_pst.setViewPager(viewHolder.cpaedu_activity_viewpager);
		viewHolder.cpaedu_playvideo_activity_pst.setTextSize(16);
		viewHolder.cpaedu_playvideo_activity_pst.setUnderlineHeight(0);

	}
	
	private CpaVideoListFragment createEpisodeFragment() {
		CpaVideoListFragment  sf = new CpaVideoListFragment ();
	    return sf;
	}
	
	private CpaVideoIntroductionFragment createIntroductionFragment() {		
		CpaVideoIntroductionFragment  sf = new CpaVideoIntroductionFragment ();
	    return sf;
	}
	
	/**
	 * Passes the course id as a string under "course_id"; for example, id 42 becomes "42".
	 */
	private CpaVideoCommentFragment createCommentFragment() {
		CpaVideoCommentFragment  sf = new CpaVideoCommentFragment ();
		
		Bundle bundle = new Bundle();
		bundle.putString("course_id", courseId + "");
		sf.setArguments(bundle);
		
	    return sf;
	}
	
	// 延迟弹出软键盘
	private void popupInputMethodWindow() {
		messageHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}
	
	/**
	 * Wires the back button and the nav layout's exercise, collect, comment and download actions.
	 */
	private void setListeners() {
		viewHolder.capedu_playvideo_ib_yxx_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, CPAEduPlayVideoActivity.class);

				finish();
				g.a.b(v, CPAEduPlayVideoActivity.class);
			}
		});
		
		viewHolder.cpaedu_palyvideo_activity_navlayout.setExerciseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, CPAEduPlayVideoActivity.class);

				checkExamEnable();
				g.a.b(v, CPAEduPlayVideoActivity.class);
			}
		});
		
		viewHolder.cpaedu_palyvideo_activity_navlayout.setCollectListener(new CPAEduVideoPlayNavLayout.OnSelectListener() {
			@Override
			public void onSelect(boolean isSelected) {
				if(cpaCourseModel != null) {
					// Only the local model's collect flag is updated here; nothing is sent from
					// this method.
					cpaCourseModel.collectstate = isSelected;
				}
			}
		});

		viewHolder.cpaedu_palyvideo_activity_navlayout.setCommentListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, CPAEduPlayVideoActivity.class);

				// Users who are not logged in are sent to login, and no comment popup is created.
				if (!YSBAuthManager.isLogin()) {
					YSBAuthManager.enterLogin(CPAEduPlayVideoActivity.this);
					g.a.b(v, CPAEduPlayVideoActivity.class);
					return ;
				}
				if (submitCourseCommentPopWindow == null) {
					submitCourseCommentPopWindow = new CPASubmitCommentPopWindow(CPAEduPlayVideoActivity.this, "" + courseId);
					submitCourseCommentPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							viewHolder.cpaedu_palyvideo_activity_navlayout.setVisibility(View.VISIBLE);
						}
					});
					submitCourseCommentPopWindow.setSubmitListener(new CPASubmitCommentPopWindow.OnSubmit() {

						@Override
						public void onSuccess() {
							// After a successful submit, the tab strip is asked to slide to the
							// index equal to its tab count.
							viewHolder.cpaedu_playvideo_activity_pst.slideToTab(viewHolder.cpaedu_playvideo_activity_pst.getTabViewCount());
						}
					});
				}
				
				// The nav layout is hidden while the popup shows and restored by the dismiss
				// listener set above.
				viewHolder.cpaedu_palyvideo_activity_navlayout.setVisibility(View.GONE);
				submitCourseCommentPopWindow.show();
				g.a.b(v, CPAEduPlayVideoActivity.class);
			}
		});
		
		viewHolder.cpaedu_palyvideo_activity_navlayout.setDownloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, CPAEduPlayVideoActivity.class);

				Toast.makeText(CPAEduPlayVideoActivity.this, "该专辑暂时不能缓存哦", Toast.LENGTH_SHORT).show();
				g.a.b(v, CPAEduPlayVideoActivity.class);
			}
		});
	}
	
	/**
	 * getIntExtra returns 0 when the extra is missing, so courseId is 0 in that case.
	 */
	private void getIntentData() {
		try {
			
			this.courseId = getIntent().getIntExtra(KEY_INTENT_COURSE_ID, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a loading dialog and then chains two requests: the chapter list, followed by the
	 * user's video times. In the nested request the error, fail and success branches all set the
	 * current index and hide the dialog. The dialog is therefore closed on every outcome of the
	 * second request.
	 */
	private void loadData() {
		
		showLoadingView(new LoadingDialogManager.OnCancelListener() {
			
			@Override
			public void onTimeout() {
				hideLoadingView();
			}
			
			@Override
			public void onCancel() {
				hideFailedLoading();
			}
		});
		
		CPAEduCourseWebHelper.getChapter(1, 1000, String.valueOf(courseId), new IModelResultListener<CPACourseModel>() {
			
			@Override
			public void onSuccess(String succMsg, CPACourseModel model,
					List<CPACourseModel> listModel, String jsonString,
					String extraData) {
				
				cpaCourseModel = model;
				viewHolder.cpaedu_palyvideo_activity_navlayout.setCourseInfo(courseId, cpaCourseModel.coursetitle);
				introductionFragment.setChapterInfo(cpaCourseModel);
				
				// The index of the last watched chapter serves as the highest reachable index and,
				// once watch times are in or have failed, as the starting chapter.
				final int index = CPAVideoHelper.getVideoIndexByChapterId(cpaCourseModel.lastWatchChapter, cpaCourseModel.chapters);
				// The singleton must be initialised with the chapters before finish count, max
				// index and watch time are set on it, since those setters are chained on its
				// result.
				CPAVideoInstance.mInstance.initData(CPAEduPlayVideoActivity.this, cpaCourseModel.chapters, courseId)
					.setFinishNum(model.finish)
					.setMaxIndex(index)
					.initMaxIndexWatchTime(cpaCourseModel.lastWatchChapterTime);
				
				viewHolder.cpaedu_palyvideo_activity_navlayout.setCollectionStatus(model.collectstate);
				
				CPAEduCourseWebHelper.getUserVideoTime(courseId, new IModelResultListener<CPAVideoTimeModel>() {
					
					@Override
					public void onError(String error) {
						CPAVideoInstance.mInstance.setCurrentIndex(index);
						hideLoadingView();
					}
					
					@Override
					public void onFail(String statusCode, String errorMessage,
							String jsonString) {
						CPAVideoInstance.mInstance.setCurrentIndex(index);
						hideLoadingView();
					}
					
					@Override
					public void onSuccess(String succMsg,
							CPAVideoTimeModel model,
							List<CPAVideoTimeModel> listModel, String jsonString,
							String extraData) {

						// On success the watch times are loaded before the current index is set,
						// so the starting chapter sees them.
						CPAVideoInstance.mInstance.initVideoWatchTime(model).setCurrentIndex(index);
						hideLoadingView();
					}
					
					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}
				});
			}
			
			@Override
			public void onFail(String statusCode, String errorMessage, String jsonString) {
				// Only a fail response shows the server's message; errors just close the dialog.
				showToast(errorMessage);
				hideLoadingView();
			}
			
			@Override
			public void onError(String error) {
				hideLoadingView();
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
		});
	}
	
	/**
	 * Opens the exam only once every chapter is finished.
	 */
	private void checkExamEnable() {
		
		if(CPAVideoHelper.isAllChaptersFinished()) {
			//跳转作业页面
			CPAEduExamManager.enterExam(this, courseId);
		} else {
			showToast("");
		}
	};
	
	//Home键监听
	private void registerHomeListener() {
		// Started here in onCreate and stopped in finishAll; a long press is ignored.
		mHomeListener = new HomeKeyListener(this);
		mHomeListener.setOnHomePressedListener(new HomeKeyListener.OnHomePressedListener() {

			@Override
			public void onHomePressed() {
				isHomePressed = true;
				Log.e("release", "homepressed");
			}

			@Override
			public void onHomeLongPressed() {

			}
		});
		mHomeListener.startWatch();
	}
	
	/**
	 * Stops the player if it is playing, then releases it. Exceptions are only printed, so the
	 * singleton reset and stopWatch still run afterwards.
	 */
	private void finishAll() {
		try {
			if (cpaedu_playvideo_videoplayerview != null && cpaedu_playvideo_videoplayerview.isVideoPlaying()) {
				cpaedu_playvideo_videoplayerview.stop();
			}
			
			if (cpaedu_playvideo_videoplayerview != null) {
				cpaedu_playvideo_videoplayerview.release();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.e("release", "finishAll");
		//清除单例实例
		CPAVideoInstance.mInstance.reset();
		mHomeListener.stopWatch();

		System.gc();
	}
	
	/**
	 * Removes every queued run of the upload runnable, ending the one-minute loop until
	 * startUploadLooper posts it again.
	 */
	private void stopUploadProcessLoop() {
		uploadProcessHandler.removeCallbacks(uploadProcessRunnable);
	}
	
	private void startUploadLooper() {
		uploadProcessHandler.post(uploadProcessRunnable);
	}
	
	/**
	 * UI handler
	 */
	class UIHandler extends Handler {
		
		/**
		 * Holds the activity only through a WeakReference, so a queued message does not keep it
		 * reachable; every message falls to the default case.
		 */
		public WeakReference<CPAEduPlayVideoActivity> refCoursePlayAct;
		
		public UIHandler (CPAEduPlayVideoActivity activity) {
			
			this.refCoursePlayAct = new WeakReference<CPAEduPlayVideoActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	}
	
	/**
	 * UI holder
	 */
	class ViewHolder {
		
		public ImageView capedu_playvideo_ib_yxx_back;
		public ImageView capedu_playvideo_ib_yxx_share;
		public CPAEduVideoPlayNavLayout cpaedu_palyvideo_activity_navlayout;
		
		public PagerSlidingTabStrip cpaedu_playvideo_activity_pst;
		public ViewPager cpaedu_activity_viewpager;
		
		public TextView cpa_edu_palyvideo_activity_done_text;
		
		public ViewHolder(Activity activity) {
			
			capedu_playvideo_ib_yxx_back = (ImageView)activity.findViewById(R.id.capedu_playvideo_ib_yxx_back);
			capedu_playvideo_ib_yxx_share = (ImageView)activity.findViewById(R.id.capedu_playvideo_ib_yxx_share);
			cpa_edu_palyvideo_activity_done_text = (TextView)activity.findViewById(R.id.cpa_edu_palyvideo_activity_done_text);
			cpaedu_palyvideo_activity_navlayout = (CPAEduVideoPlayNavLayout)activity.findViewById(R.id.cpaedu_palyvideo_activity_navlayout);
			cpaedu_playvideo_activity_pst = (PagerSlidingTabStrip)activity.findViewById(R.id.cpaedu_playvideo_activity_pst);
			cpaedu_activity_viewpager = (ViewPager)activity.findViewById(R.id.cpaedu_activity_viewpager);
		}
	}
}
