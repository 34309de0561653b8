/*
 * Shows a title and a grid of ad images, two per row by default, each item sized from the screen
 * width. initView inflates the layout, attaches HotsaleAdapter and computes itemHeightPx, which
 * getView reads at every bind, so a subclass that changes the field after construction resizes
 * every item. setRecommendData fills the adapter, and tapping an item passes its ad to AdHelper.
 */
package pelrino.cn.yaocaigou.more.cmmarket.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.libs.ImageLoaderHelper;

/**
 * 月推荐布局
 *
 */
public class CMMonthRecommendLayout extends LinearLayout {



    public CMMonthRecommendLayout(Context context) {
        super(context);
        initView();
    }

    public CMMonthRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoScrollGridView sg_cmmarket_recommend;
    public TextView tv_cmmarket_recommend_title;
    public HotsaleAdapter hotsaleAdapter;
    /**
     * Read at bind time; subclasses overwrite it after initView.
     */
    public int itemHeightPx = 0;

    private void initView() {
        View view=StringUtils.inflate(this,R.layout.cmmarket_recommend_layout,this);

        sg_cmmarket_recommend = (NoScrollGridView) view.findViewById(R.id.sg_cmmarket_recommend);
        tv_cmmarket_recommend_title = (TextView) view.findViewById(R.id.tv_cmmarket_recommend_title);
        hotsaleAdapter = new HotsaleAdapter(getContext());
        sg_cmmarket_recommend.setAdapter(hotsaleAdapter);
        sg_cmmarket_recommend.setNumColumns(2);
        //横向显示两个ITEM
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // widthPixels/2 is integer division before widening: 1080 px gives 540.0, so items come
        // out 270 px tall.
        double d = dm.widthPixels/2;
        //ITEM高度为半个屏宽的一半
        itemHeightPx = (int)(d * 0.5);
        initListener();
    }

    /**
     * Holds the ads as its items; the grid's click listener reads them back by position.
     */
    class HotsaleAdapter extends ArrayAdapter<AdListDetailModel> {

        public HotsaleAdapter(Context context) {
            super(context, R.layout.cmmarket_recommend_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call.
            View view=StringUtils.inflateItem(this,R.layout.cmmarket_recommend_item,null);

            ImageView iv_cmmarket_recommend_item = (ImageView) view.findViewById(R.id.iv_cmmarket_recommend_item);
            LinearLayout ll_cmmarket_recommend_item = (LinearLayout) view.findViewById(R.id.ll_cmmarket_recommend_item);
            AdListDetailModel adListDetailModel = getItem(position);
            ViewGroup.LayoutParams params = ll_cmmarket_recommend_item.getLayoutParams();
            params.height = itemHeightPx;
            ll_cmmarket_recommend_item.setLayoutParams(params);
            // img_default is the placeholder passed to the loader.
            ImageLoaderHelper.displayImage(adListDetailModel.imgUrl,iv_cmmarket_recommend_item, R.drawable.img_default);
            return view;
        }
    }

    private void initListener() {
        sg_cmmarket_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, CMMonthRecommendLayout.class);
                AdListDetailModel adListDetailModel = hotsaleAdapter.getItem(position);
                // The layout's context must be an Activity, or this cast throws.
                AdHelper.ADOnclick(adListDetailModel, (Activity) getContext());
                g.a.d(view, CMMonthRecommendLayout.class);
            }
        });
    }


    /**
     * A null or empty list returns early, leaving visibility, title and earlier items as they
     * were; otherwise the title is parsed as HTML and the items are replaced.
     */
    public void setRecommendData(String recommendTxt, List<AdListDetailModel> recommendAds) {
        if(CollectionUtil.isCollectionEmpty(recommendAds))
            return;
        super.setVisibility(View.VISIBLE);
        tv_cmmarket_recommend_title.setText(Html.fromHtml(recommendTxt));
        hotsaleAdapter.clear();
        // ArrayAdapter notifies the grid on add by default, so no explicit refresh follows.
        hotsaleAdapter.addAll(recommendAds);
    }
}
