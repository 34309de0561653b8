/*
 * Shows the entries of one memo note in a swipeable list. The note model comes from the launching
 * intent. onCreate finds the views and wires the listeners, and onResume reloads both the entry
 * list and the recycled-entry count from the server each time the screen comes back. Swiping an
 * entry offers a delete action: it calls the server, then removes the entry locally and decrements
 * the note's kind counter in the shared MyOosMemoManager instance. The screen sets RESULT_OK after
 * a delete reply, or after the scan screen returns OK, so its caller can refresh.
 */
package pelrino.cn.personcenter.oosmemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.SharePopupWindow;
import pelrino.cn.libs.widget.swipemenulistview.OnSwipeMenuItemClickListener;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenu;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuCreator;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuItem;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuListView;
import pelrino.cn.personcenter.model.RecycleDetailNumModel;
import pelrino.cn.personcenter.oosmemo.OosMemoManager;
import pelrino.cn.personcenter.oosmemo.adpter.OosMemoListAdapter;
import pelrino.cn.personcenter.oosmemo.model.GetWsNoteListModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDMLNetModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDetailModel;
import pelrino.cn.personcenter.oosmemo.net.OosMemoWebHelper;
import pelrino.cn.personcenter.oosmemo.util.MyOosMemoManager;
import pelrino.cn.personcenter.oosmemo.util.OosMemoTransPondManager;
import pelrino.cn.personcenter.oosmemo.widget.OosMemoRecycleItem;

/**
 * 缺货商品列表
 * 
 */
public class OosMemoListAcitivity extends BaseActivity {

	/**
	 * Must match the key that OosMemoManager.enterOosListActivity writes.
	 */
	public static final String KEY_INTENT_WSNOTEID = "wsNoteId";
	public YSBNavigationBar navigationBar;
	public SwipeMenuListView mList;
	public OosMemoListAdapter mAdapter;
	public TextView hintText;
	/**
	 * Required: setViews, refreshData and several click handlers read its fields without a null
	 * check.
	 */
	public GetWsNoteListModel wsNoteModel;
	public View recycleItem;
	public Button btn_view_quote;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(OosMemoListAcitivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oosmemo_list_activity);

		// Order matters: the intent must be read before setViews uses wsNoteModel.title, and init
		// must find the views before setViews and initListener touch them.
		getIntentData();

		init();

		setViews();

		initListener();

		// Stays visible until the first refreshData reply, started from onResume, reaches
		// onGetResultModel.
		showLoadingView();
		e.a.b(OosMemoListAcitivity.class.getName());
	}

	@Override
	public void onResume() {
		e.a.e(OosMemoListAcitivity.class.getName());
		super.onResume();
		// Reloads on every resume, so edits made in the detail, scan or recycle screens show when
		// the user comes back.
		refreshData();
		e.a.f(OosMemoListAcitivity.class.getName());
	}

	private void checkAndShowQuote() {
		// Shown only when conStatus is 1 and the list has at least one entry. It is re-evaluated
		// after every adapter change.
		if (YSBUserManager.getUserInfo().conStatus == 1 && mAdapter.getCount() > 0) {
			btn_view_quote.setVisibility(View.VISIBLE);
		} else {
			btn_view_quote.setVisibility(View.GONE);
		}
	}

	private View createRecycleView() {
		OosMemoRecycleItem item = new OosMemoRecycleItem(this);
		item.setRecycleListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, OosMemoListAcitivity.class);
				OosMemoManager.enterRecycleActivity(OosMemoListAcitivity.this, wsNoteModel.wsNoteId);
				g.a.b(v, OosMemoListAcitivity.class);
			}
		});

		// Starts hidden; getRecycleDetailNum or a successful delete makes it visible.
		item.setVisibility(View.GONE);

		return item;
	}

	private void init() {
		hintText = (TextView) findViewById(R.id.oosmemo_note_list_activity_hint_text);
		navigationBar = (YSBNavigationBar) findViewById(R.id.oosmemo_note_list_activity_navigationbar);
		mList = (SwipeMenuListView) findViewById(R.id.oosmemo_note_list_activity_list);
		btn_view_quote = (Button) findViewById(R.id.btn_oosmeno_note_list_view_quote);
		mAdapter = new OosMemoListAdapter(this);
		mList.setAdapter(mAdapter);
		mList.setEmptyView(findViewById(R.id.ll_oosmeno_note_list_empty));
		recycleItem = createRecycleView();
		mList.addFooterView(recycleItem);
		// The adapter is still empty here, so the button always starts hidden.
		checkAndShowQuote();
	}

	/**
	 * The item is captured before the request, so the callback removes that item even if the
	 * adapter changes before the reply arrives.
	 */
	private void deleteNote(final int position) {
		final WsNoteDetailModel item = mAdapter.getItem(position);

		showLoadingView();
		OosMemoWebHelper.deleteWsNoteDetail(item.wsNoteDetailId, new IModelResultListener<WsNoteDMLNetModel>() {

			@Override
			public void onSuccess(String apiName, WsNoteDMLNetModel model, List<WsNoteDMLNetModel> modelList, String action,
					String isFinishing) {
				// A success value of 0 is treated as a completed delete; any other value leaves
				// the list unchanged.
				if (model.success == 0) {
					mAdapter.remove(item);
					// Keeps the cached note's entry count in step with the list without refetching
					// it.
					GetWsNoteListModel oldNote = MyOosMemoManager.mInstance.getWsNoteListModel(wsNoteModel.wsNoteId);
					oldNote.kind--;
					checkAndShowQuote();
					// Shows the recycle footer immediately instead of waiting for the next count
					// request.
					recycleItem.setVisibility(View.VISIBLE);
				}
				// Set whenever a reply reaches onSuccess, even when success is not 0.
				setResult(Activity.RESULT_OK);
			}

			@Override
			public void onFail(String apiName, String message, String action) {
			}

			@Override
			public void onError(String errorMsg) {
			}

			@Override
			public boolean onGetResultModel(NetResultModel baseModel) {
				showToast(baseModel.message);
				// Only this callback hides the loading view for the delete request.
				hideLoadingView();
				return true;
			}

		});

	}

	public void getRecycleDetailNum(int wsNoteId) {
		OosMemoWebHelper.getRecycleDetailNum(wsNoteId, new IModelResultListener<RecycleDetailNumModel>() {

			@Override
			public void onSuccess(String apiName, RecycleDetailNumModel model, List<RecycleDetailNumModel> modelList,
					String action, String isFinishing) {

				// A count of 0 or less hides the footer, but only while a footer is attached to
				// the list.
				if (model.recycleNum > 0) {
					recycleItem.setVisibility(View.VISIBLE);
				} else if (mList.getFooterViewsCount() > 0) {
					recycleItem.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(String apiName, String message, String action) {
				// A failed or erroring count request hides the footer rather than leaving a stale
				// state.
				recycleItem.setVisibility(View.GONE);
			}

			@Override
			public void onError(String errorMsg) {
				recycleItem.setVisibility(View.GONE);

			}

			@Override
			public boolean onGetResultModel(NetResultModel baseModel) {
				return true;
			}
		});
	}

	private void getIntentData() {
		try {
			Intent intent = this.getIntent();
			// If the extra is missing or of another type, wsNoteModel stays null.
			wsNoteModel = (GetWsNoteListModel) intent.getSerializableExtra(KEY_INTENT_WSNOTEID);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initListener() {
		mList.setOnMenuItemClickListener(new OnSwipeMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				// Index 0 is the only menu item, the delete item built by the creator in setViews.
				case 0:
					deleteNote(position);
					break;
				default:
					break;
				}
				return false;
			}
		});

		btn_view_quote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, OosMemoListAcitivity.class);
				// Passes the whole note model, not just its id.
				OosMemoManager.enterQuoteActivity(OosMemoListAcitivity.this, wsNoteModel);
				g.a.b(v, OosMemoListAcitivity.class);
			}
		});
	}

	private void refreshData() {
		getRecycleDetailNum(wsNoteModel.wsNoteId);
		// Page 1 with a size of 9999 fetches all entries in a single request.
		OosMemoWebHelper.getWsNoteDetailList(wsNoteModel.wsNoteId, 1, 9999, new IModelResultListener<WsNoteDetailModel>() {

			@Override
			public void onSuccess(String apiName, WsNoteDetailModel model, List<WsNoteDetailModel> modelList, String action,
					String isFinishing) {
				if (CollectionUtil.isCollectionNotEmpty(modelList)) {
					mList.getEmptyView().setVisibility(View.GONE);
					for (WsNoteDetailModel wsNoteDetailModel : modelList) {
						// Each entry is stamped with its note's title and id, because the detail
						// screens receive the entry on its own.
						wsNoteDetailModel.memoTitle = wsNoteModel.title;
						wsNoteDetailModel.wsNoteId = wsNoteModel.wsNoteId;
					}
					// Replaces the list contents rather than appending, so repeated resumes do not
					// duplicate entries.
					mAdapter.clear();
					mAdapter.addAll(modelList);
					checkAndShowQuote();
				} else {
					mAdapter.clear();
					checkAndShowQuote();
					mList.getEmptyView().setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(String apiName, String message, String action) {
				// The loading view is hidden in onGetResultModel, not here.
				showToast(message);
			}

			@Override
			public void onError(String errorMsg) {

			}

			@Override
			public boolean onGetResultModel(NetResultModel baseModel) {
				hideLoadingView();
				return true;
			}

		});

	}

	private void setViews() {
		navigationBar.changeStyle(2);
		navigationBar.setTitle(wsNoteModel.title);
		navigationBar.enableRightImageView(R.drawable.share_orange, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, OosMemoListAcitivity.class);
				showShareWindow();
				g.a.b(v, OosMemoListAcitivity.class);
			}
		});

		hintText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, OosMemoListAcitivity.class);
				// Records which note is current on the shared MyOosMemoManager before launching
				// the scan screen.
				MyOosMemoManager.mInstance.setCurrentOosMemoId(wsNoteModel.wsNoteId);
				// An OK result from the scan screen is passed up to this screen's caller in
				// onActivityResult.
				OosMemoManager.enterOosScanActivity(OosMemoListAcitivity.this, OosMemoManager.REQUEST_REFRESH);
				g.a.b(v, OosMemoListAcitivity.class);
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				g.a.c(view, OosMemoListAcitivity.class);
				// Positions at or past the adapter count belong to the recycle footer, which has
				// its own click listener.
				if (position >= mAdapter.getCount()) {
					g.a.d(view, OosMemoListAcitivity.class);
					return;
				}
				WsNoteDetailModel item = mAdapter.getItem(position);
				item.memoTitle = wsNoteModel.title;
				// Locked entries open the product detail screen; all others open the new-product
				// screen with the entry.
				if (item.isLock) {
					OosMemoManager.enterOosProductDetailActivity(OosMemoListAcitivity.this, item);
				} else {
					OosMemoManager.enterOosNewProductActivity(OosMemoListAcitivity.this, item);
				}
				g.a.d(view, OosMemoListAcitivity.class);
			}
		});

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				// set item width
				deleteItem.setWidth(120 * AppConfig.getScreenWidth() / 640);
				// set item title
				deleteItem.setTitleSize(14);
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		mList.setMenuCreator(creator);
	}

	private void showShareWindow() {
		final SharePopupWindow shareWindow = new SharePopupWindow(this);
		shareWindow.show();
		shareWindow.setOnSelectShareListener(new SharePopupWindow.OnSelectShareListener() {

			@Override
			public void onClick(int id) {
				// Ids 0, 1 and 2 are passed unchanged to transPond and close the window; any other
				// id leaves it open.
				switch (id) {
				case 0:
					OosMemoTransPondManager.transPond(OosMemoListAcitivity.this, 0, wsNoteModel.wsNoteId);
					shareWindow.dismiss();
					break;
				case 1:
					OosMemoTransPondManager.transPond(OosMemoListAcitivity.this, 1, wsNoteModel.wsNoteId);
					shareWindow.dismiss();
					break;
				case 2:
					OosMemoTransPondManager.transPond(OosMemoListAcitivity.this, 2, wsNoteModel.wsNoteId);
					shareWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK scan result started with REQUEST_REFRESH is forwarded as this screen's own
		// result.
		if (requestCode == OosMemoManager.REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
		}
	}
}
