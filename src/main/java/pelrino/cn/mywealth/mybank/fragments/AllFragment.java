/*
 * Account list that requests records with TYPE "-1". Unlike the base class, it also takes the
 * host's OnNetResult, so availAmt from each non-empty page reaches the host.
 */
package pelrino.cn.mywealth.mybank.fragments;

import android.content.Context;

public class AllFragment extends BaseAccountFragment {


    @Override
    public void init() {
        super.init();
        TYPE = "-1" ;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseAccountFragment.OnNetResult) {
            mListener = (BaseAccountFragment.OnNetResult) context;
        }
    }
}
