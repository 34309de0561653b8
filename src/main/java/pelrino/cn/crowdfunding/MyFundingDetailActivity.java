/*
 * Shows the detail of one of the user's crowdfunding entries. onCreate reads the funding id and
 * operation type extras as strings that default to "". refreshPage then asks MyFundingDetailHelper
 * for the detail, fills one FundingDetailNetModel from the returned map and hands it to the
 * header, status and plan-selector views before revealing the content. checkStatus then locks the
 * plan selector for entries in state 1 or 2. Plan changes go back to the helper, and the product
 * row opens CrowdFundingDetailsActivity.
 */
package pelrino.cn.crowdfunding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

import pelrino.cn.R;
import pelrino.cn.base.GetServerDataListener;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.crowdfunding.model.FundingDetailNetModel;
import pelrino.cn.crowdfunding.utils.MyFundingDetailHelper;
import pelrino.cn.crowdfunding.widgets.MyFundingDetailHeader;
import pelrino.cn.crowdfunding.widgets.MyFundingDetailStatus;
import pelrino.cn.crowdfunding.widgets.PlanSelector;

/**
 * 我的众筹详情页面
 */
public class MyFundingDetailActivity extends BaseFundingActivity {
	public PlanSelector planSelector;
	private LinearLayout contentLayout;
	private LinearLayout checkProduct;

	private YSBNavigationBar nav_funding_detail;

	private MyFundingDetailHeader myFundingDetailHeader;
	private MyFundingDetailStatus fundingStatusLayout;

	public FundingDetailNetModel fundingModel;

	public static final String INTENT_KEY_FUNDINGID="fundingId";
	public static final String INTENT_KEY_OPERATIONTYPE="operationtype";
	private String crowdfunding_id;
	private String operationtype;
	public static final int TYPE_CLOSING = 1;
	public static final int TYPE_DONE = 2;
	private static final int TYPE_GOING = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crowdfunding_id = "";
		operationtype = "";
		try {
			// If either extra is missing, toString throws and is caught, so any value not yet read
			// stays ""; a missing id means the request is sent with an empty id.
			crowdfunding_id = getIntent().getExtras().get(INTENT_KEY_FUNDINGID).toString();
			operationtype = getIntent().getExtras().get(INTENT_KEY_OPERATIONTYPE).toString();
		} catch (Exception e) {
			e.getStackTrace();
		}
		// Created before the request so that the callback fills this same instance, which
		// checkStatus and the listeners below read.
		fundingModel = new FundingDetailNetModel();

		refreshPage();
	}

	/**
	 * For state 1 or 2 the selector is titled 结算方案 and shows only the chosen plan, disabled:
	 * investtype 0 keeps plan A, 1 keeps plan B. Any other state or investtype leaves the selector
	 * as setFundingDetailModel set it.
	 */
	private void checkStatus(FundingDetailNetModel fundingModel){
		switch(fundingModel.state){
		case 1://结算中
		case 2:{//结算完成
			planSelector.setTitle("结算方案");
			if(fundingModel.investtype == 0){
				planSelector.setPlanAVisibility(true);
				planSelector.setPlanAEnable(false);
				planSelector.setPlanBVisibility(false);				
			}else if(fundingModel.investtype == 1){
				planSelector.setPlanBVisibility(true);	
				planSelector.setPlanBEnable(false);
				planSelector.setPlanAVisibility(false);				
			}
			break;
		}
		}
		
	}
	/**
	 * Every callback hides the loading view. A non-zero code in getError closes the activity,
	 * while code 0 keeps it open. Only getData makes contentLayout visible, and it relies on the
	 * views assigned in initViews.
	 */
	public void refreshPage(){
		showLoadingView("正在加载", 0);
		MyFundingDetailHelper.getMyFundingDetailInfo(crowdfunding_id, operationtype, new GetServerDataListener() {
			
			@Override
			public void getError(int code, String errmsg) {	
				hideLoadingView();
				if(code != 0){
					finish();
				}
			}
			
			@Override
			public void getData(Object obj) {
				hideLoadingView();
				HashMap<String, Object> dic = new HashMap<String, Object>();
				dic = (HashMap<String, Object>) obj;
				// The model is filled before any view receives it, and checkStatus runs after
				// setFundingDetailModel, so its locked plan state is the last one applied.
				fundingModel.setModelByMap(dic);				
				myFundingDetailHeader.setData(fundingModel);
				fundingStatusLayout.setData(fundingModel);				
				planSelector.setFundingDetailModel(fundingModel,1);
				contentLayout.setVisibility(View.VISIBLE);

				checkStatus(fundingModel);
			}
			
			@Override
			public void getMessage(String msg) {
				hideLoadingView();
			}
			
			@Override
			public void getCode(int code) {
				hideLoadingView();
			}

			@Override
			public void catchException(Exception error) {
				hideLoadingView();
			}
		});	
	}

	@Override
	void fixUI() {
		
	}

	@Override
	void setContentView() {
		setContentView(R.layout.funding_my_funding_detail_activity);
	}

	@Override
	void initViews() {
		nav_funding_detail = (YSBNavigationBar) findViewById(R.id.nav_funding_detail);
		contentLayout = (LinearLayout) findViewById(R.id.funding_detail_my_funding_content_layout);
		myFundingDetailHeader = (MyFundingDetailHeader) findViewById(R.id.funding_my_funding_detail_header);
		fundingStatusLayout = (MyFundingDetailStatus) findViewById(R.id.funding_my_funding_detail_status);
		planSelector = (PlanSelector) findViewById(R.id.funding_my_funding_detail_planselector);
		checkProduct = (LinearLayout) findViewById(R.id.funding_my_funding_detail_check_product_layout);
	}	

	@Override
	void setViews() {
		nav_funding_detail.setTitle("我的众筹");
		planSelector.setOnPSTextChangeListener(new PlanSelector.onPlanChangeListener() {

			@Override
			public void onResult(boolean result) {

			}

			@Override
			public void onPlanChange(int type) {
				// Type 0 opens the normal dialog with the goods title; type 1 goes through
				// checkAuth; any other type is ignored.
				switch(type){
				case 0:{
					MyFundingDetailHelper.popNormalDialog(type,
							fundingModel.buygoods.title,
							MyFundingDetailActivity.this,
							fundingModel);
					break;
				}
				case 1:{
					MyFundingDetailHelper.checkAuth(type,MyFundingDetailActivity.this,fundingModel);
					break;
				}
				}
			}

			@Override
			public void onFocusChange(boolean focus) {

			}
		});
		checkProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Takes the id from the loaded model, not from the extra, so the target page opens
				// for the entry the server returned.
				Intent intent = new Intent(MyFundingDetailActivity.this,CrowdFundingDetailsActivity.class);
				intent.putExtra("fundingId", fundingModel.crowdfunding_id);
				MyFundingDetailActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	void initLoadingView() {

	}
	
}
