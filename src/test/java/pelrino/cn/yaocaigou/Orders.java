package pelrino.cn.yaocaigou;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pelrino.cn.start.AppRun;
import standin.State;

/**
 * What the tests after an order share: an order of the seed account already on the server (as confirm order makes
 * one: one supplier, its products, in the state given: unpaid, paid, received or cancelled).
 */
public final class Orders {
    private Orders() {
    }

    /** Puts an order of the seed account for the products (wholesaleId, amount, ...) of one supplier on the server. */
    public static JSONObject place(String status, int... lines) throws Exception {
        State state = AppRun.server().state;
        JSONObject first = state.product("" + lines[0]);
        JSONObject provider = state.provider(first.optString("providerId"));
        int id = state.nextId();
        JSONObject order = new JSONObject().put("orderId", id).put("sn", "YSB" + id).put("userId", "10001")
                .put("providerId", provider.optInt("providerId")).put("providerName", provider.optString("name"))
                .put("status", status).put("items", new JSONArray()).put("message", "")
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        double total = 0;
        for (int i = 0; i < lines.length; i += 2) {
            JSONObject product = state.product("" + lines[i]);
            order.getJSONArray("items").put(new JSONObject().put("wholesaleId", lines[i]).put("drugName", product.optString("drugName"))
                    .put("specification", product.optString("specification")).put("manufacturer", product.optString("manufacturer"))
                    .put("unit", product.optString("unit")).put("price", product.optDouble("price")).put("amount", lines[i + 1])
                    .put("logo", product.optString("imageUrl")));
            total += product.optDouble("price") * lines[i + 1];
        }
        order.put("total", Math.round(total * 100) / 100.0);
        synchronized (state) {
            state.orders.add(order);
        }
        return order;
    }

    /** Taps the view a second after the last tap: the app takes taps within a second (FastClickDetectUtil) as one. */
    static void tap(android.view.View view) throws Exception {
        Thread.sleep(1000);
        org.junit.Assert.assertTrue(view.performClick());
    }
}
