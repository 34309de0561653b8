/*
 * RecyclerView adapter that shows product pictures in a grid, each with a checkbox for marking it.
 * Each bound holder loads the picture URL into an image view and opens that URL full size on tap.
 * It writes checkbox changes straight into the model's isCheck field, so the caller can read the
 * selection from the same list it passed in.
 */
package pelrino.cn.yaocaigou.component.productdetail.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.DisplayLargeImageManager;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductPicErrorModel;

public class PicErrorRecyclerViewGridAdapter extends RecyclerView.Adapter<PicErrorRecyclerViewGridAdapter.GridViewHolder> {

    public Context mContext;
    /**
     * Holds the caller's list itself, so changes to isCheck are visible through it; a null list
     * gives an item count of zero.
     */
    public List<ProductPicErrorModel> mData;

    public PicErrorRecyclerViewGridAdapter(Context context, ArrayList<ProductPicErrorModel> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        // The emptiness check keeps get from being called on a null or empty list.
        if (CollectionUtil.isCollectionNotEmpty(mData))
            holder.setData(mData.get(position));
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so its root layout parameters are not resolved
        // against the RecyclerView.
        View v = View.inflate(mContext, R.layout.yaocaigou_product_correction_picture_error_adapter, null);
        return new GridViewHolder(v);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_log, iv_product_correction_pic_error_adapter_bg;
        public CheckBox checkBox;

        public GridViewHolder(View itemView) {
            super(itemView);
            iv_product_correction_pic_error_adapter_bg = itemView.findViewById(R.id.iv_product_correction_pic_error_adapter_bg);
            iv_log = itemView.findViewById(R.id.iv_product_correction_pic_error_adapter);
            checkBox = itemView.findViewById(R.id.cb_product_correction_pic_error_adapter);
        }

        public void setData(final ProductPicErrorModel productPicErrorModel) {
            ImageLoaderHelper.displayImage(
                    productPicErrorModel.picUrl, iv_log, R.drawable.default_drug_image);
            // Each bind sets the box from the stored isCheck, so a recycled holder shows the state
            // of its new item.
            checkBox.setChecked(productPicErrorModel.isCheck);
            iv_log.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, PicErrorRecyclerViewGridAdapter.class);
                    DisplayLargeImageManager.enterDisplayLargeImageActivity(mContext, productPicErrorModel.picUrl);
                    g.a.b(v, PicErrorRecyclerViewGridAdapter.class);
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The change is written into the shared model, so the mark persists through
                    // scrolling and rebinding.
                    productPicErrorModel.isCheck = isChecked;
                }
            });
        }
    }
}
