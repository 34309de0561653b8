/*
 * Payment-id request model that reuses the quick-pass library model unchanged in this package.
 */
package pelrino.cn.yaocaigou.component.payment.model;

public class YCGGetPaymentIdReqModel extends com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel {
}
