/*
 * Lets the user edit a store's certificate name, registered address and company type, and returns
 * the edited DrugStoreInfo with RESULT_OK. The info is read from the intent, the views are bound,
 * and then the listeners are wired. The company-type picker is built from typeMap. Back navigation
 * compares the fields with the received values and offers to save or discard.
 */
package pelrino.cn.joinstore.storepermission.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialogV2;

import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.storepermission.model.DrugStoreInfo;

public class BaseInfoCorrectionActivity extends BaseActivity {
	public static final String EXTRA_DRUG_STORE_INFO = "drugStoreInfo";
	
	public YSBNavigationBar nav;
	public EditText edt_certificate_name;
	public EditText edt_register_address;
	public TextView tv_company_type;
	public Button btn_submit;
	
	public DrugStoreInfo drugStoreInfo;
	public int storeType;
	
	@Override
	public void finish() {
		e.a.j(BaseInfoCorrectionActivity.class.getName());
		super.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(BaseInfoCorrectionActivity.class.getName());
		super.onCreate(savedInstanceState);
		getIntentParent();
		init();
		set();
		e.a.b(BaseInfoCorrectionActivity.class.getName());
	}
	
	private void getIntentParent() {
		drugStoreInfo = (DrugStoreInfo) getIntent().getSerializableExtra(EXTRA_DRUG_STORE_INFO);
	}
	
	private void init() {
		setContentView(R.layout.yaocaigou_base_info_correction_activity);
		
		nav = (YSBNavigationBar) findViewById(R.id.nav_base_info_correction);
		edt_certificate_name = (EditText) findViewById(R.id.edt_base_info_correction_certificate_name);
		edt_register_address = (EditText) findViewById(R.id.edt_base_info_correction_register_address);
		tv_company_type = (TextView) findViewById(R.id.tv_base_info_correction_company_type);
		btn_submit = (Button) findViewById(R.id.btn_base_info_correction_submit);
		
		nav.setDefaultColorBar();
		nav.setTitle("基础信息修正");
	}
	
	private void set() {
		nav.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BaseInfoCorrectionActivity.class);
				checkChange();
				g.a.b(v, BaseInfoCorrectionActivity.class);
			}
		});
		
		// 过滤空格和换行
		InputFilter inputFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Input is dropped only when the inserted text is exactly one space or one
				// newline; returning null keeps the input unchanged. Longer pasted text containing
				// spaces still passes through.
				if (source.toString().equals(" ") || source.toString().contentEquals("\n")) {
					return "";
				} else {
					return null;
				}
			}
		};
		edt_certificate_name.setFilters(new InputFilter[]{inputFilter});
		edt_register_address.setFilters(new InputFilter[]{inputFilter});
		// Without the extra, the type picker and submit listener are never set.
		if(drugStoreInfo != null) {
			edt_certificate_name.setText(drugStoreInfo.certName);
			edt_register_address.setText(drugStoreInfo.registerAddress);
			storeType = drugStoreInfo.companyType;
			// Each type name goes in at the index of its integer key, so the dialog position
			// equals the type code. Example: key "2" fills storeTypes[2], and picking the third
			// item sets storeType to 2. The keys therefore have to cover 0..size-1.
			final String[] storeTypes=new String[drugStoreInfo.typeMap.size()];
			for(Map.Entry<String, String> type : drugStoreInfo.typeMap.entrySet()) {
				String typeName = type.getValue();
				int i = Integer.valueOf(type.getKey());
				if(i == drugStoreInfo.companyType) {
					tv_company_type.setText(typeName);
				}
				storeTypes[i] = typeName;
			}
			
			tv_company_type.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					g.a.a(v, BaseInfoCorrectionActivity.class);
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
					builder.setItems(storeTypes, (dialog, which) -> {
							tv_company_type.setText(storeTypes[which]);
							storeType = which;
					});
					AlertDialog dialog = builder.create();
					dialog.show();
					g.a.b(v, BaseInfoCorrectionActivity.class);
				}
			});
			
			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, BaseInfoCorrectionActivity.class);
					// The checks run in order: both fields empty, then the name alone, then the
					// address alone, each with its own toast.
					if (CommonUtil.isStringEmpty(edt_register_address.getText().toString()) &&
							CommonUtil.isStringEmpty(edt_certificate_name.getText().toString())) {
						showToast("请填写正确的证件名称和注册地址");
						g.a.b(v, BaseInfoCorrectionActivity.class);
						return;
					}else if (CommonUtil.isStringEmpty(edt_certificate_name.getText().toString())) {
						showToast("请填写正确的证件名称");
						g.a.b(v, BaseInfoCorrectionActivity.class);
						return;
					}else if(CommonUtil.isStringEmpty(edt_register_address.getText().toString())) {
						showToast("请填写正确的注册地址");
						g.a.b(v, BaseInfoCorrectionActivity.class);
						return;
					}
					// The received object is changed in place and then sent back as the result.
					drugStoreInfo.certName = edt_certificate_name.getText().toString();
					drugStoreInfo.registerAddress = edt_register_address.getText().toString();
					drugStoreInfo.companyType = storeType;
					
					Intent intent = new Intent();
					intent.putExtra(EXTRA_DRUG_STORE_INFO, drugStoreInfo);
					
					setResult(RESULT_OK, intent);
					finish();
					g.a.b(v, BaseInfoCorrectionActivity.class);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called; checkChange decides whether to finish.
		checkChange();
	}
	
	private void checkChange() {
		String tempCertificateName = edt_certificate_name.getText().toString();
		String tempRegisterAddress = edt_register_address.getText().toString();
		// A change to any one of the three values, even only the company type, brings up the save
		// prompt.
		if(!(tempCertificateName.equals(drugStoreInfo.certName) &&
				tempRegisterAddress.equals(drugStoreInfo.registerAddress) &&
				drugStoreInfo.companyType == storeType)) {
			UniversalDialogV2 dialog = new UniversalDialogV2(BaseInfoCorrectionActivity.this);
			dialog.setContentText("您有未保存的修改内容，需要保存吗？");
			dialog.setTitleVisible(false);
			dialog.addButton("不保存", 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, BaseInfoCorrectionActivity.class);
					finish();
					g.a.b(v, BaseInfoCorrectionActivity.class);
				}
			});
			dialog.addButton("保存", 2, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, BaseInfoCorrectionActivity.class);
					// Saving goes through the submit button, so its validation applies; if
					// validation fails, a toast shows and the page stays open.
					btn_submit.performClick();
					g.a.b(v, BaseInfoCorrectionActivity.class);
				}
			});
			dialog.show();
		} else {
			finish();
		}
	}
}
