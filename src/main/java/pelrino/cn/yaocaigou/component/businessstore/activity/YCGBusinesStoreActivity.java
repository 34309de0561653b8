/*
 * Opens a supplier's store home page inside the business_store_fl_content frame. onCreate reads
 * the provider id and optional source from the launching intent, requests the store's shop model
 * types, and records a visit event when a source is present. The request callback decides which
 * fragment fills the frame: a null or empty type list gets BusinessStoreFragment with the original
 * extras, and a non-empty list gets BusinessStore2Fragment with the list added to the extras.
 * Error and failure callbacks dismiss the loading dialog, show the message and finish the
 * activity.
 */
package pelrino.cn.yaocaigou.component.businessstore.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.io.Serializable;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ShopModelTypeModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.net.CMSWebHelper;
import pelrino.cn.yaocaigou.component.businessstore.fragments.BusinessStore2Fragment;
import pelrino.cn.yaocaigou.component.businessstore.fragments.BusinessStoreFragment;

/**
 * 类描述：店铺主页
 */
public class YCGBusinesStoreActivity extends BaseActivity {
    public static final String KEY_PROVIDER_ID = "providerid";
    public static final String EXTRA_SOURCE = "source";
    public static final String SOURCE_FROM_GLOBAL_SEARCH_HISTORY = "全局搜索页历史词";
    public static final String SOURCE_FROM_GLOBAL_SEARCH = "全局搜索页新搜索";

    /**
     * Created only when the type list comes back null or empty, and it is the only fragment
     * onBackPressed consults.
     */
    public BusinessStoreFragment businessStoreFragment;
    /**
     * Created only when the type list is non-empty; onBackPressed does not consult it.
     */
    public BusinessStore2Fragment businessStore2Fragment;
    public FrameLayout ll_content;
    /**
     * Stays 0 when the extras lack KEY_PROVIDER_ID, because getInt falls back to 0.
     */
    public int mProviderId;
    /**
     * Starts empty so that, without an EXTRA_SOURCE extra, the tracking check in onCreate sees an
     * empty string and skips the visit event.
     */
    public String source = "";

    public static final int FINISH_LOADING_SALE_LIST = 1;

    // 自动跳转到全部商品
    public static final String EXTRA_IS_JUMP_ALL_GOODS = "isJumpAllGoods";

    public static final String EXTRA_ELEVATED_id = "elevatedId";

    /**
     * 加载店铺类型信息
     */
    private void loadStoreModel() {
        // The dialog is shown before the asynchronous request; the onError and onFail callbacks
        // dismiss it.
        LoadingDialogManager.mInstance.showLoadingDialog(this, null);
        CMSWebHelper.getShopModelTypeList(mProviderId, new IModelResultListener<ShopModelTypeModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String code, ShopModelTypeModel entity, List<ShopModelTypeModel> listEntity, String method, String message) {
                // The list, not the single entity, selects the layout: for example, zero types
                // gives the plain store fragment, and three types gives the second store fragment
                // carrying all three.
                if (listEntity == null || listEntity.size() == 0) {
                    businessStoreFragment = new BusinessStoreFragment();
                    businessStoreFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().add(R.id.business_store_fl_content, businessStoreFragment).commit();
                    return;
                }

                businessStore2Fragment = new BusinessStore2Fragment();
                Bundle extra = getIntent().getExtras();
                // getExtras can be null for an intent without extras, so a new bundle is made to
                // carry the type list.
                if (extra == null) {
                    extra = new Bundle();
                }
                // The cast only succeeds if the list's runtime class is Serializable; otherwise it
                // throws ClassCastException.
                extra.putSerializable("shopTypeModels", (Serializable) listEntity);
                businessStore2Fragment.setArguments(extra);
                getSupportFragmentManager().beginTransaction().add(R.id.business_store_fl_content, businessStore2Fragment).commit();
            }

            @Override
            public void onError(String errorMessage) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(errorMessage);
                finish();
            }

            @Override
            public void onFail(String code, String message, String method) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(message);
                finish();
            }

        });
    }

    /**
     * 方法描述：获取父Activity传来的参数
     */
    public void getParentData() {
        Bundle bundle = getIntent().getExtras();

        // finish only schedules closing, so onCreate still goes on to call loadStoreModel, with
        // mProviderId left at 0.
        if (bundle == null) {
            finish();
            showToast("参数错误");
            return;
        }

        try {
            mProviderId = bundle.getInt(KEY_PROVIDER_ID, 0);
        } catch (Exception ex) {
            LogUtil.LogErr(YCGBusinesStoreActivity.class, "", ex);
            finish();
        }
        try {
            // A missing source is turned into an empty string so that the isStringNotEmpty check
            // in onCreate treats it as absent.
            this.source = (bundle.getString(EXTRA_SOURCE) == null ? "" : bundle.getString(EXTRA_SOURCE));
        } catch (Exception ex) {
            this.source = ("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(YCGBusinesStoreActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaocaigou_business_store);
        ll_content = (FrameLayout) findViewById(R.id.business_store_fl_content);// 主Fragment的容器
        // This must run before loadStoreModel and the tracking check, because both read
        // mProviderId and source, which this call fills.
        getParentData();
        loadStoreModel();
        if (CommonUtil.isStringNotEmpty(source)) {
            YsbTrackerManager.mInstance.trackEvent(
                    new SensorEvent
                            .Builder()
                            .addProperties("providerId", mProviderId)// 商家id
                            .addProperties(EXTRA_SOURCE, source)// 来源界面
                            .setCategory("providerClick")
                            .setAction("店铺访问记录")
                            .build());
        }
        e.a.b(YCGBusinesStoreActivity.class.getName());
    }

    @Override
    public void onBackPressed() {
        // When the plain store fragment exists, it decides: only a true return lets the default
        // back handling close the activity. In every other case the default runs directly.
        if (businessStoreFragment != null) {
            if (businessStoreFragment.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

}
