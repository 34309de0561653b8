/*
 * Shows the purchase records for one funding item as a paged list. onCreate builds the views.
 * Without network it only shows the no-network text. Otherwise it reads the funding id, registers
 * the fetch callbacks and the page listener, and starts loading. Each page request goes through
 * loadAssertList to GetBuyRecordList. The result returns in complete, where fillData updates the
 * header and appends the records to the adapter.
 */
package pelrino.cn.crowdfunding;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.crowdfunding.adapter.FundingDetailRecordListAdapter;
import pelrino.cn.crowdfunding.model.Model_DrugDetail;
import pelrino.cn.crowdfunding.net.GetBuyRecordList;
import pelrino.cn.libs.widget.listview.YSBPageListView;

/**
 * 拼药详情的购买记录
 */

public class BuyRecordActivity extends BaseActivity{
	
	private YSBNavigationBar nav_crowdfunding_record;
	private TextView 
	tvDetailBuyRecord,
	tvDetailBuyRecordContent,
	tvDetailBuyRecordNumber,
	tvDetailBuyRecordUnit,
	tvDetailBuyRecordNoNet;
	private YSBPageListView DetailBuyRecordList;
	private FundingDetailRecordListAdapter DetailBuyRecordListAdapter;
	
	/**
	 * Used both as the requested page size and as the threshold for deciding that the last page
	 * has arrived.
	 */
	private int pagesize = 20;
	private String crowdfunding_id = "";
	private Model_DrugDetail.SaleinfoModel saleinfoModel = new Model_DrugDetail.SaleinfoModel();
	private boolean bHasMore = true;

	
	/**
	 * One fetcher is shared by all page requests; its listener is set once in
	 * getDataFromParentActivity.
	 */
	GetBuyRecordList getter = new GetBuyRecordList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
		// When the network is down, neither the listener nor the page loading is set up, so the
		// list never requests data.
		if(!isNetWorkOk)
		{
			tvDetailBuyRecordNoNet.setVisibility(View.VISIBLE);
		}
		else
		{
			getDataFromParentActivity();
			setListener();
			setView();
		}
	}
	
	private void setView() {
		this.DetailBuyRecordList.startLoad();	
	}

	@SuppressWarnings("deprecation")
	public void initView(){
		this.setContentView(R.layout.detail_buy_record_activity);
		nav_crowdfunding_record = (YSBNavigationBar) this.findViewById(R.id.nav_crowdfunding_record);
		this.nav_crowdfunding_record.setTitle("购买记录");
		tvDetailBuyRecord = (TextView) this.findViewById(R.id.tv_detail_buy_record);
		tvDetailBuyRecordContent = (TextView) this.findViewById(R.id.tv_detail_buy_record_content);
		tvDetailBuyRecordNumber = (TextView) this.findViewById(R.id.tv_detail_buy_record_number);
		tvDetailBuyRecordUnit = (TextView) this.findViewById(R.id.tv_detail_buy_record_unit);
		tvDetailBuyRecordNoNet = (TextView)this.findViewById(R.id.tv_detail_buy_record_no_net);
		DetailBuyRecordList = (YSBPageListView) this.findViewById(R.id.detail_buy_record_list);
		DetailBuyRecordListAdapter = new FundingDetailRecordListAdapter(saleinfoModel.records, this);
	}
	
	public void getDataFromParentActivity(){
		this.crowdfunding_id = "";
		// A missing extras bundle or "fundingId" key throws; the exception is caught and
		// crowdfunding_id stays "".
		try {
			this.crowdfunding_id = getIntent().getExtras().get("fundingId").toString();
		} catch (Exception e) {
			e.getStackTrace();
		}
		getter.setBuyRecordListListener(new GetBuyRecordList.getBuyRecordListListener() {
			
			@Override
			public void responseCode(String code) {
				DetailBuyRecordList.finishLoading(false);
			}
			
			@Override
			public void exception(int code, Exception e) {
				DetailBuyRecordList.finishLoading(false);
			}
			
			@Override
			public void complete(Model_DrugDetail.SaleinfoModel model) {
				fillData(model);
				// Passes true, meaning more pages may follow, only when the page size matches the
				// record count exactly; errors always pass false.
				DetailBuyRecordList.finishLoading(DetailBuyRecordList.getPageSize() == model.records.size());
			}
		});
	}

	
	public void setListener() {
		this.DetailBuyRecordList.setOnPageListener(new IPageList.OnPageListener() {
			
			@Override
			public void onLoadMoreItems() {
				loadAssertList();
			}
		});		
	}

	public void loadAssertList() {
		// The next page is derived from the items already held. For example, 0 items gives page 1,
		// 20 gives 2, and 35 gives 35/20+1 = 2.
		int pageIndex = DetailBuyRecordListAdapter.getCount()/pagesize + 1;
		long accesstoken = System.currentTimeMillis();
		// The current time in milliseconds is passed as the access token. crowdfunding_id must
		// hold a decimal integer for parseInt.
		getter.getBuyRecordList(pageIndex, pagesize, accesstoken, Integer.parseInt(crowdfunding_id),this);
	}
	
	
	public void fillData(Model_DrugDetail.SaleinfoModel model)
	{
		this.tvDetailBuyRecord.setText("购买记录("+ model.count+")");
		this.tvDetailBuyRecordContent.setText("累计已购买");
		this.tvDetailBuyRecordNumber.setText(""+model.num);
		this.tvDetailBuyRecordUnit.setText("盒");

		// A short page, such as 12 records against 20, marks the list as having no more data.
		if(model.records.size() < pagesize)
		{
			bHasMore = false;
			this.DetailBuyRecordList.setHaveMoreData(false);
		}
		
		// Records are appended to the adapter's list, so getCount grows and the next page index
		// moves on. The adapter is set again after each append.
		if(CollectionUtil.isCollectionNotEmpty(model.records)){
			this.DetailBuyRecordListAdapter.data.addAll(model.records);
			this.DetailBuyRecordListAdapter.notifyDataSetChanged();
			this.DetailBuyRecordList.setAdapter(DetailBuyRecordListAdapter);
		}
	}
}
