/*
 * Shows a list of Label items as a two-column grid inside this FrameLayout, with spacing and
 * padding computed as fractions of the screen width over 640. The grid, its adapter and a shared
 * backing list are built once in init. setLabels refills that same list and notifies the adapter,
 * and a grid item click passes the tapped Label to the registered OnLabelClickListener. Each cell
 * is a white frame holding a single-line text label, an optional icon loaded from the label's
 * logo, and a 1dp line. The text is narrower when an icon is present.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.model.Label;

/**
 * 药采购标签
 */
public final class YaoCaiGouLabel extends FrameLayout {
    public NoScrollGridView mGridView;
    public LabelAdapter mAdapter;
    public List<Label> mLabelList;
 
    public Context mContext;
    public OnLabelClickListener mOnLabelClickListener;
    /**
     * Screen width in pixels from the default display, read in init. All grid spacing and padding
     * are derived from it.
     */
    public int SCREEN_WIDTH = 0;
    /**
     * Guards init so the grid is created and added only once; the screen width is still reread
     * before this guard is checked.
     */
    public boolean bInit = false;
    
    /**
     * 构造方法
     */
    public YaoCaiGouLabel(Context context) {
        super(context);
        mContext = context;
        init();
    }
 
    /**
     * 构造方法
     */
    public YaoCaiGouLabel(Context context, AttributeSet attrs) { 
    	super(context, attrs); 
        mContext = context;
        init();
    }
 
    /**
     * 构造方法
     */
    public YaoCaiGouLabel(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
        mContext = context;
        init();
    }
 
    /**
     * 初始化
     */
    private void init() {
    	DisplayMetrics dm = new DisplayMetrics();  
        ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
    	if(bInit){
    		return;
    	}
    	bInit = true;
        mGridView = new NoScrollGridView(mContext);
        addView(mGridView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
        		FrameLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(lp);
        mGridView.setNumColumns(2);
        
		// Integer arithmetic truncates. On a 1080-pixel-wide screen, horizontal spacing is
		// 1080*60/640 = 101 and vertical spacing is 1080*20/640 = 33. The padding becomes 118 left
		// and right, 37 at the top and 67 at the bottom.
		mGridView.setHorizontalSpacing(SCREEN_WIDTH * 60 / 640);
        mGridView.setVerticalSpacing(SCREEN_WIDTH * 20 / 640);
        /**布局*/
        mGridView.setPadding(SCREEN_WIDTH * 70 / 640, SCREEN_WIDTH * 22 / 640, 
        		SCREEN_WIDTH * 70 / 640, SCREEN_WIDTH * 40 / 640);
 
        if (mLabelList == null) {
            mLabelList = new ArrayList<Label>();
        } 
        // The adapter keeps a reference to mLabelList itself, so setLabels must change this list
        // in place, not replace it, for the grid to see new data.
        mAdapter = new LabelAdapter(mContext, mLabelList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>parent, View view, int position, long id) {
                g.a.c(view, YaoCaiGouLabel.class);
                if (mOnLabelClickListener != null) {
                    // The label is fetched from the grid's adapter by position, so it matches what
                    // the tapped cell shows.
                    Label label = (Label) parent.getAdapter().getItem(position);
                    mOnLabelClickListener.onLabelClick(YaoCaiGouLabel.this, label);
                }
                g.a.d(view, YaoCaiGouLabel.class);
            }
        });
    }
 
    /**
     * 设置数据列表
     */
    public void setLabels(List<Label> labels) {
        // The contents are copied, so later changes to the caller's list don't appear until
        // setLabels is called again. A null argument just empties the grid.
        mLabelList.clear();
        if (labels != null) {
            mLabelList.addAll(labels);
        }
        mAdapter.notifyDataSetChanged(); 
    }
 
    /**
     * 设置监听
     */
    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mOnLabelClickListener = listener;
    }
 
    /**
     * 点击监听
     */
    public interface OnLabelClickListener {
    	public void onLabelClick(View v, Label l);
    }
 
    private static class LabelAdapter extends BaseAdapter {
        public Context mContext;
        public List<Label> dataList;
 
        /**构造方法*/
        public LabelAdapter(Context context, List<Label> dataList) {
            super();
            mContext = context;
            this.dataList = dataList;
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
            return position;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell reuses the holder stored as its tag. A new cell uses the holder's
            // prebuilt frame as its view and stores the holder as that view's tag.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = holder.fl_parent;
                convertView.setTag(holder);
            }
            Label label = (Label) getItem(position);
            StringUtils.appendAndSetText(new StringBuilder(), label.tagName, "", holder.tv_label);
            
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) holder.tv_label.getLayoutParams();
            int w = 0;
            // A missing or blank logo hides the icon and widens the text. With a screen width of
            // 1080, the text is 1080*220/640 = 371 wide with no margin. With a logo it is
            // 1080*160/640 = 270 wide and starts after a left margin of 1080*60/640 = 101.
            if(label.logo == null || label.logo.trim().equals("")){
            	w = AppConfig.getScreenWidth() * 220;
            	holder.iv_icon.setVisibility(View.GONE);
            	lp1.setMargins(0, 0, 0, 0);
            	
            }else{
            	w = AppConfig.getScreenWidth() * 160;
            	holder.iv_icon.setVisibility(View.VISIBLE);
            	ImageLoaderHelper.displayImage(label.logo, holder.iv_icon);
            	lp1.setMargins(AppConfig.getScreenWidth() * 60 / 640, 0, 0, 0);
            }
            // Multiplying before dividing keeps the result exact until this single truncating
            // division.
            lp1.width = w / 640;
            holder.tv_label.setLayoutParams(lp1);
            
            return convertView;
        }
 
        class ViewHolder {
        	/**
        	 * These views are created with the adapter's context when the holder is built. The
        	 * constructor then adds the text, the icon and the line to the frame, in that order.
        	 */
        	public FrameLayout fl_parent = new FrameLayout(mContext);
            public TextView tv_label = new TextView(mContext);
            public ImageView iv_icon = new ImageView(mContext);
            public ViewHolder(){
            	/**分割线*/
            	View line = new View(mContext);
            	
            	/**父控件的背景*/
            	fl_parent.setBackgroundColor(Color.WHITE);
            	fl_parent.addView(tv_label);
            	fl_parent.addView(iv_icon);
            	fl_parent.addView(line);
            	
            	FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
	                    StringUtils.scaleByScreenWidth(220, 640), StringUtils.scaleByScreenWidth(60, 640));
           
            	tv_label.setLayoutParams(lp1);
            	tv_label.setGravity(Gravity.CENTER);            	
            	tv_label.setPadding(5, 5, 5, 5);
                StringUtils.setTextColorRes(mContext, R.color._565a5c, tv_label); 
                tv_label.setBackgroundColor(Color.WHITE);
                tv_label.setEllipsize(TextUtils.TruncateAt.END);
                tv_label.setSingleLine();
                
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
 	                    StringUtils.scaleByScreenWidth(60, 640), StringUtils.scaleByScreenWidth(60, 640));
                iv_icon.setLayoutParams(lp2);
                                                
                FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(
 	                    LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 1));
                line.setLayoutParams(lp3);
            }
        }
    }
}
