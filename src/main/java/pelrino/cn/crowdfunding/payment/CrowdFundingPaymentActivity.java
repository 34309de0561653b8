/*
 * Crowdfunding version of YSBProPaymentActivity that hides the payment tips area and chooses where
 * to go when payment finishes. onPaymentFinish always closes SubmitOrderActivity first. It then
 * branches on resultModel.state: "1" closes the details screen and loads the list head before
 * opening MyCrowdFundingActivity; "10" closes the details screen and opens
 * CFPaymentConfirmActivity with the result; any other state just finishes.
 */
package pelrino.cn.crowdfunding.payment;

import android.content.Intent;
import android.view.View;

import com.brivovik.payment.model.GetPaymentStateModel;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.payment.activity.YSBProPaymentActivity;
import pelrino.cn.crowdfunding.CrowdFundingDetailsActivity;
import pelrino.cn.crowdfunding.MyCrowdFundingActivity;
import pelrino.cn.crowdfunding.SubmitOrderActivity;
import pelrino.cn.crowdfunding.model.Model_myCrowdfundingListHead;
import pelrino.cn.crowdfunding.net.GetMyCrowdfundingListHead;

public class CrowdFundingPaymentActivity extends YSBProPaymentActivity{

	@Override
	public void onPaymentFinish(GetPaymentStateModel resultModel) {
		YaoShiBangApplication.getInstance().FinishActivity(SubmitOrderActivity.class);
		// The constant is compared first, so a null state gives no exception and falls through to
		// the final else.
		if("1".equals(resultModel.state)){
			YaoShiBangApplication.getInstance().FinishActivity(CrowdFundingDetailsActivity.class);
			finishToMyCrowdFunding();
		}else if("10".equals(resultModel.state)){
			YaoShiBangApplication.getInstance().FinishActivity(CrowdFundingDetailsActivity.class);
			Intent intent = new Intent(this,CFPaymentConfirmActivity.class);
			// The whole result model is handed over so the confirm screen can show its drugName
			// and tips.
			intent.putExtra(CFPaymentConfirmActivity.INTENT_KEY_RESULTMODEL, resultModel);
			startActivity(intent);
			finish();
		}else{
			finish();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// Runs after super.initView, so the tips area is hidden on top of the base screen's setup.
		viewHolder.llPaymentTips.setVisibility(View.GONE);
	}

	/**
	 * Same fetch-then-navigate flow as the confirm screen's button. It is reached only for state
	 * "1".
	 */
	private void finishToMyCrowdFunding(){
		GetMyCrowdfundingListHead gmclh = new GetMyCrowdfundingListHead();
		gmclh.setCrowdFundingListListener(new GetMyCrowdfundingListHead.getCrowdFundingListListener() {
			
			@Override
			public void responseCode(String code) {
				showToast("获取信息失败，返回码："+code);
				finish();
			}
			
			@Override
			public void getMessage(String message) {
				showToast(message);
			}
			
			@Override
			public void exception(int status, Exception e) {
				// Only statuses 2 and 5 show the network toast, but every exception finishes this
				// activity.
				if(status == 2 || status == 5){
					showToast("获取信息失败,请检查网络连接");
				}
				finish();
			}
			
			@Override
			public void complete(Model_myCrowdfundingListHead myCrowdfundingListHead) {
				// Any open MyCrowdFundingActivity is finished first, so the new one carrying the
				// fetched head replaces it.
				YaoShiBangApplication.getInstance().FinishActivity(MyCrowdFundingActivity.class);
				Intent intent = new Intent(CrowdFundingPaymentActivity.this,MyCrowdFundingActivity.class);
				intent.putExtra("model_myCrowdfundingListHead", myCrowdfundingListHead);
				startActivity(intent);
				finish();
			}
		});
		gmclh.getMyCrowdFundingList();
	}
	
}
