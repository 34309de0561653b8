package pelrino.cn.mediwiki.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mediwiki.MediWikiManager;
import pelrino.cn.mediwiki.adapter.DrugInterationAdapter;
import pelrino.cn.mediwiki.model.AboutSubjectModel;
import pelrino.cn.mediwiki.model.DetailModel;
import pelrino.cn.mediwiki.model.InteractionModel;
import pelrino.cn.mediwiki.net.MediwikiWebHelper;

/**
 * 药品相互作用列表：按药品（入参 "INTENT_MODEL" 为 DetailModel）查询与之有相互作用的药物，
 * 点击进入两者的相互作用详情
 */
public class MWikiDrugInteractionListActivity extends BaseActivity {
    public DetailModel detailModel;
    public YSBNavigationBar navigationBar;
    public ListView lv_interaction;
    public DrugInterationAdapter adapter;
    public TextView tv_empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailModel = (DetailModel) getIntent().getSerializableExtra("INTENT_MODEL");
        if (detailModel == null) {
            showToast("入参为空");
            finish();
            return;
        }
        initViews();
        loadData();
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        navigationBar = new YSBNavigationBar(this);
        navigationBar.setTitle("相互作用");
        navigationBar.setLeftListener(v -> finish());
        root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv_empty = MWikiInformationHelper.createEmptyView(this);
        root.addView(tv_empty);
        lv_interaction = new ListView(this);
        adapter = new DrugInterationAdapter(this);
        lv_interaction.setAdapter(adapter);
        root.addView(lv_interaction, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        lv_interaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AboutSubjectModel subject = adapter.getItem(position);
                MediWikiManager.enterInteractionDetailActivity(MWikiDrugInteractionListActivity.this, detailModel.id, detailModel.name, subject);
            }
        });
    }

    /**
     * 不指定相互作用的药物（substanceid 为 0）时，返回与本药有相互作用的药物列表 aboutSubject
     */
    private void loadData() {
        showLoadingView();
        MediwikiWebHelper.getInteractions(detailModel.id, detailModel.name, 0, "", new IModelResultListener<InteractionModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                hideLoadingView();
                return true;
            }

            @Override
            public void onSuccess(String resultCode, InteractionModel resultModel, List<InteractionModel> resultModelList, String message, String rawData) {
                adapter.clear();
                boolean empty = resultModel == null || CollectionUtil.isListEmpty(resultModel.aboutSubject);
                tv_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (!empty)
                    adapter.addAll(resultModel.aboutSubject);
            }

            @Override
            public void onFail(String resultCode, String message, String rawData) {
                showToast(message);
            }

            @Override
            public void onError(String errorString) {
                hideLoadingView();
                showToast(errorString);
            }
        });
    }
}
