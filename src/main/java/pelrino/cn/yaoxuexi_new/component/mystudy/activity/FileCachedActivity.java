/*
 * Lists the locally cached videos of one course and lets the user play them, multi-select and
 * delete them, or open a popup to cache more chapters. The course id comes from the first entry of
 * the CachedChapterModel passed in the intent, and refreshPage reloads that course's entries from
 * CacheUtils on every resume. EDIT_STATUS, adapter.isInEditModue and the list's choice mode form
 * one edit-mode state that the right navigation button enters and reSetChoices leaves. Deletion
 * collects the checked rows, deletes them on a background thread, then leaves edit mode and
 * reloads on the UI thread.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.videocache.util.CacheUtils;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.VideoAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.CachedChapterModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.CachedVideoModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.DeleteIndicatorView;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChaptersListModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.VideoCachePopupWindow;
import pelrino.cn.yaoxuexi_new.net.YaoXueXiNewWebHelper;

public class FileCachedActivity extends BaseActivity {
    public YSBNavigationBar my_cacheNavi;
    public ListView cached_listview;
    public DeleteIndicatorView delete_indicator;
    public RelativeLayout rl_cache_more;

    /**
     * Intent extra key under which the caller passes a serialized CachedChapterModel.
     */
    public static final String EXTR_MODEL = "extra_model";

    public VideoAdapter adapter;
    public CachedChapterModel intentModel;

    /**
     * Right-button labels: EDIT is shown outside edit mode and Cancle while edit mode is active.
     */
    public final String EDIT = "编辑";
    public final String Cancle = "取消";


    /**
     * True while multi-select delete mode is active; every change to it is copied into
     * adapter.isInEditModue so rows redraw to match.
     */
    public boolean EDIT_STATUS = false;

    /**
     * Stays empty if the intent carries no cached chapters, and is then passed as is to the cache
     * query and the chapter request.
     */
    public String courseid = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(FileCachedActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_cached);

        // Order matters: courseid must be set before any query, listeners can only attach to views
        // that initView has found, and the adapter from setViews must exist before onResume calls
        // refreshPage.
        getIntentData();
        initView();
        setListener();
        setViews();
        e.a.b(FileCachedActivity.class.getName());
    }

   /**
    * Built on the first successful chapter fetch and reused on later taps; onDestroy unregisters
    * it and drops the reference.
    */
   public VideoCachePopupWindow popupWindow;

    @Override
    public void onResume() {
        e.a.e(FileCachedActivity.class.getName());
        super.onResume();
        // Reloading on every resume picks up cache changes made on other screens, such as after
        // local playback.
        refreshPage();
        e.a.f(FileCachedActivity.class.getName());
    }

    public void refreshPage() {
        long t1 = System.currentTimeMillis();
        // The list is cleared before reloading, so entries that left the cache do not remain as
        // stale rows.
        adapter.data.clear();
        List<VideoCacheModel> list = CacheUtils.getModelsByCondition(courseid, 4);
        adapter.data.addAll(parseToAdapterModel(list));
        // The title comes from the first entry's course title; when nothing is cached the screen
        // shows a zero count and finishes, so deleting the last video also closes it.
        if (adapter.data.size() > 0) {
            my_cacheNavi.setTitle(adapter.data.get(0).model.coursetitle);
            my_cacheNavi.setRightVisibility(View.VISIBLE);
        } else {
            my_cacheNavi.setTitle("已缓存(0)");
            my_cacheNavi.setRightVisibility(View.INVISIBLE);
            finish();
        }
        adapter.notifyDataSetChanged();
        // The loading dialog is closed here because the delete flow shows it and relies on this
        // reload to dismiss it.
        LoadingDialogManager.mInstance.dismissDialog();
        long t2 = System.currentTimeMillis();
        Log.e("**", (t2 - t1) + "refreshPage(...)");

    }

    public void initView() {
        my_cacheNavi = (YSBNavigationBar) findViewById(R.id.my_cacheNavi);
        cached_listview = (ListView) findViewById(R.id.cached_listview);
        delete_indicator = (DeleteIndicatorView) findViewById(R.id.delete_indicator);
        rl_cache_more = (RelativeLayout) findViewById(R.id.rl_cache_more);
        my_cacheNavi.setDefaultColorBar();
    }

    public void setListener() {
        my_cacheNavi.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, FileCachedActivity.class);
                finish();
                g.a.b(view, FileCachedActivity.class);
            }
        });
        // Toggles edit mode: entering it switches the list to multiple choice, shows the delete
        // bar with a count of 0 and hides the cache-more entry; pressing the button again calls
        // reSetChoices.
        my_cacheNavi.enableRightTextView(EDIT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, FileCachedActivity.class);
                if (!EDIT_STATUS) {
                    my_cacheNavi.setRightText(Cancle);

                    EDIT_STATUS = true;
                    adapter.isInEditModue = EDIT_STATUS;
                    adapter.notifyDataSetChanged();

                    cached_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    delete_indicator.setVisibility(View.VISIBLE);
                    delete_indicator.setDeleteNumberText(0);
                    rl_cache_more.setVisibility(View.GONE);
                } else {
                    reSetChoices();
                }
                g.a.b(view, FileCachedActivity.class);
            }
        });
        rl_cache_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, FileCachedActivity.class);
                // 判断是否联网
                if (!NetHelper.isNetworkConnected(FileCachedActivity.this)) {
                    Toast.makeText(FileCachedActivity.this, "网络已断开", Toast.LENGTH_SHORT).show();
                    g.a.b(view, FileCachedActivity.class);
                    return;
                }
                // 判断是否登录
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(FileCachedActivity.this, 9001);
                    g.a.b(view, FileCachedActivity.class);
                    return;
                }
                // 获取播放列表
                LoadingDialogManager.mInstance.showLoadingDialog(FileCachedActivity.this);
                // Fetches the chapter list for courseid; the error and failure callbacks only
                // close the loading dialog.
                YaoXueXiNewWebHelper.chapter(1, 100, courseid, new IModelResultListener<ChapterNetModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        return true;
                    }

                    @Override
                    public void onError(String errMsg) {
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onFail(String errMsg, String status, String result) {
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onSuccess(String results, ChapterNetModel model, List<ChapterNetModel> modelList, String status, String result) {
                        // 初始化弹出窗口
                        if (popupWindow == null) {
                            // The course id is stored on the model before it is handed to the
                            // popup.
                            model.courseId = courseid;
                            popupWindow = new VideoCachePopupWindow(FileCachedActivity.this, model);
                            // 重置比例
                            ((LinearLayout.LayoutParams)popupWindow.getLl_transparent_layer().getLayoutParams()).weight = 3;

                            // 移除点击事件
                            popupWindow.getLl_cache_manage().setOnClickListener(null);

                            // 设置提示
                            popupWindow.getCache_label_hint().setText("请选择缓存视频");

                            // 重设颜色
                            StringUtils.setTextColor(FileCachedActivity.this, R.color._333333, popupWindow.getCache_label_hint());

                            // 隐藏掉菜单入口
                            popupWindow.getIv_video_cache_menu().setVisibility(View.GONE);
                            // The list is reloaded 2000 ms after the popup closes; posting through
                            // the navigation bar runs refreshPage on the UI thread.
                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    my_cacheNavi.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshPage();
                                        }
                                    },2000);
                                }
                            });
                        }
                        // 打开窗口
                        if (popupWindow.isShowing())
                            popupWindow.update();

                        // 安卓 7.0 以上 修正 位置

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            int[] location = new int[2];
                            my_cacheNavi.getLocationInWindow(location);
                            popupWindow.showAtLocation(getWindow().getDecorView(),0, 0, location[1]);
                        } else {
                            popupWindow.showAsDropDown(my_cacheNavi);
                        }

                        // 关闭 加载框
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                });
                g.a.b(view, FileCachedActivity.class);
            }
        });
        cached_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                g.a.c(view, FileCachedActivity.class);
                // In normal mode a tap builds a playlist of every cached entry in list order and
                // starts local playback at the tapped position. In edit mode the ListView has
                // already toggled the row's check, so only the delete bar needs updating.
                if (!adapter.isInEditModue) {
                    /**播放本地视频*/
                    ChaptersListModel chaptersListModel = new ChaptersListModel();
                    for (int i = 0; i < adapter.data.size(); i++) {
                        chaptersListModel.list.add(adapter.data.get(i).model);
                    }

                    chaptersListModel.currentIndex = position;
                    YXXVideoManager.playLocalVideo(FileCachedActivity.this, chaptersListModel);
                } else {
                    browseSelections();
                }
                g.a.d(view, FileCachedActivity.class);
            }
        });
        delete_indicator.setSelectAllCallback(new DeleteIndicatorView.SelectAllCallback() {
            @Override
            public void selectAll() {
                // Checks every row and then shows the count; with 5 rows the bar shows 5.
                for (int i = 0; i < cached_listview.getCount(); i++) {
                    cached_listview.setItemChecked(i, true);
                }
                delete_indicator.setDeleteNumberText(getCurrentNumofSelectedItems());
            }

            @Override
            public void disSelectAll() {
                for (int i = 0; i < cached_listview.getCount(); i++) {
                    cached_listview.setItemChecked(i, false);
                }
                delete_indicator.setDeleteNumberText(getCurrentNumofSelectedItems());
            }
        });
        delete_indicator.setDeleteSelectionCallBack(new DeleteIndicatorView.DeleteSelectionCallBack() {
            @Override
            public void deleteSelection() {
                // Deleting with nothing checked only shows a toast and stays in edit mode.
                if (!isItemsBeSelected()) {
                    Toast.makeText(FileCachedActivity.this, "您还没有选中", Toast.LENGTH_SHORT).show();
                } else {
                    deleteSelectItems();
                }
            }
        });
    }

    private boolean deleteSelectItems() {

        long t1 = System.currentTimeMillis();
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        final List<VideoCacheModel> list = new ArrayList();
        // The checked-positions array can keep a position whose value became false after it was
        // unchecked, so each entry's value is tested before its model is collected.
        SparseBooleanArray checked = cached_listview.getCheckedItemPositions();
        if (checked != null) {
            for (int j = 0; j < checked.size(); j++) {
                int key = checked.keyAt(j);
                if (checked.get(key)) {
                    list.add(adapter.data.get(key).model);
                }
            }
        }
        // Cache deletion runs off the UI thread; leaving edit mode and reloading must run back on
        // the UI thread, which runOnUiThread ensures.
        new Thread(()->{
            CacheUtils.deletCachMissions(list);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EDIT_STATUS = false;
                    my_cacheNavi.setRightText(EDIT);
                    adapter.isInEditModue = EDIT_STATUS;
                    reSetChoices();
                    // refreshPage dismisses the loading dialog shown at the start and closes the
                    // screen if no videos remain.
                    refreshPage();
                    long t2 = System.currentTimeMillis();
                    Log.e("***", (t2 - t1) + "");
                }
            });
        }).start();
        return false;
    }

    /**
     * Keeps the select-all check in step with the rows: with 5 rows, 3 checked clears it and 5
     * checked sets it, and the count text shows the current number.
     */
    private void browseSelections() {
        int total = getMaxNumofItems();
        int currentChecked = getCurrentNumofSelectedItems();
        if (EDIT_STATUS) {
            if (currentChecked < total) {
                if (delete_indicator.isChecked()) {
                    delete_indicator.setChecked(false);
                }
            } else if (currentChecked == total) {
                if (!delete_indicator.isChecked()) {
                    delete_indicator.setChecked(true);
                }
            }
            delete_indicator.setDeleteNumberText(currentChecked);
        }

    }

    public void setViews() {
        adapter = new VideoAdapter(this);
        cached_listview.setAdapter(adapter);
    }

    private void getIntentData() {
        intentModel = (CachedChapterModel) getIntent().getSerializableExtra(EXTR_MODEL);
        // A missing extra is replaced by an empty model, so later reads do not fail.
        if (intentModel == null) {
            intentModel = new CachedChapterModel();
        }
        List<VideoCacheModel> list = intentModel.cachedChapters;
        // The course id is read from the first cached chapter only; it stays empty when the list
        // is null or empty.
        if (list != null && list.size() > 0) {
            courseid = intentModel.cachedChapters.get(0).courseid;
        }
    }

    /**
     * Wraps each cache model one for one and keeps their order, so adapter positions match the
     * list positions that playback and deletion use.
     */
    public List<CachedVideoModel> parseToAdapterModel(List<VideoCacheModel> models) {
        List<CachedVideoModel> list = new ArrayList<>();
        for (VideoCacheModel model : models) {
            list.add(new CachedVideoModel(model));
        }
        return list;
    }

    public boolean isItemsBeSelected() {
        int selectedItems = cached_listview.getCheckedItemCount();
        return (selectedItems != 0);
    }

    public int getMaxNumofItems() {
        return cached_listview.getCount();
    }

    public int getCurrentNumofSelectedItems() {
        int unselected = 0;
        // The result is simply the list's checked-item count.
        int selected = cached_listview.getCheckedItemCount();
        return unselected + selected;
    }

    /**
     * Leaves edit mode: clears the checks before switching the choice mode to none, hides the
     * delete bar and unchecks its select-all, and shows the cache-more entry again. Returns early
     * if the views have not been bound yet.
     */
    final void reSetChoices() {
        if (cached_listview == null) {
            return;
        }
        cached_listview.clearChoices();
        my_cacheNavi.setRightText(EDIT);
        EDIT_STATUS = false;
        adapter.isInEditModue = EDIT_STATUS;
        adapter.notifyDataSetChanged();
        cached_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
        delete_indicator.setVisibility(View.GONE);
        delete_indicator.setChecked(false);
        rl_cache_more.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the popup's broadcast receiver and drops the popup reference.
        if (popupWindow != null) {
            popupWindow.unRegisterBroadCast();
        }
        popupWindow = null;
    }
}
