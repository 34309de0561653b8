/*
 * Holds int codes for the kind of target that a headline jump points to.
 */
package pelrino.cn.yaocaigou.component.dailylisting.model;

/**
 * 每日上新常量定义
 */

public final class DailylistingConst {

    /*********************newsJumpTarget跳转数据类型定义********************/
    public static final int NEWS_BUSINESS_STORE=1;//商家店铺id

    public static final int NEWS_PRODUCT_DETAIL=3;//商品详情页
}
