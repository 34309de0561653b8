/*
 * Screen for adding or editing a delivery address held in a TakeOverAddressModel. onCreate reads
 * the model and the caller tag from the intent. initView then finds the views, setView picks the
 * title and listeners by caller, and initData copies the model into the form; this order matters
 * because each step uses views or fields set by the one before. Saving validates three fields,
 * copies them into the same model object and posts it. In edit mode, a trash icon deletes the
 * address by its id.
 */
package pelrino.cn.yaocaigou.component.addressmanager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.libs.AddressInfoHelper;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.component.confirmorder.YCGConfirmOrderManager;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

/**
 * 配送地址设置
 */
public class YaoCaiGouAddressDeliveryAddConfirmActivity extends BaseActivity
{
	private static long timer;

	private YSBNavigationBar nav_address_add;

	//覆盖层图层
	private RelativeLayout YaoCaiGouMonoAddrManager;
	//地址设置界面
	private RelativeLayout provinceLayout;
	private RelativeLayout cityAndAreaLayout;
	private RelativeLayout storeNameLayout;
	private EditText nameEditText;
	private EditText phoneEditText;
	private EditText addrEditText;
	private EditText postEditText;
	private TextView cityAndAreaText;
	private TextView storeNameText;
	private TextView confirmText;
	private ImageButton isDefaultButton;
	private TextView tv_storeDelivery_gsp;
	
	String state = "";
	private String currentAreaId = "";
	private String fromPage;
	/**
	 * Kept as the string "0" or "1" because submit writes it straight into takeOver.isdefault.
	 */
	private String isDefault = 1 + "";//0 非默认 1 默认

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// If the cast throws, the fresh model stays. If the extra is absent,
			// getSerializableExtra returns null and takeOver becomes null, which initData checks
			// before reading it.
			takeOver = new TakeOverAddressModel();
			takeOver = (TakeOverAddressModel) getIntent().getSerializableExtra("takeOverAddress");
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
		try
		{
			// A missing extras bundle or key throws here and is caught, leaving fromPage null;
			// every later check treats null as add mode.
			fromPage = getIntent().getExtras().get("whereComesFrom").toString();
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
		initView();
		setView();
		initLoadingView();
		initData();
	}

	TakeOverAddressModel takeOver;

	/**
	 * Copies the form fields into takeOver and saves it; the loading view shown here is hidden
	 * when the callback returns.
	 */
	private void submit()
	{
		showLoadingView("正在更新药店信息", 0);
		// Every save marks the address with selectwholesaleposition "1". The local user's
		// wholesaleposition is set to match only after the server accepts the save.
		takeOver.selectwholesaleposition = "1";
		takeOver.consignee = nameEditText.getText().toString().trim();
		takeOver.addressee = addrEditText.getText().toString().trim();
		takeOver.phone = phoneEditText.getText().toString().trim();
		takeOver.isdefault = isDefault;
		CaiGouWebHelper.saveOrUpdateTakeoverInfo2(takeOver, new IResultListener()
		{
			@Override
			public void onResult(CoreFuncReturn cfr)
			{
				hideLoadingView();
				if (cfr.isOK)
				{
					String result = cfr.tag + "";
					DBModel_httprequest dbModel = new pelrino.cn.database.model.DBModel_httprequest();
					dbModel.setModelByJson(result);
					// Only the response code "40001" takes the success path: it closes the
					// identify-user and address-manager screens, refreshes the delivery info used
					// by order confirmation and finishes this screen. Any other code shows the
					// server's message and leaves the form open; a failed request is only logged.
					if (dbModel.code.equals("40001"))
					{
						YaoShiBangApplication.getInstance().FinishActivity(YaoCaiGouIdentifyUserActivity.class);
						YaoShiBangApplication.getInstance().FinishActivity(YaoCaiGouAddressManagerActivity.class);

						// 更新用户的 wholesaleposition
						YSBUserManager.getUserInfo().wholesaleposition = 1;
						YCGConfirmOrderManager.reloadDeliveryUserinfo();
						finish();
					}
					else
					{
						showToast(dbModel.message);
					}
				}
				else
				{
					Log.e("result :", cfr.msg);
				}

			}
		});
	}

	/**
	 * 初始化界面数据
	 */
	private void initData()
	{
		try
		{
			// Any value other than "0" selects the default state. If takeOver.isdefault is null,
			// the equals call throws, neither branch runs, and isDefault keeps its initial "1"
			// while the button keeps the layout's own image.
			if (takeOver != null && takeOver.isdefault.equals("0"))
			{
				isDefaultButton.setImageResource(R.drawable.yaocaigou_address_delivery_not_choose);
				isDefault = 0 + "";
			}
			else
			{
				isDefaultButton.setImageResource(R.drawable.yaocaigou_address_delivery_on_choose);
				isDefault = 1 + "";
			}
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
		if (takeOver != null)
		{
			// City and area are joined without a separator for display; in add mode, tapping this
			// row only finishes the screen.
			cityAndAreaText.setText(takeOver.city+takeOver.area);
			storeNameText.setText(takeOver.storetitle);
			addrEditText.setText(takeOver.addressee);
			nameEditText.setText(takeOver.consignee);
			phoneEditText.setText(takeOver.phone);
			// A positive gsp_certification shows the certification label; setView also locks the
			// address field in the same case.
			if (takeOver.gsp_certification > 0)
			{
				tv_storeDelivery_gsp.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_storeDelivery_gsp.setVisibility(View.GONE);
			}
		}
		// Puts the cursor after the prefilled address so that typing appends to it.
		addrEditText.setSelection(addrEditText.length());
	}

	/**
	 * 初始化界面，包括图像
	 */
	private void initView()
	{
		setContentView(R.layout.yaocaigou_address_delivery_add);

		nav_address_add = (YSBNavigationBar) findViewById(R.id.nav_address_add);

		//连锁地址管理选择界面
		YaoCaiGouMonoAddrManager = (RelativeLayout) findViewById(R.id.YaoCaiGouMonoAddrManager);
		//连锁地址管理-地址添加界面
		cityAndAreaLayout = (RelativeLayout) findViewById(R.id.rl_mono_address_city_and_area);
		storeNameLayout = (RelativeLayout) findViewById(R.id.rl_mono_address_store_name);
		tv_storeDelivery_gsp = (TextView) findViewById(R.id.tv_storeDelivery_gsp);
		cityAndAreaText = (TextView) findViewById(R.id.tv_mono_address_city_and_area);
		storeNameText = (TextView) findViewById(R.id.tv_mono_address_store_name);
		confirmText = (TextView) findViewById(R.id.tv_mono_address_add_validation);
		nameEditText = (EditText) findViewById(R.id.et_address_delivery_fill_out_name);
		phoneEditText = (EditText) findViewById(R.id.et_address_delivery_fill_out_number);
		addrEditText = (EditText) findViewById(R.id.et_address_delivery_fill_out_address);
		postEditText = (EditText) findViewById(R.id.et_address_delivery_fill_out_postcode);
		isDefaultButton = (ImageButton) findViewById(R.id.ibtn_chain_address_default_setting_choose);
	}

	/**
	 * 初始化事件
	 */
	private void setView()
	{
		confirmText.setText(getString(R.string.yaocaigou_save));
		try
		{
			// fromPage "addressDelivery" means edit mode. Anything else, null included, means add
			// mode, where tapping the city/area row or the store row just finishes the screen.
			if (fromPage != null && fromPage.equals("addressDelivery"))
			{
				nav_address_add.setTitle(getString(R.string.yaocaigou_edit_address));
			}
			else
			{
				nav_address_add.setTitle(getString(R.string.yaocaigou_add_address));
				cityAndAreaLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						YaoCaiGouAddressDeliveryAddConfirmActivity.this.finish();
					}
				});
				storeNameLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						YaoCaiGouAddressDeliveryAddConfirmActivity.this.finish();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
		try
		{
			if (fromPage != null && fromPage.equals("addressDelivery"))
			{
				// The trash icon exists only in edit mode, and deletion uses the id from the model
				// passed in.
				nav_address_add.enableRightImageView(R.drawable.yaocaigou_trash_can, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try{
							if(fromPage!=null&&fromPage.equals("addressDelivery")){
								deleteAddress(takeOver.takeoverid);
							}
						}
						catch (Exception e){
							e.getStackTrace();
						}
					}
				});
			}
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
		confirmText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The checks run in a fixed order (address, consignee, phone), and only the first
				// failing check's message is shown; submit runs only when all three pass.
				if (!AddressInfoHelper.checkValidation(5, addrEditText.getText().toString()))
				{
					showToast("请输入详细地址(必须由2个汉字开头)");
				}
				else if (!AddressInfoHelper.checkValidation(4, nameEditText.getText().toString()))
				{
					showToast("请输入收货人姓名");
				}
				else if (!AddressInfoHelper.checkValidation(1, phoneEditText.getText().toString()))
				{
					showToast("请输入手机号码");
				}
				else
				{
					submit();
				}
			}
		});
		//default choose
		isDefaultButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isDefault.equals("1"))
				{
					isDefault = 0 + "";
					isDefaultButton.setImageResource(R.drawable.yaocaigou_address_delivery_not_choose);
				}
				else
				{
					isDefault = 1 + "";
					isDefaultButton.setImageResource(R.drawable.yaocaigou_address_delivery_on_choose);
				}
			}
		});
		// A certified store (positive gsp_certification) gets a read-only address field, matching
		// the label that initData shows for the same condition.
		if (takeOver.gsp_certification > 0)
		{
			addrEditText.setEnabled(false);
		}
		else
		{
			addrEditText.setEnabled(true);
		}
	}

	//删除地址
	private void deleteAddress(String takeoverid )
	{
		CaiGouWebHelper.deleteTakeoverInfo(takeoverid, new IResultListener()
		{
			@Override
			public void onResult(CoreFuncReturn cfr)
			{
				// A failed request shows a toast.
				if (cfr.isOK)
				{
					hideLoadingView();
					// Here the tag is cast to String, whereas submit converts it by concatenation.
					// Success again means code "40001", after which the screen finishes.
					String result = (String)cfr.tag;
					DBModel_httprequest dbModel = new pelrino.cn.database.model.DBModel_httprequest();
					dbModel.setModelByJson(result);
					if (dbModel.code.equals("40001"))
					{
						showToast("成功删除地址");
						finish();
					}
					else
					{
						showToast("删除地址失败");
					}
				}
				else
				{
					showToast("删除地址失败");
				}
			}
		});
	}

	private void initLoadingView()
	{

	}

	public class AreaClass
	{
		public String provinceid = "";
		public String cityid = "";
		public String areaid = "";
		public String streetid = "";
		public String storeid = "";
		public String name = "";
	}
}
