/*
 * Row holder that shows the name of a DiseasesModel in a single TextView.
 */
package pelrino.cn.mediwiki.search.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.mediwiki.model.DiseasesModel;

public class MediWikiSearchDiseaseHolder extends SearchBaseHolder<DiseasesModel> {

	public TextView tv_disease_name;
	
	public MediWikiSearchDiseaseHolder(Context context) {
		super(context);
	}

	@Override
	public View initView(Context context) {
		View view = View.inflate(context, R.layout.mediwiki_home_search_disease_item, null);
		
		tv_disease_name = (TextView) view.findViewById(R.id.tv_mediwiki_search_disease_name);
		
		return view;
	}

	@Override
	public void refreshData() {
		// Any exception, such as one from null data, is printed, and the view keeps its earlier
		// text.
		try {
			DiseasesModel data = getData();
			
			String name = data.name;
			
			tv_disease_name.setText(name);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
