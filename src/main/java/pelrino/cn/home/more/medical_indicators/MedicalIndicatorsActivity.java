/*
 * Shows medical indicator categories in a grid, read from the local database, and fetches them
 * page by page from the server when needed. setMedicalIndicators reloads the list from the
 * database; when the list is empty and no fetch has just finished, it calls
 * updateMedicalIndicators. That method shows a progress dialog and requests a page through
 * HomeWebHelper. It then inserts or updates each returned row in the database and calls
 * setMedicalIndicators again to refresh the grid. The two methods and the adapter share
 * indicatorTypeList, currentPage and bCheck, and tapping a cell opens
 * MedicalIndicatorsListActivity with the chosen category.
 */
package pelrino.cn.home.more.medical_indicators;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.database.model.DBModel_MedicalIndicatorType;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.net.HomeWebHelper;

/**
 * 医学指标(分类)
 */
public class MedicalIndicatorsActivity extends BaseActivity {
	public static final String Tag = "医学指标";

	private YSBNavigationBar nav_medical_indicator;
	GridView gv_items;
	Button btn_more;

	/**
	 * Rows behind the adapter. setMedicalIndicators replaces the whole list, and the adapter
	 * always reads through this field.
	 */
	List<DBModel_MedicalIndicatorType> indicatorTypeList;

	MedicalIndicatorsAdapter adapter;

	/**
	 * Page number sent with the next request; setMedicalIndicators derives it from the number of
	 * stored rows.
	 */
	int currentPage;
	/**
	 * Set after a successful fetch so the following setMedicalIndicators call does not start
	 * another fetch if the table is still empty.
	 */
	boolean bCheck;
	/**
	 * Rows per request; also used to tell a full page from the last one.
	 */
	private static final int pageSize = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_medical_indicators);
		initViews();
		setViews();
	}

	private void initViews() {
		nav_medical_indicator = (YSBNavigationBar) findViewById(R.id.nav_medical_indicator);
		gv_items = (GridView) findViewById(R.id.more_medical_indicators_gv);
		btn_more = (Button) findViewById(R.id.more_medical_indicators_btn_more);

		// The list must exist before the adapter is attached, because getCount reads its size.
		indicatorTypeList = new ArrayList<DBModel_MedicalIndicatorType>();
		adapter = new MedicalIndicatorsAdapter();

		currentPage = 1;
		bCheck = false;
	}

	private void setViews() {
		nav_medical_indicator.setTitle("医学指标");

		gv_items.setAdapter(adapter);
		gv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DBModel_MedicalIndicatorType model_medicalIndicatorType = (DBModel_MedicalIndicatorType) adapter
						.getItem(position);
				Intent intent = new Intent();
				intent.setClass(MedicalIndicatorsActivity.this,
						MedicalIndicatorsListActivity.class);
				intent.putExtra("model", model_medicalIndicatorType);
				startActivity(intent);
			}
		});

		// Loads cached categories; when none are stored, this starts the first server fetch.
		setMedicalIndicators();

		// The load-more button stays hidden until a fetch returns a full page.
		btn_more.setVisibility(View.GONE);
		btn_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateMedicalIndicators();
			}
		});
	}

	private void updateMedicalIndicators() {
		// Not cancelable while the request runs; only the empty-result and error paths make the
		// dialog cancelable again.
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
		tv_msg.setText("正在获取分类列表");

		dialog.setContentView(view);

		HomeWebHelper.getMedicalIndexType(currentPage, pageSize,
				new IResultListener() {

					@Override
					public void onResult(CoreFuncReturn cfr) {
						// isOK false means the request itself failed and a retry is offered;
						// otherwise the code "40001" marks success, and any other code shows the
						// server message without a retry.
						if (cfr.isOK) {
							DBModel_httprequest<List<Map>> model_httprequest = new DBModel_httprequest<List<Map>>();
							model_httprequest.setModelByJson("" + cfr.tag);

							if (model_httprequest.code.equals("40001")) {
								List<Map> data = model_httprequest.data;
								if (data != null && data.size() > 0) {
									dialog.dismiss();
									dialog.cancel();

									// 是否还有更多
									if (data.size() < pageSize)
										btn_more.setVisibility(View.GONE);
									else
										btn_more.setVisibility(View.VISIBLE);

									// A row is inserted when absent and updated otherwise, so
									// fetching the same page again does not duplicate stored
									// categories.
									DBSaver saver = new DBSaver();
									DBPicker picker = new DBPicker();
									for (Map m : data) {
										DBModel_MedicalIndicatorType model = new DBModel_MedicalIndicatorType();
										model.setModelByMap(m);
										if (!picker.isModelExists(model))
											saver.insertModel(model);
										else
											saver.updateModel(model);
									}

									// Marks the fetch as done so the refresh below cannot start
									// another request even if the table is still empty.
									bCheck = true;
									setMedicalIndicators();

								} else {
									// Empty page: the dialog stays open with a message, and only
									// now can it be dismissed.
									tv_msg.setText("没有新的类型了");
									pb.setVisibility(View.GONE);
									dialog.setCancelable(true);

									btn_more.setVisibility(View.GONE);
								}
							} else {
								logMsg(model_httprequest.message);
								tv_msg.setText(":(\n很抱歉！获取类型信息出现错误。\n原因："
										+ model_httprequest.message);
								pb.setVisibility(View.GONE);
								btn_cancel.setVisibility(View.GONE);
								btn_reTry.setVisibility(View.GONE);
								dialog.setCancelable(true);
							}
						} else {
							// Request failure: Retry closes this dialog and opens a fresh one
							// through a new call, while Cancel only closes it.
							tv_msg.setText(":(\n很抱歉！获取分类列表失败了。可能是网络原因，重试一次吧！");
							btn_reTry.setText("重试");
							pb.setVisibility(View.GONE);
							btn_reTry.setVisibility(View.VISIBLE);
							btn_reTry.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									dialog.cancel();
									updateMedicalIndicators();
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

	private void setMedicalIndicators() {
		DBPicker picker = new DBPicker();
		indicatorTypeList = picker
				.pickModelsWithModelCode(DBModel_MedicalIndicatorType.class);
		// Integer division. For example, 45 stored rows give 45 / 20 + 1 = 3, and 40 rows also
		// give page 3.
		currentPage = indicatorTypeList.size() / pageSize + 1;

		// Fetches only when nothing is cached and this call does not follow a fetch; bCheck is
		// then cleared so a later empty load can fetch again.
		if (indicatorTypeList.size() == 0) {
			if (!bCheck)
				updateMedicalIndicators();
			bCheck = false;
		} else
			adapter.notifyDataSetChanged();
	}

	/**
	 * Reads indicatorTypeList directly, so notifyDataSetChanged after replacing the list is enough
	 * to redraw the grid.
	 */
	private class MedicalIndicatorsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return indicatorTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return indicatorTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView != null)
				holder = (ViewHolder) convertView.getTag();
			else {
				convertView = getLayoutInflater().inflate(
						R.layout.more_medical_indicators_cell, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView
						.findViewById(R.id.more_medical_indicators_cell_iv);
				holder.tv = (TextView) convertView
						.findViewById(R.id.more_medical_indicators_cell_tv);
				convertView.setTag(holder);
			}

			final DBModel_MedicalIndicatorType model_medicalIndicatorType = (DBModel_MedicalIndicatorType) getItem(position);

			// The placeholder is set first so a recycled cell does not keep showing the previous
			// category's image while the download runs.
			holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv.setImageResource(R.drawable.default_drug_bang);
			// The tag records which model the cell currently shows; the download callback compares
			// against it.
			holder.iv.setTag(model_medicalIndicatorType);
			holder.tv
					.setText(model_medicalIndicatorType.categoryname != null ? model_medicalIndicatorType.categoryname
							: "未知名称");

			if (model_medicalIndicatorType.categoryurl != null) {
				// Last path segment of the URL. For example, ".../a/b.png" with categoryid 7 is
				// saved as "indicatorType_7_b.png" under AppConfig.imagePath.
				String urlStr = model_medicalIndicatorType.categoryurl
						.substring(model_medicalIndicatorType.categoryurl
								.lastIndexOf("/") + 1);
				new HttpHelper().simpleDownload(
						model_medicalIndicatorType.categoryurl,
						AppConfig.imagePath, "indicatorType_"
								+ model_medicalIndicatorType.categoryid + "_"
								+ urlStr, false, 3,
						new HttpHelper.onDownloadStatueListener() {

							@Override
							public void onDownloading(int totalLength,
									int currentLength) {

							}

							@Override
							public void onDownloadFinished(String pathStr) {
								// Decoded at a quarter of the screen width and height to keep grid
								// bitmaps small.
								Bitmap bitmap = ImageUtil.getOptBitmap(pathStr,
										AppConfig.getScreenWidth() / 4,
										AppConfig.getScreenHeight() / 4);
								// Identity check: the bitmap is dropped if the cell was recycled
								// for another category before the download finished.
								if (holder.iv.getTag() == model_medicalIndicatorType)
									holder.iv.setImageBitmap(bitmap);
							}

							@Override
							public void onDownloadError(String filePath) {

							}
						});
			}

			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv;
		}

	}
}
