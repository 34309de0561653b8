/*
 * Static entry points that open the GloGo screens through `StringUtils.startActivity`. Only the
 * region list receives data: the chosen `NationCategoryModel`, passed under the key
 * "NationCategoryModel". Every other screen opens with no extras.
 */
package pelrino.cn.yaocaigou.more.glogo;

import android.content.Context;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.more.glogo.activity.GloGoActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoBrandListActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoCategoryActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoRegionListActivity;
import pelrino.cn.yaocaigou.more.glogo.activity.GloGoStoreListActivity;
import pelrino.cn.yaocaigou.more.glogo.model.NationCategoryModel;

public class GloGoManager {
    /**
     * Opens the GloGo main screen.
     */
    public static void enterGloGo(Context context){
        StringUtils.startActivity(context,GloGoActivity.class);
    }

    //进入品牌列表
    public static void enterGloGoAllBrandList(Context context){
        StringUtils.startActivity(context,GloGoBrandListActivity.class);
    }

    //进入品类列表
    public static void enterGloGoCategoriesList(Context context){
        StringUtils.startActivity(context,GloGoCategoryActivity.class);
    }

    //进入国家地区列表页
    public static void enterGloGoRegionListActivity(Context context,NationCategoryModel model){
        // The target activity has to read the model back with this same key string.
        StringUtils.startActivity(context,GloGoRegionListActivity.class,"NationCategoryModel",model);
    }

    //进入商铺列表页
    public static void enterGloGoStore(Context context){
        StringUtils.startActivity(context,GloGoStoreListActivity.class);
    }

}
