/*
 * Shows the drugs of one wholesale item passed in the intent, then asks the server for discounted
 * unit prices and writes them into the matching drug items. onCreate runs initViews before
 * getDisCountedPrice, because the price callback uses wholesaleItem and adapter, which are set
 * there.
 */
package pelrino.cn.yaocaigou.component.confirmorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.confirmorder.adapter.YaocaigouMedicineListAdapter;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderWholesaleDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.model.DisCountedPriceModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.net.YCGConfirmWebHelper;
import pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel;

public class YaocaigouMedicineListActivity extends BaseActivity{

	public YSBNavigationBar navMedicine;
	public ListView lvMedicine;
	public YaocaigouMedicineListAdapter adapter;

	public LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem wholesaleItem;
	/**
	 * Intent extra keys used by whoever starts this screen to pass the wholesale item, the page
	 * model and the payment request model.
	 */
	public static final String INTENT_KEY_WholesaleInfo = "wholesale_info";
	public LoadPreferenceBSV3NetModel pagemodel;
	public static final String PAGE_MODEL = "PAGE_MODEL";
	public static final String INTENT_KEY_REQ_MODEL = "req_model";

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String name = YaocaigouMedicineListActivity.class.getName();
		// e.a.a and e.a.b bracket the body of onCreate with the class name.
		e.a.a(name);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaocaigou_medicine_list_activity);
		initViews();
		// The search area in the layout is not used on this screen.
		findViewById(R.id.myorder_druglist_activity_ll_search).setVisibility(View.GONE);//去除搜索布局

		getDisCountedPrice();
		String name1 = YaocaigouMedicineListActivity.class.getName();
		e.a.b(name1);
	}

	private void getDisCountedPrice() {
		// Load the discounted unit prices for the listed drugs
		YCGGetPaymentIdReqModel reqmodel = (YCGGetPaymentIdReqModel) getIntent().getExtras().get(INTENT_KEY_REQ_MODEL);
		if(reqmodel != null) {
			YCGConfirmWebHelper.getDisCountedPrice(reqmodel, new IModelResultListener<DisCountedPriceModel>() {
				@Override
				public void onSuccess(String resultTag, DisCountedPriceModel unuseModel, List<DisCountedPriceModel> list, String page,
						String max) {
					// Each returned price goes to the first drug with the same wholesale id, and
					// the inner loop stops there; a price whose id matches no drug is ignored.
					if(!CollectionUtil.isCollectionEmpty(list)) {
						for (DisCountedPriceModel disCountedPriceModel : list) {
							for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem item : wholesaleItem.wholesaleDrugList) {
								if(disCountedPriceModel.wholesaleId == item.wholesaleid){
									item.zkUnitPrice = disCountedPriceModel.zkUnitPrice;
									break;
								}
							}
						}
						// The list is refreshed only when at least one price came back.
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFail(String errorCode, String errorMsg, String resultTag) {
					adapter.hideLoading();
				}

				@Override
				public boolean onGetResultModel(NetResultModel result) {
					// Hides the adapter's loading state as soon as the raw result arrives;
					// returning true is passed back to the web helper.
					adapter.hideLoading();
					return true;
				}

				@Override
				public void onError(String resultTag) {
					adapter.hideLoading();
				}
			});
		}
	}

	private void initViews() {
		navMedicine = (YSBNavigationBar) findViewById(R.id.nav_ycg_medicine_list);
		lvMedicine = (ListView)findViewById(R.id.medicine_list);
		navMedicine.setTitle(getString(R.string.yaocaigou_medicine_list));
		navMedicine.setDefaultColorBar();
		navMedicine.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YaocaigouMedicineListActivity.class);
				finish();
				g.a.b(v, YaocaigouMedicineListActivity.class);
			}
		});

		// Both models come from extras; the data manager is given the page model so the adapter
		// can use it.
		wholesaleItem = (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem) getIntent().getExtras().get(INTENT_KEY_WholesaleInfo);
		pagemodel = (LoadPreferenceBSV3NetModel) getIntent().getExtras().get(PAGE_MODEL);
		YCGConfirmOrderWholesaleDataManager factory = new YCGConfirmOrderWholesaleDataManager();
		factory.setLoadPreferenceSBNetModel(pagemodel);
			adapter = new YaocaigouMedicineListAdapter(this, wholesaleItem.wholesaleDrugList, factory);
		lvMedicine.setAdapter(adapter);
	};
}
