/*
 * Shows a popup listing a course's chapters for offline caching, with a bottom toggle that pauses
 * or starts every chapter's download. The constructor turns a ChapterNetModel into VideoCacheModel
 * rows, registers the window with DownloadManager as browser for each row's cachfilename, and
 * listens for network changes. Starting, pausing and recomputing the toggle run as messages on a
 * private HandlerThread through AsynHandler, while list refreshes and toasts go through UIHandler
 * and toggle styling is posted to the view. Mission updates arrive in onMissionChange, which
 * writes statuses into datasourse or the database and schedules refreshes. Owners must call
 * unRegisterBroadCast when done, to quit the thread and unregister the network receiver.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CheckNetworkState;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.libs.download.DownloadManager;
import pelrino.cn.libs.download.VideoDownloadLogicHelper;
import pelrino.cn.libs.download.interfaces.DownloadBrowserInterface;
import pelrino.cn.libs.download.interfaces.DownloadInterface;
import pelrino.cn.libs.download.model.Mission;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.videocache.util.CacheUtils;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyCoursesCacheActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.NoWifiPromptDialog;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.VideoCacheListAdapter;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.net.YXXCourseWebHelper;

public class VideoCachePopupWindow extends PopupWindow implements DownloadBrowserInterface {
    public ListView lvVideo;
    public Context ctx;
    public ImageView ivClose;
    public CacheTriggerView cacheTriggerView;
    public VideoCacheListAdapter cacheListAdapter;
    public TextView cache_label_hint;
    public LinearLayout ll_cache_manage;
    /**
     * Chapter rows shown in the list, built once in the constructor; their status fields are
     * overwritten by onMissionChange and read by stopAll, startAllMissions and the toggle check on
     * the background thread.
     */
    public List<VideoCacheModel> datasourse;
    public ImageView iv_video_cache_menu;
    public UIHandler uiHandler;
    public CacheTriggerView.TriggerListener triggerListener;
    public AsynHandler asynHandler;
    /**
     * Message codes handled by AsynHandler on the background thread; each maps to one window
     * method.
     */
    public static final int ASYN_MSG_START_DOWNLOAD = 88;
    public static final int ASYN_MSG_PAUSE_DOWNLOAD = 89;
    public static final int ASYN_MSG_UPDATE_BOTTOM_TRIGGER = 90;
    public LinearLayout ll_transparent_layer;
    public RelativeLayout rl_cache_content_root;
    /**
     * Count of low-storage toasts since the last reset; onMemoryInSufficient queues one only while
     * this is below 1, and item clicks and the toggle's off() reset it to 0.
     */
    public int hint_times = 0;
    /**
     * Handled by UIHandler: refreshes the whole list whatever obj holds, then queues a toggle
     * recomputation.
     */
    public static final int MSG_UPDATE_ALL = 38;
    /**
     * Course id taken from the first chapter; addNewMission stamps it onto the models it saves.
     */
    public String courseid;

    public TextView getCache_label_hint() {
        return cache_label_hint;
    }

    public LinearLayout getLl_cache_manage() {
        return ll_cache_manage;
    }

    public ImageView getIv_video_cache_menu() {
        return iv_video_cache_menu;
    }

    /**
     * Runs on the Looper of the thread that constructs the window, and as an inner class it reads
     * the outer window's fields directly.
     */
    class UIHandler extends Handler {
        public WeakReference<VideoCachePopupWindow> wf;

        public UIHandler(VideoCachePopupWindow windows) {
            wf = new WeakReference<>(windows);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_ALL:
                    if (cacheListAdapter != null)
                        cacheListAdapter.notifyDataSetChanged();
                    // Chaining here means every list refresh also re-evaluates the bottom toggle
                    // off this thread.
                    asynHandler.sendEmptyMessage(ASYN_MSG_UPDATE_BOTTOM_TRIGGER);
                    break;
                case MSG_TOAST:
                    String hint = (String) msg.obj;
                    // Empty hints and a missing context are ignored rather than shown.
                    if (!TextUtils.isEmpty(hint) && ctx != null) {
                        Toast.makeText(ctx, hint, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    }

    public static final int MSG_ = 41;
    public static final int MSG_TOAST = 41;

    /**
     * Static with a weak reference so queued messages don't keep the window reachable; once the
     * window is collected, messages are dropped.
     */
    static class AsynHandler extends Handler {
        public WeakReference<VideoCachePopupWindow> wf;

        public AsynHandler(Looper looper, VideoCachePopupWindow windows) {
            super(looper);
            wf = new WeakReference<>(windows);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoCachePopupWindow window = wf.get();
            if (window == null)
                return;
            switch (msg.what) {
                case ASYN_MSG_START_DOWNLOAD:
                    window.startAllMissions();
                    break;
                case ASYN_MSG_PAUSE_DOWNLOAD:
                    window.stopAll();

                    break;
                case ASYN_MSG_UPDATE_BOTTOM_TRIGGER:
                    window.updateBottomTrigger();
                    break;

            }
        }
    }

    /**
     * 初始化弹窗的视图
     */
    private void initViews() {

        View rootView = LayoutInflater.from(ctx).inflate(R.layout.yaoxuexi_video_cache_window, null);
        this.setContentView(rootView);

        ll_transparent_layer = rootView.findViewById(R.id.ll_transparent_layer);
        rl_cache_content_root = rootView.findViewById(R.id.rl_cache_content_root);
        ((LinearLayout.LayoutParams) ll_transparent_layer.getLayoutParams()).weight = 0;
        ((LinearLayout.LayoutParams) ll_transparent_layer.getLayoutParams()).height = 0;

        ll_transparent_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((LinearLayout.LayoutParams) rl_cache_content_root.getLayoutParams()).weight = (float) 6.4;
        ((LinearLayout.LayoutParams) rl_cache_content_root.getLayoutParams()).height = 0;

        ll_cache_manage = rootView.findViewById(R.id.ll_cache_manage);
        iv_video_cache_menu = rootView.findViewById(R.id.iv_video_cache_menu);
        cache_label_hint = rootView.findViewById(R.id.cache_label_hint);
        ivClose = rootView.findViewById(R.id.iv_video_cache_close);
        lvVideo = rootView.findViewById(R.id.lv_video_cache);
        cacheTriggerView = rootView.findViewById(R.id.toggle);
        cacheTriggerView.setIsCanQuickClick(true);
        // One timer instance is shared with the adapter; showAtLocation and showAsDropDown start
        // it and dismiss stops it.
        timer = new TickTimer(1000);
        cacheListAdapter = new VideoCacheListAdapter(ctx, timer);
        lvVideo.setAdapter(cacheListAdapter);
    }

    /**
     * Field initializers run before the constructor body, so this null is set before initViews
     * assigns the TickTimer and does not overwrite it.
     */
    public BaseTimer timer = null;

    public VideoCachePopupWindow(final Context context, ChapterNetModel chapterNetModel) {
        super();
        ctx = context;
        // Handler with no Looper argument binds to the calling thread's Looper, so UI messages are
        // delivered on the thread building the window.
        uiHandler = new UIHandler(this);
        // The thread is started here and quit in unRegisterBroadCast, which the owning screen
        // calls when it is destroyed.
        HandlerThread thread = new HandlerThread("VideoCachePopupWindow");
        thread.start();
        asynHandler = new AsynHandler(thread.getLooper(), this);
        initViews();
        initListener();

        datasourse = CacheUtils.parseModel(chapterNetModel);
        // Requires parseModel to return at least one chapter; an empty list makes get(0) throw.
        courseid = datasourse.get(0).courseid;
        for (int i = 0; i < datasourse.size(); i++) {
            // downloadInterface comes from a field initializer and is already set here;
            // registering each chapter's key routes its mission updates to onMissionChange.
            downloadInterface.registerBrowser(datasourse.get(i).cachfilename, this);
        }
        cacheListAdapter.clear();
        cacheListAdapter.addAll(datasourse);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        this.setOutsideTouchable(true);// 允许点击窗口外部
        this.setFocusable(true);


        netHelper = new NetHelper(ctx);
        netHelper.registerNetworkReceiver();

        // Losing connectivity pauses every unfinished chapter; regaining a connection does not
        // restart them.
        onNetworkStateChangeListener = new NetHelper.OnNetworkStateChangeListener() {
            @Override
            public void onNetworkChange(int type) {
                if (NetHelper.isNetworkConnected(context) == false) {
                    stopAll();
                }
            }
        };
        netHelper.addNetworkChangeListener(onNetworkStateChangeListener);

    }

    public NetHelper netHelper;

    public NetHelper.OnNetworkStateChangeListener onNetworkStateChangeListener;

    private void initListener() {
        ll_cache_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ctx, MyCoursesCacheActivity.class);
                ctx.startActivity(intent);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final VideoCacheModel videoCacheModel = cacheListAdapter.getItem(position);
                // Clicking an item re-arms the low-storage toast.
                hint_times = 0;
                Mission mission = DownloadManager.getInstance().getMission(videoCacheModel.cachfilename);
                if (mission != null) {
                    // Missions at status 4, which isAllCached counts as cached, ignore clicks.
                    if (mission.missionStatus == 4) {
                        return;
                    }
                }

                // wifi下直接切换下载状态，移动数据下先弹窗确认
                NetHelper.netWorkStateWorkFlow(ctx, new NetHelper.OnNetStateCallback() {

                    @Override
                    public void onWifi() {
                        changeDownloadMissionState(videoCacheModel, position);
                    }

                    @Override
                    public void onNoNetWork() {
                        // With no network the click only hands off to CheckNetworkState and leaves
                        // the download untouched.
                        CheckNetworkState.setNetWork(ctx);
                    }

                    @Override
                    public void onMobileData() {
                        new NoWifiPromptDialog(ctx, new NoWifiPromptDialog.CallBackListener() {
                            @Override
                            public void onOk() {
                                changeDownloadMissionState(videoCacheModel, position);
                            }

                            @Override
                            public void onCancle() {
                                //拒绝流量下载
                                DownloadManager.getInstance().pauseDownloadMission(videoCacheModel.cachfilename);
                            }
                        }).show();
                    }

                    @Override
                    public void onCancle() {

                    }
                });
            }
        });


        // on() pauses and off() starts all downloads; clearing both queues first keeps an already
        // queued opposite command from running after the new one, and also drops pending list
        // refreshes and toasts.
        triggerListener = new CacheTriggerView.TriggerListener() {
            @Override
            public void on() {
                uiHandler.removeCallbacksAndMessages(null);
                asynHandler.removeCallbacksAndMessages(null);

                asynHandler.sendEmptyMessage(ASYN_MSG_PAUSE_DOWNLOAD);
            }

            @Override
            public void off() {
                hint_times = 0;
                uiHandler.removeCallbacksAndMessages(null);
                asynHandler.removeCallbacksAndMessages(null);

                asynHandler.sendEmptyMessage(ASYN_MSG_START_DOWNLOAD);
            }
        };
        cacheTriggerView.setTriggerListener(triggerListener);

    }

    /**
     * Uses a pooled Message; UIHandler reads obj only for MSG_TOAST, so a position passed here is
     * carried along but the whole list refreshes.
     */
    private void sendUpdateMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        uiHandler.sendMessage(message);
    }

    /**
     * @param videoCacheModel
     * @param position        修改位置
     */
    private void changeDownloadMissionState(final VideoCacheModel videoCacheModel, final int position) {
        DownloadManager manager = DownloadManager.getInstance();
        Mission mission = manager.getMission(videoCacheModel.cachfilename);
        if (mission != null) {
            VideoDownloadLogicHelper.onMissionClick_stateChange(videoCacheModel, new VideoDownloadLogicHelper.OnGetCDNURlCallBack() {
                @Override
                public void onCDNSucceed() {
                    sendUpdateMessage(MSG_UPDATE_ALL, position);
                }
            });
        } else {
            addNewMission(videoCacheModel);
        }
        sendUpdateMessage(MSG_UPDATE_ALL, position);
    }

    private void addNewMission(VideoCacheModel videoCacheModel) {
        DownloadInterface downloadInterface = DownloadManager.getInstance();

        /**
         * 添加下载任务
         */
        downloadInterface.registerBrowser(videoCacheModel.cachfilename, this);
        String localFile = videoCacheModel.cachfilename;
        // cachfilename serves both as the mission key and as the local file name.
        Mission mission = downloadInterface.addDownloadMission(localFile, videoCacheModel.videourl, videoCacheModel.missionLocalDir, localFile, true);
        if (mission != null) {
            // On success the mission's status and encryption flag are copied into the model, which
            // is saved and reported to the server; parseInt throws if chapterid is not numeric.
            videoCacheModel.status = mission.missionStatus;
            videoCacheModel.isEncrypted = mission.isEncrypted;
            if (!TextUtils.isEmpty(courseid)) {
                videoCacheModel.courseid = courseid;
            }
            CacheUtils.insertModelToDB(videoCacheModel);
            int[] chapterIds = new int[]{Integer.parseInt(videoCacheModel.chapterid)};
            YXXCourseWebHelper.submitCourseCacheRecord(chapterIds, null);
        } else {
            Toast.makeText(ctx, "暂不能添加下载", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the database rows of the first item's course: fewer rows than list items gives false,
     * otherwise every row must be non-null with status 4. For 5 chapters with 5 rows all at 4 it
     * returns true; with only 4 rows it returns false. Synchronized so concurrent callers run one
     * at a time.
     */
    private synchronized boolean isAllCached(List<VideoCacheModel> list) {
        long now = System.currentTimeMillis();
        boolean isAllCached = false;
        List<VideoCacheModel> allCacheds = CacheUtils.getCourseChapters(list.get(0).courseid);
        if (allCacheds == null || allCacheds.size() == 0 || allCacheds.size() < list.size()) {
            return false;
        }
        if (allCacheds != null) {
            isAllCached = true;
            for (VideoCacheModel videoCacheModel : allCacheds) {
                if (videoCacheModel == null || videoCacheModel.status != 4) {
                    isAllCached = false;
                    break;
                }
            }
        }
        Log.e("isAllcached spend", Thread.currentThread().getName() + " :" + (System.currentTimeMillis() - now));
        return isAllCached;
    }

    @Override
    public void onMissionChange(Mission mission) {
        if (mission == null) {
            return;
        }
        LogUtil.LogMsg(VideoCachePopupWindow.class, mission.toString());
        int status = mission.missionStatus;
        // Finished missions are written to the database by mission key and only the toggle is
        // recomputed; the matching rows in datasourse are not updated in this branch.
        if (status == 4) {
            CacheUtils.updateCacheStatusByMissionName(mission.missionKey, status);
            asynHandler.sendEmptyMessage(ASYN_MSG_UPDATE_BOTTOM_TRIGGER);
        } else {
            // Every row sharing the mission key gets the new status, then the list refreshes and
            // storage is checked.
            for (VideoCacheModel videoModel : datasourse) {
                if (videoModel.cachfilename.equals(mission.missionKey)) {
                    videoModel.status = mission.missionStatus;
                }
            }
            sendUpdateMessage(MSG_UPDATE_ALL, null);
            onMemoryInSufficient();
        }
    }

    /**
     * Reads the static DownloadManager.isMemorySufficient flag; when false it pauses all
     * unfinished rows, marks the toggle checked and queues at most one toast until hint_times is
     * reset.
     */
    private void onMemoryInSufficient() {
        if (DownloadManager.isMemorySufficient == false) {
            stopAll();
            if (cacheTriggerView != null) {
                cacheTriggerView.setChecked(true);
            }
            if (hint_times < 1) {
                if (DownloadManager.isMemorySufficient == false) {
                    hint_times += 1;
                    Message msg = Message.obtain();
                    // The toast goes through uiHandler so it is shown on that handler's thread
                    // whichever thread called this.
                    msg.what = MSG_TOAST;
                    msg.obj = "手机存储空间不足，请清理后再缓存";
                    uiHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Runs on the background thread via ASYN_MSG_UPDATE_BOTTOM_TRIGGER because isAllCached and
     * getModelByUnionKey query the database; view changes are posted back to the toggle.
     */
    private void updateBottomTrigger() {
        long begin = System.currentTimeMillis();
        final boolean result;
        if (datasourse != null) {
            if (!isAllCached(datasourse)) {
                // 存在未缓存且未在下载中的任务时为true
                boolean stop = false;
                for (int i = 0; i < datasourse.size(); i++) {
                    VideoCacheModel model = datasourse.get(i);
                    VideoCacheModel model2 = CacheUtils.getModelByUnionKey(model.courseid, model.chapterid);
                    if (model2 == null) {
                        stop = true;
                        break;
                    }
                    if (model2.status != 4) {
                        DownloadManager instance = DownloadManager.getInstance();
                        Mission mission = instance.getMission(model.cachfilename);
                        if (mission != null && mission.missionStatus != 1 && mission.missionStatus != 2) {
                            stop = true;
                            break;
                        }
                    }
                }
                result = stop;
                cacheTriggerView.post(() -> {

                    cacheTriggerView.setChecked(result);
                    // The listener is re-attached because the all-cached branch removes it.
                    cacheTriggerView.setTriggerListener(triggerListener);
                    TextView clabel = cacheTriggerView.getCache_label();
                    if (clabel != null) {
                        clabel.setTextColor(ctx.getResources().getColor(android.R.color.white));
                        ShapeDrawable builder = (new ShapeDrawable.ShapeDrawableBuilder()).setShape(0)
                                .setColor(ctx.getResources().getColor(R.color._fc894b))
                                .setCornerRadius(0).setStrokeWidth(0)
                                .setStrokeColor(ctx.getResources().getColor(R.color.transparent))
                                .build();
                        clabel.setBackgroundDrawable(builder);
                    }

                });


            } else {

                cacheTriggerView.post(() -> {
                    // With everything cached the toggle loses its listener, so tapping it no
                    // longer starts or pauses anything, and the label switches to the grey
                    // completed style.
                    cacheTriggerView.setTriggerListener(null);
                    TextView clabel = cacheTriggerView.getCache_label();
                    if (clabel != null) {
                        clabel.setText("已缓存全部");
                        clabel.setTextColor(ctx.getResources().getColor(android.R.color.white));
                        ShapeDrawable builder2 = (new ShapeDrawable.ShapeDrawableBuilder()).setShape(0)
                                .setColor(ctx.getResources().getColor(R.color._cccccc))
                                .setCornerRadius(0).setStrokeWidth(0)
                                .setStrokeColor(ctx.getResources().getColor(R.color.transparent))
                                .build();
                        clabel.setBackgroundDrawable(builder2);
                    }

                });

            }
        }
        Log.e("spending", "updatebottomtrigger " + (System.currentTimeMillis() - begin) + "");
    }

    /**
     * Initialized before the constructor body runs, so the constructor's registration loop can use
     * it.
     */
    public DownloadInterface downloadInterface = DownloadManager.getInstance();

    /**
     * Existing missions at status 0, 1 or 3 fetch a fresh CDN URL and are restarted, with the
     * callback fired after the restart; other statuses do nothing and never call back. Without a
     * mission one is added and the callback fires at once.
     */
    private void downloadItem(final VideoCacheModel m, final VideoDownloadLogicHelper.OnGetCDNURlCallBack onGetCDNURlCallBack) {
        DownloadManager instance = DownloadManager.getInstance();
        Mission mission = instance.getMission(m.cachfilename);
        if (mission != null) {
            int status = mission.missionStatus;
            if (status == 0 || status == 1 || status == 3) {
                int chapterid = -1;
                try {
                    // An unparseable chapterid leaves -1, which is still sent to getCdnUrl.
                    chapterid = Integer.parseInt(m.chapterid);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                YXXCourseWebHelper.getCdnUrl(chapterid, new IResultListener() {
                    @Override
                    public void onResult(CoreFuncReturn coreFuncReturn) {
                        NetResultModel<String> cacheModelNetResultModel = new NetResultModel<>();
                        // The response's tag is turned into a string and parsed as JSON, and its
                        // data field is taken as the URL.
                        cacheModelNetResultModel.setModelByJson(coreFuncReturn.tag + "");
                        String url = cacheModelNetResultModel.data;
                        Mission mission = DownloadManager.getInstance().getMission(m.cachfilename);
                        // The fresh URL is written to both the mission and the model before the
                        // restart, so later restarts reuse it. A null or empty one keeps the old
                        // address.
                        if (!TextUtils.isEmpty(url)) {
                            mission.fileUrl = m.videourl = url;
                        }
                        DownloadManager.getInstance().startDownloadMission(m.cachfilename);
                        if (onGetCDNURlCallBack != null) {
                            onGetCDNURlCallBack.onCDNSucceed();
                        }
                    }
                });

            }
        } else {
            addNewMission(m);
            if (onGetCDNURlCallBack != null) {
                onGetCDNURlCallBack.onCDNSucceed();
            }
        }
    }

    /**
     * Pauses every row whose in-memory status is neither 4 nor 3, then refreshes the list; rows
     * are judged by datasourse, not by the live mission.
     */
    private void stopAll() {
        int size = datasourse.size();
        for (int i = 0; i < size; i++) {
            VideoCacheModel videoCacheModel = datasourse.get(i);
            int status = videoCacheModel.status;
            if (status == 4 || status == 3)
                continue;
            DownloadInterface mDownloadInterface = DownloadManager.getInstance();
            mDownloadInterface.pauseDownloadMission(videoCacheModel.cachfilename);
        }
        sendUpdateMessage(MSG_UPDATE_ALL, null);
    }

    /**
     * Starts or adds every row not at status 4; each row's position is captured for its callback,
     * though the resulting refresh covers the whole list.
     */
    private void startAllMissions() {
        int size = datasourse.size();
        for (int i = 0; i < size; i++) {
            VideoCacheModel videoCacheModel = datasourse.get(i);
            if (videoCacheModel != null && videoCacheModel.status == 4) {
                continue;
            }
            final int position = i;
            downloadItem(videoCacheModel, new VideoDownloadLogicHelper.OnGetCDNURlCallBack() {
                @Override
                public void onCDNSucceed() {
                    sendUpdateMessage(MSG_UPDATE_ALL, position);
                }
            });
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        timer.start();
        cacheListAdapter.notifyDataSetChanged();
        asynHandler.sendEmptyMessage(ASYN_MSG_UPDATE_BOTTOM_TRIGGER);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        timer.start();
        cacheListAdapter.notifyDataSetChanged();
        asynHandler.sendEmptyMessage(ASYN_MSG_UPDATE_BOTTOM_TRIGGER);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        timer.stop();
    }

    @Override
    public void update() {
        super.update();
        asynHandler.sendEmptyMessage(ASYN_MSG_UPDATE_BOTTOM_TRIGGER);
    }


    /**
     * Quitting the Looper discards queued start, pause and toggle messages, and later sends to
     * asynHandler are not delivered; failures while unregistering the network receiver are printed
     * and swallowed.
     */
    public void unRegisterBroadCast() {
        asynHandler.getLooper().quit();
        if (netHelper != null) {
            try {
                netHelper.unRegisterBroadCast();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LinearLayout getLl_transparent_layer() {
        return ll_transparent_layer;
    }

    /**
     * Only recomputes the toggle through update().
     */
    public void update(ChapterNetModel chapterNetModel) {
        update();
    }
}
