/*
 * Abstract base for CMS views bound to a GraphicCategoryComponentModel that also need a graphic
 * click listener; it only stores that listener for subclasses to call.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.support.annotation.NonNull;

import pelrino.cn.yaocaigou.component.businessstore.cms.model.GraphicCategoryComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.ComponentClickHelper;

public abstract class GraphicComponentView extends BaseComponentView<GraphicCategoryComponentModel> {

    /**
     * Null until setOnGraphicClickListener is called, so subclasses must check it before use.
     */
    public ComponentClickHelper.GraphicClickListener mGraphicClickListener;

    public GraphicComponentView(@NonNull Context context) {
        super(context);
    }


    public void setOnGraphicClickListener(ComponentClickHelper.GraphicClickListener graphicClickListener) {
        this.mGraphicClickListener = graphicClickListener;
    }

}
