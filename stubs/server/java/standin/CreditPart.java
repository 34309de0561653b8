package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the stand-in server: the credit line 白条 (pelrino.cn.personcenter.blanknote). The user's line is data.json
 * "creditpayAccounts" by userId: its limit, pay day, repay card, auto-repay records and loans (each a purchase paid on
 * credit: principal, interest, the supplier's interest subsidy intYsb, due day, repaid or not). A loan's bill is the
 * month of its due day. Repaying (goToRepay) needs the SMS code that VerifyCode_NEW issued to the user's phone.
 * Paying an order on credit asks the line's lender (宝乾 or 富鑫) for the loan; the lenders can't be had, so the
 * application is kept on the payment, which stays unpaid. Huabei is Alipay's credit, paid through Alipay's SDK.
 * A 富鑫 line also repays on the lender's web page or from the balance, shows its repay card on the lender's page and
 * asks for a higher limit; a loan's proof is its lender's (a share link of 宝乾's, 富鑫's own page). The line's pages
 * are served with WebPart's (page).
 */
public final class CreditPart {
    private CreditPart() {
    }

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /** The user's credit line, or null. */
    static JSONObject line(State state, JSONObject user) {
        return user == null ? null : State.find(state.list("creditpayAccounts"), "userId", user.optString("userId"));
    }

    private static List<JSONObject> loans(JSONObject line, boolean unpaidOnly) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray loans = line.optJSONArray("loans");
        for (int i = 0; loans != null && i < loans.length(); i++) {
            if (!unpaidOnly || !loans.optJSONObject(i).optBoolean("repaid")) {
                found.add(loans.optJSONObject(i));
            }
        }
        return found;
    }

    private static JSONObject loan(JSONObject line, String loanId) {
        for (JSONObject l : loans(line, false)) {
            if (l.optString("loanId").equals(loanId)) {
                return l;
            }
        }
        return null;
    }

    /** "202612" for a loan due in December 2026. */
    private static String month(JSONObject loan) {
        return loan.optString("dueDate").substring(0, 7).replace("-", "");
    }

    private static double owed(JSONObject loan) {
        return PurchasePart.round(loan.optDouble("amount") + loan.optDouble("interest"));
    }

    private static long daysTo(String day) throws Exception {
        return Math.round((DAY.parse(day).getTime() - DAY.parse(DAY.format(new Date())).getTime()) / 86400000.0);
    }

    private static JSONObject noLine(JSONObject user) {
        return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "您尚未开通白条");
    }

    /**
     * getMyCreditpay: the line's limit, what is left of it, this month's bill, what falls due within 3 days, auto repay,
     * and whether an unpaid loan is past its due day (isExceed, by exceedDays at most).
     */
    static JSONObject getMyCreditpay(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        double unpaid = 0;
        double thisMonth = 0;
        double in3Days = 0;
        long exceedDays = 0;
        String now = new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date());
        for (JSONObject l : loans(line, true)) {
            unpaid += l.optDouble("amount");
            thisMonth += month(l).equals(now) ? owed(l) : 0;
            in3Days += daysTo(l.optString("dueDate")) <= 3 ? owed(l) : 0;
            exceedDays = Math.max(exceedDays, -daysTo(l.optString("dueDate")));
        }
        JSONObject data = new JSONObject();
        data.put("capitalType", line.optInt("capitalType"));
        data.put("amount", line.optDouble("amount"));
        data.put("availAmount", PurchasePart.round(line.optDouble("amount") - unpaid));
        data.put("rate", line.optString("rate"));
        data.put("payDay", line.optInt("payDay"));
        data.put("accountDay", line.optInt("accountDay"));
        data.put("thisAmount", PurchasePart.round(thisMonth));
        data.put("repayIn3Days", PurchasePart.round(in3Days));
        data.put("hasUnRepay", unpaid > 0);
        data.put("canUseCreditPay", 1);
        data.put("withhold", line.optInt("withhold"));
        data.put("bankCardNo", line.optString("bankCardNo"));
        data.put("withholdmsg", line.optInt("withhold") == 1 ? "还款日自动从" + line.optString("bankCardNo") + "扣款" : "未开通");
        data.put("isExceed", exceedDays > 0 ? 1 : 0).put("exceedDays", exceedDays);
        // 申请提额 on a 富鑫 line, until its request is kept (fosunPayIncreaseCreditLimit)
        data.put("isDisplayButton", fosun(line));
        data.put("isCanClick", !line.has("limitRequest"));
        data.put("applyButtonName", line.has("limitRequest") ? "提额审核中" : "申请提额");
        data.put("applyToast", "提额申请已提交，请等待审核");
        data.put("knowBT", "");
        return Reply.ok(data);
    }

    /**
     * getUserFosunRepayAccount: whether the line is lent by 富鑫 (capital types 3 and 6), whose repay account is its page
     * (page, credit-account-USERID.html).
     */
    static JSONObject getUserFosunRepayAccount(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        return Reply.ok(new JSONObject().put("fuXingUser", fosun(line)).put("hasCreditpayLoans", !loans(line, true).isEmpty())
                .put("hasCreditpayLoansFaileTips", "暂无待还账单")
                .put("forwardUrl", state.domain + WebPart.PAGE_PATH + "credit-account-" + user.optString("userId") + ".html"));
    }

    /** getMyCreditpayBills: one bill a month (by due day), newest first, its total and whether it is paid off. */
    static JSONObject getMyCreditpayBills(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        Map<String, double[]> months = new TreeMap<>(java.util.Collections.reverseOrder());
        for (JSONObject l : loans(line, false)) {
            double[] m = months.computeIfAbsent(month(l), k -> new double[2]);
            m[0] += owed(l);
            m[1] += l.optBoolean("repaid") ? 0 : 1;
        }
        JSONArray bills = new JSONArray();
        for (Map.Entry<String, double[]> e : months.entrySet()) {
            String m = e.getKey();
            bills.put(new JSONObject().put("month", m).put("monthTitle", m.substring(0, 4) + "年" + Integer.parseInt(m.substring(4)) + "月")
                    .put("totalAmount", PurchasePart.money(e.getValue()[0])).put("payOff", e.getValue()[1] == 0 ? 1 : 0).put("canGoToBillDetail", true));
        }
        return Reply.ok(new JSONObject().put("myCreditpayBillDTOList", bills)
                .put("userCreateAccountDate", DAY.parse(line.optString("openDate")).getTime() / 1000));
    }

    /** checkYearMonthLoans: whether the month (searchDate yyyyMM) has a bill. */
    static JSONObject checkYearMonthLoans(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        boolean has = false;
        for (JSONObject l : loans(line, false)) {
            has |= month(l).equals(request.string("searchDate"));
        }
        return Reply.ok(new JSONObject().put("hasLoans", has));
    }

    /**
     * getCreditpayBillDetail: the bill of a month (searchDate): its head (owed, principal, interest, pay day; payOff 2
     * once all is repaid) and its loans by status (0 all, 3 not repaid, 4 repaid, 7 being repaid: none here), 10 a page.
     */
    static JSONObject getCreditpayBillDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        String month = request.string("searchDate");
        int status = request.integer("status", 0);
        double total = 0;
        double principal = 0;
        double interest = 0;
        double unpaid = 0;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : loans(line, false)) {
            if (!month(l).equals(month)) {
                continue;
            }
            boolean repaid = l.optBoolean("repaid");
            total += owed(l);
            principal += l.optDouble("amount");
            interest += l.optDouble("interest");
            unpaid += repaid ? 0 : owed(l);
            if (status == 0 || (status == 3 && !repaid) || (status == 4 && repaid)) {
                String time = l.optString("time");
                rows.add(new JSONObject().put("loanId", l.optInt("loanId")).put("orderSn", l.optString("sn"))
                        .put("orderTime", Integer.parseInt(time.substring(5, 7)) + "月" + Integer.parseInt(time.substring(8, 10)) + "日")
                        .put("orderAmount", PurchasePart.money(l.optDouble("amount"))).put("interest", PurchasePart.money(l.optDouble("interest")))
                        .put("intYsb", PurchasePart.money(l.optDouble("intYsb"))).put("status", repaid ? 4 : 3)
                        .put("statusMsg", repaid ? "已还清" : "待还款").put("captitalType", line.optInt("capitalType")));
            }
        }
        int page = Math.max(1, request.integer("page", 1));
        JSONObject head = new JSONObject().put("billAmount", PurchasePart.money(total)).put("billRealAmount", PurchasePart.money(principal))
                .put("totalInterest", PurchasePart.money(interest)).put("unRepayAmount", PurchasePart.money(unpaid))
                .put("repayDay", "还款日：每月" + line.optInt("payDay") + "日").put("payOff", unpaid == 0 ? 2 : 0)
                .put("detailTips", "本期共" + rows.size() + "笔").put("unRepayTips", "未还金额含本金与利息");
        return Reply.ok(new JSONObject().put("creditpayBillDetailHeadDTO", head)
                .put("creditpayBillDetailDTOList", new JSONArray(PurchasePart.page(rows, page, 10)))
                .put("currentPage", page).put("totalPageNum", PurchasePart.pages(rows.size(), 10)).put("totalNum", rows.size()));
    }

    /** getBillDetail: one loan (loanId): its amounts, days and state. */
    static JSONObject getBillDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        JSONObject l = line == null ? null : loan(line, request.string("loanId"));
        if (l == null) {
            return line == null ? noLine(user) : Reply.fail(Reply.INVALID_PARAM, "账单不存在");
        }
        String begin = l.optString("time").substring(0, 10);
        long days = Math.round((DAY.parse(l.optString("dueDate")).getTime() - DAY.parse(begin).getTime()) / 86400000.0);
        JSONArray parts = new JSONArray().put(new JSONObject().put("id", l.optInt("loanId")).put("sn", l.optString("sn"))
                .put("providerName", l.optString("providerName")).put("cost", PurchasePart.money(l.optDouble("amount")))
                .put("interest", PurchasePart.money(l.optDouble("interest"))).put("maxDay", "" + days).put("trueDay", "" + days));
        return Reply.ok(new JSONObject().put("orderId", l.optInt("loanId")).put("loanId", l.optString("loanId")).put("sn", l.optString("sn"))
                .put("orderTime", l.optString("time")).put("statusMsg", l.optBoolean("repaid") ? "已还清" : "待还款")
                .put("applyAmount", PurchasePart.money(l.optDouble("amount"))).put("realAmount", PurchasePart.money(l.optDouble("amount")))
                .put("capitalType", line.optInt("capitalType")).put("interest", PurchasePart.money(l.optDouble("interest")))
                .put("intAmt", PurchasePart.money(l.optDouble("interest"))).put("charge", "0.00").put("beginTime", begin)
                .put("endTime", l.optString("dueDate")).put("interestDay", days).put("overDay", 0).put("hasWithhold", false)
                .put("creditpayOrdersDTOList", parts));
    }

    /** getBqCreditLoanProofForwardUrl: the share (title, text, link) of the loan's (loanId) stamped proof, its page credit-proof-ID.html. */
    static JSONObject getBqCreditLoanProofForwardUrl(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        JSONObject l = line == null ? null : loan(line, request.string("loanId"));
        if (l == null) {
            return line == null ? noLine(user) : Reply.fail(Reply.INVALID_PARAM, "账单不存在");
        }
        return Reply.ok(new JSONObject().put("title", "借款盖章证明 " + l.optString("sn")).put("logo", "")
                .put("content", lender(line) + "借款 ¥" + PurchasePart.money(l.optDouble("amount")) + "，" + l.optString("providerName"))
                .put("url", state.domain + WebPart.PAGE_PATH + "credit-proof-" + l.optString("loanId") + ".html"));
    }

    /** getFosunCreditLoanProof: the proof of the loan (sn) of the user's line, as HTML. */
    static JSONObject getFosunCreditLoanProof(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        JSONObject l = line == null ? null : State.find(line.optJSONArray("loans"), "sn", request.string("sn"));
        if (l == null) {
            return line == null ? noLine(user) : Reply.fail(Reply.INVALID_PARAM, "借款不存在");
        }
        return Reply.ok(proof(state, line, l));
    }

    /** The lender of the line: 宝乾 (capital type 4) or 富鑫. */
    private static String lender(JSONObject line) {
        return line.optInt("capitalType") == 4 ? "宝乾" : "富鑫";
    }

    /** The proof (借款凭证) of a loan as its lender stamps it: borrower, lender, loan, supplier, amounts, days and state. */
    private static String proof(State state, JSONObject line, JSONObject l) {
        JSONObject user = State.find(state.list("accounts"), "userId", line.optString("userId"));
        return "<h3>借款凭证</h3><p>借款人：" + user.optString("realname") + "（" + line.optString("identity") + "）</p><p>出借人："
                + lender(line) + "</p><p>借款单号：" + l.optString("sn") + "</p><p>采购：" + l.optString("providerName") + "</p><p>借款金额：¥"
                + PurchasePart.money(l.optDouble("amount")) + "　利息：¥" + PurchasePart.money(l.optDouble("interest")) + "</p><p>借款日："
                + l.optString("time").substring(0, 10) + "　到期日：" + l.optString("dueDate") + "</p><p>状态："
                + (l.optBoolean("repaid") ? "已还清" : "待还款") + "</p><p>" + lender(line) + "（盖章）</p>";
    }

    /**
     * The line's pages (WebPart.PAGE_PATH): credit-proof-LOANID.html the loan's stamped proof; credit-repay-ID.html a web
     * repayment asked (fosunActiveWebRepay, fosunActiveWebRepay2): its loans, what they owe and whether they are repaid;
     * credit-card-USERID.html the 富鑫 line's repay card and the banks the lender takes; credit-account-USERID.html the
     * 富鑫 line's repay account (getUserFosunRepayAccount): the card that repays it. Else "".
     */
    static String page(State state, String name) throws Exception {
        String id = name.replaceAll("\\D", "");
        JSONArray lines = state.list("creditpayAccounts");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject l = loan(line, id);
            JSONObject repay = State.find(line.optJSONArray("webRepays"), "requestId", id);
            if (name.matches("credit-proof-\\d+\\.html") && l != null) {
                return html("借款盖章证明", proof(state, line, l));
            }
            if (name.matches("credit-repay-\\d+\\.html") && repay != null) {
                StringBuilder rows = new StringBuilder("<h3>富鑫在线还款</h3>");
                double total = 0;
                for (int k = 0; k < repay.getJSONArray("loanIds").length(); k++) {
                    JSONObject r = loan(line, repay.getJSONArray("loanIds").getString(k));
                    total += owed(r);
                    rows.append("<p>").append(r.optString("sn")).append(" ").append(r.optString("providerName")).append(" ¥")
                            .append(PurchasePart.money(owed(r))).append(r.optBoolean("repaid") ? " 已还清" : " 待还款").append("</p>");
                }
                return html("富鑫在线还款", rows.append("<p>还款总额：¥").append(PurchasePart.money(total)).append("</p>").toString());
            }
            if (name.matches("credit-card-\\d+\\.html") && line.optString("userId").equals(id) && fosun(line)) {
                return html("富鑫还款银行卡", "<h3>富鑫还款银行卡</h3><p>当前还款卡：" + line.optString("bankCardNo") + "</p><p>支持银行："
                        + getCapitalTypeSupportBankList(state, null).getJSONArray("data").join("、").replace("\"", "") + "</p>");
            }
            if (name.matches("credit-account-\\d+\\.html") && line.optString("userId").equals(id) && fosun(line)) {
                return html("富鑫还款账户", "<h3>富鑫还款账户</h3><p>还款卡：" + line.optString("bankCardNo") + "</p>");
            }
        }
        return "";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n" + body + "\n</body></html>\n";
    }

    /** getYzCreditpayCalendar: the days that unpaid loans fall due, with principal and interest due that day. */
    static JSONObject getYzCreditpayCalendar(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        Map<String, double[]> days = new TreeMap<>();
        for (JSONObject l : loans(line, true)) {
            double[] d = days.computeIfAbsent(l.optString("dueDate"), k -> new double[2]);
            d[0] += l.optDouble("amount");
            d[1] += l.optDouble("interest");
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            list.put(new JSONObject().put("repayDate", e.getKey()).put("principal", PurchasePart.money(e.getValue()[0]))
                    .put("interest", PurchasePart.money(e.getValue()[1])).put("total", PurchasePart.money(e.getValue()[0] + e.getValue()[1]))
                    .put("overDue", daysTo(e.getKey()) < 0).put("endTime", (int) (DAY.parse(e.getKey()).getTime() / 1000)));
        }
        return Reply.ok(new JSONObject().put("list", list).put("tips", "请在还款日前还款，逾期将收取滞纳金"));
    }

    /** The first value of a parameter that the GET query and the helper's own parameters both carry. */
    private static String first(Request request, String key) {
        JSONArray values = request.params.optJSONArray(key);
        return values != null ? values.optString(0) : request.string(key);
    }

    /** sendNormalCreditPayBill: mails the statement of minTime..maxTime to emailAddress (kept in the line's "statements"). */
    static JSONObject sendNormalCreditPayBill(State state, Request request) throws Exception {
        JSONObject user = state.user(first(request, "usertoken"));
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        String email = first(request, "emailAddress");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]+")) {
            return Reply.fail(Reply.INVALID_PARAM, "邮箱格式不正确");
        }
        synchronized (state) {
            if (!line.has("statements")) {
                line.put("statements", new JSONArray());
            }
            line.getJSONArray("statements").put(new JSONObject().put("email", email).put("from", first(request, "minTime"))
                    .put("to", first(request, "maxTime")));
        }
        return Reply.ok(new JSONObject()).put("message", "对账单已发送至" + email);
    }

    /** getRepaymentBillList: the loans not repaid yet, soonest due first, for manual repayment. */
    static JSONObject getRepaymentBillList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        List<JSONObject> unpaid = loans(line, true);
        unpaid.sort((a, b) -> a.optString("dueDate").compareTo(b.optString("dueDate")));
        JSONArray list = new JSONArray();
        for (JSONObject l : unpaid) {
            list.put(new JSONObject().put("loanId", l.optInt("loanId")).put("orderId", l.optInt("loanId")).put("sn", l.optString("sn"))
                    .put("orderTime", l.optString("time").substring(0, 10)).put("statusMsg", "待还款")
                    .put("totalPrice", PurchasePart.money(l.optDouble("amount"))).put("interest", PurchasePart.money(l.optDouble("interest")))
                    .put("intYsb", PurchasePart.money(l.optDouble("intYsb"))).put("repaymentDay", l.optString("dueDate"))
                    .put("leaveDay", daysTo(l.optString("dueDate")) + "天").put("overDay", "0天").put("status", 3)
                    .put("allowToRepay", true).put("captitalType", line.optInt("capitalType")).put("hasWithhold", line.optInt("withhold") == 1));
        }
        return Reply.ok(new JSONObject().put("singleRepaymentBillInfoDTOList", list).put("totalNum", list.length())
                .put("currentPage", 1).put("totalPageNum", 1).put("yzConfirmMsg", "确认还款？").put("tips", ""));
    }

    /** The loans of the request ("loanIds": ids, or maps with loanId) that the user still owes; none named, or one not owed, is refused. */
    private static List<JSONObject> asked(JSONObject line, Request request) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray ids = request.array("loanIds");
        for (int i = 0; i < ids.length(); i++) {
            Object id = ids.opt(i);
            JSONObject l = loan(line, id instanceof JSONObject ? ((JSONObject) id).optString("loanId") : String.valueOf(id));
            if (l == null || l.optBoolean("repaid")) {
                throw new IllegalArgumentException("账单不存在或已还清");
            }
            found.add(l);
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("请选择要还款的账单");
        }
        return found;
    }

    /** billRepayConfirm: what the month's (searchDate) loans not repaid come to. */
    static JSONObject billRepayConfirm(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        JSONArray ids = new JSONArray();
        double total = 0;
        double principal = 0;
        double interest = 0;
        double subsidy = 0;
        for (JSONObject l : loans(line, true)) {
            if (month(l).equals(request.string("searchDate"))) {
                ids.put(l.optInt("loanId"));
                total += owed(l);
                principal += l.optDouble("amount");
                interest += l.optDouble("interest");
                subsidy += l.optDouble("intYsb");
            }
        }
        return Reply.ok(new JSONObject().put("loadIds", ids).put("unRepayTotalAmount", PurchasePart.money(total))
                .put("unRepayRealAmount", PurchasePart.money(principal)).put("totalInterest", PurchasePart.money(interest))
                .put("totalIntYsb", PurchasePart.money(subsidy)));
    }

    /**
     * chooseRepayType: the ways to repay the loans asked: online (网上还款, with the SMS code); a 富鑫 line also on the
     * lender's web page (快捷还款, fosunActiveWebRepay2) and from the balance not held (余额还款, fosunBalanceRepay).
     */
    static JSONObject chooseRepayType(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        try {
            asked(line, request);
        } catch (IllegalArgumentException e) {
            return Reply.fail(Reply.INVALID_PARAM, e.getMessage());
        }
        JSONArray types = new JSONArray().put(new JSONObject().put("repayType", 0).put("title", "网上还款").put("canClick", true));
        if (fosun(line)) {
            double balance = WealthPart.unheld(state, user);
            types.put(new JSONObject().put("repayType", 1).put("title", "快捷还款").put("canClick", true));
            types.put(new JSONObject().put("repayType", 2).put("title", "余额还款").put("canClick", balance > 0).put("limit", balance)
                    .put("outOfLimitTitle", "可用余额不足").put("outOfLimitMessage", "您的可用余额不足，请选择其他还款方式"));
        }
        return Reply.ok(new JSONObject().put("chooseRepayTypeListDTOS", types).put("capitalType", line.optInt("capitalType")));
    }

    /** getRepaymentConfirmData: who repays the loans asked, from which card, how much, and the phone the code goes to. */
    static JSONObject getRepaymentConfirmData(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        List<JSONObject> loans;
        try {
            loans = asked(line, request);
        } catch (IllegalArgumentException e) {
            return Reply.fail(Reply.INVALID_PARAM, e.getMessage());
        }
        double total = 0;
        double subsidy = 0;
        JSONArray ids = new JSONArray();
        for (JSONObject l : loans) {
            total += owed(l);
            subsidy += l.optDouble("intYsb");
            ids.put(new JSONObject().put("loanId", l.optString("loanId")).put("repaymentAmount", PurchasePart.money(owed(l))).put("loanRefuandInAdvanceId", ""));
        }
        String name = user.optString("realname");
        return Reply.ok(new JSONObject().put("userName", name.substring(0, 1) + "*").put("identify", line.optString("identity"))
                .put("cardNum", line.optString("bankCardNo")).put("mobile", user.optString("phone"))
                .put("totalPrice", PurchasePart.money(total)).put("intYsb", PurchasePart.money(subsidy)).put("loanIds", ids));
    }

    /**
     * goToRepay: repays the loans asked, with the code issued to the user's phone for CREDIT_REPAYMENT (used up then);
     * a wrong code is refused. The loans are repaid, what the line owes drops, and the supplier's interest subsidy
     * (intYsb) goes to the user's balance.
     */
    static JSONObject goToRepay(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        synchronized (state) {
            String key = user.optString("phone") + ":CREDIT_REPAYMENT";
            if (request.string("verifyCode").isEmpty() || !request.string("verifyCode").equals(state.verifyCodes.get(key))) {
                return Reply.fail(Reply.INVALID_PARAM, "验证码不正确");
            }
            List<JSONObject> loans;
            try {
                loans = asked(line, request);
            } catch (IllegalArgumentException e) {
                return Reply.fail(Reply.INVALID_PARAM, e.getMessage());
            }
            state.verifyCodes.remove(key);
            repaid(user, loans);
        }
        return Reply.ok(new JSONObject().put("result", true).put("reason", "还款成功"));
    }

    /** The loans are repaid: what the line owes drops, and the suppliers' interest subsidy (intYsb) goes to the user's balance. */
    private static void repaid(JSONObject user, List<JSONObject> loans) throws Exception {
        double subsidy = 0;
        for (JSONObject l : loans) {
            l.put("repaid", true);
            subsidy += l.optDouble("intYsb");
        }
        user.put("balance", PurchasePart.round(user.optDouble("balance") + subsidy));
    }

    /**
     * getUserAvailBalance: the user's balance not held by unpaid orders, which 余额还款 may spend. The app casts it to a
     * Double (RepayTypeView), which its parser makes only of a number written with a decimal point, and org.json writes
     * a whole amount without one (1000, even from a BigDecimal): the reply is written with the amount's two decimals.
     */
    static JSONObject getUserAvailBalance(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String amount = PurchasePart.money(WealthPart.unheld(state, user));
        String written = Reply.ok(new JSONObject().put("availAmount", amount)).toString()
                .replace("\"availAmount\":\"" + amount + "\"", "\"availAmount\":" + amount);
        return new JSONObject(written) {
            @Override
            public String toString() {
                return written;
            }
        };
    }

    /**
     * fosunBalanceRepay: repays the loans asked (loanIds) of a 富鑫 line from the balance: more than the balance not
     * held is refused; else the balance drops by what they owe, with its wallet record, and the loans are repaid.
     */
    static JSONObject fosunBalanceRepay(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null || !fosun(line)) {
            return line == null ? noLine(user) : Reply.fail(Reply.INVALID_PARAM, "该白条不支持余额还款");
        }
        synchronized (state) {
            List<JSONObject> loans;
            try {
                loans = asked(line, request);
            } catch (IllegalArgumentException e) {
                return Reply.fail(Reply.INVALID_PARAM, e.getMessage());
            }
            double total = 0;
            for (JSONObject l : loans) {
                total = PurchasePart.round(total + owed(l));
            }
            if (total > WealthPart.unheld(state, user)) {
                return Reply.fail(Reply.INVALID_PARAM, "可用余额不足，请选择其他还款方式");
            }
            user.put("balance", PurchasePart.round(user.optDouble("balance") - total));
            WealthPart.record(state, user, "白条还款", -total, 2);
            repaid(user, loans);
        }
        return Reply.ok(new JSONObject()).put("message", "还款成功");
    }

    /**
     * fosunActiveWebRepay2: the loans asked (loanIds) of a 富鑫 line are repaid on the lender's web page; the request
     * is kept on the line ("webRepays"), and its page (page, credit-repay-ID.html) shows them. The lender can't be had
     * here, so nothing is repaid there.
     */
    static JSONObject fosunActiveWebRepay2(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null || !fosun(line)) {
            return line == null ? noLine(user) : Reply.fail(Reply.INVALID_PARAM, "该白条不支持快捷还款");
        }
        List<JSONObject> loans;
        try {
            loans = asked(line, request);
        } catch (IllegalArgumentException e) {
            return Reply.fail(Reply.INVALID_PARAM, e.getMessage());
        }
        return Reply.ok(webRepay(state, line, loans));
    }

    /**
     * fosunActiveWebRepay: one loan (loadId) of a 富鑫 line is repaid on the lender's web page, as fosunActiveWebRepay2
     * does for several; a loan not of the user's line, or repaid already, is refused (success false, with its reason).
     */
    static JSONObject fosunActiveWebRepay(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null || !fosun(line)) {
            return line == null ? noLine(user) : Reply.fail(Reply.INVALID_PARAM, "该白条不支持快捷还款");
        }
        JSONObject l = loan(line, request.string("loadId"));
        if (l == null || l.optBoolean("repaid")) {
            return Reply.ok(new JSONObject().put("success", false).put("reason", "账单不存在或已还清"));
        }
        return Reply.ok(webRepay(state, line, java.util.Collections.singletonList(l)));
    }

    /** Keeps the web repayment of the loans on the line ("webRepays"): what the app reads, with its page (credit-repay-ID.html). */
    private static JSONObject webRepay(State state, JSONObject line, List<JSONObject> loans) throws Exception {
        String id = "" + state.nextId();
        JSONArray ids = new JSONArray();
        JSONArray infos = new JSONArray();
        for (JSONObject l : loans) {
            ids.put(l.optString("loanId"));
            infos.put(new JSONObject().put("requestId", id).put("cino", l.optString("sn")));
        }
        synchronized (state) {
            if (!line.has("webRepays")) {
                line.put("webRepays", new JSONArray());
            }
            line.getJSONArray("webRepays").put(new JSONObject().put("requestId", id).put("loanIds", ids));
        }
        return new JSONObject().put("success", true).put("reason", "").put("fosunGoToWebRepayLoanInfo2DTOS", infos)
                .put("jumpUrl", state.domain + WebPart.PAGE_PATH + "credit-repay-" + id + ".html");
    }

    /** getAutoPayRecordList: the auto repayments from the repay card (data "autoPays"), newest first, each with whether nothing is owed now. */
    static JSONObject getAutoPayRecordList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        JSONArray paid = line.optJSONArray("autoPays");
        JSONArray list = new JSONArray();
        for (int i = paid == null ? -1 : paid.length() - 1; i >= 0; i--) {
            JSONObject p = paid.getJSONObject(i);
            list.put(new JSONObject().put("successRepaymentAmount", p.optDouble("amount")).put("repaymentTime", p.optString("time"))
                    .put("isClear", loans(line, true).isEmpty()).put("tip", "")
                    .put("repaymentRecordsUrl", state.domain + "creditpay/autopay-records.html"));
        }
        return Reply.ok(list);
    }

    /**
     * showExistNameOnCertification: the store's certificates the line asks for (data "certificates", by picId: 4 business
     * licence, 2 drug trading licence, 3 GSP, 16 medical institution licence), with the names on them (legal person
     * "operation", quality manager, person in charge "principal") and the picture, as far as they are known.
     */
    static JSONObject showExistNameOnCertification(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        JSONArray certificates = line.optJSONArray("certificates");
        JSONArray list = new JSONArray();
        for (int i = 0; certificates != null && i < certificates.length(); i++) {
            JSONObject c = certificates.getJSONObject(i);
            list.put(new JSONObject().put("picId", c.optInt("picId")).put("principal", c.optString("principal"))
                    .put("operation", c.optString("operation")).put("qualityManager", c.optString("qualityManager"))
                    .put("url", c.optString("url")).put("dburl", c.optString("url")));
        }
        return Reply.ok(list);
    }

    /**
     * saveNameCertModification: the certificates as the page sends them back ("input": picId with its names and
     * picture); a certificate the line does not ask for, or one left without a name it needs, is refused.
     */
    static JSONObject saveNameCertModification(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        JSONArray input = request.params.optJSONArray("input");
        JSONArray certificates = line.optJSONArray("certificates");
        synchronized (state) {
            for (int i = 0; input != null && i < input.length(); i++) {
                JSONObject in = input.getJSONObject(i);
                JSONObject c = State.find(certificates, "picId", in.optString("picId"));
                if (c == null) {
                    return Reply.fail(Reply.INVALID_PARAM, "无需上传该证照");
                }
                if (in.optString("operation").isEmpty() || (in.optInt("picId") == 2 && in.optString("qualityManager").isEmpty())) {
                    return Reply.fail(Reply.INVALID_PARAM, "请填写证照上的姓名");
                }
            }
            for (int i = 0; input != null && i < input.length(); i++) {
                JSONObject in = input.getJSONObject(i);
                JSONObject c = State.find(certificates, "picId", in.optString("picId"));
                for (String key : new String[]{"principal", "operation", "qualityManager", "url"}) {
                    c.put(key, in.optString(key));
                }
            }
        }
        return Reply.ok(new JSONObject()).put("message", "提交成功");
    }

    /** getUserInfoForCreditpay: the borrower of the line: real name, ID number, capital type. */
    static JSONObject getUserInfoForCreditpay(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        return Reply.ok(new JSONObject().put("name", user.optString("realname")).put("idNo", line.optString("idNo"))
                .put("capitalType", line.optInt("capitalType")));
    }

    /** getCapitalTypeSupportBankList: the banks whose cards the lender (type: capital type) takes for repayment. */
    static JSONObject getCapitalTypeSupportBankList(State state, Request request) throws Exception {
        JSONArray names = new JSONArray();
        JSONArray banks = state.list("quickPayBanks");
        for (int i = 0; i < banks.length(); i++) {
            String name = banks.getJSONObject(i).optString("bankname");
            if (banks.getJSONObject(i).optInt("cardtypeId") == 0 && !names.toString().contains("\"" + name + "\"")) {
                names.put(name);
            }
        }
        return Reply.ok(names);
    }

    /** baoqianCreditSendVerifyCode: sends a code to the phone the new repay card is registered with, for changing the card. */
    static JSONObject baoqianCreditSendVerifyCode(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        String phone = request.string("phone");
        if (!phone.matches("1[3-9]\\d{9}") || !request.string("cardNo").matches("\\d{16,19}")) {
            return Reply.fail(Reply.INVALID_PARAM, "银行卡号或手机号不正确");
        }
        String code = String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000));
        state.verifyCodes.put(phone + ":BQ_CARD", code);
        return Reply.ok(new JSONObject().put("captchaId", "BQ" + state.nextId()));
    }

    /**
     * changeBaoCreditpayCard: the line's repay card becomes the card (bankName, cardNo), with the code sent to its phone;
     * a wrong code, or a card of a bank the lender does not take, is refused.
     */
    static JSONObject changeBaoCreditpayCard(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        String key = request.string("phone") + ":BQ_CARD";
        synchronized (state) {
            if (request.string("verifyCode").isEmpty() || !request.string("verifyCode").equals(state.verifyCodes.get(key))) {
                return Reply.fail(Reply.INVALID_PARAM, "验证码不正确");
            }
            if (!getCapitalTypeSupportBankList(state, request).getJSONArray("data").toString().contains("\"" + request.string("bankName") + "\"")) {
                return Reply.fail(Reply.INVALID_PARAM, "暂不支持该银行");
            }
            state.verifyCodes.remove(key);
            String card = request.string("cardNo");
            line.put("bankCardNo", request.string("bankName") + "(" + card.substring(card.length() - 4) + ")");
        }
        return Reply.ok(new JSONObject()).put("message", "还款银行卡已更换");
    }

    /** fosunPayChangeBankCard: the address of the 富鑫 line's repay card page (page, credit-card-USERID.html). */
    static JSONObject fosunPayChangeBankCard(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null || !fosun(line)) {
            return line == null ? noLine(user) : Reply.fail(Reply.INVALID_PARAM, "请在白条页更换还款银行卡");
        }
        return Reply.ok(state.domain + WebPart.PAGE_PATH + "credit-card-" + user.optString("userId") + ".html");
    }

    /**
     * fosunPayIncreaseCreditLimit: asks 富鑫 for a higher limit: the request is kept on the line ("limitRequest", with the
     * limit then), once; the lender can't be had, so it stays under review (getMyCreditpay's button says so).
     */
    static JSONObject fosunPayIncreaseCreditLimit(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null || !fosun(line)) {
            return line == null ? noLine(user) : Reply.fail(Reply.INVALID_PARAM, "该白条暂不支持提额");
        }
        synchronized (state) {
            if (line.has("limitRequest")) {
                return Reply.fail(Reply.INVALID_PARAM, "提额申请审核中");
            }
            line.put("limitRequest", new JSONObject().put("amount", line.optDouble("amount"))
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())));
        }
        return Reply.ok(new JSONObject()).put("message", "提额申请已提交");
    }

    /** What is left of the line to use: its limit less the loans not yet repaid. */
    private static double available(JSONObject line) {
        double unpaid = 0;
        for (JSONObject l : loans(line, true)) {
            unpaid += l.optDouble("amount");
        }
        return PurchasePart.round(line.optDouble("amount") - unpaid);
    }

    /** Whether the line is lent by 富鑫 (capital types 3 and 6). */
    private static boolean fosun(JSONObject line) {
        int type = line.optInt("capitalType");
        return type == 3 || type == 6;
    }

    /** The credit pay type of the lender: 49 宝乾 (capital type 4), 42 富鑫 (3, 6), or null. */
    private static String payType(JSONObject line) {
        return line.optInt("capitalType") == 4 ? "49" : fosun(line) ? "42" : null;
    }

    /**
     * The credit pay types that the pay switch config offers: the user's line, with what is left to use; Huabei
     * (Alipay's credit, 58) and its instalments (44).
     */
    static void payModes(State state, JSONObject user, JSONArray modes) throws Exception {
        JSONObject line = line(state, user);
        if (line != null && payType(line) != null) {
            modes.put(new JSONObject().put("payName", "白条支付").put("payType", payType(line)).put("status", 0)
                    .put("availAmount", available(line)).put("message", ""));
        }
        modes.put(new JSONObject().put("payName", "花呗支付").put("payType", "58").put("status", 0).put("message", ""));
        modes.put(new JSONObject().put("payName", "花呗分期").put("payType", "44").put("status", 0).put("message", "可分3、6、12期"));
    }

    /** The instalments that Huabei (Alipay's credit) offers for price: 3, 6 or 12, each with Alipay's fee rate, what is paid each month and its fee. */
    static JSONArray huabeiPeriods(double price) throws Exception {
        JSONArray periods = new JSONArray();
        int[] counts = {3, 6, 12};
        double[] rates = {0.023, 0.045, 0.075};
        for (int i = 0; i < counts.length; i++) {
            double prin = PurchasePart.round(price / counts[i]);
            double fee = PurchasePart.round(price * rates[i] / counts[i]);
            periods.put(new JSONObject().put("period", counts[i]).put("feeRate", rates[i]).put("eachPrin", prin).put("eachFee", fee)
                    .put("periodNote", "￥" + PurchasePart.money(prin) + " x " + counts[i] + "期").put("feeNote", "手续费￥" + PurchasePart.money(fee) + "/期")
                    .put("isChosen", false));
        }
        return periods;
    }

    /**
     * getPaymentInfo of Huabei (58) and its instalments (44, hbFqNum one of huabeiPeriods): the order string that
     * Alipay's SDK takes; Alipay answers the pay, the server never does.
     */
    static JSONObject huabeiPayInfo(State state, Request request, JSONObject reply) throws Exception {
        JSONObject data = reply.optJSONObject("data");
        if (data == null) {
            return reply;
        }
        int count = request.integer("hbFqNum", 0);
        if ("44".equals(request.string("payType")) && count != 3 && count != 6 && count != 12) {
            return Reply.fail(Reply.INVALID_PARAM, "请选择分期期数");
        }
        data.put("hbFqNum", count);
        data.put("orderString", data.optString("orderInfo") + ("44".equals(request.string("payType")) ? "&hb_fq_num=" + count : ""));
        return reply;
    }

    /** getRepaymentsOptions: the repayment plans for a credit pay of money: 1 to 3 months, each due on the line's pay day, with its interest. */
    static JSONObject getRepaymentsOptions(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        if (line == null) {
            return noLine(user);
        }
        double money = request.params.optDouble("money", 0);
        double dayRate = Double.parseDouble(line.optString("rate").replace("%", "")) / 100;
        JSONArray options = new JSONArray();
        for (int period = 1; period <= 3; period++) {
            java.util.Calendar due = java.util.Calendar.getInstance();
            due.add(java.util.Calendar.MONTH, period);
            due.set(java.util.Calendar.DAY_OF_MONTH, line.optInt("payDay"));
            String day = DAY.format(due.getTime());
            options.put(new JSONObject().put("period", period).put("dueDate", day)
                    .put("loanInterest", PurchasePart.round(money * dayRate * daysTo(day))).put("ysbInterest", 0));
        }
        return Reply.ok(options);
    }

    /** getEachProviderSubsidy: for each order of the payment (orderId), its supplier, its total and the days lent for the plan (period months). */
    static JSONObject getEachProviderSubsidy(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject payment = user == null ? null : PaymentPart.payment(state, user, request);
        if (payment == null) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录" : "订单不存在");
        }
        JSONArray list = new JSONArray();
        JSONArray orderIds = payment.optJSONArray("orderIds");
        for (int i = 0; orderIds != null && i < orderIds.length(); i++) {
            JSONObject order = state.order(orderIds.optString(i));
            if (order != null) {
                list.put(new JSONObject().put("name", order.optString("providerName")).put("amount", order.optDouble("total"))
                        .put("paidDate", 30 * request.integer("period", 1)).put("paidTotal", 0));
            }
        }
        return Reply.ok(list);
    }

    /** UserCreditpayRate: the line's daily rate, as the pay screen shows it. */
    static JSONObject userCreditpayRate(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        return line == null ? noLine(user) : Reply.ok("日利率" + line.optString("rate"));
    }

    /**
     * getPaymentInfo of a credit pay type (49, 42): the loan asked of the lender (fcr: the payment, its price, the days
     * to the plan's due day); a type other than the line's, a plan not offered, or a price over what is left is refused.
     */
    static JSONObject creditPayInfo(State state, Request request, JSONObject reply) throws Exception {
        JSONObject user = state.user(request);
        JSONObject line = line(state, user);
        JSONObject data = reply.optJSONObject("data");
        if (data == null) {
            return reply;
        }
        if (line == null || !request.string("payType").equals(payType(line))) {
            return Reply.fail(Reply.INVALID_PARAM, "未开通该白条");
        }
        JSONObject payment = PaymentPart.payment(state, user, request);
        double price = payment.getDouble("price");
        int term = request.integer("loanTerm", 0);
        if (term < 1 || term > 3) {
            return Reply.fail(Reply.INVALID_PARAM, "请选择还款计划");
        }
        if (price > available(line)) {
            return Reply.fail(Reply.INVALID_PARAM, "可用额度不足，请选择其他支付方式");
        }
        JSONObject plan = getRepaymentsOptions(state, request).getJSONArray("data").getJSONObject(term - 1);
        int id = Integer.parseInt(payment.getString("paymentId"));
        data.put("payId", id).put("orderId", "" + id).put("orderSn", "YSB" + id).put("userId", user.optString("userId"))
                .put("availAmount", available(line)).put("tips", "")
                .put("fcr", new JSONObject().put("payId", id).put("oldPayId", 0).put("orderId", id).put("sn", "BT" + id)
                        .put("money", price).put("dueDay", daysTo(plan.getString("dueDate"))));
        return reply;
    }

    /**
     * useBaoqianCreditpay / useFosunCreditPay: asks the lender for the loan of the payment (fcr payId, money). The
     * lender can't be had here: the application is kept on the payment and the payment stays unpaid. 富鑫 signs the
     * loan on its own page, whose address the reply gives (returnUrl).
     */
    static JSONObject useCreditPay(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject payment = user == null ? null : state.payments.get(request.string("payId"));
        if (payment == null || !payment.optString("userId").equals(user.optString("userId")) || payment.optBoolean("paid")) {
            return Reply.fail(user == null ? Reply.NOT_LOGIN : Reply.INVALID_PARAM, user == null ? "请先登录" : "订单不存在或已支付");
        }
        if (Math.abs(request.params.optDouble("money", 0) - payment.getDouble("price")) > 0.001) {
            return Reply.fail(Reply.INVALID_PARAM, "贷款金额与订单金额不符");
        }
        payment.put("creditApplied", request.string("sn"));
        return Reply.ok(new JSONObject().put("sn", request.string("sn"))
                .put("returnUrl", state.domain + "creditpay/loan.html?sn=" + request.string("sn"))).put("message", "贷款申请已提交");
    }
}
