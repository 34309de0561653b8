/*
 * Wraps a ListAdapter whose items are CartInfoModel, putting each content row inside a
 * SwipeMenuLayout with its own swipe menu. New rows get a menu built through createMenu and the
 * parent's open and close interpolators. Recycled rows are closed, given their new position and
 * rebound in place. The menu is then shown only for expanded items that are neither the first nor
 * the last provider row.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import pelrino.cn.libs.widget.swipemenulistview.ISwipeMenuAnimation;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenu;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuAdapter;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuLayout;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuView;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;

/**
 * 包名： pelrino.cn.yaocaigou.component.shoppingcart.adapter
 * 描述： 购物车-适配器
 */

public class ShoppingCartSMAdapter extends SwipeMenuAdapter {

	public ShoppingCartSMAdapter(Context mContext, ListAdapter mAdapter) {
		super(mContext, mAdapter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null if building the layout throws, and then null is returned as the row view.
		SwipeMenuLayout layout = null;
		if (convertView == null) {
			View contentView = mAdapter.getView(position, convertView, parent);
			try {
				SwipeMenu menu = new SwipeMenu(mContext);
				menu.setViewType(mAdapter.getItemViewType(position));
				createMenu(menu);
				SwipeMenuView menuView = new SwipeMenuView(menu, parent);
				menuView.setOnSwipeItemClickListener(this);
				// parent must implement ISwipeMenuAnimation; if not, the cast throws, the
				// exception is caught and no layout is made.
				ISwipeMenuAnimation animation = ((ISwipeMenuAnimation) parent);
				layout = new SwipeMenuLayout(contentView, menuView, animation.getCloseInterpolator(), animation.getOpenInterpolator());

				layout.setPosition(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			layout = (SwipeMenuLayout) convertView;
			// Closing first keeps a recycled row from appearing with its menu already open.
			layout.closeMenu();
			layout.setPosition(position);
			mAdapter.getView(position, layout.getContentView(), parent);
		}


		if (layout != null) {
			//仅在展开且不是首尾商家项时显示侧滑菜单
			if (((CartInfoModel) mAdapter.getItem(position)).isExpand&&!((CartInfoModel) mAdapter.getItem(position)).isFirstNProvider&&!((CartInfoModel) mAdapter.getItem(position)).isLastNProvider) {
				layout.getMenuView().setVisibility(View.VISIBLE);
			} else {

				layout.getMenuView().setVisibility(View.GONE);
			}
		}

		return layout;
	}
}
