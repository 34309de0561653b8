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
import pelrino.cn.mediwiki.model.DetailModel;
import pelrino.cn.mediwiki.model.InteractionModel;
import pelrino.cn.mediwiki.net.MediwikiWebHelper;

/**
 * 药品参考信息：按药品（入参 "INTENT_MODEL" 为 DetailModel）查询注意事项（matters），
 * 每个信息来源显示为一段
 */
public class MWikiDrugReferenceInfoActivity extends BaseActivity {
    public DetailModel detailModel;
    public YSBNavigationBar navigationBar;
    public LinearLayout ll_content;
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
        root.setBackgroundColor(0xfff5f5f5);
        navigationBar = new YSBNavigationBar(this);
        navigationBar.setTitle("参考信息");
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
        MediwikiWebHelper.getMatters(detailModel.id, detailModel.name, new IModelResultListener<InteractionModel>() {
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
                    MWikiInformationHelper.addInformations(MWikiDrugReferenceInfoActivity.this, ll_content, resultModel.informations);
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
