/*
 * Adapter that lists search-history entries through SearchBaseAdapter. Each row is given a
 * MediWikiSearchHistoryHolder, which shows the entry's content text.
 */
package pelrino.cn.mediwiki.search.adapter;

import android.content.Context;

import java.util.List;

import pelrino.cn.mediwiki.search.holder.MediWikiSearchHistoryHolder;
import pelrino.cn.mediwiki.search.holder.SearchBaseHolder;
import pelrino.cn.mediwiki.search.model.MediWikiSearchHistoryModel;

public class MediWikiSearchHistoryAdapter extends SearchBaseAdapter<MediWikiSearchHistoryModel>{

	public MediWikiSearchHistoryAdapter(Context context,
			List<MediWikiSearchHistoryModel> data) {
		super(context, data);
	}

	/**
	 * Each call builds a new holder.
	 */
	@Override
	public SearchBaseHolder<MediWikiSearchHistoryModel> getHolder() {
		return new MediWikiSearchHistoryHolder(context);
	}

}
