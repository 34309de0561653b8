/*
 * Binds a graphic category model to an inflated title row: the title text, an arrow that appears
 * together with a click handler when the first target has an action, and an optional image. Clicks
 * go through ComponentClickHelper with the first target and the click listener inherited from
 * GraphicComponentView.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.GraphicCategoryComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.ComponentClickHelper;

/**
 * @功能描述：CMS组件标题
 */
public class BusinessStoreTitleView extends GraphicComponentView {

    public BusinessStoreTitleView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        // Inflates the layout with this view as parent, so the findViewById lookups in
        // setTitleData search these inflated children.
        View.inflate(getContext(), R.layout.business_store_component_title_layout, this);
    }
    @Override
    public void bindComponentModel(GraphicCategoryComponentModel model) {
        setTitleData(model);
    }

    public void setTitleData(GraphicCategoryComponentModel model) {
        if(TextUtils.isEmpty(model.title) ){
            setVisibility(View.GONE);
        }else {

            TextView tv_title = (TextView) findViewById(R.id.customer_business_store_title_text_tv);
            tv_title.setText(model.title);

            ImageView arrowView = (ImageView) findViewById(R.id.customer_business_store_title_arrow_iv);
            // -1: the target has no click action
            if (CollectionUtil.isCollectionNotEmpty(model.targetList) && model.targetList.get(0).targetType != -1) {
                arrowView.setVisibility(View.VISIBLE);
                // The lambda reads model.targetList.get(0) when the row is tapped, so the list
                // must still hold that target at click time.
                setOnClickListener(v -> ComponentClickHelper.onClick(getContext(), model.targetList.get(0), mGraphicClickListener));
            } else {
                arrowView.setVisibility(View.GONE);
            }


            ImageView iv_title = (ImageView) findViewById(R.id.business_store_title_iv);
            // showType 1 shows the image, loaded from the first target's imgUrl when there is one;
            // showType 2 hides it; any other value leaves the image view's visibility as it was.
            if(model.showType == 1){
                iv_title.setVisibility(VISIBLE);
                if (CollectionUtil.isCollectionNotEmpty(model.targetList)) {
                    ImageLoaderHelper.displayImage(model.targetList.get(0).imgUrl,iv_title);
                }
            }else if(model.showType == 2){
                iv_title.setVisibility(GONE);
            }
        }
    }
}
