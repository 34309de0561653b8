/*
 * Feeds a list view with crowdfunding items. It inflates one row layout per new cell, sizes the
 * image and state badge in proportion to the screen width, and fills the row from the item at that
 * position. Each newly inflated row's holder is registered with the shared BaseTimer, and on each
 * tick the holder passes its item's leavetime to the status layout. fillData rebinds the holder's
 * item whenever a row is reused, so the countdown follows whatever item the row currently shows.
 */
package pelrino.cn.crowdfunding.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YsbProgressBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.crowdfunding.model.GetCrowdfundingListNetModel;
import pelrino.cn.crowdfunding.widgets.FundingStatusLayout;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;

/**
 * 众筹商品的列表
 */
public class FundingAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's own list, so the adapter reads that
     * list directly and the caller's changes appear once the list view refreshes.
     */
    public List<GetCrowdfundingListNetModel.Item> fundingList = new ArrayList<GetCrowdfundingListNetModel.Item>();
    private Context context;
    private BaseTimer timer;

    public FundingAdapter(Context context, List<GetCrowdfundingListNetModel.Item> fundingList, BaseTimer timer) {
        this.context = context;
        this.fundingList = fundingList;
        this.timer = timer;
        // Built once and shared by every image load in fillData. Beyond the commented settings,
        // loads start after a 300 ms delay, decode as RGB_565 and fade in over 200 ms.
        mOptions = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showImageOnLoading(R.drawable.crowdfundingdefault)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.crowdfundingdefault)
                        // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.crowdfundingdefault)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .delayBeforeLoading(300).bitmapConfig(Bitmap.Config.RGB_565)
                        // 设置图片以如何的编码方式显示
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new FadeInBitmapDisplayer(200)).build();
    }

    DisplayImageOptions mOptions;

    /**
     * Caches the row's views and the item the row currently shows. Because the shared timer drives
     * it as a TimerInterface, its crowdfundingItem has to stay the row's current item for the
     * countdown to be right.
     */
    class ViewHolder implements TimerInterface {
        public FundingStatusLayout fslStatus;
        public TextView tv_return_investment, tv_send_time, tv_image_factory,
                tv_detail_name, tv_detail_initial_price,
                tv_detail_final_price, tvProgress;
        public ImageView iv_image, iv_state;
        public YsbProgressBar pbPercent;

        public FrameLayout fl_image;
        public LinearLayout ll_detail;
        public GetCrowdfundingListNetModel.Item crowdfundingItem;

        @Override
        public void onTick() {
            // Only the status layout is checked here; the tick still reads crowdfundingItem, which
            // getView assigns before the holder is registered.
            if (fslStatus != null) {
                fslStatus.onTick(crowdfundingItem.leavetime);
            }
        }
    }

    @Override
    public int getCount() {
        return fundingList.size();
    }

    @Override
    public Object getItem(int position) {
        // Negative positions and an empty list yield null. Positions past the end are clamped to
        // the last item, so with 5 items position 7 returns the item at index 4.
        if (position < 0 || fundingList.isEmpty()) {
            return null;
        }

        int size = fundingList.size();
        return position >= size ? fundingList.get(size - 1) : fundingList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up, styled and sized only for a newly inflated row. A recycled row
        // keeps them in its tagged holder, and only fillData runs again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.funding_home_cell, null);
            holder.fslStatus = (FundingStatusLayout) convertView.findViewById(R.id.fslStatus);
            holder.fl_image = (FrameLayout) convertView
                    .findViewById(R.id.fl_image);
            holder.iv_image = (ImageView) convertView
                    .findViewById(R.id.iv_image);
            holder.tv_image_factory = (TextView) convertView
                    .findViewById(R.id.tv_image_factory);
            holder.ll_detail = (LinearLayout) convertView
                    .findViewById(R.id.ll_detail);
            holder.tv_detail_name = (TextView) convertView
                    .findViewById(R.id.tv_detail_name);
            holder.tv_detail_final_price = (TextView) convertView
                    .findViewById(R.id.tv_detail_final_price);
            holder.tv_detail_initial_price = (TextView) convertView
                    .findViewById(R.id.tv_detail_initial_price);
            // setFlags replaces the paint flags with anti-aliasing plus strike-through, crossing
            // out the original price. The flag stays on the view when the row is recycled, so
            // setting it once here is enough.
            holder.tv_detail_initial_price
                    .getPaint()
                    .setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_send_time = (TextView) convertView
                    .findViewById(R.id.tv_send_time);
            holder.tv_return_investment = (TextView) convertView
                    .findViewById(R.id.tv_return_investment);
            holder.iv_state = (ImageView) convertView
                    .findViewById(R.id.iv_state);
            holder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
            holder.pbPercent = (YsbProgressBar) convertView.findViewById(R.id.pbPercent);
            // Sizes scale from a 640-unit design width. On a 1080-pixel screen, integer division
            // gives an image frame of 1080*210/640 = 354 by 1080*174/640 = 293 with 33-pixel
            // margins, and a state badge of 283 by 101. The casts require each view's parent in
            // the row layout to be a RelativeLayout.
            int screenW = AppConfig.getScreenWidth();
            // 处理LayoutParams
            RelativeLayout.LayoutParams param;
            param = (RelativeLayout.LayoutParams) holder.fl_image.getLayoutParams();
            param.width = screenW * 210 / 640;
            param.height = screenW * 174 / 640;
            param.setMargins(screenW * 20 / 640, screenW * 20 / 640,
                    screenW * 20 / 640, 0);
            holder.fl_image.setLayoutParams(param);

            param = (RelativeLayout.LayoutParams) holder.ll_detail.getLayoutParams();
            param.setMargins(0, screenW * 20 / 640, screenW * 20 / 640, 0);
            holder.ll_detail.setLayoutParams(param);

            param = (RelativeLayout.LayoutParams) holder.iv_state.getLayoutParams();
            param.width = screenW * 168 / 640;
            param.height = screenW * 60 / 640;
            param.setMargins(0, 0, screenW * 20 / 640, 0);
            holder.iv_state.setLayoutParams(param);
            // Set before registration so the first tick has an item; fillData below reassigns it
            // for this position and every later one the row shows.
            holder.crowdfundingItem = (GetCrowdfundingListNetModel.Item) getItem(position);
            // Registration happens once per inflated row, so the number of tickers grows with the
            // row views the list creates, not with the items scrolled past.
            timer.addTicker(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillData(holder, (GetCrowdfundingListNetModel.Item) getItem(position));
        return convertView;
    }

    private void fillData(ViewHolder holder, GetCrowdfundingListNetModel.Item item) {
        holder.crowdfundingItem = item;
        // Primes the status layout with both tips, the numeric state and the remaining time. Later
        // ticks update it through ViewHolder.onTick with the same item's leavetime.
        holder.fslStatus.init(item.tips1, item.tips2, Integer.valueOf(item.state),
                item.leavetime);
        ImageLoader.getInstance().displayImage(item.drugimageurl, holder.iv_image, mOptions);
        holder.tv_image_factory.setText(item.manufacturer);
        holder.tv_detail_name.setText(item.crowdfunding_name);
        holder.tv_detail_final_price.setText(DecimalUtil.FormatMoney(item.price));
        // Only the original price gets the currency sign, and the strike-through set in getView
        // crosses it out.
        holder.tv_detail_initial_price.setText("¥"
                + DecimalUtil.FormatMoney(item.originalprice));
        holder.tv_send_time.setText(item.deliverytime);
        holder.tv_return_investment.setText(item.roi_title + "：" + item.roi);
        // The same percent drives the text and the bar; a percent of 35 shows 35% and sets the bar
        // to 35.
        holder.tvProgress.setText("已抢购" + item.percent + "%");
        holder.pbPercent.setProgress(item.percent);
        setButton(holder.iv_state, Integer.valueOf(item.state));
    }

    /**
     * Maps state codes 0 to 3 onto the on-sale, not-started, sold-out and finished badges. Any
     * other code leaves the image unchanged, so a recycled row keeps the badge of the item it
     * showed before.
     */
    private void setButton(ImageView iv_state, int state) {
        switch (state) {
            case 0:
                iv_state.setImageResource(R.drawable.funding_state_onsale);
                break;
            case 1:
                iv_state.setImageResource(R.drawable.funding_state_nostart);
                break;
            case 2:
                iv_state.setImageResource(R.drawable.funding_state_saleout);
                break;
            case 3:
                iv_state.setImageResource(R.drawable.funding_state_finish);
                break;
            default:
                break;
        }

    }

}
