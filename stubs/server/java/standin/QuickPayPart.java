package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Part of the stand-in server: the user's quick-pay bank cards (bound cards, bind, default, unbind, supported banks
 * and their limits: data.json "quickPayBanks", a card's bank by the first digits of its number), and bank-card quick
 * pay (pay type 35, the com.brinetec.cs pay plug-in). For that pay type
 * getPaymentInfo answers, besides PaymentPart's fields, the order the plug-in hands to its own gateway
 * (MerchOrderId, Amount in fen, ...). The gateway itself is not stood in: the plug-in's requests go to its own
 * domains, so no payment is ever made paid here (only a test's own State.markPaid does that). A bank may go
 * through BaoFoo instead (data.json "quickPayBanks" fastPayType 45): binding the card with BaoFoo and each pay are
 * confirmed by a code sent to the card's phone (State.verifyCodes); BaoFoo itself is not stood in either.
 */
public final class QuickPayPart {
    static final String PAY_TYPE = "35";
    static final String BAOFU_PAY_TYPE = "45";

    private QuickPayPart() {
    }

    /**
     * BUY_getPaySwitchConfig (and order-ysb/api/payconf/getPaySwitchConfig/v4180): PaymentPart's pay types, with the
     * user's bound cards (the default one apart: the cashier pays with it by its bank's bankCardFastPayType), the balance
     * pay types (WealthPart), the credit pay types (CreditPart), BaoFoo's pay (37), and someone else paying (21).
     */
    static JSONObject getPaySwitchConfig(State state, Request request) throws Exception {
        JSONObject reply = PaymentPart.getPaySwitchConfig(state, request);
        JSONObject data = reply.optJSONObject("data");
        JSONObject user = state.user(request);
        if (data == null || user == null) {
            return reply;
        }
        JSONArray modes = data.getJSONArray("unfoldingPaySwitchs");
        WealthPart.payModes(state, user, request, modes);
        if (!"monthpay".equals(request.string("payfor"))) {
            // a month-pay bill is not repaid on credit
            CreditPart.payModes(state, user, modes);
        }
        data.put("antFlowerPeriodList", CreditPart.huabeiPeriods(request.params.optDouble("orderPrice", 0)));
        // BaoFoo's own pay (37): Alipay through BaoFoo's aggregate SDK, by the token getPaymentInfo gives
        modes.put(new JSONObject().put("payName", "宝付支付").put("payType", "37").put("status", 0).put("message", ""));
        // someone else pays: the payment's link is shared (WebPart.getShareDetail)
        modes.put(new JSONObject().put("payName", "找人代付").put("payType", "21").put("status", 0).put("message", "")
                .put("bottomMsg", "分享给好友，由好友完成支付"));
        JSONArray list = new JSONArray();
        int fastPayType = Integer.parseInt(PAY_TYPE);
        for (JSONObject c : cards(state, user)) {
            JSONObject bank = bankOf(state, c.optString("bankcardno"));
            String no = c.optString("bankcardno");
            JSONObject card = new JSONObject().put("cardId", c.optInt("id")).put("bankName", bank.optString("bankname"))
                    .put("backCardWord", bank.optString("cardtype")).put("bankCardType", bank.optInt("cardtypeId"))
                    .put("bankCardNo", no.substring(no.length() - 4)).put("bankCardTailNo", no.substring(no.length() - 4))
                    .put("bankCardName", c.optString("bankcardname")).put("phone", c.optString("phone")).put("bankLogo", "")
                    .put("quotaSpecification", bank.optString("quotaSpecification")).put("hasBindBaoFoo", c.optBoolean("hasBindBaoFoo"));
            if (c.optInt("isDefault") == 1) {
                data.put("defaultBankCard", card.put("isSelectedAsDefault", true));
                // the bank's quick pay channel: the app's own (35), or BaoFoo's (45) where the bank goes through it
                fastPayType = bank.optInt("fastPayType", fastPayType);
            } else {
                list.put(card);
            }
        }
        data.put("bankCardList", list);
        data.put("bankCardFastPayType", fastPayType);
        data.put("ylApiPayStatus", data.has("defaultBankCard") ? 4 : 0);
        return reply;
    }

    /**
     * BUY_getPaymentInfo (and pay-api/api/payment/getPaymentInfo/v4120): PaymentPart's answer; for type 35 with the
     * gateway order, for BaoFoo's its token, for a balance pay type with the balance (WealthPart), for a credit pay type
     * with the loan (CreditPart).
     */
    static JSONObject getPaymentInfo(State state, Request request) throws Exception {
        JSONObject reply = PaymentPart.getPaymentInfo(state, request);
        JSONObject data = reply.optJSONObject("data");
        String payType = request.string("payType");
        if (data != null && ("47".equals(payType) || "57".equals(payType))) {
            JSONObject user = state.user(request);
            WealthPart.balancePayInfo(state, user, PaymentPart.payment(state, user, request), payType, data);
        }
        if (data != null && "37".equals(payType)) {
            // the token of BaoFoo's order for the payment, which its SDK pays through Alipay
            data.put("tokenId", "BFT" + data.getInt("orderid"));
        }
        if (BAOFU_PAY_TYPE.equals(payType)) {
            return baoFuPay(state, request, reply);
        }
        if ("58".equals(payType) || "44".equals(payType)) {
            return CreditPart.huabeiPayInfo(state, request, reply);
        }
        if ("49".equals(payType) || "42".equals(payType)) {
            return CreditPart.creditPayInfo(state, request, reply);
        }
        if (data == null || !PAY_TYPE.equals(payType)) {
            return reply;
        }
        String paymentId = String.valueOf(data.getInt("orderid"));
        long fen = Math.round(Double.parseDouble(data.getString("price")) * 100);
        data.put("Version", "1.0.0");
        data.put("MerchantId", "502050000000");
        data.put("Amount", String.valueOf(fen));
        data.put("TradeTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        data.put("OrderId", paymentId);
        data.put("MerchOrderId", "YSB" + paymentId);
        data.put("OrderDesc", "药品采购");
        data.put("ExtData", "");
        data.put("MiscData", "");
        data.put("Sign", "");
        return reply;
    }

    /**
     * prepareBindCard: binding a bound card (bankCardId) with BaoFoo, the card's quick pay channel: sends a code to the
     * phone given, which the card must be registered with; answers the card and the binding's unique code.
     */
    static JSONObject prepareBindCard(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject c = user == null ? null : card(state, user, request);
        if (c == null) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录" : "银行卡不存在");
        }
        if (!c.optString("phone").equals(request.string("phone"))) {
            return Reply.fail(Reply.INVALID_PARAM, "手机号与银行预留手机号不一致");
        }
        int unique = state.nextId();
        state.verifyCodes.put(c.optString("phone") + ":BAOFU_BIND", String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000)));
        c.put("baoFooUniqueCode", unique);
        return Reply.ok(new JSONObject().put("bankCardId", c.optInt("id")).put("uniqueCode", unique));
    }

    /**
     * preparePayForFastPay: BaoFoo's pay of the payment (orderId) by the card (bankCardId). A card not yet bound with
     * BaoFoo is bound first, with the binding's unique code and the code sent for it. Sends the code that confirms
     * the pay to the card's phone and answers the pay's business number.
     */
    static JSONObject preparePayForFastPay(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject c = user == null ? null : card(state, user, request);
        JSONObject payment = user == null ? null : PaymentPart.payment(state, user, request);
        if (c == null || payment == null || payment.optBoolean("paid")) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录" : c == null ? "银行卡不存在" : "订单不存在或已支付");
        }
        String phone = c.optString("phone");
        synchronized (state) {
            if (!c.optBoolean("hasBindBaoFoo")) {
                if (!request.string("uniqueCode").equals(c.optString("baoFooUniqueCode"))
                        || !request.string("smsCode").equals(state.verifyCodes.get(phone + ":BAOFU_BIND"))) {
                    return Reply.fail(Reply.INVALID_PARAM, "验证码错误");
                }
                state.verifyCodes.remove(phone + ":BAOFU_BIND");
                c.put("hasBindBaoFoo", true);
            }
            String businessNo = "BF" + state.nextId();
            state.verifyCodes.put(phone + ":BAOFU_PAY", String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000)));
            payment.put("baoFooBusinessNo", businessNo);
            return Reply.ok(new JSONObject().put("businessNo", businessNo));
        }
    }

    /**
     * getPaymentInfo of BaoFoo's bank-card pay (45): the pay (businessNo) confirmed with the code sent to the card's
     * phone, else isSmsCodeError. BaoFoo itself is not stood in: the pay goes to it and no answer comes back, so the
     * payment stays unpaid.
     */
    private static JSONObject baoFuPay(State state, Request request, JSONObject reply) throws Exception {
        JSONObject data = reply.optJSONObject("data");
        JSONObject user = state.user(request);
        JSONObject c = data == null ? null : card(state, user, request);
        JSONObject payment = data == null ? null : PaymentPart.payment(state, user, request);
        if (data == null || c == null || !request.string("businessNo").equals(payment.optString("baoFooBusinessNo"))) {
            return data == null ? reply : Reply.fail(Reply.INVALID_PARAM, "支付信息不存在");
        }
        String key = c.optString("phone") + ":BAOFU_PAY";
        boolean wrong = request.string("smsCode").isEmpty() || !request.string("smsCode").equals(state.verifyCodes.get(key));
        if (!wrong) {
            state.verifyCodes.remove(key);
            payment.put("baoFooSubmitted", true);
        }
        data.put("isSmsCodeError", wrong);
        data.put("resultMsg", wrong ? "验证码错误" : "支付处理中");
        return reply;
    }

    /** The user's bound cards (data.json "boundCards" by userId), in the order bound. */
    private static java.util.List<JSONObject> cards(State state, JSONObject user) {
        java.util.List<JSONObject> mine = new java.util.ArrayList<>();
        JSONArray cards = state.list("boundCards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.optJSONObject(i).optString("userId").equals(user.optString("userId"))) {
                mine.add(cards.optJSONObject(i));
            }
        }
        return mine;
    }

    private static JSONObject card(State state, JSONObject user, Request request) {
        for (JSONObject c : cards(state, user)) {
            if (c.optString("id").equals(request.string("bankCardId"))) {
                return c;
            }
        }
        return null;
    }

    /** The supported bank that issues the card number (16 to 19 digits), by its first digits, or null. */
    private static JSONObject bankOf(State state, String cardNo) {
        if (!cardNo.matches("\\d{16,19}")) {
            return null;
        }
        JSONArray banks = state.list("quickPayBanks");
        for (int i = 0; i < banks.length(); i++) {
            JSONArray bins = banks.optJSONObject(i).optJSONArray("bins");
            for (int j = 0; bins != null && j < bins.length(); j++) {
                if (cardNo.startsWith(bins.optString(j))) {
                    return banks.optJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * queryBankCard: a new card's number (bankcardno), looked up before paying with it: its bank, card type and limits
     * (bankOf), held in the user's real name; a number that no supported bank issues is refused.
     */
    static JSONObject queryBankCard(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String no = request.string("bankcardno");
        JSONObject bank = bankOf(state, no);
        if (bank == null) {
            return Reply.fail(Reply.INVALID_PARAM, "暂不支持该银行卡");
        }
        return Reply.ok(new JSONObject().put("bankcardno", no).put("bankname", bank.optString("bankname")).put("banklogo", "")
                .put("cardType", bank.optString("cardtype")).put("cardTypeInt", bank.optInt("cardtypeId"))
                .put("quotaSpecification", bank.optString("quotaSpecification")).put("card_owner", user.optString("realname")));
    }

    /** getUserBindingCardList: the user's bound cards, each with its bank, tail number and limit. */
    static JSONObject getUserBindingCardList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray list = new JSONArray();
        int fastPayType = Integer.parseInt(PAY_TYPE);
        for (JSONObject c : cards(state, user)) {
            JSONObject bank = bankOf(state, c.optString("bankcardno"));
            String no = c.optString("bankcardno");
            list.put(new JSONObject().put("id", c.optInt("id")).put("bankCardId", c.optInt("id"))
                    .put("bankname", bank.optString("bankname")).put("cardtypeword", bank.optString("cardtype"))
                    .put("bankcardTailNo", no.substring(no.length() - 4)).put("holderName", c.optString("bankcardname"))
                    .put("phone", c.optString("phone")).put("isDefault", c.optInt("isDefault")).put("banklogo", "")
                    .put("limination", bank.optString("quotaSpecification")));
        }
        return Reply.ok(list);
    }

    /**
     * addUserBindingBankCard: binds a card of a supported bank in the user's real name; a number no bank issues, a
     * name other than the user's real name, an ID or phone of the wrong form, or a card bound already is refused.
     * The first card is the default one.
     */
    static JSONObject addUserBindingBankCard(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String no = request.string("bankcardno");
        if (bankOf(state, no) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "暂不支持该银行卡");
        }
        if (!request.string("bankcardname").equals(user.optString("realname"))) {
            return Reply.fail(Reply.INVALID_PARAM, "持卡人须与实名认证姓名一致");
        }
        if (!request.string("identity").matches("\\d{17}[\\dXx]") || !request.string("phone").matches("1[3-9]\\d{9}")) {
            return Reply.fail(Reply.INVALID_PARAM, "身份证号或手机号不正确");
        }
        synchronized (state) {
            java.util.List<JSONObject> mine = cards(state, user);
            for (JSONObject c : mine) {
                if (c.optString("bankcardno").equals(no)) {
                    return Reply.fail(Reply.INVALID_PARAM, "该银行卡已绑定");
                }
            }
            if (!state.data.has("boundCards")) {
                state.data.put("boundCards", new JSONArray());
            }
            state.data.getJSONArray("boundCards").put(new JSONObject().put("id", state.nextId()).put("userId", user.optString("userId"))
                    .put("bankcardno", no).put("bankcardname", request.string("bankcardname")).put("identity", request.string("identity"))
                    .put("phone", request.string("phone")).put("isDefault", mine.isEmpty() ? 1 : 0));
        }
        return Reply.ok(new JSONObject()).put("message", "银行卡绑定成功");
    }

    /** getUserBindingCard: one bound card (bankCardId), its number and ID masked. */
    static JSONObject getUserBindingCard(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject c = user == null ? null : card(state, user, request);
        if (c == null) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录" : "银行卡不存在");
        }
        String no = c.optString("bankcardno");
        String id = c.optString("identity");
        return Reply.ok(new JSONObject().put("userId", user.optString("userId")).put("username", user.optString("username"))
                .put("bankcardname", c.optString("bankcardname")).put("phone", c.optString("phone")).put("isDefault", c.optInt("isDefault"))
                .put("bankcardno", no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4))
                .put("identity", id.substring(0, 4) + "**********" + id.substring(id.length() - 4)));
    }

    /** updateUserBindingCard: makes the card (bankCardId) the default one (isDefault 1, the others not) or not. */
    static JSONObject updateUserBindingCard(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject c = user == null ? null : card(state, user, request);
        if (c == null) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录" : "银行卡不存在");
        }
        synchronized (state) {
            boolean makeDefault = request.integer("isDefault", 0) == 1;
            for (JSONObject other : cards(state, user)) {
                if (makeDefault) {
                    other.put("isDefault", 0);
                }
            }
            c.put("isDefault", makeDefault ? 1 : 0);
        }
        return Reply.ok(new JSONObject());
    }

    /** delUserBindingCard: unbinds the card (bankCardId). */
    static JSONObject delUserBindingCard(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject c = user == null ? null : card(state, user, request);
        if (c == null) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录" : "银行卡不存在");
        }
        synchronized (state) {
            JSONArray all = state.data.getJSONArray("boundCards");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.optJSONObject(i) == c) {
                    all.remove(i);
                }
            }
        }
        return Reply.ok(new JSONObject()).put("message", "银行卡已删除");
    }

    /** getBankListForFastPay / showBothLimination: the supported banks, for the card type asked (bankCardTypesId 0 debit, 1 credit). */
    static JSONObject showBothLimination(State state, Request request) throws Exception {
        String type = request.string("bankCardTypesId");
        JSONArray list = new JSONArray();
        JSONArray banks = state.list("quickPayBanks");
        for (int i = 0; i < banks.length(); i++) {
            JSONObject b = banks.getJSONObject(i);
            if (type.isEmpty() || type.equals(b.optString("cardtypeId"))) {
                list.put(new JSONObject().put("bankname", b.optString("bankname")).put("cardtype", b.optString("cardtype"))
                        .put("banklogo", "").put("quotaSpecification", b.optString("quotaSpecification")));
            }
        }
        return Reply.ok(list);
    }
}
