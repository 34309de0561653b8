package pelrino.cn.home.more.medical_indicators;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.DBModel_MedicalIndicator;

/**
 * 医学指标详情：入参 "model" 为指标，依次显示概述、参考值和临床意义
 */
public class MedicalIndicatorsListDetailActivity extends BaseActivity {
	public DBModel_MedicalIndicator model_medicalIndicator;
	public YSBNavigationBar nav_medical_indicator_detail;
	public LinearLayout ll_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model_medicalIndicator = (DBModel_MedicalIndicator) getIntent().getSerializableExtra("model");
		if (model_medicalIndicator == null) {
			showToast("入参为空");
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		nav_medical_indicator_detail = new YSBNavigationBar(this);
		nav_medical_indicator_detail.setTitle(model_medicalIndicator.indexname);
		nav_medical_indicator_detail.setLeftListener(v -> finish());
		root.addView(nav_medical_indicator_detail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ScrollView scrollView = new ScrollView(this);
		ll_content = new LinearLayout(this);
		ll_content.setOrientation(LinearLayout.VERTICAL);
		ll_content.setPadding(30, 20, 30, 20);
		scrollView.addView(ll_content);
		root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		addSection("概述", model_medicalIndicator.summary);
		addSection("参考值", model_medicalIndicator.indexes);
		addSection("临床意义", model_medicalIndicator.clinic);
	}

	private void addSection(String title, String content) {
		if (TextUtils.isEmpty(content))
			return;
		TextView tv_title = new TextView(this);
		tv_title.setText(title);
		tv_title.setTextSize(16);
		tv_title.setTextColor(0xff333333);
		tv_title.setPadding(0, 20, 0, 10);
		ll_content.addView(tv_title);
		TextView tv_content = new TextView(this);
		tv_content.setText(Html.fromHtml(content));
		tv_content.setTextSize(14);
		tv_content.setTextColor(0xff666666);
		ll_content.addView(tv_content);
	}
}
