/*
 * Displays the details of one drug, passed in by the launching Intent, as a stacked list of
 * label/value rows. onCreate first inflates the layout and finds the row container. It then reads
 * the serialized Model_DrugDetail extra and builds the rows from its druginfo fields. That order
 * matters, since fillData appends to llDrugInfoContent, which is assigned in initView.
 */
package pelrino.cn.crowdfunding;

import android.os.Bundle;
import android.widget.LinearLayout;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.crowdfunding.model.Model_DrugDetail;
import pelrino.cn.crowdfunding.widgets.CrowFundingMedicineInfo;

/**
 * Holds the drug model read from the Intent; its rows are built once, in onCreate, and are not
 * refreshed afterwards.
 */
public class DrugInfoActivity extends BaseActivity {	
	private YSBNavigationBar nav_funding_drug_detail;
	private LinearLayout llDrugInfoContent;
	private Model_DrugDetail drugDetail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getDataFromParentActivity();
		setListener();
	}

	public void initView() {
		setContentView(R.layout.detail_drug_info_activity);
		//----------标题----------
		nav_funding_drug_detail = (YSBNavigationBar) findViewById(R.id.nav_funding_drug_detail);
		nav_funding_drug_detail.setTitle("药品信息");
		llDrugInfoContent = (LinearLayout) findViewById(R.id.ll_detail_drug_info_content);
	}

	public void getDataFromParentActivity() {
		// This new model is kept only if the read or the cast below throws; otherwise the extra's
		// value replaces it, and a missing extra gives null.
		drugDetail = new Model_DrugDetail();
		try {
			drugDetail = (Model_DrugDetail) getIntent().getSerializableExtra("drugDetails");
		} catch (Exception e) {
			e.getStackTrace();
		}
		fillData(drugDetail);
	}
	
	public void setListener(){
	}
	
	/**
	 * Builds one CrowFundingMedicineInfo per field, in a fixed order from drug name to approval
	 * number, and appends each to the container. Each call adds ten rows, so a second call would
	 * list every field twice.
	 */
	public void fillData(Model_DrugDetail drugDetail) {
		CrowFundingMedicineInfo drugNameInfo = new CrowFundingMedicineInfo(this);
		drugNameInfo.setViews("药品名称", drugDetail.druginfo.drugname);
		drugNameInfo.showLine();
		llDrugInfoContent.addView(drugNameInfo);
		
		CrowFundingMedicineInfo manufacturerInfo = new CrowFundingMedicineInfo(this);
		manufacturerInfo.setViews("厂家", drugDetail.druginfo.manufacturer);
		manufacturerInfo.showLine();
		llDrugInfoContent.addView(manufacturerInfo);
		
		CrowFundingMedicineInfo specificationInfo = new CrowFundingMedicineInfo(this);
		specificationInfo.setViews("规格/包装", drugDetail.druginfo.specification);
		specificationInfo.showLine();
		llDrugInfoContent.addView(specificationInfo);
		
		CrowFundingMedicineInfo indicationInfo = new CrowFundingMedicineInfo(this);
		indicationInfo.setViews("功能主治", drugDetail.druginfo.indication);
		indicationInfo.showLine();
		llDrugInfoContent.addView(indicationInfo);
		
		CrowFundingMedicineInfo componentInfo = new CrowFundingMedicineInfo(this);
		componentInfo.setViews("主要成分", drugDetail.druginfo.component);
		componentInfo.showLine();
		llDrugInfoContent.addView(componentInfo);

		CrowFundingMedicineInfo routeInfo = new CrowFundingMedicineInfo(this);
		// The usage-and-dosage row takes its value from routeid.
		routeInfo.setViews("用法用量", drugDetail.druginfo.routeid);
		routeInfo.showLine();
		llDrugInfoContent.addView(routeInfo);
		
		CrowFundingMedicineInfo adverseReactionsInfo = new CrowFundingMedicineInfo(this);
		adverseReactionsInfo.setViews("不良反应", drugDetail.druginfo.adverse_reactions);
		adverseReactionsInfo.showLine();
		llDrugInfoContent.addView(adverseReactionsInfo);

		CrowFundingMedicineInfo guidemessInfo = new CrowFundingMedicineInfo(this);
		guidemessInfo.setViews("注意事项", drugDetail.druginfo.guidemess);
		guidemessInfo.showLine();
		llDrugInfoContent.addView(guidemessInfo);
		
		CrowFundingMedicineInfo contraindInfo = new CrowFundingMedicineInfo(this);
		contraindInfo.setViews("禁忌", drugDetail.druginfo.contraind);
		contraindInfo.showLine();
		llDrugInfoContent.addView(contraindInfo);
		
		// Unlike the nine rows above, this last row does not get showLine.
		CrowFundingMedicineInfo approvalInfo = new CrowFundingMedicineInfo(this);
		approvalInfo.setViews("批准文号", drugDetail.druginfo.approval);
		llDrugInfoContent.addView(approvalInfo);
	}
}
