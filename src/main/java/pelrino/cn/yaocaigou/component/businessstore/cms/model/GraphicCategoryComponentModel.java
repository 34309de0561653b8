/*
 * Image-grid component data: a list of tappable targets, each routed by ComponentClickHelper
 * according to its targetType.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class GraphicCategoryComponentModel extends BaseComponentModel {

    public static final int TITLE_SHOW_TYPE_IMAGE = 1;
    public static final int TITLE_SHOW_TYPE_TEXT = 2;

    public List<Target> targetList;

    public int showType;

    // 目标类型:1为优惠券；2为商品；3为标签；4为h5页面；5为团购活动
    public static class Target extends BaseModel {

        public int targetType;
        public int providerId;
        public String imgUrl;
        /**
         * Kept as text and read per targetType: parsed to an int id for types 1, 2, 3 and 5, used
         * as a page address for 4.
         */
        public String target;
        public String text;
        public int width;
        public int height;
    }
}
