/*
 * Network contract for three payment requests: creating a payment id, querying an order's state,
 * and fetching payment info. Payment info is parsed into whatever model class the caller passes.
 * Each call answers asynchronously through an IModelResultListener typed to its response model.
 */
package com.brivovik.payment.interfaces;

import com.eltetor.web.IModelResultListener;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.model.GetPaymentIdModel;
import com.brivovik.payment.model.GetPaymentStateModel;

import java.util.Map;

public interface IPaymentWebHelper {
    void getPaymentId(int businessType, String paymentInfoMethod, BaseGetPaymentIdReqModel model, IModelResultListener<GetPaymentIdModel> listener);

    void getPaymentState(String orderSn, int businessType, String paymentInfoMethod, IModelResultListener<GetPaymentStateModel> listener);

    <T extends BaseGetPaymentInfoModel> void getPaymentInfo(Map params, Class<T> clazz, IModelResultListener<T> listener);
}
