/*
 * Bill list fragment that requests bills with bill type 1.
 */
package pelrino.cn.mywealth.mystorerebate.fragment;

public class IncomeStoreRebateBillFragment extends BaseStoreRebateBillFragment {

    @Override
    public int getBillType() {
        return 1;
    }
}
