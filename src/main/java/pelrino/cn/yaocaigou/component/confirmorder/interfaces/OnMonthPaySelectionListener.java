package pelrino.cn.yaocaigou.component.confirmorder.interfaces;

/**
 * Callback with the month-pay selection; amounts are in the same currency as order prices.
 */
public interface OnMonthPaySelectionListener
{
	/***
	 * 
	 * @param finCheckFee 实际应还
	 * @param usedMonthPayAmount 已还款
	 * @param isUseMonthPayOption 是否选择月结
	 * @param availablePayDay 还款周期
	 * @param availMonthPayAmount 当月还剩额度
	 */
	public void onMonthPaySelected(double finCheckFee, double usedMonthPayAmount, boolean isUseMonthPayOption, int availablePayDay, double availMonthPayAmount);
}
