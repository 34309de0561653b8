/*
 * Decides where the app goes after a payment attempt. onPaymentFinish first broadcasts a cart
 * amount of zero for each wholesale id in the request model, if one is given. It then routes on
 * the result. A null model sends an "action_refresh" broadcast and closes the payment flow. State
 * "0" opens the group-buy list or the to-pay orders, and "10" shows a "still checking" dialog.
 * States "1" and "11" open a success screen, and any other state just closes the flow. finish
 * closes the confirm-order, order-detail, order-list and shopping-cart screens, dismisses the
 * shared loading dialog and reloads cart info, and every branch ends up calling it directly or
 * after a delay, except group-buy state "0", which closes only the confirm-order screen.
 */
package pelrino.cn.yaocaigou.component.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;

import java.util.ArrayList;

import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.confirmorder.YCGConfirmOrderManager;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.model.MyorderTab;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ShoppingCartActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;

/**
 * 商城 支付相关的 util
 *
 */
public class YCGPaymentUtil {
	/**
	 * 支付结束后跳转到商城支付结果页面
	 * @param act 支付方式的页面
	 * @param model 支付结果
	 */
	public static void onPaymentFinish(final Activity act, GetPaymentStateModel model, BaseGetPaymentIdReqModel inputParams){
        // Any failure while casting or walking the lists, such as a request model of another
        // subclass, is caught and printed, so the routing below still runs.
        if (inputParams != null) {
            try {
                ArrayList<CartInfoModel> resultCartChangedList = new ArrayList<>();
                // The model is cast to the app's own request class, while its items are iterated
                // as the library model's ProviderWholeSaleOrderItem.
                pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel ycgGetPaymentIdReqModel = (pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel)inputParams;
                for (YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem item : ycgGetPaymentIdReqModel.providerWholeSaleOrderList) {
                    for (String wholesaleid : item.wholeSaleIds) {
                        CartInfoModel cartInfo = new CartInfoModel();
                        cartInfo.drugAmount = 0;
                        cartInfo.wholesaleId = wholesaleid;
                        resultCartChangedList.add(cartInfo);
                    }
                }
                YCGListBroadcastHelper.setNumberOfCartBroadcast(act, resultCartChangedList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		// A null model returns before the switch, which reads model.state.
		if(model == null){

			Intent intent = new Intent();
			intent.setAction("action_refresh");
			act.sendBroadcast(intent);
			finish();

			return;
		}
		switch (model.state){
		case "0":
			// Business type 13 is the group-buy type: the mall home opens first, then the
			// group-buy list.
			if(model.businessType == 13){//团购
				//跳转到团购单列表
				YCGManager.enterYCGHome(act,YaoCaiGouActivity.DEFAULT_TAB_INDEX);//进入商城首页
				YCGGrouponManager.enterGroupBuyActivity(act);
			}else{
				//跳转到待付款
				YCGMyorderManager.finishYCGMyorder();
				// The existing order list is closed just before a fresh one is opened on the
				// to-pay tab; the order detail and cart screens are closed as well.
				YCGMyorderManager.enterMyorder(act, MyorderTab.TOPAY);
				YCGMyorderManager.finishYCGMyorderDetail();
				TITApplication.mInstance.FinishActivity(ShoppingCartActivity.class);//购物车和订单涉及到的activity都finish掉
				BaseCartHelper.loadCartInfo(null);//重新加载购物车信息,用于显示购物车数量
			}
            act.finish();
            // new Handler() is bound to the calling thread's Looper, so the confirm-order screen
            // is closed 10 ms later on that thread, after act.finish has been requested.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    YCGConfirmOrderManager.finishConfirmOrder();
                }
            }, 10);
            break;
		case "10":
			//检验状态
			final UniversalDialog dialog = new UniversalDialog(act);
			dialog.setTitleBarVisibility(false);
			dialog.setContent("正在核对您的支付结果，请您稍后查询订单处理情况。");
			// The button leads to the to-pay orders and then closes both act and the rest of the
			// payment flow; the dialog has no other exit set here.
			dialog.addButton("我知道了", 1, new UniversalDialog.OnClickListener() {
				@Override
				public void onClick(UniversalDialog dialog1, View view) {
					dialog1.dismiss();
					YCGMyorderManager.enterMyorder(act, MyorderTab.TOPAY);
					act.finish();
					YCGPaymentUtil.finish();//finish payment activity
				}
			});
			dialog.show();
			break;
		case "11":
		case "1":
            if (model.businessType == 13){
                YCGGrouponManager.enterGrouponJoinSuccessActivity(act,model.orderid);
            } else {
                // putExtra compiles only because GetPaymentStateModel is Serializable or
                // Parcelable, and the success screen reads it back under "result_model".
                Intent intent=new Intent(act,YaoCaiGouSuccessActivity.class);
                intent.putExtra("result_model",model);
                act.startActivity(intent);
            }
			act.finish();
            // The full finish runs 100 ms later on the calling thread's Looper, after the result
            // screen has been started and act finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();//finish payment activity
                }
            }, 100);
			break;
		// Any other state, for example a failure code, closes the payment flow without opening a
		// result screen.
		default:
			finish();
			break;
		}
	}

	/** 退出所有 支付页面 */
	public static void finish(){
        YCGConfirmOrderManager.finishConfirmOrder();
        YCGMyorderManager.finishYCGMyorderDetail();
        YCGMyorderManager.finishYCGMyorder();
		TITApplication.mInstance.FinishActivity(ShoppingCartActivity.class);
        // The loading dialog shown when pay was pressed is dismissed here, so every branch that
        // reaches finish clears it.
        LoadingDialogManager.mInstance.dismissDialog();
        BaseCartHelper.loadCartInfo(null);//重新加载购物车信息,用于显示购物车数量
	}
}
