/*
 * Asks whether an unfinished purchase order should be replaced with this one. The decline button
 * only closes the dialog. The accept button passes the dialog and the pressed view to okListener
 * when one is set, then closes.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

public class OosQuoteComfirmDialog extends UniversalDialog{

	public OnClickListener okListener;
	public OosQuoteComfirmDialog(Context context) {
		super(context);
		initDeleteDialog();
	}

	private void initDeleteDialog() {
		setTitle("温馨提示");
		setContent("您有未完成报货的进货单，要替换成这份进货单吗？").setLineSpacing(4f, 1.0f);
		addButton("不，暂时取消", 2, new OnClickListener() {

			@Override
			public void onClick(UniversalDialog dialog, View view) {
				dismiss();
			}
		});		
		
		addButton("是，重新报货", 1, new OnClickListener() {
			
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				if(okListener != null){
					okListener.onClick(dialog, view);
				}
				dismiss();
			}
		});
	}

	public void setOkClickListener(OnClickListener listener) {
		okListener = listener;
	}
	
}
