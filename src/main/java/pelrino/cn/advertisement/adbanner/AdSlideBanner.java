/*
 * Shows a list of advertisements as an auto-playing image carousel built on BGABanner, with the
 * banner acting as its own adapter. set() copies each ad's imgUrl into urlList in order and hands
 * that list to the banner. fillBannerItem later receives each url as the page model and loads it
 * into the page's ImageView. Because urlList and adListDetailModels share indexes, a page position
 * also selects the ad that is passed to click listeners. The scale type and placeholder image are
 * read when a page is filled, so changes to them apply only to pages filled afterwards.
 */
package pelrino.cn.advertisement.adbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.jalrivia.bgabanner.BGABanner;
import cn.jalrivia.bgabanner.transformer.TransitionEffect;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.interfaces.OnAdSetDataListener;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.ImageLoaderHelper;

/*
* 轮播广告
* */
public class AdSlideBanner extends BGABanner implements OnAdSetDataListener, BGABanner.Adapter {
    /**
     * 网址
     */
    public List<String> urlList;
    public List<AdListDetailModel> adListDetailModels;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;//可编辑
    public int default_image = R.drawable.default_ad_drug_750_286;//可编辑默认图

    public AdSlideBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AdSlideBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdSlideBanner(Context context) {
        super(context);
        init();
    }

    @Override
    public void init() {
        // The null guards keep lists that already exist, so calling init() again does not discard
        // them.
        if (urlList == null)
            urlList = new ArrayList<>();
        if (adListDetailModels == null)
            adListDetailModels = new ArrayList<>();
        // Auto-play is switched on here; set() turns it off again when fewer than two ads arrive.
        setAutoPlayAble(true);
        setAutoPlayInterval(5000);//自动播放时间间隔
        setPageChangeDuration(1200);//翻页间隔
        setPointDrawableResId(R.drawable.selector_banner_point_solid);//指点点
        setTransitionEffect(TransitionEffect.Default);//左右滑动时切换效果
        setAdapter(this);
    }

    @Override
    public void set(List<AdListDetailModel> adListDetailModels) {
        // The old urls are cleared first, so an empty or null input leaves the banner with no urls
        // and no pages.
        urlList.clear();
        this.adListDetailModels = adListDetailModels != null ? adListDetailModels : new ArrayList<AdListDetailModel>();
        if (this.adListDetailModels.size() == 0) {
            setAutoPlayAble(false);
            setData(urlList, null);
            return;
        }
        for (AdListDetailModel detailModel: adListDetailModels) {
            urlList.add(detailModel.imgUrl);
        }
        // Auto-play needs at least two pages: one ad gives a still banner, while three ads give a
        // rotating one.
        setAutoPlayAble(urlList.size() >= 2);
        setData(urlList, null);
    }

    @Override
    public void setCurrentItem(int position) {
        // The pager is not moved while no ads are set.
        if (CollectionUtil.isListNotEmpty(adListDetailModels))
            getViewPager().setCurrentItem(position);
    }

    @Override
    public void setOnPageClickListener(final OnPageClickListener onPageClickListener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                // A click whose position has no matching ad is dropped rather than indexing past
                // the end of the list.
                if (position < adListDetailModels.size()) {
                    onPageClickListener.OnPageClick(view, adListDetailModels.get(position));
                }
            }
        });
    }

    public void stopPlay() {
        stopAutoPlay();
    }

    @Override
    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
        // Each page view is cast to ImageView and each model to String, matching the url list that
        // set() passes to setData.
        ImageView iv = ((ImageView) itemView);
        iv.setScaleType(scaleType);
        ImageLoaderHelper.displayImage((String) model, iv, default_image);
    }

    /*
    * 可编辑
    * */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setDefaultImage(int default_image) {
        this.default_image = default_image;
    }
}
