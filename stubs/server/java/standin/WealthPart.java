package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in server: wealth (pelrino.cn.mywealth) — the user's account (balance, points), wallet records
 * and points records. The balance and points are the account's in data.json; the records are data.json "wallet",
 * which belongs to the account of its userId (other users have none). Balance pays take the price of a payment
 * from the balance or from the opened online-bank account, and make the payment paid. An unpaid order holds its
 * balance part (of the confirm order's 使用余额) until it is paid or cancelled: what is offered or spent of the
 * balance is only what is not held (unheld). When a payment is paid (paid): the balance parts of its orders are
 * taken from the balance, a month-pay repayment lowers what is owed, a recharge adds to the balance.
 */
public final class WealthPart {
    private WealthPart() {
    }

    /** getUserAccount / getMyMoneyInfo: balance, frozen money (with what unpaid orders hold) and points of the user. */
    static JSONObject getUserAccount(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        double balance = user.optDouble("balance", 0);
        double frozen = user.optDouble("freezeMoney", 0);
        double available = unheld(state, user);
        JSONObject data = new JSONObject();
        data.put("useraccount", user.optString("phone"));
        data.put("userbalance", balance);
        data.put("availablemoneyleft", available);
        data.put("freezemoneyleft", PurchasePart.round(frozen + balance - available));
        data.put("totalmoneyleft", PurchasePart.round(balance + frozen));
        data.put("userintegral", user.optInt("points"));
        data.put("usersumpoint", user.optInt("points") + user.optInt("usedPoints"));
        data.put("useruseredpoint", user.optInt("usedPoints"));
        data.put("verifystate", AuthPart.realNameVerifyState(user));
        data.put("showMyBalance", true);
        data.put("showMyBankCard", true);
        data.put("showWSBank", false);
        // credit pay (白条) is offered to the users of a store
        data.put("showCreditpay", "1".equals(user.optString("isjoindrugstore")));
        return Reply.ok(data);
    }

    /**
     * cashDetail: the user's wallet records, newest first, by seqFlag (-1 all, 1 income, 0 spending), paged by
     * pageNo/pageSize.
     */
    static JSONObject cashDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String flag = request.string("seqFlag");
        JSONArray records = wallet(state, user).optJSONArray("records");
        List<JSONObject> found = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        for (int i = records == null ? -1 : records.length() - 1; i >= 0; i--) {
            JSONObject r = records.getJSONObject(i);
            double amount = r.optDouble("amount");
            if (("1".equals(flag) && amount < 0) || ("0".equals(flag) && amount >= 0)) {
                continue;
            }
            String time = r.optString("time");
            found.add(new JSONObject().put("txSn", "T" + r.optInt("recordId")).put("txId", "" + r.optInt("recordId"))
                    .put("txCash", (amount >= 0 ? "+" : "") + PurchasePart.money(amount)).put("oper", r.optString("title"))
                    .put("state", "成功").put("date", time.substring(0, 10)).put("tradeTime", time)
                    .put("addTime", format.parse(time).getTime() / 1000).put("timestamp", format.parse(time).getTime()));
        }
        return Reply.ok(page(found, request, new JSONObject()));
    }

    /** intergralList: the points records of the user by type (1 gained, 0 spent), paged by pageNo/pageSize. */
    static JSONObject intergralList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        int type = request.integer("type", 1);
        JSONArray points = wallet(state, user).optJSONArray("points");
        List<JSONObject> found = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        for (int i = points == null ? -1 : points.length() - 1; i >= 0; i--) {
            JSONObject p = points.getJSONObject(i);
            if (p.optInt("type") != type) {
                continue;
            }
            int amount = Integer.parseInt(p.optString("point").replace("+", ""));
            found.add(new JSONObject().put("id", p.optInt("id")).put("point", p.optString("point"))
                    .put("pointdescription", p.optString("pointdescription")).put("status", "已完成")
                    .put("updatetime", format.parse(p.optString("updatetime")).getTime() / 1000)
                    .put("integralnum", Math.abs(amount)).put("gaintegral", Math.max(amount, 0)).put("payintegral", Math.max(-amount, 0)));
        }
        int page = Math.max(1, request.integer("pageNo", 1));
        return Reply.ok(new JSONArray(PurchasePart.page(found, page, request.integer("pageSize", 10))));
    }

    /**
     * queryMerchant: the user's online-bank (网商) account of the type asked for (MyWealthActivity asks 2), from
     * data.json "wsBankAccounts" by userId and type: an opened one (statusCode 1) with its available amount; none, or
     * one the bank has not opened yet, gives statusCode 0 with the bank's page to open it.
     */
    static JSONObject queryMerchant(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject account = wsAccount(state, user, request.integer("type", 2));
        JSONObject data = new JSONObject();
        data.put("statusCode", account == null ? 0 : 1);
        data.put("statusDisplay", account == null ? "未开通" : "已开通");
        data.put("availAmt", account == null ? 0 : account.optDouble("availAmt"));
        data.put("nextUrl", account == null ? state.domain + "mybank/apply.html" : "");
        return Reply.ok(data);
    }

    /** The user's opened online-bank account of the type, or null. */
    private static JSONObject wsAccount(State state, JSONObject user, int type) {
        JSONArray accounts = state.list("wsBankAccounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.optJSONObject(i);
            if (a.optString("userId").equals(user.optString("userId")) && a.optInt("type") == type && a.optBoolean("opened")) {
                return a;
            }
        }
        return null;
    }

    /**
     * queryAccount: the records of the user's online-bank account, newest first, by seqFlag (-1 all, 1 income, 0
     * spending), paged by pageNo/pageSize, with the available amount.
     */
    static JSONObject queryAccount(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject account = wsAccount(state, user, 2);
        if (account == null) {
            return Reply.fail(Reply.INVALID_PARAM, "未开通网商账户");
        }
        String flag = request.string("seqFlag");
        JSONArray records = account.optJSONArray("records");
        List<JSONObject> found = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        for (int i = records == null ? -1 : records.length() - 1; i >= 0; i--) {
            JSONObject r = records.getJSONObject(i);
            double amount = r.optDouble("dcashAmount");
            if (("1".equals(flag) && amount < 0) || ("0".equals(flag) && amount >= 0)) {
                continue;
            }
            found.add(new JSONObject().put("orderId", r.optInt("orderId")).put("title", r.optString("title"))
                    .put("dcashAmount", amount).put("operation", amount >= 0 ? 1 : 2).put("state", 1).put("stateMessage", "成功")
                    .put("ctime", format.parse(r.optString("time")).getTime() / 1000));
        }
        return Reply.ok(page(found, request, new JSONObject().put("availAmt", account.optDouble("availAmt"))));
    }

    /** The page of the records that the request asks for (pageNo, pageSize: 10), with their counts, into data. */
    private static JSONObject page(List<JSONObject> found, Request request, JSONObject data) throws Exception {
        int size = request.integer("pageSize", 10);
        int page = Math.max(1, request.integer("pageNo", 1));
        data.put("pageNo", page);
        data.put("pageSize", size);
        data.put("totalRecord", found.size());
        data.put("totalPage", PurchasePart.pages(found.size(), size));
        data.put("results", new JSONArray(PurchasePart.page(found, page, size)));
        return data;
    }

    /** infoForWithdraw: the online-bank balance and the card withdrawals go to. */
    static JSONObject infoForWithdraw(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject account = user == null ? null : wsAccount(state, user, 2);
        if (account == null) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录" : "未开通网商账户");
        }
        JSONObject data = new JSONObject();
        for (String key : new String[]{"bankName", "cardType", "bankcardTailNo", "banklogo", "withdrawTel"}) {
            data.put(key, account.optString(key));
        }
        data.put("balance", account.optDouble("availAmt"));
        return Reply.ok(data);
    }

    /** withdrawApply: a withdrawal of money from the online-bank account, waiting for confirmation; more than the balance is refused. */
    static JSONObject withdrawApply(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject account = user == null ? null : wsAccount(state, user, 2);
        if (account == null) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录" : "未开通网商账户");
        }
        double money = request.params.optDouble("money", 0);
        if (!(money > 0) || money > account.optDouble("availAmt")) {
            return Reply.fail(Reply.INVALID_PARAM, "提现金额超过可提现余额");
        }
        int orderId = state.nextId();
        synchronized (state) {
            if (!account.has("withdrawOrders")) {
                account.put("withdrawOrders", new JSONObject());
            }
            account.getJSONObject("withdrawOrders").put("" + orderId, money);
        }
        return Reply.ok(new JSONObject().put("orderId", orderId));
    }

    /** withdrawConfirm: carries out the withdrawal applied for: the balance drops and the account gets the record. */
    static JSONObject withdrawConfirm(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject account = user == null ? null : wsAccount(state, user, 2);
        if (account == null) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录" : "未开通网商账户");
        }
        synchronized (state) {
            JSONObject orders = account.optJSONObject("withdrawOrders");
            Object money = orders == null ? null : orders.remove(request.string("orderId"));
            if (money == null) {
                return Reply.fail(Reply.INVALID_PARAM, "提现申请不存在");
            }
            double amount = ((Number) money).doubleValue();
            if (amount > account.optDouble("availAmt")) {
                return Reply.fail(Reply.INVALID_PARAM, "提现金额超过可提现余额");
            }
            account.put("availAmt", PurchasePart.round(account.optDouble("availAmt") - amount));
            account.getJSONArray("records").put(new JSONObject().put("orderId", Integer.parseInt(request.string("orderId")))
                    .put("title", "提现到" + account.optString("bankName") + "(" + account.optString("bankcardTailNo") + ")")
                    .put("dcashAmount", -amount)
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date())));
        }
        return Reply.ok(new JSONObject().put("code", 0).put("message", "提现申请已提交"));
    }

    /** getChildrenAreas (and getAreaList4CPA): the areas under areaId (-1: the provinces), from data.json "areas". */
    static JSONObject getChildrenAreas(State state, Request request) throws Exception {
        JSONArray areas = state.list("areas");
        JSONArray found = new JSONArray();
        for (int i = 0; i < areas.length(); i++) {
            JSONObject a = areas.getJSONObject(i);
            if (a.optInt("parentId") == request.integer("areaId", -1)) {
                found.put(new JSONObject().put("id", a.optInt("id")).put("code", a.optInt("code")).put("name", a.optString("name")));
            }
        }
        return Reply.ok(found);
    }

    /**
     * getCreditpayStatus: whether the user has opened credit pay (白条), from data.json "creditpayAccounts" by
     * userId: 1 opened (the app opens its own screen), 0 not (the app opens creditpayWebUrl to apply).
     */
    static JSONObject getCreditpayStatus(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        boolean opened = State.find(state.list("creditpayAccounts"), "userId", user.optString("userId")) != null;
        JSONObject data = new JSONObject();
        data.put("status", opened ? 1 : 0);
        data.put("creditpayWebUrl", state.domain + "creditpay/apply.html");
        return Reply.ok(data);
    }

    /**
     * outCash: withdraws outcashValue from the user's balance to withdrawAccount; none, or more than the balance not
     * held (unheld), is refused. The balance drops, the wallet gets the record, and the reply names its transaction
     * number.
     */
    static JSONObject outCash(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        double amount;
        try {
            amount = Double.parseDouble(request.string("outcashValue"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        synchronized (state) {
            double balance = user.optDouble("balance", 0);
            if (amount <= 0 || request.string("withdrawAccount").isEmpty()) {
                return Reply.fail(Reply.INVALID_PARAM, "提现金额或提现账户不正确");
            }
            if (amount > unheld(state, user)) {
                return Reply.fail(Reply.INVALID_PARAM, "提现金额超过可提现余额");
            }
            user.put("balance", PurchasePart.round(balance - amount));
            return Reply.ok(new JSONObject().put("transactionnumber", "T" + record(state, user, "余额提现", -amount, 2)));
        }
    }

    /**
     * loadDataBeforeRepayMent: what the user owes the supplier (providerId) on month pay (月结), from data.json
     * "monthPays": overdue, total owed, this period's bill and due day, the repay discount rate, the supplier.
     */
    static JSONObject loadDataBeforeRepayMent(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject owed = openMonthPay(state, user, request.string("providerId"));
        if (owed == null) {
            return Reply.fail(Reply.INVALID_PARAM, "未开通该供应商的月结");
        }
        JSONObject provider = state.provider(owed.optString("providerId"));
        JSONObject data = new JSONObject();
        data.put("providerName", provider == null ? "" : provider.optString("name"));
        data.put("providerLogo", "");
        data.put("late_amt_rest", PurchasePart.money(owed.optDouble("late_amt_rest")));
        data.put("all_waite_pay", PurchasePart.money(owed.optDouble("all_waite_pay")));
        data.put("this_amt_total", PurchasePart.money(owed.optDouble("this_amt_total")));
        data.put("this_pay_day", owed.optString("this_pay_day"));
        data.put("discount", owed.optString("discount"));
        return Reply.ok(data);
    }

    /** The user's month pay (月结) with the supplier (data.json "monthPays": its limit, what is owed, ...), or null. */
    static JSONObject monthPay(State state, JSONObject user, String providerId) {
        JSONObject found = null;
        JSONArray monthPays = state.list("monthPays");
        for (int i = 0; i < monthPays.length(); i++) {
            JSONObject m = monthPays.optJSONObject(i);
            if (m.optString("userId").equals(user.optString("userId")) && m.optString("providerId").equals(providerId)) {
                found = m;
            }
        }
        return found;
    }

    /** The user's month pay with the supplier where it is open (monthPayStatus 2), or null. */
    static JSONObject openMonthPay(State state, JSONObject user, String providerId) {
        return user.optInt("monthPayStatus") == 2 ? monthPay(state, user, providerId) : null;
    }

    /**
     * What a payment of a repayment pays, or null for any other business: on month pay (businessType 9) the amount
     * repaid to the supplier (providerId) less its discount, at most what is owed, with the supplier and the amount
     * repaid; on credit (8) and on a recharge (1) the price asked.
     */
    static JSONObject repayment(State state, JSONObject user, Request request) throws Exception {
        int type = request.integer("businessType", 0);
        // business type 1: a recharge of the wallet (from a web page's inquiryPay), an amount with no orders
        if (type != 1 && type != 8 && type != 9) {
            return null;
        }
        double price = request.params.optDouble("price", 0);
        if (!(price > 0)) {
            throw new IllegalArgumentException("请输入正确的还款金额");
        }
        if (type == 9) {
            JSONObject owed = monthPay(state, user, request.string("providerId"));
            if (owed == null || price > owed.optDouble("all_waite_pay")) {
                throw new IllegalArgumentException(owed == null ? "未开通该供应商的月结" : "还款金额超过待还金额");
            }
            return new JSONObject().put("orderIds", new JSONArray()).put("providerId", owed.optString("providerId")).put("repaid", price)
                    .put("price", PurchasePart.round(price - PurchasePart.round(price * owed.optDouble("discount", 0))));
        }
        return new JSONObject().put("orderIds", new JSONArray()).put("price", PurchasePart.round(price));
    }

    /** storeList: the points store's goods (data.json "creditGoods"), paged by pageNo/pageSize. */
    static JSONObject storeList(State state, Request request) throws Exception {
        JSONArray goods = state.list("creditGoods");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < goods.length(); i++) {
            JSONObject g = goods.getJSONObject(i);
            found.add(new JSONObject().put("goodsid", g.optInt("goodsid")).put("goodsname", g.optString("goodsname"))
                    .put("goodsintegral", "" + g.optInt("goodsintegral")).put("goodsOrigIntegral", "" + g.optInt("goodsOrigIntegral"))
                    .put("goodsnum", "" + g.optInt("goodsnum")).put("classType", g.optInt("classType")).put("goodsimgurl", ""));
        }
        return Reply.ok(page(found, request, new JSONObject()));
    }

    /**
     * goodsExchange: the user redeems changenum of the goods (goodsid) for the points that the store asks (not those
     * the request names); a user not verified by real name, too few points or too little stock is refused. The points
     * go from the user's to the used ones, and the points records get the redemption; a coupon goods' coupon
     * (couponTypeId) is the user's.
     */
    static JSONObject goodsExchange(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject goods = State.find(state.list("creditGoods"), "goodsid", request.string("goodsid"));
        int count = Math.max(1, request.integer("changenum", 1));
        if (goods == null || goods.optInt("goodsnum") < count) {
            return Reply.fail(Reply.INVALID_PARAM, goods == null ? "商品不存在" : "库存不足");
        }
        if (AuthPart.realNameVerifyState(user) != 120) {
            return Reply.fail(Reply.INVALID_PARAM, "请先完成实名认证");
        }
        synchronized (state) {
            int cost = goods.optInt("goodsintegral") * count;
            if (user.optInt("points") < cost) {
                return Reply.fail(Reply.INVALID_PARAM, "您的积分不足");
            }
            user.put("points", user.optInt("points") - cost);
            user.put("usedPoints", user.optInt("usedPoints") + cost);
            goods.put("goodsnum", goods.optInt("goodsnum") - count);
            if (goods.has("couponTypeId")) {
                state.claimedCoupons.add(user.optString("userId") + ":" + goods.optString("couponTypeId"));
            }
            JSONObject wallet = wallet(state, user);
            if (!wallet.has("points")) {
                wallet.put("points", new JSONArray());
            }
            wallet.getJSONArray("points").put(new JSONObject().put("id", state.nextId()).put("point", "-" + cost)
                    .put("pointdescription", "积分兑换 " + goods.optString("goodsname")).put("type", 0)
                    .put("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date())));
        }
        return Reply.ok(new JSONObject());
    }

    /**
     * verifyCouponExchangePrivilege: whether the user may redeem the coupon goods (goodsId): not while holding its
     * coupon; the message is the confirm's hint, or the refusal.
     */
    static JSONObject verifyCouponExchangePrivilege(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject goods = State.find(state.list("creditGoods"), "goodsid", request.string("goodsId"));
        JSONObject coupon = goods == null ? null : State.find(state.list("coupons"), "couponTypeId", goods.optString("couponTypeId"));
        if (coupon == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商品不存在");
        }
        boolean held = PurchasePart.holds(state, user, coupon);
        return Reply.ok(new JSONObject().put("hasExchangePrivilege", !held).put("message", held
                ? "您已拥有该优惠券，用完后再来兑换吧" : "兑换的优惠券有效期至" + coupon.optString("endTime")));
    }

    /** mycoupon_delte: the user's coupons (couponTypeIds) leave my coupons. */
    static JSONObject deleteMyCoupons(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray ids = request.array("couponTypeIds");
        for (int i = 0; i < ids.length(); i++) {
            state.claimedCoupons.remove(user.optString("userId") + ":" + ids.optString(i));
        }
        return Reply.ok(new JSONObject());
    }

    /**
     * getCouponsListV4: the coupons the user still holds (claimed, in the coupon center, and used in no live order: the
     * confirm order's rule, PurchasePart.stillHeld), for the user's store, each with its state by its dates (dateState
     * 0 new: begun this week, 1 ending within a week, 2 otherwise).
     */
    static JSONObject getCouponsListV4(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long now = System.currentTimeMillis();
        long week = 7L * 24 * 3600 * 1000;
        JSONArray mine = new JSONArray();
        JSONArray coupons = state.list("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            if (!PurchasePart.stillHeld(state, user, c)) {
                continue;
            }
            long begin = day.parse(c.optString("beginTime")).getTime();
            long due = day.parse(c.optString("endTime")).getTime() + 24 * 3600 * 1000 - 1000;
            JSONObject provider = state.provider(c.optString("providerId"));
            mine.put(new JSONObject().put("couponTypeId", c.optString("couponTypeId")).put("type", 11)
                    .put("providerId", c.optInt("providerId")).put("providerName", provider == null ? "" : provider.optString("shortName"))
                    .put("title", c.optString("name")).put("price", c.optDouble("maxCash")).put("minPay", c.optDouble("minPay"))
                    .put("beginTime", begin / 1000).put("duetime", due / 1000).put("couponCount", 1)
                    .put("dateState", due - now < week ? 1 : now - begin < week ? 0 : 2));
        }
        JSONObject data = new JSONObject();
        data.put("currentStoreId", user.optInt("drugstoreid"));
        data.put("currentStoreCouponList", mine);
        data.put("otherStoreCouponsList", new JSONArray());
        return Reply.ok(data);
    }

    /**
     * The balance pay types that the pay switch config offers for its price (orderPrice): the wallet balance that the
     * cashier offers (offered, 47), and the online-bank account's balance (57) once it is opened; each with what is
     * available.
     */
    static void payModes(State state, JSONObject user, Request request, JSONArray modes) throws Exception {
        double price = request.params.optDouble("orderPrice", 0);
        double balance = offered(state, user, request);
        modes.put(new JSONObject().put("payName", "余额支付").put("payType", "47").put("status", 0).put("availAmount", balance)
                .put("message", balance >= price ? "可用余额￥" + PurchasePart.money(balance) : "余额不足"));
        JSONObject account = wsAccount(state, user, 2);
        if (account != null) {
            modes.put(new JSONObject().put("payName", "网商银行余额支付").put("payType", "57").put("status", 0)
                    .put("availAmount", account.optDouble("availAmt")).put("message", ""));
        }
    }

    /**
     * getPaymentInfo of a balance pay type (47, 57): the amount available (of the wallet, the balance not held), the
     * price, and what is left after paying.
     */
    static void balancePayInfo(State state, JSONObject user, JSONObject payment, String payType, JSONObject data) throws Exception {
        JSONObject account = "57".equals(payType) ? wsAccount(state, user, 2) : null;
        double available = "57".equals(payType) ? (account == null ? 0 : account.optDouble("availAmt")) : unheld(state, user);
        double price = payment.getDouble("price");
        data.put("availAmount", available);
        data.put("orderPrice", price);
        data.put("balance", PurchasePart.round(available - price));
        data.put("isNeedSmsCode", false);
        data.put("phone", account == null ? "" : account.optString("withdrawTel"));
    }

    /**
     * balancePay: pays the payment (orderId) from the wallet balance: more than the balance not held (unheld; the
     * payment's own balance part is held too, and taken when it is paid) is refused; else the balance drops, the
     * wallet gets the record, the payment is paid, and its orders' balance parts (balancePay) grow by what it paid.
     */
    static JSONObject balancePay(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject payment = user == null ? null : PaymentPart.payment(state, user, request);
        if (payment == null || payment.optBoolean("paid")) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录" : payment == null ? "订单不存在" : "订单已支付");
        }
        synchronized (state) {
            double price = payment.getDouble("price");
            double balance = user.optDouble("balance", 0);
            if (price > unheld(state, user)) {
                return Reply.fail(Reply.INVALID_PARAM, "余额不足");
            }
            user.put("balance", PurchasePart.round(balance - price));
            record(state, user, "余额支付订单", -price, 2);
        }
        state.markPaid(payment.getString("paymentId"));
        // once paid (so that paid does not take it again), what the balance paid of each order is its balance part
        JSONArray orderIds = payment.optJSONArray("orderIds");
        for (int i = 0; orderIds != null && i < orderIds.length(); i++) {
            JSONObject order = state.order(orderIds.optString(i));
            order.put("balancePay", PurchasePart.round(order.optDouble("balancePay", 0) + PurchasePart.leftToPay(order)));
        }
        return Reply.ok(new JSONObject());
    }

    /**
     * What a payment does once paid (State.markPaid, once, before its orders turn paid): the balance parts that its
     * orders still hold (an order paid on its own from my orders took its part then) are taken from the balance, with
     * their record; a month-pay repayment (businessType 9) lowers what the user owes its supplier by the amount
     * repaid; a recharge (1) adds its price to the balance, with its record.
     */
    static void paid(State state, JSONObject payment) throws Exception {
        JSONObject user = State.find(state.list("accounts"), "userId", payment.optString("userId"));
        double balancePay = 0;
        JSONArray orderIds = payment.optJSONArray("orderIds");
        for (int i = 0; orderIds != null && i < orderIds.length(); i++) {
            balancePay = PurchasePart.round(balancePay + held(state.order(orderIds.optString(i))));
        }
        if (balancePay > 0) {
            user.put("balance", PurchasePart.round(user.optDouble("balance", 0) - balancePay));
            record(state, user, "余额支付订单", -balancePay, 2);
        }
        if (payment.optInt("businessType") == 9) {
            JSONObject owed = monthPay(state, user, payment.optString("providerId"));
            owed.put("all_waite_pay", PurchasePart.round(owed.optDouble("all_waite_pay") - payment.optDouble("repaid")));
        } else if (payment.optInt("businessType") == 1) {
            double price = payment.getDouble("price");
            user.put("balance", PurchasePart.round(user.optDouble("balance", 0) + price));
            record(state, user, "余额充值", price, 1);
        }
    }

    /** What the order holds of its user's balance: its balance part (balancePay) while it is unpaid; else nothing. */
    private static double held(JSONObject order) {
        return order != null && "unpaid".equals(order.optString("status")) ? order.optDouble("balancePay", 0) : 0;
    }

    /**
     * The user's balance not held: the balance less what the user's unpaid orders hold (held). The most that the
     * confirm orders, the cashier and the wallet offer, and that a balance pay, a withdrawal or another order's 使用余额
     * spends.
     */
    static double unheld(State state, JSONObject user) {
        double held = 0;
        synchronized (state) {
            for (JSONObject order : state.orders) {
                held += order.optString("userId").equals(user.optString("userId")) ? held(order) : 0;
            }
        }
        return PurchasePart.round(user.optDouble("balance", 0) - held);
    }

    /**
     * The wallet balance that the cashier offers (getPaySwitchConfig) for the rest: the balance not held; none where
     * the confirm order's 使用余额 (useBalance) is yet to take it, before the payment is made (no orderId): with a rest
     * to pay, it takes all of it.
     */
    static double offered(State state, JSONObject user, Request request) {
        return request.params.optBoolean("useBalance") && request.string("orderId").isEmpty() ? 0 : unheld(state, user);
    }

    /** Adds a record to the user's wallet: its title, the amount (spent below 0) and type (1 income, 2 spending); answers its id. */
    static int record(State state, JSONObject user, String title, double amount, int type) throws Exception {
        int recordId = state.nextId();
        JSONObject wallet = wallet(state, user);
        if (!wallet.has("records")) {
            wallet.put("records", new JSONArray());
        }
        wallet.getJSONArray("records").put(new JSONObject().put("recordId", recordId).put("title", title)
                .put("amount", amount).put("type", type)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date())));
        return recordId;
    }

    /** applyMerchantBankAccountBalancePay: whether the online-bank account can pay the payment (orderId): opened, and enough in it. */
    static JSONObject applyMerchantBankAccountBalancePay(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject payment = user == null ? null : PaymentPart.payment(state, user, request);
        JSONObject account = user == null ? null : wsAccount(state, user, 2);
        if (payment == null || payment.optBoolean("paid") || account == null) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录"
                    : payment == null ? "订单不存在" : account == null ? "未开通网商账户" : "订单已支付");
        }
        if (payment.getDouble("price") > account.optDouble("availAmt")) {
            return Reply.fail(Reply.INVALID_PARAM, "网商银行余额不足");
        }
        return Reply.ok(new JSONObject());
    }

    /** confirmMerchantBankAccountBalancePay: pays the payment from the online-bank account: its balance drops, it gets the record, the payment is paid. */
    static JSONObject confirmMerchantBankAccountBalancePay(State state, Request request) throws Exception {
        JSONObject reply = applyMerchantBankAccountBalancePay(state, request);
        if (!Reply.SUCCESS.equals(reply.optString("code"))) {
            return reply;
        }
        JSONObject user = state.user(request);
        JSONObject payment = PaymentPart.payment(state, user, request);
        JSONObject account = wsAccount(state, user, 2);
        synchronized (state) {
            double price = payment.getDouble("price");
            account.put("availAmt", PurchasePart.round(account.optDouble("availAmt") - price));
            account.getJSONArray("records").put(new JSONObject().put("orderId", Integer.parseInt(payment.getString("paymentId")))
                    .put("title", "采购付款").put("dcashAmount", -price)
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date())));
        }
        state.markPaid(payment.getString("paymentId"));
        return Reply.ok(new JSONObject());
    }

    private static JSONObject wallet(State state, JSONObject user) {
        JSONObject wallet = state.data.optJSONObject("wallet");
        return wallet == null || !wallet.optString("userId").equals(user.optString("userId")) ? new JSONObject() : wallet;
    }
}
