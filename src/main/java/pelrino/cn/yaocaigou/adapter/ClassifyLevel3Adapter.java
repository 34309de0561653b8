/*
 * Renders the third-level category cells shown inside a second-level row's grid. Each cell gets
 * the model's logo image, its count and its classify_name. Views are recycled through a ViewHolder
 * stored as the view tag. Every call rewrites all three fields, so a reused cell shows only the
 * current model.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.model.ClassifyWholesaleListModel;

public class ClassifyLevel3Adapter extends ArrayAdapter<ClassifyWholesaleListModel> {
    
    public ClassifyLevel3Adapter(Context context) {
        super(context, R.layout.ycg_classify_level3_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        // The holder is built and attached only on first inflation; a recycled view already
        // carries it as its tag.
        if (convertView == null) {
            convertView = StringUtils.inflate(ClassifyLevel3Adapter.this, R.layout.ycg_classify_level3_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ClassifyWholesaleListModel item = getItem(position);
        // The image goes through ImageLoaderHelper with classify_logo as the source, and the
        // drugdefault drawable is passed along.
        ImageLoaderHelper.displayImage(item.classify_logo,  vh.iv_ycg_classify_level3_item, R.drawable.drugdefault);
        // Concatenating with an empty string turns the count into text before it is shown.
        vh.tv_ycg_classify_level3_item_num.setText("" + item.count);
        vh.tv_ycg_classify_level3_item_title.setText(item.classify_name);

        return convertView;
    }

    class ViewHolder {

        public TextView tv_ycg_classify_level3_item_num;
        public TextView tv_ycg_classify_level3_item_title;
        public ImageView iv_ycg_classify_level3_item;

        public ViewHolder(View view) {
            iv_ycg_classify_level3_item = (ImageView) view
                    .findViewById(R.id.iv_ycg_classify_level3_item);
            tv_ycg_classify_level3_item_num = (TextView) view
                    .findViewById(R.id.tv_ycg_classify_level3_item_num);
            tv_ycg_classify_level3_item_title = (TextView) view
                    .findViewById(R.id.tv_ycg_classify_level3_item_title);
        }

    }

}
