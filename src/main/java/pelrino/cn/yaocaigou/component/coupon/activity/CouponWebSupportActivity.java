/*
 * Claims a coupon group from an external activity link and shows the outcome. onCreate reads the
 * group id from the intent, sets the title, and starts the claim only when the id is present. The
 * claim first makes sure the user is logged in, asking for a login when needed, then calls
 * YCGCouponWebHelper.claimShareGroupCoupons. On success a result dialog appears whose button leads
 * on to YZGCouponManager and closes this page; a failure or error only shows a toast and leaves
 * the page open.
 */
package pelrino.cn.yaocaigou.component.coupon.activity;

import android.os.Bundle;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mywealth.mycoupon.YZGCouponManager;
import pelrino.cn.yaocaigou.component.coupon.model.ShareCouponResultModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;

/**
 * @des   外部优惠券活动链接本地自动领券页
 */

public class CouponWebSupportActivity extends BaseActivity {

    public static final String WEB_SUPPORT_COUPON_GROUP_ID = "WEB_SUPPORT_COUPON_GROUP_ID";

    public YSBNavigationBar navigationBar;
    public String couponTypeGroupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(CouponWebSupportActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.external_coupon_web_support_activity);
        // The navigation bar is looked up after setContentView and before initView, which sets its
        // title.
        this.navigationBar=findViewById(R.id.external_support_nav_bar);

        //获取活动id
        getIntentParam();
        //初始化view
        initView();
        //执行领取动作
        if(couponTypeGroupId!=null){
            autoReceiveCoupon();
        }
        e.a.b(CouponWebSupportActivity.class.getName());
    }

    /**
     * 自动领取优惠券
     */
    private void autoReceiveCoupon() {
        if(!YSBAuthManager.isLogin()){
            // The login callback decides the next step: a successful login goes on to the claim,
            // while anything else shows a toast and finishes the page without claiming.
            YSBAuthManager.login((bool, message) -> {
                if(bool){
                    getCoupon();
                }else{
                    //用户未登录,销毁该页面
                    showToast("用户未登录");
                    finish();
                }
            });
        }else{
            getCoupon();
        }
    }

    /**
     * 领取优惠券
     */
    private void getCoupon(){
        // Each of the three result callbacks below hides this loading view before reporting its
        // outcome.
        showLoadingView();
        YCGCouponWebHelper.claimShareGroupCoupons(this.couponTypeGroupId, new IModelResultListener<ShareCouponResultModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String successString, ShareCouponResultModel resultModel, List<ShareCouponResultModel> resultArray, String hintString, String rawResult) {
                hideLoadingView();
                // The dialog text is the message field of the returned model.
                showReusltDialog(resultModel.message);
            }

            @Override
            public void onFail(String failString, String anotherHintString, String rawResult) {
                hideLoadingView();
                showToast(anotherHintString);
            }

            @Override
            public void onError(String errorString) {
                hideLoadingView();
                showToast(errorString);
            }
        });
    }


    /**
     * 获取传递进来的参数
     */
    private void getIntentParam(){
        this.couponTypeGroupId = getIntent().getStringExtra(WEB_SUPPORT_COUPON_GROUP_ID);
        // A missing id finishes the page, and onCreate then skips autoReceiveCoupon.
        if(couponTypeGroupId==null){
            //传递过来的id不能为空,销毁该页面
            IllegalArgumentException exception = new IllegalArgumentException("优惠券活动id不能为空");
            this.finish();
        }
    }

    private void initView() {
        navigationBar.setTitle("领取优惠券");
        navigationBar.setDefaultColorBar();
    }

    /**
     * 领取优惠券结果展示框
     */
    private void showReusltDialog(String message) {
        UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitleBarVisibility(false);
        // The dialog is set non-cancelable and has one button, which dismisses it, opens
        // YZGCouponManager.enterYZGCoupongSelect and then finishes this page, in that order.
        dialog.setCancelable(false);
        dialog.setContent(message);
        dialog.addButton("确定",1, (iDialog, view1) -> {
            iDialog.dismiss();
            YZGCouponManager.enterYZGCoupongSelect(CouponWebSupportActivity.this);
            CouponWebSupportActivity.this.finish();
        });
        dialog.show();
    }

}
