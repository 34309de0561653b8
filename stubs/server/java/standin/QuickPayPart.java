package standin;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Part of the stand-in server: bank-card quick pay (pay type 35, the com.brinetec.cs pay plug-in). For that pay type
 * getPaymentInfo answers, besides PaymentPart's fields, the order the plug-in hands to its own gateway
 * (MerchOrderId, Amount in fen, ...). The gateway itself is not stood in: the plug-in's requests go to its own
 * domains, so no payment is ever made paid here (only a test's own State.markPaid does that).
 */
public final class QuickPayPart {
    static final String PAY_TYPE = "35";

    private QuickPayPart() {
    }

    /** BUY_getPaymentInfo (and pay-api/api/payment/getPaymentInfo/v4120): PaymentPart's answer, for type 35 with the gateway order. */
    static JSONObject getPaymentInfo(State state, Request request) throws Exception {
        JSONObject reply = PaymentPart.getPaymentInfo(state, request);
        JSONObject data = reply.optJSONObject("data");
        if (data == null || !PAY_TYPE.equals(request.string("payType"))) {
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
}
