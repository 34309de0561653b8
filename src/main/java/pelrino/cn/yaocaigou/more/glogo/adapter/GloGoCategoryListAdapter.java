/*
 * Binds third-level category entries from the ArrayAdapter into recyclable cells with a logo image
 * and a name, and hides the logo frame for entries with no image address. Each cell keeps its
 * ViewHolder as its tag.
 */
package pelrino.cn.yaocaigou.more.glogo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.more.glogo.model.AllLevelCategoryModel;

public class GloGoCategoryListAdapter extends ArrayAdapter<AllLevelCategoryModel.ThirdLevelCategoryModel> {

    public GloGoCategoryListAdapter(@NonNull Context context) {
        super(context, R.layout.glogo_category_item_adapter);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.glogo_category_item_adapter, null);
            viewHolder.fl_logo = (FrameLayout) convertView.findViewById(R.id.fl_logo);
            viewHolder.iv_logo = (RoundedImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The image and name are bound for every entry before the logo frame's visibility is
        // decided.
        ImageLoaderHelper.displayImage(getItem(position).url, viewHolder.iv_logo, R.drawable.default_image);
        viewHolder.tv_name.setText(getItem(position).name);

        // An entry whose url equals the empty string gets an INVISIBLE logo frame, which keeps the
        // cell's layout. Visibility is set on every bind, so a recycled cell never keeps an older
        // entry's state.
        viewHolder.fl_logo.setVisibility(getItem(position).url.equals("") ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    public class ViewHolder {
        public FrameLayout fl_logo;
        public RoundedImageView iv_logo;
        public TextView tv_name;
    }
}
