package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in server: what follows an order (pelrino.cn.yaocaigou after the order is placed) — my orders'
 * search and buy again, confirm receipt. The orders are those State keeps (PurchasePart makes them).
 */
public final class OrderPart {
    private OrderPart() {
    }

    /** Where the documents of orders come down: invoice-ID.png/.pdf, receipt-ID.pdf, report-ID-WHOLESALEID.png. */
    static final String FILES_PATH = "ysb/files/";

    /** The user's order named by the parameter (orderId or orderid), or null. */
    static JSONObject order(State state, JSONObject user, Request request) {
        String id = request.string("orderId").isEmpty() ? request.string("orderid") : request.string("orderId");
        JSONObject order = state.order(id);
        return order == null || !order.optString("userId").equals(user.optString("userId")) ? null : order;
    }

    // ---------------------------------------------------------------- my orders

    /** getOrderConditions: what my orders' search offers, i.e. the suppliers the user bought from, latest first. */
    static JSONObject getOrderConditions(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        Map<Integer, JSONObject> providers = new LinkedHashMap<>();
        synchronized (state) {
            for (int i = state.orders.size() - 1; i >= 0; i--) {
                JSONObject order = state.orders.get(i);
                if (order.optString("userId").equals(user.optString("userId")) && !providers.containsKey(order.optInt("providerId"))) {
                    providers.put(order.optInt("providerId"), new JSONObject().put("providerId", order.optInt("providerId"))
                            .put("providerName", order.optString("providerName")));
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("historyProviderListDTOList", new JSONArray(providers.values()));
        data.put("uniqueConditionListDTOList", new JSONArray());
        data.put("userStoreListDTOList", new JSONArray());
        data.put("fileTips", "");
        return Reply.ok(data);
    }

    /** purchaseAgain: the products of the user's order (orderId) go into the cart again, those still in stock. */
    static JSONObject purchaseAgain(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        if (order == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        Map<Integer, JSONObject> cart = state.cart(user);
        int joined = 0;
        JSONArray items = order.getJSONArray("items");
        synchronized (cart) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject product = state.product(item.optString("wholesaleId"));
                if (product == null || product.optInt("stock") <= 0) {
                    continue;
                }
                JSONObject line = cart.get(product.optInt("wholesaleId"));
                int amount = Math.min(product.optInt("stock"), (line == null ? 0 : line.optInt("amount")) + item.optInt("amount"));
                cart.put(product.optInt("wholesaleId"), new JSONObject().put("amount", amount).put("isChosen", 1));
                joined++;
            }
        }
        JSONObject reply = Reply.ok(new JSONObject().put("isJoined", joined > 0));
        return reply.put("message", joined > 0 ? "已将" + joined + "种商品加入购物车" : "订单中的商品已售完，去看看其他商品吧");
    }

    // ---------------------------------------------------------------- confirm receipt and review

    /** getOrderInfos: the products of the user's order (orderid), as confirm receipt lists them. */
    static JSONObject getOrderInfos(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        if (order == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        JSONArray list = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            list.put(new JSONObject().put("wholesaleId", item.optInt("wholesaleId")).put("drugName", item.optString("drugName"))
                    .put("unit", item.optString("unit")).put("leaveAmount", item.optInt("amount")));
        }
        return Reply.ok(list);
    }

    /**
     * getPaidDrugs: the drugs the user bought (in orders paid for), most ordered first, each with how often and how
     * much, and its offers on sale (whether the user's store may sell each, busiScopeInStore, as the product detail
     * gives it); filtered by the text (searchkey) and the suppliers (providerIds), paged.
     */
    static JSONObject getPaidDrugs(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String key = request.string("searchkey");
        JSONArray providers = request.array("providerIds");
        Map<Integer, JSONObject> drugs = new LinkedHashMap<>();
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (!order.optString("userId").equals(user.optString("userId")) || "unpaid".equals(order.optString("status"))
                        || "cancelled".equals(order.optString("status"))
                        || providers.length() > 0 && !PurchasePart.listed(providers, order.optInt("providerId"))) {
                    continue;
                }
                JSONArray items = order.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject product = state.product(items.getJSONObject(i).optString("wholesaleId"));
                    if (!key.isEmpty() && !key.equals("null") && !product.optString("drugName").contains(key)) {
                        continue;
                    }
                    JSONObject drug = drugs.get(product.optInt("wholesaleId"));
                    if (drug == null) {
                        drug = new JSONObject().put("drugId", product.optInt("drugId")).put("drugName", product.optString("drugName"))
                                .put("factory", product.optString("manufacturer")).put("specification", product.optString("specification"))
                                .put("unit", product.optString("unit")).put("logo", product.optString("imageUrl")).put("orders", 0)
                                .put("amount", 0).put("otherWholesales", 0)
                                .put("wholesales", new JSONArray().put(PurchasePart.wholesale(state, user, product)
                                        .put("busiScopeInStore", StorePart.busiScopeInStore(state, user, product.optString("wholesaleId")))));
                        drugs.put(product.optInt("wholesaleId"), drug);
                    }
                    drug.put("orders", drug.optInt("orders") + 1).put("amount", drug.optInt("amount") + items.getJSONObject(i).optInt("amount"));
                }
            }
        }
        java.util.List<JSONObject> list = new java.util.ArrayList<>(drugs.values());
        list.sort((a, b) -> b.optInt("orders") - a.optInt("orders"));
        return Reply.ok(new JSONArray(PurchasePart.page(list, request.page(), request.integer("pagesize", 10))));
    }

    /** getPaidProviders: the suppliers the user bought from (in orders paid for), each with the number of its drugs. */
    static JSONObject getPaidProviders(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        Map<Integer, java.util.Set<Integer>> bought = new LinkedHashMap<>();
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (order.optString("userId").equals(user.optString("userId")) && !"unpaid".equals(order.optString("status"))
                        && !"cancelled".equals(order.optString("status"))) {
                    java.util.Set<Integer> drugs = bought.computeIfAbsent(order.optInt("providerId"), k -> new java.util.HashSet<>());
                    JSONArray items = order.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        drugs.add(items.getJSONObject(i).optInt("wholesaleId"));
                    }
                }
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, java.util.Set<Integer>> e : bought.entrySet()) {
            list.put(new JSONObject().put("providerId", e.getKey()).put("name", state.provider("" + e.getKey()).optString("name"))
                    .put("num", e.getValue().size()));
        }
        return Reply.ok(list);
    }

    /** getProviderFavor: the suppliers the user follows, as ProviderListModel reads them. */
    static JSONObject getProviderFavor(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray list = new JSONArray();
        for (Integer id : SupplierPart.followed(state, user)) {
            JSONObject provider = state.provider("" + id);
            int count = 0;
            JSONArray products = state.list("products");
            for (int i = 0; i < products.length(); i++) {
                count += products.getJSONObject(i).optInt("providerId") == id ? 1 : 0;
            }
            list.put(new JSONObject().put("provider_id", id).put("provider_name", provider.optString("name"))
                    .put("pname", provider.optString("shortName")).put("provider_logo", provider.optString("logo", ""))
                    .put("openTime", provider.optString("openTime")).put("dis_note", provider.optString("note"))
                    .put("provider_inware_sold2", "在售" + count + "个品种"));
        }
        return Reply.ok(list);
    }

    /**
     * The marks of a confirm receipt or a review (goodsAssess, deliveryAssess, servicesAssess: each the place of the
     * choice, 1 the best; otherSuggestion).
     */
    static JSONObject marks(Request request) throws Exception {
        return new JSONObject().put("goods", request.integer("goodsAssess", 1)).put("delivery", request.integer("deliveryAssess", 1))
                .put("services", request.integer("servicesAssess", 1)).put("suggestion", request.string("otherSuggestion"));
    }

    /** wholesaleEvaluate: the user's marks for a received order (orderid) that has none yet (confirm receipt gives them). */
    static JSONObject wholesaleEvaluate(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        synchronized (state) {
            JSONObject order = order(state, user, request);
            if (order == null || !"received".equals(order.optString("status"))) {
                return Reply.fail(Reply.INVALID_PARAM, "该订单不能评价");
            }
            if (order.has("assess")) {
                return Reply.fail(Reply.UNKNOWN, "该订单已评价");
            }
            order.put("assess", marks(request));
        }
        return Reply.ok(new JSONObject());
    }

    // ---------------------------------------------------------------- documents

    /** getDrugReport: the drug reports of the products of the user's order (orderId), one image each. */
    static JSONObject getDrugReport(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        if (order == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        return Reply.ok(new JSONObject().put("drugReportDTOList", reports(state, order)));
    }

    /** The drug reports of the products of the order, one image each. */
    static JSONArray reports(State state, JSONObject order) throws Exception {
        JSONArray reports = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject product = state.product(items.getJSONObject(i).optString("wholesaleId"));
            reports.put(new JSONObject().put("id", product.optInt("wholesaleId")).put("title", product.optString("drugName") + "药检报告")
                    .put("drugName", product.optString("drugName")).put("factoryName", product.optString("manufacturer"))
                    .put("approval", product.optString("approval"))
                    .put("url", state.domain + FILES_PATH + "report-" + order.optInt("orderId") + "-" + product.optInt("wholesaleId") + ".png"));
        }
        return reports;
    }

    /** Whether the order, once paid, has drug reports: its supplier gives them to the user's store (dqAcctStoreIds). */
    static boolean hasReports(State state, JSONObject user, JSONObject order) {
        JSONObject provider = state.provider(order.optString("providerId"));
        JSONArray stores = provider == null ? null : provider.optJSONArray("dqAcctStoreIds");
        return paidFor(order) && stores != null && stores.toString().contains("\"" + user.optString("drugstoreid") + "\"");
    }

    /** The invoices of the order, as the order detail lists them (an image and a PDF each): the supplier's one once paid, else none. */
    static JSONArray invoices(State state, JSONObject order) throws Exception {
        String invoice = state.domain + FILES_PATH + "invoice-" + order.optInt("orderId");
        return paidFor(order) ? new JSONArray().put(new JSONObject().put("invoiceUrlJpg", invoice + ".png").put("invoiceUrlLocal", invoice + ".pdf"))
                : new JSONArray();
    }

    /** Whether the order is paid for (waiting for its receipt, or received). */
    static boolean paidFor(JSONObject order) {
        return "paid".equals(order.optString("status")) || "received".equals(order.optString("status"));
    }

    /** getMYBankElectronicReceipt: the bank's e-receipt of the user's paid order (orderId), not yet asked for at first. */
    static JSONObject getMYBankElectronicReceipt(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        if (order == null || "unpaid".equals(order.optString("status")) || "cancelled".equals(order.optString("status"))) {
            return Reply.fail(Reply.INVALID_PARAM, "该订单没有银行回单");
        }
        return Reply.ok(new JSONArray().put(receipt(state, order)));
    }

    /** applyMYBankElectronicReceipt: asks the bank for the receipt of the trade (outTradeNo); it is then being made. */
    static JSONObject applyMYBankElectronicReceipt(State state, Request request) throws Exception {
        JSONObject receipt = userReceipt(state, request);
        if (receipt == null) {
            return Reply.fail(Reply.INVALID_PARAM, "交易不存在");
        }
        if ("02".equals(receipt.optString("transactionStatus"))) {
            return Reply.fail(Reply.UNKNOWN, "回单已生成");
        }
        receipt.put("transactionStatus", "01").put("backOrderNo", "BO" + receipt.optString("tradeNo"));
        return Reply.ok(receipt);
    }

    /** queryMYBankElectronicReceipt: the state of a receipt asked for (backOrderNo): the bank has made it, to download. */
    static JSONObject queryMYBankElectronicReceipt(State state, Request request) throws Exception {
        JSONObject receipt = userReceipt(state, request);
        if (receipt == null || !receipt.optString("backOrderNo").equals(request.string("backOrderNo"))) {
            return Reply.fail(Reply.INVALID_PARAM, "回单申请不存在");
        }
        receipt.put("transactionStatus", "02")
                .put("pdfDownloadUrl", state.domain + FILES_PATH + "receipt-" + receipt.optInt("orderId") + ".pdf");
        return Reply.ok(receipt);
    }

    private static JSONObject receipt(State state, JSONObject order) throws Exception {
        return state.receipts.computeIfAbsent(order.optString("orderId"), k -> new JSONObject(Map.of("orderId", order.optInt("orderId"),
                "outTradeNo", order.optString("sn"), "tradeNo", "MY" + order.optInt("orderId"), "backOrderNo", "", "transactionStatus", "00")));
    }

    /** The receipt of the trade (outTradeNo) of one of the user's orders, or null. */
    private static JSONObject userReceipt(State state, Request request) {
        JSONObject user = state.user(request);
        for (JSONObject receipt : state.receipts.values()) {
            JSONObject order = state.order(receipt.optString("orderId"));
            if (user != null && receipt.optString("outTradeNo").equals(request.string("outTradeNo"))
                    && order.optString("userId").equals(user.optString("userId"))) {
                return receipt;
            }
        }
        return null;
    }

    /**
     * A document of an order under FILES_PATH, made from the order: its invoice (a PNG image and a PDF), the bank's
     * receipt (a PDF, once the bank has made it) or a product's drug report (a PNG image); a supplier video's file
     * (video-ID.mp4, see silence); else 404.
     */
    static void file(State state, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length() + 1);
        String[] parts = name.replaceAll("\\.(png|pdf)$", "").split("-");
        JSONObject order = parts.length > 1 ? state.order(parts[1]) : null;
        JSONObject receipt = order == null ? null : state.receipts.get(order.optString("orderId"));
        JSONObject video = name.matches("video-\\d+\\.mp4") ? State.find(state.list("videos"), "videoOnlineId", name.substring(6, name.length() - 4)) : null;
        byte[] body = null;
        String type = name.endsWith(".pdf") ? "application/pdf" : "image/png";
        if (order != null && "invoice".equals(parts[0])) {
            String[] lines = {"INVOICE " + order.optString("sn"), "Seller: provider " + order.optInt("providerId"),
                    "Amount: CNY " + String.format(Locale.US, "%.2f", order.optDouble("total")), "Date: " + order.optString("time")};
            body = name.endsWith(".pdf") ? pdf(lines) : png(lines);
        } else if (receipt != null && "receipt".equals(parts[0]) && "02".equals(receipt.optString("transactionStatus"))) {
            body = pdf(new String[]{"MYBANK E-RECEIPT " + receipt.optString("backOrderNo"), "Trade: " + receipt.optString("tradeNo"),
                    "Order: " + order.optString("sn"), "Amount: CNY " + String.format(Locale.US, "%.2f", order.optDouble("total"))});
        } else if ("doc".equals(parts[0]) && parts.length > 2) {
            JSONObject doc = State.find(state.data.optJSONObject("initBusiness").optJSONArray("docs"), "docId", parts[2]);
            body = doc == null ? null : png(new String[]{"STORE " + parts[1], "DOCUMENT " + doc.optInt("docType")});
        } else if ("rule".equals(parts[0]) && parts.length > 1 && groupon(state, parts[1]) != null) {
            body = png(new String[]{"GROUP BUY RULES", "Target: " + groupon(state, parts[1]).optInt("successAmount"),
                    "Ends: " + groupon(state, parts[1]).optString("endTime")});
        } else if (video != null) {
            body = silence(video.optInt("timeLong"));
            type = "audio/wav";
        } else if (order != null && "report".equals(parts[0]) && parts.length > 2 && order.toString().contains("\"wholesaleId\":" + parts[2])) {
            JSONObject product = state.product(parts[2]);
            body = png(new String[]{"DRUG TEST REPORT", "Order " + order.optString("sn"), "Approval " + product.optString("approval").replaceAll("[^\\x20-\\x7e]", "")});
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A supplier video's file: no real video can be had, so it is silence as long as the video (a mono µ-law WAV at
     * 8000 Hz), which the player plays without a picture or a sound it can render.
     */
    static byte[] silence(int seconds) {
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + 8000 * seconds).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 8000 * seconds).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 7).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(8000 * seconds);
        while (wav.hasRemaining()) {
            wav.put((byte) 0xff);
        }
        return wav.array();
    }

    /** A one-page PDF showing the lines. */
    static byte[] pdf(String[] lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A white PNG image showing the lines. */
    static byte[] png(String[] lines) throws IOException {
        BufferedImage image = new BufferedImage(600, 60 + 30 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 30, 45 + 30 * i);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- the order detail's actions: delay, remind, shares

    /** Days a shipped order waits for its receipt, and the days that 延期收货 adds once. */
    private static final int RECEIPT_DAYS = 7;
    private static final int DELAY_DAYS = 3;
    private static final long HOUR = 3600 * 1000L;
    /** What a mail address looks like. */
    private static final String EMAIL = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";

    /**
     * What the order detail offers once the order is paid (into getWholesaleOrderDetail's data): on one that its
     * supplier shipped (shipTime) 延期收货 with the time it is taken as received, or once delayed the later time; on one
     * not shipped yet 提醒发货 (an hour after it was placed, once in six hours); the share icon; 退款详情 with the
     * refunds (refundInfo) of the after-sales that the supplier refunded.
     */
    static void detailActions(State state, JSONObject order, JSONObject data) throws Exception {
        JSONObject btn = data.getJSONObject("btnInfo");
        boolean paid = "paid".equals(order.optString("status"));
        boolean delayed = order.has("delayed");
        if (paid && order.has("shipTime")) {
            long shipped = TIME.parse(order.optString("shipTime")).getTime();
            String receipt = TIME.format(new java.util.Date(receiptTime(order)));
            String later = TIME.format(new java.util.Date(shipped + (RECEIPT_DAYS + DELAY_DAYS) * 24 * HOUR));
            btn.put("hasTakeOverDelay", true).put("isDelay", delayed ? 1 : 0).put("delayMsg", "将于" + receipt + "自动确认收货")
                    .put("delayMsgTips", delayed ? "您已延期收货" + DELAY_DAYS + "天" : "如果您还未收到货，可延期收货一次，并咨询商家发货情况。")
                    .put("delay_msg_title", delayed ? "温馨提示" : "延期收货")
                    .put("delay_msg_content", delayed ? null : "每笔订单只能延期收货一次，延期后将于" + later + "自动确认收货，确定要延期收货吗？");
        }
        long now = System.currentTimeMillis();
        btn.put("hasRemind2Send", paid && !order.has("shipTime")).put("payTimeAllow", now - TIME.parse(order.optString("time")).getTime() >= HOUR)
                .put("isFullSixHour", now - reminded(state, order) >= 6 * HOUR).put("hasShareBtn", paidFor(order));
        JSONArray refunds = new JSONArray();
        synchronized (state.afterSales) {
            for (JSONObject a : state.afterSales) {
                if (a.optInt("orderId") == order.optInt("orderId") && a.optInt("status") == 3) {
                    refunds.put(new JSONObject().put("refundTitle", subject(order, a).optString("drugName") + " 退款成功")
                            .put("refundId", a.optInt("afterSaleId")).put("third_party_pay", refund(order, a)).put("thirdPayName", "原支付方式"));
                }
            }
        }
        data.put("refundInfo", refunds);
        btn.put("hasRefundDetail", refunds.length() > 0);
    }

    /**
     * When a shipped order is taken as received (ms): RECEIPT_DAYS after its shipTime, DELAY_DAYS more once delayed
     * (read with a formatter of its own: every request asks it, on the server's threads).
     */
    private static long receiptTime(JSONObject order) throws Exception {
        long shipped = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(order.optString("shipTime")).getTime();
        return shipped + (RECEIPT_DAYS + (order.has("delayed") ? DELAY_DAYS : 0)) * 24 * HOUR;
    }

    /**
     * The shipped orders whose receipt time has passed are taken as received, without marks (so 评价 is offered), as
     * the detail's 将于…自动确认收货 says; StandInServer calls it before each request, so that every reply reads them so.
     */
    static void receiveDue(State state) throws Exception {
        long now = System.currentTimeMillis();
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if ("paid".equals(order.optString("status")) && order.has("shipTime") && receiptTime(order) <= now) {
                    order.put("status", "received");
                }
            }
        }
    }

    /**
     * The paid team orders whose group failed (拼团失败) are refunded, once: the balance part (balancePay) goes back to
     * the user's balance, with its record, and the rest to where it was paid from; StandInServer calls it before each
     * request, as receiveDue.
     */
    static void refundFailedTeams(State state) throws Exception {
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (order.optBoolean("teamBuy") && !order.optBoolean("refunded") && teamOrderStatus(state, order) == 3) {
                    order.put("refunded", true);
                    JSONObject user = State.find(state.list("accounts"), "userId", order.optString("userId"));
                    double balance = order.optDouble("balancePay", 0);
                    if (balance > 0) {
                        user.put("balance", PurchasePart.round(user.optDouble("balance", 0) + balance));
                        WealthPart.record(state, user, "拼团失败退款", balance, 1);
                    }
                }
            }
        }
    }

    /** When the user last reminded the supplier of the order to ship it (ms), 0 if never. */
    private static long reminded(State state, JSONObject order) throws Exception {
        long last = 0;
        for (JSONObject sent : state.sent) {
            if ("remind".equals(sent.optString("way")) && sent.optInt("orderId") == order.optInt("orderId")) {
                last = Math.max(last, TIME.parse(sent.optString("time")).getTime());
            }
        }
        return last;
    }

    /** Keeps what the stand-in sent for the user about the order (way: email, phone or remind) and to whom; returns it to fill in. */
    private static JSONObject send(State state, JSONObject user, JSONObject order, String way, String to) throws Exception {
        JSONObject sent = new JSONObject().put("userId", user.optString("userId")).put("orderId", order.optInt("orderId"))
                .put("way", way).put("to", to).put("time", TIME.format(new java.util.Date()));
        state.sent.add(sent);
        return sent;
    }

    /** delayedReceipt: the receipt of the user's shipped order (orderid) is put off once, by DELAY_DAYS. */
    static JSONObject delayedReceipt(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        synchronized (state) {
            JSONObject order = order(state, user, request);
            if (order == null || !"paid".equals(order.optString("status")) || !order.has("shipTime")) {
                return Reply.fail(Reply.INVALID_PARAM, "该订单不能延期收货");
            }
            if (order.has("delayed")) {
                return Reply.fail(Reply.UNKNOWN, "每笔订单只能延期收货一次");
            }
            order.put("delayed", TIME.format(new java.util.Date()));
        }
        return Reply.ok(new JSONObject()).put("message", "已延期收货" + DELAY_DAYS + "天");
    }

    /** remindProvider2Delivery: the user's message (msg) reminds the supplier to ship a paid order (orderid) not shipped yet. */
    static JSONObject remindProvider2Delivery(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        if (order == null || !"paid".equals(order.optString("status")) || order.has("shipTime")) {
            return Reply.fail(Reply.INVALID_PARAM, "该订单不能提醒发货");
        }
        long now = System.currentTimeMillis();
        if (now - TIME.parse(order.optString("time")).getTime() < HOUR) {
            return Reply.fail(Reply.UNKNOWN, "订单付款时间较短，请稍后再提醒发货");
        }
        synchronized (state.sent) {
            if (now - reminded(state, order) < 6 * HOUR) {
                return Reply.fail(Reply.UNKNOWN, "您已提醒过，商家会尽快发货");
            }
            send(state, user, order, "remind", order.optString("providerId")).put("message", request.string("msg"));
        }
        return Reply.ok(new JSONObject()).put("message", "已提醒商家尽快发货");
    }

    /** The user's paid order (orderId or orderid), which may be shared, or null. */
    private static JSONObject paidOrder(State state, Request request) {
        JSONObject user = state.user(request);
        JSONObject order = user == null ? null : order(state, user, request);
        return order == null || !paidFor(order) ? null : order;
    }

    /** The reply that DeleteWholesaleOrderModel reads: success 0, or 1 with why (msg). */
    private static JSONObject sendResult(String refused) throws Exception {
        return Reply.ok(new JSONObject().put("success", refused == null ? 0 : 1).put("msg", refused == null ? "" : refused));
    }

    /** getOrderDetailForwardURL: the share of the user's paid order (orderId): its page (WebPart's), title, text and picture. */
    static JSONObject getOrderDetailForwardURL(State state, Request request) throws Exception {
        JSONObject order = paidOrder(state, request);
        return order == null ? Reply.fail(Reply.INVALID_PARAM, "订单不存在") : Reply.ok(WebPart.orderShare(state, order));
    }

    /** emailOrderDetail: the page of the user's paid order (orderId) is mailed to the address (email). */
    static JSONObject emailOrderDetail(State state, Request request) throws Exception {
        JSONObject order = paidOrder(state, request);
        if (order == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        if (!request.string("email").matches(EMAIL)) {
            return sendResult("邮箱格式不正确");
        }
        send(state, state.user(request), order, "email", request.string("email"))
                .put("documents", new JSONArray().put(WebPart.orderShare(state, order).optString("url")));
        return sendResult(null);
    }

    /** pushOrderDetailByPhone: the page of the user's paid order (orderId) goes to the account of the phone as a message. */
    static JSONObject pushOrderDetailByPhone(State state, Request request) throws Exception {
        JSONObject order = paidOrder(state, request);
        if (order == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        if (state.account(request.string("phone")) == null) {
            return sendResult("该手机号还没有注册药师帮");
        }
        send(state, state.user(request), order, "phone", request.string("phone"))
                .put("documents", new JSONArray().put(WebPart.orderShare(state, order).optString("url")));
        return sendResult(null);
    }

    /** The invoice PDFs of the order that the request names (pdf_url, one of them), or all without one; empty if it names none of them. */
    private static JSONArray invoicePdfs(State state, JSONObject order, Request request) throws Exception {
        JSONArray pdfs = new JSONArray();
        JSONArray invoices = invoices(state, order);
        for (int i = 0; i < invoices.length(); i++) {
            String pdf = invoices.getJSONObject(i).optString("invoiceUrlLocal");
            if (request.string("pdf_url").isEmpty() || request.string("pdf_url").equals(pdf)) {
                pdfs.put(pdf);
            }
        }
        return pdfs;
    }

    /** emailOrderDetailInvoice: the invoices of the user's paid order (orderId), or the one named (pdf_url), are mailed to the address (email). */
    static JSONObject emailOrderDetailInvoice(State state, Request request) throws Exception {
        JSONObject order = paidOrder(state, request);
        JSONArray pdfs = order == null ? new JSONArray() : invoicePdfs(state, order, request);
        if (pdfs.length() == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "发票不存在");
        }
        if (!request.string("email").matches(EMAIL)) {
            return sendResult("邮箱格式不正确");
        }
        send(state, state.user(request), order, "email", request.string("email")).put("documents", pdfs);
        return sendResult(null);
    }

    /** getOrderDetailInvoiceForwardURL: the share of an invoice (pdf_url) of the user's paid order (orderId): its PDF. */
    static JSONObject getOrderDetailInvoiceForwardURL(State state, Request request) throws Exception {
        JSONObject order = paidOrder(state, request);
        JSONArray pdfs = order == null ? new JSONArray() : invoicePdfs(state, order, request);
        if (pdfs.length() == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "发票不存在");
        }
        return Reply.ok(new JSONObject().put("title", "订单" + order.optString("sn") + "电子发票").put("content", order.optString("providerName"))
                .put("url", pdfs.getString(0)).put("logo", pdfs.getString(0).replace(".pdf", ".png")));
    }

    /** emailDrugReport: the drug reports of the user's order (orderId) are mailed to the address (email); the app reads success and reason. */
    static JSONObject emailDrugReport(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject order = user == null ? null : order(state, user, request);
        if (order == null || !hasReports(state, user, order)) {
            return Reply.fail(Reply.INVALID_PARAM, "该订单没有药检报告");
        }
        if (!request.string("email").matches(EMAIL)) {
            return Reply.ok(new JSONObject().put("success", false).put("reason", "邮箱格式不正确"));
        }
        JSONArray urls = new JSONArray();
        JSONArray reports = reports(state, order);
        for (int i = 0; i < reports.length(); i++) {
            urls.put(reports.getJSONObject(i).optString("url"));
        }
        send(state, user, order, "email", request.string("email")).put("documents", urls);
        return Reply.ok(new JSONObject().put("success", true).put("reason", ""));
    }

    /** getDrugReportForwardUrl: the share of the drug reports of the user's order (orderId): their page (WebPart's). */
    static JSONObject getDrugReportForwardUrl(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject order = user == null ? null : order(state, user, request);
        if (order == null || !hasReports(state, user, order)) {
            return Reply.fail(Reply.INVALID_PARAM, "该订单没有药检报告");
        }
        JSONArray reports = reports(state, order);
        return Reply.ok(new JSONObject().put("title", "订单" + order.optString("sn") + "药检报告")
                .put("content", order.optString("providerName") + " 共" + reports.length() + "份药检报告")
                .put("url", state.domain + WebPart.PAGE_PATH + "reports-" + order.optInt("orderId") + ".html")
                .put("logo", reports.getJSONObject(0).optString("url")));
    }

    /** getZkUnitPriceForOrderDetail: the unit price of each product of the user's order (orderid) once its coupon is shared out over it by value. */
    static JSONObject getZkUnitPriceForOrderDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject order = user == null ? null : order(state, user, request);
        if (order == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        JSONArray items = order.getJSONArray("items");
        double goods = 0;
        for (int i = 0; i < items.length(); i++) {
            goods += items.getJSONObject(i).optDouble("price") * items.getJSONObject(i).optInt("amount");
        }
        JSONArray prices = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            prices.put(new JSONObject().put("wholesaleId", item.optInt("wholesaleId")).put("amount", item.optInt("amount"))
                    .put("zkUnitPrice", PurchasePart.round(item.optDouble("price") * (1 - order.optDouble("couponCut", 0) / goods))));
        }
        return Reply.ok(prices);
    }

    // ---------------------------------------------------------------- after-sales

    /** What an after-sale's state (AfterSaleConst's numbering) reads as in the lists, and on its detail (title, note). */
    private static final Map<Integer, String[]> AFTER_SALE_STATES = Map.of(
            0, new String[]{"审核中", "售后申请已提交，等待商家审核", "您可在商家审核前撤回申请"},
            1, new String[]{"待寄回", "商家已同意，请寄回商品", "请将商品寄回商家，并填写退货物流单号"},
            8, new String[]{"退货中", "商品已寄回，等待商家收货", "商家收货验货后将为您退款"},
            3, new String[]{"已退款", "退款已完成", "退款已原路退回"},
            6, new String[]{"已拒绝", "商家拒绝了售后申请", "如有疑问，请联系商家"},
            7, new String[]{"已取消", "售后申请已撤回", ""},
            10, new String[]{"待寄回发票", "商家已同意，请寄回原发票", "请将原发票寄回商家，并填写物流单号"},
            11, new String[]{"发票已寄回", "发票已寄回，等待商家处理", "商家收到发票后将为您重开"},
            12, new String[]{"已完成", "售后已完成", "如仍有问题，可再次申请售后"});

    /** The user's after-sale that is still open (not cancelled, rejected nor completed) for the product of the order, or null. */
    static JSONObject openAfterSale(State state, JSONObject order, int wholesaleId) {
        return openAfterSale(state, order, wholesaleId, 0);
    }

    /** The open after-sale of the order of the type (0 a product's, 2 its invoice, 3 its qualifications), or null. */
    static JSONObject openAfterSale(State state, JSONObject order, int wholesaleId, int type) {
        synchronized (state.afterSales) {
            for (JSONObject a : state.afterSales) {
                if (a.optInt("orderId") == order.optInt("orderId") && a.optInt("wholesaleId") == wholesaleId && a.optInt("type") == type
                        && a.optInt("status") != 7 && a.optInt("status") != 6 && a.optInt("status") != 12) {
                    return a;
                }
            }
        }
        return null;
    }

    /** What an after-sale is about: the order's line of its product, or a line naming the invoice or the qualifications. */
    static JSONObject subject(JSONObject order, JSONObject afterSale) throws Exception {
        JSONObject item = State.find(order.getJSONArray("items"), "wholesaleId", afterSale.optString("wholesaleId"));
        return item != null ? item : new JSONObject().put("drugName", afterSale.optInt("type") == 2 ? "合同发票" : "随货资质")
                .put("price", 0).put("amount", 0).put("unit", "").put("logo", "");
    }

    /** What the after-sale gives back: the price of the units asked back. */
    static double refund(JSONObject order, JSONObject afterSale) throws Exception {
        return Math.round(subject(order, afterSale).optDouble("price") * afterSale.optInt("amount") * 100) / 100.0;
    }

    /** The user's after-sale (afterSaleId or afterId; refundId: the after-sale the refund is of), or null. */
    static JSONObject afterSale(State state, JSONObject user, Request request) {
        String id = request.string("afterSaleId").isEmpty() ? request.string("afterId") : request.string("afterSaleId");
        id = id.isEmpty() ? request.string("refundId") : id;
        synchronized (state.afterSales) {
            for (JSONObject a : state.afterSales) {
                if (a.optString("afterSaleId").equals(id) && a.optString("userId").equals(user.optString("userId"))) {
                    return a;
                }
            }
        }
        return null;
    }

    /** getOrderAfterDrugs: the products of the user's shipped order (orderId), each to apply for or with its after-sale. */
    static JSONObject getOrderAfterDrugs(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        if (order == null || "unpaid".equals(order.optString("status")) || "cancelled".equals(order.optString("status"))) {
            return Reply.fail(Reply.INVALID_PARAM, "该订单不能申请售后");
        }
        JSONArray drugs = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject open = openAfterSale(state, order, item.optInt("wholesaleId"));
            drugs.put(new JSONObject().put("wholesaleId", item.optInt("wholesaleId")).put("drugname", item.optString("drugName"))
                    .put("drugLogo", item.optString("logo")).put("drugAmount", item.optInt("amount")).put("drugPrice", item.optDouble("price"))
                    .put("drugFactoryName", item.optString("manufacturer")).put("providerId", order.optInt("providerId"))
                    .put("refundMaxAmount", item.optInt("amount")).put("buttonStatus", open == null ? 1 : 2)
                    .put("afterSaleId", open == null ? 0 : open.optInt("afterSaleId"))
                    .put("afterSaleButtonName", open == null ? "申请售后" : "售后详情")
                    .put("refundInfo", open == null ? "" : AFTER_SALE_STATES.get(open.optInt("status"))[0]));
            // a package (data.json's package): what it holds, for the amount ordered
            JSONObject product = state.product(item.optString("wholesaleId"));
            JSONArray members = product == null ? null : product.optJSONArray("package");
            JSONArray held = new JSONArray();
            for (int j = 0; members != null && j < members.length(); j++) {
                JSONObject member = state.product(members.getJSONObject(j).optString("wholesaleId"));
                held.put(new JSONObject().put("wholesaleId", member.optInt("wholesaleId")).put("drugName", member.optString("drugName"))
                        .put("drugLogo", member.optString("imageUrl")).put("drugFactoryName", member.optString("manufacturer"))
                        .put("drugPrice", member.optDouble("price")).put("drugAmount", members.getJSONObject(j).optInt("amount") * item.optInt("amount")));
            }
            drugs.getJSONObject(i).put("drugPackageInfo", held);
        }
        // the invoice, and the qualifications where the order asked for some (随货资质), each with its open after-sale
        JSONObject data = new JSONObject().put("drugList", drugs);
        if (invoices(state, order).length() > 0) {
            data.put("invoiceAfterInfo", afterSaleEntry(state, order, "invoice", "合同发票", 2));
        }
        if (!(order.optString("providerDoc") + order.optString("drugDoc") + order.optString("drugReport")).isEmpty()) {
            data.put("qualificationAfterInfo", afterSaleEntry(state, order, "qualification", "随货资质", 3));
        }
        return Reply.ok(data);
    }

    /** A row of the order's after-sales besides its products (prefix invoice or qualification): apply, or its open after-sale of the type. */
    private static JSONObject afterSaleEntry(State state, JSONObject order, String prefix, String text, int type) throws Exception {
        JSONObject open = openAfterSale(state, order, 0, type);
        return new JSONObject().put(prefix + "Msg", text).put(prefix + "AfterButtonStatus", open == null ? 1 : 2)
                .put(prefix + "AfterButtonName", open == null ? "申请售后" : "售后详情").put(prefix + "AfterSaleId", open == null ? 0 : open.optInt("afterSaleId"));
    }

    /** getProvAfterExplain: the after-sale rules of the supplier (providerId). */
    static JSONObject getProvAfterExplain(State state, Request request) throws Exception {
        JSONObject provider = state.provider(request.string("providerId"));
        JSONObject rules = State.find(state.list("afterSaleRules"), "providerId", request.string("providerId"));
        if (provider == null || rules == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        return Reply.ok(new JSONObject().put("providerName", provider.optString("name")).put("provAfterExplain", rules.optString("text")));
    }

    /** preApplyAfterSale: the product of the user's order (orderId, wholesaleId) as the application shows it, and the reasons. */
    static JSONObject preApplyAfterSale(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        JSONObject item = order == null ? null : State.find(order.getJSONArray("items"), "wholesaleId", request.string("wholesaleId"));
        if (item == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商品不存在");
        }
        return Reply.ok(new JSONObject().put("drugname", item.optString("drugName")).put("drugLogo", item.optString("logo"))
                .put("drugPrice", item.optDouble("price")).put("unit", item.optString("unit")).put("refundMaxAmount", item.optInt("amount"))
                .put("resonList", state.list("afterSaleReasons")));
    }

    /**
     * applyAfterSale: the user asks back a number (amount) of a product (wholesaleId) of a shipped order (orderId), for a
     * reason (reasonId) and a description; one open application a product, no more than was bought.
     */
    static JSONObject applyAfterSale(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        JSONObject item = order == null ? null : State.find(order.getJSONArray("items"), "wholesaleId", request.string("wholesaleId"));
        JSONObject reason = State.find(state.list("afterSaleReasons"), "reasonId", request.string("reasonId"));
        if (item == null || "unpaid".equals(order.optString("status")) || "cancelled".equals(order.optString("status"))) {
            return Reply.fail(Reply.INVALID_PARAM, "该商品不能申请售后");
        }
        if (reason == null) {
            return Reply.fail(Reply.INVALID_PARAM, "请选择原因");
        }
        int amount = request.integer("amount", 0);
        if (amount <= 0 || amount > item.optInt("amount")) {
            return Reply.fail(Reply.INVALID_PARAM, "最多可申请" + item.optInt("amount") + item.optString("unit"));
        }
        synchronized (state.afterSales) {
            if (openAfterSale(state, order, item.optInt("wholesaleId")) != null) {
                return Reply.fail(Reply.UNKNOWN, "该商品已在售后中");
            }
            newAfterSale(state, user, order, item.optInt("wholesaleId"), 0, amount, reason.optString("reason"), request.string("descpt"));
        }
        return Reply.ok(new JSONObject()).put("message", "售后申请已提交");
    }

    /** Adds the user's after-sale of the order (type 0 a product's, 2 the invoice, 3 qualifications), waiting for the supplier. */
    private static JSONObject newAfterSale(State state, JSONObject user, JSONObject order, int wholesaleId, int type, int amount,
                                           String reason, String descpt) throws Exception {
        String now = TIME.format(new java.util.Date());
        JSONObject a = new JSONObject().put("afterSaleId", state.nextId()).put("userId", user.optString("userId"))
                .put("orderId", order.optInt("orderId")).put("wholesaleId", wholesaleId).put("type", type).put("amount", amount)
                .put("reason", reason).put("descpt", descpt).put("status", 0).put("applyTime", now)
                .put("history", new JSONArray().put(new JSONObject().put("opFrom", 0).put("opTime", now)
                        .put("title", "提交售后申请").put("opNote", reason + " " + descpt)));
        state.afterSales.add(a);
        return a;
    }

    /** The entry of the dictionary's AFTER_REASON with the value (reason) if it is from..to, else null. */
    private static JSONObject afterReason(State state, Request request, int from, int to) {
        int value = request.integer("reason", 0);
        JSONObject reason = State.find(state.data.optJSONObject("sysDict").optJSONArray("AFTER_REASON"), "value", "" + value);
        return value < from || value > to ? null : reason;
    }

    /**
     * applyInvoiceAfterSale: the user asks the supplier about the invoice of a paid order (orderId), for a reason of
     * the dictionary's AFTER_REASON 30-39 (reason) with a description (descpt); one open at a time.
     */
    static JSONObject applyInvoiceAfterSale(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        JSONObject reason = afterReason(state, request, 30, 39);
        if (order == null || invoices(state, order).length() == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "该订单没有发票");
        }
        if (reason == null) {
            return Reply.fail(Reply.INVALID_PARAM, "请选择原因");
        }
        synchronized (state.afterSales) {
            if (openAfterSale(state, order, 0, 2) != null) {
                return Reply.fail(Reply.UNKNOWN, "该订单的发票已在售后中");
            }
            newAfterSale(state, user, order, 0, 2, 0, reason.optString("name"), request.string("descpt"));
        }
        return Reply.ok(new JSONObject()).put("message", "售后申请已提交");
    }

    /** qualification_product: the products of the user's paid order (orderId) whose qualifications may be asked for again. */
    static JSONObject qualificationProduct(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        if (order == null || !paidFor(order)) {
            return Reply.fail(Reply.INVALID_PARAM, "该订单不能申请售后");
        }
        JSONArray list = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            list.put(new JSONObject().put("wholesaleId", item.optInt("wholesaleId")).put("providerId", order.optInt("providerId"))
                    .put("drugName", item.optString("drugName")).put("drugPic", item.optString("logo")));
        }
        return Reply.ok(list);
    }

    /**
     * apply_qualification: the user asks the supplier to send the qualifications missing from a paid order (orderId):
     * drug reports (drugReport) and first-sale documents (drugDoc) of its products, its own documents (providerDoc),
     * for the dictionary's reason 41, with a description (descpt); one open at a time.
     */
    static JSONObject applyQualification(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        JSONArray reports = request.array("drugReport");
        JSONArray docs = request.array("drugDoc");
        JSONObject reason = afterReason(state, request, 41, 41);
        if (order == null || !paidFor(order) || reason == null) {
            return Reply.fail(Reply.INVALID_PARAM, "该订单不能申请售后");
        }
        for (int i = 0; i < reports.length() + docs.length(); i++) {
            String id = i < reports.length() ? reports.optString(i) : docs.optString(i - reports.length());
            if (State.find(order.getJSONArray("items"), "wholesaleId", id) == null) {
                return Reply.fail(Reply.INVALID_PARAM, "商品不在该订单中");
            }
        }
        if (reports.length() + docs.length() == 0 && request.string("providerDoc").isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "请选择需要补发的资质");
        }
        JSONObject a;
        synchronized (state.afterSales) {
            if (openAfterSale(state, order, 0, 3) != null) {
                return Reply.fail(Reply.UNKNOWN, "该订单的资质已在售后中");
            }
            a = newAfterSale(state, user, order, 0, 3, 0, reason.optString("name"), request.string("descpt"))
                    .put("drugReport", reports).put("drugDoc", docs).put("providerDoc", request.string("providerDoc"));
        }
        return Reply.ok(new JSONObject().put("afterId", a.optInt("afterSaleId"))).put("message", "资质售后申请已提交");
    }

    /** cancelAfterSale: the user withdraws an application (afterSaleId) the supplier has not handled yet. */
    static JSONObject cancelAfterSale(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        synchronized (state.afterSales) {
            JSONObject a = afterSale(state, user, request);
            if (a == null) {
                return Reply.fail(Reply.INVALID_PARAM, "售后申请不存在");
            }
            if (a.optInt("status") != 0) {
                return Reply.fail(Reply.UNKNOWN, "商家已处理，不能撤回");
            }
            step(a, 7, 0, "撤回售后申请", "");
        }
        return Reply.ok(new JSONObject()).put("message", "已撤回售后申请");
    }

    /** returnProduct: the user has sent the goods of an agreed application (afterSaleId) back, with the waybill (logisticsNo). */
    static JSONObject returnProduct(State state, Request request) throws Exception {
        return sendBack(state, request, 1, 8, "商品");
    }

    /** refundInvoice: the user has sent the invoice of an agreed invoice after-sale (afterId, state 10) back, with the waybill. */
    static JSONObject refundInvoice(State state, Request request) throws Exception {
        return sendBack(state, request, 10, 11, "发票");
    }

    /** The user's after-sale in the state (agreed) moves to the next (sent back) with the waybill (logisticsNo) of what went back. */
    private static JSONObject sendBack(State state, Request request, int agreed, int next, String what) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        synchronized (state.afterSales) {
            JSONObject a = afterSale(state, user, request);
            if (a == null) {
                return Reply.fail(Reply.INVALID_PARAM, "售后申请不存在");
            }
            if (a.optInt("status") != agreed) {
                return Reply.fail(Reply.UNKNOWN, "商家同意后才能寄回" + what);
            }
            if (request.string("logisticsNo").isEmpty()) {
                return Reply.fail(Reply.INVALID_PARAM, "请填写物流单号");
            }
            a.put("logisticsNo", request.string("logisticsNo"));
            step(a, next, 0, what + "已寄回", request.string("note"));
        }
        return Reply.ok(new JSONObject()).put("message", "已通知商家");
    }

    /** Moves an after-sale to the state, noting who did it (0 the store, 1 the supplier) in its history. */
    public static void step(JSONObject afterSale, int status, int by, String title, String note) {
        try {
            afterSale.put("status", status);
            afterSale.getJSONArray("history").put(new JSONObject().put("opFrom", by).put("title", title).put("opNote", note)
                    .put("logisticsNo", afterSale.optString("logisticsNo"))
                    .put("opTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** afterSaleDetailV15: one after-sale of the user (afterId, or the open one of orderId and wholesaleId). */
    static JSONObject afterSaleDetailV15(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject a = afterSale(state, user, request);
        JSONObject order = a != null ? state.order(a.optString("orderId")) : order(state, user, request);
        if (a == null && order != null) {
            a = openAfterSale(state, order, request.integer("wholesaleId", 0));
        }
        if (a == null) {
            return Reply.fail(Reply.INVALID_PARAM, "售后申请不存在");
        }
        return Reply.ok(afterSaleDetail(state, a, false));
    }

    /** getRefundDetailInfoV415: the refund (refundId) of a refunded after-sale of the user, with the products refunded. */
    static JSONObject getRefundDetailInfoV415(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject a = afterSale(state, user, request);
        if (a == null || a.optInt("status") != 3) {
            return Reply.fail(Reply.INVALID_PARAM, "退款不存在");
        }
        return Reply.ok(afterSaleDetail(state, a, true));
    }

    /**
     * An after-sale as AfterSaleDetailNetModelV2 reads it: its order and type, its state and its steps, newest first;
     * as a refund, with the products refunded and when.
     */
    private static JSONObject afterSaleDetail(State state, JSONObject a, boolean asRefund) throws Exception {
        JSONObject order = state.order(a.optString("orderId"));
        JSONObject item = subject(order, a);
        String[] texts = AFTER_SALE_STATES.get(a.optInt("status"));
        double refund = refund(order, a);
        JSONObject info = new JSONObject().put("orderId", order.optInt("orderId")).put("orderSn", order.optString("sn"))
                .put("providerId", order.optInt("providerId")).put("providerName", order.optString("providerName")).put("type", a.optInt("type"))
                .put("status", a.optInt("status")).put("title", texts[1]).put("note", texts[2])
                .put("buttonName", asRefund ? "退款详情" : "售后详情").put("is_im", 1);
        JSONObject detail = new JSONObject().put("applyTimeStr", a.optString("applyTime")).put("drugName", item.optString("drugName"))
                .put("amount", a.optInt("amount")).put("refundAmount", a.optInt("amount")).put("unit", item.optString("unit"))
                .put("reason", a.optString("reason")).put("descpt", a.optString("descpt")).put("totalCost", order.optDouble("total"))
                .put("discountCost", refund).put("refundCost", a.optInt("status") == 3 ? refund : 0);
        JSONArray history = new JSONArray();
        JSONArray steps = a.getJSONArray("history");
        for (int i = steps.length() - 1; i >= 0; i--) {
            history.put(new JSONObject(steps.getJSONObject(i).toString()).put("providerName", order.optString("providerName")));
        }
        JSONObject afterSale = new JSONObject().put("afterSaleId", a.optInt("afterSaleId")).put("afterSaleDetail", detail).put("aftersaleHistory", history);
        if (asRefund) {
            detail.put("refundType", "原路退回").put("finishTimeStr", history.getJSONObject(0).optString("opTime"));
            afterSale.put("refundDrugs", new JSONArray().put(new JSONObject().put("drugName", item.optString("drugName"))
                    .put("purchaseAmount", item.optInt("amount")).put("refundAmount", a.optInt("amount"))
                    .put("wholesaleId", a.optInt("wholesaleId")).put("unit", item.optString("unit"))));
        }
        return new JSONObject().put("orderInfo", info).put("afterSaleInfo", afterSale);
    }

    /** getRefundAndAfterSaleList: the user's after-sales by tab (afterRefundStatus 0 refunding, 1 in progress, 2 done), newest first. */
    static JSONObject getRefundAndAfterSaleList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        int tab = request.integer("afterRefundStatus", 1);
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        synchronized (state.afterSales) {
            for (int i = state.afterSales.size() - 1; i >= 0; i--) {
                JSONObject a = state.afterSales.get(i);
                int status = a.optInt("status");
                int inTab = status == 8 ? 0 : status == 0 || status == 1 || status == 10 || status == 11 ? 1 : 2;
                if (!a.optString("userId").equals(user.optString("userId")) || inTab != tab) {
                    continue;
                }
                JSONObject order = state.order(a.optString("orderId"));
                JSONObject item = subject(order, a);
                JSONObject provider = state.provider(order.optString("providerId"));
                // a refunded one opens as its refund (the refund's id is its own)
                list.add(new JSONObject().put("afterId", a.optInt("afterSaleId")).put("refundId", status == 3 ? a.optInt("afterSaleId") : 0)
                        .put("orderId", order.optInt("orderId")).put("invoiceAfter", a.optInt("type") == 2).put("qualificationAfter", a.optInt("type") == 3)
                        .put("orderSn", order.optString("sn")).put("wholesaleId", a.optInt("wholesaleId")).put("ctime", a.optString("applyTime"))
                        .put("providerId", order.optInt("providerId")).put("providerName", order.optString("providerName"))
                        .put("providerLogo", provider.optString("logo", "")).put("statusDesc", AFTER_SALE_STATES.get(status)[0]).put("drugNum", 1)
                        .put("refundTotalCost", refund(order, a))
                        .put("wholesaleDetailList", new JSONArray().put(new JSONObject().put("drugName", item.optString("drugName"))
                                .put("wsUrl", item.optString("logo")).put("purchaseAmount", item.optInt("amount"))
                                .put("refundAmount", a.optInt("amount")).put("unit", item.optString("unit")).put("reason", a.optString("reason")))));
            }
        }
        return Reply.ok(new JSONArray(PurchasePart.page(list, request.page(), request.integer("pagesize", 10))));
    }

    // ---------------------------------------------------------------- complaints and feedback

    /** getSuggestionTypes: what a complaint about an order can be about. */
    static JSONObject getSuggestionTypes(State state, Request request) throws Exception {
        return Reply.ok(state.list("suggestionTypes"));
    }

    /**
     * submitSuggestions: the user's complaint (msgType, msgContent) about one of the user's orders (orderId), or, with
     * opStatus 3, the user's word that the complaints are settled (which closes them).
     */
    static JSONObject submitSuggestions(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        boolean closing = request.integer("opStatus", 0) == 3;
        JSONObject type = closing ? new JSONObject().put("id", request.integer("msgType", 0)).put("title", "问题已解决")
                : State.find(state.list("suggestionTypes"), "id", request.string("msgType"));
        if (order == null || type == null) {
            return Reply.fail(Reply.INVALID_PARAM, order == null ? "订单不存在" : "请选择投诉类型");
        }
        if (!closing && request.string("msgContent").trim().isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "请填写投诉内容");
        }
        synchronized (state.feedback) {
            state.feedback.add(new JSONObject().put("orderId", order.optInt("orderId")).put("msgType", type.optInt("id"))
                    .put("msgTitle", type.optString("title")).put("msgContent", request.string("msgContent")).put("opFrom", 0)
                    .put("opStatus", closing ? 3 : 0).put("opName", user.optString("realname")).put("read", true)
                    .put("opTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date())));
        }
        return Reply.ok(new JSONObject().put("msgList", records(state, order))).put("message", "提交成功");
    }

    /** getFeedbackRecords: the complaints about the user's order (orderId) and their replies, oldest first; the replies are then read. */
    static JSONObject getFeedbackRecords(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        if (order == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        JSONArray list = records(state, order);
        synchronized (state.feedback) {
            for (JSONObject f : state.feedback) {
                if (f.optInt("orderId") == order.optInt("orderId")) {
                    f.put("read", true);
                }
            }
        }
        return Reply.ok(new JSONObject().put("msgList", list));
    }

    /** getUnreadMsgNum: the replies to the complaints about the user's order (orderId) not read yet. */
    static JSONObject getUnreadMsgNum(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        int unread = 0;
        synchronized (state.feedback) {
            for (JSONObject f : state.feedback) {
                unread += order != null && f.optInt("orderId") == order.optInt("orderId") && !f.optBoolean("read") ? 1 : 0;
            }
        }
        return Reply.ok(unread);
    }

    private static JSONArray records(State state, JSONObject order) throws Exception {
        JSONArray list = new JSONArray();
        synchronized (state.feedback) {
            for (JSONObject f : state.feedback) {
                if (f.optInt("orderId") == order.optInt("orderId")) {
                    list.put(new JSONObject(f.toString()).put("color", f.optInt("opFrom") == 0 ? "#333333" : "#FD5C02"));
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- coupons

    /**
     * claimShareGroupCoupons: the coupons of a shared group (itemId) that the user has not got yet and that remain are
     * claimed; asking again only tells what became of them. An unknown group fails.
     */
    static JSONObject claimShareGroupCoupons(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        int got = 0;
        int group = 0;
        synchronized (state) {
            JSONArray coupons = state.list("coupons");
            for (int i = 0; i < coupons.length(); i++) {
                JSONObject c = coupons.getJSONObject(i);
                if (!c.optString("couponTypeGroupId").equals(request.string("itemId"))) {
                    continue;
                }
                group++;
                String key = user.optString("userId") + ":" + c.optString("couponTypeId");
                if (!state.claimedCoupons.contains(key) && c.optInt("remainAmount") > 0) {
                    c.put("remainAmount", c.optInt("remainAmount") - 1);
                    state.claimedCoupons.add(key);
                    got++;
                }
            }
        }
        if (group == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "优惠券活动不存在");
        }
        String message = got > 0 ? "成功领取" + got + "张优惠券，已放入您的账户" : "您已领取过该优惠券或优惠券已领完";
        return Reply.ok(new JSONObject().put("status", got > 0 ? 1 : 0).put("message", message));
    }

    // ---------------------------------------------------------------- group buy

    private static final java.text.SimpleDateFormat TIME = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    static JSONObject groupon(State state, String wholesaleId) {
        return State.find(state.list("groupons"), "wholesaleId", wholesaleId);
    }

    /** The amount joined: the seed's and the team orders paid for. */
    static int joined(State state, JSONObject groupon) {
        int amount = groupon.optInt("joinedAmount");
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (order.optBoolean("teamBuy") && ("paid".equals(order.optString("status")) || "received".equals(order.optString("status")))
                        && order.optJSONArray("items").optJSONObject(0).optInt("wholesaleId") == groupon.optInt("wholesaleId")) {
                    amount += order.optJSONArray("items").optJSONObject(0).optInt("amount");
                }
            }
        }
        return amount;
    }

    /** Seconds until the team purchase ends (0 once ended). */
    static long leaveTime(JSONObject groupon) throws Exception {
        return Math.max(0, (TIME.parse(groupon.optString("endTime")).getTime() - System.currentTimeMillis()) / 1000);
    }

    /** The team's state: 1 going, 3 succeeded and still open, 4 ended, 8 sold out. */
    static int teamStatus(State state, JSONObject groupon) throws Exception {
        if (leaveTime(groupon) == 0) {
            return 4;
        }
        if (state.product(groupon.optString("wholesaleId")).optInt("stock") <= 0) {
            return 8;
        }
        return joined(state, groupon) >= groupon.optInt("successAmount") ? 3 : 1;
    }

    /** Whether the team purchase ended short of its amount (拼团失败). */
    static boolean failed(State state, JSONObject groupon) throws Exception {
        return teamStatus(state, groupon) == 4 && joined(state, groupon) < groupon.optInt("successAmount");
    }

    /** A team purchase as the group-buy lists (WholesalesModel) read it, for the user's store. */
    static JSONObject grouponWholesale(State state, JSONObject user, JSONObject groupon) throws Exception {
        JSONObject product = state.product(groupon.optString("wholesaleId"));
        int joined = joined(state, groupon);
        return PurchasePart.wholesale(state, user, product).put("price", PurchasePart.money(groupon.optDouble("teamPrice")))
                .put("old_price", PurchasePart.money(product.optDouble("price"))).put("teamBuy_state", teamStatus(state, groupon))
                .put("leavetime", leaveTime(groupon)).put("start_amount", groupon.optInt("minAmount"))
                .put("success_amount", groupon.optInt("successAmount")).put("order_amount", joined)
                .put("progress", Math.min(1.0, joined / (double) groupon.optInt("successAmount")))
                .put("busiScopeInStore", StorePart.busiScopeInStore(state, user, groupon.optString("wholesaleId")))
                .put("success_time", groupon.optString("endTime"));
    }

    /** getWholesaleListByType of operationtype 6: the team purchases, of the classes (classifyFilter) and text (searchkey), paged. */
    static JSONObject getGrouponList(State state, Request request) throws Exception {
        String classes = request.string("classifyFilter");
        String key = request.string("searchkey");
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        JSONArray groupons = state.list("groupons");
        for (int i = 0; i < groupons.length(); i++) {
            JSONObject product = state.product(groupons.getJSONObject(i).optString("wholesaleId"));
            if ((classes.isEmpty() || ("," + classes + ",").contains("," + product.optInt("classifyId") + ","))
                    && (key.isEmpty() || product.optString("drugName").contains(key)) && !failed(state, groupons.getJSONObject(i))) {
                found.add(grouponWholesale(state, state.user(request), groupons.getJSONObject(i)));
            }
        }
        int size = request.integer("pagesize", 10);
        return Reply.ok(new JSONObject().put("wholesales", new JSONArray(PurchasePart.page(found, request.page(), size)))
                .put("totalPage", PurchasePart.pages(found.size(), size)).put("queryNum", found.size()));
    }

    /** getGrouponClassifyList: 全部, then each product class that has team purchases. */
    static JSONObject getGrouponClassifyList(State state, Request request) throws Exception {
        JSONArray list = new JSONArray().put(new JSONObject().put("name", "全部").put("ids", new JSONArray()));
        JSONArray classes = state.list("classifies");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.getJSONObject(i);
            JSONArray groupons = state.list("groupons");
            for (int j = 0; j < groupons.length(); j++) {
                if (state.product(groupons.getJSONObject(j).optString("wholesaleId")).optInt("classifyId") == c.optInt("classifyId")) {
                    list.put(new JSONObject().put("name", c.optString("name")).put("ids", new JSONArray().put(c.optInt("classifyId"))));
                    break;
                }
            }
        }
        return Reply.ok(list);
    }

    /** getGrouponRecommend: the team purchases still open. */
    static JSONObject getGrouponRecommend(State state, Request request) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray groupons = state.list("groupons");
        for (int i = 0; i < groupons.length(); i++) {
            int status = teamStatus(state, groupons.getJSONObject(i));
            if (status == 1 || status == 3) {
                list.put(grouponWholesale(state, state.user(request), groupons.getJSONObject(i)));
            }
        }
        return Reply.ok(new JSONObject().put("wholesales", list));
    }

    /** getGrouponActivityDetail: one team purchase (wholesaleId): the product, its supplier, the team's progress, who joined, the rules. */
    static JSONObject getGrouponActivityDetail(State state, Request request) throws Exception {
        JSONObject groupon = groupon(state, request.string("wholesaleId"));
        if (groupon == null) {
            return Reply.fail(Reply.INVALID_PARAM, "拼团活动不存在");
        }
        JSONObject product = state.product(groupon.optString("wholesaleId"));
        JSONObject provider = state.provider(product.optString("providerId"));
        int joined = joined(state, groupon);
        int success = groupon.optInt("successAmount");
        JSONArray records = joiners(state, groupon);
        JSONObject data = new JSONObject();
        data.put("busiScopeInStore", StorePart.busiScopeInStore(state, state.user(request), groupon.optString("wholesaleId")));
        data.put("teamBuyDetailBaseInfo", new JSONObject().put("wholesaleid", product.optInt("wholesaleId"))
                .put("drugName", product.optString("drugName")).put("wholesalename", product.optString("drugName") + " " + product.optString("specification"))
                .put("logo", product.optString("imageUrl")).put("unit", product.optString("unit")).put("activitytype", 6));
        data.put("teamBuyDetailInfo", new JSONObject().put("price", PurchasePart.money(groupon.optDouble("teamPrice")))
                .put("oldPrice", PurchasePart.money(product.optDouble("price"))).put("progress", Math.min(100, joined * 100 / success))
                .put("teamBuySuccessAmount", success).put("leaveTime", leaveTime(groupon)).put("minAmount", groupon.optInt("minAmount"))
                .put("leaveAmountBeforeSuccess", Math.max(0, success - joined)).put("alreadyBuy", joined)
                .put("status", teamStatus(state, groupon) == 4 ? (joined < success ? 6 : 5) : teamStatus(state, groupon))
                .put("successTime", groupon.optString("endTime")));
        data.put("teamBuyDetailProviderInfo", new JSONObject().put("providerId", provider.optInt("providerId"))
                .put("providerName", provider.optString("name")).put("providerShortName", provider.optString("shortName"))
                .put("deliveryPolicy", provider.optString("note")).put("providerType", 1).put("providerLogo", provider.optString("logo", "")));
        data.put("teamBuyDetailDrugInfo", new JSONObject().put("teamBuyDetailSingleSaleTypeDrugInfo", new JSONObject()
                .put("drugname", product.optString("drugName")).put("specification", product.optString("specification"))
                .put("manufacturer", product.optString("manufacturer")).put("approval", product.optString("approval"))
                .put("indication", product.optString("indication"))));
        data.put("teamBuyDetailBuyInfo", new JSONObject().put("totalRecord", records.length()).put("alreadyWholesaleListForDetailList", records));
        data.put("teamBuyDetailRuleInfo", new JSONObject().put("ruleDesc", groupon.optString("rule"))
                .put("ruleUrl", state.domain + FILES_PATH + "rule-" + product.optInt("wholesaleId") + ".png"));
        return Reply.ok(data);
    }

    /** getMoreRecordForGrouponActivity: who joined the team purchase (wholesaleId), newest first. */
    static JSONObject getMoreRecordForGrouponActivity(State state, Request request) throws Exception {
        JSONObject groupon = groupon(state, request.string("wholesaleId"));
        if (groupon == null) {
            return Reply.fail(Reply.INVALID_PARAM, "拼团活动不存在");
        }
        JSONArray records = joiners(state, groupon);
        return Reply.ok(new JSONObject().put("accumulateAmount", "" + joined(state, groupon)).put("totalRecord", "" + records.length())
                .put("totalPage", 1).put("alreadyWholesaleListForDetailList", new JSONObject().put("results", records)
                        .put("totalRecord", records.length()).put("totalPage", 1).put("pageNo", 1).put("pageSize", records.length())));
    }

    /**
     * getProviderAssessInfo: the card of a team purchase's supplier (providerId; the detail offers it for a supplier
     * with its own store, providerType 1, as every supplier here): its names, products on sale, the marks its received
     * orders were given, and its three best sellers on sale (units in orders not cancelled). An unknown supplier fails.
     */
    static JSONObject getProviderAssessInfo(State state, Request request) throws Exception {
        JSONObject provider = state.provider(request.string("providerId"));
        if (provider == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        int id = provider.optInt("providerId");
        java.util.List<JSONObject> sellers = new java.util.ArrayList<>();
        JSONArray products = state.list("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.optInt("providerId") == id && product.optInt("stock") > 0) {
                sellers.add(product);
            }
        }
        sellers.sort((a, b) -> PurchasePart.sold(state, b.optInt("wholesaleId")) - PurchasePart.sold(state, a.optInt("wholesaleId")));
        JSONArray wholesales = new JSONArray();
        for (JSONObject product : PurchasePart.page(sellers, 1, 3)) {
            wholesales.put(new JSONObject().put("wholesale_id", product.optInt("wholesaleId")).put("drugname", product.optString("drugName"))
                    .put("imageurl", product.optString("imageUrl")).put("price", product.optDouble("price")).put("deliveryProviderId", id));
        }
        return Reply.ok(new JSONObject().put("providerId", id).put("providerName", provider.optString("name"))
                .put("providerShortName", provider.optString("shortName")).put("providerLogo", provider.optString("logo", ""))
                .put("provider_inware_sold", "在售" + PurchasePart.providerCount(state, id) + "个品种")
                .put("providerAssessDTO", new JSONObject()
                        .put("unitedAssess", PurchasePart.assess(state, id, "goods", "delivery", "services"))
                        .put("userAssess", PurchasePart.assess(state, id, "goods")))
                .put("wholesales", wholesales));
    }

    /** getTeamBuyDetailForwardUrl: what sharing a team purchase (wholesaleId) shows: its product, team price and page. */
    static JSONObject getTeamBuyDetailForwardUrl(State state, Request request) throws Exception {
        JSONObject groupon = groupon(state, request.string("wholesaleId"));
        if (groupon == null) {
            return Reply.fail(Reply.INVALID_PARAM, "拼团活动不存在");
        }
        return Reply.ok(WebPart.grouponShare(state, groupon));
    }

    /** Who joined a team purchase, newest first: the stores' paid team orders, then the seed's. */
    private static JSONArray joiners(State state, JSONObject groupon) throws Exception {
        JSONArray records = new JSONArray();
        synchronized (state) {
            for (int i = state.orders.size() - 1; i >= 0; i--) {
                JSONObject order = state.orders.get(i);
                JSONObject item = order.getJSONArray("items").getJSONObject(0);
                if (order.optBoolean("teamBuy") && item.optInt("wholesaleId") == groupon.optInt("wholesaleId")
                        && ("paid".equals(order.optString("status")) || "received".equals(order.optString("status")))) {
                    JSONObject user = State.find(state.list("accounts"), "userId", order.optString("userId"));
                    JSONObject store = state.store(user.optString("drugstoreid"));
                    records.put(new JSONObject().put("storeTitle", store == null ? "" : store.optString("storetitle"))
                            .put("phone", user.optString("phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"))
                            .put("amout", "" + item.optInt("amount")).put("addTime", order.optString("time")));
                }
            }
        }
        JSONArray seeded = groupon.optJSONArray("records");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            records.put(seeded.get(i));
        }
        return records;
    }

    /** loadPreferenceForTeamBuy: what joining the open team purchase (wholesaleId) with the amount would be, and the receiver. */
    static JSONObject loadPreferenceForTeamBuy(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject groupon = groupon(state, request.string("wholesaleId"));
        if (groupon == null || teamStatus(state, groupon) != 1 && teamStatus(state, groupon) != 3) {
            return Reply.fail(Reply.UNKNOWN, "拼团活动已结束");
        }
        JSONObject product = state.product(groupon.optString("wholesaleId"));
        JSONObject provider = state.provider(product.optString("providerId"));
        JSONObject takeover = state.data.optJSONObject("takeover");
        JSONObject store = state.store(user.optString("drugstoreid"));
        int amount = Math.max(groupon.optInt("minAmount"), request.integer("amount", 0));
        JSONObject data = new JSONObject();
        data.put("balance", PurchasePart.money(WealthPart.unheld(state, user)));
        data.put("takeoverinfo", new JSONObject().put("takeoverid", takeover.optInt("takeoverid")).put("consignee", takeover.optString("addressee"))
                .put("phone", takeover.optString("phone")).put("addressee", takeover.optString("consignee"))
                .put("postcode", takeover.optString("postcode")).put("storetitle", store == null ? "" : store.optString("storeFullName"))
                .put("storeid", user.optInt("drugstoreid")).put("joinStore", true).put("gsp_certification", 1).put("is_allow", 1));
        data.put("loadPreferenceTeamBuyInfo", new JSONObject().put("providerId", provider.optInt("providerId"))
                .put("deliveryName", provider.optString("name")).put("deliveryShortName", provider.optString("shortName"))
                .put("deliveryProviderId", provider.optInt("providerId")).put("deliveryPolicy", provider.optString("note"))
                .put("loadPreferenceTeamBuyDrugInfo", new JSONObject().put("wholesaleid", product.optInt("wholesaleId"))
                        .put("drugName", product.optString("drugName")).put("manufacturer", product.optString("manufacturer"))
                        .put("unit", product.optString("unit")).put("wholesalename", product.optString("drugName") + " " + product.optString("specification"))
                        .put("logo", product.optString("imageUrl")).put("drugMinAmount", groupon.optInt("minAmount"))
                        .put("maxAmount", product.optInt("stock")).put("price", PurchasePart.money(groupon.optDouble("teamPrice")))
                        .put("step", 1).put("amount", amount)));
        return Reply.ok(data);
    }

    /**
     * The team order that getPaymentId makes for business type 13 (wholeSaleOrderList: the team purchase's product and
     * the amount): at the team price, unpaid until paid; answers the order ids and the price, as makeOrders does.
     */
    static JSONObject makeTeamOrder(State state, JSONObject user, Request request) throws Exception {
        JSONObject line = request.array("wholeSaleOrderList").optJSONObject(0);
        JSONObject groupon = line == null ? null : groupon(state, line.optString("wholeSaleId"));
        if (groupon == null || teamStatus(state, groupon) != 1 && teamStatus(state, groupon) != 3) {
            throw new IllegalArgumentException("拼团活动已结束");
        }
        JSONObject product = state.product(groupon.optString("wholesaleId"));
        int amount = line.optInt("amount");
        if (amount < groupon.optInt("minAmount")) {
            throw new IllegalArgumentException(groupon.optInt("minAmount") + product.optString("unit") + "起拼");
        }
        JSONObject provider = state.provider(product.optString("providerId"));
        int id = state.nextId();
        double total = Math.round(groupon.optDouble("teamPrice") * amount * 100) / 100.0;
        JSONObject order = new JSONObject().put("orderId", id).put("sn", "YSB" + id).put("userId", user.optString("userId"))
                .put("providerId", provider.optInt("providerId")).put("providerName", provider.optString("name")).put("teamBuy", true)
                .put("status", "unpaid").put("time", TIME.format(new java.util.Date())).put("total", total).put("message", request.string("message"))
                .put("items", new JSONArray().put(new JSONObject().put("wholesaleId", product.optInt("wholesaleId"))
                        .put("drugName", product.optString("drugName")).put("specification", product.optString("specification"))
                        .put("manufacturer", product.optString("manufacturer")).put("unit", product.optString("unit"))
                        .put("price", groupon.optDouble("teamPrice")).put("amount", amount).put("logo", product.optString("imageUrl"))));
        synchronized (state) {
            if (amount > product.optInt("stock")) {
                throw new IllegalArgumentException(product.optString("drugName") + "库存不足");
            }
            product.put("stock", product.optInt("stock") - amount);
            state.orders.add(order);
        }
        return new JSONObject().put("orderIds", new JSONArray().put("" + id)).put("price", total);
    }

    /** The user's team order (orderId, or the payment id that paid it), or null. */
    private static JSONObject teamOrder(State state, JSONObject user, Request request) {
        JSONObject payment = state.payments.get(request.string("orderId"));
        JSONArray ids = payment == null ? null : payment.optJSONArray("orderIds");
        JSONObject order = state.order(ids != null && ids.length() > 0 ? ids.optString(0) : request.string("orderId"));
        return order == null || !order.optBoolean("teamBuy") || !order.optString("userId").equals(user.optString("userId")) ? null : order;
    }

    /** A team order's state as my group buys reads it: 0 unpaid, 1 waiting for the team, 2 cancelled, 3 failed, 4 succeeded. */
    private static int teamOrderStatus(State state, JSONObject order) throws Exception {
        JSONObject groupon = groupon(state, order.getJSONArray("items").getJSONObject(0).optString("wholesaleId"));
        String status = order.optString("status");
        if ("cancelled".equals(status)) {
            return 2;
        }
        if ("unpaid".equals(status)) {
            return 0;
        }
        return joined(state, groupon) >= groupon.optInt("successAmount") ? 4 : teamStatus(state, groupon) == 4 ? 3 : 1;
    }

    private static final String[] TEAM_ORDER_STATES = {"待付款", "待成团", "已取消", "拼团失败", "拼团成功"};

    /** getMyTeamBuyOrderList: the user's team orders, newest first, paged (pageNo, pageSize). */
    static JSONObject getMyTeamBuyOrderList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        synchronized (state) {
            for (int i = state.orders.size() - 1; i >= 0; i--) {
                JSONObject order = state.orders.get(i);
                if (!order.optBoolean("teamBuy") || !order.optString("userId").equals(user.optString("userId"))) {
                    continue;
                }
                JSONObject item = order.getJSONArray("items").getJSONObject(0);
                int status = teamOrderStatus(state, order);
                list.add(new JSONObject().put("orderId", order.optInt("orderId")).put("wholesaleId", item.optInt("wholesaleId"))
                        .put("teamBuyName", item.optString("drugName")).put("unit", item.optString("unit")).put("amount", item.optInt("amount"))
                        .put("totalCost", PurchasePart.money(status == 0 ? PurchasePart.leftToPay(order) : order.optDouble("total")))
                        .put("trueTotalCost", PurchasePart.money(status == 0 ? PurchasePart.leftToPay(order) : status == 2 ? 0 : order.optDouble("total")))
                        .put("orderTime", order.optString("time")).put("status", status).put("statusMsg", TEAM_ORDER_STATES[status])
                        .put("hasCancelBtn", status == 0).put("hasPayBtn", status == 0).put("hasShowTeamBuy", status == 1)
                        .put("wholesaleOrderId", status == 4 ? order.optInt("orderId") : 0));
            }
        }
        int size = request.integer("pageSize", 10);
        return Reply.ok(new JSONObject().put("results", new JSONArray(PurchasePart.page(list, request.integer("pageNo", 1), size)))
                .put("totalRecord", list.size()).put("totalPage", PurchasePart.pages(list.size(), size)).put("pageNo", request.integer("pageNo", 1)));
    }

    /** getTeamBuyOrderDetail: one team order of the user (orderId) as GroupOrderDetail reads it. */
    static JSONObject getTeamBuyOrderDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = teamOrder(state, user, request);
        if (order == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        JSONObject item = order.getJSONArray("items").getJSONObject(0);
        JSONObject provider = state.provider(order.optString("providerId"));
        JSONObject takeover = state.data.optJSONObject("takeover");
        JSONObject store = state.store(user.optString("drugstoreid"));
        int status = teamOrderStatus(state, order);
        long placed = TIME.parse(order.optString("time")).getTime();
        String total = PurchasePart.money(order.optDouble("total"));
        double balance = order.optDouble("balancePay", 0);
        JSONObject data = new JSONObject();
        data.put("orderInfo", new JSONObject().put("orderId", order.optInt("orderId")).put("sn", order.optString("sn"))
                .put("addTime", order.optString("time")).put("status", status).put("statusMsg", TEAM_ORDER_STATES[status])
                .put("leaveTime", status == 0 ? Math.max(0, (placed + 24 * 3600 * 1000L - System.currentTimeMillis()) / 1000) : 0)
                .put("tips", status == 1 ? "拼团成功后，您的订单将发送给供应商处理" : ""));
        data.put("providerInfo", new JSONObject().put("providerId", provider.optInt("providerId")).put("providerName", provider.optString("name"))
                .put("deliveryName", provider.optString("name")).put("deliveryShortName", provider.optString("shortName"))
                .put("deliveryPolicy", provider.optString("note")).put("drugAmount", 1).put("totalPrice", total)
                .put("teamBuyOrderDetailDrugInfo", new JSONObject().put("wholesaleid", item.optInt("wholesaleId"))
                        .put("drugName", item.optString("drugName")).put("wholesalename", item.optString("drugName") + " " + item.optString("specification"))
                        .put("manufacturer", item.optString("manufacturer")).put("logo", item.optString("logo")).put("amount", item.optInt("amount"))
                        .put("price", PurchasePart.money(item.optDouble("price")))));
        data.put("payInfo", new JSONObject().put("totalPay", total).put("truePay", status == 0 ? PurchasePart.money(PurchasePart.leftToPay(order)) : status == 2 ? "0.00" : total)
                .put("thirdPartyPay", PurchasePart.money(status == 0 || status == 2 ? 0 : order.optDouble("total") - balance))
                .put("localPay", PurchasePart.money(status == 0 || status == 2 ? 0 : balance)));
        data.put("takeOverInfo", new JSONObject().put("consignee", takeover.optString("addressee")).put("phone", takeover.optString("phone"))
                .put("address", takeover.optString("consignee")).put("storeTitle", store == null ? "" : store.optString("storeFullName")));
        data.put("processInfo", new JSONObject().put("message", order.optString("message")).put("requirement", ""));
        boolean refunded = order.optBoolean("refunded");
        data.put("refundInfo", new JSONObject().put("thirdPartyPay", refunded ? PurchasePart.money(order.optDouble("total") - balance) : "")
                .put("localPay", refunded ? PurchasePart.money(balance) : "").put("thirdPayIdName", ""));
        return Reply.ok(data);
    }

    /** teamBuyOrderCancel: an unpaid team order of the user (orderId) is cancelled and its stock given back. */
    static JSONObject teamBuyOrderCancel(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        synchronized (state) {
            JSONObject order = teamOrder(state, user, request);
            if (order == null || !"unpaid".equals(order.optString("status"))) {
                return Reply.ok(new JSONObject().put("success", false).put("message", "该订单不能取消"));
            }
            JSONObject item = order.getJSONArray("items").getJSONObject(0);
            JSONObject product = state.product(item.optString("wholesaleId"));
            product.put("stock", product.optInt("stock") + item.optInt("amount"));
            order.put("status", "cancelled");
        }
        return Reply.ok(new JSONObject().put("success", true).put("message", "取消订单成功"));
    }

    /** getTeamOrderInfo: what joining succeeded with (orderId: the team order or the payment that paid it). */
    static JSONObject getTeamOrderInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = teamOrder(state, user, request);
        if (order == null) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        JSONObject item = order.getJSONArray("items").getJSONObject(0);
        return Reply.ok(new JSONObject().put("wholesaleId", item.optInt("wholesaleId")).put("drugProviderId", order.optInt("providerId"))
                .put("providerTitle", order.optString("providerName")).put("amountAndUnitStr", item.optInt("amount") + item.optString("unit"))
                .put("displayButton", teamOrderStatus(state, order) == 1));
    }

    // ---------------------------------------------------------------- promotions

    /** getFullCutTagList: the spend-and-save promotions, each with its supplier. */
    static JSONObject getFullCutTagList(State state, Request request) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray cuts = state.list("fullCuts");
        for (int i = 0; i < cuts.length(); i++) {
            JSONObject cut = cuts.getJSONObject(i);
            list.put(new JSONObject().put("tagId", cut.optInt("tagId")).put("tagName", cut.optString("tagName")).put("tagLogo", "")
                    .put("providerName", state.provider(cut.optString("providerId")).optString("name")));
        }
        return Reply.ok(list);
    }

    /** getWholesaleListByType of a promotion (tagId): its products, paged. */
    static JSONObject getFullCutWholesales(State state, Request request) throws Exception {
        JSONObject cut = State.find(state.list("fullCuts"), "tagId", request.string("tagId"));
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        JSONArray ids = cut == null ? new JSONArray() : cut.optJSONArray("wholesaleIds");
        for (int i = 0; i < ids.length(); i++) {
            found.add(PurchasePart.wholesale(state, state.user(request), state.product(ids.optString(i))));
        }
        int size = request.integer("pagesize", 10);
        return Reply.ok(new JSONObject().put("wholesales", new JSONArray(PurchasePart.page(found, request.page(), size)))
                .put("totalPage", PurchasePart.pages(found.size(), size)).put("queryNum", found.size()));
    }

    /** getHotWsTypes: the product classes the best sellers are ranked within. */
    static JSONObject getHotWsTypes(State state, Request request) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray classes = state.list("classifies");
        for (int i = 0; i < classes.length(); i++) {
            list.put(new JSONObject().put("typeId", classes.getJSONObject(i).optInt("classifyId")).put("typeName", classes.getJSONObject(i).optString("name")));
        }
        return Reply.ok(list);
    }

    /**
     * getHotDrugs: the products of a class (typeId) by the amount bought in paid orders of the last week (statType 0)
     * or month (1), most first; those not bought are left out.
     */
    static JSONObject getHotDrugs(State state, Request request) throws Exception {
        long since = System.currentTimeMillis() - (request.integer("statType", 0) == 1 ? 30L : 7L) * 24 * 3600 * 1000;
        Map<Integer, Integer> sold = new LinkedHashMap<>();
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (("paid".equals(order.optString("status")) || "received".equals(order.optString("status")))
                        && TIME.parse(order.optString("time")).getTime() >= since) {
                    JSONArray items = order.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        sold.merge(items.getJSONObject(i).optInt("wholesaleId"), items.getJSONObject(i).optInt("amount"), Integer::sum);
                    }
                }
            }
        }
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (Map.Entry<Integer, Integer> e : sold.entrySet()) {
            JSONObject product = state.product("" + e.getKey());
            if (request.integer("typeId", 0) == 0 || product.optInt("classifyId") == request.integer("typeId", 0)) {
                list.add(new JSONObject().put("drugId", product.optInt("wholesaleId")).put("drugName", product.optString("drugName"))
                        .put("factory", product.optString("manufacturer")).put("specification", product.optString("specification"))
                        .put("logo", product.optString("imageUrl")).put("unit", product.optString("unit"))
                        .put("maxprice", PurchasePart.money(product.optDouble("oldPrice"))).put("minprice", PurchasePart.money(product.optDouble("price")))
                        .put("wholesaleNum", product.optInt("minAmount", 1)).put("total", e.getValue()));
            }
        }
        list.sort((a, b) -> b.optInt("total") - a.optInt("total"));
        return Reply.ok(new JSONArray(list));
    }

    /** getProvdierUpdates: each supplier with the products it has on sale. */
    static JSONObject getProvdierUpdates(State state, Request request) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray providers = state.list("providers");
        JSONArray products = state.list("products");
        for (int i = 0; i < providers.length(); i++) {
            JSONObject provider = providers.getJSONObject(i);
            JSONArray sales = new JSONArray();
            for (int j = 0; j < products.length(); j++) {
                JSONObject product = products.getJSONObject(j);
                if (product.optInt("providerId") == provider.optInt("providerId") && product.optInt("stock") > 0) {
                    sales.put(new JSONObject().put("img", product.optString("imageUrl")).put("price", product.optDouble("price")));
                }
            }
            list.put(new JSONObject().put("providerId", provider.optInt("providerId")).put("fullName", provider.optString("shortName"))
                    .put("logo", provider.optString("logo", "")).put("count", sales.length()).put("mtime", provider.optString("openTime"))
                    .put("sales", sales));
        }
        return Reply.ok(list);
    }

    /** getNewProviderList: the suppliers, newest opened first, as getProviderList gives them. */
    static JSONObject getNewProviderList(State state, Request request) throws Exception {
        JSONObject reply = PurchasePart.getProviderList(state, request);
        JSONArray providers = reply.getJSONObject("data").getJSONArray("providers");
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < providers.length(); i++) {
            list.add(providers.getJSONObject(i));
        }
        list.sort((a, b) -> b.optString("openTime").compareTo(a.optString("openTime")));
        reply.getJSONObject("data").put("providers", new JSONArray(list));
        return reply;
    }

    /** getRollingNews: the suppliers' latest news (size of them), newest first. */
    static JSONObject getRollingNews(State state, Request request) throws Exception {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        JSONArray news = state.list("dailyNews");
        for (int i = 0; i < news.length(); i++) {
            JSONObject item = news.getJSONObject(i);
            JSONObject provider = state.provider(item.optString("providerId"));
            list.add(new JSONObject().put("id", item.optInt("id")).put("providerId", provider.optInt("providerId"))
                    .put("providerShort", provider.optString("shortName")).put("providerLogo", provider.optString("logo", ""))
                    .put("content", item.optString("content")).put("timeStr", item.optString("time"))
                    .put("ctime", TIME.parse(item.optString("time")).getTime()));
        }
        list.sort((a, b) -> Long.compare(b.optLong("ctime"), a.optLong("ctime")));
        return Reply.ok(new JSONArray(PurchasePart.page(list, 1, request.integer("size", 10))));
    }

    // ---------------------------------------------------------------- suppliers' videos

    /**
     * A video as ProviderVideoModel reads it: its file under FILES_PATH, its supplier and the product it shows, how
     * often it was watched (the records of saveVideoPlayInfo); a restricted product (isRestrict) is offered to the user
     * (null: signed out) as agent, with the state of the user's application (proxyStatus: 0 none, else its status).
     */
    static JSONObject video(State state, JSONObject user, JSONObject video) throws Exception {
        JSONObject provider = state.provider(video.optString("providerId"));
        JSONObject product = state.product(video.optString("wsId"));
        int views = 0;
        for (JSONObject play : state.videoPlays) {
            views += play.optInt("videoOnlineId") == video.optInt("videoOnlineId") ? 1 : 0;
        }
        JSONObject agency = user == null ? null : agency(state, user, product.optInt("wholesaleId"));
        return new JSONObject().put("videoOnlineId", video.optInt("videoOnlineId")).put("videoId", video.optInt("videoId"))
                .put("providerId", provider.optInt("providerId")).put("providerName", provider.optString("shortName"))
                .put("icon", provider.optString("logo", "")).put("refNote", video.optString("title")).put("timeLong", video.optInt("timeLong"))
                .put("vurl", state.domain + FILES_PATH + "video-" + video.optInt("videoOnlineId") + ".mp4").put("coverUrl", "")
                .put("wsId", product.optInt("wholesaleId"))
                .put("wholesaleName", product.optString("drugName")).put("unitPrice", product.optDouble("price")).put("showBar", true)
                .put("viewCount", views).put("viewCountStr", views == 0 ? "" : views + "次播放")
                .put("isRestrict", product.optInt("isRestrict")).put("proxy", product.optInt("isRestrict"))
                .put("proxyStatus", agency == null ? 0 : agency.optInt("status"));
    }

    /** The user's application to be the agent of the product (data.json's agencies and those made since), or null. */
    private static JSONObject agency(State state, JSONObject user, int wholesaleId) {
        JSONArray agencies = state.list("agencies");
        for (int i = 0; i < agencies.length(); i++) {
            JSONObject agency = agencies.optJSONObject(i);
            if (agency.optString("userId").equals(user.optString("userId")) && agency.optInt("wholesaleId") == wholesaleId) {
                return agency;
            }
        }
        return null;
    }

    /**
     * proxyWholesaleDrug: the user applies to be the agent of a restricted product (wsId); the application is kept
     * under review (status 1), as 我的代理品种 lists it. A product needing none, or applied for already, is refused.
     */
    static JSONObject proxyWholesaleDrug(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject product = state.product(request.string("wsId"));
        if (product == null || product.optInt("isRestrict") != 1) {
            return Reply.fail(Reply.INVALID_PARAM, "该商品无需申请代理");
        }
        synchronized (state) {
            if (agency(state, user, product.optInt("wholesaleId")) != null) {
                return Reply.fail(Reply.INVALID_PARAM, "您已申请过该商品的代理");
            }
            state.list("agencies").put(new JSONObject().put("userId", user.optString("userId"))
                    .put("wholesaleId", product.optInt("wholesaleId")).put("status", 1));
        }
        return Reply.ok(new JSONObject());
    }

    /**
     * saveVideoPlayInfo: the watch records of the supplier videos (allVideoPlayInfoList: videoOnlineId, openTime,
     * startTime, leaveTime, playTime, playCnt, leaveEvent), kept with the user; an unknown video is refused.
     */
    static JSONObject saveVideoPlayInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray plays = request.array("allVideoPlayInfoList");
        for (int i = 0; i < plays.length(); i++) {
            if (State.find(state.list("videos"), "videoOnlineId", plays.getJSONObject(i).optString("videoOnlineId")) == null) {
                return Reply.fail(Reply.INVALID_PARAM, "视频不存在");
            }
        }
        for (int i = 0; i < plays.length(); i++) {
            state.videoPlays.add(new JSONObject(plays.getJSONObject(i).toString()).put("userId", user.optString("userId")));
        }
        return Reply.ok(new JSONObject());
    }

    /**
     * getRecommandVideos: the video asked for (videoOnlineId) first, then the other videos of the supplier (providerId;
     * 0 any) and of the class (typeTagId; -1 any), paged (pageNo, pageSize).
     */
    static JSONObject getRecommandVideos(State state, Request request) throws Exception {
        JSONArray videos = state.list("videos");
        JSONObject asked = State.find(videos, "videoOnlineId", request.string("videoOnlineId"));
        java.util.List<JSONObject> others = new java.util.ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject v = videos.getJSONObject(i);
            if (v != asked && (request.integer("providerId", 0) == 0 || v.optInt("providerId") == request.integer("providerId", 0))
                    && (request.integer("typeTagId", -1) == -1 || v.optInt("typeTagId") == request.integer("typeTagId", -1))) {
                others.add(video(state, state.user(request), v));
            }
        }
        int size = request.integer("pageSize", 10);
        int page = request.integer("pageNo", 1);
        JSONObject data = new JSONObject().put("videoList", new JSONObject().put("results", new JSONArray(PurchasePart.page(others, page, size)))
                .put("totalRecord", others.size()).put("totalPage", PurchasePart.pages(others.size(), size)).put("pageNo", page).put("pageSize", size));
        if (asked != null && page == 1) {
            data.put("video", video(state, state.user(request), asked));
        }
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- suppliers' rebates (store cash)

    /** The store cash an order earns (0 when its supplier gives none, or the order is not paid). */
    static double cashBack(State state, JSONObject order) {
        JSONObject rate = State.find(state.list("cashBackRates"), "providerId", order.optString("providerId"));
        return rate == null || !paidFor(order) ? 0 : Math.round(order.optDouble("total") * rate.optDouble("rate") * 100) / 100.0;
    }

    /** What the order detail shows of an order's store cash: to take once received, taken, or none (null). */
    static JSONObject cashBackInfo(State state, JSONObject order) throws Exception {
        double amount = cashBack(state, order);
        if (amount == 0) {
            return null;
        }
        boolean taken = state.cashBackTaken.containsKey(order.optString("orderId"));
        boolean received = "received".equals(order.optString("status"));
        String money = PurchasePart.money(amount);
        return new JSONObject().put("providerId", order.optInt("providerId")).put("cashBackAmtStr", money)
                .put("canTakeBtn", received && !taken)
                .put("tips", taken ? "已领取店铺现金¥" + money : "本单可得店铺现金¥" + money)
                .put("reason", received || taken ? "" : "确认收货后可领取");
    }

    /** takeOrderCashBack: the user takes the store cash of a received order (orderId) once. */
    static JSONObject takeOrderCashBack(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = order(state, user, request);
        if (order == null || cashBack(state, order) == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "该订单没有店铺现金");
        }
        if (!"received".equals(order.optString("status"))) {
            return Reply.fail(Reply.UNKNOWN, "确认收货后才能领取");
        }
        if (state.cashBackTaken.putIfAbsent(order.optString("orderId"), TIME.format(new java.util.Date())) != null) {
            return Reply.fail(Reply.UNKNOWN, "店铺现金已领取");
        }
        return Reply.ok(new JSONObject()).put("message", "领取成功，获得店铺现金¥" + PurchasePart.money(cashBack(state, order)));
    }

    /** The user's orders that earn store cash from the supplier (0: any), oldest first. */
    private static java.util.List<JSONObject> cashBackOrders(State state, JSONObject user, int providerId) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (order.optString("userId").equals(user.optString("userId")) && cashBack(state, order) > 0
                        && (providerId == 0 || order.optInt("providerId") == providerId)) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    /** getMyStoreRebate: the store cash of each supplier that gives it (or of providerId): taken, to take, in all. */
    static JSONObject getMyStoreRebate(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray list = new JSONArray();
        JSONArray rates = state.list("cashBackRates");
        for (int i = 0; i < rates.length(); i++) {
            JSONObject rate = rates.getJSONObject(i);
            if (request.integer("providerId", 0) > 0 && rate.optInt("providerId") != request.integer("providerId", 0)) {
                continue;
            }
            double taken = 0;
            double unclaimed = 0;
            for (JSONObject order : cashBackOrders(state, user, rate.optInt("providerId"))) {
                if (state.cashBackTaken.containsKey(order.optString("orderId"))) {
                    taken += cashBack(state, order);
                } else {
                    unclaimed += cashBack(state, order);
                }
            }
            JSONObject provider = state.provider(rate.optString("providerId"));
            list.put(new JSONObject().put("providerId", provider.optInt("providerId")).put("providerName", provider.optString("name"))
                    .put("logo", provider.optString("logo", "")).put("cashBackTips", rate.optString("tips"))
                    .put("availableAmount", PurchasePart.round(taken)).put("totalAmount", PurchasePart.round(taken))
                    .put("unclaimedAmount", PurchasePart.round(unclaimed)));
        }
        return Reply.ok(new JSONObject().put("providersCashBackList", list));
    }

    /** getMyStoreRebateBill: the store cash of a supplier taken (income; type 1001 all, 1003 income, 1002 spent: none here), newest first, paged. */
    static JSONObject getMyStoreRebateBill(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        // each taken store cash in, with the balance after it (amount) and the change (dcashAmount)
        java.util.List<JSONObject> flows = new java.util.ArrayList<>();
        double balance = 0;
        for (JSONObject order : cashBackOrders(state, user, request.integer("providerId", 0))) {
            String taken = state.cashBackTaken.get(order.optString("orderId"));
            if (taken != null && request.integer("type", 1001) != 1002) {
                balance += cashBack(state, order);
                flows.add(0, new JSONObject().put("amount", PurchasePart.money(balance)).put("dcashAmount", PurchasePart.money(cashBack(state, order)))
                        .put("ctime", taken).put("note", "订单返店铺现金").put("operation", 1).put("orderId", order.optInt("orderId"))
                        .put("sn", order.optString("sn")));
            }
        }
        int size = request.integer("pageSize", 10);
        int page = request.integer("pageNo", 1);
        return Reply.ok(new JSONObject().put("cashBackFlowList", new JSONArray(PurchasePart.page(flows, page, size))).put("pageNo", page)
                .put("pageSize", size).put("totalRecord", flows.size()).put("totalPage", PurchasePart.pages(flows.size(), size)));
    }

    /** getMyStoreUnclaimedRebate: a supplier's store cash not taken yet, order by order, newest first, paged. */
    static JSONObject getMyStoreUnclaimedRebate(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject order : cashBackOrders(state, user, request.integer("providerId", 0))) {
            if (!state.cashBackTaken.containsKey(order.optString("orderId"))) {
                list.add(0, new JSONObject().put("amount", cashBack(state, order)).put("orderId", order.optInt("orderId"))
                        .put("orderTime", order.optString("time")).put("sn", order.optString("sn"))
                        .put("status", "received".equals(order.optString("status")) ? 1 : 0));
            }
        }
        int size = request.integer("pageSize", 10);
        int page = request.integer("pageNo", 1);
        JSONObject provider = state.provider(request.string("providerId"));
        return Reply.ok(new JSONObject().put("unclaimedCashBackList", new JSONArray(PurchasePart.page(list, page, size)))
                .put("providerName", provider == null ? "" : provider.optString("name")).put("pageNo", page).put("pageSize", size)
                .put("totalRecord", list.size()).put("totalPage", PurchasePart.pages(list.size(), size)));
    }

    // ---------------------------------------------------------------- init business: the store's documents to a supplier

    /** Whether the supplier asks the user's store for its documents and has not had them yet. */
    static boolean needsDocs(State state, JSONObject user, int providerId) {
        JSONArray providers = state.data.optJSONObject("initBusiness").optJSONArray("providerIds");
        return providers.toString().matches(".*\\b" + providerId + "\\b.*")
                && !state.sentDocs.containsKey(user.optString("drugstoreid") + ":" + providerId);
    }

    /** getOpenAccInfoBeforeSend: the store's documents that the supplier (deliveryProviderId) asks for, and what was sent before. */
    static JSONObject getOpenAccInfoBeforeSend(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject provider = state.provider(request.string("deliveryProviderId"));
        if (provider == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        String sent = state.sentDocs.get(user.optString("drugstoreid") + ":" + provider.optInt("providerId"));
        JSONArray docs = new JSONArray();
        JSONArray seeded = state.data.optJSONObject("initBusiness").optJSONArray("docs");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject doc = seeded.getJSONObject(i);
            docs.put(new JSONObject(doc.toString()).put("hasCert", true).put("send", true)
                    .put("url", state.domain + FILES_PATH + "doc-" + user.optString("drugstoreid") + "-" + doc.optInt("docId") + ".png"));
        }
        return Reply.ok(new JSONObject().put("deliveryProviderId", provider.optInt("providerId")).put("shortName", provider.optString("shortName"))
                .put("fulllName", provider.optString("name")).put("alreadySendMsg", sent == null ? "" : "您已于" + sent + "向该商家发送过资料")
                .put("beforeSendExChangeOfAccListInModels", docs));
    }

    /** sendAccInfo: the store's documents (docIds) go to the supplier (deliveryProviderId), confirmed by the code sent to the phone. */
    static JSONObject sendAccInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject provider = state.provider(request.string("deliveryProviderId"));
        if (provider == null || request.array("docIds").length() == 0) {
            return Reply.fail(Reply.INVALID_PARAM, provider == null ? "商家不存在" : "请选择要发送的资料");
        }
        String code = state.verifyCodes.get(user.optString("phone") + ":SEND_E_DOC");
        JSONObject result = new JSONObject().put("shortName", provider.optString("shortName"));
        if (code == null || !code.equals(request.string("verificationCode"))) {
            return Reply.ok(result.put("success", false).put("reason", "验证码错误"));
        }
        state.verifyCodes.remove(user.optString("phone") + ":SEND_E_DOC");
        state.sentDocs.put(user.optString("drugstoreid") + ":" + provider.optInt("providerId"), TIME.format(new java.util.Date()));
        return Reply.ok(result.put("success", true).put("validSendCount", request.array("docIds").length()));
    }
}
