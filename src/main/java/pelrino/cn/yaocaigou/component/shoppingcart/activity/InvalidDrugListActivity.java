/*
 * Lists the invalid cart items of one supplier and lets the user delete them all at once. The
 * supplier's id and name arrive as intent extras. The id selects the items from the cart data and
 * is later passed to the bulk delete; the name only builds the page title. After a confirmed,
 * successful delete, the page returns RESULT_OK to its caller and closes. On failure it stays open
 * and this code does not change the adapter.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.shoppingcart.adapter.InvalidDrugListAdatper;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;

public class InvalidDrugListActivity extends BaseActivity {

    public static final String INTENT_PROVIDER_ID = "PROVIDER_ID";
    public static final String INTENT_PROVIDER_NAME = "PROVIDER_NAME";
    public YSBNavigationBar mYSBNavigationBar;
    public TextView mDeleteButton;
    public ListView mDrugListView;
    public InvalidDrugListAdatper mInvalidDrugListAdatper;
    public List<CartInfoModel> invalidDrugInfoList;

    public String providerName;
    /**
     * Defaults to 0 when the extra is absent; the same value drives both the item lookup and the
     * delete request.
     */
    public int providerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(InvalidDrugListActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so that its findViewById calls can resolve the views.
        setContentView(R.layout.shopping_cart_invalid_drug_list_activity);
        getIntentParam();
        initViews();
        setViews();
        e.a.b(InvalidDrugListActivity.class.getName());
    }

    /**
     * @name getIntentParam
     * @description 获取传递过来的参数
     * @notes 传递过来的参数为供应商的名称与id
     */
    private void getIntentParam() {
        providerName = getIntent().getStringExtra(INTENT_PROVIDER_NAME);
        providerId = getIntent().getIntExtra(INTENT_PROVIDER_ID, 0);

        // Loaded here, before setViews hands the list to the adapter, which initViews must have
        // created by then.
        invalidDrugInfoList = CartHelper.getInvalidListByProvider(providerId);
    }

    private void initViews() {
        mYSBNavigationBar = (YSBNavigationBar) findViewById(R.id.invalid_drug_list_navigation);
        mDeleteButton = (TextView) findViewById(R.id.invalid_drug_list_delete_all);
        mDrugListView = (ListView) findViewById(R.id.invalid_drug_listview);
        mYSBNavigationBar.setDefaultColorBar();
        mYSBNavigationBar.setTitle(providerName + "失效品种");
        mInvalidDrugListAdatper = new InvalidDrugListAdatper(this);
        mDrugListView.setAdapter(mInvalidDrugListAdatper);
    }

    private void setViews() {

        mInvalidDrugListAdatper.addAll(invalidDrugInfoList);

        // Tapping delete only opens a confirmation dialog; nothing is removed until its confirm
        // button is pressed.
        mDeleteButton.setOnClickListener(view -> {
            UniversalDialog dialog = new UniversalDialog(InvalidDrugListActivity.this);
            dialog.setTitle("温馨提示");
            dialog.setContent("确定删除所有失效药品吗？");
            dialog.addButton("取消", 2, (dialog1, buttonView) -> dialog1.dismiss());
            dialog.addButton("确定", 1, (dialog1, buttonView) -> {
                // The loading indicator covers the delete request and is dismissed in onFinish
                // whether the delete succeeded or not.
                LoadingDialogManager.mInstance.showLoadingDialog(InvalidDrugListActivity.this);
                BaseCartHelper.deleteInvalidItemsByProviderId(providerId, new BaseCartHelper.OnFinishLoadingListener() {
                    @Override
                    public void onFinish(boolean success) {
                        LoadingDialogManager.mInstance.dismissDialog();
                        dialog1.dismiss();
                        // Only a successful delete closes the page with RESULT_OK; on failure both
                        // dialogs close and the user stays on this list.
                        if (success) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void getMessage(String msg) {

                    }
                });
            });
            dialog.show();
        });
    }
}
