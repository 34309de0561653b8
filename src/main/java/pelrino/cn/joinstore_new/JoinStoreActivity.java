/*
 * Entry point of the join-store flow: it asks the server whether the user already has a pharmacy
 * and routes to the next screen from the answer. A known store (non-zero storeid) opens
 * ChoseStoreAddressActivity with that store. Otherwise, or when that query fails, getNearStore
 * looks up stores near the app's current coordinate and opens either the nearby-store list or the
 * address screen. A loading dialog stays up across both requests and is dismissed just before
 * navigating, after a one-second delay. Results from child screens are then mapped to this
 * screen's own result.
 */
package pelrino.cn.joinstore_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore_new.model.NearestStore;
import pelrino.cn.joinstore_new.net.JoinStoreWebHelper;

/**
 * 加入药店
 */
public class JoinStoreActivity extends BaseActivity {

    // 选择药店地址
    public static final int REQUEST_CHOSE_ADDRESS = 0;
    // 选择附近药店
    public static final int REQUEST_NEAR_STORE = 1;

    YSBNavigationBar mNavigationBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joinstore_main);
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_main_navigation_bar);
        mNavigationBar.setTitle("加入药店");
        mNavigationBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0 is the same value as EVENT_USER_CANCEL.
                setResult(0);
                finish();
            }
        });

        // 查询用户加入药店状态
        LoadingDialogManager.getInstance().showLoadingDialog(this);
        JoinStoreWebHelper.getUserJoinStoreState(new IModelResultListener<NearestStore>() {

            @Override
            public boolean onGetResultModel(HttpResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String code, final NearestStore resultModel, List<NearestStore> resultModelList, String message, String extraData) {
                // 判断用户是否已有相关药店
                if (resultModel == null || resultModel.storeid == 0) { // 未加入
                    // 选择最近药店
                    getNearStore();
                } else {
                    // 界面跳转
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismissDialog();
                            // 选择地址（展示相关药店）
                            Intent intent = new Intent(JoinStoreActivity.this,
                                    ChoseStoreAddressActivity.class);
                            // The existing store is passed under the key oldStore; the other
                            // routes to the same screen pass nearestStore or no extra at all.
                            intent.putExtra("oldStore", resultModel);
                            startActivityForResult(intent, REQUEST_CHOSE_ADDRESS);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFail(String code, String message, String extraData) {
                // The loading dialog is not dismissed here; getNearStore keeps it up, and each of
                // its outcomes dismisses it.
                getNearStore();
            }

            @Override
            public void onError(String message) {
                LoadingDialogManager.getInstance().dismissDialog();
                // The request's error message is shown as is, and the flow ends with result 0.
                showToast(message);
                setResult(0);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Success codes from child screens are passed on unchanged. A cancel also ends this flow.
        if (resultCode == ConstantEvent.EVENT_JOIN_SUCCESS
                || resultCode == ConstantEvent.EVENT_EXCHANGE_SUCCESS) {
            // 加入药店、兑换成功
            setResult(resultCode);
            finish();
        } else if (resultCode == ConstantEvent.EVENT_USER_CANCEL) {
            // 用户主动退出
            setResult(ConstantEvent.EVENT_USER_CANCEL);
            // Other codes, such as the fail codes or EVENT_CHOSE_SUCCESS, leave this screen open
            // so the user returns to it.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(ConstantEvent.EVENT_USER_CANCEL);
        super.onBackPressed();
    }

    private void getNearStore() {
        // 查询最近的药店信息
        YaoShiBangApplication mApplication = (YaoShiBangApplication) YaoShiBangApplication.getInstance();
        // The coordinate comes from the application object, and its latitude and longitude are
        // sent to the nearest-store request.
        LatLng latlng = mApplication.getCoordinate();
        JoinStoreWebHelper.getPositionNearestStore(latlng.latitude, latlng.longitude, new IModelResultListener<NearestStore>() {

            @Override
            public boolean onGetResultModel(HttpResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String code, final NearestStore resultModel, List<NearestStore> resultModelList, String message, final String extraData) {
                if (resultModel != null) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            LoadingDialogManager.getInstance().dismissDialog();

                            // 判断是否有最近药店
                            if (resultModel.pushstores == null || resultModel.pushstores.size() <= 0) {
                                showToast(extraData, 2000);
                                Intent intent = new Intent(JoinStoreActivity.this, ChoseStoreAddressActivity.class);
                                intent.putExtra("nearestStore", resultModel);
                                startActivityForResult(intent, REQUEST_CHOSE_ADDRESS);
                            } else { // 跳转到附近药店

                                Intent intent = new Intent(JoinStoreActivity.this, ChoseNearStoreActivity.class);
                                // With at least one pushed store, the near-store screen is opened
                                // under REQUEST_NEAR_STORE; onActivityResult does not distinguish
                                // between request codes.
                                intent.putExtra("nearStore", resultModel);
                                startActivityForResult(intent, REQUEST_NEAR_STORE);
                            }
                        }
                    }, 1000);
                } else {
                    // 跳出流程
                    LoadingDialogManager.getInstance().dismissDialog();
                    // A successful call that returns no model ends the flow as a user cancel.
                    setResult(ConstantEvent.EVENT_USER_CANCEL);
                    finish();
                }
            }

            @Override
            public void onFail(String code, String message, String extraData) {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        LoadingDialogManager.getInstance().dismissDialog();
                        // 获取不到最近药店信息
                        Intent intent = new Intent(JoinStoreActivity.this, ChoseStoreAddressActivity.class);
                        // The address screen is opened without extras here, unlike the other two
                        // routes to it.
                        startActivityForResult(intent, REQUEST_CHOSE_ADDRESS);
                    }
                }, 1000);
            }

            @Override
            public void onError(String message) {
                LoadingDialogManager.getInstance().dismissDialog();

                // 跳出流程
                setResult(ConstantEvent.EVENT_USER_CANCEL);
                finish();
            }
        });
    }
}
