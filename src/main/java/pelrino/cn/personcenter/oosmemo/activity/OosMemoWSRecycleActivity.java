/*
 * Shows the notes in a recycle bin as a paged list of 10 rows. The list can be pulled to refresh,
 * and each row has a button that restores its note. onCreate finds the views, wires the listeners,
 * sets the title and divider, then starts loading. loadData derives the page number from how many
 * rows the adapter already holds, so clearing the adapter restarts paging at page 1. A successful
 * restore removes its row through deleteOneWS, which fetches one item to fill the gap; when the
 * result sets isexits, a confirm dialog and then a rename dialog retry the restore under a new
 * title.
 */
package pelrino.cn.personcenter.oosmemo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.PullToRefreshFrameLayout;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.oosmemo.dialog.OosMemoRecoveryWSDialog;
import pelrino.cn.personcenter.oosmemo.dialog.RenameRecoveryWsDialog;
import pelrino.cn.personcenter.oosmemo.model.RecycleWsNoteListModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDMLNetModel;
import pelrino.cn.personcenter.oosmemo.net.OosMemoWebHelper;

public class OosMemoWSRecycleActivity extends BaseActivity {

	/**
	 * Rows per request. loadData treats a full page as a sign more may follow, and deleteOneWS
	 * treats a row count that is a multiple of it the same way.
	 */
	public static final int PAGESIZE = 10;
	
	/**
	 * Holds every loaded row; its count is the paging cursor used by loadData and deleteOneWS.
	 */
	public RecycleListAdapter recycleListAdapter;
	public YSBNavigationBar navigationBar;
	public PullToRefreshFrameLayout fl_oosmemo_ws_recycle_refresh;
	public PageListView lv_memo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(OosMemoWSRecycleActivity.class.getName());
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.oosmemo_ws_recycle_activity);
		initView();
		initListener();
		setView();
		fillData();
		e.a.b(OosMemoWSRecycleActivity.class.getName());
	}

	private void initView() {
		navigationBar = (YSBNavigationBar) this.findViewById(R.id.nav_oosmemo_ws_recycle);
		fl_oosmemo_ws_recycle_refresh = (PullToRefreshFrameLayout) findViewById(R.id.fl_oosmemo_ws_recycle_refresh);
		lv_memo = (PageListView) this.findViewById(R.id.lv_oosmemo_ws_recycle);
		
		recycleListAdapter = new RecycleListAdapter(this);
		lv_memo.setAdapter(recycleListAdapter);
		// Pull is enabled at first because the list starts at its top; the scroll listener toggles
		// it afterwards.
		fl_oosmemo_ws_recycle_refresh.setPullEnable(true);
	}

	private void fillData() {
		// The loading view shown here is hidden in loadData's onGetResultModel or onError.
		showLoadingView();
		this.lv_memo.startLoad();
	}

	private void setView() {
		navigationBar.setTitle("回收站");
		lv_memo.setDivider(this.getResources().getDrawable(R.color.L1));
		lv_memo.setDividerHeight(1);
	}

	private void initListener() {
		this.lv_memo.setOnPageListener(new IPageList.OnPageListener() {
			
			@Override
			public void onLoadMoreItems() {
				loadData();
			}
		});
		fl_oosmemo_ws_recycle_refresh.setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {
			
			@Override
			public void onRefresh() {
				reFreshData();
			}
		});
		lv_memo.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Refresh is allowed only once scrolling stops with row 0 visible, so a downward
				// drag in mid-list scrolls rather than reloading.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 判断滚动停止
					if (view.getFirstVisiblePosition() == 0) {// 判断listView是否在最顶部
						fl_oosmemo_ws_recycle_refresh.setPullEnable(true);
					} else {
						fl_oosmemo_ws_recycle_refresh.setPullEnable(false);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Clearing first empties the count that loadData builds its page number from, so the next load
	 * asks for page 1 again.
	 */
	private void reFreshData() {
		showLoadingView();
		recycleListAdapter.clear();
		this.lv_memo.startLoad();		
	}

	private void loadData() {
		// The page is derived with integer division, e.g. 20 loaded rows give 20 / 10 + 1 = page
		// 3, requested with size 10.
		OosMemoWebHelper.getRecycleWsNoteList(recycleListAdapter.getCount() / PAGESIZE + 1, PAGESIZE, new IModelResultListener<RecycleWsNoteListModel> () {

			@Override
			public void onSuccess(String msg, RecycleWsNoteListModel resultModel, List<RecycleWsNoteListModel> list, String rawData, String fromCache) {
				recycleListAdapter.addAll(list);
				// Closes the screen when nothing has been loaded after this page, i.e. the recycle
				// bin is empty.
				if(recycleListAdapter.isEmpty()) {
					finish();
				}
				// Exactly 10 results keep paging open; fewer mark the end of the list.
				lv_memo.finishLoading(list.size() == PAGESIZE);
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				hideLoadingView();
				// The refresh ends with true only when the result code equals "40001", and false
				// otherwise.
				fl_oosmemo_ws_recycle_refresh.endRefresh("40001".equals(resultModel.code));
				return true;
			}

			@Override
			public void onFail(String message, String msg, String rawData) {
				showToast(msg);
				// After a failure the list is still marked as having more data, so another load
				// can be attempted.
				lv_memo.finishLoading(true);
			}

			@Override
			public void onError(String rawData) {
				hideLoadingView();
				fl_oosmemo_ws_recycle_refresh.endRefresh(false);
				showToast(rawData);
				lv_memo.finishLoading(true);
			}
		});

	}
	
	
	/**
	 * Binds each recycled note to a row with its title, a deleted-by line, and a restore button.
	 */
	private class RecycleListAdapter extends ArrayAdapter<RecycleWsNoteListModel>{

		public RecycleListAdapter(Context context) {
			super(context, R.layout.oosmemo_ws_recycle_item);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no view to reuse; reused rows carry their
			// ViewHolder in the tag, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = StringUtils.inflate(this, R.layout.oosmemo_ws_recycle_item, null);
				holder = new ViewHolder();
				holder.tv_oosmemo_ws_recycle_item_title = (TextView) convertView.findViewById(R.id.tv_oosmemo_ws_recycle_item_title);
				holder.tv_oosmemo_ws_recycle_item_date = (TextView) convertView.findViewById(R.id.tv_oosmemo_ws_recycle_item_date);
				holder.btn_oosmemo_ws_recycle_item = (Button) convertView.findViewById(R.id.btn_oosmemo_ws_recycle_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RecycleWsNoteListModel itemModel = getItem(position);
			holder.tv_oosmemo_ws_recycle_item_title.setText(itemModel.title);
			// The deleted-by line starts with the user name followed by " 删除于 ", then
			// StringUtils.formatDeleteInfo combines it with updateTime and writes it into the date
			// view.
			StringUtils.formatDeleteInfo(new StringBuilder().append(itemModel.userName).append(" 删除于 "), itemModel.updateTime, holder.tv_oosmemo_ws_recycle_item_date);
			holder.btn_oosmemo_ws_recycle_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					g.a.a(v, OosMemoWSRecycleActivity.class);
					// The row's position is captured here; after a restore the row is found again
					// by its note id.
					recovery(itemModel.wsNoteId,itemModel.title,position);
					g.a.b(v, OosMemoWSRecycleActivity.class);
				}
			});
			return convertView;
		}
		
		/**
		 * Sends the restore under the note's current title. success == 0 removes the row;
		 * otherwise, when isexits == 1, the user is offered a rename. Any other outcome leaves the
		 * list as it is.
		 */
		private void recovery(final int wsNoteId,final String title,final int position) {
			OosMemoWebHelper.wsNoteRecovery(wsNoteId,title, new IModelResultListener<WsNoteDMLNetModel>(){

				@Override
				public void onSuccess(String msg, WsNoteDMLNetModel resultModel, List<WsNoteDMLNetModel> list, String rawData, String fromCache) {
					if (resultModel.success == 0){
						showToast("恢复成功");
						// The row is looked up again by note id, since rows may have moved since
						// it was bound.
						int current = indexOfNote(wsNoteId);
						if (current >= 0) {
							deleteOneWS(current);
						}
					} else if (resultModel.isexits == 1) {
						showRecoveryWSDialog(wsNoteId,title,position);
					}
				}

				@Override
				public boolean onGetResultModel(NetResultModel resultModel) {
					return true;
				}

				@Override
				public void onFail(String message, String msg, String rawData) {
					
				}

				@Override
				public void onError(String rawData) {
					
				}
			});
		}

		/**
		 * Confirm dialog; its OK button opens the rename dialog with the same note id and title.
		 */
		private void showRecoveryWSDialog(final int wsNoteId,final String title,final int position) {
			OosMemoRecoveryWSDialog dialog = new OosMemoRecoveryWSDialog(getContext());
			dialog.setOkListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					g.a.a(v, OosMemoWSRecycleActivity.class);
					showRenameRecoveryWSDialog(wsNoteId, title, position);
					g.a.b(v, OosMemoWSRecycleActivity.class);
				}
			});
			dialog.show();
		}

		/**
		 * Rename dialog prefilled with the old title. OK retries the restore using whatever text
		 * the user typed.
		 */
		private void showRenameRecoveryWSDialog(final int wsNoteId,final String title,final int position) {
			final RenameRecoveryWsDialog renameRecoveryWsDialog = new RenameRecoveryWsDialog(getContext());
			renameRecoveryWsDialog.setName(title);
			renameRecoveryWsDialog.setOkClickListener(new UniversalDialog.OnClickListener() {
				
				@Override
				public void onClick(UniversalDialog dialog, View contentView) {
					OosMemoWebHelper.wsNoteRecovery(wsNoteId, renameRecoveryWsDialog.getTypedText(), new IModelResultListener<WsNoteDMLNetModel>(){
						@Override
						public void onSuccess(String msg, WsNoteDMLNetModel resultModel, List<WsNoteDMLNetModel> list, String rawData, String fromCache) {
							if (resultModel.success == 0){
								showToast("恢复成功");
								int current = indexOfNote(wsNoteId);
								if (current >= 0) {
									deleteOneWS(current);
								}
							} else if (resultModel.isexits == 1) {
								// Returning before dismiss keeps the dialog open so another name
								// can be tried; success and any other outcome fall through and
								// close it.
								showToast(resultModel.msg);
								return;
							}
							renameRecoveryWsDialog.dismiss();
						}

						@Override
						public boolean onGetResultModel(NetResultModel resultModel) {
							return true;
						}

						@Override
						public void onFail(String message, String msg, String rawData) {
							
						}

						@Override
						public void onError(String rawData) {
							
						}
					});
				}
			});
			renameRecoveryWsDialog.show();
		}

		/**
		 * Linear scan by note id. It returns -1 when the note is no longer in the adapter (for
		 * example after a refresh cleared it), and callers then skip the removal.
		 */
		private int indexOfNote(int wsNoteId) {
			for (int i = 0; i < getCount(); i++) {
				if (getItem(i).wsNoteId == wsNoteId) {
					return i;
				}
			}
			return -1;
		}

		class ViewHolder {
			public Button btn_oosmemo_ws_recycle_item;
			public TextView tv_oosmemo_ws_recycle_item_title;
			public TextView tv_oosmemo_ws_recycle_item_date;		
		}
	}

	/**
	 * Removes one row, then asks for the single item that now follows the remaining rows. Example:
	 * 10 rows, one restored, 9 left; this requests page 10 with size 1, which on the server is the
	 * old 11th note now shifted into 10th place.
	 */
	private void deleteOneWS(int position) {
		this.showLoadingView();
		// More-data is off while the one-item backfill is pending; onFail and onError set it back
		// on, and onSuccess sets it through finishLoading.
		lv_memo.setHaveMoreData(false);
		// 把这一条删除
		recycleListAdapter.remove(recycleListAdapter.getItem(position));
		// 再请求加载剩余列表之后的一条补上
		OosMemoWebHelper.getRecycleWsNoteList(recycleListAdapter.getCount() + 1, 1, new IModelResultListener<RecycleWsNoteListModel>(){
			@Override
			public void onSuccess(String msg, RecycleWsNoteListModel resultModel, List<RecycleWsNoteListModel> list, String rawData, String fromCache) {
				recycleListAdapter.addAll(list);
				// Example: if the backfill returns an item, the count is back to 10, and 10 % 10
				// == 0 keeps paging open; if nothing comes back, 9 rows end the list. If no rows
				// remain at all, the screen closes.
				lv_memo.finishLoading(recycleListAdapter.getCount() % PAGESIZE == 0);
				if (recycleListAdapter.isEmpty()) {
					finish();
				}
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				// Hides the loading view shown at the start of deleteOneWS.
				hideLoadingView();
				return true;
			}

			@Override
			public void onFail(String message, String msg, String rawData) {	
				lv_memo.setHaveMoreData(true);
			}

			@Override
			public void onError(String rawData) {	
				lv_memo.setHaveMoreData(true);
			}
		});
	}
}
