package pelrino.cn.yaocaigou.component.confirmorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.component.cashbackpay.widget.YCGStoreCashBackPayLayout;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderBaseDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGConfirmSubmitLayout;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGCouponLayout;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGDeliveryRemarkLayout;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGDeliveryUserinfoLayout;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGInvoiceLayout;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGbalanceLayout;
import pelrino.cn.yaocaigou.component.payment.YCGPaymentManager;
import pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel;
import pelrino.cn.yaocaigou.widgets.YCGPayPanelLayout;

/**
 * 确认订单页的公共部分: 收货信息、优惠券、余额、发票、留言、支付面板和提交栏.
 * 子类提供数据管理器(getDataFactory)、读取传入参数、加载预览数据并按价格刷新界面.
 */
public abstract class YCGBaseConfirmOrderActivity extends BaseActivity {

    public ViewHolder viewHolder;
    public YCGConfirmOrderBaseDataManager dataFactory;
    /**
     * 是否海外购订单, 海外购提交前需要收货地址和身份证信息
     */
    public boolean isGloabal = false;

    public abstract YCGConfirmOrderBaseDataManager getDataFactory();

    public abstract void getIntentData();

    /**
     * 加载确认订单页数据
     */
    public abstract void loadPreference();

    /**
     * 收货信息变化后重新加载
     */
    public abstract void reLoadDeliveryUserinfo();

    /**
     * 价格变化后刷新界面, 默认只更新提交栏上的应付金额
     */
    public void updateViewWithPrice() {
        viewHolder.llYCGConfirmSubmit.setTopayMoney(dataFactory.getNeedPayAmount());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类在getIntentData中已用到数据管理器, 所以先创建
        dataFactory = getDataFactory();
        getIntentData();
        if (isFinishing())
            return;

        setContentView(R.layout.ycg_confirm_order_activity);
        viewHolder = new ViewHolder(this);
        initView();
        initListener();
        loadPreference();
    }

    public void initView() {
        viewHolder.navigationBar.setDefaultColorBar();
        viewHolder.navigationBar.setTitle("确认订单");
        // 数据加载成功后才显示内容
        viewHolder.mainScroller.setVisibility(View.GONE);
        viewHolder.tvCompletementHint.setVisibility(View.GONE);
        viewHolder.llConfirmOrderPaymentPanel.setVisibility(View.GONE);
        viewHolder.llDeliveryRemark.setVisibility(View.GONE);
        viewHolder.mYCGStoreCashBackPayLayout.setVisibility(View.GONE);
        viewHolder.mCashBackMessageTipsContainer.setVisibility(View.GONE);
    }

    public void initListener() {
        viewHolder.llBalance.setChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewHolder.llBalance.updateTextColor(isChecked);
                dataFactory.setUseBalance(isChecked);
                updateViewWithPrice();
            }
        });

        viewHolder.llYCGDeliveryUserinfo.setCallBackListener(new YCGDeliveryUserinfoLayout.ICallBackListener() {
            @Override
            public void onDeliveryInfoChange(LoadPreferenceBSV3NetModel.TakeOverInfo takeOverInfo) {
                dataFactory.setTakeOverInfo(takeOverInfo);
            }
        });

        viewHolder.llInvoice.setOnValueChangeListener(this, new YCGInvoiceLayout.OnValueChangeListener() {
            @Override
            public void onValueChangeListener(String value) {
            }
        });
    }

    /**
     * 发票入口: 没有入口时隐藏; 已设置时显示后台给出的说明, 否则提示去设置
     */
    public void setInvoiceInfo(boolean hasInVoiceInfoEnter, boolean isSetInvoiceInfo, String invocieInfoMessage) {
        if (!hasInVoiceInfoEnter) {
            viewHolder.llInvoice.setVisibility(View.GONE);
            return;
        }
        viewHolder.llInvoice.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(invocieInfoMessage))
            viewHolder.llInvoice.setText(invocieInfoMessage);
        else if (!isSetInvoiceInfo)
            viewHolder.llInvoice.setText("未设置");
    }

    public LoadPreferenceBSV3NetModel.TakeOverInfo getTakeOverInfo() {
        return dataFactory.getTakeOverInfo();
    }

    public void showDialog(String msg) {
        final UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setContent(msg);
        dialog.addButton("我知道了", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View clickView) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 收集收货信息、余额、留言后提交支付; 需付金额为0时走无需支付的确认页
     */
    public void gotoPay() {
        YCGGetPaymentIdReqModel reqModel = dataFactory.getPaymentIdReqModel();
        if (viewHolder.llYCGDeliveryUserinfo._takeOverInfo != null) {
            dataFactory.setTakeOverInfo(viewHolder.llYCGDeliveryUserinfo._takeOverInfo);
            try {
                reqModel.takeoverid = Integer.parseInt(viewHolder.llYCGDeliveryUserinfo._takeOverInfo.takeoverid);
            } catch (NumberFormatException e) {
                reqModel.takeoverid = 0;
            }
        }
        if (viewHolder.llDeliveryRemark.getVisibility() == View.VISIBLE) {
            reqModel.message = viewHolder.llDeliveryRemark.getComment();
            reqModel.requirement = viewHolder.llDeliveryRemark.getRequirement();
        }
        if (dataFactory.getIdentityInfo() != null)
            reqModel.identityInfo = dataFactory.getIdentityInfo();

        double needPay = dataFactory.getNeedPayAmount();
        new YCGPaymentManager().startPay(this, dataFactory.getBusinessType(), needPay, reqModel, !DecimalUtil.isEltZero(needPay));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (viewHolder == null)
            return;
        viewHolder.llYCGDeliveryUserinfo.onActivityResult(requestCode, resultCode, data);
        viewHolder.llInvoice.onActivityResult(requestCode, resultCode, data);
    }

    public class ViewHolder {
        public YSBNavigationBar navigationBar;
        public KeyboardRelativeLayout confirmOrder_layout;
        public ScrollView mainScroller;
        public TextView tvCompletementHint;
        public YCGDeliveryUserinfoLayout llYCGDeliveryUserinfo;
        public LinearLayout llWholeSaleInfo;
        public YCGCouponLayout llYCGCoupon;
        public View totalPriceBline;
        public TextView totalPriceDesc;
        public YCGCouponLayout llYCGVarietyCoupon;
        public View vLine;
        public YCGbalanceLayout llBalance;
        public YCGInvoiceLayout llInvoice;
        public YCGDeliveryRemarkLayout llDeliveryRemark;
        public YCGPayPanelLayout llConfirmOrderPaymentPanel;
        public LinearLayout llButtomContainer;
        public YCGStoreCashBackPayLayout mYCGStoreCashBackPayLayout;
        public LinearLayout mCashBackMessageTipsContainer;
        public TextView mTvCashBackBalance;
        public ImageView mIvCashBackAskHelp;
        public View buttomline;
        public YCGConfirmSubmitLayout llYCGConfirmSubmit;

        public ViewHolder(Activity activity) {
            navigationBar = (YSBNavigationBar) activity.findViewById(R.id.nav_ycg_confirm_order);
            confirmOrder_layout = (KeyboardRelativeLayout) activity.findViewById(R.id.rl_ycg_confirm_order);
            mainScroller = (ScrollView) activity.findViewById(R.id.sv_ycg_confirm_order);
            tvCompletementHint = (TextView) activity.findViewById(R.id.tv_ycg_confirm_order_hint);
            llYCGDeliveryUserinfo = (YCGDeliveryUserinfoLayout) activity.findViewById(R.id.ll_ycg_confirm_order_userinfo);
            llWholeSaleInfo = (LinearLayout) activity.findViewById(R.id.ll_ycg_confirm_order_wholesale_info);
            llYCGCoupon = (YCGCouponLayout) activity.findViewById(R.id.ll_ycg_confirm_order_coupon);
            totalPriceBline = activity.findViewById(R.id.v_ycg_confirm_order_total_price_bline);
            totalPriceDesc = (TextView) activity.findViewById(R.id.tv_ycg_confirm_order_total_price_desc);
            llYCGVarietyCoupon = (YCGCouponLayout) activity.findViewById(R.id.ll_ycg_confirm_order_variety_coupon);
            vLine = activity.findViewById(R.id.v_ycg_confirm_order_coupon_line);
            llBalance = (YCGbalanceLayout) activity.findViewById(R.id.ll_ycg_confirm_order_balance);
            llInvoice = (YCGInvoiceLayout) activity.findViewById(R.id.ll_ycg_confirm_order_invoice);
            llDeliveryRemark = (YCGDeliveryRemarkLayout) activity.findViewById(R.id.ll_ycg_confirm_order_remark);
            llConfirmOrderPaymentPanel = (YCGPayPanelLayout) activity.findViewById(R.id.ll_ycg_confirm_order_payment_panel);
            llButtomContainer = (LinearLayout) activity.findViewById(R.id.ll_ycg_confirm_order_bottom);
            mYCGStoreCashBackPayLayout = (YCGStoreCashBackPayLayout) activity.findViewById(R.id.ll_ycg_confirm_order_cashback_pay);
            mCashBackMessageTipsContainer = (LinearLayout) activity.findViewById(R.id.ll_ycg_confirm_order_cashback_tips);
            mTvCashBackBalance = (TextView) activity.findViewById(R.id.tv_ycg_confirm_order_cashback_balance);
            mIvCashBackAskHelp = (ImageView) activity.findViewById(R.id.iv_ycg_confirm_order_cashback_help);
            buttomline = activity.findViewById(R.id.v_ycg_confirm_order_bottom_line);
            llYCGConfirmSubmit = (YCGConfirmSubmitLayout) activity.findViewById(R.id.ll_ycg_confirm_order_submit);
        }
    }
}
