/*
 * Bill list fragment that requests bills with bill type 2.
 */
package pelrino.cn.mywealth.mystorerebate.fragment;

public class ConsumeStoreRebateBillFragment extends BaseStoreRebateBillFragment {

    @Override
    public int getBillType() {
        return 2;
    }
}
