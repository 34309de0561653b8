/*
 * Account list that requests records with TYPE "1" after base initialisation.
 */
package pelrino.cn.mywealth.mybank.fragments;

public class IncomeFragment extends BaseAccountFragment {

    @Override
    public void init() {
        super.init();
        TYPE = "1" ;
    }
}
