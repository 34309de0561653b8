/*
 * Three-column form of the month recommendation grid: after the parent builds its two-column grid,
 * each constructor switches to three columns and recomputes the item height from the screen width.
 */
package pelrino.cn.yaocaigou.cmmarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 市场首页热销推荐
 */
public class CMHotSaleRecommendLayout extends CMMonthRecommendLayout {
	
	public CMHotSaleRecommendLayout(Context context) {
		super(context);
		initThreeColumn();
	}
	
	public CMHotSaleRecommendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThreeColumn();
	}

	private void initThreeColumn() {
		sg_cmmarket_recommend.setNumColumns(3);
		
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		// widthPixels / 3 is integer division, done before the scale factor.
		itemHeightPx = (int) (metrics.widthPixels / 3 * 1.2264150943396226);
	}
}
