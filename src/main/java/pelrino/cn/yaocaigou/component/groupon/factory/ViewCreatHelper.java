/*
 * Builds the styled buttons for group-buy order rows and wires each one to its action. Every
 * button starts from createDefaultBtn's shared look, and the caller then changes its colour or
 * background. The cancel button opens showCancelDialog, which calls GrouponWebHelper.orderCancel
 * and triggers the list refresh callback when the server reports success. The pay button reads the
 * amount out of the order's total text with getNeedPayMoney and hands it to
 * YCGPaymentManager.startPay. Both click handlers call g.a.a on entry and g.a.b on every exit
 * path.
 */
package pelrino.cn.yaocaigou.component.groupon.factory;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.groupon.adapter.MyGroupAdapter;
import pelrino.cn.yaocaigou.component.groupon.model.CancleOrderModel;
import pelrino.cn.yaocaigou.component.groupon.model.PageModel;
import pelrino.cn.yaocaigou.component.groupon.net.GrouponWebHelper;
import pelrino.cn.yaocaigou.component.payment.YCGPaymentManager;

public class ViewCreatHelper {
	public static View createCancelBtn(final Context ctx, final String orderId,
			final MyGroupAdapter.OnRefresh onRefresh){
		Button btn = createDefaultBtn(ctx, "取消订单");
		btn.setTextColor(ctx.getResources().getColor(R.color._333333));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ViewCreatHelper.class);
				// A fast repeat click returns early, but it still calls g.a.b first, so this path
				// also ends with the same exit call as the normal one.
				if(FastClickDetectUtil.isFastClick()) {
					g.a.b(v, ViewCreatHelper.class);
					return;
				}
				// Only opens the confirmation dialog; nothing is sent until the user presses the
				// confirm button there.
				showCancelDialog(ctx, orderId, onRefresh);
				g.a.b(v, ViewCreatHelper.class);
			}
		});
		return btn;
		
	}
	
	public static View createCheckGroupBuy(Context ctx, final View.OnClickListener onClickListener){
		Button btn = createDefaultBtn(ctx, "查看团购");
		btn.setTextColor(ctx.getResources().getColor(R.color._333333));
		btn.setOnClickListener(onClickListener);
		return btn;
		
	}
	
	/**
	 * The returned Button has no click listener; callers attach their own. Its text size of 12
	 * uses setTextSize's default scaled-pixel unit.
	 */
	public static Button createDefaultBtn(Context ctx, String text){
		Button btn = new Button(ctx);
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(12);
		btn.setTextColor(ctx.getResources().getColor(R.color._2f3132));
		btn.setText(text);
		btn.setBackgroundResource(R.drawable.pressed_solid_white_f4f4f4_stroke_gray_coner1);
		// The left and bottom padding use integer arithmetic, so on a 1080-pixel-wide screen
		// 1080*10/640 gives 16, not 16.875. The top and right padding come from
		// StringUtils.scaleSize(10, 640).
		btn.setPadding(AppConfig.getScreenWidth()*10/640, StringUtils.scaleSize(10, 640), StringUtils.scaleSize(10, 640), AppConfig.getScreenWidth()*10/640);
		
		return btn;
	}
	
	public static View createTopayBtn(final Context ctx, final PageModel.GroupModel orderItem){
		Button btn = createDefaultBtn(ctx, "立即付款");
		btn.setTextColor(ctx.getResources().getColor(R.color._fe5c02));
		btn.setBackgroundResource(R.drawable.bg_orange_gray_corner_selector_1px);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ViewCreatHelper.class);
				// A fast click skips the payment, and g.a.b is still called on both paths.
				if(!FastClickDetectUtil.isFastClick()){
					// The business type 13 here is the same value that
					// YCGConfirmOrderGrouponDataManager stores in businessType. The order id is
					// turned into a String by concatenation.
					YCGPaymentManager.startPay(
							ctx,
							13,
							getNeedPayMoney(orderItem.totalCost),
							orderItem.orderId + "");
				}
				g.a.b(v, ViewCreatHelper.class);
			}
		});
		return btn;
		
	}
	
	/**
	 * The pattern needs digits on both sides of a dot, so "合计¥12.50元" gives 12.5 while "¥25"
	 * matches nothing and gives 0.
	 */
	public static double getNeedPayMoney(String text){
		// Takes the first decimal number in the text, e.g. the amount of a price line
		
		Pattern pattern = Pattern.compile("[0-9]+\\.[0-9]+");
		Matcher matcher = pattern.matcher(text);
		
		if(matcher.find()){
			String tempStr = matcher.group();
			try {
				return Double.valueOf(tempStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Callers get 0 both when no decimal number is found and when parsing the match throws.
		return 0;
	}
	
	/**
	 * The dialog owns the whole cancel flow: the cancel button only dismisses it, and the confirm
	 * button shows the shared loading dialog before making the network call.
	 */
	public static void showCancelDialog(final Context ctx,
			final String orderid, final MyGroupAdapter.OnRefresh onRefresh){
		final UniversalDialog dialog = new UniversalDialog(ctx);
		dialog.setTitle("温馨提示");
		dialog.setContent("确认取消订单？");
		dialog.setContentSize(16, false);
		dialog.addButton("取消", 2, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				dialog.dismiss();
			}
		});
		dialog.addButton("确认", 1, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(final UniversalDialog dialog, View view) {
				LoadingDialogManager.mInstance.showLoadingDialog(ctx);
				GrouponWebHelper.orderCancel(orderid, new IModelResultListener<CancleOrderModel>() {
					
					@Override
					public void onSuccess(String flag, CancleOrderModel result,
							List<CancleOrderModel> modelList, String msg,
							String statusCode) {
						// When result.success is false the list is not refreshed, but the dialog
						// and loading indicator still close below.
						if(result.success){
							if(onRefresh != null){
								onRefresh.onReresh();
							}
						}
						dialog.dismiss();
						LoadingDialogManager.mInstance.dismissDialog();
					}
					
					@Override
					public void onFail(String flag, String msg, String statusCode) {
						// On failure or error only the loading indicator is dismissed, so the
						// confirmation dialog stays open.
						LoadingDialogManager.mInstance.dismissDialog();
					}
					
					@Override
					public void onError(String msg) {
						LoadingDialogManager.mInstance.dismissDialog();
					}
					
					@Override
					public boolean onGetResultModel(NetResultModel model) {
						return true;
					}
				});
			}
		});
		dialog.show();
	}
	
}
