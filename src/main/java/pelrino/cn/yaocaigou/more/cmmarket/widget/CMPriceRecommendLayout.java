/*
 * Shows up to three ad images in a panel whose height comes from the screen width.
 * setRecommendData loads the first three ads into fixed image slots and binds each slot to a
 * handler that passes its ad to AdHelper; slots beyond the list fall back to the placeholder.
 */
package pelrino.cn.yaocaigou.more.cmmarket.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.ImageLoaderHelper;

/**
 * 降价爆料的布局
 *
 */

public class CMPriceRecommendLayout extends LinearLayout{

    public CMPriceRecommendLayout(Context context) {
        super(context);
        initView();
    }

    public CMPriceRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LinearLayout ll_cmmarket_pricerecommend;
    public ImageView iv_recommend1;
    public ImageView iv_recommend2;
    public ImageView iv_recommend3;
    /**
     * Holds the reference last passed to setRecommendData.
     */
    public List<AdListDetailModel> recommendAds = new ArrayList<>();

    private void initView() {
        ll_cmmarket_pricerecommend = (LinearLayout) StringUtils.inflateAndFind(this,R.layout.cmmarket_pricerecommend_layout,this,R.id.ll_cmmarket_pricerecommend);
        iv_recommend1 = (ImageView) findViewById(R.id.iv_cmmarket_pricerecommend1);
        iv_recommend2 = (ImageView) findViewById(R.id.iv_cmmarket_pricerecommend2);
        iv_recommend3 = (ImageView) findViewById(R.id.iv_cmmarket_pricerecommend3);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams layoutParams = ll_cmmarket_pricerecommend.getLayoutParams();
        // widthPixels/2 is integer division: 1080 px gives 540, times 0.95625 is 516.375,
        // truncated to 516 px.
        layoutParams.height = (int)(0.95625*(dm.widthPixels/2));
        ll_cmmarket_pricerecommend.setLayoutParams(layoutParams);


    }

    /**
     * A null or empty list returns early, leaving visibility, images and listeners as before; ads
     * after the third are not shown.
     */
    public void setRecommendData(List<AdListDetailModel> data) {
        if(CollectionUtil.isCollectionEmpty(data))
            return;
        super.setVisibility(View.VISIBLE);
        this.recommendAds = data;
        // The first slot is always filled once the list is non-empty.
        ImageLoaderHelper.displayImage(data.get(0).imgUrl, iv_recommend1, R.drawable.img_default);
        setListener(iv_recommend1, data.get(0));
        // Slots with no matching ad are reset to the default image and lose their listener.
        if (data.size() >= 2) {
            ImageLoaderHelper.displayImage(data.get(1).imgUrl, iv_recommend2, R.drawable.img_default);
            setListener(iv_recommend2, data.get(1));
        } else {
            iv_recommend2.setImageResource(R.drawable.img_default);
            iv_recommend2.setOnClickListener(null);
        }
        if (data.size() >= 3){
            ImageLoaderHelper.displayImage(data.get(2).imgUrl, iv_recommend3, R.drawable.img_default);
            setListener(iv_recommend3, data.get(2));
        } else {
            iv_recommend3.setImageResource(R.drawable.img_default);
            iv_recommend3.setOnClickListener(null);
        }

    }

    /**
     * Each call replaces the slot's previous listener and captures the ad for that slot, so later
     * changes to the list do not rebind it.
     */
    private void setListener(ImageView iv, final AdListDetailModel adListDetailModel) {
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, CMPriceRecommendLayout.class);
                // Needs an Activity context, or this cast throws.
                AdHelper.ADOnclick(adListDetailModel, (Activity) getContext());
                g.a.b(v, CMPriceRecommendLayout.class);

            }
        });
    }
}
