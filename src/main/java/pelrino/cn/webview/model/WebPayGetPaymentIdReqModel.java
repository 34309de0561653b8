/*
 * Payment-identifier request parameters: the inherited base fields plus a float price.
 */
package pelrino.cn.webview.model;

import com.brivovik.payment.model.BaseGetPaymentIdReqModel;

/**
 * 获取支付标识 请求参数
 */
public class WebPayGetPaymentIdReqModel extends BaseGetPaymentIdReqModel {
	public float price;	//价格
}
