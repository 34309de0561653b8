/*
 * Shows a one-button notice that a points redemption request was submitted. showDialog builds a
 * separate UniversalDialog from the stored context and styles its title and centred message. It
 * then adds a single dismiss button and sizes that button from the screen width before showing the
 * dialog.
 */
package pelrino.cn.yaozhanggui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pelrino.cn.R;
import pelrino.cn.base.UniversalDialog;
import pelrino.cn.config.AppConfig;

/**
 * 药掌柜兑换成功提示框
 *
 */
public class YaoZhangGuiChangeOkDialog extends UniversalDialog{
	private Context context;
	public YaoZhangGuiChangeOkDialog(Context context) {
		super(context);
		this.context=context;
	}

	public void showDialog() {

		final UniversalDialog dialog = new UniversalDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		
		RelativeLayout.LayoutParams lpContent = (RelativeLayout.LayoutParams)dialog.tv_content.getLayoutParams();
		lpContent.width =RelativeLayout.LayoutParams.MATCH_PARENT;
		dialog.tv_content.setLayoutParams(lpContent);
		
		dialog.rl_titleBar.setVisibility(View.VISIBLE);
		dialog.tv_title.setGravity(Gravity.LEFT);
		dialog.setProgressBarVisibility(false);
		dialog.tv_title.setText("温馨提示");
		dialog.tv_title.setTextSize(16);
		
		dialog.tv_content.setGravity(Gravity.CENTER);
		dialog.tv_content.setText("恭喜您!\n积分兑换申请提交成功，药师帮将在2-4个工作日内将话费充入您的手机!");
		dialog.tv_content.setTextSize(16);
		dialog.tv_content.setTextColor(context.getResources().getColor(R.color.text_t1));
		
		
		dialog.setButtonGap(40,30, 5, true);
		dialog.addButton("我知道了", 1,
				new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog dialog, View v) {
						dialog.dismiss();
					}
				});
				
		
		Button fastPay = (Button) dialog.ll_buttonBar.getChildAt(0);
		//单位是pixel
		LinearLayout.LayoutParams lpForGolden = (LinearLayout.LayoutParams) fastPay.getLayoutParams();
		// The weight is set in proportion to screen width, and the height keeps a 74:213 ratio to
		// it. For a 720-pixel screen the weight is about 239 and the height (int)(239*74/213) =
		// 83. The single added button is looked up as child 0 of the button bar.
		lpForGolden.weight = AppConfig.getScreenWidth()*213/640;
		lpForGolden.height = (int)(lpForGolden.weight*74/213);
		lpForGolden.setMargins(110, 50, 110, 10);
		fastPay.setLayoutParams(lpForGolden);
		
		dialog.setButtonTextSize(16,false);
		dialog.show();
	}
}
