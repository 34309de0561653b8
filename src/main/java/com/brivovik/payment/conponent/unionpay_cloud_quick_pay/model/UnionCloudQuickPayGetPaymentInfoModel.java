/*
 * Holds the redirect payment URL that the server returns for cloud quick pay.
 */
package com.brivovik.payment.conponent.unionpay_cloud_quick_pay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class UnionCloudQuickPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {

	/*
	 * 重定向url
	 */
	public String payUrl;

}
