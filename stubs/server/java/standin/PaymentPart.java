package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in server: payments (com.brivovik.payment, pelrino.cn.base.payment). getPaymentId makes the
 * orders (from the request, else the cart's chosen lines) and one payment for them; a payment is reported paid
 * only when a test's own call (State.markPaid) or a balance pay (WealthPart) sets it so, or when month pay and the
 * balance leave nothing of it; till then its orders hold their balance parts (WealthPart.unheld). The pay info
 * hands each pay app what it takes and each web pay the address of its page, which this part serves (PAGE_PATH)
 * from the payment.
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
        double balance = WealthPart.offered(state, user, request);
        modes.put(mode("余额支付", "9", balance, balance >= price ? "可用余额￥" + PurchasePart.money(balance) : "余额不足"));
        // pay apps through UMS and WeChat mini programs, and the pay types that run in a web page (PAGES)
        for (String[] page : PAGES) {
            modes.put(mode(page[1], page[0], 0, ""));
        }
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
     * for them, less the balance's part where it is used (isUseBalance: the orders hold it till paid); answers the
     * payment id as orderId.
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
        double balancePay = request.params.optBoolean("isUseBalance") ? useBalance(state, user, made.getJSONArray("orderIds")) : 0;
        String paymentId = "" + state.nextId();
        JSONObject payment = new JSONObject();
        payment.put("paymentId", paymentId);
        payment.put("userId", user.optString("userId"));
        payment.put("orderIds", made.getJSONArray("orderIds"));
        payment.put("price", PurchasePart.round(made.getDouble("price") - balancePay));
        // a month-pay repayment's supplier and the amount repaid (before its discount), which its being paid takes off what is owed
        payment.putOpt("providerId", made.opt("providerId"));
        payment.putOpt("repaid", made.opt("repaid"));
        payment.put("businessType", request.integer("businessType", 0));
        payment.put("payType", request.string("payType"));
        payment.put("paid", false);
        state.payments.put(paymentId, payment);
        if (payment.getDouble("price") <= 0) {
            // nothing left to pay (month pay or the balance covers the orders): the app's confirm without a cashier asks
            // its state next
            state.markPaid(paymentId);
        }
        return Reply.ok(new JSONObject().put("orderId", paymentId));
    }

    /**
     * The balance not held (WealthPart.unheld) spread over the orders in turn, as the app's confirm order uses it:
     * each order's part (its balancePay) is what is left of it after month pay, at most the balance still unused;
     * answers the sum.
     */
    private static double useBalance(State state, JSONObject user, JSONArray orderIds) throws Exception {
        double unheld = WealthPart.unheld(state, user);
        double left = unheld;
        for (int i = 0; i < orderIds.length(); i++) {
            JSONObject order = state.order(orderIds.getString(i));
            double part = PurchasePart.round(Math.min(PurchasePart.leftToPay(order), left));
            if (part > 0) {
                order.put("balancePay", part);
                left = PurchasePart.round(left - part);
            }
        }
        return PurchasePart.round(unheld - left);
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
        appOrPage(state, user, payment, payType, data);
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

    // ---------------------------------------------------------------- the success page (YaoCaiGouSuccessActivity)

    /** The orders of the user's payment, by its id or its sn ("YSB" and the id, as getPaymentState gives them). */
    private static java.util.List<JSONObject> orders(State state, JSONObject user, String id) {
        JSONObject payment = state.payments.get(id.replaceFirst("^YSB", ""));
        java.util.List<JSONObject> orders = new java.util.ArrayList<>();
        JSONArray orderIds = payment == null || !payment.optString("userId").equals(user.optString("userId")) ? null : payment.optJSONArray("orderIds");
        for (int i = 0; orderIds != null && i < orderIds.length(); i++) {
            JSONObject order = state.order(orderIds.optString(i));
            if (order != null) {
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * getOrderProviderTipsForOpenAcct: the suppliers of the payment (orderSn) that want the store's documents to open
     * its account (OrderPart.needsDocs); hasQualified when the store's qualifications are certified (verifystate 2),
     * so that they can be sent at once (the init-business screens). None: no tips, and the page asks for a coupon.
     */
    static JSONObject getOrderProviderTipsForOpenAcct(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray tips = new JSONArray();
        for (JSONObject order : orders(state, user, request.string("orderSn"))) {
            JSONObject provider = state.provider(order.optString("providerId"));
            if (OrderPart.needsDocs(state, user, order.optInt("providerId"))) {
                tips.put(new JSONObject().put("deliveryId", order.optInt("providerId")).put("shortName", provider.optString("shortName"))
                        .put("logo", provider.optString("logo", "")).put("openAcctTips", "<b>" + provider.optString("shortName") + "</b>需要您门店的开户资料")
                        .put("hasQualified", user.optInt("verifystate") == 2));
            }
        }
        return Reply.ok(new JSONObject().put("providerOpenAcctTipList", tips)
                .put("openAccountReminderTips", tips.length() == 0 ? "" : "以下商家需要您的开户资料，发送后即可为您开户发货"));
    }

    /**
     * sendCouponAfterPay: once the payment's (orderId) orders are paid, the coupon that their supplier gives after paying
     * (data.json coupons' afterPay) becomes the user's, as claiming it does (once, while some remain); answered for the
     * success page's dialog. None to give is refused, and the page shows nothing.
     */
    static JSONObject sendCouponAfterPay(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray coupons = state.list("coupons");
        synchronized (state) {
            for (JSONObject order : orders(state, user, request.string("orderId"))) {
                for (int i = 0; i < coupons.length(); i++) {
                    JSONObject c = coupons.getJSONObject(i);
                    if ("paid".equals(order.optString("status")) && c.optBoolean("afterPay") && c.optInt("providerId") == order.optInt("providerId")
                            && c.optInt("remainAmount") > 0 && state.claimedCoupons.add(user.optString("userId") + ":" + c.optString("couponTypeId"))) {
                        c.put("remainAmount", c.optInt("remainAmount") - 1);
                        JSONObject provider = state.provider(order.optString("providerId"));
                        return Reply.ok(new JSONObject().put("providerId", provider.optInt("providerId")).put("providerName", provider.optString("name"))
                                .put("providerLogo", provider.optString("logo", "")).put("type", 11).put("couponSize", PurchasePart.money(c.optDouble("maxCash")))
                                .put("note", "满" + PurchasePart.money(c.optDouble("minPay")) + "元可用").put("message1", "感谢采购，送您一张" + c.optString("name"))
                                .put("message2", "已放入我的优惠券，" + c.optString("endTime") + "前有效"));
                    }
                }
            }
        }
        return Reply.fail(Reply.UNKNOWN, "暂无赠送的优惠券");
    }

    /**
     * getRecommendWholesalesByOrderId: 为你推荐, the other products in stock of the suppliers of the payment's (orderId)
     * orders, timed sales left out; no time left to count (leavetime -1), as the page lists each as a plain row.
     */
    static JSONObject getRecommendWholesalesByOrderId(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        java.util.List<JSONObject> orders = orders(state, user, request.string("orderId"));
        JSONArray wholesales = new JSONArray();
        JSONArray products = state.list("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            boolean supplier = false;
            boolean bought = false;
            for (JSONObject order : orders) {
                supplier |= order.optInt("providerId") == product.optInt("providerId");
                bought |= State.find(order.optJSONArray("items"), "wholesaleId", product.optString("wholesaleId")) != null;
            }
            if (supplier && !bought && product.optInt("stock") > 0 && !product.has("saleEndTime")) {
                wholesales.put(PurchasePart.wholesale(state, user, product).put("leavetime", -1));
            }
        }
        return Reply.ok(new JSONObject().put("wholesales", wholesales));
    }

    /**
     * The user's payment of the id; an unpaid order of the user paid on its own (from my orders) gets one too, for what
     * month pay and the balance leave of it.
     */
    static JSONObject payment(State state, JSONObject user, Request request) throws Exception {
        String id = request.string("orderId");
        JSONObject payment = state.payments.get(id);
        if (payment == null) {
            JSONObject order = state.order(id);
            if (order == null || !"unpaid".equals(order.optString("status"))) {
                return null;
            }
            payment = new JSONObject().put("paymentId", id).put("userId", order.optString("userId"))
                    .put("orderIds", new JSONArray().put(id))
                    .put("price", PurchasePart.leftToPay(order))
                    .put("businessType", request.integer("businessType", 0)).put("paid", false);
            state.payments.put(id, payment);
        }
        return !payment.optString("userId").equals(user.optString("userId")) ? null : payment;
    }

    /** The pay types besides Alipay, WeChat and the balance that the cashier offers: pay type, name. */
    static final String[][] PAGES = {{"3", "银联支付宝"}, {"56", "微信小程序支付"}, {"64", "中行微信小程序"}, {"59", "云闪付"},
            {"13", "京东支付"}, {"2", "连连支付"}, {"48", "连连认证支付"}, {"8", "易宝支付"}, {"36", "易宝快捷支付"}};
    /** Where the stand-in serves the pay pages: webpay/<payType>?paymentId=..., and webpay/return, the page a pay page returns to. */
    public static final String PAGE_PATH = "webpay/";

    /**
     * What each pay app or pay page is handed for the payment, besides the order string: the Alipay order string, the
     * UMS pay data, the WeChat pay request, the WeChat mini program and its path, the JD pay form, the address of the stand-in's pay page and
     * the page it returns to.
     */
    private static void appOrPage(State state, JSONObject user, JSONObject payment, String payType, JSONObject data) throws Exception {
        String id = payment.getString("paymentId");
        String price = PurchasePart.money(payment.getDouble("price"));
        String page = state.domain + PAGE_PATH + payType + "?paymentId=" + id;
        String back = state.domain + PAGE_PATH + "return?paymentId=" + id;
        long fen = Math.round(payment.getDouble("price") * 100);
        switch (payType) {
            case "0":
                data.put("orderString", data.getString("orderInfo") + "&subject=YSB" + id);
                break;
            case "3":
                data.put("appPayRequest", new JSONObject().put("merOrderId", "YSB" + id).put("totalAmount", fen).toString());
                break;
            case "1":
                data.put("appid", "wx" + user.optString("userId")).put("partnerid", "1900000109").put("prepayid", "wx" + id)
                        .put("noncestr", "YSB" + id).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("package", "Sign=WXPay").put("sign", "YSB" + id);
                break;
            case "56":
            case "64":
                data.put("appId", "wx" + user.optString("userId")).put("miniUserName", "56".equals(payType) ? "gh_ums_pay" : "gh_boc_pay")
                        .put("miniReqPath", "pages/pay/index?merOrderId=YSB" + id).put("miniType", 0);
                break;
            case "13":
                data.put("tradeNum", "YSB" + id).put("tradeName", "药品采购").put("tradeAmount", String.valueOf(fen))
                        .put("currency", "CNY").put("successCallbackUrl", back).put("failCallbackUrl", back).put("notifyUrl", back);
                break;
            case "2":
                data.put("payUrl", page).put("postData", "paymentId=" + id + "&money=" + price);
                break;
            case "48":
                data.put("bankCardName", user.optString("realname")).put("bankListOfLlAuthPay", "");
                break;
            case "59":
                data.put("payUrl", page);
                break;
            case "8":
            case "36":
                data.put("payurl", page).put("webcallbackurl", state.domain + PAGE_PATH + "return");
                break;
            default:
                break;
        }
    }

    /** authPay: LianLian's auth pay with the bank card typed in: its pay page, for the user's unpaid payment (orderId). */
    static JSONObject authPay(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject payment = payment(state, user, request);
        if (payment == null || payment.optBoolean("paid")) {
            return Reply.fail(Reply.INVALID_PARAM, payment == null ? "订单不存在" : "订单已支付");
        }
        if (!request.string("bankCardName").equals(user.optString("realname")) || !request.string("bankCardNo").matches("\\d{16,19}")) {
            return Reply.fail(Reply.INVALID_PARAM, "持卡人或卡号不正确");
        }
        return Reply.ok(new JSONObject().put("payHtml", page(state, "48", payment.getString("paymentId"))));
    }

    /** The pay pages (GET webpay/<payType>?paymentId=...): the payment's amount and whether it is paid, and the way back. */
    static void page(State state, com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String id = query.startsWith("paymentId=") ? query.substring(10) : "";
        String html = page(state, exchange.getRequestURI().getPath().substring(PAGE_PATH.length() + 1), id);
        byte[] body = html == null ? new byte[0] : html.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        exchange.sendResponseHeaders(html == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String page(State state, String payType, String id) {
        JSONObject payment = state.payments.get(id);
        String name = "return".equals(payType) ? "支付结果" : null;
        for (String[] p : PAGES) {
            name = p[0].equals(payType) ? p[1] : name;
        }
        if (payment == null || name == null) {
            return null;
        }
        String back = state.domain + PAGE_PATH + "return?paymentId=" + id;
        // the cloud quick pay page hands on to the UnionPay app (upwrp://) and asks the app to close it
        String more = "59".equals(payType) ? "<a id=\"app\" href=\"upwrp://pay?merOrderId=YSB" + id + "\">打开云闪付</a>"
                + "<button onclick=\"Android.closeWebview('YSB" + id + "')\">关闭</button>" : "";
        return "<html><head><title>" + name + "</title></head><body><p>订单YSB" + id + " 应付¥" + PurchasePart.money(payment.optDouble("price"))
                + " " + (payment.optBoolean("paid") ? "已支付" : "未支付") + "</p>" + more + "<a id=\"back\" href=\"" + back + "\">返回商户</a></body></html>";
    }

    private static JSONObject mode(String name, String payType, double available, String message) throws Exception {
        return new JSONObject().put("payName", name).put("payType", payType).put("status", 0)
                .put("availAmount", available).put("message", message);
    }
}
