/*
 * Reuses the wholesale list adapter unchanged for search results; the constructor passes the
 * context, result list and timer straight to the parent and adds no behavior.
 */
package pelrino.cn.yaocaigou.more.glogo.search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListAdapter;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class GloGoSearchResultAdapter extends WholesaleListAdapter {

    public GloGoSearchResultAdapter(@NonNull Context context, @NonNull ArrayList<WholesalesModel> data, BaseTimer timer) {
        super(context, data, timer);
    }
}
