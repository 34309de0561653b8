/*
 * Lists a detail page's safeguard entries. Each row shows the entry's content text and loads its
 * url into the icon through ImageLoaderHelper, passing a shield drawable along. The title text is
 * filled but then hidden on every row.
 */
package pelrino.cn.crowdfunding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.crowdfunding.model.Model_DrugDetail;
import pelrino.cn.crowdfunding.net.ImageLoaderHelper;

public class FundingDetailSecurityListAdapter extends BaseAdapter {

    private static final String TAG = "SecurityListAdapter";
    private ArrayList<Model_DrugDetail.SafeguardList> data;
    private Context context;
    private LayoutInflater listContainer; // 视图容器

    public FundingDetailSecurityListAdapter(
            ArrayList<Model_DrugDetail.SafeguardList> data, Context context) {
        this.data = data;
        this.context = context;
        listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
    }

    public int getCount() {
        // A null or empty list counts as zero rows.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public final class ItemHolder {
        public RelativeLayout rlSecurityLayout;
        public TextView tvSecurityTitle;
        public TextView tvSecurityContent;
        public ImageView ivSecurityTitle;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The tagged holder is reused for recycled views, but the four child views are found again
        // on every call.
        ItemHolder holder = new ItemHolder();
        if (convertView == null) {
            convertView = listContainer.inflate(
                    R.layout.funding_detail_security_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.rlSecurityLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_security_layout);
        holder.tvSecurityTitle = (TextView) convertView
                .findViewById(R.id.tv_security_title);
        holder.tvSecurityContent = (TextView) convertView
                .findViewById(R.id.tv_security_content);
        holder.ivSecurityTitle = (ImageView) convertView
                .findViewById(R.id.iv_security_title);
        ArrayList<Model_DrugDetail.SafeguardList> myData = data;
        // Each field is prefixed with an empty string, so a null title, content or url becomes the
        // text null.
        holder.tvSecurityTitle.setText("" + myData.get(position).title);
        // Hidden on every row, so only the content and icon are visible whatever the title holds.
        holder.tvSecurityTitle.setVisibility(View.GONE);
        holder.tvSecurityContent.setText("" + myData.get(position).content);
        // Because of the empty-string prefix, the url handed to the helper is never null, and the
        // shield drawable goes with it.
        ImageLoaderHelper.displayImage("" + myData.get(position).url,
                holder.ivSecurityTitle,
                R.drawable.shield_yellow_security);
        return convertView;
    }
}
