/*
 * Binds one horizontal strip of product tiles whose source depends on the mode passed to the
 * constructor: 2 and 4 show advertisement entries, 8 shows a supplier's promoted sales, and 7
 * shows a category's hot goods. A caller picks the mode, then feeds data through the setData
 * overload that matches it, which stores the list and refreshes. getItemCount and getItemViewType
 * decide whether a trailing "see more" image tile follows the products. onBindViewHolder fills
 * product tiles and attaches click handlers that open an ad target, a product detail page, a store
 * page or a search. The mode is fixed at construction and steers every branch.
 */
package pelrino.cn.yaocaigou.more.glogo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.more.glogo.model.ProviderListModel;
import pelrino.cn.yaocaigou.more.glogo.model.RecoCategorysModel;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;

public class GloGoHorizontalProductAdapter extends RecyclerView.Adapter<GloGoHorizontalProductAdapter.ViewHolder> {
    /**
     * View types returned by getItemViewType: NORMAL inflates a product tile layout, and MORE
     * builds a bare image tile for "see more".
     */
    public static final int LAYOUT_TYPE_NORMAL = 0;
    public static final int LAYOUT_TYPE_MORE = 1;
    /**
     * Mode chosen at construction. Values 2, 4, 7 and 8 are handled; any other value gives zero
     * items.
     */
    private int type;
    /**
     * Starts empty and is only appended to by setData, so repeated calls in modes 2 or 4 add to
     * the earlier entries.
     */
    private List<AdListDetailModel> adListDetailModels = new ArrayList<>();// 广告列表
    private List<ProviderListModel.GloGoStorePromotionModel.Sale> sales; // 商品列表  type : 8
    /**
     * In modes 2 and 4 the more tile appears only when this is non-null and its redirectType is
     * not 0.
     */
    private AdListDetailModel targetModel; // 查看更多对应的广告
    private Context mContext;
    /**
     * categoryId and categoryName are set by the three-argument setData and become the search
     * filter when the mode 7 more tile is tapped.
     */
    private int categoryId;
    private String categoryName; //热销商品右边有个查看更多。type : 7
    private List<RecoCategorysModel.Goods> goods; // 热销商品列表
    /**
     * Set by the two-argument setData; the mode 8 more tile opens this supplier's store.
     */
    private int providerId; // 供应商id

    public GloGoHorizontalProductAdapter(int type, Context mContext) {
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        ViewHolder viewHolder = null;
        switch (itemType) {
            default:
                break;
            case LAYOUT_TYPE_NORMAL:
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_glogo_productview_item, viewGroup, false);
                viewHolder = new ViewHolder(view, LAYOUT_TYPE_NORMAL);
                break;
            case LAYOUT_TYPE_MORE:
                // The more tile is created in code, not inflated; its size and background are
                // applied in the ViewHolder constructor.
                ImageView ivMore = new ImageView(mContext);
                viewHolder = new ViewHolder(ivMore, LAYOUT_TYPE_MORE);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        try {
            switch (type) {
                case 2:
                case 4:
                    // Positions at or past the end of the ad list, such as the trailing more tile,
                    // skip binding.
                    if (position < adListDetailModels.size()) {
                        viewHolder.tvProductName.setText(adListDetailModels.get(position).title);
                        // content carries both prices as "current/original". Example: "X12.5/X20"
                        // splits to ["X12.5","X20"], and substring(1) drops the first character of
                        // each, giving discount "12.5" and original "20".
                        String price = adListDetailModels.get(position).content;
                        if (CommonUtil.isStringNotEmpty(price) && price.contains("/")) {
                            // The limit of -1 keeps a trailing empty part, so "X9/" still yields
                            // prices[1] = "" and hides the original price instead of indexing past
                            // the array.
                            String[] prices = price.split("/", -1);
                            if (CommonUtil.isStringNotEmpty(prices[0])) {
                                String low = prices[0].substring(1);
                                viewHolder.tvProductDicountPrice.setText(mContext.getResources().getString(R.string.symbol_of_RMB) + " " + low);
                            }
                            // The original price is hidden when it equals the discount, is empty
                            // or is a single space; otherwise it is shown with a strike-through.
                            if (prices[0].equals(prices[1]) ||
                                    CommonUtil.isStringEmpty(prices[1]) ||
                                    prices[1].equals(" ")) {
                                viewHolder.tvProductOriginalPrice.setVisibility(View.GONE);
                            } else {
                                String high = prices[1].substring(1);
                                viewHolder.tvProductOriginalPrice.setVisibility(View.VISIBLE);
                                viewHolder.tvProductOriginalPrice.setText(mContext.getResources().getString(R.string.symbol_of_RMB) + " " + high);
                                viewHolder.tvProductOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                            }
                        }
                        ImageLoaderHelper.displayImage(adListDetailModels.get(position).imgUrl, viewHolder.ivProductImg, R.drawable.default_drug_image);
                    }
                    break;
                case 8: // 特定供货商信息
                    if (position < sales.size()) {
                        viewHolder.tvProductName.setText(sales.get(position).name);
                        viewHolder.tvProductDicountPrice.setText(mContext.getResources().getString(R.string.symbol_of_RMB) + " " + DecimalUtil.formatMoney(sales.get(position).price));
                        // An oldPrice of 0 means there is no separate original price, so the row
                        // is hidden. A null or non-numeric oldPrice throws here and lands in the
                        // catch block, which hides the row and shows the placeholder image.
                        if (Float.parseFloat(sales.get(position).oldPrice) == 0) {
                            viewHolder.tvProductOriginalPrice.setVisibility(View.GONE);
                        } else {
                            viewHolder.tvProductOriginalPrice.setVisibility(View.VISIBLE);
                            viewHolder.tvProductOriginalPrice.setText(mContext.getResources().getString(R.string.symbol_of_RMB) + " " +DecimalUtil.formatMoney(sales.get(position).oldPrice));
                            viewHolder.tvProductOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        }
                        ImageLoaderHelper.displayImage(sales.get(position).imageurl, viewHolder.ivProductImg, R.drawable.default_drug_image);
                    }
                    break;
                case 7: //各类商品热销
                    if (position < goods.size()) {
                        viewHolder.tvProductName.setText(goods.get(position).name);
                        viewHolder.tvProductDicountPrice.setText(mContext.getResources().getString(R.string.symbol_of_RMB) + " " + DecimalUtil.formatMoney(goods
                                .get(position).price));
                        // Same rule as mode 8, using originPrice: zero hides the row, and
                        // unparsable text falls to the catch block.
                        if (Float.parseFloat(goods.get(position).originPrice) == 0) {
                            viewHolder.tvProductOriginalPrice.setVisibility(View.GONE);
                        } else {
                            viewHolder.tvProductOriginalPrice.setVisibility(View.VISIBLE);
                            viewHolder.tvProductOriginalPrice.setText(mContext.getResources().getString(R.string.symbol_of_RMB) + " " + DecimalUtil.formatMoney(goods.get(position).originPrice));
                            viewHolder.tvProductOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        }
                        ImageLoaderHelper.displayImage(goods.get(position).pic, viewHolder.ivProductImg, R.drawable.default_drug_image);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only product tiles set this field. The more tile's holder leaves it null, so the
            // reset is skipped for that tile.
            if (viewHolder.tvProductOriginalPrice != null) {
                viewHolder.tvProductOriginalPrice.setVisibility(View.GONE);
                viewHolder.ivProductImg.setImageResource(R.drawable.default_drug_image);
            }
        }

        // ll_content exists only on product tiles. The handler uses position as captured at bind
        // time and casts mContext to Activity, so the adapter must be built with an Activity
        // context or a tap throws ClassCastException.
        if (viewHolder.ll_content != null) {
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    g.a.a(view, GloGoHorizontalProductAdapter.class);
                    Activity activity = (Activity) mContext;
                    switch (type) {
                        case 2:
                        case 4:
                            AdHelper.ADOnclick(adListDetailModels.get(position), activity);
                            break;
                        case 8:
                            // Mode 8 opens detail by wholesaleId and mode 7 by goodsId; both are
                            // turned into text and passed with the same request code 9005.
                            YCGProductDetailManager.enterProductDetails(activity, sales.get(position).wholesaleId + "", 9005);
                            break;
                        case 7:
                            YCGProductDetailManager.enterProductDetails(activity, goods.get(position).goodsId + "", 9005);
                            break;
                    }
                    g.a.b(view, GloGoHorizontalProductAdapter.class);
                }
            });
        }

        // ivMore exists only on the more tile. Modes 2 and 4 route the tap to targetModel, mode 8
        // opens the store for providerId, and mode 7 opens search results filtered by categoryName
        // and categoryId.
        if (viewHolder.ivMore != null) {
            viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    g.a.a(view, GloGoHorizontalProductAdapter.class);
                    Activity activity = (Activity) mContext;
                    switch (type) {
                        case 2:
                        case 4:
                            {
                                AdHelper.ADOnclick(targetModel, activity);
                            }
                            break;
                        case 8:
                            BusinessStoreManager.startBusinessStore(activity, providerId, 9004);
                            break;
                        case 7: {
                            GloGoSearchParamModel data = new GloGoSearchParamModel();
                            data.hitStr = categoryName;
                            data.classify_id = String.valueOf(categoryId);
                            GloGoSearchManager.enterSearchResult(mContext,data);
                        }
                        break;
                    }
                    g.a.b(view, GloGoHorizontalProductAdapter.class);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (type) {
            case 8:
            case 7:
                if (position == 8) {
                    return LAYOUT_TYPE_MORE;
                }
                break;
            case 2:
            case 4:
            default:
                if (position == adListDetailModels.size()) {
                    return LAYOUT_TYPE_MORE;
                }
                break;
        }
        return LAYOUT_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        int count;
        switch (type) {
            case 2: //早晚报
            case 4: //新品推荐
                if(adListDetailModels == null) {
                    count = 0;
                }
                else {
                    count = adListDetailModels.size();
                    if (targetModel != null && targetModel.redirectType != 0) {
                        ++count;
                    }
                }
                break;
            case 8: {
                if (sales == null) {
                    count = 0;
                }
                else {
                    count = sales.size();
                    if (count >= 8) {
                        return 8 + 1;
                    }
                }
            }
            break;
            case 7: {
                if (goods == null) {
                    count = 0;
                }
                else {
                    count = goods.size();
                    if (count >= 8) {
                        return 8 + 1;
                    }
                }
            }
            break;
            default:
                count = 0;
                break;
        }
        return count;
    }

    /**
     * Only modes 2 and 4 read data here; other modes just trigger a refresh.
     */
    public void setData(Object data) {
        switch (type) {
            case 2: // 早晚报
                {
                    List<AdListDetailModel> list = (List<AdListDetailModel>)data;
                    // Mode 2 copies every element except the last, and mode 4 below also skips the
                    // first. Example: for a list of 5, mode 2 adds indices 0 to 3 and mode 4 adds
                    // indices 1 to 3. Both take targetModel from StringUtils.getListItem(list, 1).
                    for (int i = 0; i < list.size() - 1; ++i) {
                        adListDetailModels.add(list.get(i));
                    }
                    targetModel = (AdListDetailModel) StringUtils.getListItem(list, 1);
                }
                break;
            case 4: // 新品推荐
                {
                    List<AdListDetailModel> list = (List<AdListDetailModel>)data;
                    for (int i = 1; i < list.size() - 1; ++i) {
                        adListDetailModels.add(list.get(i));
                    }
                    targetModel = (AdListDetailModel) StringUtils.getListItem(list, 1);
                }
                break;
            default:
            break;
        }

        notifyDataSetChanged();
    }

    /**
     * providerId is stored in every mode, but the list is kept only in mode 8.
     */
    public void setData(int id, Object data) {
        providerId = id;
        switch (type) {
            case 8: // 具体供应商的推荐商品
                sales = (List<ProviderListModel.GloGoStorePromotionModel.Sale>) data;
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the category id and name in every mode, but keeps the goods list only in mode 7.
     */
    public void setData(int id, String name, Object data) {
        categoryId = id;
        categoryName = name;
        switch (type) {
            case 7: // 具体某个分类的商品
                goods = (List<RecoCategorysModel.Goods>) data;
                break;
        }
        notifyDataSetChanged();
    }


    /**
     * Fields for the layout that was not built stay null. The bind and click code tests
     * ll_content, ivMore and tvProductOriginalPrice for null to tell the two tiles apart.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_content; // 普通样式
        public ImageView ivProductImg;
        public TextView tvProductName;
        public TextView tvProductDicountPrice;
        public TextView tvProductOriginalPrice;

        public ImageView ivMore;//查看更多

        /**
         * type here is the view type, not the adapter mode.
         */
        public ViewHolder(View view, int type) {
            super(view);
            switch (type) {
                case LAYOUT_TYPE_NORMAL:
                    ll_content = (LinearLayout) view.findViewById(R.id.ll_glogo_product_content);
                    ivProductImg = (ImageView) view.findViewById(R.id.iv_glogo_product_img);
                    tvProductName = (TextView) view.findViewById(R.id.tv_glogo_product_first_name);
                    tvProductDicountPrice = (TextView) view.findViewById(R.id.tv_glogo_product_dicount_price);
                    tvProductOriginalPrice = (TextView) view.findViewById(R.id.tv_glogo_product_original_price);
                    break;
                case LAYOUT_TYPE_MORE:
                    ivMore = (ImageView) view;
                    // The more tile is a fixed 100dp square with the see-more drawable as its
                    // background, scaled with FIT_CENTER.
                    ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = DensityUtil.dip2px(mContext, 100);
                    layoutParams.height = DensityUtil.dip2px(mContext, 100);
                    ivMore.setLayoutParams(layoutParams);
                    ivMore.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ivMore.setBackgroundResource(R.drawable.glogo_see_more);
                    break;
            }
        }
    }
}
