/*
 * Shows one flagship store on the group-buy home page: its name, product count and two product
 * pictures, each linked to a screen. init finds the views, set fills them from a
 * GloGoStorePromotionModel, and setListener wires the taps. The tap handlers read the provider
 * field stored by set, so a tap before set has succeeded finds provider null. Each handler ignores
 * rapid repeat taps and casts the context to Activity to start the next screen.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.more.glogo.model.ProviderListModel;

/**
 * 团购首页的旗舰店选型
 */
public class GloGoFlagshipsStoreView extends LinearLayout {

    public ImageView ivProductOne;
    public ImageView ivProductTwo;

    public TextView tvName;
    public TextView tvNum;
    public TextView tvEnter;

    public LinearLayout llContent;

    /**
     * Assigned in set; read by all three tap handlers.
     */
    public ProviderListModel.GloGoStorePromotionModel provider;

    /**
     * Leaves provider null; setData must be called before any tap.
     */
    public GloGoFlagshipsStoreView(Context context) {
        super(context);
        init();
        setListener();
    }

    /**
     * set runs before setListener, so provider is already populated when taps become possible.
     */
    public GloGoFlagshipsStoreView(Context context, Object data) {
        super(context);
        init();
        set(data);
        setListener();
    }

    private void init() {
        View view = StringUtils.inflateLayout(this, R.layout.layout_glogo_flagships_store, this);
        ivProductOne = (ImageView) view.findViewById(R.id.iv_glogo_product_one);
        ivProductTwo = (ImageView) view.findViewById(R.id.iv_glogo_product_two);
        tvName = (TextView) view.findViewById(R.id.tv_glogo_store_name);
        tvNum = (TextView) view.findViewById(R.id.tv_glogo_category_num);
        tvEnter = (TextView) view.findViewById(R.id.tv_glogo_enter_store);
        llContent = (LinearLayout) view.findViewById(R.id.ll_flagship_content);

    }

    private void set(Object data) {
        // The two images and the content block share one square LayoutParams object, sized by
        // scaleSize from 235 and 750.
        LayoutParams layoutParams = new LayoutParams(StringUtils.scaleSize(235, 750), StringUtils.scaleSize(235, 750));
        ivProductOne.setLayoutParams(layoutParams);
        ivProductTwo.setLayoutParams(layoutParams);
        llContent.setLayoutParams(layoutParams);
        // Any exception here is printed and swallowed. For example, with one sale the first image
        // loads, then get(1) throws and the second image keeps its previous content.
        try {
            provider =(ProviderListModel.GloGoStorePromotionModel) data;
            tvName.setText(provider.fullname);
            // Appends "种商品" to the count, e.g. goodsNum 8 shows "8种商品".
            tvNum.setText(provider.goodsNum + "种商品");
            ImageLoaderHelper.displayImage(provider.sales.get(0).imageurl, ivProductOne, R.drawable.default_drug_image);
            ImageLoaderHelper.displayImage(provider.sales.get(1).imageurl, ivProductTwo, R.drawable.default_drug_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setListener() {
        tvEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, GloGoFlagshipsStoreView.class);
                if(FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, GloGoFlagshipsStoreView.class);
                    return;
                }
                // The context must be an Activity, or this cast throws.
                BusinessStoreManager.startBusinessStore((Activity) getContext(),provider.providerId, 9004);
                g.a.b(v, GloGoFlagshipsStoreView.class);
            }
        });

        ivProductOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, GloGoFlagshipsStoreView.class);
                if(FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, GloGoFlagshipsStoreView.class);
                    return;
                }
                // The id is turned into a string by concatenating it with "".
                YCGProductDetailManager.enterProductDetails((Activity) getContext(), provider.sales.get(0).wholesaleId + "",9005);
                g.a.b(v, GloGoFlagshipsStoreView.class);
            }
        });

        ivProductTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, GloGoFlagshipsStoreView.class);
                if(FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, GloGoFlagshipsStoreView.class);
                    return;
                }
                // Fewer than two sales means there is no second product to open, so the tap is
                // ignored.
                if (provider.sales.size() < 2) {
                    g.a.b(v, GloGoFlagshipsStoreView.class);
                    return;
                }
                YCGProductDetailManager.enterProductDetails((Activity) getContext(), provider.sales.get(1).wholesaleId + "",9005);
                g.a.b(v, GloGoFlagshipsStoreView.class);
            }
        });
    }

    /**
     * Public way to load or replace the data after construction; it runs the same set as the data
     * constructor.
     */
    public void setData(Object data) {
        set(data);
    }
}
