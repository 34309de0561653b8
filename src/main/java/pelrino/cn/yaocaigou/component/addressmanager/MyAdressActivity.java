/*
 * Lets the user edit a delivery address made of an address line, a receiver name and a phone
 * number, prefilled from a TakeOverAddressModel passed in the intent. setPageByState derives
 * pageState from whether the user joined a store and holds a GSP certificate. That state decides
 * which blocks show and whether the address line can be edited. Saving checks the fields, sends
 * them through GlobalgoAddressWebHelper and, on success, hands them back to the caller as result
 * extras and closes. Leaving through back or the navigation bar's left button first compares the
 * fields with the model and, if any differ, offers a dialog to save or discard.
 */
package pelrino.cn.yaocaigou.component.addressmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.storepermission.widget.SaveDialog;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.component.addressmanager.net.GlobalgoAddressWebHelper;

public class MyAdressActivity extends BaseActivity {
	/**
	 * Intent extra keys: MODEL_TAKEOVER carries the model in, while ADDRESS, NAME and PHONE carry
	 * the saved values back in the result.
	 */
	public static final String ADDRESS = "address";
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String MODEL_TAKEOVER = "takeover";
	
	public YSBNavigationBar nav;
	
	public RelativeLayout rl_storename;
	public RelativeLayout rl_storelocation;
	public RelativeLayout rl_inputaddress;
	
	public LinearLayout ll_topPanel;
	
	/**
	 * 门店名
	 */
	public TextView tv_storename;
	/**
	 * 门店地址
	 */
	public TextView tv_storeaddress;
	/**
	 * 编辑门店地址
	 */
	public EditText et_store_address;
	/**
	 * 收货人
	 */
	public EditText et_takeover;
	/**
	 * 电话号码
	 */
	public EditText et_phone;
	/**
	 * 提交按钮
	 */
	public Button btn_save;
	/**
	 * gsp提示文字
	 */
	public TextView tv_gsphint ;
	/**
	 * 收货地址
	 */
	public TakeOverAddressModel takeOver;
	
	public DissmissCallback dissmissCallback;
	
	/**
	 * 下面三个block是否显示
	 * 0 - 只显示输入收货地址
	 * 1 -  显示门店名和输入收货地址
	 * 2 - 显示门店名和门店地址;
	 */
	public int pageState = 0;
	
	private static interface DissmissCallback
	{
		void onDismiss();
	}
	
	/**
	 * Request code that PageManager passes to startActivityForResult when opening this screen.
	 */
	public static int EDIT_ADDRESS = 1001;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(MyAdressActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ycg_myorder_myadress);
		// The model must be present, since setPageByState and isChanged read its fields without a
		// null check.
		takeOver = (TakeOverAddressModel)getIntent().getSerializableExtra(MODEL_TAKEOVER);
		nav = (YSBNavigationBar) findView(R.id.nav);
		
		rl_storename = (RelativeLayout) findView(R.id.rl_storename);
		rl_storelocation = (RelativeLayout) findView(R.id.rl_storelocation);
		rl_inputaddress = (RelativeLayout) findView(R.id.rl_inputaddress);
		ll_topPanel = (LinearLayout) findView(R.id.ll_topPanel);
		
		tv_storename = (TextView) findView(R.id.tv_storename);
		tv_storeaddress = (TextView) findView(R.id.tv_storeaddress);
		et_store_address = (EditText) findView(R.id.et_store_address);
		et_takeover = (EditText) findView(R.id.et_takeover);
		et_phone = (EditText) findView(R.id.et_phone);
		btn_save = (Button) findView(R.id.btn_save);
		tv_gsphint = (TextView) findView(R.id.tv_gsphint);
		
		nav.setTitle("我的收货地址");
		nav.setDefaultColorBar();
		
		setListeners();
		// Fills the fields from the model, which also stays the baseline that isChanged compares
		// against.
		setPageByState(takeOver);
		e.a.b(MyAdressActivity.class.getName());
	}

	
	/**
	 * Compares each editable field's text with the model and returns true at the first mismatch.
	 * The address line is skipped in state 2, where its input row is hidden.
	 */
	private boolean isChanged()
	{
		if (pageState == 2 ) {
		} else {
			if (!takeOver.addressee.equals(et_store_address.getText()
					.toString())) {
				return true;
			}
		}

		if (!takeOver.consignee.equals(et_takeover.getText()
				.toString())) {
			return true;
		}
		if (!takeOver.phone.equals(et_phone.getText().toString()))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 保存所有数据
	 * @param isForceClose 在结果返回之后是否关闭
	 * @param callback 在校验不通过之后进行回调，如果校验成功不用回调
	 */
	private void savePageDatas(final boolean isForceClose,final DissmissCallback callback)
	{
		// takeoverid must be a numeric string; parseInt throws before any field is checked
		// otherwise.
		final int takeoverid = Integer.parseInt(takeOver.takeoverid);
		
		// In state 2 the stored address is sent as it is, because the input row is hidden there.
		final String addressee = pageState == 2 ? takeOver.addressee : StringUtils.getText(et_store_address);
		final String consignee = StringUtils.getText(et_takeover);
		final String phone = StringUtils.getText(et_phone);
		if (pageState == 2  )
		{
		}else {
			// Bounds are inclusive: 2 and 255 characters pass, while 1 or 256 fail.
			if (addressee.length() < 2 || addressee.length() > 255)
			{
				showToast("请检查收货地址是否填写正确（2-255个字）");
				// After a failed check the callback lets the back-press flow close its save
				// dialog; the screen stays open so the field can be fixed.
				if (callback!=null)callback.onDismiss();
				return;
			}
		}
		if (consignee.length() < 2 || consignee.length() > 20)
		{
			showToast("请检查收货人是否填写正确（2-20个字）");
			if (callback!=null)callback.onDismiss();
			return;
		}
		
		// An empty phone fails; any other value must match either the mobile or the landline
		// pattern of RegexUtils.
		if (phone.equals("") || !(RegexUtils.isMobileNO(phone) || RegexUtils.isTelNo(phone)))
		{
			showToast("请检查收货号码是否填写正确");
			if (callback!=null)callback.onDismiss();
			return;
		}
		
			// The loading view is hidden again in onGetResultModel, onFail and onError.
			showLoadingView();
			GlobalgoAddressWebHelper.updateUserAddress(addressee, consignee, phone, takeoverid,  new IModelResultListener() {
				
				// Returns the saved values under ADDRESS, NAME and PHONE with RESULT_OK and
				// closes, whatever isForceClose is.
				@Override
				public void onSuccess(String code, Object data, List dataArray,
						String message, String allDataJSONString) {
					showToast("保存成功");
					Intent i = new Intent();
					i.putExtra(ADDRESS, addressee);
					i.putExtra(NAME, consignee);
					i.putExtra(PHONE, phone);
					setResult(RESULT_OK, i);
					finish();
					}
				
				@Override
				public boolean onGetResultModel(NetResultModel model) {
					hideLoadingView();
					return true;
				}
				
				// Closes only when isForceClose is true, as in the back-press dialog's save; the
				// save button passes false, so the screen stays open for another try.
				@Override
				public void onFail(String code, String message,
						String allDataJSONString) {
					hideLoadingView();
					showToast(message);
					if (isForceClose)
					{
						finish();
					}
				}
				@Override
				public void onError(String errorInfo) {
					hideLoadingView();
					showToast(errorInfo);
					if (isForceClose)
					{
						finish();
					}
				}
			});
		
	}
	private void setListeners()
	{
		// Same flow as onBackPressed, except that with no changes it calls finish() directly.
		nav.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, MyAdressActivity.class);
				if (isChanged()) {
					final SaveDialog saveDialog = new SaveDialog(MyAdressActivity.this);
					saveDialog.show();
					saveDialog.setDoNotSaveAction(new UniversalDialog.OnClickListener() {

						@Override
						public void onClick(UniversalDialog dialog, View v) {
							MyAdressActivity.super.onBackPressed();
						}
					});
					saveDialog.setSaveAction(new UniversalDialog.OnClickListener() {

						@Override
						public void onClick(UniversalDialog dialog, View v) {
							savePageDatas(true, new DissmissCallback() {
								
								@Override
								public void onDismiss() {
									saveDialog.dismiss();
								}
							});
						}
					});
				}else 
				{
					finish();
				}
				g.a.b(v, MyAdressActivity.class);
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, MyAdressActivity.class);
				savePageDatas(false, null);  //保存不需要关闭
				g.a.b(v, MyAdressActivity.class);
			}
		});
	}

	/**
	 * With unsaved edits a dialog replaces leaving: discard calls the superclass handler to skip
	 * this check, and save goes through savePageDatas with forced close.
	 */
	@Override
	public void onBackPressed() {
		if (isChanged()) {
			final SaveDialog saveDialog = new SaveDialog(this);
			saveDialog.show();
			saveDialog.setDoNotSaveAction(new UniversalDialog.OnClickListener() {

				@Override
				public void onClick(UniversalDialog dialog, View v) {
					MyAdressActivity.super.onBackPressed();
				}
			});
			saveDialog.setSaveAction(new UniversalDialog.OnClickListener() {

				@Override
				public void onClick(UniversalDialog dialog, View v) {
					savePageDatas(true, new DissmissCallback() {
						
						@Override
						public void onDismiss() {
							saveDialog.dismiss();
						}
					});
				}
			});
		}else 
		{
			super.onBackPressed();
		}
	}
	
	public void setDissmissCallback(DissmissCallback dissmissCallback) {
		this.dissmissCallback = dissmissCallback;
	}
	
	/**
	 * Not joined to a store gives 0; joined with gsp_certification 0 gives 1; joined with any
	 * other value gives 2. E.g. joinStore true and gsp_certification 3 give state 2: store name,
	 * store address and the GSP hint show, and the address input is hidden.
	 */
	public void setPageByState(TakeOverAddressModel takeOver)
	{
//		 0 只显示输入收货地址
//		   1 显示门店名和输入收货地址,没有gsp证件
//		 2 显示门店名和门店地址;有gsp证件

		String storename = takeOver.storetitle;
		String storeaddress = takeOver.addressee;
		
		if (takeOver.joinStore)
		{
			if (takeOver.gsp_certification == 0)
			{
				pageState = 1;
			}else {
				pageState = 2;
			}
		}else {
			pageState = 0;
		}
		
		if ( pageState == 0){
			ll_topPanel.setVisibility(View.GONE);			//控制顶部“门店名”“搜索门店地址”信息都不显示
		}else {
			ll_topPanel.setVisibility(View.VISIBLE);
		}
			
		// An empty model value leaves the view's layout default in place instead of writing empty
		// text.
		if (!TextUtils.isEmpty(storename))
		tv_storename.setText(storename);
		if (!TextUtils.isEmpty(storeaddress))
		tv_storeaddress.setText(storeaddress);
		if (!TextUtils.isEmpty(takeOver.addressee)) {
			et_store_address.setText(takeOver.addressee);
		}
		if (!TextUtils.isEmpty(takeOver.consignee)) {
			et_takeover.setText(takeOver.consignee);
		}
		if (!TextUtils.isEmpty(takeOver.phone)) {
			et_phone.setText(takeOver.phone);
		}
		
		switch (pageState) {
		case 0:
			rl_storename.setVisibility(View.GONE);
			rl_storelocation.setVisibility(View.GONE);
			rl_inputaddress.setVisibility(View.VISIBLE);
			break;
		case 1:
			rl_storename.setVisibility(View.VISIBLE);
			rl_storelocation.setVisibility(View.GONE);
			rl_inputaddress.setVisibility(View.VISIBLE);
			break;
		case 2:
			rl_storename.setVisibility(View.VISIBLE);
			rl_storelocation.setVisibility(View.VISIBLE);
			rl_inputaddress.setVisibility(View.GONE);
			break;
		default:
			rl_storename.setVisibility(View.GONE);
			rl_storelocation.setVisibility(View.GONE);
			rl_inputaddress.setVisibility(View.VISIBLE);
			break;
		}
		
		if (pageState == 2)
		{
			tv_gsphint.setVisibility(View.VISIBLE);
		}else 
		{
			tv_gsphint.setVisibility(View.GONE);
		}
	}

}
