/*
 * Maps each numeric component type code from 1 to 13 to the model class that holds its data and
 * the view class that draws it, and getInstanceByType turns a code back into its constant. Some
 * codes share classes, such as 7 and 8 with one image view and 11 to 13 with one discount view, so
 * only the constant, not its classes, tells those cases apart.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.constants;

import pelrino.cn.yaocaigou.component.businessstore.cms.model.BaseComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.CouponComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.GraphicCategoryComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.MarketingCategoryComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ProductCategoryComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BaseComponentView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BusinessStoreDiscountView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BusinessStoreImageView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BusinessStoreSlideView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BusinessStoreTextView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BusinessStoreTitleView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ColumDoubleStyleView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ColumSingleView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.CombinStyleView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.CouponView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ElevatorNavigationBar;

/**
 * 组件类型
 */

public enum COMPONENT {
    
    /**
     * Each constant's value must equal the case that returns it in getInstanceByType; a new
     * constant needs both an entry here and a matching case there.
     */
    PRODUCT_SINGLE_LINE(1, ProductCategoryComponentModel.class, ColumSingleView.class), // 商品（单列）组件
    PRODUCT_DOUBLE_LINE(2, ProductCategoryComponentModel.class, ColumDoubleStyleView.class), // 商品（双列）组件
    PRODUCT_MULTI_LINE(3, ProductCategoryComponentModel.class, CombinStyleView.class), // 商品（多列）组件
    ELEVATOR_NAVIGATION(4, GraphicCategoryComponentModel.class, ElevatorNavigationBar.class), // 商品（电梯导航）组件
    TITLE(5, GraphicCategoryComponentModel.class, BusinessStoreTitleView.class), // 标题（图文）组件
    TEXT(6, GraphicCategoryComponentModel.class, BusinessStoreTextView.class), // 文本（图文）组件
    PICTURE_SINGLE_LINE(7, GraphicCategoryComponentModel.class, BusinessStoreImageView.class), // 图片（单列）
    PICTURE_DOUBLE_LINE(8, GraphicCategoryComponentModel.class, BusinessStoreImageView.class), // 图片（双列）
    SLIDE_AD(9, GraphicCategoryComponentModel.class, BusinessStoreSlideView.class), // 轮播幻灯片
    COUPON(10, CouponComponentModel.class, CouponView.class), // 卡券
    MAN_JIAN(11, MarketingCategoryComponentModel.class, BusinessStoreDiscountView.class), // 满减
    MAN_ZHE(12, MarketingCategoryComponentModel.class, BusinessStoreDiscountView.class), // 满折
    MAN_ZENG(13, MarketingCategoryComponentModel.class, BusinessStoreDiscountView.class); // 满增
    
    /**
     * The numeric type code; getInstanceByType matches on this number.
     */
    public int value;
    /**
     * Classes are stored rather than instances, so no model or view is created by this enum.
     */
    public Class<? extends BaseComponentModel> componentModelClass;
    public Class<? extends BaseComponentView> componentViewClass;
    
    COMPONENT(int value, Class<? extends BaseComponentModel> componentModelClass,
            Class<? extends BaseComponentView> componentViewClass) {
        this.value = value;
        this.componentModelClass = componentModelClass;
        this.componentViewClass = componentViewClass;
    }
    
    /**
     * Looks up a constant with a switch rather than by scanning values(), so the cases must be
     * kept in step with the value fields by hand: getInstanceByType(10) gives COUPON, while 0, 14
     * or any negative code gives null, which callers must check.
     */
    public static COMPONENT getInstanceByType(int type) {
        COMPONENT result;
        switch (type) {
            case 1:
                result = PRODUCT_SINGLE_LINE;
                break;
            case 2:
                result = PRODUCT_DOUBLE_LINE;
                break;
            case 3:
                result = PRODUCT_MULTI_LINE;
                break;
            case 4:
                result = ELEVATOR_NAVIGATION;
                break;
            case 5:
                result = TITLE;
                break;
            case 6:
                result = TEXT;
                break;
            case 7:
                result = PICTURE_SINGLE_LINE;
                break;
            case 8:
                result = PICTURE_DOUBLE_LINE;
                break;
            case 9:
                result = SLIDE_AD;
                break;
            case 10:
                result = COUPON;
                break;
            case 11:
                result = MAN_JIAN;
                break;
            case 12:
                result = MAN_ZHE;
                break;
            case 13:
                result = MAN_ZENG;
                break;
            // Unknown codes raise no error here; null is returned and the caller decides what to
            // do.
            default:
                result = null;
        }
        return result;
    }
}
