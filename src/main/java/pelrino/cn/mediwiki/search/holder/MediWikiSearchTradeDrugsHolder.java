/*
 * Row holder that shows a trade drug's display name and company. Both values are read from fixed
 * positions in the model's attributes list. Any failure blanks both texts.
 */
package pelrino.cn.mediwiki.search.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.mediwiki.model.TradeDrugsModel;

public class MediWikiSearchTradeDrugsHolder extends SearchBaseHolder<TradeDrugsModel> {

	public TextView tv_tradedrugs_name;
	public TextView tv_tradedrugs_company;
	
	public MediWikiSearchTradeDrugsHolder(Context context) {
		super(context);
	}

	@Override
	public View initView(Context context) {
		View view = View.inflate(context, R.layout.mediwiki_home_search_tradedrugs_item, null);
		
		tv_tradedrugs_name = (TextView) view.findViewById(R.id.tv_mediwiki_search_tradedrugs_name);
		tv_tradedrugs_company = (TextView) view.findViewById(R.id.tv_mediwiki_search_tradedrugs_company);
		
		return view;
	}

	@Override
	public void refreshData() {
		try {
			TradeDrugsModel data = getData();
			
			// Assumes attributes hold the spelling, name and company at index 0, 1 and 2. Any
			// shorter list throws, and both texts are then cleared.
			String drugSpel = data.attributes.get(0).value.get(0);
			String name = data.attributes.get(1).value.get(0);
			String company = data.attributes.get(2).value.get(0);
			int drugType = data.drugType;
			// Type 10 shows the name with the spelling in brackets, so name "X" with spelling "x"
			// gives "X(x)". Types 11, 20 and 21 show the name alone. For any other type the name
			// view gets no setText, while the company is still set.
			if(drugType == 10){
				tv_tradedrugs_name.setText(name + "(" + drugSpel + ")");
			} else if(drugType == 11 || drugType == 21 || drugType == 20){
				tv_tradedrugs_name.setText(name);
			}
			tv_tradedrugs_company.setText(company);
			
		} catch (Exception e) {
			e.printStackTrace();
			tv_tradedrugs_name.setText("");
			tv_tradedrugs_company.setText("");
		}
	}
}
