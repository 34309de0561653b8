/*
 * Callbacks for taps on a bar's back, right item and title.
 */
package pelrino.cn.base;

@Deprecated
public interface OnBarItemClickListener {
	public void onBackClick();
	public void onRightItemClick();
	public void onTitleClick();
}
