package pelrino.cn.libs.widget.swipemenulistview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 侧滑菜单的按钮行
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	/**
	 * 菜单按钮点击
	 */
	public interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

	private final ViewGroup mParent;
	private SwipeMenuLayout mLayout;
	private final SwipeMenu mMenu;
	private OnSwipeItemClickListener onItemClickListener;
	private int position;

	public SwipeMenuView(SwipeMenu menu, ViewGroup parent) {
		super(menu.getContext());
		mParent = parent;
		mMenu = menu;
		List<SwipeMenuItem> items = menu.getMenuItems();
		int id = 0;
		for (SwipeMenuItem item : items) {
			addItem(item, id++);
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private void addItem(SwipeMenuItem item, int id) {
		LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
		LinearLayout parent = new LinearLayout(getContext());
		parent.setId(id);
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(params);
		parent.setBackground(item.getBackground());
		parent.setOnClickListener(this);
		addView(parent);

		if (item.getIcon() != null) {
			ImageView iv = new ImageView(getContext());
			iv.setImageDrawable(item.getIcon());
			parent.addView(iv);
		}
		if (!TextUtils.isEmpty(item.getTitle())) {
			TextView tv = new TextView(getContext());
			tv.setText(item.getTitle());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(item.getTitleSize());
			tv.setTextColor(item.getTitleColor());
			parent.addView(tv);
		}
	}

	@Override
	public void onClick(View v) {
		if (onItemClickListener != null && mLayout != null && mLayout.isOpen()) {
			onItemClickListener.onItemClick(this, mMenu, v.getId());
		}
	}

	public OnSwipeItemClickListener getOnSwipeItemClickListener() {
		return onItemClickListener;
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setLayout(SwipeMenuLayout layout) {
		mLayout = layout;
	}
}
