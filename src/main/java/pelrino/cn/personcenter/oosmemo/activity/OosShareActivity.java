/*
 * Screen for managing who shares the user's restock plan. It has two swipe-to-delete lists: people
 * who have already joined, and pending invitations, which also have an agree action. Every add,
 * accept or cancel action sends a request through OosMemoWebHelper, and each success reloads both
 * lists through fillData. fillData is the single point that refills the adapters and stops the
 * pull-to-refresh animation. The two adapters are fields shared by the setup, listener and network
 * callback code, so onCreate must create them before any listener or request touches them.
 */
package pelrino.cn.personcenter.oosmemo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.PullToRefreshFrameLayout;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.swipemenulistview.OnSwipeMenuItemClickListener;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenu;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuCreator;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuItem;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuListView;
import pelrino.cn.personcenter.oosmemo.adpter.OosShareAdapter;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDMLNetModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteShareListNetModel;
import pelrino.cn.personcenter.oosmemo.net.OosMemoWebHelper;
import pelrino.cn.personcenter.oosmemo.widget.OosShareAddDialog;
import pelrino.cn.personcenter.oosmemo.widget.OosShareDeleteDialog;

/**
 * 补货计划共享设置页
 */
public class OosShareActivity extends BaseActivity
{
	public OosShareActivity() {}
	
	/**
	 * Holds every looked-up view; onCreate sets it right after setContentView, and it is read by
	 * all later methods.
	 */
	public ViewHolder viewHolder;
	
	/**
	 * 已参加共享adapter
	 */
	public OosShareAdapter shareAdapter;
	/**
	 * 邀请共享adapter
	 */
	public OosShareAdapter inviteAdapter;

	/**
	 * Order matters here. setContentView must come before ViewHolder, or findViewById returns
	 * null. setView creates both adapters, which initListener then uses
	 * (inviteAdapter.setOnAgreeListener would hit null otherwise). fillData runs last because its
	 * callbacks write into those adapters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		String _NBSTraceName = OosShareActivity.class.getName();
		e.a.a(_NBSTraceName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oos_share_activity);
		
		viewHolder = new ViewHolder(this);
		
		setView();
		initListener();
		fillData();
		e.a.b(_NBSTraceName);
	}
	
	/**
	 * 添加共享人
	 */
	private void addShareOos() {
		// Kept final so the click callback can read the phone number typed into the dialog when OK
		// is tapped, not when the dialog is built.
		final OosShareAddDialog shareAddDialog = new OosShareAddDialog(this);
		shareAddDialog.setOkClickListener(new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog universalDialog, View view) {
				showLoadingView();
				OosMemoWebHelper.shareWsNote(shareAddDialog.getPhone(), new IModelResultListener<WsNoteDMLNetModel>() {
					@Override
					public void onSuccess(String msgCode, WsNoteDMLNetModel model, List<WsNoteDMLNetModel> modelList, String toast, String msg) {
						// Any success reloads both lists, even when the server reports success !=
						// 0, so the screen shows the server's current state.
						fillData();
						// A success value of 0 gets a fixed confirmation, since the invitee still
						// has to accept. Any other value shows the server's own msg instead.
						if(model.success == 0){
							showToast("已添加，请等待对方同意");
						}else{
							showToast(model.msg);
						}
					}
					
					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						hideLoadingView();
						return true;
					}
					
					@Override
					public void onFail(String errMsg, String rstMsg, String msg) {
						// Only the add flow shows a failure toast; the accept and cancel flows
						// leave onFail and onError empty.
						showToast(rstMsg);
					}
					
					@Override
					public void onError(String errorMsg) {
					}
				});
			}
		});
		
		shareAddDialog.show();
	}
	
	/**
	 * 同意邀请
	 */
	private void agreeShareOos(WsNoteShareListNetModel.ShareItem item) {
		// Sends the request at once with no confirmation dialog; the loading view is hidden in
		// onGetResultModel.
		showLoadingView();
		OosMemoWebHelper.acceptWsNoteShare(item.id, new IModelResultListener<WsNoteDMLNetModel>() {
			
			@Override
			public void onSuccess(String msgCode, WsNoteDMLNetModel model, List<WsNoteDMLNetModel> modelList, String toast, String msg) {
				fillData();
				if(model.success == 0){
					// On success value 0, shows the toast text passed to the callback rather than
					// a fixed string.
					showToast(toast);
				}else{
					showToast(model.msg);
				}
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				hideLoadingView();
				return true;
			}
			
			@Override
			public void onFail(String errMsg, String rstMsg, String msg) {
			}
			
			@Override
			public void onError(String errorMsg) {
			}
		});
	}

	/**
	 * 删除邀请
	 */
	private void deleteShareInviteOos(WsNoteShareListNetModel.ShareItem item) {
		showLoadingView();
		// Declining an invitation uses the same cancelWsNoteShare endpoint as removing a joined
		// member, keyed by the item's id. Unlike that flow, it asks for no confirmation.
		OosMemoWebHelper.cancelWsNoteShare(item.id, new IModelResultListener<WsNoteDMLNetModel>() {
			
			@Override
			public void onSuccess(String msgCode, WsNoteDMLNetModel model, List<WsNoteDMLNetModel> modelList, String toast, String msg) {
				fillData();
				if(model.success == 0){
					showToast(toast);
				}else{
					showToast(model.msg);
				}
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				hideLoadingView();
				return true;
			}
			
			@Override
			public void onFail(String errMsg, String rstMsg, String msg) {
			}
			
			@Override
			public void onError(String errorMsg) {
			}
		});
	}

	/**
	 * 删除已共享人
	 */
	private void deleteShareOos(final WsNoteShareListNetModel.ShareItem item) {
		// Removing an already-joined person first shows a dialog with their name and phone. The
		// request is sent only from its OK click, using the final item captured here.
		OosShareDeleteDialog shareDeleteDialog = new OosShareDeleteDialog(this);
		shareDeleteDialog.setUserinfo(item.userName, item.phone);
		shareDeleteDialog.setOkClickListener(new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog universalDialog, View view) {
				showLoadingView();
				
				OosMemoWebHelper.cancelWsNoteShare(item.id, new IModelResultListener<WsNoteDMLNetModel>() {
					
					@Override
					public void onSuccess(String msgCode, WsNoteDMLNetModel model, List<WsNoteDMLNetModel> modelList, String toast, String msg) {
						fillData();
						if(model.success == 0){
							showToast(toast);
						}else{
							showToast(model.msg);
						}
					}
					
					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						hideLoadingView();
						return true;
					}
					
					@Override
					public void onFail(String errMsg, String rstMsg, String msg) {
					}
					
					@Override
					public void onError(String errorMsg) {
					}
				});
			}
		});
		shareDeleteDialog.show();
	}
	
	// 填充数据
	final void fillData() {
		// The loading view may already be visible here, because the action callbacks call fillData
		// on their own success.
		showLoadingView();
		OosMemoWebHelper.getWsNoteShareList(new IModelResultListener<WsNoteShareListNetModel>() {
			
			@Override
			public void onSuccess(String msgCode, WsNoteShareListNetModel model, List<WsNoteShareListNetModel> modelList, String toast, String msg) {
				// The joined list is refilled whether or not it is empty. The empty case is shown
				// by the empty view set in setView.
				shareAdapter.addAll(model.alreadyJoin);
				// The invite section stays hidden unless at least one invitation came back, so an
				// empty or null invite list gives GONE.
				if(CollectionUtil.isCollectionNotEmpty(model.invite)){
					inviteAdapter.addAll(model.invite);
					viewHolder.ll_oos_share_invite.setVisibility(View.VISIBLE);
				}else{
					viewHolder.ll_oos_share_invite.setVisibility(View.GONE);
				}
				// Ends the pull-to-refresh animation on success; the fail and error callbacks end it
				// too.
				viewHolder.ll_refresh_oos_share.endRefresh(true);
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				// Both adapters are emptied here, so the reload does not depend on addAll
				// replacing old rows. onSuccess then refills them from the new response.
				shareAdapter.clear();
				inviteAdapter.clear();
				hideLoadingView();
				return true;
			}
			
			@Override
			public void onFail(String errMsg, String rstMsg, String msg) {
				// false is passed here and true on success, marking the refresh as failed.
				viewHolder.ll_refresh_oos_share.endRefresh(false);
				showToast(rstMsg);
			}
			
			@Override
			public void onError(String errorMsg) {
				viewHolder.ll_refresh_oos_share.endRefresh(false);
				showToast(errorMsg);
			}
		});
	}

	private void initListener() {
		// 删除已参加项
		viewHolder.lv_oos_share.setOnMenuItemClickListener(new OnSwipeMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position indexes shareAdapter, the adapter behind lv_oos_share, so the item
				// matches the swiped row.
				WsNoteShareListNetModel.ShareItem item = shareAdapter.getItem(position);
				deleteShareOos(item);
				return false;
			}
		});
		// 删除邀请项
		viewHolder.lv_oos_share_invite.setOnMenuItemClickListener(new OnSwipeMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Uses inviteAdapter for the invitation list's own positions; mixing up the
				// adapters would act on the wrong person.
				WsNoteShareListNetModel.ShareItem item = inviteAdapter.getItem(position);
				deleteShareInviteOos(item);
				return false;
			}
		});
		// 邀请列表中的同意
		inviteAdapter.setOnAgreeListener(new OosShareAdapter.OnAgreeListener() {
			@Override
			public void onAgree(int position) {
				// The adapter reports only a row position, and the activity resolves it back to
				// the ShareItem.
				WsNoteShareListNetModel.ShareItem item = inviteAdapter.getItem(position);
				agreeShareOos(item);
			}
		});
		// 添加共享人
		viewHolder.btn_oos_share_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, OosShareActivity.class);
				addShareOos();
				g.a.b(view, OosShareActivity.class);
			}
		});
		
		viewHolder.ll_refresh_oos_share.setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {
			@Override
			public void onRefresh() {
				// A manual pull reloads both lists; the animation is ended in fillData's
				// callbacks.
				fillData();
			}
		});
		viewHolder.ll_refresh_oos_share.enableMoveHorizontal();
		
		// 解决scrollView和下拉的冲突
		viewHolder.sv_oos_share.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				viewHolder.ll_refresh_oos_share.setPullEnable(viewHolder.sv_oos_share.getScrollY() == 0);
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}
		});
	}

	private void setView() {
		viewHolder.nav_oos_share_activity.changeStyle(2);
		viewHolder.nav_oos_share_activity.setTitle("补货计划共享设置");
		
		// Each list gets its own adapter instance; they hold separate data.
		shareAdapter = new OosShareAdapter(this);
		viewHolder.lv_oos_share.setAdapter(shareAdapter);
		// The empty view appears only for the joined list; the invite list is handled by hiding
		// its whole section.
		viewHolder.lv_oos_share.setEmptyView(viewHolder.tv_oos_share_empty);
		
		inviteAdapter = new OosShareAdapter(this);
		viewHolder.lv_oos_share_invite.setAdapter(inviteAdapter);
		// Hidden until fillData finds invitations.
		viewHolder.ll_oos_share_invite.setVisibility(View.GONE);
		
		viewHolder.ll_refresh_oos_share.setPullEnable(true);
		
		viewHolder.lv_oos_share.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				// The delete button is 120/640 of the screen width, i.e. 18.75%. For example, 1080
				// * 120 = 129600, and 129600 / 640 = 202 with integer division. Multiplying before
				// dividing keeps the fraction from truncating to 0.
				deleteItem.setWidth(AppConfig.getScreenWidth() * 120 / 640);
				deleteItem.setTitleSize(14);
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		});
		// Same red delete button as the joined list. Its click is routed to deleteShareInviteOos
		// by initListener.
		viewHolder.lv_oos_share_invite.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				deleteItem.setWidth(AppConfig.getScreenWidth() * 120 / 640);
				deleteItem.setTitleSize(14);
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		});
	}

	class ViewHolder
	{
		public ScrollView sv_oos_share;
		public YSBNavigationBar nav_oos_share_activity;

		/** 已参加共享 */
		public SwipeMenuListView lv_oos_share;
		public Button btn_oos_share_add;
		public TextView tv_oos_share_empty;

		/** 邀请共享 */
		public LinearLayout ll_oos_share_invite;
		public SwipeMenuListView lv_oos_share_invite;
		
		public PullToRefreshFrameLayout ll_refresh_oos_share;

		/**
		 * Looks up every view once from the given activity; it must run after setContentView.
		 */
		public ViewHolder(Activity context)
		{
			nav_oos_share_activity = (YSBNavigationBar) context.findViewById(R.id.nav_oos_share_activity);

			lv_oos_share = (SwipeMenuListView) context.findViewById(R.id.lv_oos_share);
			btn_oos_share_add = (Button) context.findViewById(R.id.btn_oos_share_add);
			tv_oos_share_empty = (TextView) context.findViewById(R.id.tv_oos_share_empty);

			ll_oos_share_invite = (LinearLayout) context.findViewById(R.id.ll_oos_share_invite);
			lv_oos_share_invite = (SwipeMenuListView) context.findViewById(R.id.lv_oos_share_invite);
			ll_refresh_oos_share = (PullToRefreshFrameLayout) context.findViewById(R.id.ll_refresh_oos_share);
			sv_oos_share = (ScrollView) context.findViewById(R.id.sv_oos_share);
		}
	}
}
