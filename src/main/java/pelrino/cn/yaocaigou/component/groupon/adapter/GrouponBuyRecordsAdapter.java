/*
 * An ArrayAdapter that shows the purchase records of a group-buy detail, one row per record with
 * store title, phone, amount and add time. Each inflated row keeps a ViewHolder in its tag, so a
 * recycled row skips the inflation and the view lookups.
 */
package pelrino.cn.yaocaigou.component.groupon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import unnamed.OutlineHelper;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponDetailModel;

public class GrouponBuyRecordsAdapter extends ArrayAdapter<GrouponDetailModel.TeamBuyDetailBuyInfo.AlreadyWholesaleListForDetail> {

    public GrouponBuyRecordsAdapter(@NonNull Context context) {
        // The same layout id is inflated by hand in getView, so the two must stay the same.
        super(context, R.layout.layout_groupon_buy_records_item);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and given a holder. A recycled row already carries one in its
        // tag from an earlier call.
        if (convertView == null){
            convertView = OutlineHelper.inflateLayout(this, R.layout.layout_groupon_buy_records_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is written on each bind, so a reused row never shows values left over from
        // an earlier record.
        GrouponDetailModel.TeamBuyDetailBuyInfo.AlreadyWholesaleListForDetail record = getItem(position);
        holder.tvStoreName.setText( record.storeTitle );
        holder.tvPhoneNumber.setText( record.phone );
        holder.tvBuyNumber.setText( record.amout );
        holder.tvBuyTime.setText( record.addTime );
        return convertView;
    }

    /**
     * Holds the four TextViews of one row, looked up once when the row is inflated.
     */
    public class ViewHolder {
        public TextView tvStoreName;
        public TextView tvPhoneNumber;
        public TextView tvBuyNumber;
        public TextView tvBuyTime;

        public ViewHolder(View root) {
            tvStoreName = root.findViewById(R.id.tv_store_name);
            tvPhoneNumber = root.findViewById(R.id.tv_phone_number);
            tvBuyNumber = root.findViewById(R.id.tv_buy_number);
            tvBuyTime = root.findViewById(R.id.tv_buy_time);
        }
    }
}
