/*
 * A RecyclerView adapter for recommended group-buy products. Each bound card shows image, price,
 * name and group count, gets edge-aware side margins and an action button styled by scope and
 * state. Tapping a card opens the product detail for its wholesale id.
 */
package pelrino.cn.yaocaigou.component.groupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.common.ScreenUtil;
import com.eltetor.common.ViewBackgroundCreator;

import java.util.List;

import unnamed.OutlineHelper;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class GrouponRecommendListAdapter extends RecyclerView.Adapter<GrouponRecommendListAdapter.ViewHolder> {
    /**
     * Used for inflation, dp conversion, color lookup and starting the detail screen.
     */
    public Context mContext;

    /**
     * Held by reference. A null list gives zero items.
     */
    public List<WholesalesModel> dataList;

    public GrouponRecommendListAdapter(Context context, List<WholesalesModel> list) {
        this.mContext = context;
        this.dataList = list;
    }

    /**
     * Caches the card container, image, three text views and the action button for one item view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_content;
        public ImageView iv_drug;
        public TextView tv_price;
        public TextView tv_drugName;
        public TextView tv_groupNumber;
        public TextView tv_op;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_content = itemView.findViewById(R.id.groupon_recommend_item_rl_content);
            iv_drug = itemView.findViewById(R.id.groupon_recommend_item_iv_drug);
            tv_price = itemView.findViewById(R.id.groupon_recommend_item_tv_price);
            tv_drugName = itemView.findViewById(R.id.groupon_recommend_item_tv_drug_name);
            tv_groupNumber = itemView.findViewById(R.id.groupon_recommend_item_tv_group_number);
            tv_op = itemView.findViewById(R.id.groupon_recommend_item_btn_op);
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Assumes a non-null list here, since getItemCount returned a size above zero for the bind
        // to happen.
        final WholesalesModel model = dataList.get(position);
        // The default drug drawable is given to the image loader with the image URL.
        ImageLoaderHelper.displayImage(model.drugimageurl, holder.iv_drug, R.drawable.default_drug_image);
        holder.tv_price.setText( model.price );
        holder.tv_drugName.setText( model.drugname );
        holder.tv_groupNumber.setText(String.format("", model.order_user));
        // Both margins are set on every bind because holders are recycled, and a value set for an
        // edge item would otherwise stick. With 3 items: position 0 gets left 10dp and right 5dp,
        // position 1 gets 5dp and 5dp, position 2 gets 5dp and 10dp. A single item gets 10dp on
        // both sides.
        if (position == 0) {
            ((ViewGroup.MarginLayoutParams) holder.rl_content.getLayoutParams()).leftMargin = ScreenUtil.dp2px( mContext, 10 );
        } else {
            ((ViewGroup.MarginLayoutParams) holder.rl_content.getLayoutParams()).leftMargin = ScreenUtil.dp2px( mContext, 5 );
        }
        if (position == getItemCount() - 1) {
            ((ViewGroup.MarginLayoutParams) holder.rl_content.getLayoutParams()).rightMargin = ScreenUtil.dp2px( mContext, 10 );
        } else {
            ((ViewGroup.MarginLayoutParams) holder.rl_content.getLayoutParams()).rightMargin = ScreenUtil.dp2px( mContext, 5 );
        }
        // Checked in order, so a product outside the store's business scope uses the first style
        // whatever its state. Otherwise any teamBuy_state other than 4 uses the second style, and
        // state 4 uses the third. Each style sets its own text color and a rounded background.
        if ( !model.busiScopeInStore ) {
            holder.tv_op.setText("");
            OutlineHelper.setTextColorRes(mContext, R.color._333333, holder.tv_op);
            holder.tv_op.setBackground(ViewBackgroundCreator.getBackground( mContext.getResources().getColor(R.color._f5f5f5), Color.WHITE, 100));
        } else if (model.teamBuy_state != 4) {
            holder.tv_op.setText("");
            OutlineHelper.setTextColorRes(mContext, R.color.white, holder.tv_op);
            holder.tv_op.setBackground(ViewBackgroundCreator.getBackground( mContext.getResources().getColor(R.color._ed3f14), Color.WHITE, 100));
        } else {
            holder.tv_op.setText("");
            OutlineHelper.setTextColorRes(mContext, R.color._999999, holder.tv_op);
            holder.tv_op.setBackground(ViewBackgroundCreator.getBackground( mContext.getResources().getColor(R.color._dbdbdb), Color.WHITE, 100));
        }
        // The lambda captures this bind's model, so a recycled holder opens the product it is
        // bound to now.
        holder.itemView.setOnClickListener(view -> YCGGrouponManager.enterProductDetailActivity(mContext, model.wholesaleid));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each call inflates a fresh item view, and the holder looks up its children once.
        View root = LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_groupon_recommend_item, null);
        return new ViewHolder(root);
    }
}
