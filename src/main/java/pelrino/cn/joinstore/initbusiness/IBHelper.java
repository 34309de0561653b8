/*
 * Holds the state of one certificate-sending flow in a single shared instance: the provider whose
 * certificates are being sent, and the qualified providers still waiting. The send screen stores
 * the fetched provider. The preview screen reads its certificates and stores the send result. The
 * success screen reads that result and the remaining list. Every static method goes through
 * mInstance, so all screens see the same data until clearData resets it.
 */
package pelrino.cn.joinstore.initbusiness;

import com.eltetor.core.BaseObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.joinstore.initaccount.model.ProviderOpenAcctTipModel;
import pelrino.cn.joinstore.initbusiness.model.IBProviderDataModel;
import pelrino.cn.joinstore.initbusiness.model.IBSendAccInfo;

/**
 * 基础业务数据管理类
 */

public final class IBHelper extends BaseObject {

    public volatile static IBHelper mInstance = new IBHelper();

    public IBProviderDataModel currentProvider;//当前要上传资质的信息
    public List<ProviderOpenAcctTipModel.ProviderOpenAcctTipList> providerList = new ArrayList<>();//商家初始化可用配送商列表


    /**
     * The field initializer runs this constructor while mInstance is still null, so it assigns
     * itself; any later new IBHelper() leaves mInstance unchanged.
     */
    public IBHelper() {
        if (mInstance == null) {
            mInstance = this;
        }
    }

    public static void setCurrentProvider(IBProviderDataModel provider) {
        mInstance.currentProvider = provider;
    }

    public static int getProviderId() {
        // Returns 0 when no provider is set.
        return mInstance.currentProvider != null ? mInstance.currentProvider.deliveryProviderId : 0;
    }

    public static void clearCurrentProvider() {
        mInstance.currentProvider = null;
    }

    public static List<IBProviderDataModel.IBCertModel> getCertList() {
        // Stays null, not empty, when no provider is set; otherwise only certificates with hasCert
        // are kept, in their original order.
        List<IBProviderDataModel.IBCertModel> models = null;
        if (mInstance.currentProvider != null) {
            models = new ArrayList<>();
            for (IBProviderDataModel.IBCertModel m : mInstance.currentProvider.beforeSendExChangeOfAccListInModels) {
                if (m.hasCert) {
                    models.add(m);
                }
            }
        }
        return models;
    }

    public static List<Integer> getDocIds() {
        // Unlike getCertList, this returns an empty list when no provider is set. Example: send
        // flags true, false, true give two doc ids.
        List<Integer> docIds = new ArrayList<>();
        if (mInstance.currentProvider != null) {
            for (IBProviderDataModel.IBCertModel m : mInstance.currentProvider.beforeSendExChangeOfAccListInModels) {
                if (m.send) {
                    docIds.add(m.docId);
                }
            }
        }
        return docIds;
    }

    public static void updateCurrentProvider(IBSendAccInfo sendAccInfo) {
        if (mInstance.currentProvider != null) {
            mInstance.currentProvider.sendAccInfo = sendAccInfo;
        }
    }

    public static IBSendAccInfo getSendResult() {
        if (mInstance.currentProvider != null) {
            return mInstance.currentProvider.sendAccInfo;
        }
        // With no provider set, a new empty result is returned so callers can read its fields
        // without a null check.
        return new IBSendAccInfo();
    }

    public static void sendSuccess() {
        if (!CollectionUtil.isCollectionEmpty(mInstance.providerList)) {
            Iterator<ProviderOpenAcctTipModel.ProviderOpenAcctTipList> iterator = mInstance.providerList.iterator();
            while (iterator.hasNext()) {
                // Only the first entry whose deliveryId equals the current provider's id is
                // removed; for ids 5, 7, 9 and current id 7 the list becomes 5, 9.
                if (iterator.next().deliveryId == mInstance.currentProvider.deliveryProviderId) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public static void setProviderList(List<ProviderOpenAcctTipModel.ProviderOpenAcctTipList> lists) {
        // After clearData the list is null and is created anew here; an existing list is appended
        // to, not replaced.
        if (mInstance.providerList == null) {
            mInstance.providerList = new ArrayList<>();
        }
        for (ProviderOpenAcctTipModel.ProviderOpenAcctTipList list : lists) {
            // Only qualified providers are kept; three entries with two qualified add two.
            if (list.hasQualified) {
                mInstance.providerList.add(list);
            }
        }
    }

    public static List<ProviderOpenAcctTipModel.ProviderOpenAcctTipList> getProviderList() {
        return mInstance.providerList;
    }

    public static void clearData() {
        mInstance.currentProvider = null;
        mInstance.providerList = null;
    }

}
