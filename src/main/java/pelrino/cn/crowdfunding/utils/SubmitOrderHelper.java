/*
 * Supports the confirm-and-submit step of a funding order. Two methods send requests through
 * SMWebHelper (confirmation details and cancellation) and pass each response to the inherited
 * getInfo for the caller's listener. The other two are pure calculations: expected interest, and
 * the amount rounded to whole units.
 */
package pelrino.cn.crowdfunding.utils;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.math.BigDecimal;

import pelrino.cn.base.BaseFactoryHelper;
import pelrino.cn.base.GetServerDataListener;
import pelrino.cn.crowdfunding.net.SMWebHelper;

public class SubmitOrderHelper extends BaseFactoryHelper {

	/**
	 * 获取确认参与易融资详情
	 * @param presellId
	 * @param listener
	 */
	public static void getConfirmOrderInfo(int presellId,final GetServerDataListener listener) {
		SMWebHelper.confirmBuying(presellId, new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn cfr) {
				getInfo(cfr, listener);
			}
		});
	}

	/**
	 * 计算预期利益
	 * @param investment 投资金额
	 * @param interestRate 利息
	 * @param days 资金池的期限
	 * @return 预期收益
	 */
	public static double getInvestmentInterest(double investment,double interestRate, int days) {
		double interest = 0;
		// The rate is first rounded half-up to two decimals, then divided by 100 and by 360 and
		// multiplied by days and investment. The result is rounded again to two places. Example:
		// 10000 at 7.2 for 90 days gives 0.0002 × 90 × 10000 = 180.00. A NaN or infinite value
		// makes BigDecimal throw, and the method then returns 0.
		try {
			//将投资金额*参考收益率*天数/360 获得预期收益，货币单位为“元”,精确到小数点后两位
			interest = (new BigDecimal((interestRate)).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue()/100/360)*days* investment;
			interest= (new BigDecimal(interest)).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			e.getStackTrace();
			interest = 0;
		}
		return interest;
	}

	/**
	 * 获取需支付的钱数
	 * @param myfunding
	 * @param unitCount
	 * @return
	 */
	public static int getFundingNumber(int myfunding,int unitCount){
		// An amount above unitCount is rounded down to a multiple of unitCount, and anything at or
		// below it becomes exactly one unit. Examples: (250, 100) gives 200, and (80, 100) gives
		// 100. A unitCount of 0 with a positive amount throws ArithmeticException at the modulo.
		if(myfunding > unitCount) {
			myfunding = (myfunding - myfunding%unitCount);
		}else {
			myfunding = unitCount;
		}
		return myfunding;
	}
	
	
	/**
	 * 撤销订单
	 * @param orderId 订单id
	 * @param listener 要返回的参数父类
	 */
	public static void cancelOrder(int orderId, final GetServerDataListener listener) {
		// The request takes the order id as a string, so the int is converted by concatenation.
		SMWebHelper.orderCancel(orderId+"", new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn cfr) {
				getInfo(cfr, listener);
			}
		});
	}

}
