/*
 * Pages through the recycled detail entries of one note and lets the user restore a single entry
 * or clear them all. The note is identified by an int intent extra, and pages hold ten entries.
 * loadData works out the next page from the adapter's row count and appends the rows it receives.
 * Restore and clear both call refresh once the server reports success as 0. refresh empties the
 * adapter and restarts loading from page one. The activity finishes itself whenever a load leaves
 * the adapter empty.
 */
package pelrino.cn.personcenter.oosmemo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.personcenter.model.RecoveryWSNoteModel;
import pelrino.cn.personcenter.model.RecycleListItemModel;
import pelrino.cn.personcenter.oosmemo.net.OosMemoWebHelper;
import pelrino.cn.personcenter.oosmemo.widget.OosMemoRecycleCleanDialog;

public class OosMemoRecycleActivity extends BaseActivity {

	public static final String EXTRA_ID = "wsNoteId"; // OosMemoManager.enterRecycleActivity 传入的 key

	public YSBNavigationBar navigationBar;
	public YSBPageListView lv_memo;

	/**
	 * Created in initView and set on the list in set(). loadData and refresh change its data list
	 * directly and then call notifyDataSetChanged.
	 */
	public RecycleListAdapter _adapter;

	public int wsNoteId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(OosMemoRecycleActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oosmemo_recycle_activity);
		// set() runs last, so the adapter from initView and the page listener from initListener
		// exist before its startLoad call.
		getIntentData();
		initView();
		initListener();
		set();
		e.a.b(OosMemoRecycleActivity.class.getName());
	}

	@Override
	public void onResume() {
		e.a.e(OosMemoRecycleActivity.class.getName());
		super.onResume();
		e.a.f(OosMemoRecycleActivity.class.getName());
	}

	private void getIntentData() {
		// A missing extra leaves wsNoteId at 0, and that 0 is still sent with every request.
		wsNoteId = getIntent().getIntExtra(EXTRA_ID, 0);
	}

	private void initListener() {
		navigationBar.enableRightTextView("", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, OosMemoRecycleActivity.class);
				// With no rows the clear action does nothing: no dialog is shown and no request is
				// made.
				if (_adapter.getCount() == 0) {
					g.a.b(view, OosMemoRecycleActivity.class);
					return;
				}
				OosMemoRecycleCleanDialog dialog = new OosMemoRecycleCleanDialog(OosMemoRecycleActivity.this);
				dialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						g.a.a(view, OosMemoRecycleActivity.class);
						OosMemoWebHelper.cleanDetailInfo(wsNoteId, new IModelResultListener<RecoveryWSNoteModel>() {
							@Override
							public void onSuccess(String apiname, RecoveryWSNoteModel data, List<RecoveryWSNoteModel> dataArray, String resultCode, String parserKey) {
								// Only a success value of 0 reloads the list. Any other value
								// leaves the rows as they are, and onGetResultModel toasts the
								// server message in either case.
								if (data.success == 0) {
									refresh();
								}
							}

							@Override
							public void onFail(String apiname, String msg, String resultCode) {

							}

							@Override
							public void onError(String apiname) {

							}

							@Override
							public boolean onGetResultModel(NetResultModel resultModel) {
								showToast(resultModel.message);
								return true;
							}
						});
						g.a.b(view, OosMemoRecycleActivity.class);
					}
				});

				dialog.show();
				g.a.b(view, OosMemoRecycleActivity.class);
			}
		});

		lv_memo.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				loadData();
			}
		});

		lv_memo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				g.a.c(view, OosMemoRecycleActivity.class);
				g.a.d(view, OosMemoRecycleActivity.class);
			}
		});
	}

	private void initView() {
		navigationBar = (YSBNavigationBar) findViewById(R.id.oosmemo_recycle_navigaitonbar);
		lv_memo = (YSBPageListView) findViewById(R.id.oosmemo_recycle_lv_memo);
		_adapter = new RecycleListAdapter(this, new ArrayList<RecycleListItemModel>());
	}

	private void loadData() {
		// Integer division gives the next page. For example, 0 rows gives page 1 and 20 rows with
		// page size 10 gives page 3.
		int pageIndex = _adapter.getCount() / lv_memo.getPageSize() + 1;

		OosMemoWebHelper.getRecycleDetailList(wsNoteId, pageIndex, lv_memo.getPageSize(), new IModelResultListener<RecycleListItemModel>() {
			@Override
			public void onSuccess(String apiname, RecycleListItemModel data, List<RecycleListItemModel> dataArray, String resultCode, String parserKey) {
				if (CollectionUtil.isCollectionNotEmpty(dataArray)) {
					_adapter.data.addAll(dataArray);
					_adapter.notifyDataSetChanged();
					// Passes true only when the page was full, for example 10 rows for page size
					// 10. A shorter page, like an empty response, passes false.
					lv_memo.finishLoading(lv_memo.getPageSize() == dataArray.size());
				} else {
					lv_memo.finishLoading(false);
				}

				// An empty adapter after any successful load closes the screen. This includes a
				// refresh after restoring or clearing the last entry.
				if (_adapter.data.size() == 0) {
					finish();
				}
			}

			@Override
			public void onFail(String apiname, String msg, String resultCode) {
				lv_memo.finishLoading(false);
			}

			@Override
			public void onError(String apiname) {
				lv_memo.finishLoading(false);
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
		});
	}


	/**
	 * Clearing the data first makes loadData compute page 1 again, so the whole list is fetched
	 * anew after a restore or clear.
	 */
	private void refresh() {
		_adapter.data.clear();
		_adapter.notifyDataSetChanged();
		lv_memo.startLoad();
	}

	private void set() {
		navigationBar.setTitle("");
		lv_memo.setAdapter(_adapter);
		lv_memo.setEmptyTips("");
		// loadData divides the row count by this size and compares each page's length with it, so
		// the size is set before startLoad.
		lv_memo.setPageSize(10);
		lv_memo.startLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		_adapter = null;
	}

	/**
	 * Adapter over a list shared with the activity, which appends to and clears it directly. Rows
	 * are recycled through ViewHolder tags.
	 */
	private class RecycleListAdapter extends BaseAdapter {

		public List<RecycleListItemModel> data;
		public Context mContext;

		/**
		 * The raw List argument is stored as it is, so the caller's list and this adapter's data
		 * are the same object.
		 */
		public RecycleListAdapter(Context context, List data) {
			mContext = context;
			this.data = data;
		}

		class ViewHolder {
			public TextView tv_date;
			public TextView tv_factory;
			public TextView tv_drug;
			public Button btn_restore;
		}

		@Override
		public int getCount() {
			// The null checks allow a null list, though the only construction here passes an empty
			// ArrayList.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return data != null ? data.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			View item;
			ViewHolder vh;

			// A recycled row already carries the ViewHolder that was set as its tag when it was
			// first inflated below.
			if (convertView != null) {
				item = convertView;
				vh = (ViewHolder) item.getTag();
			} else {
				vh = new ViewHolder();
				item = LayoutInflater.from(mContext).inflate(R.layout.oosmemo_recycle_activity_cell, viewGroup, false);
				vh.tv_date = (TextView) item.findViewById(R.id.oosmemo_recycle_cell_tv_date);
				vh.tv_drug = (TextView) item.findViewById(R.id.oosmemo_recycle_cell_tv_drug);
				vh.tv_factory = (TextView) item.findViewById(R.id.oosmemo_recycle_cell_tv_factory);
				vh.btn_restore = (Button) item.findViewById(R.id.oosmemo_recycle_cell_btn_restore);
				item.setTag(vh);
			}

			// Binding runs for new and recycled rows alike, so each row's texts and restore
			// listener are reset to the item now at position i.
			setViewData(data.get(i), vh);
			return item;
		}

		private void setViewData(final RecycleListItemModel model, ViewHolder vh) {
			if (vh == null || model == null) {
				return;
			}

			vh.tv_drug.setText(model.fullName);
			vh.tv_factory.setText(model.factoryName);
			vh.tv_date.setText(model.deleteInfo);
			// A new listener is attached on every bind, so a recycled button restores the entry it
			// currently shows through the final model captured here.
			vh.btn_restore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					g.a.a(view, OosMemoRecycleActivity.class);
					OosMemoWebHelper.recoveryDetailInfo(model.wsNoteDetailId, new IModelResultListener<RecoveryWSNoteModel>() {
						@Override
						public void onSuccess(String apiname, RecoveryWSNoteModel data, List<RecoveryWSNoteModel> dataArray, String resultCode, String parserKey) {
							// Same rule as clearing: only success 0 calls refresh, which reloads
							// from page one.
							if (data.success == 0) {
								refresh();
							}
						}

						@Override
						public void onFail(String apiname, String msg, String resultCode) {

						}

						@Override
						public void onError(String apiname) {

						}

						@Override
						public boolean onGetResultModel(NetResultModel resultModel) {
							Toast.makeText(OosMemoRecycleActivity.this, resultModel.message, Toast.LENGTH_SHORT).show();
							return true;
						}
					});
					g.a.b(view, OosMemoRecycleActivity.class);
				}
			});
		}
	}
}
