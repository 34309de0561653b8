package com.brivovik.payment;

import org.junit.rules.ExternalResource;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import pelrino.cn.auth_v2.Account;
import pelrino.cn.start.AppRun;
import standin.State;

/**
 * The payment tests' rule: leaves the stand-in server as it was for the other tests of the run, no new orders,
 * after-sales or payments, the stock of the product bought (40001), the user's balance and wallet records back.
 */
public final class KeptServer extends ExternalResource {
    private int stock;
    private int orders;
    private int afterSales;
    private double balance;
    private String wallet;
    /** The payments that stood before the test. */
    public Set<String> paymentIds;

    @Override
    protected void before() {
        State state = AppRun.server().state;
        stock = state.product("40001").optInt("stock");
        synchronized (state) {
            orders = state.orders.size();
        }
        afterSales = state.afterSales.size();
        paymentIds = new HashSet<>(state.payments.keySet());
        balance = state.account(Account.PHONE).optDouble("balance");
        wallet = state.data.optJSONObject("wallet").toString();
    }

    @Override
    protected void after() {
        State state = AppRun.server().state;
        synchronized (state) {
            while (state.orders.size() > orders) {
                state.orders.remove(state.orders.size() - 1);
            }
            while (state.afterSales.size() > afterSales) {
                state.afterSales.remove(state.afterSales.size() - 1);
            }
            try {
                state.product("40001").put("stock", stock);
                state.account(Account.PHONE).put("balance", balance);
                state.data.put("wallet", new JSONObject(wallet));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        state.payments.keySet().retainAll(paymentIds);
    }
}
