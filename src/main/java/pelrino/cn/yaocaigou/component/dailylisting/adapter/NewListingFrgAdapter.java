package pelrino.cn.yaocaigou.component.dailylisting.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.dailylisting.model.NewListingModel;
import pelrino.cn.yaocaigou.component.dailylisting.model.NewListingPicModel;

/**
 * 每日上新：商户logo、名称、上新商品数和日期，下面一排上新商品图与价格；点击进入商户首页
 */
public class NewListingFrgAdapter extends BaseAdapter {

    /**
     * 每行最多显示的上新商品数
     */
    public static final int MAX_PICS = 3;

    public Context mContext;
    public List<NewListingModel> dataSets = new ArrayList<>();

    public NewListingFrgAdapter(Context context) {
        mContext = context;
    }

    public List<NewListingModel> getDataSets() {
        return dataSets;
    }

    @Override
    public int getCount() {
        return dataSets.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(dp(10), dp(10), dp(10), dp(10));

            LinearLayout header = new LinearLayout(mContext);
            header.setGravity(Gravity.CENTER_VERTICAL);
            holder.ivLogo = new ImageView(mContext);
            header.addView(holder.ivLogo, new LinearLayout.LayoutParams(dp(40), dp(40)));
            LinearLayout titles = new LinearLayout(mContext);
            titles.setOrientation(LinearLayout.VERTICAL);
            titles.setPadding(dp(10), 0, 0, 0);
            holder.tvName = new TextView(mContext);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color._333333));
            holder.tvCount = new TextView(mContext);
            holder.tvCount.setTextColor(mContext.getResources().getColor(R.color._999999));
            titles.addView(holder.tvName);
            titles.addView(holder.tvCount);
            header.addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.tvTime = new TextView(mContext);
            holder.tvTime.setTextColor(mContext.getResources().getColor(R.color._999999));
            header.addView(holder.tvTime);
            root.addView(header);

            holder.llPics = new LinearLayout(mContext);
            holder.llPics.setPadding(0, dp(10), 0, 0);
            root.addView(holder.llPics);
            convertView = root;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewListingModel model = dataSets.get(position);
        ImageLoaderHelper.displayImage(model.logo, holder.ivLogo, R.drawable.default_store_bang);
        holder.tvName.setText(model.fullName);
        holder.tvCount.setText("上新" + model.count + "个商品");
        holder.tvTime.setText(model.mtime);

        holder.llPics.removeAllViews();
        if (model.sales != null) {
            for (int i = 0; i < model.sales.size() && i < MAX_PICS; i++) {
                NewListingPicModel pic = model.sales.get(i);
                LinearLayout item = new LinearLayout(mContext);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView ivPic = new ImageView(mContext);
                ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoaderHelper.displayImage(pic.img, ivPic, R.drawable.default_drug_image);
                item.addView(ivPic, new LinearLayout.LayoutParams(dp(90), dp(90)));
                TextView tvPrice = new TextView(mContext);
                tvPrice.setTextColor(mContext.getResources().getColor(R.color._fd5c02));
                tvPrice.setText("¥" + pic.price);
                item.addView(tvPrice);
                holder.llPics.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        holder.llPics.setVisibility(holder.llPics.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessStoreManager.startBusinessStore(mContext, model.providerId);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public ImageView ivLogo;
        public TextView tvName;
        public TextView tvCount;
        public TextView tvTime;
        public LinearLayout llPics;
    }
}
