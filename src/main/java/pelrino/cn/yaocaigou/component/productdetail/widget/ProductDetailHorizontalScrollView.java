/*
 * Horizontal strip of recommended products. initUI runs once from every constructor and adds a
 * cell sized from the screen width. setData then installs a horizontal RecyclerView and an adapter
 * over the given WholesalesModel list. A row tap goes from the adapter's listener to this view's
 * onItemClick, then to the optional outer listener, then to the product detail screen, and finally
 * to a tracking event. All pixel sizes scale from a 640-wide design by the screen width, which is
 * read once.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * 
 *	Description:推荐商品横向滚动列表
 */


public class ProductDetailHorizontalScrollView extends FrameLayout {

    /**
     * Read once when the class is loaded and shared by the outer view and the adapter. For
     * example, on a 720 px screen the strip is 720*300/640 = 337 px high after integer division.
     */
    public static final int screenWidth = AppConfig.getScreenWidth();

    public OnItemClickListener mOnItemClickListener;

    public RecyclerView mRecycleView;

    /**
     * Set before any work, so a second initUI call returns at once and never adds a second cell.
     */
    public boolean bInitUI;

    public Context mContext;

    /**
     * UI布局实例化方法
     */
    public void initUI() {
        if (bInitUI)
            return;

        bInitUI = true;

        // Inflated with no parent, so the XML root layout params are dropped and the ones built
        // next are applied by hand.
        View cellView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_scroll_advertising, null);

        LayoutParams layoutParams = new LayoutParams(screenWidth, screenWidth * 300 / 640);
        layoutParams.gravity = Gravity.CENTER;
        this.addView(cellView);
        cellView.setLayoutParams(layoutParams);

        // Searches this view's children, so it only finds the list after the addView above.
        mRecycleView = (RecyclerView) findViewById(R.id.horizontal_scroll_advertising_rv);
    }

    public ProductDetailHorizontalScrollView(Context context) {
        super(context);
        this.mContext = context;
        initUI();
    }

    public ProductDetailHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initUI();
    }

    public ProductDetailHorizontalScrollView(Context context, AttributeSet attrs,
                                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initUI();
    }

    /**
     * A null list returns early and keeps any earlier adapter. Each other call builds a new layout
     * manager and adapter.
     */
    public void setData(final List<WholesalesModel> wholesalesModels) {
        if (wholesalesModels == null)
            return;
        LinearLayoutManager ms = new LinearLayoutManager(mContext);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(ms);
        HorizontalAdapter hs = new HorizontalAdapter(mContext, wholesalesModels);
        mRecycleView.setAdapter(hs);
        // The adapter attaches a row click handler only if this listener is set when the row
        // binds.
        hs.setOnItemClickListener(new HorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mRecycleView, view, position);
                    }
                    // Throws if the context is not an Activity; the catch below then swallows it,
                    // and no event is tracked.
                    YCGProductDetailManager.enterProductDetails((Activity) mContext, wholesalesModels.get(position).wholesaleid, -1);

					// Records the tapped position as clickNum, together with the product's name
					// and id.
					YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
							.setCategory("recommendClick")
							.setAction("")
							.addProperties("recommendModule","")
							.addProperties("clickNum",position)
							.addProperties("wholesaleDrugName", wholesalesModels.get(position).drugname)
							.addProperties("wholesaleId", wholesalesModels.get(position).wholesaleid)
							.build());

                } catch (Exception e) {

                    // Any failure in the outer listener, the navigation or the tracking is printed
                    // and swallowed, so a tap never crashes the screen.
                    e.printStackTrace();
                }
            }
        });
    }

    // 点击事件接口
    public static interface OnItemClickListener {
        /**
         * Receives the RecyclerView as parent, the tapped row and its adapter position.
         */
        public void onItemClick(ViewGroup parent, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * adapter
     */
    public static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.HorizontalAdvertisingViewHolder> {

        public List<WholesalesModel> dataList;
        public Context mContext;
        public LayoutInflater mInflater;

        public HorizontalAdapter(Context context, List<WholesalesModel> wholesalesModels) {
            this.mContext = context;
            // With a null context no inflater is made, and onCreateViewHolder then returns null.
            if (this.mContext != null)
                mInflater = LayoutInflater.from(mContext);
            this.dataList = wholesalesModels;
        }

        @Override
        public HorizontalAdvertisingViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
            if (mInflater == null)
                return null;
            View view = mInflater.inflate(R.layout.horizontal_scroll_advertising_cell, parent, false);
            HorizontalAdvertisingViewHolder viewHolder = new HorizontalAdvertisingViewHolder(view);
            // Left and bottom padding are 20 design units, and top padding is 12. On a 720 px
            // screen that gives 22 and 13 px.
            int padding = 20 * screenWidth / 640;
            view.setPadding(padding, screenWidth * 12 / 640, 0,
                    padding);

            // The image's layout params must be LinearLayout params, or this cast throws. The
            // image is 218x160 design units, which is 245x180 px on a 720 px screen.
            LinearLayout.LayoutParams sp = (LinearLayout.LayoutParams) viewHolder.img.getLayoutParams();
            sp.width = screenWidth * 218 / 640;
            sp.height = screenWidth * 160 / 640;
            viewHolder.img.setLayoutParams(sp);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final HorizontalAdvertisingViewHolder holder, final int position) {

            WholesalesModel wholesaleModel = dataList.get(position);

            ImageLoaderHelper.displayImage(wholesaleModel.drugimageurl, holder.img, R.drawable.drugdefault);

            StringUtils.setText(StringUtils.newBuilder(""), wholesaleModel.drugname, holder.name);

            // The price text is only the minprice value as formatted by DecimalUtil.
            holder.price.setText(StringUtils.newBuilder("").append(DecimalUtil.formatMoney(wholesaleModel.minprice)).toString());

            // The position is captured when the row binds, so a click reports that bind-time
            // position.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        g.a.a(view, ProductDetailHorizontalScrollView.class);
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                        g.a.b(view, ProductDetailHorizontalScrollView.class);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of throwing.
            return dataList != null ? dataList.size() : 0;
        }

        public static class HorizontalAdvertisingViewHolder extends RecyclerView.ViewHolder {

            public ImageView img;

            public TextView name;

            public TextView price;

            public HorizontalAdvertisingViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.horizontal_scroll_advertising_cell_iv_img);
                name = (TextView) itemView.findViewById(R.id.horizontal_scroll_advertising_cell_tv_name);
                price = (TextView) itemView.findViewById(R.id.horizontal_scroll_advertising_cell_tv_price);
            }
        }


        public interface OnItemClickListener {
            public void onItemClick(View view, int position);
        }

        public OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

    }

}
