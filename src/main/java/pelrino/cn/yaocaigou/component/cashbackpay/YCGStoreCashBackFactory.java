/*
 * Builds a list of per-provider maps that record whether each provider's cash-back balance is
 * used, drawn from the preference model held by YCGConfirmOrderDMFactory. The one shared instance
 * reuses a single dataList that each call clears and refills, so a list returned earlier is the
 * same object and changes with the next call.
 */
package pelrino.cn.yaocaigou.component.cashbackpay;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.component.cashbackpay.model.ProviderCashBackPayListModel;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderDMFactory;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;

public class YCGStoreCashBackFactory {

    public static final YCGStoreCashBackFactory newInstance = new YCGStoreCashBackFactory();
    public List dataList = new ArrayList();

    public List<ProviderCashBackPayListModel> getProviderCashBackPayList() {
        // Clearing here empties the very list handed out by any previous call.
        dataList.clear();
        try {
            // A null list gives an empty result; any exception is printed and whatever was added
            // so far is returned.
            List<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel> listPre = YCGConfirmOrderDMFactory.mInstance.getLoadPreferenceBSModel().providerCashBackPayList;
            if (listPre != null) {
                ProviderCashBackPayListModel providerCashBackPayListModel;
                for (LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel model : listPre) {
                    providerCashBackPayListModel = new ProviderCashBackPayListModel();
                    providerCashBackPayListModel.providerId = model.providerId;
                    // The flag is 1 only when the provider is both usable and selected. For
                    // example, a selected but unusable provider gets 0.
                    if (model.isCanUse && model.isSelected) {
                        //选中状态
                        providerCashBackPayListModel.canUseCashBackBalance = 1;
                    } else {
                        //未选中状态
                        providerCashBackPayListModel.canUseCashBackBalance = 0;
                    }
                    // The list holds what toMap returns, not the model objects.
                    dataList.add(providerCashBackPayListModel.toMap());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    public static YCGStoreCashBackFactory getInstance() {
        return newInstance;
    }
}
