/*
 * Reuses the month recommendation grid with three columns: initThreeColumn runs after the parent
 * constructor and overwrites its column count and item height. On a 1080-px screen, 1080/3 = 360,
 * times 1.2264… gives 441 px per item.
 */
package pelrino.cn.yaocaigou.more.cmmarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 热销推荐布局（相对于月推荐得布局改为三列数据）。
 *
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
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        itemHeightPx =((int)(1.2264150943396226*(double)(dm.widthPixels/3)));
    }
}
