/*
 * Lists the drugs of one delivery from an order's details. Each row shows the name, the factory
 * name, an amount, a logo image and optionally a forward arrow, with a divider under every row
 * except the last. showArrow is fixed at construction and applies to all rows. Rows are recycled
 * through a ViewHolder kept as the view tag.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.model.OrderDetail;

public class PackageLayoutAdapter extends ArrayAdapter<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem> {

    /**
     * Read on every getView call. The arrow starts hidden at inflation and is then shown or hidden
     * from this value.
     */
    public boolean showArrow;

    public PackageLayoutAdapter(Context context, boolean showArrow) {
        super(context, R.layout.yaocaigou_setmeal_layout_item);
        this.showArrow = showArrow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = StringUtils.inflate(PackageLayoutAdapter.this, R.layout.yaocaigou_setmeal_layout_item, null);
            vh.ll_set_Package_drug = (RelativeLayout) convertView.findViewById(R.id.ll_set_Package_drug);
            vh.rl_Package_content = (RelativeLayout) convertView.findViewById(R.id.rl_Package_content);
            vh.iv_Package_drug_image = (ImageView) convertView.findViewById(R.id.iv_Package_drug_image);
            vh.tv_Package_drug_name = (TextView) convertView.findViewById(R.id.tv_Package_drug_name);
            vh.tv_Package_manufacturer = (TextView) convertView.findViewById(R.id.tv_Package_manufacturer);
            vh.tv_Package_drug_num = (TextView) convertView.findViewById(R.id.tv_Package_drug_num);
            vh.iv_Package_image_go = (ImageView) convertView.findViewById(R.id.iv_Package_image_go);
            vh.dividerLine = convertView.findViewById(R.id.dividerLine);
            
            // Hidden at creation; getView sets the final visibility from showArrow below.
            vh.iv_Package_image_go.setVisibility(View.GONE);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem item = getItem(position);

        // Concatenating with an empty string turns a null name or factory name into the text null.
        vh.tv_Package_drug_name.setText(item.drugName + "");
        vh.tv_Package_manufacturer.setText(item.drugFactoryName + "");
        // fall back to drugAmount when no display amount is set
        if (item.drugDisplayAmount == 0) {
            // Writes into the model itself, so the item keeps the fallback afterwards. For
            // example, a display amount of 0 and an amount of 3 leaves drugDisplayAmount at 3 for
            // any later reader.
            item.drugDisplayAmount = item.drugAmount;
        }
        vh.tv_Package_drug_num.setText("" + item.drugDisplayAmount);
        // The logo goes through ImageLoaderHelper with the drugdefault drawable passed along.
        ImageLoaderHelper.displayImage(item.logo, vh.iv_Package_drug_image, R.drawable.drugdefault);
        if (showArrow) {
            vh.iv_Package_image_go.setVisibility(View.VISIBLE);
        } else {
            vh.iv_Package_image_go.setVisibility(View.GONE);
        }
        // Comparing with getCount() - 1 removes the divider only under the final row. The else
        // branch restores it on recycled views that were last rows before.
        if (position == (getCount() - 1)) {
            vh.dividerLine.setVisibility(View.GONE);
        } else {
            vh.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        public RelativeLayout ll_set_Package_drug;
        public RelativeLayout rl_Package_content;
        public TextView tv_Package_drug_name;
        public TextView tv_Package_manufacturer;
        public TextView tv_Package_drug_num;
        public ImageView iv_Package_drug_image;
        public ImageView iv_Package_image_go;
        public View dividerLine;
    }

}
