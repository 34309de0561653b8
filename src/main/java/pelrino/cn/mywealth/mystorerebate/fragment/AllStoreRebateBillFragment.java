/*
 * Bill list fragment that requests bills with bill type 0.
 */
package pelrino.cn.mywealth.mystorerebate.fragment;

public class AllStoreRebateBillFragment extends BaseStoreRebateBillFragment {

    @Override
    public int getBillType() {
        return 0;
    }
}
