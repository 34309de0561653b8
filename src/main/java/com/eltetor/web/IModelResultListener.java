package com.eltetor.web;

import com.eltetor.web.model.HttpResultModel;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

/**
 * Callback set for requests whose response is translated into model objects of type T.
 */
public interface IModelResultListener<T> {

    /**
     * 某个流程有报错的时候会执行
     * @param exception
     */
    void onError(String exception);

    /**
     * 需要返回true或false来决定是否要自动对返回结果的错误码（error_code=500? 等）进行处理
     * @param resultModel
     * @return true表示可以处理，false表态不可以处理
     */
    default boolean onGetResultModel(NetResultModel<T> resultModel) {
        return onGetResultModel((HttpResultModel<T>) resultModel);
    }

    /**
     * 旧名称的返回对象，同 onGetResultModel(NetResultModel)；两者都未实现时返回 true
     */
    default boolean onGetResultModel(HttpResultModel<T> resultModel) {
        return true;
    }

    /**
     * 执行失败的时候会执行
     * @param error_code
     * @param message
     * @param responseString
     */
    void onFail(String error_code, String message, String responseString);


    /**
     * 执行成功的时候会执行
     * @param error_code
     * @param model
     * @param modelList
     * @param message
     * @param responseString
     */
    void onSuccess(String error_code, T model, List<T> modelList, String message, String responseString);

}
