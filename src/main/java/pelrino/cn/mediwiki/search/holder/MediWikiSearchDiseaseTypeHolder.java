/*
 * Row holder that shows a disease name above a nested non-scrolling list of its trade drugs.
 * refreshData builds a MediWikiSearchTradeDrugsAdapter over the disease's tradeDrugs. Clicking a
 * nested item stores its name in search history through MediWikiSearchHistoryManager, then opens
 * the product detail screen. The super constructor calls initView, so the list view exists before
 * setListener runs.
 */
package pelrino.cn.mediwiki.search.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.mediwiki.MediWikiManager;
import pelrino.cn.mediwiki.model.DiseasesModel;
import pelrino.cn.mediwiki.model.TradeDrugsModel;
import pelrino.cn.mediwiki.search.MediWikiSearchHistoryManager;
import pelrino.cn.mediwiki.search.adapter.MediWikiSearchTradeDrugsAdapter;
import pelrino.cn.mediwiki.search.model.MediWikiSearchHistoryModel;

public class MediWikiSearchDiseaseTypeHolder extends SearchBaseHolder<DiseasesModel> {
	
	/**
	 * This field hides the base class's context field and is set only after super returns.
	 * initView therefore uses its parameter.
	 */
	public Context context;
	/**
	 * The view fields carry no initializers on purpose. They are assigned inside initView, which
	 * runs during super(). An initializer would run after that and overwrite the assigned view.
	 */
	public TextView tv_mediwiki_disease_type;
	public NoScrollListView lv_mediwiki_disease_type;
	public MediWikiSearchTradeDrugsAdapter adapter;
	/**
	 * This initializer runs after initView. refreshData later replaces the list with the disease's
	 * own list.
	 */
	public List<TradeDrugsModel> tradeDrugs = new ArrayList<TradeDrugsModel>();//症状-商品名
	/**
	 * One model is reused across clicks, and each click overwrites its content.
	 * addMediWikiSearchHistory copies only that text into a new model.
	 */
	public MediWikiSearchHistoryModel historyModel = new MediWikiSearchHistoryModel();
	
	public MediWikiSearchDiseaseTypeHolder(Context context) {
		super(context);
		this.context = context;
		setListener();
	}
	
	private void setListener(){
		lv_mediwiki_disease_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				g.a.c(view, MediWikiSearchDiseaseTypeHolder.class);
				// The item is read from the list's current adapter, so it matches whatever list
				// was last set.
				TradeDrugsModel trademodel = (TradeDrugsModel) parent.getAdapter().getItem(position);
				historyModel.content = trademodel.name;
				MediWikiSearchHistoryManager.addMediWikiSearchHistory(historyModel);
				MediWikiManager.enterProductDetailActivity(context, trademodel);
				g.a.d(view, MediWikiSearchDiseaseTypeHolder.class);
			}
		});
	}

	@Override
	public View initView(Context context) {
		View view = View.inflate(context, R.layout.mediwiki_home_search_disease_tradedrugs_item, null);
		tv_mediwiki_disease_type = (TextView) view.findViewById(R.id.tv_mediwiki_disease_type);
		lv_mediwiki_disease_type = (NoScrollListView) view.findViewById(R.id.lv_mediwiki_disease_type);
		return view;
	}

	@Override
	public void refreshData() {
		DiseasesModel disease = getData();
		// A null disease throws at disease.name inside the try. The error is printed and the views
		// keep their old content.
		try{
			String diseasetype = disease.name;
			tradeDrugs = disease.tradeDrugs;
			// A new adapter is built on every refresh. Nothing is reused from the previous
			// disease.
			adapter = new MediWikiSearchTradeDrugsAdapter(context,tradeDrugs);
			tv_mediwiki_disease_type.setText("疾病/症状：" + diseasetype);
			lv_mediwiki_disease_type.setAdapter(adapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Swaps the field and rebuilds the adapter over the new list so the nested list shows it.
	 */
	public void setDataChange(List<TradeDrugsModel> trades){
		this.tradeDrugs = trades;
		// Before refreshData has built an adapter, only the field changes, and the next
		// refreshData replaces it with disease.tradeDrugs.
		if(null != adapter){
			adapter = new MediWikiSearchTradeDrugsAdapter(context,tradeDrugs);
			lv_mediwiki_disease_type.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
