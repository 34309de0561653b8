/*
 * Shows a list of hot-sale brands as a two-column grid of brand cards and opens a brand search
 * when a card is tapped. The list comes either from the list constructor or from a later
 * setDataSet call, and is copied into the nested ArrayAdapter that draws each card. The click
 * listener reads the tapped brand from the dataSet field rather than from the adapter, so the two
 * must stay in the same order. Both are refilled together wherever the list changes.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.more.glogo.model.HotSaleBrandModel;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;

public class GloGoRegoinHotBrandGridView extends LinearLayout {

    public NoScrollGridView noScrollGridView;
    public GloGoRegionHotBrandAdapter adapter;

    public List<HotSaleBrandModel> dataSet = new ArrayList<>();

    public GloGoRegoinHotBrandGridView(Context context, List<HotSaleBrandModel> models) {
        super(context);
        // Assigned before init() because init() copies dataSet into the adapter. The
        // attribute-based constructors skip this, so they start with an empty grid until
        // setDataSet is called.
        dataSet = models;
        init();
    }

    public GloGoRegoinHotBrandGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GloGoRegoinHotBrandGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout directly to this LinearLayout, so
        // the grid is looked up inside this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_global_region_hotbrand, this);
        noScrollGridView = (NoScrollGridView) view.findViewById(R.id.gridview_hotbrand);
        noScrollGridView.setNumColumns(2);
        // The horizontal and vertical gaps both use 17, converted by AppConfig.dip2px, so card
        // spacing is the same in both directions.
        noScrollGridView.setHorizontalSpacing(AppConfig.dip2px(getContext(), 17));
        noScrollGridView.setVerticalSpacing(AppConfig.dip2px(getContext(), 17));

        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, GloGoRegoinHotBrandGridView.class);
                GloGoSearchParamModel fullModel = new GloGoSearchParamModel();
                // The position indexes dataSet, which lines up with the adapter only because the
                // adapter is filled from dataSet in the same order. The brand name is used both as
                // the brand filter and as the hit string of the search.
                fullModel.brandFilter = dataSet.get(position).name;
                fullModel.hitStr = dataSet.get(position).name;
                GloGoSearchManager.enterSearchResult(getContext(), fullModel);
                g.a.d(view, GloGoRegoinHotBrandGridView.class);
            }
        });
        adapter = new GloGoRegionHotBrandAdapter(getContext());
        noScrollGridView.setAdapter(adapter);
        adapter.addAll(dataSet);
        adapter.notifyDataSetChanged();
    }

    public void setDataSet(List<HotSaleBrandModel> data) {
        // A null or empty list is ignored, so the grid keeps showing the previous brands instead
        // of clearing.
        if (data != null && data.size() > 0) {
            dataSet = data;
            // Clearing before addAll replaces the items rather than appending, keeping the
            // adapter's positions equal to dataSet's.
            adapter.clear();
            adapter.addAll(dataSet);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The layout id given to super is not used for inflation here, because getView inflates every
     * cell itself.
     */
    public static class GloGoRegionHotBrandAdapter extends ArrayAdapter<HotSaleBrandModel> {

        public GloGoRegionHotBrandAdapter(@NonNull Context context) {
            super(context, R.layout.glogo_region_hot_brand_view_adapter);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // Only a new cell is inflated and given a ViewHolder in its tag. Recycled cells reuse
            // the holder, so findViewById runs once per cell.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.glogo_region_hot_brand_view_adapter, null);
                viewHolder.iv_background = (ImageView) view.findViewById(R.id.iv_background);
                viewHolder.v_cover = view.findViewById(R.id.v_cover);
                viewHolder.iv_logo = (RoundedImageView) view.findViewById(R.id.iv_logo);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // 修改控件属性
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.iv_background.getLayoutParams();
            // Sizes are reapplied on every bind, including recycled cells. The background and its
            // cover get the same square size from scale(320, 750), and the logo gets a square from
            // scale(144, 750). The casts require iv_background and v_cover to sit in a
            // RelativeLayout and iv_logo in a LinearLayout, otherwise a ClassCastException is
            // thrown.
            params.width = unnamed.StringUtils.scale(320, 750);
            params.height = unnamed.StringUtils.scale(320, 750);
            viewHolder.iv_background.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) viewHolder.v_cover.getLayoutParams();
            params.width = unnamed.StringUtils.scale(320, 750);
            params.height = unnamed.StringUtils.scale(320, 750);
            viewHolder.v_cover.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) viewHolder.iv_logo.getLayoutParams();
            params1.width = unnamed.StringUtils.scale(144, 750);
            params1.height = unnamed.StringUtils.scale(144, 750);
            viewHolder.iv_logo.setLayoutParams(params1);
            // 设置数据集
            HotSaleBrandModel item = getItem(position);
            // Both images use default_image as the placeholder, which also replaces a recycled
            // cell's old picture while loading.
            ImageLoaderHelper.displayImage(item.background, viewHolder.iv_background, R.drawable.default_image);
            ImageLoaderHelper.displayImage(item.url, viewHolder.iv_logo, R.drawable.default_image);
            viewHolder.tv_name.setText(item.name);

            return view;
        }

        public class ViewHolder {
            public ImageView iv_background;
            public View v_cover;
            public RoundedImageView iv_logo;
            public TextView tv_name;
        }

    }

}
