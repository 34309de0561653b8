package pelrino.cn.yaocaigou.component.addressmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.component.addressmanager.net.GlobalgoAddressWebHelper;
import pelrino.cn.yaocaigou.model.Model_TakeoverInfo;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

/**
 * 门店收货信息编辑页: 修改收货人、电话和收货地址, 保存后以"takeoverInfo"返回新的收货信息.
 * 传入"LoadPreferenceSBNetModel"(TakeOverAddressModel)时直接编辑, 否则先从服务端读取.
 */
public class YaoCaiGouAddressEditActivity extends BaseActivity {

	/**
	 * 入口: 1 确认订单页, 2 我的订单, 3 我的门店与发票
	 */
	public static final String FROM_FLAG = "from_flag";

	public int fromFlag = 0;
	public TakeOverAddressModel takeOver;

	public YSBNavigationBar nav;
	public RelativeLayout rl_storename;
	public RelativeLayout rl_storelocation;
	public TextView tv_storename;
	public TextView tv_storeaddress;
	public EditText et_store_address;
	public EditText et_takeover;
	public EditText et_phone;
	public Button btn_save;
	public TextView tv_gsphint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(YaoCaiGouAddressEditActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ycg_myorder_myadress);
		fromFlag = getIntent().getIntExtra(FROM_FLAG, 0);
		takeOver = (TakeOverAddressModel) getIntent().getSerializableExtra("LoadPreferenceSBNetModel");

		nav = (YSBNavigationBar) findView(R.id.nav);
		rl_storename = (RelativeLayout) findView(R.id.rl_storename);
		rl_storelocation = (RelativeLayout) findView(R.id.rl_storelocation);
		tv_storename = (TextView) findView(R.id.tv_storename);
		tv_storeaddress = (TextView) findView(R.id.tv_storeaddress);
		et_store_address = (EditText) findView(R.id.et_store_address);
		et_takeover = (EditText) findView(R.id.et_takeover);
		et_phone = (EditText) findView(R.id.et_phone);
		btn_save = (Button) findView(R.id.btn_save);
		tv_gsphint = (TextView) findView(R.id.tv_gsphint);

		nav.setTitle(fromFlag == 3 ? "我的门店" : "收货信息");
		nav.setDefaultColorBar();
		rl_storelocation.setVisibility(View.GONE);

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YaoCaiGouAddressEditActivity.class);
				save();
				g.a.b(v, YaoCaiGouAddressEditActivity.class);
			}
		});

		if (takeOver != null)
			fillData();
		else
			loadTakeoverInfo();
		e.a.b(YaoCaiGouAddressEditActivity.class.getName());
	}

	private void loadTakeoverInfo() {
		showLoadingView();
		CaiGouWebHelper.loadTakeoverInfoV250(new IModelResultListener<TakeOverAddressModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel model) {
				hideLoadingView();
				return true;
			}

			@Override
			public void onSuccess(String tag, TakeOverAddressModel model, List<TakeOverAddressModel> modelList, String total, String totalPage) {
				takeOver = model;
				fillData();
			}

			@Override
			public void onFail(String code, String message, String data) {
				showToast(message);
				finish();
			}

			@Override
			public void onError(String message) {
				showToast(message);
				finish();
			}
		});
	}

	private void fillData() {
		if (StringUtils.isNotEmpty(takeOver.storetitle)) {
			rl_storename.setVisibility(View.VISIBLE);
			tv_storename.setText(takeOver.storetitle);
		} else {
			rl_storename.setVisibility(View.GONE);
		}
		et_store_address.setText(takeOver.addressee);
		et_takeover.setText(takeOver.consignee);
		et_phone.setText(takeOver.phone);
		tv_gsphint.setVisibility(takeOver.gsp_certification == 1 ? View.VISIBLE : View.GONE);
	}

	private void save() {
		if (takeOver == null)
			return;
		final String addressee = et_store_address.getText().toString().trim();
		final String consignee = et_takeover.getText().toString().trim();
		final String phone = et_phone.getText().toString().trim();
		if (addressee.length() < 2 || addressee.length() > 255) {
			showToast("请检查收货地址是否填写正确（2-255个字）");
			return;
		}
		if (consignee.length() < 2 || consignee.length() > 20) {
			showToast("请检查收货人是否填写正确（2-20个字）");
			return;
		}
		if (phone.equals("") || !(RegexUtils.isMobileNO(phone) || RegexUtils.isTelNo(phone))) {
			showToast("请检查收货号码是否填写正确");
			return;
		}
		int takeoverid;
		try {
			takeoverid = Integer.parseInt(takeOver.takeoverid);
		} catch (NumberFormatException ex) {
			takeoverid = 0;
		}

		showLoadingView();
		GlobalgoAddressWebHelper.updateUserAddress(addressee, consignee, phone, takeoverid, new IModelResultListener() {
			@Override
			public boolean onGetResultModel(NetResultModel model) {
				hideLoadingView();
				return true;
			}

			@Override
			public void onSuccess(String code, Object data, List dataArray, String message, String allDataJSONString) {
				showToast("保存成功");
				Model_TakeoverInfo info = new Model_TakeoverInfo();
				info.takeoverid = takeOver.takeoverid;
				info.addressee = addressee;
				info.consignee = consignee;
				info.phone = phone;
				info.invoice_type = String.valueOf(takeOver.invoice_type);
				info.isEInvoice = takeOver.isEInvoice;
				Intent intent = new Intent();
				intent.putExtra("takeoverInfo", info);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFail(String code, String message, String allDataJSONString) {
				showToast(message);
			}

			@Override
			public void onError(String errorInfo) {
				showToast(errorInfo);
			}
		});
	}
}
