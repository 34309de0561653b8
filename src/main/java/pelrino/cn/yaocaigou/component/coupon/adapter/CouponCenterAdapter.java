/*
 * Renders coupon-center list rows from a public list of provider coupon items. getView inflates a
 * row once, caches its child views in a ViewHolder stored as the view tag, and then setDatas fills
 * the row on every call, including for recycled views. Styling depends on three fields:
 * isProviderCoupons picks the background and color set, status picks the claimed marker and button
 * image, and couponImgType picks between a wide banner image and a square image beside text. Sizes
 * are scaled from the screen width so rows keep their proportions across devices.
 */
package pelrino.cn.yaocaigou.component.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;

public class CouponCenterAdapter<T extends CouponCenterModel.ProviderCouponItem> extends BaseAdapter {

    private Context _context;
    /**
     * Callers fill this list directly; getCount and getItem read it on each call, so a change
     * shows once the list is redrawn, for example after notifyDataSetChanged.
     */
    public List<T> data = new ArrayList<T>();

    public CouponCenterAdapter(Context context) {
        this._context = context;
    }

    /**
     * A null item returns before any view is touched, so the row keeps whatever a recycled view
     * last showed; position is not read here.
     */
    private void setDatas(ViewHolder viewHolder, T info, final int position) {

        if (info == null) {
            return;
        }

        ImageLoaderHelper.displayImage(info.providerLogo, viewHolder.iv_storelogo, R.drawable.default_image);
        viewHolder.tv_storename.setText(info.providerName);
        viewHolder.tv_coupontitle.setText(info.couponName);
        viewHolder.tv_couponamount.setText(info.couponSize);

        viewHolder.tv_couponunit.setText(info.couponUnit);
        viewHolder.tv_coupondesc.setText("  " + info.couponNote);
        // Both branches set the background, all three text colors, the marker and the button, so a
        // recycled row never keeps styling from a row of the other kind.
        if (info.isProviderCoupons == 1) {
            viewHolder.ll_root.setBackgroundResource(R.drawable.ycg_coupon_center_bg_all);
            viewHolder.tv_couponamount.setTextColor(_context.getResources().getColor(R.color._207c72));
            viewHolder.tv_couponunit.setTextColor(_context.getResources().getColor(R.color._207c72));
            viewHolder.tv_coupondesc.setTextColor(_context.getResources().getColor(R.color._207c72));

            // status 1 shows the claimed marker with the use button; any other status hides the
            // marker and shows this style's get button.
            if (info.status == 1) {
                viewHolder.iv_getted.setVisibility(View.VISIBLE);
                viewHolder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_usebtn);
            } else {
                viewHolder.iv_getted.setVisibility(View.GONE);
                viewHolder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_getbtn_all);
            }
        } else {
            viewHolder.ll_root.setBackgroundResource(R.drawable.ycg_coupon_center_bg_bus);
            viewHolder.tv_couponamount.setTextColor(_context.getResources().getColor(R.color._ff8b3e));
            viewHolder.tv_couponunit.setTextColor(_context.getResources().getColor(R.color._ff8b3e));
            viewHolder.tv_coupondesc.setTextColor(_context.getResources().getColor(R.color._ff8b3e));

            if (info.status == 1) {
                viewHolder.iv_getted.setVisibility(View.VISIBLE);
                viewHolder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_usebtn);
            } else {
                viewHolder.iv_getted.setVisibility(View.GONE);
                viewHolder.iv_btn.setImageResource(R.drawable.ycg_coupon_center_getbtn_bus);
            }
        }
        // Multiplying before dividing by the 750 design width keeps integer precision; on a
        // 1080-pixel screen the banner becomes 567 by 216 with a top margin of 17, since
        // 394*1080/750 truncates 567.36 to 567.
        if (info.couponImgType == 1) {
            // couponImgType 1 hides the text detail block and loads the wide image with no
            // placeholder.
            viewHolder.ll_coupondetail.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) viewHolder.iv_coupondetail.getLayoutParams();
            lps.width = 394 * AppConfig.getScreenWidth() / 750;
            lps.height = 150 * AppConfig.getScreenWidth() / 750;
            lps.topMargin = 12 * AppConfig.getScreenWidth() / 750;
            viewHolder.iv_coupondetail.setLayoutParams(lps);
            ImageLoaderHelper.displayImage(info.couponImgUrl, viewHolder.iv_coupondetail);
        } else {
            // Any other type shows the detail block next to a square image of 181 pixels with a
            // margin of 25 on a 1080 screen, using the default image as placeholder.
            viewHolder.ll_coupondetail.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) viewHolder.iv_coupondetail.getLayoutParams();
            lps.width = 126 * AppConfig.getScreenWidth() / 750;
            lps.height = 126 * AppConfig.getScreenWidth() / 750;
            lps.topMargin = 18 * AppConfig.getScreenWidth() / 750;
            viewHolder.iv_coupondetail.setLayoutParams(lps);
            ImageLoaderHelper.displayImage(info.couponImgUrl, viewHolder.iv_coupondetail, R.drawable.default_image);
        }
        // The store strip scales from a 750 base (118 pixels on a 1080 screen), but the row height
        // uses a 720 base, giving 384 on the same screen.
        RelativeLayout.LayoutParams lps_store = (RelativeLayout.LayoutParams) viewHolder.ll_ycg_coupon_center_item_store.getLayoutParams();
        lps_store.height = AppConfig.getScreenWidth()*82/750;
        viewHolder.ll_ycg_coupon_center_item_store.setLayoutParams(lps_store);
        RelativeLayout.LayoutParams lps_root = (RelativeLayout.LayoutParams) viewHolder.ll_root.getLayoutParams();
        lps_root.height = AppConfig.getScreenWidth()*256/720;
        viewHolder.ll_root.setLayoutParams(lps_root);
    }

    class ViewHolder {
        LinearLayout ll_root;
        LinearLayout ll_ycg_coupon_center_item_store;
        RoundedImageView iv_storelogo;
        TextView tv_storename;
        ImageView iv_getted;
        ImageView iv_coupondetail;
        LinearLayout ll_coupondetail;
        TextView tv_coupontitle;
        TextView tv_couponamount;
        TextView tv_couponunit;
        TextView tv_coupondesc;
        ImageView iv_btn;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end return null instead of throwing, and setDatas treats null
        // as nothing to bind.
        if (position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(R.layout.ycg_coupon_center_item_layout, null);
            ViewHolder viewholder = new ViewHolder();

            viewholder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_coupon_center_item_bg);
            viewholder.ll_ycg_coupon_center_item_store = (LinearLayout)convertView.findViewById(R.id.ll_ycg_coupon_center_item_store);
            viewholder.iv_storelogo = (RoundedImageView) convertView.findViewById(R.id.iv_ycg_coupon_center_item_storelogo);
            viewholder.tv_storename = (TextView) convertView.findViewById(R.id.tv_ycg_coupon_center_item_storename);
            viewholder.iv_getted = (ImageView) convertView.findViewById(R.id.iv_ycg_coupon_center_item_getted);
            viewholder.iv_coupondetail = (ImageView) convertView.findViewById(R.id.iv_ycg_coupon_center_item_coupondetail);
            viewholder.ll_coupondetail = (LinearLayout) convertView.findViewById(R.id.ll_ycg_coupon_center_item_coupondetail);
            viewholder.tv_coupontitle = (TextView) convertView.findViewById(R.id.tv_ycg_coupon_center_item_coupontitle);
            viewholder.tv_couponamount = (TextView) convertView.findViewById(R.id.tv_ycg_coupon_center_item_couponamount);
            viewholder.tv_couponunit = (TextView) convertView.findViewById(R.id.tv_ycg_coupon_center_item_couponunit);
            viewholder.tv_coupondesc = (TextView) convertView.findViewById(R.id.tv_ycg_coupon_center_item_coupondesc);
            viewholder.iv_btn = (ImageView) convertView.findViewById(R.id.iv_ycg_coupon_center_item_btn);

            // The holder travels with the view, so a recycled convertView skips inflation and
            // lookups and is only rebound below.
            convertView.setTag(viewholder);
        }
        setDatas((ViewHolder) convertView.getTag(), getItem(position), position);

        return convertView;
    }

}
