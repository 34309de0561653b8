/*
 * Shows the wrong-question collection as a paged list. onCreate reads sortId, sets up the views
 * and page listener, and shows a loading dialog. Each onResume empties the adapter and restarts
 * loading. The page listener calls load(), which works out the next page from the adapter's item
 * count, requests it from the server and appends the results.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.wrongcollect;

import android.os.Bundle;
import android.widget.ListView;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.WrongCollectAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.WrongCollectModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.MyStudyWebHelper;

/**
 * 我的回顾-错题集列表页面
 */

public class MyWrongCollectActivity extends BaseActivity {

    public WrongCollectAdapter adapter;

    public YSBPageListView lv_wrongCollect;
    public YSBNavigationBar navigationBar;
    /**
     * Read from the "sortId" extra, -1 when absent, and passed unchanged to every getMyErrorList
     * request.
     */
    public int sortId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MyWrongCollectActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mystudy_wrongcollect_activity);

        sortId = getIntent().getIntExtra("sortId",-1);
        initView();
        initListener();

        LoadingDialogManager.mInstance.showLoadingDialog(this);
        e.a.b(MyWrongCollectActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(MyWrongCollectActivity.class.getName());
        super.onResume();

        // Emptying the adapter first makes load() compute page 1 again, so each return to this
        // screen reloads from the start instead of appending after old rows.
        adapter.clear();
        lv_wrongCollect.startLoad();
        e.a.f(MyWrongCollectActivity.class.getName());
    }

    private void initListener() {
        navigationBar.setTitle("错题集");
        navigationBar.setDefaultColorBar();
        lv_wrongCollect.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                load();
            }
        });
    }

    private void initView() {
        navigationBar = (YSBNavigationBar) findViewById(R.id.navigationbar);
        navigationBar.setDefaultColorBar();

        lv_wrongCollect = (YSBPageListView) findViewById(R.id.mystudy_wrong_collect_lv_collect);
        adapter = new WrongCollectAdapter(this);
        lv_wrongCollect.setAdapter(adapter);
        lv_wrongCollect.setEmptyImageResidAndTips(R.drawable.yaoxuexi_my_wrong_collect_empty, "您还没有答错的题目哦");
        lv_wrongCollect.setPageSize(10);
        ListView listView = lv_wrongCollect.getListView();
        listView.setDivider(this.getResources().getDrawable(R.color.BG3));
        // The divider scales with screen width at 20/640 of it; a 1080 px width gives 21600 / 640
        // = 33 px after integer division.
        listView.setDividerHeight(AppConfig.getScreenWidth() * 20 /640);
    }

    private void load(){
        // Pages are 1-based and inferred from rows already held: 20 rows with a page size of 10
        // give page 3, and 25 rows also give 3.
        int pageIndex = adapter.getCount() / lv_wrongCollect.getPageSize() + 1;

        MyStudyWebHelper.getMyErrorList(sortId,pageIndex, lv_wrongCollect.getPageSize(), new IModelResultListener<WrongCollectModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                // Any response model closes the loading dialog that onCreate opened.
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onError(String s) {
                LoadingDialogManager.mInstance.dismissDialog();
                lv_wrongCollect.finishLoading(false);
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                showToast(""+s1);
                lv_wrongCollect.finishLoading(false);
            }

            @Override
            public void onSuccess(String s, WrongCollectModel wrongCollectModel, List<WrongCollectModel> list, String s1, String s2) {
                if(wrongCollectModel != null && CollectionUtil.isCollectionNotEmpty(wrongCollectModel.results)){
                    adapter.addAll(wrongCollectModel.results);
                    // Only a full page allows more loading; 7 results for a page size of 10 end
                    // paging, and a null model or empty results end it as well.
                    lv_wrongCollect.finishLoading(wrongCollectModel.results.size() == lv_wrongCollect.getPageSize());
                }else{
                    lv_wrongCollect.finishLoading(false);
                }
            }
        });
    }
}
