/*
 * Paired request and result codes used for page and apply launches.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn;

public interface FXBlankNoteConfig
{
	int PAGE_REQUEST_CODE = 11;
	int PAGE_RESULT_CODE  = 12;
	int APPLY_REQUEST_CODE  = 14;//apply 申请
	int APPLY_RESULT_CODE  = 15;
}
