/*
 * Opens ConfirmReceivingActivity for an order id. enterConfirmReceive sets only the order extra,
 * so the page uses its default confirm-receipt mode, while enterComment also sets the page type to
 * COMMENT.
 */
package pelrino.cn.yaocaigou.component.confirmreceiving;

import android.content.Context;
import android.content.Intent;

import unnamed.StringUtils;

/**
 * 确认收货管理类
 */
public class ConfirmReceivingManager {
	public static void enterConfirmReceive(Context mContext, String orderid){
		Intent intent = new Intent(mContext,ConfirmReceivingActivity.class);
		intent.putExtra(ConfirmReceivingActivity.EXTRA_KEY,orderid);
		mContext.startActivity(intent);
	}

	public static void enterComment(Context mContext, String orderid){
		Intent intent = StringUtils.newIntentWithExtra(mContext, ConfirmReceivingActivity.class,
				ConfirmReceivingActivity.EXTRA_KEY, orderid);
		intent.putExtra(ConfirmReceivingActivity.EXTRA_PAGETYPE, ConfirmReceivingActivity.COMMENT);
		mContext.startActivity(intent);
	}
}
