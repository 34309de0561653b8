/*
 * Gives CM market search results a list adapter that adds nothing to WholesaleListAdapter, passing
 * context, wholesale list and timer straight to the parent.
 */
package pelrino.cn.yaocaigou.more.cmmarket.search.adapter;

import android.content.Context;

import java.util.ArrayList;

import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListAdapter;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class CMSearchResultAdapter extends WholesaleListAdapter
	{
	public CMSearchResultAdapter(Context context, ArrayList<WholesalesModel> wholesaleList, BaseTimer timer)
		{
		super(context, wholesaleList, timer);
		}
	
	}
