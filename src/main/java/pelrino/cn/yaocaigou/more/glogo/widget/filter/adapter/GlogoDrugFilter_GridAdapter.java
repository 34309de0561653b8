/*
 * Concrete form of the base filter grid adapter, with an optional choice of whether the expanded
 * mode shows every item.
 */
package pelrino.cn.yaocaigou.more.glogo.widget.filter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

public class GlogoDrugFilter_GridAdapter extends BaseGlogoDrugFilter_GridAdapter {

    public GlogoDrugFilter_GridAdapter(@NonNull Context context, boolean default_show_all) {
        super(context);

        // Passing false makes the expanded mode stop at DEFAULT_MAX_SIZE items.
        this.default_show_all = default_show_all;
    }

    public GlogoDrugFilter_GridAdapter(@NonNull Context context) {
        super(context);
    }

}
