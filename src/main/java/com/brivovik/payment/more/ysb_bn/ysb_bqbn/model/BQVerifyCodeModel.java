/*
 * Data holder pairing a captcha id with a business id.
 */
package com.brivovik.payment.more.ysb_bn.ysb_bqbn.model;

import com.eltetor.core.BaseModel;

public class BQVerifyCodeModel extends BaseModel
{
	public String captchaId;
	public String businessid;
}
