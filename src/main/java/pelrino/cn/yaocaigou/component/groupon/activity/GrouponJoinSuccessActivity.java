/*
 * Shows the screen after the user joins a group buy. The order id from the launching intent is
 * used to fetch the order info, and that info fills the amount, provider title and store entry
 * views. onCreate runs initParams, initView, set and refreshData in that order, so views are bound
 * and listeners attached before the network callback writes into them. The fetched model is kept
 * in orderInfoModel, and the share button reads its wholesaleId. Both the navigation-bar arrow and
 * system back open the YCG home tab, while the back button opens the group-buy screen.
 */
package pelrino.cn.yaocaigou.component.groupon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponOrderInfoModel;
import pelrino.cn.yaocaigou.component.groupon.net.GrouponWebHelper;
import pelrino.cn.yaocaigou.component.groupon.widget.GroupStoreEnterLayout;
import pelrino.cn.yaocaigou.component.groupon.widget.GrouponSharePopupWindow;

/**
 * 团购,参团成功
 */
public class GrouponJoinSuccessActivity extends BaseActivity {
    /**
     * Intent extra key for the int order id. Callers must put an int under it, because initParams
     * reads it with getIntExtra and treats an absent value as -1.
     */
    public static final String EXTRA_GROUPON_ORDER_ID = "grouponOrderId";

    public int orderId;

    public YSBNavigationBar mNavigationBar;
    public TextView tv_number;
    public TextView tv_delivery;
    public Button btn_share;
    public Button btn_back;
	public GroupStoreEnterLayout groupStoreEnterLayout;

    /**
     * Stays null until refreshData gets a non-null model, and the share click listener returns
     * early while it is null.
     */
    public GrouponOrderInfoModel orderInfoModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(GrouponJoinSuccessActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaocaigou_groupon_join_success_activity);
        initParams();
        initView();
        set();
        refreshData();
        e.a.b(GrouponJoinSuccessActivity.class.getName());
    }

    private void init() {
        initParams();
        initView();
    }

    private void initParams() {
        // -1 is the default for an absent extra, so an order id of -1 cannot be told apart from no
        // id at all.
        orderId = getIntent().getIntExtra(EXTRA_GROUPON_ORDER_ID, -1);
        if (orderId == -1) {
            showToast("缺少参数！");
            this.finish();
            // onBackPressed is overridden below, so this call also opens the YCG home tab after
            // finish.
            onBackPressed();
        }
    }

    private void initView() {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.navigation_bar);
        tv_number = (TextView) findViewById(R.id.groupon_join_success_tv_number);
        tv_delivery = (TextView) findViewById(R.id.groupon_join_success_tv_delivery);
        btn_share = (Button) findViewById(R.id.groupon_join_success_btn_share);
        btn_back = (Button) findViewById(R.id.groupon_join_success_btn_back);
		groupStoreEnterLayout = findViewById(R.id.groupStoreEnterLayout_group_join_success);
    }

    private void set() {
        mNavigationBar.setTitle("参团成功");
        mNavigationBar.setLeftListener(v -> {
            onBackPressed();
        });
        mNavigationBar.changeStyle(2);
        // Hidden until the order info's displayButton flag is true, which the success callback of
        // refreshData sets.
        btn_share.setVisibility(View.GONE);
        btn_share.setOnClickListener(v -> {
            // A tap that FastClickDetectUtil reports as fast is dropped, so rapid taps do not open
            // several popups.
            if (FastClickDetectUtil.isFastClick()) {
                return;
            }
            if (null == orderInfoModel) {
                return;
            }
			GrouponSharePopupWindow popupWindow = new GrouponSharePopupWindow(this, orderInfoModel.wholesaleId);
            popupWindow.show();
        });
        btn_back.setOnClickListener(v -> backToMyGroupon());
    }

    private void backToMyGroupon() {
		// finishToActivity is called with YaoCaiGouActivity before the group-buy screen is started
		// from this activity's context.
		TITApplication.mInstance.finishToActivity(YaoCaiGouActivity.class);
		YCGGrouponManager.enterGroupBuyActivity(GrouponJoinSuccessActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour. The navigation-bar arrow and the system back key
        // both open the YCG home at its default tab instead of just finishing this screen.
        YCGManager.enterYCGHome(this, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
    }

    /**
     * The loading dialog shown here is dismissed in onError, onFail and onSuccess.
     * onGetResultModel only returns true and leaves the dialog alone.
     */
    private void refreshData() {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        GrouponWebHelper.getTeamBuyOrderInfo(orderId, new IModelResultListener<GrouponOrderInfoModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onError(String msg) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(msg);
            }

            @Override
            public void onFail(String url, String msg, String action) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String url, GrouponOrderInfoModel modelSingle, List<GrouponOrderInfoModel> modelList, String msg, String action) {
                LoadingDialogManager.mInstance.dismissDialog();
                // A successful reply with no model leaves orderInfoModel null. Sharing then stays
                // hidden and the views keep their layout text.
                if (null == modelSingle) {
                    showToast("返回异常");
                } else {
                    orderInfoModel = modelSingle;
                    tv_number.setText(modelSingle.amountAndUnitStr);
                    tv_delivery.setText(modelSingle.providerTitle);
                    btn_share.setVisibility(modelSingle.displayButton ? View.VISIBLE : View.GONE);
					// Reads the provider id from the model just stored and hands it to the store
					// entry layout.
					groupStoreEnterLayout.setProviderId(orderInfoModel.drugProviderId);
                }
            }
        });
    }

}
