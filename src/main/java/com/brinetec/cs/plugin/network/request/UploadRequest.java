package com.brinetec.cs.plugin.network.request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.entity.mime.content.ByteArrayBody;

import com.brinetec.cs.plugin.network.core.RequestHolder;
import com.brinetec.cs.plugin.network.http.HttpRequester;
import com.brinetec.cs.plugin.pub.SecureSession;

public class UploadRequest implements RequestHolder {

    public HttpRequester requester = new HttpRequester();
    public List<NameValuePair> params;
    public Map<String, File> files;
    public Map<String, ByteArrayBody> byteArrays;

    public UploadRequest(String url) {
        requester.setUrl(url);
        requester.setMethod(HttpRequester.METHOD_UPLOAD);

        requester.setConnectTimeout(10);
        int outtime = 60;
        JSONObject json = SecureSession.requestJson;
        if (json.has("ClientTradeOutTime")) {
            try {
                outtime = Integer.parseInt(json.getString("ClientTradeOutTime"));
            } catch (JSONException e) {
            }
        }
        requester.setSocketTimeout(outtime);
        params = new ArrayList<NameValuePair>();
        files = new HashMap<String, File>();
        byteArrays = new HashMap<String, ByteArrayBody>();
        requester.setParams(params);
        requester.setFiles(files);
        requester.setByteArrays(byteArrays);
    }

    public void addFile(String name, File file) {
        this.files.put(name, file);
    }

    public void addParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    public void addByteArray(String name, String fileName, byte[] bytes) {
        byteArrays.put(name, new ByteArrayBody(bytes, "application/octet-stream", fileName));
    }

    @Override
    public HttpRequester getRequester() {
        return requester;
    }
}
