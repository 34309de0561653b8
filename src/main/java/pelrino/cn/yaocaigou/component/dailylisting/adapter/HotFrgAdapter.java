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
import pelrino.cn.yaocaigou.component.dailylisting.model.DailyHotModel;
import pelrino.cn.yaocaigou.component.dailylisting.widgets.RankingTextView;

/**
 * 每日热销榜：排名(前三名显示奖牌)、药品图、名称、厂家规格、批发价与起批量
 */
public class HotFrgAdapter extends BaseAdapter {

    public Context mContext;
    public List<DailyHotModel> dataSet = new ArrayList<>();

    public HotFrgAdapter(Context context) {
        mContext = context;
    }

    public List<DailyHotModel> getDataSet() {
        return dataSet;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSet.get(position);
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
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(10), dp(10), dp(10), dp(10));
            holder.rankingView = new RankingTextView(mContext);
            holder.tvRank = new TextView(mContext);
            holder.tvRank.setGravity(Gravity.CENTER);
            holder.tvRank.setMinWidth(dp(30));
            holder.ivLogo = new ImageView(mContext);
            holder.ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout info = new LinearLayout(mContext);
            info.setOrientation(LinearLayout.VERTICAL);
            info.setPadding(dp(10), 0, 0, 0);
            holder.tvName = new TextView(mContext);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color._333333));
            holder.tvFactory = new TextView(mContext);
            holder.tvPrice = new TextView(mContext);
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color._fd5c02));
            info.addView(holder.tvName);
            info.addView(holder.tvFactory);
            info.addView(holder.tvPrice);
            row.addView(holder.rankingView);
            row.addView(holder.tvRank);
            row.addView(holder.ivLogo, new LinearLayout.LayoutParams(dp(70), dp(70)));
            row.addView(info, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DailyHotModel model = dataSet.get(position);
        String rank = String.valueOf(position + 1);
        holder.rankingView.setRankingNum(rank);
        //前三名显示奖牌，其余显示名次
        holder.rankingView.setVisibility(position < 3 ? View.VISIBLE : View.GONE);
        holder.tvRank.setVisibility(position < 3 ? View.GONE : View.VISIBLE);
        holder.tvRank.setText(rank);
        ImageLoaderHelper.displayImage(model.logo, holder.ivLogo, R.drawable.default_drug_image);
        holder.tvName.setText(model.drugName);
        holder.tvFactory.setText(model.factory + "  " + model.specification);
        holder.tvPrice.setText("¥" + model.minprice + "  " + model.wholesaleNum + model.unit + "起批");
        return convertView;
    }

    public static class ViewHolder {
        public RankingTextView rankingView;
        public TextView tvRank;
        public ImageView ivLogo;
        public TextView tvName;
        public TextView tvFactory;
        public TextView tvPrice;
    }
}
