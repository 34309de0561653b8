/*
 * Builds a one-button notice dialog on UniversalDialog: the constructor hides the title and its
 * divider line, sets a fixed message about pending real-name review, and adds a button that
 * dismisses it.
 */
package pelrino.cn.mywealth.mymoney.widget;

import android.content.Context;
import android.view.View;

import pelrino.cn.base.UniversalDialog;

public class WithdrawTipsDailog extends UniversalDialog {
	
	public WithdrawTipsDailog(Context context) {
		super(context);

		initWithdrawTipsDailog();
	}

	private void initWithdrawTipsDailog() {
		tv_title.setVisibility(View.GONE);
		v_cutLineTitleContent.setVisibility(View.GONE);
		setContent("您的实名信息正在审核中，请耐心等待，审核通过后即可提现");
		addButton("我知道了", 1, new OnClickListener() {
			
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				WithdrawTipsDailog.this.dismiss();
				
			}
		});
	}

}
