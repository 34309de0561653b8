package pelrino.cn.libs.widget.swipemenulistview;

import android.view.animation.Interpolator;

/**
 * 提供菜单打开、关闭动画的插值器（由列表实现）
 */
public interface ISwipeMenuAnimation {

	Interpolator getCloseInterpolator();

	Interpolator getOpenInterpolator();
}
