/*
 * Shows a detail page's purchase records as rows with store, phone, amount in boxes and time, and
 * a divider under each row except the last. Each call binds the row at the given position straight
 * from the data list the caller passed in.
 */
package pelrino.cn.crowdfunding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.crowdfunding.model.Model_DrugDetail;

public class FundingDetailRecordListAdapter extends BaseAdapter {

    private static final String TAG = "DetailRecordListAdapter";
    public ArrayList<Model_DrugDetail.RecordsList> data = new ArrayList<Model_DrugDetail.RecordsList>();
    private Context context;
    private LayoutInflater listContainer; // 视图容器

    public final class ItemHolder {
        public LinearLayout llRecordLayout;
        public TextView tvRecordStore;
        public TextView tvRecordPhone;
        public TextView tvRecordAmount;
        public TextView tvRecordTime;
        public ImageView ivRecordContentLine;
    }

    public FundingDetailRecordListAdapter(ArrayList<Model_DrugDetail.RecordsList> data,
                                          Context context) {
        this.data = data;
        this.context = context;
        listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
    }

    public int getCount() {
        // Yields 0 when the list is null or empty, so the list view asks for no rows and getItem
        // and getView are not reached.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is tagged onto a freshly inflated view, and a recycled view's tagged holder
        // replaces it. In both cases the child views are looked up again on each call below.
        ItemHolder holder = new ItemHolder();
        if (convertView == null) {
            convertView = listContainer.inflate(
                    R.layout.funding_detail_record_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.llRecordLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_funding_detail_record_content);
        holder.tvRecordStore = (TextView) convertView
                .findViewById(R.id.tv_funding_detail_record_store);
        holder.tvRecordPhone = (TextView) convertView
                .findViewById(R.id.tv_funding_detail_record_phone);
        holder.tvRecordAmount = (TextView) convertView
                .findViewById(R.id.tv_funding_detail_record_amount);
        holder.tvRecordTime = (TextView) convertView
                .findViewById(R.id.tv_funding_detail_record_time);
        holder.ivRecordContentLine = (ImageView) convertView
                .findViewById(R.id.iv_record_content_line);
        ArrayList<Model_DrugDetail.RecordsList> myData = data;
        // The amount gets the box unit appended, and the other fields are prefixed with an empty
        // string, so each becomes text and a null value shows as null.
        holder.tvRecordAmount.setText(myData.get(position).amount + "盒");
        holder.tvRecordTime.setText("" + myData.get(position).time);
        holder.tvRecordPhone.setText("" + myData.get(position).phone);
        holder.tvRecordStore.setText("" + myData.get(position).store);
        // The last row, for example position 4 of 5, hides its divider. Every other row shows it
        // again, because a recycled view may come from the last position.
        if (position == getCount() - 1) {
            holder.ivRecordContentLine.setVisibility(View.GONE);
        } else {
            holder.ivRecordContentLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
