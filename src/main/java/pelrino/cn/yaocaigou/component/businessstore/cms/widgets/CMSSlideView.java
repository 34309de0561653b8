/*
 * Auto-playing image carousel that acts as its own BGABanner adapter: setImageView hands the
 * model's targets to the banner, which then calls fillBannerItem for each page to load that
 * target's image. All three constructors run the same setup.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jalrivia.bgabanner.BGABanner;
import cn.jalrivia.bgabanner.transformer.TransitionEffect;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.GraphicCategoryComponentModel;

public class CMSSlideView extends BGABanner implements BGABanner.Adapter {

    public CMSSlideView(Context context) {
        super(context, null, 0);
        initView();
    }

    public CMSSlideView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public CMSSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    private void initView(){
        setAutoPlayAble(true);
        // Pages advance every 5000 ms, and each page change animates over 1200 ms.
        setAutoPlayInterval(5000);
        setPageChangeDuration(1200);
        setPointDrawableResId(R.drawable.selector_customer_slide_view_indicator);
        setTransitionEffect(TransitionEffect.Default);
        setAdapter(this);
    }

    @Override
    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
        // The item view is cast straight to ImageView and the model to Target, so the banner's
        // pages must be image views and the data passed to setData must be Target objects, as
        // setImageView supplies.
        ImageView imageView = (ImageView) itemView;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GraphicCategoryComponentModel.Target target = (GraphicCategoryComponentModel.Target) model;
        ImageLoaderHelper.displayImage(target.imgUrl, imageView);
    }



    public void setImageView(GraphicCategoryComponentModel model){
        if(CollectionUtil.isCollectionNotEmpty(model.targetList)){
            // The first target's height, halved and read as dp, sets the banner height for every
            // page; for example a height of 300 gives 150 dp, converted to pixels. Width fills the
            // parent.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), model.targetList.get(0).height / 2));
            setLayoutParams(layoutParams);
            setData(model.targetList, null);

        }else {
            setVisibility(View.GONE);
        }
    }

}
