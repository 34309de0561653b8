package pelrino.cn.yaocaigou.component.aftersale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.eltetor.TITApplication;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleDetailActivityV2;
import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleDrugListActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleWaitReturnActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.ApplyTheASSActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.MyAfterSaleActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.TermsAndConditionActivity;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSalePageParamModel;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.model.Model_DeliveryInfo;
import pelrino.cn.yaocaigou.model.OrderDetail;

/**
 * 售后模块管理
 */
public class AfterSaleManager {

    /**
     * 通知售后列表页面刷新
     */
    public static void refreshAfterSaleList() {
        // Refreshes each list page only if the application's activity tracking has an instance
        // open; otherwise nothing happens.
        AfterSaleDrugListActivity drugListActivity = TITApplication.mInstance.getActivity(AfterSaleDrugListActivity.class);
        if (drugListActivity != null) {
            drugListActivity.refreshData();
        }
        MyAfterSaleActivity myAfterSaleActivity = TITApplication.mInstance.getActivity(MyAfterSaleActivity.class);
        if (myAfterSaleActivity != null) {
            myAfterSaleActivity.refreshData();
        }
    }

    /**
     * 进入售后待退货页面
     *
     * @param context   Activity 对象
     * @param needToast needToast
     * @param orderId   orderId
     */
    public static void enterAfterSaleWaitReturn(@NonNull Activity context, boolean needToast, int orderId) {
        AfterSaleWaitReturnActivity.newInstance(context, needToast, orderId);
    }

    /**
     * 售后单详情
     *
     * @param context  Context
     * @param aftersId refundId
     */
    public static void enterAftersaleDetail(Context context, int aftersId) {
        // Opens the detail page by refund id alone, under the key "refundId". The overloads below
        // use different keys.
        StringUtils.startActivityWithExtra(context, AfterSaleDetailActivityV2.class, "refundId", aftersId);
    }

    /**
     * @param context Context
     * @param oid     订单id
     * @param wid     wholesaleId
     */
    public static void enterAftersaleDetail(Context context, int oid, int wid) {
        // Passes 0 for both aftersaleId and the request code.
        enterAftersaleDetail(context, oid, wid, 0, 0);
    }

    /**
     * @param context Context
     * @param oid     订单id
     * @param wid     wholesaleId
     * @param aid     aftersaleId
     */
    public static void enterAftersaleDetail(Context context, int oid, int wid, int aid) {
        enterAftersaleDetail(context, oid, wid, aid, 0);
    }

    /**
     * 售后单详情
     *
     * @param context  Context
     * @param oid      订单id
     * @param wid      wholesaleId
     * @param aid      aftersaleId
     * @param listener startActivityForResult 的请求码
     */
    public static void enterAftersaleDetail(Context context, int oid, int wid, int aid, int listener) {
        Intent intent = new Intent(context, AfterSaleDetailActivityV2.class);
        // This key has a trailing space, so the detail page must read "orderid " exactly, space
        // included, to get the order id.
        intent.putExtra("orderid ", oid);
        intent.putExtra("wholesaleId", wid);
        intent.putExtra("aftersaleId", aid);
        // Only an Activity can receive a result, so any other Context falls back to a plain start
        // and the request code is lost.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, listener);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 进入申请售后页面
     *
     * @param context Context
     * @param param   页面参数
     */
    public static void enterApplyTheASS(Context context, AfterSalePageParamModel param) {
        // Passes the page parameter alone, with no deliverInfo or invoiceInfo extra, under the
        // same key the fee and invoice variants use.
        StringUtils.startActivityWithExtra(context, ApplyTheASSActivity.class, "page_param", param);
    }

    /**
     * 进入运费售后申请页面
     *
     * @param context     Context
     * @param param       页面参数
     * @param deliverInfo 邮费信息
     */
    public static void enterApplyTheASSDeliverFee(Context context, AfterSalePageParamModel param, GetOrderAfterDrugsNetModel.DeliverFeeInfo deliverInfo) {
        // Same page as the general apply flow; the added deliverInfo extra is what sets this call
        // apart as a delivery-fee request.
        Intent intent = new Intent(context, ApplyTheASSActivity.class);
        intent.putExtra("page_param", param);
        intent.putExtra("deliverInfo", deliverInfo);
        context.startActivity(intent);
    }

    /**
     * 进入运费售后申请页面
     *
     * @param context     Context
     * @param param       页面参数
     * @param deliverInfo 邮费信息
     * @param requestCode 请求码
     */
    public static void enterApplyTheASSDeliverFee(Context context, AfterSalePageParamModel param, GetOrderAfterDrugsNetModel.DeliverFeeInfo deliverInfo, int requestCode) {
        Intent intent = new Intent(context, ApplyTheASSActivity.class);
        intent.putExtra("page_param", param);
        intent.putExtra("deliverInfo", deliverInfo);
        // A non-Activity context drops the request code, so no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 进入发票售后申请页面
     *
     * @param context     Context
     * @param param       页面参数
     * @param invoiceInfo 发票信息
     */
    public static void enterApplyTheASSInvoice(Context context, AfterSalePageParamModel param, GetOrderAfterDrugsNetModel.InvoiceAfterInfo invoiceInfo) {
        Intent intent = new Intent(context, ApplyTheASSActivity.class);
        intent.putExtra("page_param", param);
        // Same page again, marked as an invoice request by the invoiceInfo extra.
        intent.putExtra("invoiceInfo", invoiceInfo);
        context.startActivity(intent);
    }

    /**
     * 售后商品列表
     *
     * @param context              Context
     * @param orderId              订单id
     * @param aftersalProvideId    供应商 id
     * @param aftersalProvideNanme 供应商名称
     */
    public static void enterDrugList(Context context, int orderId, int aftersalProvideId, String aftersalProvideNanme) {
        Intent intent = new Intent(context, AfterSaleDrugListActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("provider_id", aftersalProvideId);
        intent.putExtra("provider_name", aftersalProvideNanme);
        context.startActivity(intent);
    }

    /**
     * 进入我的售后列表
     *
     * @param context Context
     */
    public static void enterMyAftersale(Context context) {
        StringUtils.startActivity(context, MyAfterSaleActivity.class);
    }

    /**
     * 进入售后条款页面
     *
     * @param context Context
     * @param param   页面参数
     */
    public static void enterTermsAndCondition(Context context, AfterSalePageParamModel param) {
        // Same target as the overload below, but started without waiting for a result.
        Intent intent = new Intent();
        intent.setClass(context, TermsAndConditionActivity.class);
        intent.putExtra("page_param", param);
        context.startActivity(intent);
    }

    /**
     * 进入售后条款页面
     *
     * @param context     Context
     * @param param       页面参数
     * @param requestCode 请求码
     */
    public static void enterTermsAndCondition(Context context, AfterSalePageParamModel param, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, TermsAndConditionActivity.class);
        intent.putExtra("page_param", param);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 进入售后商品列表
     *
     * @param context Context
     * @param bean    目标 bean
     */
    public static void enterYCGAfterSale(Context context, Model_DeliveryInfo bean) {
        // orderId is a String here and is parsed to an int. A non-numeric or null value throws.
        enterDrugList(context, Integer.parseInt(bean.orderId), bean.providerId, bean.providerName);
    }

    /**
     * 进入售后商品列表
     *
     * @param context Context
     * @param bean    目标 bean
     */
    public static void enterYCGAfterSale(Context context, OrderDetail bean) {
        // The supplier id and short name come from the order's imInfo, so imInfo and orderInfo
        // must both be non-null.
        enterDrugList(context, bean.orderInfo.orderId, bean.imInfo.ps_providerid, bean.imInfo.ps_providershortname);
    }
}
