/*
 * Binds a category image component. Type 8 fills two image slots from the first two targets. Type
 * 7 fills the first slot and adds an optional title. Any other type only hides the title. Each
 * bound slot forwards taps to ComponentClickHelper along with the shared graphic click listener,
 * and with no targets the whole view is hidden.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetor.baseview.widget.LKImageView;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.GraphicCategoryComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.ComponentClickHelper;

/**
 * 分类图片组件
 */
public class BusinessStoreImageView extends GraphicComponentView {

    /**
     * Type codes compared against the model's type in bindComponentModel.
     */
    public static final int COMPONENT_TYPE_IMAGE = 7;
    public static final int COMPONENT_TYPE_IMAGE_DOUBLE = 8;

    public BusinessStoreImageView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflates into this view, so the image and title ids looked up during binding are its
        // descendants.
        View.inflate(getContext(), R.layout.business_store_component_image_item_layout, this);
    }

    @Override
    public void bindComponentModel(GraphicCategoryComponentModel _model) {
        // A missing or empty target list hides the whole component rather than showing blank
        // slots.
        if (CollectionUtil.isCollectionNotEmpty(_model.targetList)) {
            // For the double type, both titles are hidden and only the images show.
            if (_model.type == COMPONENT_TYPE_IMAGE_DOUBLE) {
                GraphicCategoryComponentModel.Target target = _model.targetList.get(0);
                if (target != null) {
                    ((TextView) findViewById(R.id.customer_business_store_image_title_tv1)).setVisibility(View.GONE);
                    // The click listener goes on the image's parent, so the whole slot responds to
                    // taps and not just the image.
                    LKImageView imageView = findViewById(R.id.customer_business_store_image_iv1);
                    imageView.setMeasureType(1);
                    ImageLoaderHelper.displayImage(target.imgUrl, imageView);
                    ((ViewGroup) imageView.getParent()).setOnClickListener(v -> ComponentClickHelper.onClick(getContext(), target, mGraphicClickListener));
                }

                // The double type expects two targets. When the list holds only one,
                // the second slot is left unbound.
                GraphicCategoryComponentModel.Target secondTarget = _model.targetList.size() > 1 ? _model.targetList.get(1) : null;
                if (secondTarget != null) {
                    ((TextView) findViewById(R.id.customer_business_store_image_title_tv2)).setVisibility(View.GONE);
                    LKImageView imageView = findViewById(R.id.customer_business_store_image_iv2);
                    imageView.setMeasureType(1);
                    ImageLoaderHelper.displayImage(secondTarget.imgUrl, imageView);
                    ((ViewGroup) imageView.getParent()).setOnClickListener(v -> ComponentClickHelper.onClick(getContext(), secondTarget, mGraphicClickListener));
                }
            } else {
                // In the single-slot branch only the first target is used and any extra targets
                // are ignored; afterwards the second slot's container is hidden.
                GraphicCategoryComponentModel.Target target = _model.targetList.get(0);
                if (target != null) {
                    TextView titleTV = findViewById(R.id.customer_business_store_image_title_tv1);
                    // For type 7 the title appears only when it is non-empty; for other types the
                    // image is left unbound and only the title is hidden.
                    if (_model.type == COMPONENT_TYPE_IMAGE) {
                        if (!TextUtils.isEmpty(_model.title)) {
                            titleTV.setVisibility(View.VISIBLE);
                            titleTV.setText(_model.title);
                        }
                        LKImageView imageView = findViewById(R.id.customer_business_store_image_iv1);
                        imageView.setMeasureType(1);
                        ImageLoaderHelper.displayImage(target.imgUrl, imageView);
                        ((ViewGroup) imageView.getParent()).setOnClickListener(v -> ComponentClickHelper.onClick(getContext(), target, mGraphicClickListener));
                    } else {
                        titleTV.setVisibility(View.GONE);
                    }

                }

                ((ConstraintLayout) (((TextView) findViewById(R.id.customer_business_store_image_title_tv2)).getParent())).setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }

    }

}
