package pelrino.cn.libs.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.eltetor.baseview.widget.listview.TitPageListLayout;

import pelrino.cn.base.DensityUtil;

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
	 * 显示“暂无数据”时，提示整体距离列表顶部的距离（dp）
	 */
	public void setEmptyTipsTopMargin(int topMarginDp) {
		llListEmpty.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		llListEmpty.setPadding(llListEmpty.getPaddingLeft(), DensityUtil.dip2px(getContext(), topMarginDp),
				llListEmpty.getPaddingRight(), llListEmpty.getPaddingBottom());
	}
}
