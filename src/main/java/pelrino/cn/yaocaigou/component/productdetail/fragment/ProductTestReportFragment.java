/*
 * Shows a drug's test reports in a grid and passes taps on to a listener. getInstance sends the
 * DrugInfo through the argument Bundle and onCreate restores it. onCreateView finds the grid and
 * the empty-state text via initView, and onViewCreated then runs fillData. A tapped report and its
 * position go to the listener's complete method, so setGetAddressCityListListener must be called
 * before the user can tap.
 */
package pelrino.cn.yaocaigou.component.productdetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.yaocaigou.component.productdetail.adapter.ProductDetailMedicineTestReportAdapter;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

public class ProductTestReportFragment extends BaseFragment {

	public TextView tv_drug_test_report;
	public TextView tv_producthint;
	/**
	 * This default instance stays in place when reading the arguments in onCreate throws.
	 */
	public ProductDetail.DrugInfo drugInfo = new ProductDetail.DrugInfo(); // 商品详细信息类
	public GridView gv_drug_test_report;
	public ProductDetailMedicineTestReportAdapter drugTestReportAdapter;
	public getDrugTestReportUrlListener listener;
	public Context context;

	public static ProductTestReportFragment getInstance(ProductDetail.DrugInfo drugInfo) {
		ProductTestReportFragment pf = new ProductTestReportFragment();
		Bundle args = new Bundle();
		args.putSerializable("drugInfo", drugInfo);
		pf.setArguments(args);
		return pf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			drugInfo = (ProductDetail.DrugInfo) getArguments().getSerializable("drugInfo");
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_drug_test_report, null);

		initView(mView);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 变量赋值
		fillData();
	}

	public void fillData() {
		ArrayList<ProductDetail.drugReports> drugreports = drugInfo.drugreports;
		// Only a non-null empty list shows the empty-state text. A null list falls through to the
		// else branch and is handed to the adapter as it is.
		if (drugreports != null && drugreports.size() == 0) {
			tv_drug_test_report.setVisibility(View.VISIBLE);
		} else {
			drugTestReportAdapter = new ProductDetailMedicineTestReportAdapter(drugInfo.drugreports, getActivity());
			gv_drug_test_report.setAdapter(drugTestReportAdapter);
			gv_drug_test_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					g.a.c(view, ProductTestReportFragment.class);
					// The cast assumes the grid adapter's getItem returns a drugReports for that
					// position.
					ProductDetail.drugReports item = (ProductDetail.drugReports) parent.getAdapter().getItem(position);
					// The listener is read when the tap happens, so it must have been set by then.
					listener.complete(item, position);
					g.a.d(view, ProductTestReportFragment.class);
				}
			});
		}
	}

	public void initView(View mView) {
		gv_drug_test_report = (GridView) mView.findViewById(R.id.gv_drug_test_report);
		tv_drug_test_report = (TextView) mView.findViewById(R.id.tv_drug_test_report);
		tv_producthint = (TextView) mView.findViewById(R.id.tv_producthint);
	}

	public void setGetAddressCityListListener(getDrugTestReportUrlListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback for test report actions; this class calls only complete, passing the tapped report
	 * and its grid position.
	 */
	public interface getDrugTestReportUrlListener {
		void exception(int exception, Exception e);

		void responseCode(String error);

		void complete(ProductDetail.drugReports url, int position);
	}

}
