/*
 * Shows the store's business scope and lets the user inspect or change each main block. onCreate
 * registers a local receiver, then initView builds the list, and initData attaches the adapter and
 * its child-click handler, shows the loading view and calls getNetData. getNetData fills the store
 * name, the opened-scope text and the adapter rows from the server result. A local broadcast with
 * action "action_my_business_scope_update" runs getNetData again while the screen is alive, and
 * onDestroy unregisters the receiver.
 */
package pelrino.cn.joinstore.business_scope.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.CommonUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityLauncher;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.business_scope.adapter.MyBusinessScopeListAdapter;
import pelrino.cn.joinstore.business_scope.model.MyBusinessScopeModel;
import pelrino.cn.joinstore.business_scope.net.ScopeWebHelper;
import pelrino.cn.libs.DisplayLargeImageManager;

public class MyBusinessScopeActivity extends BaseActivity {

    public YSBNavigationBar mNavigationBar;
    public TextView mStoreNameTextView;
    public TextView mOpenScopeTextView;
    public RecyclerView mRecyclerView;

    public MyBusinessScopeListAdapter mAdapter;

	/**
	 * Non-null only between registration in onCreate and unregistration in onDestroy; both null
	 * checks keep registration and unregistration to once each.
	 */
	public Receiver mReceiver;

    /**
     * Must run before initData, which sets the adapter on the mRecyclerView looked up here.
     */
    private void initView() {
        setContentView(R.layout.business_scope_activity_my_business_scope);
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.my_business_scope_navigation_bar);
        mNavigationBar.setTitle("我的经营范围");
        mNavigationBar.changeStyle(2);

        mStoreNameTextView = (TextView) findViewById(R.id.my_business_scope_tv_drug_store_name);
        mOpenScopeTextView = (TextView) findViewById(R.id.my_business_scope_tv_open_manage_case_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_business_scope_recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Adds a 5dp top gap to every row except the first, so rows are separated without extra
        // space above the list.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // getChildAdapterPosition returns -1 for a view no longer bound to the adapter;
                // that is not 0, so such a view still gets the gap.
                int position = parent.getChildAdapterPosition(view);

                if (position == 0) {
                    return;
                }

                outRect.top = CommonUtil.dp2px(MyBusinessScopeActivity.this, 5);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	e.a.a(MyBusinessScopeActivity.class.getName());
        super.onCreate(savedInstanceState);

		if(mReceiver == null){
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_my_business_scope_update");
			mReceiver = new Receiver();
			LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
		}

        initView();

        initData();
		e.a.b(MyBusinessScopeActivity.class.getName());
    }

    /**
     * Shared by the first load and by the refresh broadcast. The loading view is hidden in onError
     * and onGetResultModel but not in onFail, which only shows a toast. The refresh path never
     * calls showLoadingView.
     */
    private void getNetData() {
        ScopeWebHelper.getMyBusinessScope(new IModelResultListener<MyBusinessScopeModel>() {
            @Override
            public void onError(String msg) {
                hideLoadingView();
                showToast(msg);
            }

            @Override
            public void onFail(String tag, String msg, String exception) {
                showToast(msg);
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                hideLoadingView();
                return true;
            }

            @Override
            public void onSuccess(String tag, MyBusinessScopeModel model, List<MyBusinessScopeModel> array, String msg, String exception) {

                // A null model leaves the previous store name, scope text and rows on screen;
                // otherwise setNewData replaces the whole list.
                if (model != null) {
                    mStoreNameTextView.setText(model.storeName);
                    mOpenScopeTextView.setText(model.openedBusinessScope);
                    mAdapter.setNewData(model.allMainBlock);
                }
            }
        });
    }

    private void initData() {
        // Starts with an empty list so the RecyclerView has an adapter before the request returns.
        mAdapter = new MyBusinessScopeListAdapter(new ArrayList<MyBusinessScopeModel.BsMainBlock>());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // instanceof also rejects a null item, so a click with no matching block does
                // nothing.
                if (adapter.getItem(position) instanceof MyBusinessScopeModel.BsMainBlock) {
                    final MyBusinessScopeModel.BsMainBlock item = (MyBusinessScopeModel.BsMainBlock) adapter.getItem(position);

                    switch (view.getId()) {
                        case R.id.item_my_business_scope_ll_check:
                            // 查看
                            BusinessScopeAuditActivity.newInstance(MyBusinessScopeActivity.this, item.id);
                            break;
                        case R.id.item_my_business_scope_tv_modify:
                            // 申请修改
                            if (item.blockStatus == 0) {
                                final UniversalDialogV2 dialog = new UniversalDialogV2(MyBusinessScopeActivity.this);
                                dialog.setContentText("您有待审核的经营范围，暂不能继续提交修改申请。如您确实需要修改，请先点击查看该申请，在申请页面取消该申请后再进行修改。");
                                dialog.setTitleVisible(false);
                                dialog.addButton("知道了", 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        g.a.a(view, MyBusinessScopeActivity.class);
                                        dialog.dismiss();
                                        g.a.b(view, MyBusinessScopeActivity.class);
                                    }
                                });
                                dialog.addButton("去申请页面", 2, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        g.a.a(view, MyBusinessScopeActivity.class);
                                        // The dialog is dismissed before the audit screen is
                                        // started.
                                        dialog.dismiss();
                                        BusinessScopeAuditActivity.newInstance(MyBusinessScopeActivity.this, item.id);
                                        g.a.b(view, MyBusinessScopeActivity.class);
                                    }
                                });
                                dialog.show();
                            } else {
                                BusinessScopeModifyActivity.newInstance(MyBusinessScopeActivity.this, item.id);
                            }

                            break;
                        case R.id.item_my_business_scope_cert_image_layout:
                        case R.id.item_my_business_scope_gsp_cert_image_layout:
                            // 图片查看
                            if (view.getTag() instanceof String) {
                                String url = (String) view.getTag();
                                showLookImage(url);
                            }
                            break;
                    }
                }
            }
        });

        showLoadingView();

        getNetData();
    }

    /**
     * Static launcher; the screen needs no extras because it loads its data itself.
     */
    public static void newInstance(@NonNull Context context) {
        ActivityLauncher.start(context, MyBusinessScopeActivity.class);
    }

    /**
     * 显示相应的大图
     */
    private void showLookImage(String imgUrl) {
        // A null or empty URL is ignored, so no viewer opens for a certificate without an image.
        if (!TextUtils.isEmpty(imgUrl)) {
            DisplayLargeImageManager.enterDisplayLargeImageActivity(MyBusinessScopeActivity.this, imgUrl);
        }

    }

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters from the same LocalBroadcastManager instance used in onCreate and clears the
		// field so the guard there stays consistent.
		if(mReceiver != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private class Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the update action triggers a refresh; any other action, or a null intent, is
			// ignored.
			if(intent == null){
				return;
			}

			if(TextUtils.equals("action_my_business_scope_update", intent.getAction())){
				// 刷新数据
				getNetData();
			}
		}
	}
}
