/*
 * A full-width drop-down that builds its list of five sort options in code, each a padded row with
 * one TextView followed by a divider. It tracks the selection as the chosen title plus that row's
 * TextView, starting on the first option with orange text and a tick. Tapping the current option
 * only dismisses. Tapping another option moves the highlight, stores the title, reports the title
 * and row index to the listener and then dismisses. The constructor builds the content first and
 * then sets the size, background, outside touch and focus.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.DividerView;

/**
 * 品牌专区排序PopupWindow
 *
 */
public class BrandZoneSortPopupWindow extends PopupWindow {
	/** 上下文 */
	public Context mContext;
	/** 排序选择事件 */
	public OnSortItemClickListener _listener;

	/** 
	 * 0：综合排序
	 * 1：按销量排序
	 * 2：按评价数从高到低
	 * 3：按起配金额从低到高
	 * 4：按入驻时间从新到旧
	 */
	public final String[] items = new String[]{"综合排序", "按销量排序", "按评价数从高到低", "按起配金额从低到高", "按入驻时间从新到旧"};
	/** 当前点击item */
	public String currentItem;
	/** 当前点击TextView */
	public TextView currentSelectedTextView;
	/** items的id */
	public final int[] itemsIDs = new int[]{0, 1, 2, 3, 4};

	/**
	 * 动态加载view
	 */
	private void initView() {
		// Pixel size of 1dp on this device; rows use 8dp side padding and 10dp vertical padding,
		// and dividers are 1dp tall.
		int dp1 = DensityUtil.dip2px(mContext, 1);
		//主layout
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(0xFFFFFFFF);
		
		//逐一加载item
		for (int i = 0; i < items.length; i++) {
			// Each row's click listener captures its own title, which is compared with currentItem
			// and reported to the listener.
			String title = items[i];
			//每一个可选的layout
			LinearLayout itemLayout = new LinearLayout(mContext);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemLayout.setPadding(8 * dp1, 10 * dp1, 8 * dp1, 10 * dp1);
			// The tag holds the row's index from itemsIDs (0 to 4, the same as i), and the click
			// handler reads it back as the reported index.
			itemLayout.setTag(itemsIDs[i]);
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, BrandZoneSortPopupWindow.class);
					// Selection is compared by title text, so a second tap on the highlighted
					// option closes the list without notifying the listener.
					if (currentItem.equals(title)) {
						//不需要改变
						dismiss();
						g.a.b(v, BrandZoneSortPopupWindow.class);
						return;
					}
					//需要改变
					currentSelectedTextView.setTextColor(0xFF565A5C);
					currentSelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					// The row's TextView is its only child and so sits at index 0.
					currentSelectedTextView = (TextView)((LinearLayout)v).getChildAt(0);
					currentSelectedTextView.setTextColor(0xFFFD5C02);
					currentSelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.icon_tick_orange), null);
					//赋值
					currentItem = title;
					//事件
					if (null != _listener) {
						// For example, the third row reports "按评价数从高到低" with index 2.
						_listener.onSortItemClick(title, (Integer)v.getTag());
					}
					//消失
					dismiss();
					g.a.b(v, BrandZoneSortPopupWindow.class);
				}
			});
			
			//创建文字
			TextView textView = new TextView(mContext);
			// The view is added first, and the params set afterwards replace the defaults that
			// addView gave it.
			itemLayout.addView(textView);
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setText(title);
			textView.setTextColor(0xFF565A5C);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			//加入主layout
			linearLayout.addView(itemLayout);
			itemLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			//创建分界线
			DividerView lineView = new DividerView(mContext, null);
			// A divider follows every row, so the list also ends with a line.
			linearLayout.addView(lineView);
			lineView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dp1));
			lineView.setDividerColor(0xFFE1E2E1);
			
			//标记选中
			if (i == 0) {
				// The first row's TextView becomes the initial selection that the code after the
				// loop highlights.
				currentSelectedTextView = textView;
			}
		}

		//选择默认综合排序
		currentSelectedTextView.setTextColor(0xFFFD5C02);
		currentSelectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.icon_tick_orange), null);
		// Because currentItem starts as items[0], tapping the first option before any other choice
		// only dismisses.
		currentItem = items[0];
		//设置view
		this.setContentView(linearLayout);
	}

	public BrandZoneSortPopupWindow(Context context) {
		super(context);
		this.mContext = context;

		// initView runs before the window settings so the content view is in place before width,
		// height and focus are applied.
		initView();

		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A transparent background together with outside-touchable and focusable lets touches
		// outside the window close it.
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.transparent));
		this.setOutsideTouchable(true);
		this.setFocusable(true);
	}

	/** 排序选择事件 */
	public interface OnSortItemClickListener {
		/** 用于选择排序条件：如综合、销量等等 */
		public void onSortItemClick(String sortName, int index);
	}

	/**
	 * Only one listener is kept; passing null stops selection reports while rows still update and
	 * dismiss.
	 */
	public void setOnSortItemClickListener(OnSortItemClickListener listener) {
		_listener = listener;
	}

}
