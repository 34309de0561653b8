/*
 * Shows a GloGo promotion block: an optional title, an optional banner image and a horizontally
 * scrolling product list. setView picks what to show from the runtime type of the data, which can
 * be an ad detail, a store promotion or a recommended category. Each type feeds the same adapter
 * through a different setData overload. The banner's click action depends instead on the viewType
 * given at construction, and each branch reads the field that only its matching data type fills,
 * so type and data must agree. onTick runs a countdown that starts from the ad's countdown value
 * and is pushed to the title.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaoshitong.widget.QuickAskListSpaceItemDecoration;
import pelrino.cn.yaocaigou.more.glogo.adapter.GloGoHorizontalProductAdapter;
import pelrino.cn.yaocaigou.more.glogo.model.ProviderListModel;
import pelrino.cn.yaocaigou.more.glogo.model.RecoCategorysModel;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;

/**
 * 横向滑动的商品列表
 */

public class GloGoHorizontalProductView extends LinearLayout implements TimerInterface {
    public Context mContext;
    public ViewHolder mViewHolder;
    public GloGoHorizontalProductAdapter mGloGoHorizontalProductAdapter;
    public GetAdDetailModel getAdDetailModel;
    /**
     * Countdown value shown in the title; taken from the ad model in setView and lowered by one
     * per onTick.
     */
    public long timeLevel = 0;
    /**
     * Selects the banner click branch: 2 and 4 open the first ad, 8 opens a store, 7 searches a
     * category; any other value does nothing on click.
     */
    public int viewType;
    public ProviderListModel.GloGoStorePromotionModel providerListModel;
    public RecoCategorysModel recoCategorysModel;

    public GloGoHorizontalProductView(int type, Context context) {
        super(context);
        this.mContext = context;
        this.viewType = type;
        init();
        setListener();
    }

    public GloGoHorizontalProductView(int type, Context context, Object data) {
        super(context);
        this.mContext = context;
        this.viewType = type;
        // init must come first because setView writes to the ViewHolder views and the adapter that
        // init creates; the (type, context) constructor leaves the block empty until setData is
        // called.
        init();
        setView(data);
        setListener();
    }

    private void init() {
        // Inflates into this view, so the ViewHolder can find the children directly on this.
        LayoutInflater.from(mContext).inflate(R.layout.layout_glogo_horizontal_productview, this);
        mViewHolder = new ViewHolder(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mViewHolder.rvList.setLayoutManager(linearLayoutManager);
        mViewHolder.rvList.setHasFixedSize(true);
        // Spaces the items by 10dp, converted to pixels for the decoration.
        mViewHolder.rvList.addItemDecoration(new QuickAskListSpaceItemDecoration(DensityUtil.dip2px(getContext(), 10)));
        mGloGoHorizontalProductAdapter = new GloGoHorizontalProductAdapter(viewType, mContext);
        this.mViewHolder.rvList.setAdapter(mGloGoHorizontalProductAdapter);

    }

    private void setListener() {

        mViewHolder.ivBanner.setOnClickListener ( new OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                g.a.a(view, GloGoHorizontalProductView.class);
                // This cast requires the view to be built with an Activity context; any other
                // context throws ClassCastException on the first banner click.
                Activity activity = (Activity) mContext;
                if(viewType == 2 || viewType == 4){
                    // Needs a GetAdDetailModel with at least one ad already passed to setView; the
                    // ad at index 0 is the one opened.
                    AdHelper.ADOnclick ( getAdDetailModel.adList.get ( 0 ) , activity );
                    if(viewType == 2){
                    }
                }else if(viewType == 8){

                    // Logged-out users are sent to login instead; the closing call is made here as
                    // well because the early return skips the one at the end.
                    if(!YSBAuthManager.isLogin()){
                        YSBAuthManager.enterLogin ( activity );
                        g.a.b(view, GloGoHorizontalProductView.class);
                        return;
                    }
                    // providerId comes from the store promotion model set in setView.
                    BusinessStoreManager.startBusinessStore(activity,providerListModel.providerId, 9004);


                }else if (viewType ==7){
                    // 点击精选分类标题时进入搜索

                    GloGoSearchParamModel gloGoSearchParamModel=new GloGoSearchParamModel();
                    gloGoSearchParamModel.hitStr=recoCategorysModel.categoryName;
                    // The numeric categoryId is turned into a string for classify_id, while the
                    // category name goes to hitStr.
                    gloGoSearchParamModel.classify_id= String.valueOf(recoCategorysModel.categoryId);
                    GloGoSearchManager.enterSearchResult(getContext(),gloGoSearchParamModel);
                }
                g.a.b(view, GloGoHorizontalProductView.class);
            }
        } );
    }


    private void setView(Object data) {
        if (data instanceof GetAdDetailModel) {
            getAdDetailModel = (GetAdDetailModel) data;

            mViewHolder.glogoViewTitle.setTitle(getAdDetailModel.typeLogo, getAdDetailModel.typeName);
            timeLevel = getAdDetailModel.countdown;

            // Type 30 hides the banner and 32 shows it with the first ad's image; any other type
            // leaves the container's visibility as the layout or an earlier call left it.
            if (getAdDetailModel.type == 30) {
                mViewHolder.rlBannerContainer.setVisibility(View.GONE);

            } else if (getAdDetailModel.type == 32) {
                mViewHolder.rlBannerContainer.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(getAdDetailModel.adList.get(0).imgUrl, mViewHolder.ivBanner, R.drawable.default_image);
            }
            mGloGoHorizontalProductAdapter.setData(getAdDetailModel.adList);


        } else if(data instanceof ProviderListModel.GloGoStorePromotionModel){
            // 商户id
            providerListModel= (ProviderListModel.GloGoStorePromotionModel) data;
            // Store promotion: the title is hidden, the banner shows coverImg and the adapter gets
            // the providerId with the sales list.
            ImageLoaderHelper.displayImage (providerListModel.coverImg, mViewHolder.ivBanner, R.drawable.default_image);
            mViewHolder.glogoViewTitle.setVisibility (View.GONE);
            mViewHolder.rlBannerContainer.setVisibility (View.VISIBLE);
            mGloGoHorizontalProductAdapter.setData ( providerListModel.providerId,providerListModel.sales  );


        }else if (data instanceof RecoCategorysModel){
            // 精选分类
            this.recoCategorysModel= (RecoCategorysModel) data;
            mViewHolder.glogoViewTitle.setVisibility (View.GONE);
            mViewHolder.rlBannerContainer.setVisibility (View.VISIBLE);
            ImageLoaderHelper.displayImage ( recoCategorysModel.backPic, mViewHolder.ivBanner, R.drawable.default_image );
            mGloGoHorizontalProductAdapter.setData ( recoCategorysModel.categoryId,recoCategorysModel.categoryName,recoCategorysModel.goods  );
        }

    }

    /**
     * Rebinds after construction; each call only overwrites the field for the new data's type, so
     * fields filled by an earlier call of another type remain set.
     */
    public void setData(Object data) {
        setView(data);
    }

    @Override
    public void onTick() {
        // The check runs before the decrement, so the value reaches -1 and then stays; from 3, the
        // title receives 2, 1, 0 and -1, and later ticks change nothing.
        if (timeLevel >= 0) {
            timeLevel--;
            mViewHolder.glogoViewTitle.setTimeControl(timeLevel);
        }
    }

    /**
     * Looks up the four child views once by id so the rest of the class reaches them through
     * fields.
     */
    public class ViewHolder {
        public GloGoViewTitle glogoViewTitle;
        public ImageView ivBanner;
        public RecyclerView rvList;
        public RelativeLayout rlBannerContainer;

        public ViewHolder(View view) {
            glogoViewTitle = (GloGoViewTitle) view.findViewById(R.id.glogo_promotion_title);
            ivBanner = (ImageView) view.findViewById(R.id.iv_glogo_banner);
            rvList = (RecyclerView) view.findViewById(R.id.rv_glogo_product_list);
            rlBannerContainer = (RelativeLayout) view.findViewById(R.id.rl_banner_container);
        }
    }
}
