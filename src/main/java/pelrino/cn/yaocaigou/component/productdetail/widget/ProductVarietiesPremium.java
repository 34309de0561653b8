/*
 * A product-detail row that shows coupon titles as small tags. Clicking the row fetches unclaimed
 * coupons for the row's coupon group and shows them in a popup, while reporting the popup's
 * visibility to an optional listener. setData must run before a click, because the click handler
 * reads varietyCouponInfo. A loading dialog is shown before the request and dismissed in each of
 * the error, fail and success callbacks.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.NeedBgPopupWindow;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;
import pelrino.cn.yaocaigou.component.businessstore.net.BusinessStoreWebHelper;
import pelrino.cn.yaocaigou.component.businessstore.widget.GetCouponPopupWindow;
import pelrino.cn.yaocaigou.component.productdetail.imp.OnShowAndDismissListener;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

public class ProductVarietiesPremium extends LinearLayout {
    public LinearLayout ll_varieties_premium;
    public LinearLayout ll_varieties_premium_content;
    public ImageView iv_varieties_premium_get_coupon;
    public ProductDetail.VarietyCouponInfo varietyCouponInfo;

    /**
     * The loading dialog comes from the shared LoadingDialogManager instance. Every outcome
     * callback below dismisses it, so none of them may return before doing so.
     */
    private  void loadCouponsList(List<Integer>couponTypeGroupIds){
        LoadingDialogManager.mInstance.showLoadingDialog(getContext());
        BusinessStoreWebHelper.getUnclaimedCouponsList(couponTypeGroupIds, new IModelResultListener<GetUnclaimedCouponsNetModel>() {
            @Override
            public void onError(String errorMsg) {
                // A transport error only closes the dialog and shows no message.
                LoadingDialogManager.mInstance.dismissDialog();
            }


            @Override
            public void onFail(String errorCode, String errorDesc, String task) {
                // A server failure shows errorDesc as a short toast.
                StringUtils.showToast(ProductVarietiesPremium.this,errorDesc, Toast.LENGTH_SHORT);
                LoadingDialogManager.mInstance.dismissDialog();
            }


            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String successCode, GetUnclaimedCouponsNetModel data, List<GetUnclaimedCouponsNetModel> dataLst, String successDesc, String task) {
                // A new popup is built on each successful load. It is shown before
                // watchPopupWindowState registers its show/dismiss callback.
                GetCouponPopupWindow window = new GetCouponPopupWindow(getContext());
                window.setIsNeedSetBackgroundAlpha(false);
                window.show(data);
                watchPopupWindowState(window);

                LoadingDialogManager.mInstance.dismissDialog();
            }
        });

    }

    /**
     * Every constructor runs init before set, because set attaches the click handler to
     * ll_varieties_premium, which only exists after inflation.
     */
    public ProductVarietiesPremium(Context context) {
        super(context);
        init();
        set();
    }

    public ProductVarietiesPremium(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        set();
    }

    public ProductVarietiesPremium(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        set();
    }

    private void init(){
        View v = View.inflate(getContext(), R.layout.yaocaigou_product_varieties_premium_widgit, this);
        ll_varieties_premium = (LinearLayout) v.findViewById(R.id.ll_varieties_premium);
        ll_varieties_premium_content = (LinearLayout)v.findViewById(R.id.ll_varieties_premium_content);
        iv_varieties_premium_get_coupon =(ImageView) v.findViewById(R.id.iv_varieties_premium_get_coupon);

    }

    private  void set() {
        ll_varieties_premium.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When FastClickDetectUtil reports a fast click, the handler returns before any
                // request is made.
                if (FastClickDetectUtil.isFastClick())
                    return;

                List<Integer> couponTypeGroupIds = new ArrayList<>();
                // The request always carries a single id, the one from the last setData call.
                // varietyCouponInfo must be non-null here.
                couponTypeGroupIds.add(varietyCouponInfo.couponTypeGroupId);
                loadCouponsList(couponTypeGroupIds);
            }

        });
    }
    public OnShowAndDismissListener onShowAndDismissListener;
    /**
     * The listener is told false at once, then receives each later show or dismiss state from the
     * popup.
     */
    private void watchPopupWindowState(NeedBgPopupWindow window) {
        if(onShowAndDismissListener!=null)
            onShowAndDismissListener.onPopupWindowState(false);

        window.setOnShowDismissPopupWindow(new NeedBgPopupWindow.OnShowAndDismissListener() {
            @Override
            public void onShowAndDismiss(boolean isShow) {
                if(onShowAndDismissListener!=null)
                    onShowAndDismissListener.onPopupWindowState(isShow);
            }
        });

    }

    public void setCouponInfo(List<String> couponInfo){
        // Old tags are removed first, so each call replaces the previous tags. A null or empty
        // list leaves the row with no tags.
        ll_varieties_premium_content.removeAllViews();
        if(CollectionUtil.isCollectionEmpty(couponInfo)) {
            return;
        }

        for(String content:couponInfo) {
            TextView textView = new TextView(getContext());
            textView.setBackgroundResource(R.drawable.bg_getcoupon_tag);
            textView.setText(content);
            textView.setTextSize(10);
            textView.setTextColor(getResources().getColor(R.color.white));
            // Horizontal padding is 8/640 of the screen width with integer division. A 1080px
            // screen gives 8640/640, which is 13px.
            textView.setPadding(AppConfig.getScreenWidth() * 8 / 640, 0, AppConfig.getScreenWidth() * 8 / 640, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setLines(1);
            ll_varieties_premium_content.addView(textView);

            // The params are read after addView, because adding the view to the LinearLayout is
            // what gives it LinearLayout.LayoutParams to adjust.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.height = StringUtils.scale(30, 640);
            layoutParams.rightMargin = StringUtils.scale(10, 640);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(layoutParams);

        }
    }

    /**
     * couponInfo must be non-null. It is stored for the click handler, and its titles are rendered
     * straight away.
     */
    public void setData(ProductDetail.VarietyCouponInfo couponInfo){
        varietyCouponInfo = couponInfo;
        setCouponInfo(couponInfo.couponTitles);
    }

    public void  setOnChangePopupWindowState(OnShowAndDismissListener listener) {
        onShowAndDismissListener = listener;
    }



}
