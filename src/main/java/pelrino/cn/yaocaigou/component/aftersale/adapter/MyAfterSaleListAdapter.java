/*
 * Binds after-sale list rows for one tab of the after-sale screen, filling each recycled row
 * either as an in-progress after-sale row or as a refund row. getView builds or reuses a
 * ViewHolder, sets the time and status, then picks setAftersaleView or setRefundStatusView from
 * the tab and, for the FINISH tab, from each item's invoiceAfter and qualificationAfter flags.
 * Both fill methods rebuild the action buttons, and getView then sizes every button the same way.
 * Button handlers open detail, order or chat screens, or send a withdraw request that refreshes
 * MyAfterSaleActivity on a matching result code.
 */
package pelrino.cn.yaocaigou.component.aftersale.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.OnListItemClickListener;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.activity.MyAfterSaleActivity;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.component.aftersale.model.MyaftersaleNetModel;
import pelrino.cn.yaocaigou.component.aftersale.model.MyaftersaleTab;
import pelrino.cn.yaocaigou.component.aftersale.net.AfterSaleWebHelper;
import pelrino.cn.yaocaigou.component.aftersale.util.AftersaleBtnHelper;
import pelrino.cn.yaocaigou.component.aftersale.widget.AftersaleDrugLayout;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaoshitong.YaoShiTongManager;

/**
 * 我的售后 适配器
 */
public class MyAfterSaleListAdapter extends ArrayAdapter<MyaftersaleNetModel> {

    /**
     * Receives the adapter position when a row's root layout is tapped; it is assigned through
     * setOnClickListener.
     */
    public OnListItemClickListener mOnClickListener;
    /**
     * Fixed for the adapter's lifetime by the constructor; getView's switch reads it on every bind
     * to choose the row layout.
     */
    public MyaftersaleTab myaftersaleTab = MyaftersaleTab.NONE;


    /**
     * The layout id passed to ArrayAdapter is not what builds rows here, because getView inflates
     * its own; items arrive through ArrayAdapter's list methods.
     */
    public MyAfterSaleListAdapter(Context context, MyaftersaleTab myaftersaleTab) {
        super(context, R.layout.ycg_myaftersale_item);
        this.myaftersaleTab = myaftersaleTab;
    }

    /**
     * 填充 正在售后中相关
     */
    private void setAftersaleView(final ViewHolder holder, final MyaftersaleNetModel itemModel) {
        // Both visibilities are set on every bind because a recycled row may last have shown the
        // refund section.
        holder.llRefundingContainer.setVisibility(View.GONE);
        holder.llAftersaleContainer.setVisibility(View.VISIBLE);
        // Only the first detail item is shown here, so wholesaleDetailList must hold at least one
        // entry or get(0) throws.
        MyaftersaleNetModel.WholesaleDetailItem wholesaleDetailItem
                = itemModel.wholesaleDetailList.get(0);
        // The drug layout and the right arrow are shown exclusively: an item with a non-empty
        // wsUrl gets the drug layout and no arrow, otherwise only the arrow.
        if (!TextUtils.isEmpty(wholesaleDetailItem.wsUrl)) {
            holder.aftersaleDrugLayout.setVisibility(View.VISIBLE);
            holder.aftersaleDrugLayout.set(myaftersaleTab, itemModel.deliveryRefund, itemModel.isDeliveryRefund, itemModel.invoiceAfter, itemModel.qualificationAfter,
                    wholesaleDetailItem);//填充售后的药品图标
            holder.ivArrow.setVisibility(View.GONE);
        } else {
            holder.aftersaleDrugLayout.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
        // Clearing the text when there is no reason keeps a recycled row from showing the previous
        // item's reason.
        if (!TextUtils.isEmpty(wholesaleDetailItem.reason)) {
            StringUtils.appendAndSetText(StringUtils.newBuilder("售后申请原因："), wholesaleDetailItem.reason, holder.tvAftersaleApplyReason);
        } else {
            holder.tvAftersaleApplyReason.setText("");
        }
        StringUtils.appendAndSetText(StringUtils.newBuilder("订单号："), itemModel.orderSn, holder.tvAftersaleOrderNo);

        // Buttons are rebuilt from scratch each bind, since a reused row still holds the previous
        // item's buttons.
        holder.llAftersaleButtonsContainer.removeAllViews();
        // Only a status that trims to exactly "审核中" gets the withdraw button; every other status
        // gets the view button.
        if (itemModel.statusDesc.trim().equals("审核中")) {
            holder.llAftersaleButtonsContainer.addView(AftersaleBtnHelper.createSelfBtn(getContext(), "撤回售后", R.color._fe5c05,
                    R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            g.a.a(v, MyAfterSaleListAdapter.class);
                            // Confirmation dialog without a title bar; "取消" only dismisses it, and
                            // "确定" sends the withdraw request.
                            UniversalDialog universalDialog = new UniversalDialog(getContext());
                            universalDialog.setTitleBarVisibility(false);
                            universalDialog.setContent("确认退回申请吗？");
                            universalDialog.addButton("取消", 0, (dialog, whitch) -> {
                                dialog.dismiss();
                            });
                            universalDialog.addButton("确定", 1, (dialog, whitch) -> {
                                // Only a raw result code equal to "40001" refreshes the list and
                                // closes the dialog; any other code leaves the dialog open and the
                                // list unchanged.
                                AfterSaleWebHelper.cancelAfterSale(itemModel.afterId, new IModelResultListener<BaseModel>() {
                                    @Override
                                    public boolean onGetResultModel(NetResultModel rawModel) {
                                        if ("40001".equals(rawModel.code)) {
                                            // The activity is looked up through the application
                                            // instance, and the refresh is skipped when none is
                                            // returned.
                                            Activity activity = TITApplication.mInstance.getActivity(MyAfterSaleActivity.class);
                                            if (activity!=null)
                                                ((MyAfterSaleActivity)activity).refreshData();
                                            dialog.dismiss();
                                        }
                                        return false;
                                    }
                                    @Override
                                    public void onSuccess(String op, BaseModel resultModel, List<BaseModel> models, String msg, String url) {
                                    }
                                    @Override
                                    public void onError(String op) {
                                    }
                                    @Override
                                    public void onFail(String op, String code, String errorMsg) {
                                    }
                                });
                            });
                            universalDialog.show();
                            g.a.b(v, MyAfterSaleListAdapter.class);
                        }
                    }));
        } else {
            holder.llAftersaleButtonsContainer.addView(AftersaleBtnHelper.createSelfBtn(getContext(), "查看", R.color._fe5c05,
                    R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            g.a.a(v, MyAfterSaleListAdapter.class);
                            // A non-zero refundId opens the detail screen by refund id; otherwise
                            // it is opened by orderId, wholesaleId and afterId with a trailing 0.
                            if (itemModel.refundId != 0)
                                AfterSaleManager.enterAftersaleDetail(getContext(), itemModel.refundId);
                            else {
                                GetOrderAfterDrugsNetModel.DeliverFeeInfo deliverFeeInfo = null;
                                if (itemModel.deliveryRefund && itemModel.wholesaleDetailList != null && itemModel.wholesaleDetailList.size() > 0) {
                                    deliverFeeInfo = new GetOrderAfterDrugsNetModel.DeliverFeeInfo();
                                    deliverFeeInfo.deliverFeeMsg = itemModel.wholesaleDetailList.get(0).drugName;
                                }
                                AfterSaleManager.enterAftersaleDetail(getContext(), itemModel.orderId, itemModel.wholesaleId, itemModel.afterId, 0);
                            }
                            g.a.b(v, MyAfterSaleListAdapter.class);
                        }
                    }));
        }
    }

    /**
     * 填充 已退款相关
     */
    private void setRefundStatusView(final ViewHolder holder, final MyaftersaleNetModel itemModel) {
        // Mirror of setAftersaleView: the refund section is shown and the in-progress section
        // hidden, so a reused row never shows both.
        holder.llRefundingContainer.setVisibility(View.VISIBLE);
        holder.llAftersaleContainer.setVisibility(View.GONE);

        // Old drug views are removed first so a recycled row does not accumulate icons across
        // binds.
        holder.llRefundProductContainer.removeAllViews();
        List<MyaftersaleNetModel.WholesaleDetailItem> tmpList = itemModel.wholesaleDetailList;
        // At most four items are drawn, and the arrow appears whenever the list has four or more;
        // e.g. six items draw four with the arrow, exactly four draw four with the arrow, three
        // draw three without it.
        if (tmpList.size() >= 4) {
            tmpList = tmpList.subList(0, 4);
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            tmpList = itemModel.wholesaleDetailList;
            holder.ivArrow.setVisibility(View.GONE);
        }
        for (int i = 0; i < tmpList.size(); i++) {
            // Each shown item gets a new drug layout with a 10dp right margin, so icons sit in a
            // row spaced apart.
            AftersaleDrugLayout aftersaleDrugLayout = new AftersaleDrugLayout(getContext());
            aftersaleDrugLayout.set(myaftersaleTab, itemModel.deliveryRefund, itemModel.isDeliveryRefund, itemModel.invoiceAfter, itemModel.qualificationAfter,
                    tmpList.get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, AppConfig.dip2px(getContext(), 10), 0);
            aftersaleDrugLayout.setLayoutParams(layoutParams);
            holder.llRefundProductContainer.addView(aftersaleDrugLayout);
        }
        // The "共xx件药品" count is hidden when either delivery refund flag is set, and shown with
        // drugNum otherwise.
        if (itemModel.deliveryRefund || itemModel.isDeliveryRefund)//物流费/保价费退款隐藏共xx件
            holder.tvTotalDrugs.setVisibility(View.GONE);
        else {
            holder.tvTotalDrugs.setVisibility(View.VISIBLE);
            // drugNum and "件" are wrapped in an orange font tag that Html.fromHtml turns into
            // styled text.
            holder.tvTotalDrugs.setText(Html.fromHtml("共<font color='#fc5d05'>" + itemModel.drugNum + "件</font>药品"));
        }
        // Refund total is shown as the RMB symbol string resource followed by
        // DecimalUtil.formatMoney's result.
        holder.tvRealAccount.setText(String.format("%s%s", getContext().getResources().getString(R.string.symbol_of_RMB), DecimalUtil.formatMoney(itemModel.refundTotalCost)));
        holder.tv_providerName.setText(itemModel.providerName);

        // Three buttons are added in this fixed order: contact support, view order, refund
        // details.
        holder.llAftersaleButtonsContainer.removeAllViews();
        holder.llAftersaleButtonsContainer.addView(AftersaleBtnHelper.createSelfBtn(getContext(), "联系客服", R.color._333333,
                R.drawable.pressed_solid_white_f4f4f4_stroke_gray_coner, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, MyAfterSaleListAdapter.class);
                        long providerId = itemModel.providerId;
                        String providerName = itemModel.providerName;
                        String providerLogo = itemModel.providerLogo;
                        // The provider's id, name (used for both name arguments) and logo from the
                        // row item build the chat contact.
                        YaoShiTongManager.enterChat(YaoShiTongManager.createContact(providerId, 3, providerName, providerName, providerLogo), null, null, 1);
                        g.a.b(v, MyAfterSaleListAdapter.class);
                    }
                }));

        holder.llAftersaleButtonsContainer.addView(AftersaleBtnHelper.createSelfBtn(getContext(), "查看订单", R.color._333333,
                R.drawable.pressed_solid_white_f4f4f4_stroke_gray_coner, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, MyAfterSaleListAdapter.class);
                        // orderId is turned into a String by concatenation with an empty string
                        // before being passed.
                        YCGMyorderManager.enterOrderDetail(getContext(), "" + itemModel.orderId);
                        g.a.b(v, MyAfterSaleListAdapter.class);
                    }
                }));

        holder.llAftersaleButtonsContainer.addView(AftersaleBtnHelper.createSelfBtn(getContext(), "退款详情", R.color._fe5c05,
                R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, MyAfterSaleListAdapter.class);
                        // Same choice as the view button: refundId when non-zero, else the order,
                        // wholesale and after-sale ids.
                        if (itemModel.refundId != 0)
                            AfterSaleManager.enterAftersaleDetail(getContext(), itemModel.refundId);
                        else
                            AfterSaleManager.enterAftersaleDetail(getContext(), itemModel.orderId, itemModel.wholesaleId, itemModel.afterId, 0);
                        g.a.b(v, MyAfterSaleListAdapter.class);
                    }
                }));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard holder pattern: a new row is inflated and its holder stored in the tag once,
        // and later binds reuse it.
        if (convertView == null) {
            convertView = StringUtils.inflate(this, R.layout.ycg_myaftersale_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyaftersaleNetModel itemModel = getItem(position);

        holder.tv_ctime.setText(itemModel.ctime);
        holder.tv_statusDesc.setText(itemModel.statusDesc);

        // The tab picks the fill method; in FINISH, an item with invoiceAfter or
        // qualificationAfter set uses the in-progress layout and any other uses the refund layout.
        // Any other tab value, such as the default NONE, fills neither section.
        switch (myaftersaleTab) {
            case REFUND:
                setRefundStatusView(holder, itemModel);
                break;
            case PROCESSING:
                setAftersaleView(holder, itemModel);
                break;
            case FINISH:
                if (itemModel.invoiceAfter || itemModel.qualificationAfter)//售后中的订单，否则退款订单，均为售后
                {//售后中
                    setAftersaleView(holder, itemModel);
                } else {//普通退款
                    setRefundStatusView(holder, itemModel);
                }
                break;
        }

        // Runs after the fill methods so every button they added is forced to 75x32dp with a 10dp
        // right margin; each child's layout params must be LinearLayout.LayoutParams for the cast.
        for (int i = 0; i < holder.llAftersaleButtonsContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams layoutParams;
            View view = holder.llAftersaleButtonsContainer.getChildAt(i);
            layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(0, 0, AppConfig.dip2px(getContext(), 10), 0);
            layoutParams.width = AppConfig.dip2px(getContext(), 75);
            layoutParams.height = AppConfig.dip2px(getContext(), 32);
            view.setLayoutParams(layoutParams);
        }
        // The listener is reset on each bind so a recycled row reports its current position, not
        // the one it was first created for.
        holder.ll_root.setOnClickListener(v ->  {
            mOnClickListener.onItemClick(position);
        });

        return convertView;
    }

    /**
     * Stores the row click listener that getView's root click handler calls with the row position.
     */
    public void setOnClickListener(OnListItemClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Caches the row's child views once per inflated row so later binds avoid repeated
     * findViewById lookups.
     */
    class ViewHolder {
        public LinearLayout ll_root;//item根布局
        public TextView tv_ctime;//创建日期
        public TextView tv_statusDesc;//订单状态
        public TextView tv_providerName;

        public LinearLayout llRefundingContainer;//已退款隐藏的整个布局
        public RelativeLayout rlRefundClickToDetail;//点击查看详情
        public LinearLayout llRefundProductContainer;//装售后药品图标
        public TextView tvTotalDrugs;//共xxx件药品
        public TextView tvRealAccount;//实退款¥xxx

        public LinearLayout llAftersaleContainer;//售后中隐藏的整个布局
        public AftersaleDrugLayout aftersaleDrugLayout;//售后中/售后失败里面填充的药品图标
        public TextView tvAftersaleOrderNo;//售后中显示的订单号
        public TextView tvAftersaleApplyReason;//申请售后原因
        public ImageView ivArrow;//最右侧的箭头

        public LinearLayout llAftersaleButtonsContainer;

        /**
         * Every id is looked up in the inflated row, and the casts assume the layout declares each
         * view with the matching type.
         */
        public ViewHolder(View v) {
            ll_root = (LinearLayout) v.findViewById(R.id.ll_aftersale_item_root);
            tv_ctime = (TextView) v.findViewById(R.id.tv_ctime);
            tv_statusDesc = (TextView) v.findViewById(R.id.tv_statusDesc);
            tv_providerName = (TextView) v.findViewById(R.id.tv_providerName);

            llRefundingContainer = (LinearLayout) v.findViewById(R.id.ll_myaftersale_refund_ing_container);
            rlRefundClickToDetail = (RelativeLayout) v.findViewById(R.id.rl_myaftersale_refund_click_to_detail);
            llRefundProductContainer = (LinearLayout) v.findViewById(R.id.ll_myaftersale_refund_product_container);
            tvTotalDrugs = (TextView) v.findViewById(R.id.tv_myaftersale_total_drugs);
            tvRealAccount = (TextView) v.findViewById(R.id.tv_myaftersale_real_refund_account);

            llAftersaleContainer = (LinearLayout) v.findViewById(R.id.ll_myaftersale_ing_container);
            aftersaleDrugLayout = (AftersaleDrugLayout) v.findViewById(R.id.fl_myaftersale_drug_icon_container);
            tvAftersaleOrderNo = (TextView) v.findViewById(R.id.tv_aftersale_order_number);
            tvAftersaleApplyReason = (TextView) v.findViewById(R.id.tv_aftersale_apply_reason);
            ivArrow = (ImageView) v.findViewById(R.id.iv_aftersale_arrow_right);

            llAftersaleButtonsContainer = v.findViewById(R.id.ll_aftersale_buttons_container);
        }

    }


}
