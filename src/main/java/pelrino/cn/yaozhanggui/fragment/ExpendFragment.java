/*
 * Integral records list whose requests and rows use operation type 0.
 */
package pelrino.cn.yaozhanggui.fragment;

public class ExpendFragment extends IntegralFragment {

	@Override
	protected int getOperationtype() {
		return 0;
	}

}
