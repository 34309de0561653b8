/*
 * Shows the detail page for one disease passed in through the intent. A network request fills a
 * column of name/value attribute cells and an optional list of common drugs. onCreate must run its
 * steps in order, because init reads the disease name and getData uses the views and adapter that
 * init sets up. Each failure path offers a retry that reruns getData. Tapping a common drug
 * fetches its trade drugs and leads to a list page, a product page or a toast, depending on how
 * many come back.
 */
package pelrino.cn.mediwiki.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mediwiki.MediWikiManager;
import pelrino.cn.mediwiki.adapter.IllnessDetailTradeDrugsAdapter;
import pelrino.cn.mediwiki.model.AttributesModel;
import pelrino.cn.mediwiki.model.CommonDrugsModel;
import pelrino.cn.mediwiki.model.DetailModel;
import pelrino.cn.mediwiki.model.DiseasesModel;
import pelrino.cn.mediwiki.model.GetListModel;
import pelrino.cn.mediwiki.net.MediwikiWebHelper;
import pelrino.cn.mediwiki.widget.IllnessDetailCellLayout;

/**
 * <p>标题: 疾病描述详情页</p>
 */
public class MWikiIllnessDetailActivity extends BaseActivity{

	public YSBNavigationBar ysbNavigationBar;
	public ScrollView sc_content;
	public LinearLayout ll_attributes;
	public NoScrollListView nc_list;
	public LinearLayout llDrug;
	//数据
	public static final String EXTRA_DISEASES = "diseasesModel";
	/**
	 * Read from the intent in getIntentP. Its id and name key the detail request, and its name
	 * becomes the page title.
	 */
	public DiseasesModel diseasesModel;
	/**
	 * Backs nc_list and is refilled on each successful detail load.
	 */
	public IllnessDetailTradeDrugsAdapter illnessDetailTradeDrugsAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(MWikiIllnessDetailActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediwiki_illness_detail_activity);
		getIntentP();
		init();
		getData();
		e.a.b(MWikiIllnessDetailActivity.class.getName());
	}
	
	
	private void getData(){
		// Content stays hidden until onSuccess has filled it, so a reload never shows half-built
		// content.
		sc_content.setVisibility(View.GONE);
		// On timeout or cancel, the loading view is replaced by a failure view whose click calls
		// getData again and restarts the whole load.
		showLoadingView(new LoadingDialogManager.OnCancelListener() {
			
			@Override
			public void onTimeout() {
				showFailedLoading(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						g.a.a(v, MWikiIllnessDetailActivity.class);
						getData();
						g.a.b(v, MWikiIllnessDetailActivity.class);
					}
				});
			}
			
			@Override
			public void onCancel() {
				showFailedLoading(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						g.a.a(v, MWikiIllnessDetailActivity.class);
						getData();
						g.a.b(v, MWikiIllnessDetailActivity.class);
					}
				});
			}
		});
		// Requests the disease detail by the model's id and name, with 1 passed as the third
		// argument.
		MediwikiWebHelper.getDetail(this.diseasesModel.id, this.diseasesModel.name, 1, new IModelResultListener<DetailModel>() {
			
			@Override
			public void onSuccess(String operation, DetailModel resultModel, List<DetailModel> destList,
					String nextPageIndex, String resultMsg) {
				// Each attribute becomes one cell, appended to ll_attributes. Cells from an
				// earlier success are removed first.
				ll_attributes.removeAllViews();
				if(CollectionUtil.isListNotEmpty(resultModel.attributes)){
					for (AttributesModel model: resultModel.attributes) {
						IllnessDetailCellLayout cellLayout=new IllnessDetailCellLayout(MWikiIllnessDetailActivity.this);
						// Values are joined one per line. For ["a", "b", "c"], the loop yields
						// "a", then "a" plus newline plus "b", then the same with "c" appended.
						// When the value list check fails, the cell text stays empty.
						String result = "";
						if(CollectionUtil.isListNotEmpty(model.value)){
							for (int i = 0; i < model.value.size(); i++) {
								if(i == 0){
									result = model.value.get(i);
								}else{
									result = StringUtils.concatToBuilder(result, "\n").append(model.value.get(i)).toString();
								}
							}
						}
						cellLayout.set(model.name, result);
						ll_attributes.addView(cellLayout);
					}
				}
				
				// The drug section is shown only when drugs came back. The adapter is cleared
				// first so a repeated load does not duplicate rows.
				if(CollectionUtil.isListNotEmpty(resultModel.commonDrugs)){
					llDrug.setVisibility(View.VISIBLE);
					illnessDetailTradeDrugsAdapter.clear();
					illnessDetailTradeDrugsAdapter.addAll(resultModel.commonDrugs);
					illnessDetailTradeDrugsAdapter.notifyDataSetChanged();
				}else{
					llDrug.setVisibility(View.GONE);
				}
				// Content is revealed and the loading view is hidden only after both sections are
				// built.
				sc_content.setVisibility(View.VISIBLE);
				hideLoadingView();
			}
			
			@Override
			public void onFail(String operation, String resultCode, String resultMsg) {
				// Failure and error offer the same retry as a timeout, but hide the loading view
				// before showing the retry view.
				hideLoadingView();
				showFailedLoading(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						g.a.a(v, MWikiIllnessDetailActivity.class);
						getData();
						g.a.b(v, MWikiIllnessDetailActivity.class);
					}
				});
			}
			
			@Override
			public void onError(String exceptionString) {
				 hideLoadingView();
				 showFailedLoading(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						g.a.a(v, MWikiIllnessDetailActivity.class);
						getData();
						g.a.b(v, MWikiIllnessDetailActivity.class);
					}
				});
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
		});
	}
	
	private void getIntentP() {
		try {
			// If the lookup or cast throws, the exception is only printed.
			this.diseasesModel = (DiseasesModel) getIntent().getSerializableExtra(EXTRA_DISEASES);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		//初始化组件
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
		sc_content=(ScrollView) findViewById(R.id.sc_content);
		ll_attributes=(LinearLayout) findViewById(R.id.ll_attributes);
		nc_list=(NoScrollListView) findViewById(R.id.nc_list);
		// Container for the drug list, whose visibility getData switches with the result.
		llDrug=findView(R.id.ll_interaction_drugs);
		
		//初始化数据
		illnessDetailTradeDrugsAdapter=new IllnessDetailTradeDrugsAdapter(this, R.layout.mediwiki_illness_detail_trade_drugs_adapter);
		// The adapter is filled later by the success callback in getData.
		nc_list.setAdapter(illnessDetailTradeDrugsAdapter);
		
		
		//添加事件监听
		ysbNavigationBar.changeStyle(2);
		ysbNavigationBar.setTitle(this.diseasesModel.name);
		
		nc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				g.a.c(view, MWikiIllnessDetailActivity.class);
				// A loading view covers the page while the trade drugs for the tapped drug are
				// fetched.
				showLoadingView();
				final CommonDrugsModel commonDrugsModel = (CommonDrugsModel) parent.getAdapter().getItem(position);
				MediwikiWebHelper.getList(commonDrugsModel.id, commonDrugsModel.name, new IModelResultListener<GetListModel>() {
					
					@Override
					public void onSuccess(String operation, GetListModel resultModel, List<GetListModel> destList,
							String nextPageIndex, String resultMsg) {
						// More than one trade drug opens the list page with the whole result.
						// Exactly one goes straight to that product's detail page. None shows a
						// toast.
						if(CollectionUtil.isListNotEmpty(resultModel.tradeDrugs)){
							if(resultModel.tradeDrugs.size() > 1){
								//进入普通药列表页
								MediWikiManager.enterNormalDrugListActivity(MWikiIllnessDetailActivity.this, resultModel);
							}else if(resultModel.tradeDrugs.size() == 1){
								//进入商品详情页
								MediWikiManager.enterProductDetailActivity(MWikiIllnessDetailActivity.this, resultModel.tradeDrugs.get(0));
							}
						}else{
							//无数据 Toast 提示
							showToast("无相关药品");
						}
						// The loading view is hidden after navigation has been started. onFail and
						// onError only hide it, so a failed lookup leaves the user on this page
						// with no message.
						hideLoadingView();
					}
					
					
					@Override
					public void onFail(String operation, String resultCode, String resultMsg) {
						hideLoadingView();
					}
					
					@Override
					public void onError(String exceptionString) {
						hideLoadingView();
					}
					
					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}
				});
				g.a.d(view, MWikiIllnessDetailActivity.class);
			}
		});
	}
	
}
