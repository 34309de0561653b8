/*
 * Shows products in a combined-style list with an image, a promotion flag, the name, the current
 * price, an optional discount badge and an optional struck-through old price. onBindViewHolder
 * picks the price field from activitytype. It then uses getViewType, which maps types the same way
 * as Drug2ColumListAdapter, to choose the promotion icon and to decide whether setTopPriceArea and
 * setBottomPrice apply. Tapping a row opens the time-limited sale page when the item is type 1
 * with time left, and the normal product page otherwise.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.utils.FastClickDetectUtil;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.interfaces.IViewType;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class DrugCombinListAdapter extends RecyclerView.Adapter<DrugCombinListAdapter.ViewHolder> implements IViewType {
    /**
     * ViewHolder's constructor reads this to build the badge background, so it must be set before
     * any holder is created; the adapter constructor does this.
     */
    public Context mContext;
    public List<WholesalesModel> dataList;

    /**
     * Not static, so it can reach the adapter's mContext.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llRoot;
        public TextView tv_drugspec;
        public LinearLayout topHintLayout;
        public ImageView imgTypeStyle;
        public ImageView iv_drug_flag;
        public TextView tvTypeCount;
        public ImageView grouponRecommendItemIvDrug;
        public TextView tvPrice;
        public LinearLayout llDiscountLayout;
        public TextView tvPriceDiscount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            tv_drugspec = itemView.findViewById(R.id.tv_drugspec);
            topHintLayout = itemView.findViewById(R.id.top_hintLayout);
            imgTypeStyle = itemView.findViewById(R.id.img_type_style);
            iv_drug_flag = itemView.findViewById(R.id.iv_drug_flag);
            tvTypeCount = itemView.findViewById(R.id.tv_type_count);
            grouponRecommendItemIvDrug = itemView.findViewById(R.id.groupon_recommend_item_iv_drug);
            tvPrice = itemView.findViewById(R.id.tv_price);
            llDiscountLayout = itemView.findViewById(R.id.ll_discount_layout);
            tvPriceDiscount = itemView.findViewById(R.id.tv_price_discount);
            // Setting the flags this way replaces all paint flags; setBottomPrice later replaces
            // them with strike-through plus anti-aliasing.
            tvPriceDiscount.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            // The badge background is a white fill with corner radius 30 and stroke width 1 in the
            // _fc5d05 color resource. The badge then stays hidden until view type 1 or 2 shows it.
            ShapeDrawable dp = new ShapeDrawable.ShapeDrawableBuilder().setShape(0).setColor(mContext.getResources().getColor(R.color.white)).
                    setCornerRadius(30).setStrokeWidth(1).setStrokeColor(mContext.getResources().getColor(R.color._fc5d05)).build();
            tvTypeCount.setBackground(dp);
            tvTypeCount.setVisibility(View.GONE);
        }
    }

    public DrugCombinListAdapter(Context mContext, List<WholesalesModel> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_combinstyle_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //绑定数据
        WholesalesModel data = dataList.get(position);
        // Both images are requested on every bind, with the default drug image as the placeholder.
        ImageLoaderHelper.displayImage(data.drugimageurl,
                holder.grouponRecommendItemIvDrug,
                R.drawable.default_drug_image);

        ImageLoaderHelper.displayImage(data.promotion_url2,
                holder.iv_drug_flag,
                R.drawable.default_drug_image);


        String drugName = data.drugname;
        String chainPrice = data.chainPrice;
        holder.tv_drugspec.setText(drugName);
        //展示的价格
        int activitytype = data.activitytype;
        // Types 7, 8 and 2 show price; every other type, e.g. 1, shows maxprice.
        String priceStr = (activitytype == 7 || activitytype == 8 || activitytype == 2) ? data.price : data.maxprice;
        holder.tvPrice.setText(priceStr);
        int viewType = getViewType(data);
        // The four cases cover every value getViewType can return.
        switch (viewType) {
            case 0:
                holder.imgTypeStyle.setVisibility(View.VISIBLE);
                holder.tvTypeCount.setVisibility(View.GONE);
                holder.imgTypeStyle.setImageResource(R.drawable.ycg_search_result_recommend_ic_second_kill);
                setBottomPrice(holder, data,viewType);
                break;
            case 1:
            case 2:
                //折扣信息
                holder.imgTypeStyle.setVisibility(View.GONE);
                holder.tvTypeCount.setVisibility(View.VISIBLE);
                setTopPriceArea(holder, data);
                //秒杀历史价格
                setBottomPrice(holder, data,viewType);
                // Because the old price is hidden right after setBottomPrice runs, types 1 and 2
                // never show it, although its text and paint flags may still have been set.
                holder.tvPriceDiscount.setVisibility(View.GONE);
                break;
            case 3:
                //团购
                holder.imgTypeStyle.setVisibility(View.VISIBLE);
                holder.tvTypeCount.setVisibility(View.GONE);
                holder.imgTypeStyle.setImageResource(R.drawable.ycg_drugitem_group);
                setBottomPrice(holder, data,viewType);
                break;
        }

        holder.itemView.setOnClickListener(view -> {
            if (FastClickDetectUtil.isFastClick())
                return;
            if (data != null) {
                // Only a positive leavetime opens the time-limited page; type 1 with leavetime 0
                // gets view type 2 but opens normal product details.
                if (data.activitytype == 1 &&  data.leavetime > 0) {
                    //秒杀
                    YCGProductDetailManager.enterTimeLimitedSaleDetails(mContext,data.wholesaleid+"");
                } else {
                    YCGProductDetailManager.enterProductDetails(mContext,data.wholesaleid,data.activitytype);
                }
            }
        });

    }

    private void setTopPriceArea(ViewHolder holder, WholesalesModel data) {
        // A null or empty disPriceStr makes the badge invisible but keeps its space, so rows line
        // up.
        if (!TextUtils.isEmpty(data.disPriceStr)) {
            holder.tvTypeCount.setVisibility(View.VISIBLE);
            holder.tvTypeCount.setText(data.disPriceStr);
        } else {
            holder.tvTypeCount.setVisibility(View.INVISIBLE);
        }

    }

    private void setBottomPrice(final ViewHolder holder, final WholesalesModel data, int viewType) {
        // With an old_price of 12.5, the text becomes the currency symbol resource followed by
        // 12.5, drawn struck through. A null or empty value hides the view and leaves its paint
        // flags as they were.
        if (!TextUtils.isEmpty(data.old_price)) {
            holder.tvPriceDiscount.setVisibility(View.VISIBLE);
            holder.tvPriceDiscount.setText(mContext.getResources().getString(R.string.symbol_of_RMB) + data.old_price);
            holder.tvPriceDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            holder.tvPriceDiscount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType(WholesalesModel model) {
        // Same mapping as the other grid adapter: 1 by default, 0 for types 2 and 8, 2 for type 1
        // with a non-negative leavetime, and 3 for type 7.
        int viewType = 1;
        if (model.activitytype == 2 || model.activitytype == 8) {
            viewType = 0;
        } else if (model.activitytype == 1 && model.leavetime >= 0) {
            viewType = 2;
        } else if (model.activitytype == 7) {
            viewType = 3;
        }
        return viewType;
    }

    public List<WholesalesModel> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList != null ? dataList.size() : 0;
    }
}
