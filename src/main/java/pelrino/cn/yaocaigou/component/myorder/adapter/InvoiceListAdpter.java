/*
 * Lists the entries of OrderDetail.InvoiceTypeInfo.InvoiceUrlModel, one row each. Each row shows
 * its one-based position as its label, built from the position number alone. A ViewHolder kept in
 * the row's tag saves the view lookups and styles the check button.
 */
package pelrino.cn.yaocaigou.component.myorder.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltetor.common.ViewBackgroundCreator;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.model.OrderDetail;

public class InvoiceListAdpter extends ArrayAdapter<OrderDetail.InvoiceTypeInfo.InvoiceUrlModel> {


    public InvoiceListAdpter(@NonNull Context context) {
        super(context, R.layout.yaocaigou_myorder_invoice_list_layout);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated only when there is no recycled view, and its holder goes in the
        // tag. A recycled row already carries its holder, so the cast below relies on every row
        // coming from this branch.
        if (convertView == null) {
            convertView = StringUtils.inflate(this, R.layout.yaocaigou_myorder_invoice_list_layout, null);
            convertView.setTag(new ViewHolder(convertView));
    }
        ViewHolder viewHolder= (ViewHolder) convertView.getTag();
        // The position starts at zero, so the first row shows "1" and the third shows "3".
        viewHolder.tvInvoiceName.setText(StringUtils.builder("")
                .append(position + 1).toString());
        return convertView;
    }

    public class ViewHolder{
        public TextView tvInvoiceName;
        public TextView tvCheckInvoice;

        public ViewHolder(View view) {
            tvInvoiceName= (TextView) view.findViewById(R.id.tv_invoice_name);
            tvCheckInvoice= (TextView) view.findViewById(R.id.tv_click_to_check_invoice);
            // The background is built once, when the row is inflated. It uses the white and
            // _d7d7d7 colors, the value 2, and 11dp turned into pixels by AppConfig.dip2px.
            tvCheckInvoice.setBackground(ViewBackgroundCreator.getBackground(getContext().getResources().getColor(R.color.white),
                    getContext().getResources().getColor(R.color._d7d7d7),2, AppConfig.dip2px(getContext(), 11.0F)));
        }
    }
}
