/*
 * Points-expense list: supplies operation type 0 for the request and the adapter.
 */
package pelrino.cn.mywealth.myintegral.fragment;

/**
 * 积分支出列表
 */
public class ExpendFragment extends IntegralFragment {

    @Override
    public int getOperationtype() {
        return 0;
    }
}
