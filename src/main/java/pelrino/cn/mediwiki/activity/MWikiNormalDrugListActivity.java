/*
 * Lists the trade drugs carried in the GetListModel it receives through the intent, titles the
 * page with that model's name, and opens a product detail page for the tapped row. The list is
 * fixed at creation and no request is made here. getIntentP must run before init, because init
 * hands the model's tradeDrugs to the adapter.
 */
package pelrino.cn.mediwiki.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvilio.method.g;
import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mediwiki.MediWikiManager;
import pelrino.cn.mediwiki.adapter.ListTradeDrugsAdapter;
import pelrino.cn.mediwiki.model.GetListModel;
import pelrino.cn.mediwiki.model.TradeDrugsModel;

/**
 * <p>标题: 普通药品列表</p>
 */
public class MWikiNormalDrugListActivity extends BaseActivity{

	public YSBNavigationBar ysbNavigationBar;
	public ListView list;
	//数据
	public static final String EXTRA_GET_LIST = "getListModel";
	public GetListModel getListModel;
	public ListTradeDrugsAdapter listTradeDrugsAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(MWikiNormalDrugListActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediwiki_drug_list_activity);
		getIntentP();
		init();
		e.a.b(MWikiNormalDrugListActivity.class.getName());
	}

	private void getIntentP() {
		try {
			this.getListModel = (GetListModel) getIntent().getSerializableExtra(EXTRA_GET_LIST);
		} catch (Exception e) {
			// A failed read falls back to a new model, so init still has an object to read
			// tradeDrugs and name from.
			this.getListModel = new GetListModel();
			e.printStackTrace();
		}
	}
	
	private void init() {
		//初始化组件
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
		list = (ListView) findViewById(R.id.list);
		
		//初始化数据
		listTradeDrugsAdapter=new ListTradeDrugsAdapter(this, R.layout.mediwiki_list_trade_drugs_adapter, getListModel.tradeDrugs);
		list.setAdapter(listTradeDrugsAdapter);
		
		
		//添加事件监听
		ysbNavigationBar.changeStyle(2);
		ysbNavigationBar.setTitle(this.getListModel.name);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				g.a.c(view, MWikiNormalDrugListActivity.class);
				// The tapped row's adapter item is cast to TradeDrugsModel and passed on, so the
				// adapter must hold only that type.
				MediWikiManager.enterProductDetailActivity(MWikiNormalDrugListActivity.this, (TradeDrugsModel)parent.getAdapter().getItem(position));
				g.a.d(view, MWikiNormalDrugListActivity.class);
			}
		});
	}
	
}
