/*
 * Lists the medicines of the category passed in the launching intent, reading them from the local
 * database and, when that is empty or the user asks for more, fetching one page of 20 from the web
 * service. Fetched rows are inserted or updated in the database, and then setMedicineList re-reads
 * the database and notifies the adapter. currentPage is recomputed from the cached row count,
 * bCheck stops a second automatic fetch right after a fetch, and bHaveMore turns off once a page
 * comes back short or empty. Search text narrows the shown rows through the adapter's Filter,
 * which always reads the current medicineList.
 */
package pelrino.cn.home.more.medical_dictionary;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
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
import pelrino.cn.database.model.DBModel_MedicalType;
import pelrino.cn.database.model.DBModel_Medicine;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.net.HomeWebHelper;

/**
 * 药学字典_药品列表
 */
public class MedicineListActivity extends BaseActivity 
{
	public static final String Tag = "药学字典_药列表";

	/**
	 * Full cached rows for the category; setMedicineList replaces it with a new list, so the
	 * adapter only sees it after notifyDataSetChanged.
	 */
	List<DBModel_Medicine> medicineList;
	DictionaryAdapter adapter;
	DBModel_MedicalType model_medicalType;

	/**
	 * A page with fewer rows than this marks the end of the data, and the cached row count divided
	 * by it gives the next page to request.
	 */
	private static final int pageSize = 20;
	int currentPage;
	LinearLayout ll_footView;
	/**
	 * Set true after a fetch has stored rows, so the following setMedicineList does not start
	 * another fetch if its query still finds nothing; setMedicineList clears it again.
	 */
	boolean bCheck;
	boolean bHaveMore;
	
	EditText edt_search;
	ListView lv_type;
	private YSBNavigationBar nav_more_medical_dictionary;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The category supplies both the title and the categoryid used for the web request and the
		// database query.
		model_medicalType = (DBModel_MedicalType) getIntent().getSerializableExtra("model");
		if (model_medicalType == null)
		{
			showToast("未能获取数据!");
			// Returns without a layout, so no view is initialised and nothing else in onCreate
			// runs.
			this.finish();
		}
		else
		{
			setContentView(R.layout.more_medical_dictionary);
			initViews();
			setViews();
			setMedicineList();
		}
	}

	/*
	 * 初始化控件
	 */
	private void initViews()
	{
		nav_more_medical_dictionary = (YSBNavigationBar) findViewById(R.id.nav_more_medical_dictionary);
		edt_search = (EditText) this.findViewById(R.id.more_medical_dictionary_edt_search);
		lv_type = (ListView) this.findViewById(R.id.more_medical_dictionary_lv_type);
		initFootView();
		medicineList = new ArrayList<DBModel_Medicine>();
		// Created after medicineList is assigned, so the adapter's filterTypeList starts out as
		// this empty list.
		adapter = new DictionaryAdapter();
		currentPage = 1;
		bCheck = false;
		bHaveMore = true;
	}

	/*
	 * 设置界面
	 */
	private void setViews()
	{
		nav_more_medical_dictionary.setTitle(model_medicalType.categoryname);
		// The footer is added before setAdapter; older Android versions reject addFooterView once
		// an adapter is set.
		lv_type.addFooterView(ll_footView);
		lv_type.setAdapter(adapter);
		lv_type.setVisibility(View.VISIBLE);
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// getItem reads filterTypeList, so while a search is active the position maps into
				// the filtered rows that are on screen.
				DBModel_Medicine model = (DBModel_Medicine) adapter.getItem(position);
				Intent intent  = new Intent(MedicineListActivity.this, MedicineDetailActivity.class);
				intent.putExtra("model", model);
				startActivity(intent);
			}
		});
		
		edt_search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) 
			{
				// Filtering runs on each edit; results arrive later through
				// DictionaryFilter.publishResults.
				adapter.getFilter().filter(s);
			}
		});
	}

	/*
	 * 更新药品列表数据
	 */
	private void updateMedicineList()
	{
		// The dialog is shown first and its content replaced afterwards, so the buttons and
		// message below belong to this dialog instance.
		final AlertDialog dialog = new AlertDialog.Builder(this).show();
        dialog.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_process, null);
        final ProgressBar pb = (ProgressBar) dialogView.findViewById(R.id.dialog_process_pb);
        final TextView tv_msg = (TextView) dialogView.findViewById(R.id.dialog_process_tv_msg);
        final Button btn_cancel = (Button) dialogView.findViewById(R.id.dialog_process_btn1);
        final Button btn_reTry = (Button) dialogView.findViewById(R.id.dialog_process_btn2);
        tv_msg.setText("正在获取药品列表");
        dialog.setContentView(dialogView);
		
		HomeWebHelper.getmedicalList(model_medicalType.categoryid, currentPage, 20, new IResultListener() 
		{
			@Override
			public void onResult(CoreFuncReturn cfr) 
			{
				if (cfr.isOK) 
				{
					DBModel_httprequest<List<Map>> model = new DBModel_httprequest<List<Map>>();
                    // Concatenating with an empty string turns the tag into text, giving "null" if
                    // the tag is null.
                    model.setModelByJson(cfr.tag + "");
                    // Only code 40001 counts as success; any other code is shown to the user
                    // together with the server's message.
                    if (model.code.equals("40001")) 
                    {
                    	dialog.dismiss();
                        dialog.cancel();
                        List<Map> data = model.data;
                        if (data != null && data.size() > 0) 
                        {
                        	// For example 13 returned rows end paging, while exactly 20 keep it
                        	// on, so the next request may return an empty page, which the else
                        	// branch handles.
                        	if (data.size() < pageSize)
                        	{
                        		bHaveMore = false;
                        	}
                            DBSaver saver = new DBSaver();
                            DBPicker picker = new DBPicker();
                            for (Map map : data) 
                            {
                            	DBModel_Medicine medicine = new DBModel_Medicine();
                            	// Each row is tagged with the category so the categoryid query in
                            	// setMedicineList finds it.
                            	medicine.categoryid = model_medicalType.categoryid;
                            	medicine.setModelByMap(map);
								// New rows are inserted with bGetDetail false; rows that already
								// exist are updated instead, so repeated pages do not duplicate
								// entries.
								if (!picker.isModelExists(medicine)) 
								{
									medicine.bGetDetail = false;
									saver.insertModel(medicine);
								}
								else
								{
									saver.updateModel(medicine);
								}
							}
                            // Set before setMedicineList so an empty query result there does not
                            // trigger another request.
                            bCheck = true;
                            setMedicineList();
                        } 
                        else 
                        {
                        	tv_msg.setText("暂无新的药品信息");
                        	pb.setVisibility(View.GONE);
                            btn_cancel.setVisibility(View.GONE);
                            btn_reTry.setVisibility(View.GONE);
                            // The dialog can be closed only now, because its buttons are hidden.
                            dialog.setCancelable(true);
                            bHaveMore = false;
                        }
                    }
                    else
                    {
                    	logMsg(model.message);
                    	tv_msg.setText(":(\n很抱歉！获取药品信息出现错误。\n原因：" + model.message);
                    	pb.setVisibility(View.GONE);
                        btn_cancel.setVisibility(View.GONE);
                        btn_reTry.setVisibility(View.GONE);
                        dialog.setCancelable(true);
                    }
				}
				else
				{
					// Transport failure: the user gets a retry button and a cancel button instead
					// of a closable message.
					tv_msg.setText(":(\n很抱歉！获取药品类型信息失败了。可能是网络原因，重试一次吧！");
					btn_reTry.setText("重试");
					pb.setVisibility(View.GONE);
	                btn_reTry.setVisibility(View.VISIBLE);
	                btn_reTry.setOnClickListener(new View.OnClickListener() 
	                {
	                    @Override
	                    public void onClick(View v) 
	                    {
	                        dialog.dismiss();
	                        dialog.cancel();
	                        // The retry repeats the request with the same currentPage.
	                        updateMedicineList(); // 点击重试重新提交
	                    }
	                });
	                btn_cancel.setVisibility(View.VISIBLE);
	                btn_cancel.setText("取消");
	                btn_cancel.setOnClickListener(new View.OnClickListener() 
	                {
	                    @Override
	                    public void onClick(View v) 
	                    {
	                        dialog.dismiss();
	                        dialog.cancel();
	                    }
	                });
				}
			}
		});
	}

	/*
	 * 设置药品列表
	 */
	private void setMedicineList()
	{
		DBPicker picker = new DBPicker();
		// 转义单引号，避免拼接进查询条件时破坏语句
		String categoryid = String.valueOf(model_medicalType.categoryid).replace("'", "''");
		medicineList = picker.pickModelsWithModelCode(DBModel_Medicine.class, "categoryid like '" + categoryid + "'");
		// For example 45 cached rows give 45 / 20 = 2 with integer division, plus 1 = page 3; 40
		// rows give page 3 as well.
		currentPage = medicineList.size() / pageSize + 1;
		if (medicineList.size() == 0)
		{
			// An empty cache starts a fetch only when no fetch has just completed.
			if (!bCheck)
			{
				updateMedicineList();	//本地无药品信息，需更新药品信息
			}
			bCheck = false;
		}
		else
		{
			// Because bResetData is true here, the adapter switches to the newly loaded full list.
			adapter.notifyDataSetChanged();
		}
	}
	
	/*
	 * 初始化listView的footView
	 */
	private void initFootView()
	{
		ll_footView = new LinearLayout(this);
		Button button = new Button(this);
		// Footer views of a ListView need AbsListView.LayoutParams rather than the parent layout's
		// type.
		AbsListView.LayoutParams listlp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_footView.setLayoutParams(listlp);
		ll_footView.addView(button);

		LinearLayout.LayoutParams btnp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 10 dp margin on every side, converted to pixels for the screen density; the padding
		// below uses the same value.
		btnp.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		button.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		button.setLayoutParams(btnp);
		button.setBackgroundResource(R.drawable.yaoshitong_contact_search_cell_btn_search_bg);
		button.setText("获取更多");
		button.setTextSize(15);
		button.setTextColor(0xffffffff);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (bHaveMore)
				{
					// Requests the page that follows the cached rows. After a successful load,
					// setMedicineList recalculates currentPage from the cached row count.
					currentPage = medicineList.size() / pageSize + 1;
					updateMedicineList();
				}
				else
				{
					// The button is only disabled on the first click after bHaveMore has become
					// false, not at the moment paging ends.
					v.setEnabled(false);
					((Button) v).setText("已无更多药品");
				}
			}
		});
	}

	/*
	 * 药品列表适配器
	 */
	private class DictionaryAdapter extends BaseAdapter implements Filterable
	{
		/**
		 * Created lazily on the first getFilter call and then reused.
		 */
		DictionaryFilter filter;
		/**
		 * Cleared only by publishResults, so the next notifyDataSetChanged keeps the filtered
		 * list; any other notify call restores the full list.
		 */
		boolean bResetData = true;
		/**
		 * The rows currently displayed: either medicineList itself or a filtered copy of it.
		 */
		List<DBModel_Medicine> filterTypeList = medicineList;

		@Override
		public void notifyDataSetChanged() 
		{
			if (bResetData) 
			{
				filterTypeList = medicineList;
			}
			bResetData = true;
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() 
		{
			return filterTypeList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return filterTypeList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are positions, so they change whenever the filter changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder vh;
			// A recycled row already holds its ViewHolder in its tag, which avoids repeating the
			// findViewById lookups.
			if (convertView != null)
			{
				vh = (ViewHolder) convertView.getTag();
			}
			else
			{
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.more_medical_dictionary_medicine_list_cell,null);
				vh.tv_name = (TextView) convertView.findViewById(R.id.more_medical_dictionary_medicine_list_cell_tv_name);
				vh.tv_use = (TextView) convertView.findViewById(R.id.more_medical_dictionary_medicine_list_cell_tv_use);
				vh.tv_type = (TextView) convertView.findViewById(R.id.more_medical_dictionary_medicine_list_cell_tv_type);
				convertView.setTag(vh);
			}
			DBModel_Medicine model = (DBModel_Medicine) getItem(position);
			// Missing fields show placeholder text instead of an empty cell.
			if (model.type != null) 
			{
				vh.tv_type.setText(model.type);
			}
			else 
			{
				vh.tv_type.setText("暂无类型");
			}
			vh.tv_name.setText(model.title != null ? model.title : "暂无名称");
			vh.tv_use.setText(model.content != null ? model.content : "暂无简介");
			return convertView;
		}

		class ViewHolder
		{
			TextView tv_name;
			TextView tv_type;
			TextView tv_use;
		}

		@Override
		public Filter getFilter()
		{
			if (null == filter) 
			{
				filter = new DictionaryFilter();
			}
			return filter;
		}

		class DictionaryFilter extends Filter 
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults result = new FilterResults();
				// Starts as the whole list, which is returned as is when the search text is blank.
				result.count = medicineList.size();
				result.values = medicineList;
				// Whitespace-only text trims to an empty string and so shows every row.
				String filterString = constraint.toString().trim();
				if (filterString.equals(""))	//若是为空，返回全部
				{
					return result;
				}
				List<DBModel_Medicine> list = new ArrayList<DBModel_Medicine>();
				for (int index = 0; index < medicineList.size(); index++)
				{
					DBModel_Medicine model = medicineList.get(index);
					// Case-sensitive substring match on title or content; a null field just fails
					// that half of the test.
					if ((model.title != null && model.title.contains(filterString)) || (model.content != null && model.content.contains(filterString)))
					{
						list.add(model);
					}
				}
				result.count = list.size();
				result.values = list;
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) 
			{
				// Runs on the UI thread, so the adapter's list is swapped only there.
				filterTypeList = (List<DBModel_Medicine>) results.values;
				bResetData = false;
				// bResetData was cleared just above, so this notify keeps the filtered list
				// instead of resetting to medicineList.
				notifyDataSetChanged();
			}
		}
	}
}
