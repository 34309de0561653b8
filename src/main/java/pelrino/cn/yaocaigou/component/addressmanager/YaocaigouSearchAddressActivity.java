/*
 * Lets the user pick or type a store as a delivery address. Each non-empty text typed in the
 * search field goes to CaiGouWebHelper.getWholesaleStoreList, and the reply's list of maps is
 * handed to YaocaigouSearchAddressAdapter for display. Tapping a result, tapping the confirm text
 * or pressing the keyboard's done key builds a TakeOverAddressModel. That model is written into
 * the takeOver field of the YaoCaiGouChainAddressManagerActivity found through the application,
 * and then this screen finishes. The text watcher and the network callback share isEditableNull
 * and the adapter's public contentList. onCreate must call initView before setView, because
 * setView attaches listeners to the views that initView looks up.
 */
package pelrino.cn.yaocaigou.component.addressmanager;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.yaocaigou.component.addressmanager.adapter.YaocaigouSearchAddressAdapter;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

public class YaocaigouSearchAddressActivity extends BaseActivity{
	private EditText et_search;
	private TextView tv_search;
	private ImageView iv_delete;
	private ImageView iv_back;
	private ListView lv_searchContent;
	/**
	 * Set by the text watcher when the field becomes empty, and read by network replies that
	 * arrive later so they do not refill the list.
	 */
	private boolean isEditableNull=false;
	private boolean isHaveSearch;//有无根据关键字搜索到结果
	private TextView tv_noSearch_hint;//无搜索结果显示
	private YaocaigouSearchAddressAdapter yaoCaiGouSearchAdapter;//搜索匹配Adapter
	public final int STATE_SEARCH_CONTENT = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaocaigou_home_search);
		initView();
		setView();
	}
	
    /***
     * 按照关键字进行搜索
     * @param key
     * @param taskid
     */
    private void autoComplete(final String key,String taskid){
    	// The reply arrives through IResultListener. key is final so the callback can compare it
    	// with the field's current text. taskid is passed through unchanged, and setView always
    	// sends "2".
    	CaiGouWebHelper.getWholesaleStoreList(key,taskid,new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn cfr) {
				try {
					// Replies for text that is no longer in the field are ignored.
					if (!key.equals(et_search.getText().toString())) {
						return;
					}
					if (cfr.isOK) {
						HttpResultModel<List<Map<String,Object>>> result = new HttpResultModel<List<Map<String,Object>>>();
						// cfr.tag is turned into a string by concatenation before JSON parsing, so
						// a null tag becomes the text "null".
						result.setModelByJson(cfr.tag + "");
						// Only a reply whose code equals this exact string changes the screen. Any
						// other code leaves the list and the hint as they were.
						if (result.code.equals("40001")) {
							List<Map<String,Object>> list= result.data;
							// An empty list hides the ListView and shows the no-result hint; a
							// non-empty list does the reverse.
							if(list.size()==0){
								lv_searchContent.setVisibility(View.GONE);
								tv_noSearch_hint.setVisibility(View.VISIBLE);
								tv_noSearch_hint.setText("暂" + getResources().getString(R.string.no_search_result));
								isHaveSearch = false;
							}else{
								lv_searchContent.setVisibility(View.VISIBLE);
								tv_noSearch_hint.setVisibility(View.GONE);
								isHaveSearch = true;
							}
							// If the field is empty, the flag drops the list so stale matches do
							// not reappear over an empty field.
							if (isEditableNull == true) {//如果EditTextc为空，则取消adapter数据源
								list = null;
							}
							// The adapter reads contentList directly, so assigning it and then
							// calling notifyDataSetChanged is what redraws the rows.
							yaoCaiGouSearchAdapter.contentList = list;
							yaoCaiGouSearchAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
				}
			}
		});
    }
    /***
     * 获得View
     */
    private void initView(){
    	iv_back = (ImageView) findViewById(R.id.iv_back);
    	et_search = (EditText) findViewById(R.id.et_search);
    	iv_delete = (ImageView) findViewById(R.id.iv_delete);
    	tv_search = (TextView) findViewById(R.id.tv_search);
    	lv_searchContent=(ListView) findViewById(R.id.lv_searchContent);
    	tv_noSearch_hint = (TextView) findViewById(R.id.tv_nohistory_search_empty);
		// The adapter starts with a null list, which getCount reports as zero rows until the first
		// reply arrives.
		yaoCaiGouSearchAdapter = new YaocaigouSearchAddressAdapter(this, null);
		lv_searchContent.setAdapter(yaoCaiGouSearchAdapter);
    	
		
		//设置EditText获取焦点
		et_search.setFocusableInTouchMode(true);
		et_search.setFocusable(true);
		et_search.requestFocus();
		//打开输入键盘
		final Timer timer = new Timer();
		// The task runs once, on the Timer's own thread, after 498 ms. Cancelling the Timer inside
		// run lets that thread end after the single run.
		timer.schedule(new TimerTask() {

		  public void run() {
		      InputMethodManager inputMethodManager = 
		                  (InputMethodManager)et_search.getContext().
		                              getSystemService(Context.INPUT_METHOD_SERVICE);
		          inputMethodManager.showSoftInput(et_search, 0);
		          timer.cancel();
		  }

		}, 498);
    }
    
    private void setView(){
    	//后退
    	 iv_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
    	 //设置EditText默认文字并设置键盘回车
       	et_search.setHint(R.string.yaocaigou_address_manager_search_hint);
    	// Makes the keyboard's action key send IME_ACTION_DONE, which the editor-action listener
    	// below treats as confirming the typed text.
    	et_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	tv_noSearch_hint.setVisibility(View.GONE);
    	
    	tv_search.setText("确定");
        iv_delete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged with an empty string, which hides this
				// icon and empties the list.
				et_search.setText("");
			}
        });
        
        //设置搜索listView条目的点击事件
        lv_searchContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem converts the row's raw map into a new model on each call, and returns
				// null if that conversion throws.
				TakeOverAddressModel takeOver =(TakeOverAddressModel) parent.getAdapter().getItem( position );
				// The address manager is looked up from the application object and receives the
				// choice through its takeOver field before this screen finishes.
				YaoCaiGouChainAddressManagerActivity activity = ((YaoShiBangApplication)getApplication()).getActivity(YaoCaiGouChainAddressManagerActivity.class);
				// Consignee and phone come from YSBUserManager rather than from the store record.
				takeOver.consignee = YSBUserManager.getRealName();
				takeOver.phone = YSBUserManager.getUserPhone();
				activity.takeOver=takeOver;
				finish();
			}
		});
        
      //设置EditText内容改变的监听器
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s,int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String s = editable.toString();
				// An empty field clears the list at once and sets isEditableNull, so a reply still
				// in flight also leaves the list empty.
				if (s == null || s.equals("")) {
					iv_delete.setVisibility(View.GONE);
					yaoCaiGouSearchAdapter.contentList=null;
					yaoCaiGouSearchAdapter.notifyDataSetChanged();
					isEditableNull=true;
				} else {
					isEditableNull=false;
					iv_delete.setVisibility(View.VISIBLE);
					// Every non-empty edit sends its own request, so several requests may be in
					// flight at once.
					autoComplete(s,"2");
				}
			}
		});
		//设置提交搜索的监听器
        tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					
				// The typed text becomes the store title as it is, with no search match required;
				// an empty field yields an empty title.
				String name=et_search.getText().toString();
				TakeOverAddressModel takeOver= new TakeOverAddressModel();
				YaoCaiGouChainAddressManagerActivity activity = ((YaoShiBangApplication)getApplication()).getActivity(YaoCaiGouChainAddressManagerActivity.class);
				takeOver.storetitle = name;
				takeOver.consignee = YSBUserManager.getUserName();
				takeOver.phone = YSBUserManager.getUserPhone();
				activity.takeOver=takeOver;
				
				finish();
			}
		});
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the done action is handled. It hides the keyboard, hands back the typed
				// text the same way as the confirm button, and returns true to consume the event.
				// Other actions return false and get the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(),
							0);
					
				
				//以输入内容作为收货地址返回
				String name=et_search.getText().toString();
				TakeOverAddressModel takeOver= new TakeOverAddressModel();
				YaoCaiGouChainAddressManagerActivity activity = ((YaoShiBangApplication)getApplication()).getActivity(YaoCaiGouChainAddressManagerActivity.class);
				takeOver.storetitle = name;
				takeOver.consignee = YSBUserManager.getUserName();
				takeOver.phone = YSBUserManager.getUserPhone();
				activity.takeOver=takeOver;
				
				finish();
				
				return true;
				}
				return false;
			}
		});
    }
}
