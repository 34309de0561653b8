/*
 * Contract for a view layer: show a toast text and expose its Android Context.
 */
package pelrino.cn.base.view;

import android.content.Context;

public interface IBaseView {
	public void contextShowToast(String str);
	Context getContext();
}
