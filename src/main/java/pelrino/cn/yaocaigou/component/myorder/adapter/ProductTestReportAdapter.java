/*
 * Lists quality-inspection reports, building every row in code with sizes scaled to screen width
 * on a 750-unit scale. Each row shows the drug name, factory, approval number and a thumbnail.
 * Tapping the thumbnail opens a full-screen image viewer with every report URL and the tapped
 * index. urlList mirrors the URLs of dataList in the same order; the constructor builds it and
 * notifyDataSetChanged rebuilds it.
 */
package pelrino.cn.yaocaigou.component.myorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.DisplayLargeImageActivity;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.myorder.model.DrugReportModel;

//质检报告列表适配器
public class ProductTestReportAdapter extends BaseAdapter {

    /**
     * Builds the row views in code. Each size is width * n / 750 with integer division; on a
     * 1080-pixel screen, 30 units becomes 32400 / 750 = 43 pixels.
     */
    private class ViewHolder {
        public Context mContext;
        public LinearLayout ll_content;
        public ImageView iv_img;
        public TextView tv_name;
        public TextView tv_factory;
        public TextView tv_drugNo;//批准文号
        public ViewHolder(Context _context) {
            mContext = _context;
            int width = AppConfig.getScreenWidth();

            ll_content = new LinearLayout(mContext);
            ll_content.setOrientation(LinearLayout.HORIZONTAL);
            ll_content.setPadding(width * 30 / 750, width * 30 / 750, width * 20 / 750, width * 30 / 750);
            ll_content.setBackgroundColor(Color.WHITE);

            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);
            // Weight 1 lets the text column take whatever width the image leaves. The value -2
            // equals LayoutParams.WRAP_CONTENT.
            LinearLayout.LayoutParams layoutParams = StringUtils.addChildWithParams(ll_content, ll, 0, -2);
            layoutParams.weight = 1;
            ll.setLayoutParams(layoutParams);

            // The image is added after the text column, so it sits at the right end: a 120-unit
            // square with a 60-unit gap before it.
            iv_img = new ImageView(mContext);
            ll_content.addView(iv_img);
            layoutParams = new LinearLayout.LayoutParams(width * 120 / 750, width * 120 / 750);
            layoutParams.leftMargin = width * 60 / 750;
            iv_img.setLayoutParams(layoutParams);
            iv_img.setBackgroundColor(0xfff5f5f5);

            tv_name = new TextView(mContext);
            ll.addView(tv_name);
            tv_name.setTextSize(15);
            tv_name.setTextColor(0xff333333);
            tv_name.setMaxLines(2);
            tv_name.setEllipsize(TextUtils.TruncateAt.END);

            tv_factory = new TextView(mContext);
            ll.addView(tv_factory);
            tv_factory.setTextSize(14);
            tv_factory.setTextColor(0xff666666);
            tv_factory.setPadding(0, width * 16 / 750, 0, width * 16 / 750);

            tv_drugNo = new TextView(mContext);
            ll.addView(tv_drugNo);
            tv_drugNo.setTextSize(14);
            tv_drugNo.setTextColor(0xff666666);
        }
    }

    public Context mContext;
    public List<DrugReportModel> dataList;
    public ArrayList<String> urlList;
    /**
     * Keeps the caller's list reference and collects its URLs in the same order, so an index into
     * urlList matches the row position.
     */
    public ProductTestReportAdapter(Context _context, List<DrugReportModel> list) {
        mContext = _context;
        dataList = list;
        urlList = new ArrayList<String>();
        if(dataList != null) {
            for(DrugReportModel model : dataList) {
                urlList.add(model.url);
            }
        }
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the report's id when the list and the item exist, and falls back to 0 otherwise.
        if(dataList != null) {
            DrugReportModel model = dataList.get(position);
            if(model != null)
                return model.id;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is the ll_content built by a ViewHolder, which carries that holder as
        // its tag.
        if(convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            holder = new ViewHolder(mContext);
            holder.ll_content.setTag(holder);
            convertView = holder.ll_content;
        }
        DrugReportModel model = (DrugReportModel) getItem(position);
        holder.tv_name.setText(model.drugName);
        holder.tv_factory.setText(model.factoryName);
        // The approval number goes to appendAndSetText with an empty builder to be shown in
        // tv_drugNo.
        StringUtils.appendAndSetText(StringUtils.newBuilder(""), model.approval, holder.tv_drugNo);//拼接固定格式字符串显示
        ImageLoaderHelper.displayImage(model.url, holder.iv_img, R.drawable.ycg_product_test_report_default);
        // A new listener is made on each bind so that it captures this row's position. The viewer
        // gets the whole urlList plus the index, not just one URL.
        holder.iv_img.setOnClickListener( v -> {
            //显示大图
            Intent intent = new Intent(mContext, DisplayLargeImageActivity.class);
            intent.putExtra("src", urlList);
            intent.putExtra("showNavigationBar", true);
            intent.putExtra("bSave", true);
            intent.putExtra("index", position);
            mContext.startActivity(intent);
        });
        return convertView;
    }

    /**
     * dataList may be changed from outside through the shared reference. Calling this after such
     * changes rebuilds urlList so the viewer's indexes still match the rows.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        urlList.clear();
        if(dataList != null) {
            for(DrugReportModel model : dataList) {
                urlList.add(model.url);
            }
        }
    }
}
