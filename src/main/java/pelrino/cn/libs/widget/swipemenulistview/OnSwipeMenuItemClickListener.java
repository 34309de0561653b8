package pelrino.cn.libs.widget.swipemenulistview;

/**
 * 侧滑菜单按钮点击
 */
public interface OnSwipeMenuItemClickListener {

	/**
	 * @param position 行号
	 * @param index    菜单中第几个按钮
	 * @return true 保持菜单打开，false 点击后关闭菜单
	 */
	boolean onMenuItemClick(int position, SwipeMenu menu, int index);
}
