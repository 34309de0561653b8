/*
 * Shows the contents of one package deal by requesting its details from the server. The deal is
 * keyed by a wholesale id and an amount taken from the launch extras. The class fills in hooks of
 * its base activity instead of doing the work in onCreate: getIntentData reads the two keys,
 * initViews inflates the layout, setViews styles the navigation bar and refreshPage loads the
 * data. The package layout stays hidden while a request is in flight and is shown only after a
 * successful response has filled it.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.activity;

import android.os.Bundle;
import android.view.View;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.activity.BaseYCGActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.net.ShoppingCartWebHelper;
import pelrino.cn.yaocaigou.model.PackageModel;
import pelrino.cn.yaocaigou.widgets.PackageLinearLayout;

public class YaoCaiGouPackageActivity extends BaseYCGActivity {

    public static final String KEY_WOLESALEID = "wholesaleId";
    public static final String KEY_AMOUNT = "amount";

    /**
     * Both stay 0 when the extras are missing or unreadable; see getIntentData.
     */
    public int wholesaleId = 0;
    public int amount = 0;

    public YSBNavigationBar nav_shoppingcart_package;
    public PackageLinearLayout id_package_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(YaoCaiGouPackageActivity.class.getName());
        super.onCreate(savedInstanceState);
        e.a.b(YaoCaiGouPackageActivity.class.getName());
    }

    @Override
    public void fixUI() {

    }

    @Override
    public void getIntentData() {
        try {
            // Reset first so that a failed read leaves 0 instead of an earlier value. The two
            // reads are separate: if wholesaleId reads as 7 and the amount key is absent, unboxing
            // the null throws, wholesaleId stays 7 and amount stays 0. Missing extras as a whole
            // throw on the first read, leaving both at 0.
            wholesaleId = 0;
            amount = 0;

            wholesaleId = (Integer)getIntent().getExtras().get(KEY_WOLESALEID);
            amount = (Integer)getIntent().getExtras().get(KEY_AMOUNT);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setListener() {

    }

    @Override
    public void initViews() {
        setContentView(R.layout.shopping_cart_package_activity);

        nav_shoppingcart_package = (YSBNavigationBar) findViewById(R.id.nav_shoppingcart_package);
        id_package_layout = (PackageLinearLayout) findViewById(R.id.id_package_layout);
    }

    @Override
    public void setViewsVisibility() {

    }

    @Override
    public void setContentView() {

    }

    @Override
    public void setViews() {
        nav_shoppingcart_package.setTitle("套餐详情");
        nav_shoppingcart_package.setDefaultColorBar();
    }

    @Override
    public void refreshPage() {
        // Hidden first so that stale content from an earlier load is not seen behind the loading
        // view, or after a request that ends in an error.
        id_package_layout.setVisibility(View.GONE);
        showLoadingView(null, 300000L, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                hideLoadingView();
            }

            @Override
            public void onTimeout() {
                // On timeout a failure view replaces the loading view, and tapping it calls
                // refreshPage again, restarting the whole load.
                showFailedLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, YaoCaiGouPackageActivity.class);
                        refreshPage();
                        g.a.b(v, YaoCaiGouPackageActivity.class);
                    }
                });
            }
        });

        // The request uses the values captured by getIntentData, so that hook has to have run
        // before this one for real ids to be sent.
        ShoppingCartWebHelper.getPackageDrugInfoList(wholesaleId, amount, new IModelResultListener<PackageModel.PackageListModel>() {
            @Override
            public void onSuccess(String method, PackageModel.PackageListModel resultObj,
                                  List<PackageModel.PackageListModel> resultList,
                                  String rawData, String message) {
                // The package rows are handed to the layout, which is then set to hide package
                // names and ignore list clicks before being made visible.
                ArrayList<PackageModel> temp = (ArrayList<PackageModel>)resultObj.packageDetails;
                    id_package_layout.init(YaoCaiGouPackageActivity.this, temp, false);
                id_package_layout.showPackageName(false);
                // 禁用listview的点击
                id_package_layout.setListViewClickable(false);
                id_package_layout.setVisibility(View.VISIBLE);
                hideLoadingView();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onError(String method) {
                // Errors and failures only remove the loading view, leaving the package layout
                // hidden with no retry prompt.
                hideLoadingView();
            }

            @Override
            public void onFail(String method, String code, String message) {
                hideLoadingView();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the page directly instead of passing the back press to the base class.
        finish();
    }
}
