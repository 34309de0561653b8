/*
 * Shows a store header for orders: a certification logo, the store name, a monthly purchase count
 * that opens an explanatory dialog, and a link line whose text depends on setShowScope. All
 * constructors chain to the three-argument one. That constructor inflates and looks up the views
 * before initListener attaches the container click, which needs llInfoContainer. set binds a
 * WholesaleOrdersHeadInfoModel each time data arrives.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialogV2;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersHeadInfoModel;

public class YCGMyOrderStoreInfoLayout extends LinearLayout {

    public ImageView ivLogo;

    public TextView
            tvBusinessName,
            tvAddressAndInvoice,
            tvBuyNumberMessage;

    public OnStoreInfoClickListener mOnStoreInfoClickListener;

    public LinearLayout llInfoContainer;

    public YCGMyOrderStoreInfoLayout(Context context) {
        this(context, null);
    }

    public YCGMyOrderStoreInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YCGMyOrderStoreInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initListener();
    }

    private void init() {
        // Inflates the layout into this view and returns the container found by id, which then
        // gets the click listener.
        llInfoContainer = (LinearLayout) StringUtils.inflateAndFind(
                this,
                R.layout.ycg_myorder_store_info_layout,
                this,
                R.id.cl_myorder_business_info_container
        );

        ivLogo = findViewById(R.id.ycg_myorder_business_logo);
        tvBusinessName = findViewById(R.id.ycg_myorder_business_name);
        tvAddressAndInvoice = findViewById(R.id.ycg_myorder_address_invoice);
        tvBuyNumberMessage = findViewById(R.id.ycg_myorder_buy_numbers);
    }

    private void initListener() {
        // The listener field is read at click time. setOnStoreInfoClickListener must therefore be
        // called before the first tap, or the call fails on null.
        llInfoContainer.setOnClickListener(v -> mOnStoreInfoClickListener.onAddressClick());
    }

    public void set(WholesaleOrdersHeadInfoModel model) {
        // Passes the qualification_store_head drawable as the default image for the logo.
        ImageLoaderHelper.displayImage(
                model.gsp_certification_logoUrl,
                ivLogo,
                R.drawable.qualification_store_head
        );

        // An empty name hides the row instead of leaving a blank line.
        if (TextUtils.isEmpty(model.storeName)) {
            tvBusinessName.setVisibility(GONE);
        } else {
            tvBusinessName.setText(model.storeName);
            tvBusinessName.setVisibility(VISIBLE);
        }

        // numberOfVarieties fills %d; e.g. 12 gives "本月已采购12种药品".
        tvBuyNumberMessage.setText(String.format(
                "本月已采购%d种药品",
                model.numberOfVarieties
        ));

        // Each set call replaces this listener. The lambda keeps the model it was bound with, so
        // the dialog shows that model's questionMarkTips.
        tvBuyNumberMessage.setOnClickListener(v -> {
            UniversalDialogV2 universalDialogV2 = new UniversalDialogV2(getContext());
            universalDialogV2.setTitleVisible(false);
            universalDialogV2.setContentText(model.questionMarkTips);
            universalDialogV2.addButton("我知道了", 2, v1 -> universalDialogV2.dismiss());
            universalDialogV2.show();
        });
    }

    public void setOnStoreInfoClickListener(OnStoreInfoClickListener onStoreInfoClickListener) {
        mOnStoreInfoClickListener = onStoreInfoClickListener;
    }

    /**
     * Passing true adds the business scope entry to the link text.
     */
    public void setShowScope(boolean showScope) {
        this.tvAddressAndInvoice.setText(showScope? "收货地址 / 发票信息 / 证件资质 / 经营范围": "收货地址 / 发票信息 / 证件资质");
    }

    public interface OnStoreInfoClickListener {
        void onAddressClick();
    }
}
