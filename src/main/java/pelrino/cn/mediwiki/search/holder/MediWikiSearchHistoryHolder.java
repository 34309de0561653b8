/*
 * Row holder that shows a search-history entry's content text in a single TextView.
 */
package pelrino.cn.mediwiki.search.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.mediwiki.search.model.MediWikiSearchHistoryModel;

public class MediWikiSearchHistoryHolder extends SearchBaseHolder<MediWikiSearchHistoryModel> {
	
	public View view;
	public TextView content;

	public MediWikiSearchHistoryHolder(Context context) {
		super(context);
	}

	@Override
	public View initView(Context context) {
		view = View.inflate(context, R.layout.mediwiki_home_search_history_item, null);
		content = (TextView) view.findViewById(R.id.tv_mediwiki_search_history_content);
		return view;
	}

	@Override
	public void refreshData() {
		MediWikiSearchHistoryModel history = getData();
		// When the data is null, setText is not called, so a reused row keeps its previous text.
		if(null != history){
			content.setText(history.content);
		}
	}

}
