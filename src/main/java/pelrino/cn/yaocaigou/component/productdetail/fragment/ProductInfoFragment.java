/*
 * Shows a drug's descriptive fields as a vertical stack of label/value rows. getInstance stores
 * the DrugInfo in the fragment arguments, and onCreate reads it back. onCreateView inflates the
 * layout and looks up the container and hint view through initView. onViewCreated then calls
 * fillData, which depends on those views, and fillData appends one ProductDetailMedicineInfo row
 * for each non-empty field in a fixed order, showing the tip text only when it is present.
 */
package pelrino.cn.yaocaigou.component.productdetail.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailMedicineInfo;

public class ProductInfoFragment extends BaseFragment {

	/**
	 * This default empty instance stays in place when reading the arguments in onCreate throws, so
	 * fillData still has an object to read.
	 */
	public ProductDetail.DrugInfo drugInfo = new ProductDetail.DrugInfo();
	public LinearLayout llDrugInfoContent;
	public TextView tv_producthint;

	/**
	 * The DrugInfo travels in the argument Bundle, so it has to be Serializable, and it comes back
	 * with the arguments when the system recreates the fragment.
	 */
	public static ProductInfoFragment getInstance(ProductDetail.DrugInfo drugInfo) {
		ProductInfoFragment pf = new ProductInfoFragment();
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
			// The exception is dropped without logging, because getStackTrace only returns the
			// trace.
			e.getStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater parameter is not used. The layout is inflated with no parent, so no layout
		// params from container apply to its root.
		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_drug_info, null);

		initView(mView);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 变量赋值
		fillData();
	}

	/**
	 * Rows are appended with addView and never cleared, so each call adds another full set; it
	 * runs once per created view from onViewCreated. For example, a DrugInfo with only drugname
	 * and approval set yields two rows: product name, then approval number.
	 */
	public void fillData() {
		// Hint visibility is decided here on every call, overriding the GONE set in initView.
		if (!TextUtils.isEmpty(drugInfo.productInfoTips)) {
			tv_producthint.setText(drugInfo.productInfoTips);
			tv_producthint.setVisibility(View.VISIBLE);
		} else {
			tv_producthint.setVisibility(View.GONE);
		}
		// Each block creates a row, sets its label and value, calls showLine and appends it. The
		// labels in order are product name, manufacturer, specification/packaging, indications,
		// main ingredients, usage and dosage, adverse reactions, precautions, contraindications
		// and approval number.
		if (!TextUtils.isEmpty(drugInfo.drugname)) {
			ProductDetailMedicineInfo medicineInfo = new ProductDetailMedicineInfo(getActivity());
			medicineInfo.setViews("商品名称", drugInfo.drugname);
			medicineInfo.showLine();
			llDrugInfoContent.addView(medicineInfo);
		}
		if (!TextUtils.isEmpty(drugInfo.manufacturer)) {
			ProductDetailMedicineInfo manufacturer = new ProductDetailMedicineInfo(getActivity());
			manufacturer.setViews("厂家", drugInfo.manufacturer);
			manufacturer.showLine();
			llDrugInfoContent.addView(manufacturer);
		}
		if (!TextUtils.isEmpty(drugInfo.specification)) {
			ProductDetailMedicineInfo specification = new ProductDetailMedicineInfo(getActivity());
			specification.setViews("规格/包装", drugInfo.specification);
			specification.showLine();
			llDrugInfoContent.addView(specification);
		}
		if (!TextUtils.isEmpty(drugInfo.indication)) {
			ProductDetailMedicineInfo indication = new ProductDetailMedicineInfo(getActivity());
			indication.setViews("功能主治", drugInfo.indication);
			indication.showLine();
			llDrugInfoContent.addView(indication);
		}
		if (!TextUtils.isEmpty(drugInfo.component)) {
			ProductDetailMedicineInfo component = new ProductDetailMedicineInfo(getActivity());
			component.setViews("主要成分", drugInfo.component);
			component.showLine();
			llDrugInfoContent.addView(component);
		}
		if (!TextUtils.isEmpty(drugInfo.routeid)) {
			ProductDetailMedicineInfo routeid = new ProductDetailMedicineInfo(getActivity());
			routeid.setViews("用法用量", drugInfo.routeid);
			routeid.showLine();
			llDrugInfoContent.addView(routeid);
		}
		if (!TextUtils.isEmpty(drugInfo.adverse_reactions)) {
			ProductDetailMedicineInfo adverse_reactions = new ProductDetailMedicineInfo(getActivity());
			adverse_reactions.setViews("不良反应", drugInfo.adverse_reactions);
			adverse_reactions.showLine();
			llDrugInfoContent.addView(adverse_reactions);
		}
		if (!TextUtils.isEmpty(drugInfo.guidemess)) {
			ProductDetailMedicineInfo guidemess = new ProductDetailMedicineInfo(getActivity());
			guidemess.setViews("注意事项", drugInfo.guidemess);
			guidemess.showLine();
			llDrugInfoContent.addView(guidemess);
		}
		if (!TextUtils.isEmpty(drugInfo.contraind)) {
			ProductDetailMedicineInfo contraind = new ProductDetailMedicineInfo(getActivity());
			contraind.setViews("禁忌", drugInfo.contraind);
			contraind.showLine();
			llDrugInfoContent.addView(contraind);
		}
		// The approval-number row comes last when present and is the only one added without a
		// showLine call.
		if (!TextUtils.isEmpty(drugInfo.approval)) {
			ProductDetailMedicineInfo approval = new ProductDetailMedicineInfo(getActivity());
			approval.setViews("批准文号", drugInfo.approval);
			llDrugInfoContent.addView(approval);
		}
	}

	public void initView(View mView) {
		llDrugInfoContent = (LinearLayout) mView.findViewById(R.id.ll_yaocaigou_drug_info_content);
		tv_producthint = (TextView) mView.findViewById(R.id.tv_producthint);

		// The hint is hidden up front so it stays out of view until fillData finds tip text.
		tv_producthint.setVisibility(View.GONE);
	}

}
