/*
 * Routes a tap on a coupon to the screen where it can be used, through one of two entry points.
 * One entry point is keyed by the package group type of a coupon-center item, and the other by the
 * type code of a coupon type info model. Both map each code to one destination: the purchasing
 * home (tab 4 in some cases), a label-filtered classify and search page, a single store, the GloGo
 * or CM market screens, or the list of stores the coupon applies to. Codes that match no branch
 * open nothing. The tab-4 branches write the static YaoCaiGouActivity.DEFAULT_TAB_INDEX, which the
 * home-opening branches then read.
 */
package pelrino.cn.yaocaigou.component.coupon;

import android.app.Activity;

import java.util.List;

import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.model.CouponTypeInfoModel;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.more.cmmarket.CMMarketManager;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

/**
 * @des  优惠券跳转事件
 */
public class CouponDispatcher {

    public interface OnGetCouponResult {
        void onSuccess();
        void onFailed();
    }


    /**
     * 按券包类型跳转
     */
    public static void onClickDispatch(CouponCenterModel.ProviderCouponItem coupon, Activity context){

        if(coupon == null){
            return;
        }

        // Group type 1 opens the home on whatever tab DEFAULT_TAB_INDEX currently holds and then
        // always finishes the calling activity, so context must be non-null here.
        if (coupon.couponTypeGroupType == 1) {
            YCGManager.enterYCGHome(context, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
            context.finish();
        } else if (coupon.couponTypeGroupType == 0)  {
            // With partnerType 2, the coupon's label is searched within its provider; every other
            // partnerType opens the provider's store page.
            if (coupon.partnerType == 2) {
                Label label = new Label();
                label.tagName = coupon.tagName;
                label.tagId = coupon.tagId;
                YCGLabelParamModel labelParamModel = new YCGLabelParamModel();
                labelParamModel.label = label;
                YCGSearchParamModel searchParamModel = new YCGSearchParamModel();
                searchParamModel.mLabel = labelParamModel;
                searchParamModel.provider_id = coupon.providerId;
                // The tag id is carried twice, as the numeric id inside the Label and as a string
                // on the search model.
                searchParamModel.tagId = String.valueOf(coupon.tagId);
                YCGManager.enterClassifyAndSearch(context, searchParamModel);
            } else  { //店铺
                BusinessStoreManager.startBusinessStore(context, coupon.providerId);
            }
        } else if (coupon.couponTypeGroupType == 4)  {
            // The static field keeps the value 4 after this call, so later home opens that pass
            // DEFAULT_TAB_INDEX, such as group type 1, also land on tab 4 until something resets
            // it.
            YaoCaiGouActivity.DEFAULT_TAB_INDEX = 4;
            YCGManager.enterYCGHome(context, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
        }else if (coupon.couponTypeGroupType == 5)  { //意趣
            GloGoManager.enterGloGo(context);
        }else if (coupon.couponTypeGroupType == 6)  { //跳转超市
            CMMarketManager.enterCmMarketActivity(context);
        }else if (coupon.couponTypeGroupType == 7)  { //跳转可用店铺列表
            List<String> providerIdList = coupon.providerIdList;
            // An absent or empty id list returns without opening anything.
            if(providerIdList == null || providerIdList.size() <= 0) return;
            int[] providers=new int[coupon.providerIdList.size()];
            for(int i=0;i<coupon.providerIdList.size();i++){
                String provider = coupon.providerIdList.get(i);
                try {
                    // An id that is not a number leaves its slot at the int default 0 while the
                    // others still parse, so the array length always equals the list size; for
                    // example ["12", "x", "30"] becomes [12, 0, 30].
                    providers[i] = Integer.parseInt(provider);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            YCGCouponManager.enterCouponBusinessActivity(context, providers);
        }else if (coupon.couponTypeGroupType == 22) { //跳转标签分类
            Label label = new Label();
            label.tagName = coupon.tagName;
            label.tagId = coupon.tagId;
            YCGLabelParamModel labelParamModel = new YCGLabelParamModel();
            labelParamModel.label = label;
            YCGSearchParamModel searchParamModel = new YCGSearchParamModel();
            searchParamModel.mLabel = labelParamModel;
            searchParamModel.tagId = String.valueOf(label.tagId);
            YCGManager.enterClassifyAndSearch(context, searchParamModel);
        }
    }

    /**
     * Applies the same routing keyed by coupon.type, with several codes sharing each destination;
     * codes that match no case fall out of the switch and open nothing.
     */
    public static void onclickDispatch(Activity context, CouponTypeInfoModel coupon) {

        if(coupon == null){
            return;
        }

        switch (coupon.type) {
            case 0:
            case 11:
            case 13:


                if (coupon.partnerType == 2) {
                    Label label = new Label();
                    label.tagName = coupon.tagName;
                    label.tagId = coupon.tagId;
                    YCGLabelParamModel labelParamModel = new YCGLabelParamModel();
                    labelParamModel.label = label;
                    YCGSearchParamModel searchParamModel = new YCGSearchParamModel();
                    searchParamModel.mLabel = labelParamModel;
                    searchParamModel.provider_id = coupon.providerId;
                    searchParamModel.tagId = String.valueOf(coupon.tagId);
                    YCGManager.enterClassifyAndSearch(context, searchParamModel);
                } else {
                    BusinessStoreManager.startBusinessStore(context, coupon.providerId);
                }
                break;

            case 1:
            case 2:
            case 5:
            case 12:
                // Unlike group type 1 above, the caller is finished only when it is not already a
                // YaoCaiGouActivity, so the home page is not closed when it opens itself.
                YCGManager.enterYCGHome(context, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
                if(context instanceof YaoCaiGouActivity){
                    //无需处理
                } else {
                    context.finish();
                }
                break;

            case 14:
            case 15:
                YaoCaiGouActivity.DEFAULT_TAB_INDEX = 4;
                YCGManager.enterYCGHome(context, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
                break;

            case 16:
            case 17:
                GloGoManager.enterGloGo(context);
                break;

            case 18:
            case 19:
                CMMarketManager.enterCmMarketActivity(context);
                break;

            case 20:
            case 21:
                List<String> providerIdList = coupon.providerIdList;
                if (providerIdList == null || providerIdList.size() <= 0) {
                    // This return leaves the whole method, not just the switch.
                    return;
                }
                int[] providers = new int[coupon.providerIdList.size()];
                for (int i = 0; i < coupon.providerIdList.size(); i++) {
                    String provider = coupon.providerIdList.get(i);
                    try {
                        providers[i] = Integer.parseInt(provider);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                YCGCouponManager.enterCouponBusinessActivity(context, providers);
                break;

            case 22:
            case 23: { // 跳转标签分类
                Label label = new Label();
                // Types 22 and 23 read couponTagName and couponTagId, not the tagName and tagId
                // fields used by the partnerType 2 case.
                label.tagName = coupon.couponTagName;
                label.tagId = coupon.couponTagId;
                YCGLabelParamModel labelParamModel = new YCGLabelParamModel();
                labelParamModel.label = label;
                YCGSearchParamModel searchParamModel = new YCGSearchParamModel();
                searchParamModel.mLabel = labelParamModel;
                searchParamModel.tagId = String.valueOf(label.tagId);
                YCGManager.enterClassifyAndSearch(context, searchParamModel);
                break;
            }

        }
    }
}
