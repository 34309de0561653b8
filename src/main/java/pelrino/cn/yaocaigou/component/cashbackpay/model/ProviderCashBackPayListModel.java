/*
 * Plain data holder pairing a provider id with its usable cash-back balance.
 */
package pelrino.cn.yaocaigou.component.cashbackpay.model;

import com.eltetor.core.BaseModel;

public class ProviderCashBackPayListModel extends BaseModel{
    public int providerId;
    public int canUseCashBackBalance;
}
