/*
 * Builds component views by reflection from the view class that COMPONENT links to a type. Returns
 * null when the model is null, the type has no view class or construction fails, so callers must
 * check the result.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.util;

import android.content.Context;

import pelrino.cn.yaocaigou.component.businessstore.cms.constants.COMPONENT;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.BaseComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BaseComponentView;

public class ComponentViewFactory {

    public static BaseComponentView createComponentView(Context context, BaseComponentModel model) {
        if (model == null) {
            return null;
        }

        COMPONENT component = COMPONENT.getInstanceByType(model.type);
        try {
            if (component.componentViewClass != null) {
                // getConstructor finds only a public constructor taking a Context; without one it
                // throws and null is returned.
                BaseComponentView componentView = component.componentViewClass
                        .getConstructor(Context.class)
                        .newInstance(context);

                // Binds the model at creation, so the view has its data before it is returned.
                componentView.setComponentModel(model);

                return componentView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * Same lookup by bare type, but the returned view has no model set.
     */
    public static BaseComponentView createComponentViewByType(Context context, int type) {
        COMPONENT component = COMPONENT.getInstanceByType(type);
        try {
            if (component.componentViewClass != null) {
                BaseComponentView componentView = component.componentViewClass
                        .getConstructor(Context.class)
                        .newInstance(context);
                
                return componentView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
}
