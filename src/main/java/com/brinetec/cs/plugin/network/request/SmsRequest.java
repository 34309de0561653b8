package com.brinetec.cs.plugin.network.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.brinetec.cs.plugin.network.core.RequestHolder;
import com.brinetec.cs.plugin.network.http.HttpRequester;
import com.brinetec.cs.plugin.pub.PluginConfig2;
import com.brinetec.cs.plugin.pub.SessionCache;

public class SmsRequest implements RequestHolder {

    public HttpRequester requester = new HttpRequester();

    public SmsRequest() {
        PluginConfig2.getSmsUrl();
        requester.setUrl(PluginConfig2.getSmsUrl());
        requester.setMethod(HttpRequester.METHOD_POST);
        requester.setConnectTimeout(10);
        int outtime = 60;
        JSONObject json = SessionCache.requestJson;
        if (json.has("ClientPayOutTime")) {
            try {
                outtime = Integer.parseInt(json.getString("ClientPayOutTime"));
            } catch (JSONException e) {
            }
        }
        requester.setSocketTimeout(outtime);
    }

    @Override
    public HttpRequester getRequester() {
        return requester;
    }

    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tradeId", "sendSmsForSessionJSON"));
        return params;
    }

}
