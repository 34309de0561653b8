/*
 * Supplies the pages of a video-player ViewPager from a list of ProviderVideoModel, inflating a
 * fresh page for each position. setData installs the list and context and triggers a refresh, and
 * setEventBus sets the bus that receives each page's player as the page is built. Each page view
 * is tagged with its model. destroyItem uses that tag to pause and release the model's player, and
 * getItemPosition uses it to find the page's new index after the list changes.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.ycgvideo.analytics.VideoTracker;
import pelrino.cn.yaocaigou.component.ycgvideo.eventbus.YCGVideoPlayerEventBus;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;
import pelrino.cn.yaocaigou.component.ycgvideo.utils.YCGVideoJumper;
import pelrino.cn.yaocaigou.component.ycgvideo.widget.YCGVideoCouponItemView;
import pelrino.cn.yaocaigou.component.ycgvideo.widget.YCGVideoProductItemView;
import pelrino.cn.yaocaigou.component.ycgvideo.widget.YCGVideoView;

/**
 * 视频播放Adapter.
 */

public class YCGVideoPlayerPagerAdapter extends PagerAdapter {
    /**
     * getCount treats null as an empty list, but instantiateItem and getItemPosition dereference
     * it directly.
     */
    public List<ProviderVideoModel> dataList;
    /**
     * Click listeners read this field when tapped, so a later setData with another context affects
     * pages that are already built.
     */
    public Context context;
    public int providerId;
    /**
     * When this is null, pages are built without registering their players.
     */
    public YCGVideoPlayerEventBus events;

    @Override
    public int getCount() {
        if (dataList == null)
            return 0;
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        finishUpdate((View) container);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The view is inflated without a parent and added to the container explicitly below, where
        // ViewPager applies its own layout params.
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.ycg_video_player_content_view, null);
        YCGVideoView playerView = view.findViewById(R.id.ycg_video_view);
        YCGVideoProductItemView productItemView = view.findViewById(R.id.ycg_video_product_item_view);
        TextView providerTv = view.findViewById(R.id.ycg_video_product_provider_text_tv);
        TextView focus = view.findViewById(R.id.ycg_video_product_provider_text_note_tv);
        TextView numPlayed=view.findViewById(R.id.ycg_video_product_num_played);
        LinearLayout providerLayout = view.findViewById(R.id.ycg_video_product_provider_text_layout);
        YCGVideoCouponItemView couponItemView = view.findViewById(R.id.ycg_video_coupon_item_view);
        ImageView ycg_video_player_provider_jumper_arrow = view.findViewById(R.id.ycg_video_player_provider_jumper_arrow);
        TextView ycg_video_player_custom_jumper_tv = view.findViewById(R.id.ycg_video_player_custom_jumper_tv);
        LinearLayout ycg_video_player_custom_jumper_ll = view.findViewById(R.id.ycg_video_player_custom_jumper_ll);
        ImageView ycg_video_player_custom_jumper_iv = view.findViewById(R.id.ycg_video_player_custom_jumper_iv);
        // Both views start hidden and become visible only in the branches below, when their data
        // is present.
        focus.setVisibility(View.GONE);
        ycg_video_player_custom_jumper_ll.setVisibility(View.GONE);

        // ViewPager asks only for positions below getCount, so dataList is non-null whenever a
        // page is created.
        final ProviderVideoModel model = dataList.get(position);

        //自定義跳轉內容
        if (model.refNote != null && !model.refNote.equals("")) {
            ycg_video_player_custom_jumper_ll.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(model.icon, ycg_video_player_custom_jumper_iv);
            ycg_video_player_custom_jumper_tv.setText(model.refNote);
            ycg_video_player_custom_jumper_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YCGVideoJumper.jump(context, model.jumpType, model.refId, model.tagName);
                }
            });
        }
        // providerType 0 shows the coupon view, puts the title in the provider text and hides the
        // arrow. Any other type shows the arrow, moves the title into the note text and lets the
        // provider row open that provider's store.
        if (dataList.get(position).providerType == 0) {
            couponItemView.setVisibility(View.VISIBLE);
            couponItemView.setData(dataList.get(position));
            providerTv.setText(dataList.get(position).title);
            ycg_video_player_provider_jumper_arrow.setVisibility(View.GONE);
        } else {
            couponItemView.setVisibility(View.GONE);
            ycg_video_player_provider_jumper_arrow.setVisibility(View.VISIBLE);
            if (dataList.get(position).title != null && !dataList.get(position).title.equals("")) {
                focus.setVisibility(View.VISIBLE);
                focus.setText(dataList.get(position).title);
            }

            if (dataList.get(position).providerName != null && !dataList.get(position).providerName.equals("")) {
                providerTv.setText(dataList.get(position).providerName);
                providerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the model bound to this page, so a list swapped after binding does
                        // not change which provider opens.
                        BusinessStoreManager.startBusinessStore(context, model.providerId);
                        //埋点
                        VideoTracker.leave(model, "去商户首页");
                    }
                });
            } else {
                // Without a provider name, the whole provider row is hidden and has no click
                // target.
                providerLayout.setVisibility(View.GONE);
            }
        }
        // The product view starts hidden and appears only when the model has a non-zero wsId,
        // though it receives the model either way.
        productItemView.setVisibility(View.GONE);

        if (dataList != null && !dataList.isEmpty()) {
            playerView.setData(dataList.get(position), position);
            productItemView.setData(dataList.get(position));
            if (events != null) {
                // Registers this page's player under its position so the event bus can reach it.
                events.addEvent(position, playerView);
            }
            if (dataList.get(position).wsId != 0) {
                productItemView.setVisibility(View.VISIBLE);
            }
        }
        if (TextUtils.isEmpty(model.viewCountStr)) {
            numPlayed.setVisibility(View.GONE);
        } else {
            numPlayed.setVisibility(View.VISIBLE);
            numPlayed.setText(model.viewCountStr);
        }

        // This tag links the page back to its model; both destroyItem and getItemPosition depend
        // on it.
        view.setTag(dataList.get(position));
        container.addView(view);

        return view;
    }

    /**
     * Applies the same custom-jump binding as the inline block in instantiateItem, but to a
     * ViewHolder's views.
     */
    private void setCustomJumper(ViewHolder holder, final ProviderVideoModel model) {
        if (model.refNote != null && !model.refNote.equals("")) {
            holder.customJumperLayout.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(model.icon, holder.customJumperIcon);
            holder.customJumperTv.setText(model.refNote);
            holder.customJumperLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YCGVideoJumper.jump(context,  model.jumpType, model.refId,model.tagName);
                }
            });
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        ProviderVideoModel tag = (ProviderVideoModel) view.getTag();
        // Pausing and releasing the player here frees its resources for each page that ViewPager
        // drops, before the view leaves the container.
        if (tag.player != null) {
            tag.player.pause();
            tag.player.releaseAll();
        }
        container.removeView(view);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        //跟进内部记录position
        View view = (View) object;

        ProviderVideoModel tag = (ProviderVideoModel) view.getTag();


        // indexOf compares models with equals against the current list. A missing model returns
        // POSITION_NONE, so ViewPager destroys and rebuilds that page. Otherwise the page moves to
        // its new index: a model moved from 3 to 1 reports 1.
        int index = dataList.indexOf(tag);
        if (index == -1) {
            return POSITION_NONE;
        } else {
            return index;
        }
    }
    public static class ViewHolder {
        public TextView num_played;
        public YCGVideoView player;
        public YCGVideoProductItemView productItemView;
        public TextView providerTv;
        public LinearLayout providerLayout;
        public YCGVideoCouponItemView couponItemView;
        public ImageView jumperArrow;
        public TextView noteTv;
        public ImageView customJumperIcon ;
        public TextView customJumperTv ;
        public LinearLayout customJumperLayout ;
    }
    public void setData(List<ProviderVideoModel> dataList, Context context, int providerId) {
        this.context = context;
        this.dataList = dataList;
        this.providerId = providerId;
        // This makes ViewPager query getCount again and call getItemPosition for each live page.
        notifyDataSetChanged();
    }

    /**
     * Only pages instantiated after this call register their players; existing pages are not added
     * afterwards.
     */
    public void setEventBus(YCGVideoPlayerEventBus events) {
        this.events = events;
    }
}
