/*
 * Shows one image per advertisement entry held in the ArrayAdapter, loading each entry's imgUrl
 * into a recycled cell. The ViewHolder stored as the cell's tag lets a reused view skip looking up
 * its single ImageView.
 */
package pelrino.cn.yaocaigou.more.glogo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.libs.ImageLoaderHelper;

public class GloGoGridImgViewAdapter extends ArrayAdapter<AdListDetailModel> {


    public GloGoGridImgViewAdapter(@NonNull Context context) {
        super(context, R.layout.glogogridimgview_adapter);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // When no view is recycled, the layout is inflated with no parent; otherwise the holder
        // comes back from the view's tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.glogogridimgview_adapter, null);

            viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoaderHelper.displayImage(getItem(position).imgUrl, viewHolder.iv_logo, R.drawable.default_image);

        return convertView;
    }

    public class ViewHolder {
        public ImageView iv_logo;
    }

}
