/*
 * Fills a list of hot-selling brands, where each cell shows a background image, an overlay view on
 * top of it, a logo and the brand name. Cells are reused through a ViewHolder kept as the view's
 * tag. Sizes are recomputed on every getView call by passing design values out of 750 to
 * StringUtils.scaleToScreen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.more.glogo.model.HotSaleBrandModel;

public class GloGoHotBrandAdapter extends ArrayAdapter<HotSaleBrandModel> {

    public GloGoHotBrandAdapter(@NonNull Context context) {
        super(context, R.layout.glogo_hot_brand_view_adapter);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new cell is inflated without a parent and its holder saved in the tag; a recycled cell
        // reads the holder back, so the tag must only hold this ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.glogo_hot_brand_view_adapter, null);
            viewHolder.iv_background = (ImageView) convertView.findViewById(R.id.iv_background);
            viewHolder.view_ = convertView.findViewById(R.id.view_);
            viewHolder.iv_logo = (RoundedImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /** 适配背景图 */
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.iv_background.getLayoutParams();
        // The background and the overlay get the same 230-unit square, so the overlay covers the
        // background exactly. The casts require both views to sit in a FrameLayout in the item
        // layout.
        layoutParams.width = StringUtils.scaleToScreen(230, 750);
        layoutParams.height = StringUtils.scaleToScreen(230, 750);
        viewHolder.iv_background.setLayoutParams(layoutParams);

        /** 适配背景蒙层 */
        layoutParams = (FrameLayout.LayoutParams) viewHolder.view_.getLayoutParams();
        layoutParams.width = StringUtils.scaleToScreen(230, 750);
        layoutParams.height = StringUtils.scaleToScreen(230, 750);
        viewHolder.view_.setLayoutParams(layoutParams);

        /** 适配图标 */
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.iv_logo.getLayoutParams();
        // The logo is a smaller 136-unit square, and its parent must be a LinearLayout for this
        // cast to hold.
        lp.width = StringUtils.scaleToScreen(136, 750);
        lp.height = StringUtils.scaleToScreen(136, 750);
        viewHolder.iv_logo.setLayoutParams(lp);


        // getItem reads the adapter's backing list, so position must lie within it. The background
        // loads with no placeholder, while the logo falls back to default_image.
        HotSaleBrandModel model = getItem(position);
        ImageLoaderHelper.displayImage(model.background, viewHolder.iv_background);
        ImageLoaderHelper.displayImage(model.url, viewHolder.iv_logo, R.drawable.default_image);
        viewHolder.tv_name.setText(model.name);
        return convertView;
    }

    public class ViewHolder {
        public ImageView iv_background; // 背景图
        public View view_; // 背景蒙层
        public RoundedImageView iv_logo; // logo图
        public TextView tv_name; // 名称
    }
}
