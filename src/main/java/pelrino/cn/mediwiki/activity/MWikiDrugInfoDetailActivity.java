package pelrino.cn.mediwiki.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mediwiki.model.AttributesModel;
import pelrino.cn.mediwiki.model.DetailModel;
import pelrino.cn.mediwiki.model.TradeDrugsModel;
import pelrino.cn.mediwiki.widget.ProductDetailCellLLayout;

/**
 * 药品说明书详情：入参 "trades_drugs" 为药品，"drug_info_detail" 为已获取的药品详情，
 * 每个属性（名称及其全部取值）显示为一段
 */
public class MWikiDrugInfoDetailActivity extends BaseActivity {
    public TradeDrugsModel tradeDrugsModel;
    public DetailModel detailModel;
    public YSBNavigationBar navigationBar;
    public LinearLayout ll_attributes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tradeDrugsModel = (TradeDrugsModel) getIntent().getSerializableExtra("trades_drugs");
        detailModel = (DetailModel) getIntent().getSerializableExtra("drug_info_detail");
        if (detailModel == null) {
            showToast("入参为空");
            finish();
            return;
        }
        initViews();
        setAttributes();
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xfff5f5f5);
        navigationBar = new YSBNavigationBar(this);
        navigationBar.setTitle(tradeDrugsModel != null && tradeDrugsModel.name != null ? tradeDrugsModel.name : detailModel.name);
        navigationBar.setLeftListener(v -> finish());
        root.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(this);
        ll_attributes = new LinearLayout(this);
        ll_attributes.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(ll_attributes);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void setAttributes() {
        if (detailModel.attributes == null)
            return;
        for (AttributesModel attribute : detailModel.attributes) {
            StringBuilder value = new StringBuilder();
            if (attribute.value != null) {
                for (String v : attribute.value) {
                    if (value.length() > 0)
                        value.append("<br/>");
                    value.append(v);
                }
            }
            ProductDetailCellLLayout cell = new ProductDetailCellLLayout(this);
            cell.set(attribute.name == null ? "" : attribute.name, value.toString(), R.color.white);
            ll_attributes.addView(cell);
        }
    }
}
