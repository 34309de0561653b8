/*
 * Shows the medicine categories stored in the local database as a list, downloading them from the
 * server when the local table is empty. onCreate wires the views and then calls setTypeList, which
 * reads the table and either refreshes the adapter or, if nothing is stored and no sync has
 * happened yet, calls updateTypeList. That method's success path saves every returned category and
 * calls setTypeList again. Tapping a category opens MedicineListActivity with its model, and the
 * keyboard's search action opens MedicalSearchActivity with the typed text. The adapter shows
 * either the full category list or a filtered list produced by its Filter.
 */
package pelrino.cn.home.more.medical_dictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.database.model.DBModel_MedicalType;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.net.HomeWebHelper;

// 药学字典一级页面(药品分类列表)
public class MedicalDictionaryActivity extends BaseActivity{
	public static final String Tag = "药学字典";
	private YSBNavigationBar nav_more_medical_dictionary;
	
	EditText edt_search;
	ListView lv_type;
	DictionaryAdapter adapter;
	List<DBModel_MedicalType> medicalTypeList;
	/**
	 * Set only after a successful download; setTypeList checks it so that a table still empty
	 * after a sync does not start another request, which would otherwise repeat setTypeList and
	 * updateTypeList without end.
	 */
	boolean bCheck = false; // 是否检查过更新
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_medical_dictionary);
		
		initViews();
		setViews();
		setTypeList();
	}
	
	/** 初始化控件 **/
	private void initViews(){
		nav_more_medical_dictionary = (YSBNavigationBar) findViewById(R.id.nav_more_medical_dictionary);
		edt_search = (EditText) findViewById(R.id.more_medical_dictionary_edt_search);
		lv_type = (ListView) findViewById(R.id.more_medical_dictionary_lv_type);
		
		// Assigned before the adapter is built on the next line, because the adapter copies this
		// reference in its field initializer; in the other order its list would be null and
		// getCount would fail.
		medicalTypeList = new ArrayList<DBModel_MedicalType>();
		adapter = new DictionaryAdapter();
		
		edt_search.setVisibility(View.VISIBLE); // 显示搜索框
	}
	
	/** 列表，按钮等控件处理与显示 **/
	private void setViews(){
		nav_more_medical_dictionary.setTitle("药学字典");
		
		lv_type.setAdapter(adapter);
		lv_type.setVisibility(View.VISIBLE);
		
		// 列表--进入药品列表界面
		lv_type.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter's current list, so while a filter is applied the
				// position refers to the filtered rows rather than to medicalTypeList.
				DBModel_MedicalType model = (DBModel_MedicalType) adapter.getItem(position);
				Intent intent = new Intent(MedicalDictionaryActivity.this, MedicineListActivity.class);
				intent.putExtra("model", model);
				startActivity(intent);
			}
		});
		
		// EditText--进入药品搜索界面
		edt_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; returning false for any other
				// action leaves it to the default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0); // 隐藏键盘
					
					Intent intent = new Intent(MedicalDictionaryActivity.this, MedicalSearchActivity.class);
					// An empty query is still passed on; MedicalSearchActivity rejects only a
					// missing extra.
					intent.putExtra("search", edt_search.getText().toString()); // 传递搜索关键字
					startActivity(intent);
					
					return true;
				}
				return false;
			}
		});
	}
	
	/** 异步请求药品分类**/
	private void updateTypeList(){
		// The dialog is shown first and its content is then replaced with the dialog_process
		// layout, so the callback below can switch its progress bar, message and two buttons
		// between loading, message and retry states.
		AlertDialog dialog = new AlertDialog.Builder(MedicalDictionaryActivity.this).show();
		dialog.setCancelable(false); // 初始为不可取消
		View mView = LayoutInflater.from(MedicalDictionaryActivity.this).inflate(R.layout.dialog_process, null);
		ProgressBar pb = (ProgressBar) mView.findViewById(R.id.dialog_process_pb);
		TextView tv_msg = (TextView) mView.findViewById(R.id.dialog_process_tv_msg);
		final Button btn_cancel = (Button) mView.findViewById(R.id.dialog_process_btn1);
		final Button btn_reTry = (Button) mView.findViewById(R.id.dialog_process_btn2);
		tv_msg.setText("正在获取药品类型");
		dialog.setContentView(mView);
		
		// 异步请求并作出类型判断
		HomeWebHelper.getMedicalType(new IResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(CoreFuncReturn cfr) {
				if(cfr.isOK){
					DBModel_httprequest<List<Map<String, Object>>> m_get = 
							new DBModel_httprequest<List<Map<String, Object>>>();
					m_get.setModelByJson("" + cfr.tag);
					
					// Only the code string 40001 counts as success; any other code shows the
					// server's message and leaves the dialog open but cancelable.
					if(m_get.code.equals("40001")){
						// 获取药品类型成功的回调
						dialog.dismiss();
						dialog.cancel();
						
						List<Map<String, Object>> data = m_get.data;
						if(data != null && data.size() > 0){
							DBSaver dbSaver = new DBSaver();
							DBPicker dbPicker = new DBPicker();
							for (Map<String, Object> map : data) {
								// 对于联网获取的信息进行本地存储
								DBModel_MedicalType type = new DBModel_MedicalType();
								type.setModelByMap(map);
								
								// A category that isModelExists reports as stored is updated
								// rather than inserted a second time.
								if(!dbPicker.isModelExists(type)){
									// 本地不存在，则插入该类型信息
									dbSaver.insertModel(type);
								} else {
									// 否则更新该类型信息
									dbSaver.updateModel(type);
								}
							}
							bCheck = true; // 仅本次打开检查一次
							// Re-reads the table so the saved categories reach the adapter; with
							// bCheck already true, this call cannot trigger another request.
							setTypeList();
						} else {
							tv_msg.setText("暂无新的类型");
							pb.setVisibility(View.GONE);
							// Empty result: the dialog stays open with a message but can now be
							// closed with the back key; bCheck stays false and setTypeList is not
							// called.
							dialog.setCancelable(true);
						}
					} else {
						// 获取药品类型失败的回调
						logMsg(m_get.message);
						tv_msg.setText(":(\n很抱歉！获取类型信息出现错误。\n原因：" + m_get.message);
						pb.setVisibility(View.GONE);
						dialog.setCancelable(true);
					}
				} else {
					// 获取药品类型失败的回调
					tv_msg.setText(":(\n很抱歉！获取药品类型信息失败了。可能是网络原因，重试一次吧！");
					btn_reTry.setText("重试");
					pb.setVisibility(View.GONE);
					btn_reTry.setVisibility(View.VISIBLE);
					// Retry closes this dialog and calls updateTypeList again, which builds a
					// fresh dialog for the new request.
					btn_reTry.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							dialog.cancel();
							updateTypeList();
						}
					});
					btn_cancel.setVisibility(View.VISIBLE);
					btn_cancel.setText("取消");
					btn_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							dialog.cancel();
						}
					});
				}
			}
		});
	}
	
	/** 更新显示的分类列表 **/
	private void setTypeList() {
		DBPicker picker = new DBPicker();
		// Replaces the field with a new list object; the adapter keeps pointing at the old list
		// until notifyDataSetChanged copies the new reference.
		medicalTypeList = picker.pickModelsWithModelCode(DBModel_MedicalType.class);
		
		// Example: on first launch with an empty table, bCheck is false and one download starts;
		// if the table is still empty after a successful download, this branch is reached again
		// but nothing is requested.
		if(medicalTypeList.size() == 0) {
			// 本地无分类信息
			if (!bCheck) {
				// 尚未检查过更新，进行同步操作
				updateTypeList();
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	// 分类列表数据适配器
	private class DictionaryAdapter extends BaseAdapter implements Filterable {
		/**
		 * Holds the list on screen: either the full medicalTypeList or the filter's result list.
		 */
		List<DBModel_MedicalType> filterTypeList = medicalTypeList;
		DictionaryFilter filter;
		
		boolean bResetData = true; // 重置当前显示的数据（数据源更新时赋true，数据源本身未更新赋false）
		
		@Override
		public void notifyDataSetChanged() {
			// A plain refresh points the displayed list back at the latest medicalTypeList,
			// dropping any filter; the flag is then restored so the next plain refresh resets
			// again.
			if (bResetData) { 
				filterTypeList = medicalTypeList;
			}
			bResetData = true;
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return filterTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return filterTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A cell is inflated and its TextView cached in the tag only when no recycled view is
			// passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MedicalDictionaryActivity.this).inflate(R.layout.more_medical_dictionary_cell, null);
				
				holder.tv_type = (TextView) convertView.findViewById(R.id.more_medical_dictionary_cell_tv_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_type.setText(filterTypeList.get(position).categoryname);
			return convertView;
		}
		
		/****** 实现可过滤接口的方法 ******/
		@Override
		public android.widget.Filter getFilter() {
			// Created on first use and then reused, so every getFilter call returns the same
			// instance.
			if (filter == null) {
				filter = new DictionaryFilter();
			}
			return filter;
		}
		class DictionaryFilter extends android.widget.Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) { //实现根据约束进行过滤的数据查询的方法
				// Runs on the filter's worker thread and only reads medicalTypeList; the full list
				// is the default result.
				FilterResults results = new FilterResults();
				
				results.count = medicalTypeList.size();
				results.values = medicalTypeList;
				
				String key = constraint.toString().trim();
				if (key.equals("")) return results;
				else {
					ArrayList<DBModel_MedicalType> tempList = new ArrayList<DBModel_MedicalType>();
					for (int i = 0; i < medicalTypeList.size(); i++) {
						// Case-sensitive substring match on categoryname; for example, key "ab"
						// keeps "xabz" but drops "xAbz".
						if (medicalTypeList.get(i).categoryname.contains(key)) {
							tempList.add(medicalTypeList.get(i));
						}
					}
					results.count = tempList.size();
					results.values = tempList;
					return results;
				}
			}
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) { //实现过滤结果的发布和显示功能，在ui线程中执行。
				// Clearing bResetData before notifying stops notifyDataSetChanged from replacing
				// the filtered list with the full one.
				filterTypeList = (List<DBModel_MedicalType>) results.values;
				bResetData = false;
				notifyDataSetChanged();
			}
		}
		
		// 控件集合
		public final class ViewHolder{
			public TextView tv_type;
		}
	}
}
