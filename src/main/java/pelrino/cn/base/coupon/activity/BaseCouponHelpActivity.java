/*
 * Screen that shows the help text for one coupon type. onCreate reads the type from the launching
 * intent, builds the views and makes the back button finish the activity. It then fetches the
 * system configuration entry keyed by the type's couponType and puts the returned string into
 * tvCouponHelp. A missing or wrong intent extra logs an error, shows a toast and finishes the
 * activity, after which fillData skips the request.
 */
package pelrino.cn.base.coupon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.coupon.model.CouponHelpType;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;

/**
 * Activity调用步骤:
 * 1.传入优惠券类型
 */
public class BaseCouponHelpActivity extends BaseActivity {

    public static final String INTENT_KEY_COUPONTYPE = "COUPONTYPE";
    public CouponHelpType couponHelpType;

    public YSBNavigationBar navCouponHelper;
    public TextView tvCouponHelp;



    private void fillData() {
        navCouponHelper.setTitle("使用说明");
        navCouponHelper.setDefaultColorBar();
        // 入参出错时页面已在关闭，不再请求配置
        if (couponHelpType == null) {
            return;
        }
        GetSysConfHelper.getSysConf(couponHelpType.couponType, BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public void onSuccess(String method, BaseSysConfigModel result, List<BaseSysConfigModel> resultlist, String message, String orgjson) {
                // Runs only on success; the error and failure callbacks leave the text view
                // unchanged.
                tvCouponHelp.setText(result.get(couponHelpType.couponType, String.class));//得到配置文本内容
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFail(String method, String message, String orgjson) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    /**
     * 获取传递过来的信息
     */
    public void loadDataFromIntent() {
        try{
            // A null getExtras() or an extra of another type throws here and takes the same error
            // path as a missing value.
            couponHelpType = (CouponHelpType) getIntent().getExtras().get(INTENT_KEY_COUPONTYPE);
            if(couponHelpType == null){
               throw new YSBException();
            }
        }catch (Exception e){
            LogUtil.LogErr(BaseCouponHelpActivity.class,"",e);
            showToast("入参出错");
            // finish() does not stop onCreate, so the layout and listeners are still set up
            // afterwards, and couponHelpType stays null for fillData.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String name = BaseCouponHelpActivity.class.getName();
        e.a.a(name);
        super.onCreate(savedInstanceState);
        // Reads the intent before the views are built, so couponHelpType is settled by the time
        // fillData runs.
        loadDataFromIntent();
        setContentView(R.layout.base_coupon_help);
        initView();
        initListener();
        fillData();
        String name1 = BaseCouponHelpActivity.class.getName();
        e.a.b(name1);
    }

    private void initListener() {
        navCouponHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BaseCouponHelpActivity.class);
                finish();
                g.a.b(v, BaseCouponHelpActivity.class);
            }
        });
    }

    private void initView() {
        navCouponHelper = (YSBNavigationBar) findViewById(R.id.navCouponHelper);
        tvCouponHelp = (TextView) findViewById(R.id.tvCouponHelp);
        navCouponHelper.setDefaultColorBar();
    }
}
