/*
 * Shows the server's medicine search results for the keyword passed in the "search" extra, one
 * page of pageSize rows at a time. onCreate exits early when the extra is missing; otherwise it
 * sets up the list with a "get more" footer and calls updateMedicineList for page 1. Each
 * successful page is appended to medicineList, stored in the local database and pushed to the
 * adapter, and the footer button advances currentPage and requests again while bHaveMore is true.
 * currentPage is moved back when a request ends in an error code or is cancelled after a network
 * failure. Tapping a row opens MedicineDetailActivity with that medicine.
 */
package pelrino.cn.home.more.medical_dictionary;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.database.model.DBModel_Medicine;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.net.HomeWebHelper;

// 药学字典二级页面（药品搜索列表）
public class MedicalSearchActivity extends BaseActivity{
	public static final String Tag = "药学字典_搜索";
	private YSBNavigationBar nav_more_medical_dictionary;
	
	EditText edt_search;
	ListView lv_type;
	DictionaryAdapter adapter;
	
	/**
	 * Accumulates every page received so far; rows are only appended, never cleared, and the
	 * adapter ends up sharing this same list object.
	 */
	List<DBModel_Medicine> medicineList = null;
	String search;
	
	private static final int pageSize = 10; // 每次请求数据限定条数
	/**
	 * 1-based number of the page being requested, not the last page received; callers change it
	 * before calling updateMedicineList.
	 */
	int currentPage; // 当前页数
	LinearLayout ll_footView;
	/**
	 * Turns false once a page returns fewer than pageSize rows or none at all, after which the
	 * footer stops requesting.
	 */
	boolean bHaveMore; // 标记是否有更多数据
	TextView tv_noFindToast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		search = getIntent().getStringExtra("search");
		// Checked before setContentView, so a missing keyword ends the screen without building any
		// views or sending a request.
		if (search == null) {
			showToast("未能获取数据!");
			finish();
			return;
		}
		setContentView(R.layout.more_medical_dictionary);
		
		initViews();
		setViews();
		updateMedicineList();
	}
	
	/** 初始化控件 **/
	private void initViews(){
		nav_more_medical_dictionary = (YSBNavigationBar) findViewById(R.id.nav_more_medical_dictionary);
		edt_search = (EditText) findViewById(R.id.more_medical_dictionary_edt_search);
		lv_type = (ListView) findViewById(R.id.more_medical_dictionary_lv_type);
		tv_noFindToast = (TextView) findViewById(R.id.tv_noFindToast);
		
		initFootView();
		medicineList = new ArrayList<DBModel_Medicine>();
		adapter = new DictionaryAdapter();
		currentPage = 1;
		bHaveMore = true;
	}
	
	/** 列表，按钮等控件处理与显示 **/
	private void setViews(){
		nav_more_medical_dictionary.setTitle(search);
		
		// The footer is added before setAdapter, as older platform versions require for ListView
		// footers.
		lv_type.addFooterView(ll_footView);
		lv_type.setAdapter(adapter);
		
		// 列表--进入药品详情界面
		lv_type.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DBModel_Medicine model = (DBModel_Medicine) adapter.getItem(position);
				Intent intent = new Intent(MedicalSearchActivity.this, MedicineDetailActivity.class);
				intent.putExtra("model", model);
				startActivity(intent);
			}
		});
	}
	
	/** 异步根据搜索词请求药品列表**/
	private void updateMedicineList() {
		AlertDialog dialog = new AlertDialog.Builder(MedicalSearchActivity.this).show();
		dialog.setCancelable(false); // 初始为不可取消
		View mView = LayoutInflater.from(MedicalSearchActivity.this).inflate(R.layout.dialog_process, null);
		ProgressBar pb = (ProgressBar) mView.findViewById(R.id.dialog_process_pb);
		TextView tv_msg = (TextView) mView.findViewById(R.id.dialog_process_tv_msg);
		final Button btn_cancel = (Button) mView.findViewById(R.id.dialog_process_btn1);
		final Button btn_reTry = (Button) mView.findViewById(R.id.dialog_process_btn2);
		tv_msg.setText("正在获取药品列表");
		dialog.setContentView(mView);
		
		// 异步请求并作出类型判断
		HomeWebHelper.searchmedical(currentPage, pageSize, search, new IResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(CoreFuncReturn cfr) {
				if(cfr.isOK){
					DBModel_httprequest<List<Map<String, Object>>> m_get = 
							new DBModel_httprequest<List<Map<String, Object>>>();
					m_get.setModelByJson("" + cfr.tag);
					
					if(m_get.code.equals("40001")){
						// 获取药品列表成功的回调
						dialog.dismiss();
						dialog.cancel();
						
						List<Map<String, Object>> data = m_get.data;
						if(data != null && data.size() > 0){
							// 有数据则显示列表
							lv_type.setVisibility(View.VISIBLE);
							tv_noFindToast.setVisibility(View.GONE);
							// Example: with pageSize 10, a page of 7 rows is shown and bHaveMore
							// turns false because a short page is taken as the last one; exactly
							// 10 rows keeps it true even if nothing follows, and the next request
							// then comes back empty.
							if(data.size() < pageSize){
								bHaveMore = false;
							}
							
							// 本地存储
							for (Map<String, Object> map : data) {
								DBModel_Medicine model = new DBModel_Medicine();
								model.setModelByMap(map);
								// Appended before saving, so the row is listed whether it is
								// inserted or updated locally.
								medicineList.add(model);
								
								DBSaver saver = new DBSaver();
								DBPicker picker = new DBPicker();
								// bGetDetail is set to false only for newly inserted medicines;
								// rows already stored are updated from the search result without
								// setting it here.
								if(!picker.isModelExists(model)){
									model.bGetDetail = false; // 初始设为未获取详情
									saver.insertModel(model);
								} else {
									saver.updateModel(model);
								}
							}
							// notifyDataSetChanged points the adapter at medicineList, so the
							// first page replaces the adapter's initial null list.
							adapter.notifyDataSetChanged();
						} else {
							// 返回空数据
							bHaveMore = false;
							// Only an empty first page swaps the list for the no-results view; an
							// empty later page keeps the rows already shown.
							if(currentPage == 1){
								// 第一次获取数据，直接显示无药品信息界面
								lv_type.setVisibility(View.GONE);
								tv_noFindToast.setVisibility(View.VISIBLE);
							}
							tv_msg.setText("暂无新的药品信息");
							pb.setVisibility(View.GONE);
							btn_cancel.setVisibility(View.GONE);
							btn_reTry.setVisibility(View.GONE);
							dialog.setCancelable(true);
						}
					} else {
						// 获取药品列表失败的回调
						logMsg(m_get.message);
						// Example: a footer tap moves from page 2 to 3; an error code here returns
						// the counter to 2, and the next tap asks for page 3 again.
						currentPage--;
						tv_msg.setText(":(\n很抱歉！获取药品信息出现错误。\n原因：" + m_get.message);
						pb.setVisibility(View.GONE);
						btn_cancel.setVisibility(View.GONE);
						btn_reTry.setVisibility(View.GONE);
						dialog.setCancelable(true);
					}
				} else {
					// 获取药品列表失败的回调
					tv_msg.setText(":(\n很抱歉！获取药品类型信息失败了。可能是网络原因，重试一次吧！");
					btn_reTry.setText("重试");
					pb.setVisibility(View.GONE);
					btn_reTry.setVisibility(View.VISIBLE);
					// Retry leaves currentPage as it is and opens a new dialog for the same page.
					btn_reTry.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							dialog.cancel();
							updateMedicineList();
						}
					});
					btn_cancel.setVisibility(View.VISIBLE);
					btn_cancel.setText("取消");
					btn_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Unlike retry, cancelling undoes the footer's increment, so no
							// request is left pending and the next tap asks for this page.
							currentPage--;
							dialog.dismiss();
							dialog.cancel();
						}
					});
				}
			}
		});
	}
	
	/** 初始化底部自动适应的脚部布局(含“获取更多”控件)**/
	private void initFootView(){
		// 初始设置脚部布局
		ll_footView = new LinearLayout(this);
		Button btn_more = new Button(this);
		
		// AbsListView.LayoutParams is used because the footer's parent is the ListView.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);// 脚部布局铺满宽度并向下适应大小
		ll_footView.setLayoutParams(lp);
		ll_footView.addView(btn_more);
		
		// “获取更多”控件设置
		LinearLayout.LayoutParams lp_Btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins and padding are 10 dp on each side, passed through DensityUtil.dip2px before
		// use.
		lp_Btn.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 
								DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		btn_more.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 
								DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		btn_more.setLayoutParams(lp_Btn);
		btn_more.setBackgroundResource(R.drawable.yaoshitong_contact_search_cell_btn_search_bg);
		btn_more.setText("获取更多");
		btn_more.setTextSize(15);
		btn_more.setTextColor(Color.WHITE);
		btn_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 是否有更多的数据
				if(bHaveMore){
					// Incremented before the request; rolled back when the request fails and is not
					// retried, so the failed page is requested again.
					currentPage++;
					updateMedicineList();
				} else {
					// 无更多数据
					v.setEnabled(false);
					((Button)v).setText("已无更多药品");
				}
			}
		});
	}
	
	// 药品列表适配器
	private class DictionaryAdapter extends BaseAdapter {
		/**
		 * Null until the first notifyDataSetChanged, which getCount guards against; after that it
		 * refers to medicineList itself.
		 */
		List<DBModel_Medicine> filterTypeList;
		
		boolean bResetData = true; // 重置当前显示的数据（数据源更新时赋true，数据源本身未更新赋false）
		
		@Override
		public void notifyDataSetChanged() {
			if (bResetData) {
				filterTypeList = medicineList;
			}
			bResetData = true;
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			if(filterTypeList == null)
				return 0;
			else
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
			if(convertView != null){
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.more_medical_dictionary_medicine_list_cell, null);
				
				holder.tv_name = (TextView) convertView.findViewById(R.id.more_medical_dictionary_medicine_list_cell_tv_name);
				holder.tv_use = (TextView) convertView.findViewById(R.id.more_medical_dictionary_medicine_list_cell_tv_use);
				holder.tv_type = (TextView) convertView.findViewById(R.id.more_medical_dictionary_medicine_list_cell_tv_type);
				
				convertView.setTag(holder);
			}
			
			// Missing type, title or content fall back to placeholder text, so a recycled row
			// never keeps a previous medicine's values.
			DBModel_Medicine model = (DBModel_Medicine) getItem(position);
			holder.tv_type.setText(model.type != null ? model.type : "暂无类型");
			holder.tv_name.setText(model.title != null ? model.title : "暂无名称");
			holder.tv_use.setText(model.content != null ? model.content : "暂无简介");
			
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_name;
			TextView tv_use;
			TextView tv_type;
		}
	}
}
