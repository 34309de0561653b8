package pelrino.cn.mediwiki.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mediwiki.model.AboutSubjectModel;
import pelrino.cn.mediwiki.model.InteractionModel;
import pelrino.cn.mediwiki.net.MediwikiWebHelper;

/**
 * 两种药物的相互作用详情：入参 "drugId"（long）、"drugName" 为本药，"INTENT_MODEL" 为相互作用的药物
 * （AboutSubjectModel），每个信息来源显示为一段
 */
public class MWikiDrugInteractionDetailActivity extends BaseActivity {
    public long drugId;
    public String drugName;
    public AboutSubjectModel subjectModel;
    public YSBNavigationBar navigationBar;
    public LinearLayout ll_content;
    public TextView tv_empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drugId = getIntent().getLongExtra("drugId", 0);
        drugName = getIntent().getStringExtra("drugName");
        subjectModel = (AboutSubjectModel) getIntent().getSerializableExtra("INTENT_MODEL");
        if (subjectModel == null) {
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
        root.setBackgroundColor(0xfff5f5f5);
        navigationBar = new YSBNavigationBar(this);
        navigationBar.setTitle(drugName + " 与 " + subjectModel.name);
        navigationBar.setLeftListener(v -> finish());
        root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(this);
        ll_content = new LinearLayout(this);
        ll_content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(ll_content);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tv_empty = MWikiInformationHelper.createEmptyView(this);
        root.addView(tv_empty);
        setContentView(root);
    }

    private void loadData() {
        showLoadingView();
        MediwikiWebHelper.getInteractions(drugId, drugName, subjectModel.id, subjectModel.name, new IModelResultListener<InteractionModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                hideLoadingView();
                return true;
            }

            @Override
            public void onSuccess(String resultCode, InteractionModel resultModel, List<InteractionModel> resultModelList, String message, String rawData) {
                boolean empty = resultModel == null || CollectionUtil.isListEmpty(resultModel.informations);
                tv_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (!empty)
                    MWikiInformationHelper.addInformations(MWikiDrugInteractionDetailActivity.this, ll_content, resultModel.informations);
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
