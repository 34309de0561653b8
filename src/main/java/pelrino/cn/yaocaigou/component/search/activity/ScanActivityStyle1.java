/*
 * Scan screen variant that hands the decoded text back to the calling activity instead of
 * searching: non-QR codes reach onResultAction, which returns them under QR_CODE with RESULT_OK
 * and finishes.
 */
package pelrino.cn.yaocaigou.component.search.activity;

import android.content.Intent;

public class ScanActivityStyle1 extends YCGScanForSearchActivityV3 {
	
	public static String EXTRA_QR_CODE = "QR_CODE";

	@Override
	protected void onResume() {
		super.onResume();
		if(navigationBar != null) {
			navigationBar.setTitle("扫描快递单号");
		}
	}
	@Override
	protected void onResultAction(String searchkey) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_QR_CODE, searchkey);
		setResult(RESULT_OK, intent);
		finish();
	}
}
