/*
 * Lists the user's collected courses and opens the course player for a tapped one. The
 * BaseXueXiActivity hooks bind the layout, views, adapter and click handling. onResume calls
 * loadData each time, so the list is fetched again on every return. loadData shows a loading
 * dialog and asks MyStudyWebHelper for the collections. On success it puts the returned list into
 * the adapter and sets the empty-state text; on error it offers a retry that calls loadData again.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.FastClickDetectUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.AnimationMethod;
import pelrino.cn.yaoxuexi_new.activity.BaseXueXiActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.PersonMyCollectListAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.MyStudyWebHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.model.VideoModel;

/**
 * 功能描述：我的收藏
 */
public class MyCollectActivity extends BaseXueXiActivity {


    private TextView state;
    private YSBNavigationBar nav_yxx_mycollect;

    private PersonMyCollectListAdapter personMyCollectListAdapter;
    private ArrayList<VideoModel> personMyCollectListCellData;
    private ListView myCollectList;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.person_mycollect);

    }

    @Override
    protected void initViews() {
        nav_yxx_mycollect = (YSBNavigationBar) findViewById(R.id.nav_yxx_mycollect);
        myCollectList = (ListView) findViewById(R.id.myCollectList);
        state = (TextView) findViewById(R.id.state);


    }

    public DisplayMetrics dm;
    public int screenW;
    public int screenH;

    @Override
    protected void setViews() {


        //对布局进行赋值
        personMyCollectListAdapter = new PersonMyCollectListAdapter(personMyCollectListCellData, this);
        myCollectList.setAdapter(personMyCollectListAdapter);

        nav_yxx_mycollect.setTitle(getResources().getString(R.string.tex_myCollect));

        myCollectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //防止重复点击
                if (FastClickDetectUtil.isFastClick()) return;
                try {

                    // The item comes from the adapter and is cast to VideoModel. Any exception
                    // while reading it or starting the player is only printed, and the tap does
                    // nothing.
                    VideoModel videoModel = (VideoModel) parent.getAdapter().getItem(position);
                    YXXVideoManager.enterCoursePlayer(MyCollectActivity.this, videoModel.courseid + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void fixUI() {
    }

    @Override
    protected void refreshPage() {
    }

    private AnimationMethod animation;

    /**
     * 加载数据
     */
    private void loadData() {

        //显示Loading
        LoadingDialogManager.getInstance().showLoadingDialog(this);
        //取数据
        MyStudyWebHelper.geMyCollections(new IModelResultListener<VideoModel>() {


            @Override
            public boolean onGetResultModel(HttpResultModel jsonModel) {
                return true;
            }

            @Override
            public void onSuccess(String s, VideoModel t, List<VideoModel> videoModels, String s1, String s2) {

                // The dialog is dismissed on every outcome: success, fail and error.
                LoadingDialogManager.getInstance().dismissDialog();
                //获取我的收藏页面信息
                personMyCollectListCellData = (ArrayList<VideoModel>) videoModels;
                if (personMyCollectListCellData != null) {
                    personMyCollectListAdapter.data = personMyCollectListCellData;
                    personMyCollectListAdapter.notifyDataSetChanged();

                    // The empty-state text is hidden only when there are results, and shown
                    // again if a later load comes back empty.
                    if (personMyCollectListCellData != null && personMyCollectListCellData.size() != 0) {
                        state.setVisibility(View.GONE);
                    } else {
                        state.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(String s, String s1, String s2) {

                // A failure only closes the dialog; unlike onError, it offers no retry view.
                LoadingDialogManager.getInstance().dismissDialog();

            }

            @Override
            public void onError(String s) {
                LoadingDialogManager.getInstance().dismissDialog();

                // The retry view calls loadData again, which shows a new loading dialog and
                // repeats the request.
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts a new load, including the first one after creation.
        loadData();
    }
}
