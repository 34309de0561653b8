/*
 * Static entry points that build and show the required-qualification dialog and open the product
 * search screen. The dialog is shown either for a product, with a provider name and a selection
 * callback, or for an order, with no data and no callback. The search screen is opened with a list
 * of products. Each dialog call sets its fields before show().
 */
package pelrino.cn.yaocaigou.component.qualification;

import android.content.Context;

import java.util.ArrayList;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.component.qualification.activity.QualificationProductSearchActivity;
import pelrino.cn.yaocaigou.component.qualification.interfaces.QualificationSelectListener;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;
import pelrino.cn.yaocaigou.component.qualification.widgets.QualificationProductRequiredDialog;

public class ProductQualificationManager {

	/**
	 * @param context
	 * @param vcid 供应商id
	 * @param providerName 供应商名称
	 * @param model 商品信息
	 * @param listener 回调监听
	 */
	public static void enterProductQualificationDialog(Context context, int vcid, String providerName, Object model, QualificationSelectListener listener) {
		QualificationProductRequiredDialog dialog = new QualificationProductRequiredDialog(context, vcid);
		dialog.setProviderName(providerName);
		dialog.setData(model);
		dialog.setCallBackListener(listener);
		dialog.show();
	}

	public static void enterProductQualificationDialog(Context context, int vcid, int orderId) {
		QualificationProductRequiredDialog dialog = new QualificationProductRequiredDialog(context, vcid);
		dialog.setOrderId(orderId);
		// The data is null here, and the order id is the only extra value this dialog receives.
		dialog.setData(null);
		dialog.show();
	}

	public static void enterQualificationSearchActivity(Context context, ArrayList<QualificationProductModel> qualificationModelList) {
		// Uses the same extra key that the search activity reads in getIntentModel.
		StringUtils.startActivityWithParam(context, QualificationProductSearchActivity.class, "EXTRA_PARAM", qualificationModelList);
	}
}
