/*
 * Shows the delivery section of a product detail screen: delivery provider, delivery policy, and
 * an area line with its note. The constructors inflate the layout and look up the four text views.
 * set(helper) then shows or hides each line. The provider and policy lines follow visibility
 * values computed by the helper, and the area lines follow whether areaDeliveryNote is empty. The
 * helper must be non-null, since set dereferences it at once.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.productdetail.util.YCGProductDetailHelper;

/**
 * 商品详情配送信息组件
 *
 */
public class ProductDetailDeliveryDesc extends LinearLayout
{
    public TextView tv_detail_delivery;
    public TextView tv_delivery_policy;
    public TextView tv_deliveryLocation;
    public TextView tv_deliveryDescription;
    
    
    public ProductDetailDeliveryDesc(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    public ProductDetailDeliveryDesc(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public ProductDetailDeliveryDesc(Context context)
    {
        super(context);
        init();
    }
    
    private void init()
    {
        // Inflates the delivery layout into this view. The four lookups below search the inflated
        // root.
        LinearLayout mainLayout = (LinearLayout) StringUtils.inflate(this, R.layout.product_detail_delivery_desc, this);
        
        tv_detail_delivery = (TextView) mainLayout.findViewById(R.id.tv_detail_delivery);
        tv_delivery_policy = (TextView) mainLayout.findViewById(R.id.yaocaigou_promotion_delivery_policy);
        tv_deliveryLocation = (TextView) mainLayout.findViewById(R.id.yaocaigou_promotion_tv_delivery_location);
        tv_deliveryDescription = (TextView) mainLayout.findViewById(R.id.yaocaigou_promotion_tv_delivery_description);
    }
    
    public void set(YCGProductDetailHelper helper)
    {
        // The helper decides visibility. Only VISIBLE shows the provider name; INVISIBLE and GONE
        // both hide the line.
        if (helper.getDeliveryProviderNameVisibility() == View.VISIBLE)
        {
            tv_detail_delivery.setVisibility(View.VISIBLE);
            tv_detail_delivery.setText(helper.getProductDetail().deliveryProviderName);
        }
        else
        {
            tv_detail_delivery.setVisibility(View.GONE);
        }
        
        if (helper.getDeliveryPolicyVisibility() == View.VISIBLE)
        {
            tv_delivery_policy.setVisibility(View.VISIBLE);
            // The policy text is set only when the line is shown, so a hidden line keeps whatever
            // text it had before.
            StringUtils.appendAndSetText(StringUtils.newBuilder(""), helper.getProductDetail().delivery_policy, tv_delivery_policy);
        }
        else
        {
            tv_delivery_policy.setVisibility(View.GONE);
        }
        
        // Both the location and the description rows depend on areaDeliveryNote alone. An empty
        // note hides them even when areaName is set. A non-empty note shows both rows again when
        // the view is reused.
        if (!TextUtils.isEmpty(helper.getProductDetail().areaDeliveryNote))
        {
            tv_deliveryLocation.setVisibility(View.VISIBLE);
            tv_deliveryDescription.setVisibility(View.VISIBLE);
            StringUtils.appendAndSetText(StringUtils.newBuilder(""), helper.getProductDetail().areaName, tv_deliveryLocation);
            tv_deliveryDescription.setText(helper.getProductDetail().areaDeliveryNote);
        }
        else
        {
            tv_deliveryLocation.setVisibility(View.GONE);
            tv_deliveryDescription.setVisibility(View.GONE);
        }
    }
}
