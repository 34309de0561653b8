/*
 * Binds category entries held in the ArrayAdapter into cells that show a logo image and a name, or
 * show a more icon in place of the logo for entries flagged isAddMore. Each inflated cell keeps
 * its ViewHolder as its tag, so recycled cells skip the view lookups.
 */
package pelrino.cn.yaocaigou.more.glogo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.more.glogo.model.CategoryModel;

public class GloGoCategoryAdapter extends ArrayAdapter<CategoryModel> {

    public GloGoCategoryAdapter(@NonNull Context context) {
        super(context, R.layout.glogo_home_category_adapter);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Because getView is overridden, the layout is inflated here with no parent instead of
            // by ArrayAdapter's own view creation.
            convertView = View.inflate(getContext(), R.layout.glogo_home_category_adapter, null);
            viewHolder.fl_logo = (FrameLayout) convertView.findViewById(R.id.fl_logo);
            viewHolder.iv_logo = (RoundedImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The image and name are set for every entry, including isAddMore entries whose logo frame
        // is then hidden.
        ImageLoaderHelper.displayImage(getItem(position).url, viewHolder.iv_logo, R.drawable.default_image);
        viewHolder.tv_name.setText(getItem(position).name);

        // Both branches set the visibility of both views, so a recycled cell never keeps the other
        // kind's state. INVISIBLE keeps the logo frame's space while the more icon shows, whereas
        // GONE takes the more icon out of the layout.
        if (getItem(position).isAddMore) {
            // 添加更多
            viewHolder.iv_more.setImageResource(R.drawable.glogo_recommand_more);
            viewHolder.iv_more.setVisibility(View.VISIBLE);
            viewHolder.fl_logo.setVisibility(View.INVISIBLE);

        } else {
            viewHolder.fl_logo.setVisibility(View.VISIBLE);
            viewHolder.iv_more.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        public FrameLayout fl_logo;
        public RoundedImageView iv_logo;
        public TextView tv_name;
        public ImageView iv_more;
    }
}
