package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The H5 pages that the app's web view (pelrino.cn.webview) opens (an order's, a store's e-prescriptions), and what a
 * share shows (an order's, a team purchase's). A page asks the app for a native screen or call with a
 * websupport.pelrino://dispatch?params={...} link, which DispatchCenterActivity handles.
 */
public final class WebPart {
    private WebPart() {
    }

    /** Where the pages are fetched (GET h5/<page>.html); StandInServer routes it here. */
    static final String PAGE_PATH = "h5/";

    /**
     * PAGE_PATH + order-ID.html: the H5 page of an order (its electronic voucher), made from the order: its number,
     * supplier and amount, and links to its detail (router type 13), to its invoice PDF (OrderPart's document) and one
     * that shares the page (router type 82, with the title, text, link and image that the page gives); PAGE_PATH +
     * reports-ID.html: the drug reports of an order (OrderPart's images); elec-STOREID.html: the store's e-prescriptions;
     * groupon-WHOLESALEID.html: a team purchase's page, as its share gives it; the fixed pages that data.json's "pages"
     * holds (the real name's example, auth-example.html); the credit line's pages (CreditPart.page); else 404.
     */
    static void page(State state, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PAGE_PATH.length() + 1);
        JSONObject order = name.matches("(order|reports)-\\d+\\.html") ? state.order(name.replaceAll("\\D", "")) : null;
        JSONObject store = name.matches("elec-\\d+\\.html") ? state.store(name.replaceAll("\\D", "")) : null;
        JSONObject groupon = name.matches("groupon-\\d+\\.html") ? OrderPart.groupon(state, name.replaceAll("\\D", "")) : null;
        try {
            send(exchange, order != null ? name.startsWith("order") ? orderPage(state, order) : reportsPage(state, order)
                    : store != null && store.has("elecPrescriptions") ? elecPage(store) : groupon != null ? grouponPage(state, groupon)
                    : state.data.getJSONObject("pages").has(name) ? state.data.getJSONObject("pages").getString(name).getBytes(StandardCharsets.UTF_8)
                    : CreditPart.page(state, name).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Sends the page, or 404 when it is empty. */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** What a share of the order's page shows, as ShareUrlModel reads it: title, content, url and logo (its first product's picture). */
    static JSONObject orderShare(State state, JSONObject order) throws JSONException {
        JSONArray images = state.product(order.getJSONArray("items").getJSONObject(0).optString("wholesaleId")).optJSONArray("images");
        return new JSONObject().put("title", "订单" + order.optString("sn") + "电子凭证")
                .put("content", order.optString("providerName") + " 订单金额 ¥" + String.format(Locale.US, "%.2f", order.optDouble("total")))
                .put("url", state.domain + PAGE_PATH + "order-" + order.optString("orderId") + ".html")
                .put("logo", images == null || images.length() == 0 ? "" : state.domain + PurchasePart.PICTURE_PATH + images.optString(0));
    }

    private static byte[] orderPage(State state, JSONObject order) throws IOException, JSONException {
        String id = order.optString("orderId");
        JSONObject shown = orderShare(state, order);
        String share = new JSONObject().put("webType", 82).put("title", shown.get("title")).put("content", shown.get("content"))
                .put("link", shown.get("url")).put("imgurl", shown.get("logo")).toString();
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + shown.get("title") + "</title></head><body>\n"
                + "<h1>" + shown.get("title") + "</h1><p>" + shown.get("content") + "</p>\n"
                + "<a href=\"" + link(new JSONObject().put("webType", 13).put("orderid", id).toString()) + "\">订单详情</a>\n"
                + "<a href=\"" + state.domain + OrderPart.FILES_PATH + "invoice-" + id + ".pdf\">电子发票</a>\n"
                + "<a href=\"" + link(share) + "\">分享</a>\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    /** What a share of a team purchase shows (its page's title and text): its product, team price and how far the team has come. */
    static JSONObject grouponShare(State state, JSONObject groupon) throws JSONException {
        JSONObject product = state.product(groupon.optString("wholesaleId"));
        return new JSONObject().put("title", "药惠拼：" + product.optString("drugName") + " " + product.optString("specification"))
                .put("content", "拼团价¥" + PurchasePart.money(groupon.optDouble("teamPrice")) + "，满" + groupon.optInt("successAmount")
                        + product.optString("unit") + "成团，已拼" + OrderPart.joined(state, groupon) + product.optString("unit"))
                .put("logo", product.optString("imageUrl"))
                .put("url", state.domain + PAGE_PATH + "groupon-" + product.optInt("wholesaleId") + ".html");
    }

    private static byte[] grouponPage(State state, JSONObject groupon) throws JSONException {
        JSONObject shown = grouponShare(state, groupon);
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + shown.get("title") + "</title></head><body>\n"
                + "<h1>" + shown.get("title") + "</h1><p>" + shown.get("content") + "</p>\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] reportsPage(State state, JSONObject order) throws Exception {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>订单" + order.optString("sn")
                + "药检报告</title></head><body>\n<h1>订单" + order.optString("sn") + "药检报告</h1>\n");
        JSONArray reports = OrderPart.reports(state, order);
        for (int i = 0; i < reports.length(); i++) {
            html.append("<p>").append(reports.getJSONObject(i).optString("title")).append("</p><img src=\"")
                    .append(reports.getJSONObject(i).optString("url")).append("\">\n");
        }
        return html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Where the supplier's account opening page is fetched (GET OPEN_ACCOUNT_PATH?providerId=); StandInServer routes it here. */
    static final String OPEN_ACCOUNT_PATH = "providerOpenAccountProcess";

    /**
     * OPEN_ACCOUNT_PATH?providerId=: how a store opens an account (开户) with a supplier that asks for the store's
     * documents (initBusiness): the documents, and the address to mail them to (the supplier's mailAddress); else 404.
     */
    static void openAccountPage(State state, HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String id = query == null ? "" : query.replaceAll(".*providerId=(\\d+).*", "$1");
        JSONObject provider = state.provider(id);
        JSONObject asking = state.data.optJSONObject("initBusiness");
        if (provider == null || !asking.optJSONArray("providerIds").toString().matches(".*\\b" + id + "\\b.*")) {
            send(exchange, new byte[0]);
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + provider.optString("shortName")
                + "开户流程</title></head><body>\n<h1>" + provider.optString("name") + "开户流程</h1>\n<p>请准备以下资料：</p><ul>\n");
        JSONArray docs = asking.optJSONArray("docs");
        for (int i = 0; i < docs.length(); i++) {
            html.append("<li>").append(docs.optJSONObject(i).optString("certName")).append("</li>\n");
        }
        send(exchange, html.append("</ul>\n<p>邮寄地址：").append(provider.optString("mailAddress")).append("</p>\n</body></html>\n")
                .toString().getBytes(StandardCharsets.UTF_8));
    }

    /** PAGE_PATH + elec-STOREID.html: the store's e-prescriptions (data.json's elecPrescriptions of the store), newest first. */
    private static byte[] elecPage(JSONObject store) {
        StringBuilder rows = new StringBuilder();
        JSONArray list = store.optJSONArray("elecPrescriptions");
        for (int i = list.length() - 1; i >= 0; i--) {
            JSONObject rx = list.optJSONObject(i);
            rows.append("<tr><td>").append(rx.optString("rxNo")).append("</td><td>").append(rx.optString("time")).append("</td><td>")
                    .append(rx.optString("patient")).append("</td><td>").append(rx.optString("doctor")).append("</td><td>")
                    .append(rx.optString("drugs")).append("</td></tr>\n");
        }
        String title = store.optString("storeFullName") + " 电子处方";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n<h1>" + title + "</h1>\n"
                + "<table><tr><th>处方号</th><th>开方时间</th><th>患者</th><th>医师</th><th>药品</th></tr>\n" + rows
                + "</table>\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * getShareDetail: what a share shows (title, content, url, logo). Type 2: a payment of the user (contentId) for a
     * friend to pay; other types are not shared here.
     */
    static JSONObject getShareDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject payment = state.payments.get(request.string("contentId"));
        if (request.integer("type", 0) != 2 || payment == null || !payment.optString("userId").equals(user.optString("userId"))) {
            return Reply.fail(Reply.INVALID_PARAM, "分享的内容不存在");
        }
        String what = payment.optInt("businessType") == 9 ? "月结还款" : "采购订单";
        return Reply.ok(new JSONObject().put("title", "请您帮我代付").put("content", what + " ¥" + PurchasePart.money(payment.getDouble("price")))
                .put("url", state.domain + PAGE_PATH + "pay-" + payment.getString("paymentId") + ".html").put("logo", ""));
    }

    /** A link that the app's router (DispatchCenterActivity) takes: the parameters as JSON. */
    static String link(String json) throws IOException {
        return "websupport.pelrino://dispatch?params=" + URLEncoder.encode(json, "UTF-8");
    }
}
