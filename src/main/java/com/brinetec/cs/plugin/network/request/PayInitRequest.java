package com.brinetec.cs.plugin.network.request;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.brinetec.cs.plugin.crypto.ByteEncoder;
import com.brinetec.cs.plugin.crypto.DesCrypto;
import com.brinetec.cs.plugin.device.DeviceInfo;
import com.brinetec.cs.plugin.device.PreferenceStore;
import com.brinetec.cs.plugin.network.core.RequestHolder;
import com.brinetec.cs.plugin.network.http.HttpRequester;
import com.brinetec.cs.plugin.pub.PluginConfig2;
import com.brinetec.cs.plugin.pub.SessionCache;

public class PayInitRequest implements RequestHolder {

    public Context context;
    public String orderInfo;
    public String merchOrderId;
    public HttpRequester request = new HttpRequester();

    public PayInitRequest() {
        PluginConfig2.getPwdUrl();
        request.setUrl(PluginConfig2.getPwdUrl());
        request.setMethod(HttpRequester.METHOD_POST);
        request.setConnectTimeout(10);
        int outtime = 60;
        JSONObject json = SessionCache.requestJson;
        if (json.has("ClientTradeOutTime")) {
            try {
                outtime = Integer.parseInt(json.getString("ClientTradeOutTime"));
            } catch (JSONException e) {}
        }
        request.setSocketTimeout(outtime);
    }

    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String oInfo = null;
        try {
            String encoded = ByteEncoder.encode(orderInfo.getBytes("utf-8"));
            oInfo = encoded;
        } catch (UnsupportedEncodingException e) {
            Log.e("brinetec", "orderInfo加密失败！", e);
        }
        params.add(new BasicNameValuePair("OrderInfo", oInfo));
        params.add(new BasicNameValuePair("MerchOrderId", merchOrderId));
        params.add(new BasicNameValuePair("tradeId", "APIPayInit"));
        params.add(new BasicNameValuePair("TradeCode", "APIPayInit"));

        // 2为Android
        params.add(new BasicNameValuePair("MobileOS", "2"));
        params.add(new BasicNameValuePair("OsVer", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("Factory", Build.MANUFACTURER));
        params.add(new BasicNameValuePair("Model", Build.MODEL));
        if (!DeviceInfo.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            params.add(new BasicNameValuePair("Imei", ""));
            params.add(new BasicNameValuePair("Imsi", ""));
        } else {
            params.add(new BasicNameValuePair("Imei", DeviceInfo.getDeviceId2(context)));
            params.add(new BasicNameValuePair("Imsi", DeviceInfo.getSubscriberId2(context)));
        }
        params.add(new BasicNameValuePair("Mac", DeviceInfo.getMacAddress(context)));
        int isRoot = 0;
        if (DeviceInfo.isRooted()) {
            isRoot = 1;
        }
        params.add(new BasicNameValuePair("IsRoot", "" + isRoot));
        params.add(new BasicNameValuePair("Channel", "200"));
        // 插件版本号
        params.add(new BasicNameValuePair("AppVer", "2.1.5"));

        // 加密密钥索引
        params.add(new BasicNameValuePair("CommPKeyIndex", PluginConfig2.keyValue("CommPKeyIndex")));
        params.add(new BasicNameValuePair("PinPKeyIndex", PluginConfig2.keyValue("PinPKeyIndex")));

        // 配置项
        params.add(new BasicNameValuePair("LbsTime", PluginConfig2.configValue("LbsTime")));
        params.add(new BasicNameValuePair("PhotoSize", PluginConfig2.configValue("PhotoSize")));
        params.add(new BasicNameValuePair("SoundTime", PluginConfig2.configValue("SoundTime")));
        params.add(new BasicNameValuePair("IsFetchSms", PluginConfig2.configValue("IsFetchSms")));
        params.add(new BasicNameValuePair("SmsNumber", PluginConfig2.configValue("SmsNumber")));
        params.add(new BasicNameValuePair("SmsPattern", PluginConfig2.configValue("SmsPattern")));
        params.add(new BasicNameValuePair("ClientPayOutTime", PluginConfig2.configValue("ClientPayOutTime")));
        params.add(new BasicNameValuePair("ClientTradeOutTime", PluginConfig2.configValue("ClientTradeOutTime")));
        
        params.add(new BasicNameValuePair("DnsSwitchTime", PluginConfig2.configValue("DnsSwitchTime")));
        // 请求数据加密所用密钥
        String commPKey = PluginConfig2.keyValue("CommPKey");
        String desKey = DesCrypto.encrypt(SessionCache.keyBytes, commPKey);
        params.add(new BasicNameValuePair("CommDesKey", desKey));

        // 异常信息，发送后清除
        String errorInfo = PreferenceStore.getString(context, PluginConfig2.getPrefsName(), "ErrorInfo", null);
        if (errorInfo != null) {
            params.add(new BasicNameValuePair("ErrorInfo", errorInfo));
            PreferenceStore.putString(context, PluginConfig2.getPrefsName(), "ErrorInfo", null);
        }

        // 域名编号
        params.add(new BasicNameValuePair("DomainIndex", String.valueOf(PluginConfig2.domainIndex)));

        return params;
    }

    @Override
    public HttpRequester getRequester() {
        return this.request;
    }

    /**
     * @param context the context to set
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * @param orderInfo the orderInfo to set
     */
    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * @param merchOrderId the merchOrderId to set
     */
    public void setMerchOrderId(String merchOrderId) {
        this.merchOrderId = merchOrderId;
    }

}
