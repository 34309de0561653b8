/*
 * Shows the list of auto-repayment records and opens a record's detail page in a web view.
 * onCreate sets up a PageListView backed by an AutopayRecordAdapter, turns off loading on scroll,
 * registers a page listener that calls loadDatas, and then calls startLoad. loadDatas shows a
 * loading dialog and requests the list through BlankNoteWebHelper.getAutoPayList. On success it
 * appends any rows to the adapter. Success, failure and error all dismiss the dialog and call
 * finishLoading(true). Tapping a row opens its repaymentRecordsUrl, and the left navigation button
 * finishes the activity.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.adapter.AutopayRecordAdapter;
import pelrino.cn.personcenter.blanknote.model.BlankNoteAutoPayRecordModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.webview.WebViewManager;

@Instrumented
public class BlankNoteAutoPayRecordActivity extends Activity {

	public PageListView listView;		
	public AutopayRecordAdapter adapter;
	public YSBNavigationBar navigationBar;
	
	
	
	
	
	
	
	/**
	 * Rows are appended to the adapter's existing data set and nothing clears it first, so each
	 * call adds to what is already shown.
	 */
	private void loadDatas(){
		
		/* 显示加载框 */
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		BlankNoteWebHelper.getAutoPayList(new IModelResultListener<BlankNoteAutoPayRecordModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {

				return true;
			}
			
			@Override
			public void onSuccess(String apiName, BlankNoteAutoPayRecordModel requestModel, List<BlankNoteAutoPayRecordModel> listData, String jsonString, String message) {
				// A null or empty list leaves the adapter untouched, but the dialog and loading
				// state are still closed below.
				if(listData!=null && listData.size()>0){
					adapter.getDataSet().addAll(listData);
					adapter.notifyDataSetChanged();
				}

				//隐藏加载框
				LoadingDialogManager.mInstance.dismissDialog();
				// All three callbacks end with the same two calls, so the dialog and the list's
				// loading state are closed on every outcome.
				listView.finishLoading(true);
			}
			
			@Override
			public void onFail(String apiName, String message, String stateCode) {
				//隐藏加载框

				LoadingDialogManager.mInstance.dismissDialog();
				listView.finishLoading(true);
			}
			
			@Override
			public void onError(String apiName) {
				//隐藏加载框

				LoadingDialogManager.mInstance.dismissDialog();
				listView.finishLoading(true);
			}
		});
	}
	
	
	@Override
	public void finish() {
		super.finish();
		e.a.j(BlankNoteAutoPayRecordActivity.class.getName());
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(BlankNoteAutoPayRecordActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank_note_auto_pay_record);
		
		navigationBar = (YSBNavigationBar) findViewById(R.id.nav);
		listView = (PageListView)findViewById(R.id.list);

		adapter = new AutopayRecordAdapter(this);
		
		listView.setAdapter(adapter);
		// getAutoPayList takes no page or size argument, so there is nothing for a
		// scroll-triggered next-page load to ask for.
		listView.setOnScrollLoadEnable(false);
		listView.setDivider(getResources().getDrawable(R.color.bg_1));		
		// ListView divider height is in pixels, so the 20 is not scaled by screen density.
		listView.setDividerHeight(20);
		
		
		// The only caller of loadDatas is this listener, and it is registered before startLoad.
		listView.setOnPageListener(new IPageList.OnPageListener() {
			
			@Override
			public void onLoadMoreItems() {
				loadDatas();
				
			}
		});
		
		listView.startLoad();

		
		/*
		 * 列表点击
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				g.a.c(view, BlankNoteAutoPayRecordActivity.class);
				// The item comes from the adapter that loadDatas filled, so the cast relies on
				// that data set holding only BlankNoteAutoPayRecordModel rows.
				BlankNoteAutoPayRecordModel model = (BlankNoteAutoPayRecordModel) parent.getItemAtPosition(position);

				// Rows with a null or empty URL ignore the tap.
				if (!TextUtils.isEmpty(model.repaymentRecordsUrl)) {

					WebViewManager.enterWebView(BlankNoteAutoPayRecordActivity.this,
							model.repaymentRecordsUrl, false);
				
				
				}
				g.a.d(view, BlankNoteAutoPayRecordActivity.class);
			}
			
		});
		
		// 设置navigationBar
		navigationBar.setTitle(getString(R.string.blanknote_auto_repay_record));
		navigationBar.setDefaultColorBar();
		navigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BlankNoteAutoPayRecordActivity.class);
				BlankNoteAutoPayRecordActivity.this.finish();
				g.a.b(v, BlankNoteAutoPayRecordActivity.class);
			}
		});
		
		
		e.a.b(BlankNoteAutoPayRecordActivity.class.getName());
		
	}
	@Override
	public void onPause() {
		e.a.g(BlankNoteAutoPayRecordActivity.class.getName());
		super.onPause();
		e.a.h(BlankNoteAutoPayRecordActivity.class.getName());
		
	}

	@Override
	public void onRestart() {
		e.a.i(BlankNoteAutoPayRecordActivity.class.getName());
		super.onRestart();
		
	}

	@Override
	public void onResume() {
		e.a.e(BlankNoteAutoPayRecordActivity.class.getName());
		super.onResume();
		e.a.f(BlankNoteAutoPayRecordActivity.class.getName());
		
	}

	@Override
	public void onStart() {
		e.a.c(BlankNoteAutoPayRecordActivity.class.getName());
		super.onStart();
		e.a.d(BlankNoteAutoPayRecordActivity.class.getName());
		
	}

	@Override
	public void onStop() {
		
		super.onStop();
		c agent = e.a;
		
	}


	
	
}
