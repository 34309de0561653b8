/*
 * Account list that requests records with TYPE "0" after base initialisation.
 */
package pelrino.cn.mywealth.mybank.fragments;

public class SpendFragment extends BaseAccountFragment {

    @Override
    public void init() {
        super.init();
        TYPE = "0" ;
    }
}
