/*
 * Lists the medical indicators of one category, passed in the "model" extra, reading them from the
 * local database filtered by categoryid. When none are stored and no fetch has been made yet,
 * setIndicatorList starts updateIndicatorList. That method shows a progress dialog, requests page
 * currentPage for the category and saves the rows. It then calls setIndicatorList again to refresh
 * the list. A footer "获取更多" button built by initFootView requests further pages while bHaveMore is
 * true, and tapping a row opens MedicalIndicatorsListDetailActivity with that indicator.
 */
package pelrino.cn.home.more.medical_indicators;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.database.model.DBModel_MedicalIndicator;
import pelrino.cn.database.model.DBModel_MedicalIndicatorType;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.net.HomeWebHelper;

public class MedicalIndicatorsListActivity extends BaseActivity {
	public static final String Tag = "医学指标";

	private YSBNavigationBar nav_medical_indicator_list;
	ListView lv_items;

	/**
	 * Category from the intent; its categoryid drives both the server request and the database
	 * filter.
	 */
	DBModel_MedicalIndicatorType model_medicalIndicatorType;
	List<DBModel_MedicalIndicator> indicatorList;

	MedicalIndicatorsListAdapter adapter;

	LinearLayout ll_footView;
	/**
	 * Footer button, created in initFootView and shown or hidden after each fetch.
	 */
	Button btn_update = null;
	/**
	 * Recomputed from the size of each page received; an empty page sets it false.
	 */
	boolean bHaveMore = false;

	int currentPage;
	/**
	 * Set true after the first empty load or any fetch and never cleared, so an empty category
	 * triggers at most one automatic fetch.
	 */
	boolean bCheck;
	private static final int pageSize = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		model_medicalIndicatorType = (DBModel_MedicalIndicatorType) getIntent()
				.getSerializableExtra("model");
		// Returning before setContentView means no view setup runs against a missing category.
		if (model_medicalIndicatorType == null) {
			showToast("未能获取数据!");
			finish();
			return;
		}

		setContentView(R.layout.more_medical_indicators_list);
		initViews();
		setViews();
	}

	private void initViews() {
		nav_medical_indicator_list = (YSBNavigationBar) findViewById(R.id.nav_medical_indicator_list);
		lv_items = (ListView) findViewById(R.id.more_medical_indicators_list);

		// The footer is added before setAdapter; older ListView versions reject footers added
		// afterwards.
		initFootView();
		lv_items.addFooterView(ll_footView);
		adapter = new MedicalIndicatorsListAdapter();

		indicatorList = new ArrayList<DBModel_MedicalIndicator>();

		currentPage = 1;
		bCheck = false;
	}

	private void setViews() {
		nav_medical_indicator_list
				.setTitle(model_medicalIndicatorType.categoryname);
		lv_items.setAdapter(adapter);
		lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or beyond getCount belong to the footer row, so taps on it are
				// ignored here.
				if (position >= adapter.getCount())
					return;
				DBModel_MedicalIndicator model_medicalIndicator = (DBModel_MedicalIndicator) adapter
						.getItem(position);
				Intent intent = new Intent();
				intent.setClass(MedicalIndicatorsListActivity.this,
						MedicalIndicatorsListDetailActivity.class);
				intent.putExtra("model", model_medicalIndicator);
				startActivity(intent);
			}
		});

		setIndicatorList();
	}

	private void updateIndicatorList() {
		final AlertDialog dialog = new AlertDialog.Builder(this).show();
		dialog.setCancelable(false);

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_process, null);
		final ProgressBar pb = (ProgressBar) view
				.findViewById(R.id.dialog_process_pb);
		final TextView tv_msg = (TextView) view
				.findViewById(R.id.dialog_process_tv_msg);
		final Button btn_cancel = (Button) view
				.findViewById(R.id.dialog_process_btn1);
		final Button btn_reTry = (Button) view
				.findViewById(R.id.dialog_process_btn2);
		tv_msg.setText("正在获取分类指标");

		dialog.setContentView(view);

		// currentPage advances after each non-empty page, so each "获取更多" press requests the next
		// page.
		HomeWebHelper.getMedicalIndexList(currentPage, pageSize,
				model_medicalIndicatorType.categoryid, new IResultListener() {

					@Override
					public void onResult(CoreFuncReturn cfr) {
						if (cfr.isOK) {
							DBModel_httprequest<List<Map>> model_httprequest = new DBModel_httprequest<List<Map>>();
							model_httprequest.setModelByJson("" + cfr.tag);

							// The code "40001" marks success; any other code shows the server
							// message with no retry.
							if (model_httprequest.code.equals("40001")) {
								List<Map> data = model_httprequest.data;
								if (data != null && data.size() > 0) {
									// More pages are assumed when the server returns a full page
									// of pageSize rows.
									bHaveMore = data.size() >= pageSize;
									currentPage++;

									dialog.dismiss();
									dialog.cancel();

									DBSaver saver = new DBSaver();
									DBPicker picker = new DBPicker();
									// New rows get this category's id and bGetDetail false before
									// insert, so setIndicatorList's filter finds them. Existing
									// rows are updated from the map only.
									for (Map m : data) {
										DBModel_MedicalIndicator model_medicalIndicator = new DBModel_MedicalIndicator();
										model_medicalIndicator.setModelByMap(m);
										if (!picker
												.isModelExists(model_medicalIndicator)) {
											model_medicalIndicator.categoryid = model_medicalIndicatorType.categoryid;
											model_medicalIndicator.bGetDetail = false;
											saver.insertModel(model_medicalIndicator);
										} else
											saver.updateModel(model_medicalIndicator);
									}
								} else {
									// No rows: the dialog stays open with a message and becomes
									// dismissable.
									tv_msg.setText("没有新的指标了");
									pb.setVisibility(View.GONE);
									dialog.setCancelable(true);
									bHaveMore = false;
								}

								// Runs for both empty and non-empty pages, marking the fetch as
								// done before the refresh.
								bCheck = true;
								setIndicatorList();

								// 控制"更多"按钮
								if (btn_update != null && !bHaveMore)
									btn_update.setVisibility(View.GONE);
								else if (bHaveMore)
									btn_update.setVisibility(View.VISIBLE);

							} else {
								logMsg(model_httprequest.message);
								tv_msg.setText(":(\n很抱歉！获取分类指标信息出现错误。\n原因："
										+ model_httprequest.message);
								pb.setVisibility(View.GONE);
								btn_cancel.setVisibility(View.GONE);
								btn_reTry.setVisibility(View.GONE);
								dialog.setCancelable(true);
							}
						} else {
							// Request failure: Retry closes this dialog and repeats the same page
							// request through a new call, while Cancel only closes it.
							tv_msg.setText(":(\n很抱歉！获取分类指标失败了。可能是网络原因，重试一次吧！");
							btn_reTry.setText("重试");
							pb.setVisibility(View.GONE);
							btn_reTry.setVisibility(View.VISIBLE);
							btn_reTry.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									dialog.cancel();
									updateIndicatorList();
								}
							});
							btn_cancel.setVisibility(View.VISIBLE);
							btn_cancel.setText("取消");
							btn_cancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									dialog.cancel();
								}
							});
						}

					}
				});
	}

	private void setIndicatorList() {
		DBPicker picker = new DBPicker();
		// The filter is a string condition. For example, categoryid 12 gives "categoryid = 12".
		indicatorList = picker
				.pickModelsWithModelCode(
						DBModel_MedicalIndicator.class,
						"categoryid = "
								+ model_medicalIndicatorType.categoryid);

		if (indicatorList.size() == 0) {
			if (!bCheck)
				updateIndicatorList();
			bCheck = true;
		}
		// Called even when the list is empty, so stale rows are cleared from the view.
		adapter.notifyDataSetChanged();

	}

	private void initFootView() {
		// The footer is built in code. It holds a full-width button with 20 px margins on each
		// side.
		ll_footView = new LinearLayout(this);
		btn_update = new Button(this);

		AbsListView.LayoutParams flp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		ll_footView.setLayoutParams(flp);
		ll_footView.addView(btn_update);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 20, 20, 20);
		btn_update.setPadding(10, 10, 10, 10);
		btn_update.setLayoutParams(lp);
		btn_update
				.setBackgroundResource(R.drawable.yaoshitong_contact_search_cell_btn_search_bg);
		btn_update.setText("获取更多");
		// The footer button starts hidden and is shown only after a response returns a full page
		// of pageSize rows.
		btn_update.setVisibility(View.GONE);

		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// bHaveMore is checked again on click. If no more pages are expected, the button
				// hides itself after the toast.
				if (bHaveMore)
					updateIndicatorList();
				else {
					showToast("已无更多数据!");
					v.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Reads indicatorList directly; the footer row is not counted in getCount.
	 */
	private class MedicalIndicatorsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return indicatorList.size();
		}

		@Override
		public Object getItem(int position) {
			return indicatorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null)
				holder = (ViewHolder) convertView.getTag();
			else {
				convertView = getLayoutInflater().inflate(
						R.layout.more_medical_indicators_list_cell, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}

			// A missing indexname falls back to a placeholder title rather than leaving the row
			// blank.
			DBModel_MedicalIndicator model_medicalIndicator = (DBModel_MedicalIndicator) getItem(position);
			holder.title
					.setText(model_medicalIndicator.indexname != null ? model_medicalIndicator.indexname
							: "未知名称");

			return convertView;
		}

		class ViewHolder {
			TextView title;
		}

	}

}
