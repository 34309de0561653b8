/*
 * Lists the providers the user follows and lets the user unfollow a checked subset. The base list
 * activity calls init to style the list and install YaoCaiGouBusinessAdapter, then set, which
 * registers the row click and makes the first loadData call. loadData runs again from the retry
 * view shown after a timeout or error, and again when a store page opened with REQUEST_BUSINESS
 * returns. onDelete receives check flags whose positions match the adapter rows. After the user
 * confirms, it sends the checked provider ids with BUSINESS_UNCONCERN and removes those rows
 * locally when the response code matches.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseSelectListActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.adapter.YaoCaiGouBusinessAdapter;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.widget.CancelDialog;
import pelrino.cn.yaocaigou.model.ProviderListModel;

/**
 * 关注的商家
 *
 */
public class ConcernBusinessActivity extends BaseSelectListActivity{

    /**
     * Each successful load replaces its data list outright, and a delete trims that list in place;
     * onDelete and getProviderIds both index it by the same positions as the checked list.
     */
    public YaoCaiGouBusinessAdapter yaoCaiGouBusinessAdapter;





    //商家是否解除关注
    public static final int BUSINESS_UNCONCERN = 0;

    //从商家关注或未关注状态返回标识
    public static int REQUEST_BUSINESS = 1000;

    @Override
    public void onCreate(Bundle bundle) {
        e.a.a(ConcernBusinessActivity.class.getName());
        super.onCreate(bundle);
        e.a.b(ConcernBusinessActivity.class.getName());
    }

    @Override
    public void init() {
        super.init();
        // The background stays BG3 until the first successful load switches it to white.
        rl_all.setBackgroundColor(getResources().getColor(R.color.BG3));

        mListView.setBackgroundColor(getResources().getColor(R.color.BG3));
        // The 10 dp row gap is converted to pixels for this screen's density.
        mListView.setDividerHeight(DensityUtil.dip2px(this, 10));

        setTitle(getString(R.string.title_business_concern));

        yaoCaiGouBusinessAdapter=new YaoCaiGouBusinessAdapter(this);
        setAdapter(yaoCaiGouBusinessAdapter);
    }

    @Override
    public void set() {
        super.set();
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, ConcernBusinessActivity.class);
                ProviderListModel model= (ProviderListModel) parent.getAdapter().getItem(position);
                // The store page is started with REQUEST_BUSINESS so that coming back to this
                // screen triggers a fresh load.
                BusinessStoreManager.startBusinessStore(ConcernBusinessActivity.this,model.provider_id, REQUEST_BUSINESS, "关注商家页");
                g.a.d(view, ConcernBusinessActivity.class);
            }
        });
        // The first load runs only after the click listener is in place.
        loadData();
    }

    private void loadData() {
        // If the loading dialog times out, the failure view is shown; its retry button calls
        // loadData again, which shows a new dialog and sends a new request.
        LoadingDialogManager.mInstance.showLoadingDialog(this, 5000, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onTimeout() {
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, ConcernBusinessActivity.class);
                        loadData();
                        g.a.b(v, ConcernBusinessActivity.class);
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });

        YCGMyorderWebHelper.getProviderFavor(new IModelResultListener<ProviderListModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String s, ProviderListModel providerListModel, List<ProviderListModel> list, String s1, String s2) {
                // The adapter takes the returned list object itself, so later removals in onDelete
                // change this same list.
                yaoCaiGouBusinessAdapter.data=list;
                yaoCaiGouBusinessAdapter.notifyDataSetChanged();
                rl_all.setBackgroundColor(getResources().getColor(R.color.white));
                hideLoadingView();
                // The empty view is rebuilt after every successful load.
                initEmpty();
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                // A failure only hides the loading view; unlike onError, it offers no retry.
                hideLoadingView();
            }

            @Override
            public void onError(String s) {
                hideLoadingView();
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, ConcernBusinessActivity.class);
                        loadData();
                        g.a.b(v, ConcernBusinessActivity.class);
                    }
                });
            }
        });
    }

    private void initEmpty() {
        View view = View.inflate(this, R.layout.yaocaigou_concern_business_empty_layout, null);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        tv_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ConcernBusinessActivity.class);
                showLoadingView();
                // The switch_brand preference is set before entering the home screen at its
                // default tab.
                AppConfig.setUserDefault("switch_brand", true);
                YCGManager.enterYCGHome(ConcernBusinessActivity.this, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
                g.a.b(v, ConcernBusinessActivity.class);
            }
        });

        // When the user's isjoindrugstore value is "0", the hint link is hidden and the empty view
        // shows without it.
        if(YSBUserManager.getUserInfo().isjoindrugstore.equals("0")){
            tv_hint.setVisibility(View.GONE);
        }

        setEmpty(view);
    }

    @Override
    public void onResume() {
        e.a.e(ConcernBusinessActivity.class.getName());
        super.onResume();
        e.a.f(ConcernBusinessActivity.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads for any result code from the store page, because following or
        // unfollowing there may have changed it.
        if (requestCode == REQUEST_BUSINESS) {
            loadData();
        }
    }

    @Override
    public void onDelete(final List<Boolean> checkedList) {
        CancelDialog dialog = new CancelDialog(this);
        dialog.setContent(getString(R.string.dialog_concern_business));
        dialog.setOnButtonListener(new CancelDialog.OnButtonListener() {
            @Override
            public void onClick() {
                // Timeout and cancel do nothing here, so the dialog only blocks input while the
                // request runs.
                LoadingDialogManager.mInstance.showLoadingDialog(ConcernBusinessActivity.this, 5000, new LoadingDialogManager.OnCancelListener() {
                    @Override
                    public void onTimeout() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                // Only the ids of rows whose flag is true are sent, joined by getProviderIds.
                YCGMyorderWebHelper.changeProviderFavor(getProviderIds(checkedList), BUSINESS_UNCONCERN, new IModelResultListener() {
                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        // The server message is toasted whatever the code, and rows are removed
                        // only when the code matches.
                        showToast(netResultModel.message);
                        hideLoadingView();
                        if (netResultModel.code.equals("40001")) {
                            //删除成功
                            for (int i = checkedList.size() - 1; i >= 0; i--) {
                                if (checkedList.get(i)) {
                                    yaoCaiGouBusinessAdapter.data.remove(i);
                                }
                            }
                            yaoCaiGouBusinessAdapter.notifyDataSetChanged();
                        }
                        return false;
                    }

                    @Override
                    public void onSuccess(String s, Object o, List list, String s1, String s2) {

                    }

                    @Override
                    public void onFail(String s, String s1, String s2) {

                    }

                    @Override
                    public void onError(String s) {
                        // On error, the loading view is hidden and the list is left unchanged.
                        hideLoadingView();
                    }
                });
            }
        });

        dialog.showDialog(getString(R.string.dialog_concern_business));

    }

    /**
     * Walks the flags in row order and appends the provider_id of each checked row to the joined
     * string; the first character of the result is dropped before returning.
     */
    private String getProviderIds(List<Boolean> checkedList) {
        String ids = "";
        for (int i = 0; i < checkedList.size(); i++) {
            if (checkedList.get(i)) {
                ids = StringUtils.concatWithSeparator(ids, ",").append(yaoCaiGouBusinessAdapter.data.get(i).provider_id).toString();
            }
        }
        return ids.substring(1);
    }






}
