package pelrino.cn.libs.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.eltetor.baseview.widget.listview.TitPageListLayout;

/**
 * 分页列表：滑到底部自动加载下一页，无数据时显示空页提示。实现在 TitPageListLayout 中。
 */
public class YSBPageListView extends TitPageListLayout {

	public YSBPageListView(Context context) {
		super(context);
	}

	public YSBPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YSBPageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 显示“暂无数据”时，提示整体距离列表顶部的距离：按 640 像素宽的设计稿量出，随屏幕宽度缩放（同 CustomSearchResultYSBPageListView）
	 */
	public void setEmptyTipsTopMargin(int topSize) {
		llListEmpty.setGravity(Gravity.CENTER_HORIZONTAL);
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		((ViewGroup.MarginLayoutParams) llListEmpty.getLayoutParams()).topMargin = dm.widthPixels * topSize / 640;
	}
}
