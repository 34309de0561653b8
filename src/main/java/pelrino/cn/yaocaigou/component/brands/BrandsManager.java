/*
 * Opens the brand scan screen, passing the given item id to it as the itemId intent extra.
 */
package pelrino.cn.yaocaigou.component.brands;

import android.content.Context;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.component.brands.activity.BrandScanActivity;

public class BrandsManager {

    public static void enterBrandsScan(Context context, int itemId) {

        StringUtils.startActivityWithExtra(context, BrandScanActivity.class, BrandScanActivity.EXTRA_ITEM_ID, itemId);
    }
}
