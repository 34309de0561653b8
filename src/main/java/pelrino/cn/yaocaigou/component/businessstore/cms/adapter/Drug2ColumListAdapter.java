/*
 * Shows products in a grid-style list, each cell with an image, a promotion flag, the name, a
 * price view and, for some promotion types, a cart button. getViewType maps activitytype to one of
 * four layouts, which setViewDatas applies. A control flag is applied last and can replace the
 * price and hide the button. Binding goes through the payload overload: a full bind reloads images
 * only when their URL changed, while a payload bind refreshes only text, price and button state.
 * Cart taps go to a listener set from outside, and cell taps open either the time-limited sale
 * page or the normal product page.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.utils.FastClickDetectUtil;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.interfaces.IViewType;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ItemStatuView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.NormalPriceView1;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class Drug2ColumListAdapter extends RecyclerView.Adapter<Drug2ColumListAdapter.ViewHolder> implements IViewType {

    public Context context;
    public List<WholesalesModel> dataList;
    /**
     * Read when the cart button is tapped, so it can be set after rows are bound. While it is
     * null, cart taps do nothing.
     */
    public ItemStatuView.OnCartClickListener onCartClickListener;

    public Drug2ColumListAdapter(Context context, List<WholesalesModel> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llRoot;
        public TextView tv_drugspec;
        public LinearLayout topHintLayout;
        public ImageView imgTypeStyle;
        public ImageView iv_flag;
        public NormalPriceView1 price_view;
        public ItemStatuView button_view;
        public ImageView grouponRecommendItemIvDrug;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            tv_drugspec = itemView.findViewById(R.id.tv_drugspec);
            topHintLayout = itemView.findViewById(R.id.top_hintLayout);
            imgTypeStyle = itemView.findViewById(R.id.img_type_style);
            grouponRecommendItemIvDrug = itemView.findViewById(R.id.groupon_recommend_item_iv_drug);
            iv_flag = itemView.findViewById(R.id.iv_flag);
            price_view = itemView.findViewById(R.id.price_view);
            button_view = itemView.findViewById(R.id.button_view);
            // The cart button starts hidden; only view types 1 and 2 reveal it in setViewDatas.
            button_view.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.yaocaigou_twocolum_item, null);
        return new ViewHolder(view);
    }

    /**
     * RecyclerView binds through the payload overload below, which is overridden, so this version
     * has no work.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List payloads) {
        WholesalesModel data = dataList.get(position);
        // An empty payload list means a full bind. A non-empty one keeps the current images and
        // only reruns setViewDatas.
        if (payloads.isEmpty()) {
            // Each image view's tag holds the URL it last loaded, so rebinding a holder that
            // already shows the same URL skips the reload.
            if (!data.drugimageurl.equals(holder.grouponRecommendItemIvDrug.getTag())) {
                holder.grouponRecommendItemIvDrug.setTag(data.drugimageurl);
                ImageLoaderHelper.displayImage(data.drugimageurl,
                        holder.grouponRecommendItemIvDrug,
                        R.drawable.default_drug_image);
            }

            if (!data.promotion_url2.equals(holder.iv_flag.getTag())) {
                holder.iv_flag.setTag(data.promotion_url2);
                ImageLoaderHelper.displayImage(data.promotion_url2,
                        holder.iv_flag,
                        R.drawable.default_drug_image);
            }
        }

        setViewDatas(holder, data);
    }

    private void setViewDatas(@NonNull ViewHolder holder, WholesalesModel data) {
        String drugName = data.drugname;
        holder.tv_drugspec.setText(drugName);
        // Hiding the button first clears state a recycled holder may carry from its previous item.
        holder.button_view.setVisibility(View.GONE);
        int viewType = getViewType(data);
        switch (viewType) {
            case 0:
                holder.imgTypeStyle.setVisibility(View.VISIBLE);
                holder.button_view.setVisibility(View.GONE);
                holder.imgTypeStyle.setImageResource(R.drawable.ycg_search_result_recommend_ic_second_kill);
                holder.price_view.setData(data);
                break;
            case 1:
            case 2:
                holder.imgTypeStyle.setVisibility(View.GONE);
                holder.button_view.setVisibility(View.VISIBLE);
                holder.price_view.setData(data);
                holder.button_view.setState(data);
                break;
            case 3:
                holder.imgTypeStyle.setVisibility(View.VISIBLE);
                holder.button_view.setVisibility(View.GONE);
                holder.imgTypeStyle.setImageResource(R.drawable.ycg_search_result_recommend_ic_group);
                holder.price_view.setData(data);
                // Group buys also show the participant count, e.g. an order_user of 15 gives
                // 15人已参团.
                holder.price_view.setOriginal_moneyvisible(0, data.order_user + "人已参团");
                break;
        }
        // Attached on every bind, even when the button is hidden; it passes the model to the
        // adapter-level listener if one is set.
        holder.button_view.setOnCartClickListener((model) -> {
            if (onCartClickListener != null)
                onCartClickListener.onClick(model);
        });

        holder.itemView.setOnClickListener(view -> {
            if (FastClickDetectUtil.isFastClick())
                return;
            if (data != null) {
                // Only a positive leavetime opens the time-limited page. For example, activitytype
                // 1 with leavetime 0 gets view type 2 above but opens normal product details.
                if (data.activitytype == 1 &&  data.leavetime > 0) {
                    //秒杀
                    YCGProductDetailManager.enterTimeLimitedSaleDetails(context,data.wholesaleid+"");
                } else {
                    YCGProductDetailManager.enterProductDetails(context,data.wholesaleid,data.activitytype);
                }
            }
        });
        // Applied after the switch, so the control info replaces whatever price the view type set
        // and hides the button even for types 1 and 2.
        if (data.is_control == 1) {
            holder.price_view.setData(data, data.control_info);
            holder.button_view.setVisibility(View.GONE);
        }
    }

    private void setListener(ViewHolder holder, WholesalesModel model, int pos) {
    }

    @Override
    public int getViewType(WholesalesModel model) {
        // Defaults to 1. Types 2 and 8 give 0, type 1 with a leavetime of 0 or more gives 2, and
        // type 7 gives 3. Type 1 with a negative leavetime falls back to 1.
        int viewType = 1;
        if (model.activitytype == 2 || model.activitytype == 8) {
            viewType = 0;
        } else if (model.activitytype == 1 &&
                model.leavetime >= 0) {
            viewType = 2;
        } else if (model.activitytype == 7) {
            viewType = 3;
        }
        return viewType;
    }


    public List<WholesalesModel> getDataList() {
        return dataList;
    }


    public void setOnCartClickListener(ItemStatuView.OnCartClickListener onCartClickListener) {
        this.onCartClickListener = onCartClickListener;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return dataList!=null?dataList.size():0;
    }

}
