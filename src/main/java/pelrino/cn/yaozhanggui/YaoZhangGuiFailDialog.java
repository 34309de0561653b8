/*
 * Tells the user they lack enough points and offers two buttons: one only dismisses, and the other
 * dismisses and opens IntegralObtainWayActivity with the stored context. showDialog builds a fresh
 * UniversalDialog instead of using this instance. It then lays out both buttons from the screen
 * width before showing the dialog.
 */
package pelrino.cn.yaozhanggui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pelrino.cn.R;
import pelrino.cn.base.UniversalDialog;
import pelrino.cn.config.AppConfig;
import pelrino.cn.mywealth.myintegral.activity.IntegralObtainWayActivity;

public class YaoZhangGuiFailDialog extends UniversalDialog{
	private Context context;
	public YaoZhangGuiFailDialog(Context context) {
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
		dialog.tv_content.setText(Html.fromHtml("<font color=\"#fd5c02\">您的积分不足!</font> "));
		dialog.tv_content.setTextSize(16);
		dialog.tv_content.setTextColor(context.getResources().getColor(R.color.text_t1));
		
		
		dialog.setButtonGap(40,30, 5, true);
		dialog.addButton("稍后再来", 3,
				new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog dialog, View v) {
						dialog.dismiss();
					}
				});
		
		
		dialog.addButton("获得积分", 1,
				new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog dialog, View v) {
						//跳转获得积分页
						dialog.dismiss();
						
						Intent intent=new Intent(context,IntegralObtainWayActivity.class);
						context.startActivity(intent);
					}
				});
		
		// Child 0 is sized first and child 1 second, and each gets the same screen-based weight,
		// so spare space is shared equally. With a 720-pixel screen the weight is about 239, the
		// height 83, and this button's right margin (int)(239*80/640) = 29.
		Button fastPay = (Button) dialog.ll_buttonBar.getChildAt(0);
		//单位是pixel
		LinearLayout.LayoutParams lpForGolden = (LinearLayout.LayoutParams) fastPay.getLayoutParams();
		lpForGolden.weight = AppConfig.getScreenWidth()*213/640;
		lpForGolden.height = (int)(lpForGolden.weight*74/213);
		lpForGolden.setMargins(5, 50, (int)(lpForGolden.weight*80/640), 10);
		fastPay.setLayoutParams(lpForGolden);
		
		// The second button keeps the same size formula but has no left margin, so the gap between
		// the two is only the first button's right margin.
		Button uploadReceipt = (Button) dialog.ll_buttonBar.getChildAt(1);
		LinearLayout.LayoutParams lpUpload = (LinearLayout.LayoutParams) uploadReceipt.getLayoutParams();
		lpUpload.weight = AppConfig.getScreenWidth()*213/640;
		lpUpload.height = (int)(lpUpload.weight*74/213);
		lpUpload.setMargins(0, 50, 5, 10);
		uploadReceipt.setLayoutParams(lpUpload);
		
		
		dialog.setButtonTextSize(16,false);
		dialog.show();
	}
}
