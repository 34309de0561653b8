/*
 * Binds ProviderVideoModel items into video grid cells. Each cover is sized from the screen width
 * and the model's cover ratio, then loaded through ImageLoaderHelper. The type given at
 * construction decides whether the provider name appears, and the play count shows only when
 * present.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.widget.recyclerview.adapter.BaseRecyclerAdapter;
import pelrino.cn.libs.widget.recyclerview.viewholder.BaseRecyclerViewHolder;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;

public class YCGVideoCategoryVideoAdapter extends BaseRecyclerAdapter<ProviderVideoModel> {
    public int type;
    public Context context;
    public YCGVideoCategoryVideoAdapter(Context context, int resource, int type) {
        super(context, resource);
        this.type = type;
        this.context = context;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProviderVideoModel model) {
        ImageView videoCover = holder.getView(R.id.ycg_video_category_video_convert);
        TextView providerName = holder.getView(R.id.ycg_video_category_video_name);
        TextView videoTitle = holder.getView(R.id.ycg_video_category_video_title);
        TextView numPlayed=holder.getView(R.id.ycg_video_product_num_played);
        ViewGroup.LayoutParams parentParams = videoCover.getLayoutParams();
        // The width is half of the screen width less 25dp, and the height scales it by
        // coverHeight/coverWidth. For example, a 1080px screen with dip2px giving 75 yields 1005/2
        // = 502, then 502*1280/720 = 892px. Integer division truncates at each step, and
        // coverWidth must be non-zero or the division throws.
        parentParams.height = ((AppConfig.getScreenWidth() -AppConfig.dip2px(context,25.0F))/2) * model.coverHeight / model.coverWidth;
        videoCover.setLayoutParams(parentParams);
        ImageLoaderHelper.displayImage(model.coverUrl, videoCover);
        // Only type 1 shows the provider name; any other value uses GONE, so the name takes no
        // space.
        if (type == 1) {
            providerName.setText(model.providerName);
            providerName.setVisibility(View.VISIBLE);
        } else {
            providerName.setVisibility(View.GONE);
        }
        videoTitle.setText(model.title);
        // A null or empty count hides the label rather than showing blank text.
        if (TextUtils.isEmpty(model.viewCountStr)) {
            numPlayed.setVisibility(View.GONE);
        } else {
            numPlayed.setVisibility(View.VISIBLE);
            numPlayed.setText(model.viewCountStr);
        }

    }
}
