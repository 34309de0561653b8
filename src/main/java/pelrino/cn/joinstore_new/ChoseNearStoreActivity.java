/*
 * Shows the stores carried in the NearestStore received under EXTRA_NEAR_STORE and lets the user
 * pick one or search further. Tapping a row opens MakeSureJoinStoreActivity with that row's item.
 * The "more" button opens ChoseStoreAddressActivity with the whole received NearestStore, and the
 * chain text opens the head-office join flow. When either child screen returns result code 1 or 3,
 * that code is passed up and this screen closes. Back and the navigation left button return
 * RESULT_CANCELED.
 */
package pelrino.cn.joinstore_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore_new.adapter.NearStoreAdapter;
import pelrino.cn.joinstore_new.model.NearestStore;
import pelrino.cn.joinstore_new.util.JoinStoreHelper;

/**
 * 选择附近药店
 */
public class ChoseNearStoreActivity extends BaseActivity {
	
	public static final String EXTRA_NEAR_STORE = "nearStore";
	public static final int REQUEST_MORE_STORE = 0;
	public static final int REQUEST_MAKE_SURE=1;
	
	YSBNavigationBar mNavigationBar;
	ListView lv_nears;
	Button btn_more;
	
	NearestStore nearestStore;
	NearStoreAdapter  nearStoreAdapter;	
	TextView tv_chain;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinstore_chose_near_store);		
		// Without extras there is nothing to list, so the screen reports the problem and closes as
		// cancelled.
		if(getIntent().getExtras()==null){
			showToast("很抱歉，数据异常！");
			setResult(RESULT_CANCELED);
			finish();
		}else {
			try
			{
				// getIntentData must run before initView, which builds the adapter from
				// nearestStore.pushstores. An exception anywhere in this chain is only logged,
				// leaving the screen open with whatever was set up.
				getIntentData();
				initView();
				initListener();
				setView();
			}catch (Exception e)
			{
				logErr(e);
			}

		}
		
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	private void initListener() {
		mNavigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		lv_nears.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast requires each item the adapter returns to be a NearestStore, and that
				// item is passed on under the "nearestStore" key.
				NearestStore nearest = (NearestStore) parent.getAdapter().getItem(position);
				Intent intent=new Intent(ChoseNearStoreActivity.this, MakeSureJoinStoreActivity.class);
				intent.putExtra("nearestStore", nearest);
				startActivityForResult(intent, REQUEST_MAKE_SURE);
			}
		});
		
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ChoseNearStoreActivity.this, ChoseStoreAddressActivity.class);
				intent.putExtra(ChoseStoreAddressActivity.EXTRA_NEAREST_STORE, nearestStore);
				startActivityForResult(intent, REQUEST_MORE_STORE);
			}
		});
		
		tv_chain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				JoinStoreHelper.enterJoinChainHeadoffice(ChoseNearStoreActivity.this);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so a 1 or 3 from either the confirmation screen or the
		// address screen closes this one with the same code. Any other code keeps the list open.
		if (resultCode == 1||resultCode==3) {
			setResult(resultCode);
			finish();
		}
	}
	
	private void initView() {
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_chose_near_store_navigation_bar);
		lv_nears=(ListView)findViewById(R.id.joinstore_chose_near_store_lv_nears);
		btn_more=(Button)findViewById(R.id.joinstore_chose_near_store_btn_more);
		tv_chain = (TextView)findViewById(R.id.tv_chose_store_chain);
		nearStoreAdapter = new NearStoreAdapter(this, nearestStore.pushstores);
		lv_nears.setAdapter(nearStoreAdapter);
	}
	
	private void getIntentData() {
		nearestStore = (NearestStore) getIntent().getExtras().getSerializable(EXTRA_NEAR_STORE);
	}

	private void setView() {
		mNavigationBar.setTitle("加入药店");
	}
	
	
}
