package com.brinetec.cs.plugin.network.http;

import com.brinetec.cs.plugin.network.core.CaptchaCallback;
import com.brinetec.cs.plugin.network.core.RequestExecutor;
import com.brinetec.cs.plugin.network.core.RequestHolder;

public class RequestDispatcher {

    public RequestHolder request;

    public CaptchaCallback result;

    public RequestExecutor executor;

    /**
     * @return the request
     */
    public RequestHolder getRequest() {
        return request;
    }

    /**
     * @param result the result to set
     */
    public void setResult(CaptchaCallback result) {
        this.result = result;
    }



    /**
     * @param request the request to set
     */
    public void setRequest(RequestHolder request) {
        this.request = request;
    }



    /**
     * @param executor the executor to set
     */
    public void setExecutor(RequestExecutor executor) {
        this.executor = executor;
    }



    /**
     * @return the result
     */
    public CaptchaCallback getResult() {
        return result;
    }



    /**
     * @return the executor
     */
    public RequestExecutor getExecutor() {
        return executor;
    }


    public void execute() {
        executor.execute(request, result);
    }
}
