/*
 * Shows a row of up to three advertisement images. Construction inflates the layout and sets the
 * row height from the screen width. setRecommendData later loads each ad's image into the matching
 * slot and wires a click that hands that ad to AdHelper.
 */
package pelrino.cn.yaocaigou.cmmarket.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.crowdfunding.net.ImageLoaderHelper;

public class CMPriceRecommendLayout extends LinearLayout
{
    private LinearLayout ll_cmmarket_pricerecommend;//视图对象
    private ImageView iv_recommend1;
    private ImageView iv_recommend2;
    private ImageView iv_recommend3;
    List<AdListDetailModel> recommendAds = new ArrayList<>();

    public CMPriceRecommendLayout(Context context)
    {
        super(context);
        initView();
    }

    public CMPriceRecommendLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    /**
     * 设置小广告（最多三个）
     * @param ads
     */
    public void setRecommendData(List<AdListDetailModel> ads)
    {
        // An empty list returns before anything changes, so the row keeps its current visibility
        // and images; a non-empty list makes it visible. Ads past the third are ignored. With one
        // or two ads, the unused slots keep any image and click listener from an earlier call.
        if(CollectionUtil.isCollectionEmpty(ads)){
            return;
        } else super.setVisibility(VISIBLE);
        recommendAds = ads;
        ImageLoaderHelper.displayImage(ads.get(0).imgUrl, iv_recommend1, R.drawable.img_default);
        setListener(iv_recommend1,ads.get(0));
        if(ads.size()>=2)
        {
            ImageLoaderHelper.displayImage(ads.get(1).imgUrl, iv_recommend2, R.drawable.img_default);
            setListener(iv_recommend2,ads.get(1));
        }
        if(ads.size()>=3)
        {
            ImageLoaderHelper.displayImage(ads.get(2).imgUrl, iv_recommend3, R.drawable.img_default);
            setListener(iv_recommend3,ads.get(2));
        }
    }

    private void setListener(ImageView iv,final AdListDetailModel adListDetailModel){
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires this view to sit in an Activity context. The ad that is opened
                // is the one captured when the listener was set.
                AdHelper.ADOnclick(adListDetailModel, (Activity) getContext());
            }
        });
    }

    /**
     * 初始化视图对象
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.cmmarket_pricerecommend_layout, this);
        ll_cmmarket_pricerecommend = (LinearLayout) findViewById(R.id.ll_cmmarket_pricerecommend);
        iv_recommend1 = (ImageView) findViewById(R.id.iv_cmmarket_pricerecommend1);
        iv_recommend2 = (ImageView) findViewById(R.id.iv_cmmarket_pricerecommend2);
        iv_recommend3 = (ImageView) findViewById(R.id.iv_cmmarket_pricerecommend3);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        //重新定义小广告尺寸
        ViewGroup.LayoutParams linearParams =ll_cmmarket_pricerecommend.getLayoutParams();
        // The height is 0.95625 of half the screen width, and the width is halved with integer
        // division first: a 1080 px width gives 540*0.95625 = 516.375, truncated to 516 px.
        linearParams.height = (int) ((dm.widthPixels /2)*0.95625);
        ll_cmmarket_pricerecommend.setLayoutParams(linearParams);
    }
}
