/*
 * Shows market search results with the wholesale list adapter as it stands; the constructor passes
 * the context, list and timer straight to the parent.
 */
package pelrino.cn.yaocaigou.cmmarket.search.adapter;

import android.content.Context;

import java.util.ArrayList;

import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.adapter.WholesaleListAdapter;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class CMSearchResultAdapter extends WholesaleListAdapter {

	public CMSearchResultAdapter(Context context, ArrayList<WholesalesModel> mList, BaseTimer timer) {
		super(context, mList, timer);
	}

}
