/*
 * Finds the group layout in a wholesale list row and, when a timer is given, registers that layout
 * as one of the timer's tickers.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.view.View;

import pelrino.cn.R;
import pelrino.cn.libs.timer.BaseTimer;

public class WholesaleViewHolderGroup {
    public GroupLayout groupLayout;


    public WholesaleViewHolderGroup(View view,BaseTimer timer) {
        groupLayout= (GroupLayout) view.findViewById(R.id.groupLayout_ycg_wholesale_list);

        if(null!=timer){
            timer.addTicker(groupLayout);
        }
    }

}
