/*
 * Provides static entry points that open each group-buy screen from a Context, so callers need not
 * know the activity class or its extra keys. Most methods go through StringUtils.startActivity
 * with an optional key/value pair. The order-detail and confirm-order screens build an Intent by
 * hand to pass a string model or two int extras. Key names differ per screen: the same wholesale
 * id travels as "wholesaleId" to the records list but as "ID_GroupProductDetailActivity" to the
 * product detail.
 */
package pelrino.cn.yaocaigou.component.groupon;

import android.content.Context;
import android.content.Intent;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.component.groupon.activity.GroupRuleActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.GrouponActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.GrouponJoinSuccessActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.GrouponProductDetailActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.GrouponRecordsListActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.MyGroupBuyActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.YCGConfirmOrderGrouponActivity;
import pelrino.cn.yaocaigou.component.groupon.activity.YCGGroupBuyOrderDetailActivity;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponDetailModel;

/**
 * 团购管理
 * 提供基本的外部接口
 */
public class YCGGrouponManager {
    /***
     * 进入团购首页
     *
     * @param context
     */
    public static void enterGrouponActivity(Context context) {
        StringUtils.startActivity(context, GrouponActivity.class);
    }

    /**
     * 进入团购记录列表页
     *
     * @param context
     * @param wholesaleId 团品wholesaleid
     */
    public static void enterGrouponRecordsListActivity(Context context, int wholesaleId) {
        StringUtils.startActivity(context, GrouponRecordsListActivity.class, "wholesaleId", wholesaleId);
    }

    /**
     * 进入团品详情页
     *
     * @param context
     * @param wholesaleId 团品wholesaleid
     */
    public static void enterProductDetailActivity(Context context, int wholesaleId) {
        StringUtils.startActivity(context, GrouponProductDetailActivity.class, "ID_GroupProductDetailActivity", wholesaleId);
    }

    /**
     * 进入规则说明页
     *
     * @param context
     * @param ruleInfo 规则说明详情(从团品详情页里获取）
     */
    public static void enterGroupRuleActivity(Context context, GrouponDetailModel.TeamBuyDetailRuleInfo ruleInfo) {
        // Uses the activity's own key constant, so this sender and the getSerializableExtra lookup
        // in GroupRuleActivity stay in step.
        StringUtils.startActivity(context, GroupRuleActivity.class, GroupRuleActivity.EXTRA_GROUP_RULE, ruleInfo);
    }

    /**
     * 我拼的团列表
     *
     * @param context
     */
    public static void enterGroupBuyActivity(Context context) {
        StringUtils.startActivity(context, MyGroupBuyActivity.class);
    }

    /**
     * 进入拼团结果详情页面
     *
     * @param context
     * @param orderId
     */
    public static void enterGrouponJoinSuccessActivity(Context context, int orderId) {
        // The order id travels under "grouponOrderId", which the result screen must read with the
        // same key.
        StringUtils.startActivity(context, GrouponJoinSuccessActivity.class, "grouponOrderId", orderId);
    }

    /**
     * 待拼团订单的详情页
     * @param context
     * @param model
     */
    public static void enterGroupDetailActivity(Context context,String model){
        // The model is passed as a plain String under "order_model" rather than as an object.
        Intent intent = new Intent(context, YCGGroupBuyOrderDetailActivity.class);
        intent.putExtra("order_model",model);
        context.startActivity(intent);

    }

    /**
     * 进入开团下单页
     * @param context
     */
    public static void enterGrouponConfirmOrderActivity(Context context,int wholesaleId,int amount) {
        // Both values are ints. The receiving activity must read exactly these two keys, or it
        // gets no amount or id.
        Intent intent = new Intent(context, YCGConfirmOrderGrouponActivity.class);
        intent.putExtra("EXTRA_GROUPON_AMOUNT", amount);
        intent.putExtra("EXTRA_GROUPON_WHOLESALE_ID", wholesaleId);
        context.startActivity(intent);

    }
}
