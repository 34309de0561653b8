/*
 * Points-income list: operation type 1, which is used for the request and the point colour.
 */
package pelrino.cn.mywealth.myintegral.fragment;

/**
 * 积分收入列表
 */
public class IncomeFragment extends IntegralFragment {

    @Override
    public int getOperationtype() {
        return 1;
    }
}
