/*
 * A sort-and-filter bar that inflates its layout, finds the sort and filter labels and creates one
 * BrandZoneSortPopupWindow that it then wires up. Tapping the sort area drops the popup below the
 * whole bar, turns the label orange with an up arrow and tells the listener. Picking an option
 * writes the matching short label from items. Closing the popup recolours the label by whether
 * that text still equals items[0], restores the grey down arrow and tells the listener. Every
 * constructor calls init before set, because set attaches listeners to the views and popup that
 * init creates.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;

/**
 * 品牌区，排序和筛选的View
 *
 */
public class BrandZoneSortNFilterView extends FrameLayout {
	/** 排序和筛选 */
	public LinearLayout ll_sort, ll_filter;
	/** 排序和筛选的文字 */
	public TextView tv_sort, tv_filter;
	/** 点击排序-》弹出PopupWindow */
	public BrandZoneSortPopupWindow sortPopupWindow;
	/** 
	 * 0：综合排序
	 * 1：按销量排序
	 * 2：按评价数从高到低
	 * 3：按起配金额从低到高
	 * 4：按入驻时间从新到旧
	 */
	public final String[] items = new String[]{"综合排序", "销量", "评价数", "起配金额", "入驻时间"};
	/** 上下文 */
	public Context mContext;
	/** 过滤条件点击事件 */
	public OnFilterClickListener filterClickListener;
	/** 排序选择事件 */
	public OnSortSelectListener sortSelectListener;

	/**
	 * Assigns mContext before init, because init inflates the layout and builds the popup with it.
	 */
	public BrandZoneSortNFilterView(Context context) {
		super(context);
		this.mContext = context;
		init();
		set();
	}

	public BrandZoneSortNFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
		set();
	}

	public BrandZoneSortNFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
		set();
	}

	private void init(){
		LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_brand_zone_sort_filter_view, this);
		ll_sort = (LinearLayout) findViewById(R.id.brand_zone_ll_sort);
		tv_sort = (TextView) findViewById(R.id.brand_zone_tv_sort);
		ll_filter = (LinearLayout) findViewById(R.id.brand_zone_ll_filter);
		tv_filter = (TextView) findViewById(R.id.brand_zone_tv_filter);
		// One popup per bar; its selection and dismiss callbacks are attached in set, so it must
		// exist before set runs.
		sortPopupWindow = new BrandZoneSortPopupWindow(mContext);
	}
	
	private void set() {
		// 排序点击事件
		ll_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BrandZoneSortNFilterView.class);
				// Anchors on this whole view, so the list opens under the full bar rather than
				// under the sort label only.
				sortPopupWindow.showAsDropDown(BrandZoneSortNFilterView.this);
				tv_sort.setTextColor(getResources().getColor(R.color._fd5c02));
				tv_sort.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_up_orange), null);
				if (null != sortSelectListener) {
					sortSelectListener.onSortWindowShow();
				}
				g.a.b(v, BrandZoneSortNFilterView.class);
			}
		});
		
		// 排序选择事件
		sortPopupWindow.setOnSortItemClickListener(new BrandZoneSortPopupWindow.OnSortItemClickListener() {
			@Override
			public void onSortItemClick(String sortName, int index) {
				// The popup's index selects from this class's short labels, so both arrays must
				// stay the same length and order; index 2 shows "评价数" here while the popup lists
				// "按评价数从高到低".
				tv_sort.setText(items[index]);
				// Index 0 (default) gets the dark colour and any other index gets orange; the
				// popup dismisses right after reporting, so onDismiss sets the final colour again
				// from the label text.
				tv_sort.setTextColor(index > 0 ? 0xFFFD5C02 : 0xFF2F3132);
				if (null != sortSelectListener) {
					sortSelectListener.onSortSelect(sortName, index);
				}
			}
		});
		
		// 排序框消失事件
		sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 默认排序用主色调，其他排序用橙色
				if(tv_sort.getText().toString().equals(items[0])) {
					tv_sort.setTextColor(getResources().getColor(R.color.T1));
				}else{
					tv_sort.setTextColor(getResources().getColor(R.color._fd5c02));
				}
				// The arrow is reset on every dismiss, including a tap outside the popup or a
				// re-tap on the current option, which do not go through onSortItemClick.
				tv_sort.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down_gray), null);
				
				if (null != sortSelectListener) {
					sortSelectListener.onSortWindowDismiss();
				}
			}
		});
		
		// 过滤
		ll_filter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BrandZoneSortNFilterView.class);
				// With no listener set, a tap on the filter area does nothing beyond the
				// surrounding calls.
				if (null != filterClickListener) {
					filterClickListener.onFilterClick();
				}
				g.a.b(v, BrandZoneSortNFilterView.class);
			}
		});
	}
	
	/** 设置筛选文字是否高亮 */
	public void setFilteredColor(boolean contains) {
		// true gives orange 0xFFFD5C02 and false the dark 0xFF2F3132, the same pair used for the
		// sort label.
		tv_filter.setTextColor(contains ? 0xFFFD5C02 : 0xFF2F3132);
	}
	
	/**
	 * Only one filter listener is kept; a later call replaces the earlier one.
	 */
	public void setOnFilterClickListener(OnFilterClickListener filterClickListener) {
		this.filterClickListener = filterClickListener;
	}

	/**
	 * A single listener receives selection, show and dismiss events; null disables all three
	 * callbacks.
	 */
	public void setOnSortSelectListener(OnSortSelectListener sortSelectListener) {
		this.sortSelectListener = sortSelectListener;
	}

	/** 过滤条件点击事件 */
	public interface OnFilterClickListener {
		public void onFilterClick();
	}
	
	/** 排序选择事件 */
	public interface OnSortSelectListener {
		/** 用于选择排序条件：如综合、销量等等 */
		public void onSortSelect(String sortName, int index);
		
		/** 
		 * 排序框显示，此时箭头朝上，且为橙色
		 * 做界面提示，如半透明界面遮罩
		 * */
		public void onSortWindowShow();
		/** 
		 * 排序框已经消失，此时箭头朝下，且为灰色
		 * 做界面提示，如解除半透明界面遮罩
		 * */
		public void onSortWindowDismiss();
		
	}

}
