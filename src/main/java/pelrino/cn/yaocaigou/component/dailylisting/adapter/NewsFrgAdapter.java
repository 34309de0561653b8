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
import pelrino.cn.yaocaigou.component.dailylisting.model.DailyNewsModel;

/**
 * 每日头条：商户logo、简称、时间、内容和配图；点击商户进入商户首页
 */
public class NewsFrgAdapter extends BaseAdapter {

    /**
     * 每条最多显示的配图数
     */
    public static final int MAX_PICS = 3;

    public Context mContext;
    public List<DailyNewsModel> dataSets = new ArrayList<>();

    public NewsFrgAdapter(Context context) {
        mContext = context;
    }

    public List<DailyNewsModel> getDataSets() {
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

            holder.llHeader = new LinearLayout(mContext);
            holder.llHeader.setGravity(Gravity.CENTER_VERTICAL);
            holder.ivLogo = new ImageView(mContext);
            holder.llHeader.addView(holder.ivLogo, new LinearLayout.LayoutParams(dp(36), dp(36)));
            holder.tvName = new TextView(mContext);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color._333333));
            holder.tvName.setPadding(dp(10), 0, 0, 0);
            holder.llHeader.addView(holder.tvName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.tvTime = new TextView(mContext);
            holder.tvTime.setTextColor(mContext.getResources().getColor(R.color._999999));
            holder.llHeader.addView(holder.tvTime);
            root.addView(holder.llHeader);

            holder.tvContent = new TextView(mContext);
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color._333333));
            holder.tvContent.setPadding(0, dp(8), 0, 0);
            root.addView(holder.tvContent);

            holder.llPics = new LinearLayout(mContext);
            holder.llPics.setPadding(0, dp(8), 0, 0);
            root.addView(holder.llPics);
            convertView = root;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DailyNewsModel model = dataSets.get(position);
        ImageLoaderHelper.displayImage(model.providerLogo, holder.ivLogo, R.drawable.default_store_bang);
        holder.tvName.setText(model.providerShort);
        holder.tvTime.setText(model.timeStr);
        holder.tvContent.setText(model.content);

        holder.llPics.removeAllViews();
        if (model.pics != null) {
            for (int i = 0; i < model.pics.size() && i < MAX_PICS; i++) {
                ImageView ivPic = new ImageView(mContext);
                ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderHelper.displayImage(model.pics.get(i).url, ivPic, R.drawable.default_drug_image);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(100), 1);
                params.rightMargin = dp(5);
                holder.llPics.addView(ivPic, params);
            }
        }
        holder.llPics.setVisibility(holder.llPics.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        holder.llHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessStoreManager.startBusinessStore(mContext, model.providerId);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout llHeader;
        public ImageView ivLogo;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvContent;
        public LinearLayout llPics;
    }
}
