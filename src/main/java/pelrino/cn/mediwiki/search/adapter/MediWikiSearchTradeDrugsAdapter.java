/*
 * Adapter that lists TradeDrugsModel items through SearchBaseAdapter. Each row gets a
 * MediWikiSearchTradeDrugsHolder that shows the drug's name and company.
 */
package pelrino.cn.mediwiki.search.adapter;

import android.content.Context;

import java.util.List;

import pelrino.cn.mediwiki.model.TradeDrugsModel;
import pelrino.cn.mediwiki.search.holder.MediWikiSearchTradeDrugsHolder;
import pelrino.cn.mediwiki.search.holder.SearchBaseHolder;

public class MediWikiSearchTradeDrugsAdapter extends SearchBaseAdapter<TradeDrugsModel> {

	public MediWikiSearchTradeDrugsAdapter(Context context,
			List<TradeDrugsModel> data) {
		super(context, data);
	}

	@Override
	public SearchBaseHolder<TradeDrugsModel> getHolder() {
		return new MediWikiSearchTradeDrugsHolder(context);
	}

}
