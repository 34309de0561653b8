/*
 * Shows a fixed notice that moving an item to favourites removes it from the cart, with a cancel
 * button that only dismisses the dialog. The confirm button is added only when setOnSubmitListener
 * is called; it just forwards the click to the caller's listener, and the method returns the
 * dialog for chaining.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

public class AddToFavouriteDialog extends UniversalDialog {
	public String contentStr = "移入收藏后, 从购物车中移出!"
			+ "\n您可以到【我的采购单】-【收藏药品】中查看。";

	public AddToFavouriteDialog(Context context) {
		super(context);
		setTitle("温馨提示");
		setContent(contentStr);
		addButton("取消", 2, new OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				dismiss();
			}
		});
	}
	
	public AddToFavouriteDialog setOnSubmitListener(final OnClickListener listener) {
		addButton("确定", 1, new OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				listener.onClick(dialog, v);
			}
		});
		return this;
	}
}
