/*
 * Shows the videos still being cached, built from the CacheUtils caching list and the
 * DownloadManager missions keyed by each row's cachfilename. refreshPage rebuilds the adapter from
 * the database after copying each mission's live status into it. It also registers the activity as
 * the browser of every mission, so onMissionChange hears status changes. Those changes, and the
 * background loop in stopAll, reach the list only through sendUpdateMessage and UIHandler, which
 * redraw one row or the whole page on the main thread. A toggle starts or pauses all missions, a
 * row tap flips one, and edit mode turns on multiple choice for deleting selected caches.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.model.HttpResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CheckNetworkState;
import pelrino.cn.base.FastClickDetectUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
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
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.CachingChapterAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.interfaces.DownloadCallback;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.CachingVideoModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.DeleteIndicatorView;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.DownloadToggleView;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.NoWifiPromptDialog;
import pelrino.cn.yaoxuexi_new.component.videoplayer.net.YXXCourseWebHelper;

public class FileCachingActivity extends BaseActivity implements DownloadBrowserInterface {

    private ListView caching_listview;
    private DeleteIndicatorView delete_indicator;
    private CachingChapterAdapter adapter;
    private DownloadToggleView toggle_ll;
    /**
     * Mirrors adapter.isInEditModue: every place that changes one also sets the other, and
     * browseSelections acts only while it is true.
     */
    private boolean EDIT_STATUS = false;
    private final String EDIT = "编辑";
    private final String Cancle = "取消";
    private YSBNavigationBar my_cacheNavi;
    /**
     * One-second ticker started in onCreate and handed to the adapter; onDestroy stops it and
     * clears the field.
     */
    BaseTimer timer = null;
    private NetHelper netHelper;
    private NetHelper.OnNetworkStateChangeListener onNetworkChangeListener;
    /**
     * Same singleton as DownloadManager.getInstance(), held through the interface and used here
     * only for registerBrowser.
     */
    private DownloadInterface downloadInterface = DownloadManager.getInstance();

    /**
     * Pauses every row on a background thread. It walks a copy of the adapter list, so refreshPage
     * clearing and refilling the live list at the same time does not change what this loop
     * iterates.
     */
    private void stopAll() {
        List<CachingVideoModel> list = new ArrayList<>(adapter.getDataSets());
        new Thread(() -> {
            for (int i = 0; i < list.size(); i++) {
                CachingVideoModel cachingModel = list.get(i);
                VideoCacheModel model = cachingModel.dbModel;
                DownloadManager.getInstance().pauseDownloadMission(model.cachfilename);
                // Status 3 is written to the in-memory row before the row refresh is posted, so
                // the redrawn row and the check below both see it.
                model.status = 3;
                sendUpdateMessage(MSG_REFRESH_SINGLE_ITEM, model.cachfilename);

                boolean iNeedReset = true;
                // The whole list is scanned only at the last row. If no row still has status 2,
                // which the comment below calls an unfinished download, the toggle is checked
                // again through the handler, because this thread must not touch views.
                if (i == (list.size() - 1)) {
                    //最后一项时，检查是否还有正在下载的任务
                    for (int j = 0; j < list.size(); j++) {
                        //如果还有下载任务没完成,则iNeedReset为false
                        if (list.get(j).dbModel.status == 2) {
                            iNeedReset = false;
                            break;
                        }
                    }
                    if (iNeedReset) {
                        sendUpdateMessage(MSG_RESET_TOGGLE, true);
                    }
                    break;
                }
            }
        }).start();
    }

    /**
     * Restarts every row that still has a mission and skips rows whose mission is gone. Each
     * restart first asks YXXCourseWebHelper for an address by chapter id, so chapterid must parse
     * as an int, or Integer.parseInt throws and ends the loop.
     */
    private void startAll() {
        long start = System.currentTimeMillis();
        List<CachingVideoModel> list = adapter.getDataSets();
        for (int i = 0; i < list.size(); i++) {
            CachingVideoModel cachingModel = list.get(i);
            VideoCacheModel model = cachingModel.dbModel;
            String missionId = model.cachfilename;
            if (DownloadManager.getInstance().getMission(missionId) != null) {

                YXXCourseWebHelper.getCdnUrl(Integer.parseInt(model.chapterid), rawModel -> {

                    // The callback's tag is parsed as JSON into an HttpResultModel; its data
                    // field, when it holds a non-empty string, becomes the new download address.
                    HttpResultModel streamModle = new HttpResultModel();
                    streamModle.setModelByJson("" + rawModel.tag);

                    // The mission is looked up again because it may have been removed between the
                    // request and this callback; a null ends this row's restart.
                    Mission mission = DownloadManager.getInstance().getMission(model.cachfilename);
                    if (mission == null) return;
                    // Without a usable address the mission keeps its old fileUrl and is still
                    // started.
                    if (!TextUtils.isEmpty((String) streamModle.data)) {
                        mission.fileUrl = (String) streamModle.data;

                        model.videourl = (String) streamModle.data;
                    }

                    //启动下载任务
                    DownloadManager.getInstance().startDownloadMission(model.cachfilename);
                    adapter.updateSingleRow(caching_listview, model.cachfilename);

                    // The row is redrawn once directly and once more through the handler.
                    runOnUiThread(() -> {
                        sendUpdateMessage(MSG_REFRESH_SINGLE_ITEM, model.cachfilename);
                    });
                });

            }
        }

        long end = System.currentTimeMillis();
        Log.i("startAll() function.", "start:" + start + "  /  end :" + end + "   gap ---" + (end - start) + "millis second");
    }

    /**
     * Handed to the adapter; when it reports a finished download, the page is rebuilt from the
     * database.
     */
    private DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onFinish() {
            LogUtil.LogMsg(FileCachingActivity.class, "、、、、、、、、、、、、、downlaoded");
            refreshPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer must exist before setViews, which passes it to the adapter.
        timer = new TickTimer(1000);
        timer.start();
        setContentView(R.layout.activity_file_caching);
        initView();
        // setListener runs before setViews creates the adapter. This works because its listeners
        // read adapter only when they fire.
        setListener();
        setViews();
        netHelper = new NetHelper(this);
        netHelper.registerNetworkReceiver();
        // On state 6, if no connection is left, every download is paused through stopAll.
        onNetworkChangeListener = (state) -> {
            if (state == 6) {
                if (!NetHelper.isNetworkConnected(FileCachingActivity.this))
                    stopAll();
            }
        };
        netHelper.addNetworkChangeListener(onNetworkChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so changes made while the activity was hidden show up;
        // refreshPage finishes the activity if nothing is left to cache.
        refreshPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netHelper != null)
            netHelper.unRegisterBroadCast();
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public void initView() {
        my_cacheNavi = findViewById(R.id.my_cacheNavi);
        caching_listview = findViewById(R.id.cached_listview);
        toggle_ll = (DownloadToggleView) findViewById(R.id.toggle_ll);
        delete_indicator = (DeleteIndicatorView) findViewById(R.id.delete_indicator);
    }

    public void setViews() {

        my_cacheNavi.setTitle("正在缓存");
        adapter = new CachingChapterAdapter(FileCachingActivity.this, timer,callback);
        caching_listview.setAdapter(adapter);
    }

    public void setListener() {
        my_cacheNavi.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_cacheNavi.enableRightTextView(EDIT, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering edit mode hides the start/stop toggle, turns on multiple choice and
                // shows the delete bar with a count of 0. Leaving it restores the toggle, and
                // reSetChoices undoes the rest.
                if (!EDIT_STATUS) {
                    my_cacheNavi.setRightText(Cancle);
                    EDIT_STATUS = true;
                    toggle_ll.setVisibility(View.GONE);
                    adapter.isInEditModue = EDIT_STATUS;
                    adapter.notifyDataSetChanged();
                    caching_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    delete_indicator.setVisibility(View.VISIBLE);
                    delete_indicator.setDeleteNumberText(0);
                } else {
                    toggle_ll.setVisibility(View.VISIBLE);
                    reSetChoices();
                }
            }
        });
        caching_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, final int position, long id) {
                /**
                 * 1.如果网络不可用  不能点击item 弹出网络不可用的提示；
                 * 2.下载完成的item不处理，其余在继续、暂停状态之间切换
                 */
                boolean hasNetWork = CheckNetworkState.hasNetWork(FileCachingActivity.this);
                // This check comes before the edit-mode branch, so without a network it also skips
                // browseSelections.
                if (!hasNetWork) {
                    CheckNetworkState.setNetWork(FileCachingActivity.this);
                    return;
                }
                if (!adapter.isInEditModue) {//非编辑模式点击，启动逻辑
                    VideoCacheModel cacheModel = adapter.getDataSets().get(position).dbModel;
                    Mission mission = DownloadManager.getInstance().getMission(cacheModel.cachfilename);

                    // A mission with status 4 is left alone, as the note above says for finished
                    // items. A row with no mission still goes on, and changeDownloadMisssionState
                    // then deletes its database entry.
                    if (mission != null && mission.missionStatus == 4) return;//不处理

                    NetHelper.netWorkStateWorkFlow(FileCachingActivity.this, new NetHelper.OnNetStateCallback() {
                        @Override
                        public void onWifi() {
                            changeDownloadMisssionState(cacheModel);
                        }

                        @Override
                        public void onNoNetWork() {
                            //donothing
                        }

                        @Override
                        public void onMobileData() {
                            // On mobile data the user must confirm first; declining pauses this
                            // row's mission.
                            new NoWifiPromptDialog(FileCachingActivity.this, new NoWifiPromptDialog.CallBackListener() {
                                @Override
                                public void onOk() {
                                    changeDownloadMisssionState(cacheModel);
                                }

                                @Override
                                public void onCancle() {
                                    //将当前资源停止
                                    DownloadManager.getInstance().pauseDownloadMission(cacheModel.cachfilename);

                                }
                            }
                            ).show();

                        }

                        @Override
                        public void onCancle() {
                            //donothing

                        }
                    });
                } else {
                    // ListView updates its checked positions before calling this listener, so the
                    // count read in browseSelections already includes this tap.
                    browseSelections();
                }
            }
        });
        toggle_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickDetectUtil reports as within 1500 ms are dropped before any
                // start or stop.
                if (FastClickDetectUtil.isFastClick(1500)) {
                    LogUtil.LogMsg(getClass(), "fast click in 1500milliseconds");
                    return;
                }
                if (!CheckNetworkState.hasNetWork(FileCachingActivity.this)) {
                    CheckNetworkState.setNetWork(FileCachingActivity.this);
                    return;
                }
                // The toggle is checked by refreshPage unless some mission has status 2, and again
                // by stopAll's reset. A checked tap starts every mission and an unchecked tap
                // pauses them; either one flips the toggle.
                if (toggle_ll.isChecked()) {
                    NetHelper.netWorkStateWorkFlow(FileCachingActivity.this, new NetHelper.OnNetStateCallback() {
                        @Override
                        public void onWifi() {
                            startAll();
                            toggle_ll.toggle();
                        }

                        @Override
                        public void onNoNetWork() {
                            //donothing
                        }

                        @Override
                        public void onMobileData() {
                            // Cancelling this prompt starts nothing and leaves the toggle as it
                            // was.
                            NoWifiPromptDialog mDialog = new NoWifiPromptDialog(FileCachingActivity.this, new NoWifiPromptDialog.CallBackListener() {
                                @Override
                                public void onOk() {
                                    startAll();
                                    toggle_ll.toggle();
                                }

                                @Override
                                public void onCancle() {
                                }
                            });
                            mDialog.show();
                        }

                        @Override
                        public void onCancle() {
                            //donothing
                        }
                    });


                } else {
                    stopAll();

                    toggle_ll.toggle();
                }

            }
        });
        delete_indicator.setSelectAllCallback(new DeleteIndicatorView.SelectAllCallback() {

            @Override
            public void disSelectAll() {
                // Both select callbacks walk every row, then read the count back from the ListView
                // rather than assuming 0 or getCount.
                for (int i = 0; i < caching_listview.getCount(); i++) {
                    caching_listview.setItemChecked(i, false);
                }
                delete_indicator.setDeleteNumberText(getCurrentNumofSelectedItems());
            }

            @Override
            public void selectAll() {
                for (int i = 0; i < caching_listview.getCount(); i++) {
                    caching_listview.setItemChecked(i, true);
                }
                delete_indicator.setDeleteNumberText(getCurrentNumofSelectedItems());
            }
        });
        delete_indicator.setDeleteSelectionCallBack(new DeleteIndicatorView.DeleteSelectionCallBack() {

            @Override
            public void deleteSelection() {
                // An empty selection only shows a toast: nothing is deleted and edit mode stays
                // on.
                if (!isItemsBeSelected()) {
                    Toast.makeText(FileCachingActivity.this, "您还没有选中", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    deleteSelectItems();
                }
            }
        });

    }

    /**
     * Rebuilds the list from the database. An empty caching list finishes the activity; otherwise
     * each row's stored status is overwritten by its live mission status, and the list is read
     * again and shown.
     */
    public void refreshPage() {
        long start = System.currentTimeMillis();

        List<VideoCacheModel> relitData = CacheUtils.getCachingList();
        if (relitData == null || relitData.size() == 0) {
            finish();
            return;
        }
        // The toggle starts checked and is unchecked if any mission has status 2; rows without a
        // mission keep their stored status and do not affect it.
        toggle_ll.setChecked(true);

        for (VideoCacheModel model : relitData) {
            Mission mission = DownloadManager.getInstance().getMission(model.cachfilename);
            if (mission != null) {

                CacheUtils.updateCacheStatusByMissionName(mission.missionKey, mission.missionStatus);

                if (mission.missionStatus == 2) {
                    toggle_ll.setChecked(false);
                }
            }
        }

        // Read again so the shown rows carry the status writes made above. The edit button in the
        // navigation bar is hidden when this second read is empty.
        relitData = CacheUtils.getCachingList();
        if (relitData.size() == 0) {
            my_cacheNavi.setRightVisibility(View.INVISIBLE);
        } else {
            my_cacheNavi.setRightVisibility(View.VISIBLE);
        }

        // The list the adapter holds is cleared and refilled in place. Each row's mission gets
        // this activity as its browser, so onMissionChange receives its changes.
        adapter.getDataSets().clear();

        for (VideoCacheModel model : relitData) {
            adapter.getDataSets().add(new CachingVideoModel(model));
            downloadInterface.registerBrowser(model.cachfilename, FileCachingActivity.this);
        }
        adapter.notifyDataSetChanged();


        long end = System.currentTimeMillis();
        Log.i("refreshpage start", "start:" + start + "  /  end :" + end + "   gap ---" + (end - start) + "millis second");
    }

    /**
     * 删除选中的缓存任务
     */
    private boolean deleteSelectItems() {
        // Keys are adapter positions. Only entries whose value is true are kept, because the array
        // from getCheckedItemPositions can still hold false for rows that were checked and then
        // unchecked.
        List<VideoCacheModel> deleteList = new ArrayList<VideoCacheModel>();
        SparseBooleanArray checkedPosition = caching_listview.getCheckedItemPositions();
        for (int i = 0; i < checkedPosition.size(); i++) {
            int position = checkedPosition.keyAt(i);
            boolean isChecked = checkedPosition.get(position);
            if (isChecked) {
                deleteList.add(((CachingVideoModel) (adapter.getDataSets().get(position))).dbModel);
            }
        }
        // The database rows are deleted first. The rest of the method, all on this thread, leaves
        // edit mode, resets choices, rebuilds the page and hides the loading view. It returns
        // false in every case, and its caller ignores the value.
        CacheUtils.deletCachMissions(deleteList);
        showLoadingView("删除中...", 2000, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onTimeout() {
            }

            @Override
            public void onCancel() {
            }
        });
        caching_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
        EDIT_STATUS = false;
        my_cacheNavi.setRightText(EDIT);
        adapter.isInEditModue = EDIT_STATUS;
        adapter.notifyDataSetChanged();
        toggle_ll.setVisibility(View.VISIBLE);
        reSetChoices();
        refreshPage();
        hideLoadingView();
        caching_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
        return false;
    }

    private void reSetChoices() {
        // Returns early if the views are not bound yet. Otherwise it leaves edit mode fully: it
        // clears the checks, restores the EDIT label, tells the adapter, turns choice mode off,
        // and hides and unchecks the delete bar.
        if (caching_listview == null || toggle_ll == null || caching_listview == null) {
            return;
        }
        caching_listview.clearChoices();
        my_cacheNavi.setRightText(EDIT);
        EDIT_STATUS = false;
        adapter.isInEditModue = EDIT_STATUS;
        adapter.notifyDataSetChanged();
        caching_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
        delete_indicator.setVisibility(View.GONE);
        delete_indicator.setChecked(false);
    }

    public boolean isItemsBeSelected() {
        // True when at least one row is checked; getCheckedItemCount is 0 once choice mode is
        // none.
        return !(caching_listview.getCheckedItemCount() == 0);
    }

    @Override
    public void onMissionChange(final Mission missionObj) {
        // Status 4 is written to the database on a background thread, and then the whole page is
        // rebuilt through the handler, since refreshPage reads the database. Any other status
        // updates only the in-memory rows with the same cachfilename and redraws that one row.
        if (missionObj == null) return;
        Log.i("missionObj", missionObj.toString());

        if (missionObj.missionStatus == 4) {
            new Thread(() -> {
                CacheUtils.updateCacheStatusByMissionName(missionObj.missionKey, missionObj.missionStatus);

                sendUpdateMessage(MSG_REFRESH_ALL_ITEMS, null);

                Log.i("MSG_REFRESH_ALL_ITEMS", " missionkey is :" + missionObj.missionKey);
            }).start();

        } else {
            //更新内存中的状态，再刷新单个item的UI
            Log.i("MSG_REFRESH_SINGLE_ITEM", " missionkey is :" + missionObj.missionKey);

            for (int i = 0; i < adapter.getDataSets().size(); i++) {
                Log.i("find changed", adapter.getDataSets().get(i).dbModel.cachfilename + "  " + missionObj.missionKey);
                // Every matching row is updated, not only the first.
                if (adapter.getDataSets().get(i).dbModel.cachfilename.equals(missionObj.missionKey))
                    adapter.getDataSets().get(i).dbModel.status = missionObj.missionStatus;
            }

            sendUpdateMessage(MSG_REFRESH_SINGLE_ITEM, missionObj.missionKey);

        }
    }

    /**
     * Message codes for UIHandler; only their being distinct matters.
     */
    private static final int MSG_REFRESH_ALL_ITEMS = 38;
    private static final int MSG_REFRESH_SINGLE_ITEM = 39;
    private static final int MSG_RESET_TOGGLE = 40;

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed. That
     * binds it to the main thread's Looper, so handleMessage runs there.
     */
    private UIHandler uiHandler = new UIHandler(this);

    /**
     * Message.obtain takes a pooled Message. obj carries the mission key for a row refresh, a
     * Boolean for the toggle reset, and null for a full refresh.
     */
    private void sendUpdateMessage(int msgId, Object obj) {
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    class UIHandler extends Handler {
        private WeakReference<FileCachingActivity> ctx;

        public UIHandler(FileCachingActivity context) {
            this.ctx = new WeakReference<FileCachingActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_SINGLE_ITEM:
                    // A null or empty key skips the redraw but is still logged.
                    String taskId = (String) (msg.obj);
                    long start = System.currentTimeMillis();
                    if (!TextUtils.isEmpty(taskId))
                        adapter.updateSingleRow(caching_listview, taskId);
                    long end = System.currentTimeMillis();

                    Log.i("MSG_REFRESH_SINGLE_ITEM", taskId + "  耗时 ：" + (end - start) + " millis second");

                    break;
                case MSG_REFRESH_ALL_ITEMS:
                    refreshPage();
                    break;
                case MSG_RESET_TOGGLE:
                    // obj is the Boolean boxed by sendUpdateMessage; the cast unboxes it.
                    boolean isChecked = (boolean) (msg.obj);
                    if (toggle_ll != null) {
                        toggle_ll.setChecked(isChecked);
                    }
                    break;
            }
        }
    }

    /**
     * With a live mission, VideoDownloadLogicHelper changes its state and the callback redraws the
     * row. Without one, the row's database entry is deleted and the list is not refreshed here.
     */
    private void changeDownloadMisssionState(VideoCacheModel dbModel) {
        Mission misson = DownloadManager.getInstance().getMission(dbModel.cachfilename);

        if (misson != null) {
            VideoDownloadLogicHelper.onMissionClick_stateChange(dbModel, () -> {
                sendUpdateMessage(MSG_REFRESH_SINGLE_ITEM, dbModel.cachfilename);
            });
        } else {
            CacheUtils.deletCachMissionFromDB(dbModel);
        }
    }

    public int getMaxNumofItems() {
        return caching_listview.getCount();
    }

    public int getCurrentNumofSelectedItems() {
        return 0 + caching_listview.getCheckedItemCount();
    }

    /**
     * Keeps the delete bar's select-all check in step with the selection. For example, with 5
     * rows, 5 checked sets it and 4 clears it; then the count is shown. Outside edit mode nothing
     * happens.
     */
    private void browseSelections() {
        int max = getMaxNumofItems();
        int currentNum = getCurrentNumofSelectedItems();

        if (EDIT_STATUS) {
            if (currentNum < max) {
                if (delete_indicator.isChecked()) {
                    delete_indicator.setChecked(false);
                }
            } else if (currentNum == max) {
                if (!delete_indicator.isChecked()) {
                    delete_indicator.setChecked(true);
                }
            }
            delete_indicator.setDeleteNumberText(currentNum);
        }
    }
}
