/*
 * Binds full-cut promotion tags to list rows, each showing a logo image, the tag name and the
 * provider name. getView inflates a row only when no recycled view is given. It caches the row's
 * three child views in a ViewHolder stored as the view's tag, so recycled rows skip the lookups
 * and the logo resizing. Data is bound again on every call.
 */
package pelrino.cn.yaocaigou.component.mjpromotion.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.mjpromotion.model.GetFullCutTagListModel;

/**
 * des:满减
 */
public class MJAdapter extends ArrayAdapter<GetFullCutTagListModel> {

    public MJAdapter(@NonNull Context context) {
        super(context, R.layout.yaocaigou_full_reduction_promotion_adapter_layout);
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(),R.layout.yaocaigou_full_reduction_promotion_adapter_layout,null);
            viewHolder.iv_full_logo = (ImageView) convertView.findViewById(R.id.iv_full_logo);
            viewHolder.tv_full_desc = (TextView) convertView.findViewById(R.id.tv_full_desc);
            viewHolder.tv_full_provider = (TextView) convertView.findViewById(R.id.tv_full_provider);
            convertView.setTag(viewHolder);
            // The logo is made square once per inflated row, at 353/750 of the screen width. On a
            // 1080-pixel-wide screen that is 1080 * 353 / 750 = 508.32, rounded to 508 for both
            // sides. The cast needs the image's parent in the row layout to be a LinearLayout.
            LinearLayout.LayoutParams pictureParams = (LinearLayout.LayoutParams) viewHolder.iv_full_logo.getLayoutParams();
            pictureParams.width = Math.round(AppConfig.getScreenWidth() * 353 / 750.0F);
            pictureParams.height = Math.round(AppConfig.getScreenWidth() * 353 / 750.0F);
            viewHolder.iv_full_logo.setLayoutParams(pictureParams);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GetFullCutTagListModel bean = getItem(position);
        // A null item is skipped, so the row keeps whatever it showed before.
        if (bean != null){
            ImageLoaderHelper.displayImage(bean.tagLogo, viewHolder.iv_full_logo, R.drawable.yaocaigou_mj_promotion_default);//标签logo
            viewHolder.tv_full_desc.setText(bean.tagName);
            viewHolder.tv_full_provider.setText(bean.providerName);
        }
        return convertView;
    }

    class ViewHolder{
        public ImageView iv_full_logo;
        public TextView tv_full_desc;
        public TextView tv_full_provider;
    }

}
