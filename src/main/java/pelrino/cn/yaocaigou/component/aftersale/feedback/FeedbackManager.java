/*
 * Opens the order message board screen, passing the order id as a string extra under the key that
 * screen reads.
 */
package pelrino.cn.yaocaigou.component.aftersale.feedback;

import android.content.Context;
import android.content.Intent;

public class FeedbackManager {

	public static void enterYCGMessageBoard(Context context, String orderId) {
		Intent intent = new Intent();
		intent.setClass(context, YaoCaiGouMessageBoardActivity.class);
		intent.putExtra("orderid", orderId);
		context.startActivity(intent);
	}
}
