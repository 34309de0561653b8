/*
 * Same integral records list, but requests and renders operation type 1.
 */
package pelrino.cn.yaozhanggui.fragment;

public class IncomeFragment extends IntegralFragment {

	@Override
	protected int getOperationtype() {
		return 1;
	}

}
