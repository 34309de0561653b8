/*
 * Copies each drug package item from the order-after-drugs response into a new PackageModel,
 * keeping input order. The wholesale id, name, amount and factory name carry over, and drugLogo is
 * mapped to logo.
 */
package pelrino.cn.yaocaigou.component.aftersale.util;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.model.PackageModel;

public class AfterSaleUtil {

	/**
	 * 售后模块DrugPackageItem -> PackageModel
	 */
	public static List<PackageModel> convertPackageModel(
			List<GetOrderAfterDrugsNetModel.DrugInfo.DrugPackageItem> list) {
		// A list that fails the non-empty check still gets this new empty list back, so the result
		// is never null.
		List<PackageModel> convertModels = new ArrayList<PackageModel>();

		if (CollectionUtil.isCollectionNotEmpty(list)) {
			for (GetOrderAfterDrugsNetModel.DrugInfo.DrugPackageItem item : list) {
				PackageModel model = new PackageModel();
				model.wholesaleId = item.wholesaleId;
				model.drugName = item.drugName;
				model.drugAmount = item.drugAmount;
				model.drugFactoryName = item.drugFactoryName;
				model.logo = item.drugLogo;
				convertModels.add(model);
			}
		}

		return convertModels;
	}
}
