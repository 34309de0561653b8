/*
 * Plain data holder pairing a provider's numeric id with its display name.
 */
package pelrino.cn.yaocaigou.component.myorder.search.model;

import com.eltetor.core.BaseModel;

/**
 * 历史供应商结果model
 */
public class HistoryProviderListModel extends BaseModel {

    public int providerId;
    public String providerName;
}
