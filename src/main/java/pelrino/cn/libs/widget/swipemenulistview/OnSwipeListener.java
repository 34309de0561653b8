package pelrino.cn.libs.widget.swipemenulistview;

/**
 * 行的侧滑开始、结束，以及是否允许侧滑
 */
public interface OnSwipeListener {

	void onSwipeStart(int position);

	void onSwipeEnd(int position);

	/**
	 * @return 该行是否可以侧滑
	 */
	boolean onSwipeable(int position);
}
