/*
 * Shows a confirmation dialog for exchanging a shop item for points and, once the user confirms,
 * posts the exchange through YzgWebHelper.goodsExchange. The constructor captures the item,
 * quantity, cost and current point balance. showDialog builds and shows a separate UniversalDialog
 * rather than this instance. Its confirm button dismisses that dialog and calls getJsonString. On
 * an accepted reply the balance is reduced locally, written into the cached login data and the
 * caller's TextView, and a success dialog follows.
 */
package pelrino.cn.yaozhanggui;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.UniversalDialog;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaozhanggui.model.GoodsChange;
import pelrino.cn.yaozhanggui.utils.YzgWebHelper;

public class YaoZhangGuiShopDialog extends UniversalDialog {

	private Context context;
	private String goodsName;
	private String goodsIntegral;
	private String changeNum;
	private String content;
	private TextView integral;//商城界面积分字段
	/**
	 * Balance that the cost is subtracted from. It lives in this object, so a second confirmed
	 * exchange through the same instance subtracts from the already reduced value.
	 */
	private int douIntegral;//现在积分字段
	private String goodsId;

	public YaoZhangGuiShopDialog(Context context,String goodsId,String goodsName,String goodsIntegral,String changeNum,int douIntegral,TextView integral) {
		super(context);
		this.context=context;
		this.goodsId=goodsId;
		this.goodsName=goodsName;
		this.goodsIntegral=goodsIntegral;
		this.changeNum=changeNum;
		this.douIntegral=douIntegral;
		this.integral=integral;
	}

	public void contentText(String content){
		this.content=content;
	}
	public void showDialog(){
		UniversalDialog userNameDialog=new UniversalDialog(context);
		userNameDialog.setCanceledOnTouchOutside(false);
		RelativeLayout.LayoutParams layoutParamsMessage=(RelativeLayout.LayoutParams) userNameDialog.tv_content.getLayoutParams();
		layoutParamsMessage.width=LayoutParams.MATCH_PARENT;
		userNameDialog.tv_content.setLayoutParams(layoutParamsMessage);
		userNameDialog.rl_titleBar.setVisibility(View.VISIBLE);
		userNameDialog.tv_title.setGravity(Gravity.LEFT);
		userNameDialog.setProgressBarVisibility(false);
		userNameDialog.tv_title.setText("温馨提示");
		userNameDialog.tv_title.setTextSize(16);		
		userNameDialog.tv_content.setGravity(Gravity.LEFT);
		// The HTML puts name, quantity and cost on separate lines, with a blank line between each
		// from the doubled <br>, and colors only the cost.
		userNameDialog.tv_content.setText(Html.fromHtml( "兑换:   "+goodsName+"<br><br>数量:   "+changeNum+"<br><br>消耗:  <font color=\"#fd5c02\">"+goodsIntegral+"积分</font> "));
		userNameDialog.tv_content.setTextSize(16);
		userNameDialog.tv_content.setTextColor(context.getResources().getColor(R.color.text_t1));
		userNameDialog.setButtonGap(40, 30, 5, true);		
		userNameDialog.addButton("稍后再来", 3, new UniversalDialog.OnClickListener() {

			@Override
			public void onClick(UniversalDialog yourDialog, View v) {
				yourDialog.dismiss();	
			}
		});
	
		userNameDialog.addButton("确认", 1, new UniversalDialog.OnClickListener(){

			@Override
			public void onClick(UniversalDialog yourDialog, View v) {
				yourDialog.dismiss();
				getJsonString();
			} });	
		
		Button button1=(Button) userNameDialog.ll_buttonBar.getChildAt(0);
		LinearLayout.LayoutParams layoutParams1=(android.widget.LinearLayout.LayoutParams) button1.getLayoutParams();
		// Button size comes from the screen width scaled against a 640-wide base. A 1080-pixel
		// screen gives 1080*213/640 = 359 by integer division, which is stored in weight and
		// reused as the base for height and right margin.
		layoutParams1.weight=AppConfig.getScreenWidth()*213/640;
		// Keeps the 213:74 proportion, so a weight of 359 gives a height of (int)(359*74/213) =
		// 124.
		layoutParams1.height=(int) (layoutParams1.weight*74.0f/213);
		// The right margin is what opens the gap between the two buttons; on a 640-wide screen it
		// is (int)(213*80/640) = 26.
		layoutParams1.setMargins(5, 25, (int)(layoutParams1.weight*80.0f/640), 10);
		button1.setLayoutParams(layoutParams1);
		Button button2=(Button) userNameDialog.ll_buttonBar.getChildAt(1);
		LinearLayout.LayoutParams layoutParams2=(android.widget.LinearLayout.LayoutParams) button2.getLayoutParams();
		layoutParams2.weight=AppConfig.getScreenWidth()*213/640;
		layoutParams2.height=(int) (layoutParams2.weight*74.0f/213);
		layoutParams2.setMargins(0, 25, 5, 10);
		
		button2.setLayoutParams(layoutParams2);	
		userNameDialog.setButtonTextSize(16, false);
		userNameDialog.show();		        	
	}	
	private void getJsonString(){
		YzgWebHelper.goodsExchange(goodsId, goodsName, changeNum, goodsIntegral, new IResultListener() {
			
			@Override
			public void onResult(CoreFuncReturn result) {
				// A failed request and any reply code other than "40001" both end in the same
				// toast, and neither changes the balance.
				if(result.isOK){
					String strResult=(String) result.tag;
					GoodsChange goodsChange=new GoodsChange();
					goodsChange.setModelByJson(strResult);										
					if(goodsChange.code.equals("40001")){
						if(goodsIntegral!=null){
							try {
								// Example: a balance of 500 and a cost of "120" give 380. If the
								// cost is not an integer, parseInt throws before the assignment,
								// so balance, login data and TextView stay unchanged, but the
								// success dialog below still opens.
								douIntegral=douIntegral-(Integer.parseInt(goodsIntegral));								
								// The cached login data and the integral TextView passed in are
								// both updated here.
								YSBUserManager.getLoginData().property.integral=douIntegral;
								if(integral!=null){
									integral.setText(String.valueOf(douIntegral));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
						new YaoZhangGuiChangeOkDialog(context).showDialog();	
					}else{
						Toast.makeText(context, "网络异常,交换失败", Toast.LENGTH_SHORT).show();		
					}										
				}else{
					Toast.makeText(context, "网络异常,交换失败", Toast.LENGTH_SHORT).show();		
				}				
			}
		});

	}
	
}
