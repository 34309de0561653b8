/*
 * Reads an after-sale parameter model from the launching intent, shows one provider's after-sale
 * terms fetched from the network, and lets the user agree and move on to the deliver-fee
 * application. onCreate runs init first, and set and refresh run only when init has parsed a
 * non-null model and bound the views, because both read the fields init fills. refresh shows a
 * loading dialog and, when the response arrives, replaces the body text and the title. Result
 * codes from activities started here are handed back to this activity's caller.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSalePageParamModel;
import pelrino.cn.yaocaigou.component.aftersale.net.AfterSaleWebHelper;

/**
 * 该类描述的是：售后规则页面
 */
public class TermsAndConditionActivity extends BaseActivity{

	/** 页面传参 */
	public static final String INTENT_KEY_PAGE_PARAM = "page_param";
	/** 页面传参model */
	public AfterSalePageParamModel paramModel;
	/** 订单ID */
	public String orderID;
	/** 供应商ID */
	public int providerID;
	/** 供应商名称 */
	public String providerName;
	//views
	public YSBNavigationBar navigationBar;
	public TextView tv_content;
	public Button btn_agree;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(TermsAndConditionActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaocaigou_aftersale_termsandcondition_activity);
		
		// When init fails, set and refresh are skipped and the bare layout stays on screen; both
		// would otherwise dereference the views and parameter fields that init never assigned.
		if(init()) {
			set();
			refresh();
		}
		e.a.b(TermsAndConditionActivity.class.getName());
	}

	/**
	 * Returns false when reading the extras throws, for example when getExtras() returns null, or
	 * when the key is absent and the cast yields null; the default model created first is always
	 * overwritten by that result.
	 */
	private boolean init() {
		paramModel = new AfterSalePageParamModel();
		try {//页面传参解析
			paramModel = (AfterSalePageParamModel) getIntent().getExtras().getSerializable(INTENT_KEY_PAGE_PARAM);
		} catch (Exception e) {
			logErr(e);
			return false;
		}
		if (paramModel == null) {
			return false;
		}
		orderID = String.valueOf(paramModel.orderId);
		providerID = paramModel.providerId;
		providerName = paramModel.providerName;
		
		//views
		navigationBar = (YSBNavigationBar) findViewById(R.id.navigationbar);
		tv_content = (TextView) findViewById(R.id.terms_and_condition_tv_content);
		btn_agree = (Button) findViewById(R.id.terms_and_condition_btn_agree);
		
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is forwarded through setResult; the data intent is dropped.
		setResult(resultCode);
	}

	public void set() {
		// The first title uses the provider name from the intent; refresh overwrites it with the
		// name the server returns.
		navigationBar.setTitle(providerName + getString(R.string.terms_and_condition));
		navigationBar.setDefaultColorBar();
		navigationBar.setMiddleWeight(10);
		navigationBar.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, TermsAndConditionActivity.class);
				TermsAndConditionActivity.this.finish();
				g.a.b(v, TermsAndConditionActivity.class);
			}
		});
		btn_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, TermsAndConditionActivity.class);
				try{
					if(orderID != null)
					{
						// Opens the deliver-fee application with the same parameter model, then
						// finish() removes this page so going back skips the terms.
						AfterSaleManager.enterApplyTheASSDeliverFee(TermsAndConditionActivity.this,paramModel,null,0);
					}
					finish();
				}catch(Exception e){
					e.printStackTrace();
				}
				g.a.b(v, TermsAndConditionActivity.class);
			}
		});

	}

	private void refresh() {
		// The dialog is dismissed in onGetResultModel and in onError.
		LoadingDialogManager.mInstance.showLoadingDialog(this, null);
		AfterSaleWebHelper.getProvAfterExplain(providerID, new IModelResultListener() {
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				LoadingDialogManager.mInstance.dismissDialog();
				// Only a code equal to this string fills the page; any other code clears the body.
				// The data is cast to a map, and if either key is missing, toString() throws and
				// the error is logged, leaving the earlier text and title as they were.
				if(resultModel.code.equals("40001")) {
					try{
						String content = ((Map<String,Object>)resultModel.data).get("provAfterExplain").toString();
                        String providerName = ((Map<String,Object>)resultModel.data).get("providerName").toString();
						// The explanation is markup, so Html.fromHtml turns it into styled text.
						tv_content.setText(Html.fromHtml(content));
						navigationBar.setTitle(providerName + getString(R.string.terms_and_condition));
					}catch (Exception e){
						logErr(e);
					}
				} else {
					tv_content.setText("");
				}
				
				return false;
			}
			
			@Override
			public void onSuccess(String apiName, Object data, List info, String message, String expMsg) {}
			
			@Override
			public void onFail(String apiName, String message, String expMsg) {}
			
			@Override
			public void onError(String message) {
				LoadingDialogManager.mInstance.dismissDialog();
			}
		});
	}
	
}
