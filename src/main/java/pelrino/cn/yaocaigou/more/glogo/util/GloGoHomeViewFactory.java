/*
 * Turns a numeric home-section type and its data object into the View that renders that section.
 * The type constants are the only input that selects a widget. Several types share the horizontal
 * product view, which also receives the type so it can tell them apart. The store type picks its
 * widget by looking inside the data. Callers must pass a data object whose class matches what the
 * chosen widget expects.
 */
package pelrino.cn.yaocaigou.more.glogo.util;

import android.content.Context;
import android.view.View;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.more.glogo.model.ProviderListModel;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoAdView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoCategoriesView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoFlagshipsStoreView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoGridImgView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoHomeHotBrandImgView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoHomePageRegionView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoHorizontalProductView;
import pelrino.cn.yaocaigou.more.glogo.widget.GloGoProductListView;

public class GloGoHomeViewFactory {

    /**
     * Section type codes accepted by create; values outside 0 to 9 fall to the default branch.
     */
    public static class HomeViewType {
        public static final int AD_VIEW = 0;
        public static final int CATEGORY_VIEW = 1;
        public static final int HORIZONTAL_PRODUCT_FEATURE = 2;
        public static final int GRID_PRODUCT_FEATURE = 3;
        public static final int PRODUCT_N_AD = 4;
        public static final int HOT_SALE_BRAND = 5;
        public static final int REGION = 6;
        public static final int PRODUCT_IN_CATEGORY = 7;
        public static final int STORE = 8;
        public static final int PRODUCT_LIST = 9;
    }

   /**
    * Maps a type to a widget; AD_VIEW and CATEGORY_VIEW ignore data, and every other type hands
    * data to the widget's constructor.
    */
   public static View create(int type, Context context, Object data) {
        switch (type) {
            case HomeViewType.AD_VIEW:
                return new GloGoAdView(context);
            case HomeViewType.CATEGORY_VIEW:
                return new GloGoCategoriesView(context);
            // HORIZONTAL_PRODUCT_FEATURE, PRODUCT_N_AD, PRODUCT_IN_CATEGORY and image-bearing
            // STORE entries all build this view, passing type so it can vary by section.
            case HomeViewType.HORIZONTAL_PRODUCT_FEATURE:
                return new GloGoHorizontalProductView(type, context, data);
            case HomeViewType.GRID_PRODUCT_FEATURE:
                return new GloGoGridImgView(context, data);
            case HomeViewType.PRODUCT_N_AD:
                return new GloGoHorizontalProductView(type, context, data);
            case HomeViewType.HOT_SALE_BRAND:
                return new GloGoHomeHotBrandImgView(context, data);
            case HomeViewType.REGION:
                return new GloGoHomePageRegionView(context, data);
            case HomeViewType.PRODUCT_IN_CATEGORY:
                return new GloGoHorizontalProductView(type, context, data);
            case HomeViewType.STORE:
               // For STORE, data must be a GloGoStorePromotionModel; any other class throws
               // ClassCastException and null throws NullPointerException on the coverImg read.
               ProviderListModel.GloGoStorePromotionModel promotionModel = (ProviderListModel.GloGoStorePromotionModel) data;
               // No cover image selects the flagship layout with two product pictures; a non-empty
               // coverImg selects the horizontal product view instead.
               if (CommonUtil.isStringEmpty(promotionModel.coverImg)) {
                   return new GloGoFlagshipsStoreView(context, data);
               } else {
                   return new GloGoHorizontalProductView(type, context, data);
               }
            case HomeViewType.PRODUCT_LIST:
                return new GloGoProductListView(context, data);
            default:
                // Unknown types get an empty View rather than null, so callers can always add the
                // result to a layout.
                return new View(context);
        }
    }

}
