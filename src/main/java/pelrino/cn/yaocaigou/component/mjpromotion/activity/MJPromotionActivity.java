/*
 * Shows a grid of full-reduction promotion tags loaded from the server and opens a search for the
 * tag the user taps. onCreate binds the views and the adapter, attaches the click listener, then
 * starts loading. The loading view stays up until a callback fires. On error or failure, the
 * failure view offers a retry that calls loadData again. On success, the list goes into MJAdapter
 * and the grid's empty view is attached. Each tap builds a YCGSearchParamModel from the tapped tag
 * and hands it to YCGSearchManager.
 */
package pelrino.cn.yaocaigou.component.mjpromotion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.mjpromotion.adapter.MJAdapter;
import pelrino.cn.yaocaigou.component.mjpromotion.model.GetFullCutTagListModel;
import pelrino.cn.yaocaigou.component.mjpromotion.net.MJWebHelper;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class MJPromotionActivity extends BaseActivity {
    public YSBNavigationBar full_reduction_nav;// 导航栏
    public GridView full_reduction_gv;// 品类Grid
    public MJAdapter mjAdapter;// 品类适配器
    public LinearLayout ll_full_empty;// 为空的时候显示的布局

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MJPromotionActivity.class.getName());
        super.onCreate(savedInstanceState);
        init();
        setListener();
        loadData();
        e.a.b(MJPromotionActivity.class.getName());
    }

    /**
     * 界面初始化
     */
    private void init() {
        setContentView(R.layout.yaocaigou_full_reduction_promotion_activity_layout);
        full_reduction_nav = (YSBNavigationBar) findViewById(R.id.full_reduction_nav);
        full_reduction_gv = (GridView) findViewById(R.id.full_reduction_gv);
        ll_full_empty = (LinearLayout) findViewById(R.id.ll_full_empty);

        full_reduction_nav.setTitle(getString(R.string.title_full_reduction_promotion));
        full_reduction_nav.setDefaultColorBar();
        // The adapter is attached before any data arrives, so the grid starts empty and fills once
        // the request succeeds.
        mjAdapter = new MJAdapter(this);
        full_reduction_gv.setAdapter(mjAdapter);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        showLoadingView();
        MJWebHelper.getFullCutTagList(new IModelResultListener<GetFullCutTagListModel>() {
            @Override
            public void onError(String url) {
                hideLoadingView();
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, MJPromotionActivity.class);
                        // Retry repeats the whole load, showing the loading view again.
                        loadData();
                        g.a.b(v, MJPromotionActivity.class);
                    }
                });
            }

            @Override
            public boolean onGetResultModel(NetResultModel rModel) {
                return true;
            }

            @Override
            public void onFail(String code, String message, String detail) {
                hideLoadingView();
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, MJPromotionActivity.class);
                        loadData();
                        g.a.b(v, MJPromotionActivity.class);
                    }
                });
            }

            @Override
            public void onSuccess(String code, GetFullCutTagListModel model, List<GetFullCutTagListModel> modelList, String message, String detail) {
                // An empty result adds nothing; the empty view attached on the next line then
                // takes the grid's place.
                if (CollectionUtil.isListNotEmpty(modelList)) {
                    mjAdapter.addAll(modelList);
                }
                // The empty view is attached only after a successful response, so while loading or
                // after a failure the grid does not show ll_full_empty.
                full_reduction_gv.setEmptyView(ll_full_empty);
                hideLoadingView();
            }
        });
    }

    /**
     * 添加监听事件
     */
    private void setListener() {
        //Grid监听
        full_reduction_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, MJPromotionActivity.class);
                // Reads the item from the grid's adapter, so the position matches what MJAdapter
                // holds.
                GetFullCutTagListModel tagModel = (GetFullCutTagListModel) parent.getAdapter().getItem(position);
                YCGSearchParamModel searchParam = new YCGSearchParamModel();
                YCGLabelParamModel model = new YCGLabelParamModel();
                Label label = new Label();
                // The tapped tag's id and name are copied into a Label wrapped in
                // YCGLabelParamModel; the same id also goes into searchParam.tagId as text, so the
                // search gets it both ways.
                label.tagId = tagModel.tagId;
                label.tagName = tagModel.tagName;
                model.label = label;
                searchParam.mLabel = model;
                searchParam.tagId = tagModel.tagId + "";// 这里的tagId要转成String类型
                YCGSearchManager.enterSearchResult(MJPromotionActivity.this, searchParam);
                g.a.d(view, MJPromotionActivity.class);
            }
        });
    }
}
