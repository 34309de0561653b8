package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in server: payments (com.brivovik.payment, pelrino.cn.base.payment). getPaymentId makes the
 * orders (from the request, else the cart's chosen lines) and one payment for them; a payment is never reported
 * paid by the server: only a test's own call (State.markPaid) sets it paid.
 */
public final class PaymentPart {
    private PaymentPart() {
    }

    /** BUY_getPaySwitchConfig (and order-ysb/api/payconf/getPaySwitchConfig/v4180): the pay types offered. */
    static JSONObject getPaySwitchConfig(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        if (!request.string("orderId").isEmpty() && payment(state, user, request) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        double price = request.params.optDouble("orderPrice", 0);
        JSONArray modes = new JSONArray();
        modes.put(mode("支付宝支付", "0", 0, ""));
        modes.put(mode("微信支付", "1", 0, ""));
        double balance = user.optDouble("balance");
        modes.put(mode("余额支付", "9", balance, balance >= price ? "可用余额￥" + PurchasePart.money(balance) : "余额不足"));
        JSONObject data = new JSONObject();
        data.put("unfoldingPaySwitchs", modes);
        data.put("foldingPaySwitchs", new JSONArray());
        data.put("bankCardList", new JSONArray());
        data.put("orderRemainPayTimeSecond", 24 * 3600);
        data.put("orderMessage", "");
        data.put("payChooseTips", "");
        return Reply.ok(data);
    }

    /**
     * BUY_getPaymentId (and order-ysb/api/order/getPaymentId/V4250): makes the orders of the request and a payment
     * for them; answers the payment id as orderId.
     */
    static JSONObject getPaymentId(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject made;
        try {
            // a repayment (月结, 白条) pays an amount owed, not orders; business type 13: joining a team purchase (group buy)
            made = WealthPart.repayment(state, user, request);
            made = made != null ? made : request.integer("businessType", 0) == 13 ? OrderPart.makeTeamOrder(state, user, request) : PurchasePart.makeOrders(state, user, request);
        } catch (IllegalArgumentException e) {
            return Reply.fail(Reply.UNKNOWN, e.getMessage());
        } catch (IllegalStateException e) {
            return Reply.fail("40040", e.getMessage()).put("data", new JSONObject().put("errorCode", "601"));
        }
        if (made == null) {
            return Reply.fail(Reply.INVALID_PARAM, "请选择要采购的商品");
        }
        String paymentId = "" + state.nextId();
        JSONObject payment = new JSONObject();
        payment.put("paymentId", paymentId);
        payment.put("userId", user.optString("userId"));
        payment.put("orderIds", made.getJSONArray("orderIds"));
        payment.put("price", made.getDouble("price"));
        payment.put("businessType", request.integer("businessType", 0));
        payment.put("payType", request.string("payType"));
        payment.put("paid", false);
        state.payments.put(paymentId, payment);
        return Reply.ok(new JSONObject().put("orderId", paymentId));
    }

    /**
     * BUY_getPaymentInfo (and pay-api/api/payment/getPaymentInfo/v4120): what the pay SDK is handed for a payment
     * (orderId) and pay type; an unknown payment fails.
     */
    static JSONObject getPaymentInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject payment = payment(state, user, request);
        if (payment == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        if (payment.optBoolean("paid")) {
            return Reply.fail(Reply.UNKNOWN, "订单已支付");
        }
        String payType = request.string("payType");
        payment.put("payType", payType);
        JSONObject data = new JSONObject();
        data.put("orderid", Integer.parseInt(payment.getString("paymentId")));
        data.put("price", PurchasePart.money(payment.getDouble("price")));
        data.put("payType", payType);
        // the order string a pay SDK takes; the SDK stand-ins answer unpaid or cancelled
        data.put("orderInfo", "out_trade_no=" + payment.getString("paymentId") + "&total_fee=" + PurchasePart.money(payment.getDouble("price")));
        return Reply.ok(data);
    }

    /** BUY_getPaymentState: "1" once a test set the payment paid, else "0". */
    static JSONObject getPaymentState(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject payment = payment(state, user, request);
        if (payment == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        JSONObject data = new JSONObject();
        data.put("state", payment.optBoolean("paid") ? "1" : "0");
        data.put("price", PurchasePart.money(payment.getDouble("price")));
        data.put("orderid", Integer.parseInt(payment.getString("paymentId")));
        data.put("orderSn", "YSB" + payment.getString("paymentId"));
        data.put("businessType", payment.optInt("businessType"));
        JSONArray orderIds = payment.optJSONArray("orderIds");
        JSONObject first = orderIds == null || orderIds.length() == 0 ? null : state.order(orderIds.optString(0));
        data.put("providerId", first == null ? "" : first.optString("providerId"));
        return Reply.ok(data);
    }

    /** The user's payment of the id; an unpaid order of the user paid on its own (from my orders) gets one too. */
    static JSONObject payment(State state, JSONObject user, Request request) throws Exception {
        String id = request.string("orderId");
        JSONObject payment = state.payments.get(id);
        if (payment == null) {
            JSONObject order = state.order(id);
            if (order == null || !"unpaid".equals(order.optString("status"))) {
                return null;
            }
            payment = new JSONObject().put("paymentId", id).put("userId", order.optString("userId"))
                    .put("orderIds", new JSONArray().put(id)).put("price", order.optDouble("total"))
                    .put("businessType", request.integer("businessType", 0)).put("paid", false);
            state.payments.put(id, payment);
        }
        return !payment.optString("userId").equals(user.optString("userId")) ? null : payment;
    }

    /**
     * getShareDetail of a payment (type 2, contentId the payment): what is shared for someone else to pay it, the
     * price and the link of its pay page; other types of share are not served here.
     */
    static JSONObject getShareDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject payment = request.integer("type", 0) != 2 ? null : state.payments.get(request.string("contentId"));
        if (payment == null || !payment.optString("userId").equals(user.optString("userId"))) {
            return Reply.fail(Reply.INVALID_PARAM, "分享内容不存在");
        }
        String price = PurchasePart.money(payment.getDouble("price"));
        return Reply.ok(new JSONObject().put("title", user.optString("username") + "请您代付一笔订单")
                .put("content", "订单金额￥" + price + "，点击链接帮TA支付").put("note", "订单金额￥" + price).put("logo", "")
                .put("url", state.domain + "pay/share.html?paymentId=" + payment.getString("paymentId")));
    }

    private static JSONObject mode(String name, String payType, double available, String message) throws Exception {
        return new JSONObject().put("payName", name).put("payType", payType).put("status", 0)
                .put("availAmount", available).put("message", message);
    }
}
