package com.eltetor.web;

import com.eltetor.web.model.NetResultModel;

import java.util.List;

/**
 * Same callbacks as IModelResultListener, each also carrying the tag given when the request was
 * sent.
 */
public interface IModelResultListenerWithTag<T> {
    /**
     * 某个流程有报错的时候会执行
     * @param tag
     * @param exception
     */
    void onError(Object tag, String exception);

    /**
     * 需要返回true或false来决定是否要自动对返回结果的错误码（error_code=500? 等）进行处理
     * @param tag
     * @param resultModel
     * @return true表示可以处理，false表态不可以处理
     */
    boolean onGetResultModel(Object tag, NetResultModel resultModel);

    /**
     * 执行失败的时候会执行
     * @param tag
     * @param error_code
     * @param message
     * @param responseString
     */
    void onFail(Object tag, String error_code, String message, String responseString);


    /**
     * 执行成功的时候会执行
     * @param tag
     * @param error_code
     * @param model
     * @param modelList
     * @param message
     * @param responseString
     */
    void onSuccess(Object tag, String error_code, T model, List<T> modelList, String message, String responseString);
}
