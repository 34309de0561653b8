/*
 * Wraps a CMSSlideView as a graphic component: the constructor builds the slide view and adds it,
 * and bindComponentModel hands it the whole model and routes item taps to ComponentClickHelper.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.support.annotation.NonNull;

import pelrino.cn.yaocaigou.component.businessstore.cms.model.GraphicCategoryComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.ComponentClickHelper;

/**
 * 幻灯片组件
 */
public class BusinessStoreSlideView extends GraphicComponentView {
    public CMSSlideView slideView;

    public BusinessStoreSlideView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        slideView = new CMSSlideView(getContext());
        addView(slideView);
    }

    @Override
    public void bindComponentModel(GraphicCategoryComponentModel _model) {
        slideView.setImageView(_model);
        // Each tapped item's model is cast to Target, so the slide view must supply Target items
        // here.
        slideView.setOnItemClickListener((banner, itemView, model, position) -> ComponentClickHelper.onClick(getContext(), (GraphicCategoryComponentModel.Target) model, mGraphicClickListener));
    }
}
