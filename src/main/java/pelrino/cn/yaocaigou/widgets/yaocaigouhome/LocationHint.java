/*
 * Dialog subclass that stores a context and a message. showDialog() builds a separate
 * UniversalDialog from them, with an empty title and one confirm button that dismisses it.
 * Touching outside does not cancel it. contentText() must come first, or the content is null.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

public class LocationHint extends UniversalDialog {

	public Context context;
	public String content; 
	public LocationHint(Context context, int id) {
		super(context, id);
		this.context = context;
	}
	
	public LocationHint(Context ctx){
		super(ctx);
		this.context = ctx; 
	}
	
	public void contentText(String content){
		this.content = content;
	}
	
	public void showDialog() {
		final UniversalDialog dialog = new UniversalDialog(context);
		//不允许点击外部取消Dialog
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitleBarVisibility(true);
		dialog.setTitle("");
		dialog.setContent(content);
		dialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {
			
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
}
