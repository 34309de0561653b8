/*
 * Starts the overseas-drug screens from any Context. Each method builds an explicit intent with
 * StringUtils.newIntent, adds extras under the key constants declared by the target activity, and
 * starts it. The extra keys and value types used here must match what those activities read.
 */
package pelrino.cn.mediwiki.component.overseasdrug;

import android.content.Context;
import android.content.Intent;

import unnamed.StringUtils;

import pelrino.cn.mediwiki.component.overseasdrug.activity.MWikiOverseasDrugOnlineActivity;
import pelrino.cn.mediwiki.component.overseasdrug.activity.MediWikiOverseaProductDetailActivity;

public class OverseasDrugManager {
    /**
     * 进入海外药品列表
     */
    public static void enterOverseasOnlineActivity(Context context){
        context.startActivity(StringUtils.newIntent(context,MWikiOverseasDrugOnlineActivity.class));
    }

    /**
     * diseaseId is added as a String, because the list activity reads it with getStringExtra and
     * uses it as the first indication filter.
     */
    public static void enterOverseasOnlineActivity(Context context,String diseaseName,String diseaseId){
        Intent mIntent = StringUtils.newIntent(context,MWikiOverseasDrugOnlineActivity.class,MWikiOverseasDrugOnlineActivity.DISEASE_NAME,diseaseName);
        mIntent.putExtra(MWikiOverseasDrugOnlineActivity.DISEASE_ID,diseaseId);
        context.startActivity(mIntent);
    }

    /**
     * 进入海外药品详情页
     */
    public static void enterOverseaProductDetail(Context context,String productName,long productId){
        Intent intent = StringUtils.newIntent(context, MediWikiOverseaProductDetailActivity.class,
                MediWikiOverseaProductDetailActivity.EXTRA_OVERSEA_PRODUCT_NAME, productName);
        // The id is added as a long, matching the getLongExtra read, with default 0, in the detail
        // page.
        intent.putExtra(MediWikiOverseaProductDetailActivity.EXTRA_OVERSEA_PRODUCT_ID,productId);
        context.startActivity(intent);
    }
}
