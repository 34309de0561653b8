/*
 * Normalizes provider data for orders with several suppliers by storing each top-level provider's
 * dianList under its providerId. getNewDianList then rebuilds one such list with certain entries
 * merged into one. getInstance must run first, because it fills the static model and map that the
 * instance methods read. All of this state is static and shared by every caller, and each
 * getInstance call adds entries by id or overwrites them. The merge takes entries with
 * partner_type 2 and no coupons, sums their totals and copies their drugs into a single combined
 * entry that goes at the end.
 */
package pelrino.cn.yaocaigou.component.confirmorder.factory;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;

/*
 * 当订单多供应商时，需要将同一个供应商的商品合并在一起
 * 保准化数据源
 * */
public class WholesaleItemDataManager implements IDataManager {

    public static final WholesaleItemDataManager ourInstance = new WholesaleItemDataManager();
    /**
     * Holds only the providers list from the last model passed to getInstance.
     */
    public static LoadPreferenceBSV3NetModel preferenceBSV3NetModel = new LoadPreferenceBSV3NetModel();
    /**
     * Maps providerId to that provider's dianList; entries persist across getInstance calls, and a
     * repeated id replaces the older list.
     */
    public static SparseArray<List<LoadPreferenceBSV3NetModel.ProviderItem>> allProviders = new SparseArray<>();

    /**
     * Loads the given model's providers into the static state, then returns the one shared
     * instance; preferenceModel.providers must be non-null.
     */
    public static WholesaleItemDataManager getInstance(LoadPreferenceBSV3NetModel preferenceModel) {
        preferenceBSV3NetModel.providers = preferenceModel.providers;

        for (LoadPreferenceBSV3NetModel.ProviderItem item : preferenceModel.providers) {
            allProviders.put(item.providerId, item.dianList);
        }

        return ourInstance;
    }

    // 获取一个新的供应商列表， 每个供应商都有各自的直属点的商品信息，商品信息可能有条数和价格信息
    public List<LoadPreferenceBSV3NetModel.ProviderItem> getNewDianList(int index) {
        // index is a providerId key; an unknown id or an empty list yields a new empty list.
        List<LoadPreferenceBSV3NetModel.ProviderItem> dianList = allProviders.get(index);
        if (CollectionUtil.isCollectionNotEmpty(dianList)) {
            // Working on a copy keeps the stored dianList intact when merged entries are removed,
            // but the entries themselves are shared and still get providerId rewritten below.
            List<LoadPreferenceBSV3NetModel.ProviderItem> originalDianList = new ArrayList<>(dianList);
            List<LoadPreferenceBSV3NetModel.ProviderItem> specialProvider = new ArrayList<>();
            // partner_type 为 2 且没有任何优惠券的采销取出来，合并成一个
            for (LoadPreferenceBSV3NetModel.ProviderItem item : originalDianList) {
                if (item.partner_type == 2) {
                    // couponInfo must be non-null for every partner_type 2 entry.
                    if (CollectionUtil.isListEmpty(item.couponInfo.unavailableCoupons)
                            && CollectionUtil.isListEmpty(item.couponInfo.availableCoupons)) {
                        specialProvider.add(item);
                    }
                }
                // Every entry, merged or not, is relabelled with the parent provider id.
                item.providerId = index;
            }

            if (!CollectionUtil.isListEmpty(specialProvider)) {
                originalDianList.removeAll(specialProvider);
            } else {
                // When there is nothing to merge, the copied list is returned unchanged.
                return originalDianList;
            }
            LoadPreferenceBSV3NetModel.ProviderItem pItem = new LoadPreferenceBSV3NetModel.ProviderItem();
            LoadPreferenceBSV3NetModel.ProviderItem itemOne;
            LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem wholesaleItem;
            for (int i = 0; i < specialProvider.size(); i++) {
                itemOne = specialProvider.get(i);
                // Totals are summed across the special entries, e.g. providerDeliverFee values of
                // 5 and 3 give 8.
                pItem.providerTotalAmount += itemOne.providerTotalAmount;
                pItem.lastOrderPrice += itemOne.lastOrderPrice;
                pItem.subPay += itemOne.subPay;
                pItem.specialOfferWholesaleTotalPrice += itemOne.specialOfferWholesaleTotalPrice;
                pItem.providerDeliverFee += itemOne.providerDeliverFee;
                pItem.deliveryMsgList.addAll(itemOne.deliveryMsgList);
                // Type and ids come from the first special entry only; its wholesale groups are
                // rebuilt as new WholesaleItems holding copied drugs.
                if (i == 0) {
                    // 第一次时需要用一个临时model来保存这个供应商的信息
                    pItem.providerType = itemOne.providerType;
                    pItem.partner_type = itemOne.partner_type;
                    pItem.providerId = itemOne.providerId;

                    for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem item : itemOne.wholesales) {
                        wholesaleItem = new LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem();
                        wholesaleItem.deliveryName = item.deliveryName;
                        wholesaleItem.deliveryPolicy = item.deliveryPolicy;
                        wholesaleItem.deliveryTotalAmount = item.deliveryTotalAmount;
                        wholesaleItem.deliveryName = item.deliveryName;
                        addWholesale(item, wholesaleItem);
                        pItem.wholesales.add(wholesaleItem);
                    }
                } else {
                    // Every later entry folds its drugs and delivery totals into group 0, so the
                    // first special entry needs at least one wholesale group.
                    wholesaleItem = pItem.wholesales.get(0);
                    for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem item : itemOne.wholesales) {
                        wholesaleItem.deliveryTotalAmount += item.deliveryTotalAmount;
                        addWholesale(item, wholesaleItem);
                    }
                }
            }
            // The combined entry is placed after all unmerged entries.
            originalDianList.add(pItem);
            return originalDianList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Each source drug is appended to targetItem as a new object filled by copyFrom, so the merged
     * entry holds its own drug objects.
     */
    private void addWholesale(LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem sourceItem, LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem targetItem) {
        LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem wholesaleDrugItem;
        for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem drug : sourceItem.wholesaleDrugList) {
            wholesaleDrugItem = new LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem();
            wholesaleDrugItem.copyFrom(drug);
            targetItem.wholesaleDrugList.add(wholesaleDrugItem);
        }
    }

    // 获取某个采销对应的所有点的providerid
    public List<Integer> getProviderIds(LoadPreferenceBSV3NetModel.ProviderItem providerItem, boolean is2CExtension) {
        // Distributor ids of zero are skipped, and with is2CExtension set the provider's own id is
        // added last. For example, dians with ids 11, 0 and 12 give [11, 12, providerId].
        List<Integer> providerIds = new ArrayList<>();
        for (LoadPreferenceBSV3NetModel.ProviderItem item : providerItem.dianList) {
            int k = item.distributorProviderId;
            if (k != 0) {
                providerIds.add(k);
            }
        }
        if (is2CExtension) {
            providerIds.add(providerItem.providerId);
        }
        return providerIds;
    }
}
