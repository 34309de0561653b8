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
     * much, and its offers on sale; filtered by the text (searchkey) and the suppliers (providerIds), paged.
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
                        || providers.length() > 0 && !providers.toString().contains("\"" + order.optInt("providerId") + "\"")) {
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
                                .put("wholesales", new JSONArray().put(PurchasePart.wholesale(state, product)));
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
        for (Integer id : followed(state, user)) {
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

    /** changeProviderFavor: follows (add 1) or no longer follows (add 0) the suppliers providerIds ("1,2"). */
    static JSONObject changeProviderFavor(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray ids = request.array("providerIds");
        java.util.Set<Integer> followed = followed(state, user);
        for (int i = 0; i < ids.length(); i++) {
            if (state.provider(ids.optString(i)) == null) {
                return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
            }
        }
        for (int i = 0; i < ids.length(); i++) {
            if (request.integer("add", 0) == 1) {
                followed.add(ids.optInt(i));
            } else {
                followed.remove(ids.optInt(i));
            }
        }
        return Reply.ok(new JSONObject()).put("message", request.integer("add", 0) == 1 ? "关注成功" : "已取消关注");
    }

    static java.util.Set<Integer> followed(State state, JSONObject user) {
        return state.followedProviders.computeIfAbsent(user.optString("userId"),
                k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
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
        JSONArray reports = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject product = state.product(items.getJSONObject(i).optString("wholesaleId"));
            reports.put(new JSONObject().put("id", product.optInt("wholesaleId")).put("title", product.optString("drugName") + "药检报告")
                    .put("drugName", product.optString("drugName")).put("factoryName", product.optString("manufacturer"))
                    .put("approval", product.optString("approval"))
                    .put("url", state.domain + FILES_PATH + "report-" + order.optInt("orderId") + "-" + product.optInt("wholesaleId") + ".png"));
        }
        return Reply.ok(new JSONObject().put("drugReportDTOList", reports));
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
     * receipt (a PDF, once the bank has made it) or a product's drug report (a PNG image); else 404.
     */
    static void file(State state, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length() + 1);
        String[] parts = name.replaceAll("\\.(png|pdf)$", "").split("-");
        JSONObject order = parts.length > 1 ? state.order(parts[1]) : null;
        JSONObject receipt = order == null ? null : state.receipts.get(order.optString("orderId"));
        byte[] body = null;
        String type = name.endsWith(".pdf") ? "application/pdf" : "image/png";
        if (order != null && "invoice".equals(parts[0])) {
            String[] lines = {"INVOICE " + order.optString("sn"), "Seller: provider " + order.optInt("providerId"),
                    "Amount: CNY " + String.format(Locale.US, "%.2f", order.optDouble("total")), "Date: " + order.optString("time")};
            body = name.endsWith(".pdf") ? pdf(lines) : png(lines);
        } else if (receipt != null && "receipt".equals(parts[0]) && "02".equals(receipt.optString("transactionStatus"))) {
            body = pdf(new String[]{"MYBANK E-RECEIPT " + receipt.optString("backOrderNo"), "Trade: " + receipt.optString("tradeNo"),
                    "Order: " + order.optString("sn"), "Amount: CNY " + String.format(Locale.US, "%.2f", order.optDouble("total"))});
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
}
