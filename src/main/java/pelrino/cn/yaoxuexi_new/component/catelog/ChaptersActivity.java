/*
 * Shows the chapter groups of one course category in an expandable list, under a header image and
 * title taken from the CourseCategoryModel passed in the Intent. getIntentData reads that model
 * and sets categoryId, initViews binds the views, and setViews builds the adapter and the click
 * listeners. refreshPage loads the group rows for categoryId. Tapping a collapsed group clears its
 * children and fetches them again; the result is posted to MyHandler, which expands the group.
 * fixUI reads dm, which is only created in setViews, so it depends on setViews having run first.
 */
package pelrino.cn.yaoxuexi_new.component.catelog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.yaoxuexi_new.activity.BaseXueXiActivity;
import pelrino.cn.yaoxuexi_new.component.catelog.adapter.ChapterExpandableListViewAdapter;
import pelrino.cn.yaoxuexi_new.component.catelog.model.ChaptersModel;
import pelrino.cn.yaoxuexi_new.component.catelog.net.ChapterWebHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.model.CourseCategoryModel;
import pelrino.cn.yaoxuexi_new.net.YaoXueXiNewWebHelper;

/**
 * 课程章节
 *
 */
public class ChaptersActivity extends BaseXueXiActivity {

    /**
     * Backing list handed to the adapter in setViews; the loaders then read and append through
     * adapter.getGroup_list() rather than this field.
     */
    public List<ChaptersModel> group_list = new ArrayList();
    public ChapterExpandableListViewAdapter adapter;
    public ExpandableListView expandableListView;
    /**
     * -1 is the "no category" marker, set when the Intent carries no model; refreshPage skips
     * loading while it holds.
     */
    public int categoryId = -1;        //注意 0也表示的是正常数据

    public DisplayMetrics dm;
    /**
     * Message "what" value that initChildItemDatas posts once a group's children are filled in.
     */
    public static final int EXPAND_GROUP = 1;
    public MyHandler myHandler;

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep it
     * reachable; when the activity is gone the message is dropped.
     */
    public static class MyHandler extends Handler {
        public WeakReference<ChaptersActivity> mActivity;

        public MyHandler(ChaptersActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChaptersActivity activity = mActivity.get();
            if (activity != null) {
                activity.hideLoadingView();
                // The last group expands with animation and nothing else. Any other group also
                // gets setSelectedGroup, which scrolls it to the top. For example, with 5 groups,
                // arg1 = 4 only expands, while arg1 = 2 expands and then selects group 2.
                if (msg.arg1 == activity.adapter.getGroup_list().size() - 1) {
                    activity.expandableListView.expandGroup(msg.arg1,true);//to bottom
                } else {
                    activity.expandableListView.expandGroup(msg.arg1,false);
                    activity.expandableListView.setSelectedGroup(msg.arg1);
                }
                activity.adapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    }     /*头部*/

    public ImageView chapterImage;

    public CourseCategoryModel intentItemData;

    public YSBNavigationBar ysbNavigationBar;

    public RelativeLayout refresh_page;

    public TextView tv_nodatas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(ChaptersActivity.class.getName());
        // Android requires window features to be requested before any content view is set, so this
        // call comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        e.a.b(ChaptersActivity.class.getName());
    }

    /**
     * 初始化页面控件
     */
    @Override
    public void setViews() {
        // Screen metrics are kept in a field because fixUI sizes the header from widthPixels.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Must exist before any child load finishes, because initChildItemDatas posts its result
        // here.
        myHandler = new MyHandler(this);
        ysbNavigationBar.changeStyle(2);
        if (intentItemData != null) {
            ysbNavigationBar.setTitle(intentItemData.categoryName);
            // The same default drawable covers the loading, failed and empty-URI cases. Images are
            // cached on disk only and decoded as RGB_565.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_defaultcoursetype)
                    .showImageOnFail(R.drawable.img_defaultcoursetype)
                    .showImageForEmptyUri(R.drawable.img_defaultcoursetype)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
            ImageLoader.getInstance().displayImage(intentItemData.categoryLogo, chapterImage, options);
        } else {
            ysbNavigationBar.setTitle("");
        }

        expandableListView.setVerticalScrollBarEnabled(false);
        expandableListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView arg0, View arg1, final int groupPosition, long arg3) {
                        // An expanded group just collapses. A collapsed one has its old children
                        // cleared and redrawn before the fresh fetch, so stale rows do not show;
                        // the expansion itself happens later in MyHandler. Returning false leaves
                        // the click to the list's own handling as well.
                        if (expandableListView.isGroupExpanded(groupPosition)) {
                            expandableListView.collapseGroup(groupPosition);
                        } else {
                            adapter.getGroup_list().get(groupPosition).chaptersDetailsModelList.clear();
                            adapter.notifyDataSetChanged();
                            initChildItemDatas(groupPosition);
                        }
                        return false;
                    }
                });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition, int childPosition, long arg4) {
                ChaptersModel item01 = adapter.getGroup_list().get(groupPosition);
                List<ChapterItem> childs = item01.chaptersDetailsModelList;
                if (childs != null) {
                    // Keeps exactly one child selected: the clicked child is marked and every
                    // other child in the group is unmarked.
                    childs.get(childPosition).isSelected = true;
                    for (int m = 0; m < childs.size(); m++) {
                        if (m == childPosition) {
                            continue;
                        }
                        childs.get(m).isSelected = false;
                    }
                    adapter.notifyDataSetChanged();
                }
                // The player is opened with the group's courseid, so every child of a group passes
                // the same id.
                YXXVideoManager.enterCoursePlayer(ChaptersActivity.this, item01.courseid + "");
                return false;
            }
        });

        // Created after the listeners but before any data is loaded, so the loaders can always
        // reach adapter.
        adapter = new ChapterExpandableListViewAdapter(this, group_list);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // The empty-state text doubles as a retry button.
        tv_nodatas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ChaptersActivity.class);
                refreshPage();
                g.a.b(v, ChaptersActivity.class);
            }
        });
    }

    /**
     * 处理服务器端数据，根据categoryId 获取第一级列表的数据
     */
    private void initGroupDatas(int categoryId) {
        // The loading view times out after 6 * 1000 = 6000 ms; both callbacks do nothing here.
        showLoadingView("loading...", 6 * 1000, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onTimeout() {
            }

            @Override
            public void onCancel() {
            }
        });
        ChapterWebHelper.getChapterList(categoryId, new IResultListener() {
            @Override
            public void onResult(CoreFuncReturn arg0) {
                // On success, tag is treated as a JSON string and parsed into DBModel_httprequest.
                // Only code "40001" is handled as a data response, with data cast to a list of
                // maps, one map per group.
                if (arg0.isOK) {
                    String strRacesults = arg0.tag + "";
                    DBModel_httprequest m = new DBModel_httprequest();
                    m.setModelByJson(strRacesults);
                    group_list = new ArrayList<ChaptersModel>();

                    if (m.code.equals("40001")) {
                        List<Map> list = (List<Map>) m.data;
                        // An empty list shows the refresh page and a "no more data" toast instead
                        // of rows.
                        if (list.size() != 0) {
                            refresh_page.setVisibility(View.GONE);
                            for (Map temp : list) {
                                ChaptersModel item = new ChaptersModel();
                                item.setModelByMap(temp);
                                // Groups are appended to what the adapter already holds, not
                                // swapped in.
                                adapter.getGroup_list().add(item);
                            }
                            adapter.notifyDataSetChanged();
                            hideLoadingView();
                            Log.e("result :", arg0.msg);
                        } else {
                            hideLoadingView();
                            refresh_page.setVisibility(View.VISIBLE);
                            Toast.makeText(ChaptersActivity.this, "暂无更多数据...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showToast(m.message);
                    }
                } else {
                    Log.e("result :", arg0.msg);
                    // A network failure keeps any groups already on screen and hides the retry
                    // page. Only an empty list shows the retry page and a connection-failed toast.
                    if (adapter.getGroupCount() != 0) {
                        refresh_page.setVisibility(View.GONE);
                    } else {
                        hideLoadingView();
                        refresh_page.setVisibility(View.VISIBLE);
                        Toast.makeText(ChaptersActivity.this, "连接失败...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 获取子列表项的列表数据
     *
     * @param groupPosition 根据父列表的的选择的位置 获取
     */
    private void initChildItemDatas(final int groupPosition) {
        // If the 6000 ms timeout is hit, a toast is shown and the group is collapsed again, if it
        // had been expanded.
        showLoadingView("loading", 6 * 1000, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onTimeout() {
                Toast.makeText(ChaptersActivity.this, "加载超时", Toast.LENGTH_SHORT).show();
                if (expandableListView.isGroupExpanded(groupPosition))//收起列表
                    expandableListView.collapseGroup(groupPosition);
            }

            @Override
            public void onCancel() {
            }
        });

        // Requests page 1 with up to 100 chapters for the group's courseid, passed as a string.
        YaoXueXiNewWebHelper.chapter(1, 100, adapter.getGroup_list().get(groupPosition).courseid + "", new IModelResultListener<ChapterNetModel>() {
            @Override
            public void onSuccess(String arg0, ChapterNetModel arg1, List<ChapterNetModel> arg2, String arg3, String arg4) {
                ChaptersModel groupItem = adapter.getGroup_list().get(groupPosition);
                List<ChapterItem> list_childs = adapter.getGroup_list().get(groupPosition).chaptersDetailsModelList;
                // Children are cleared again here, so a reply that arrives late does not stack on
                // rows added earlier.
                list_childs.clear();

                if (!CollectionUtil.isCollectionEmpty(arg1.chapters)) {
                    list_childs.addAll(arg1.chapters);
                    // When the course is not finished (isEnd false), a placeholder row with
                    // childCount 0 is appended after the real chapters.
                    if (!groupItem.isEnd) {
                        ChapterItem item = new ChapterItem();
                        item.title = "后续课程老师正在加紧录制中，敬请期待。";
                        item.childCount = 0;
                        list_childs.add(item);
                    }
                } else {
                    // No chapters: the group is flagged with isChildNull and its child list stays
                    // empty.
                    groupItem.isChildNull = true;
                }
                //这里不直接进行ui刷新，防止页面销毁时的操作
                Message msg = myHandler.obtainMessage(EXPAND_GROUP);
                // arg1 carries the group position, which MyHandler uses to choose the group to
                // expand.
                msg.arg1 = groupPosition;
                msg.sendToTarget();
                hideLoadingView();
            }

            @Override
            public void onFail(String arg0, String arg1, String arg2) {
                showToast(arg1);
                hideLoadingView();
            }

            @Override
            public boolean onGetResultModel(NetResultModel arg0) {
                return true;
            }

            @Override
            public void onError(String arg0) {
                showToast(arg0);
                hideLoadingView();
            }
        });
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_yaoxuexi_followme_chapters);
    }

    @Override
    public void fixUI() {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) chapterImage.getLayoutParams();
        rl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The header keeps a 640:244 ratio to the screen width, with a 640:20 bottom margin. For
        // widthPixels = 1080, the height is 1080 * 244 / 640 = 411 and the margin is 1080 * 20 /
        // 640 = 33; multiplying before dividing keeps the integer result close.
        rl.height = dm.widthPixels * 244 / 640;
        rl.setMargins(0, 0, 0, dm.widthPixels * 20 / 640);
        chapterImage.setLayoutParams(rl);
    }

    @Override
    public void getIntentData(){
        Intent intent = getIntent();
        if (intent != null) {
            // The category arrives as the Serializable extra "itemData"; without it, categoryId
            // stays -1 and the title is set empty.
            intentItemData = (CourseCategoryModel) intent.getSerializableExtra("itemData");
            if (intentItemData != null) {
                categoryId = intentItemData.categoryId;
            }
        }
    }

    @Override
    public void initViews() {
        // Binds every view field that setViews and fixUI use, so it must run before them.
        ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.yxx_followme_chapters_nav);
        expandableListView = (ExpandableListView) findViewById(R.id.expendlist);
        chapterImage = (ImageView) findViewById(R.id.chapterImage);
        refresh_page = (RelativeLayout) findViewById(R.id.refresh_page);
        tv_nodatas = (TextView) findViewById(R.id.tv_nodatas);
    }

    @Override
    public void refreshPage() {
        // With no category there is nothing to request, so the page stays as it is.
        if (categoryId != -1) {
            initGroupDatas(categoryId);
        }
    }
}
