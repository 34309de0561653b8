/*
 * Lists spending records: after the base setup it sets the empty-list image and tip colour and
 * requests type "0".
 */
package pelrino.cn.mywealth.mymoney.frg;

import pelrino.cn.R;

public class SpendFragment extends BaseAccountFragment {
    @Override
    public void init() {
        super.init();
        listView.setEmptyImageResidAndTips(R.drawable.mymoney_income_empty,"").tvEmpty.setTextColor(getResources().getColor(R.color._666666));
        typeCashIncome ="0";
    }
}
