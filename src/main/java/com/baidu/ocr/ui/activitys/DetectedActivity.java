/*
 * Camera screen that opens the confirmation screen once the parent reports a recognized number and
 * image path, then passes a confirmed result back to its own caller.
 */
package com.baidu.ocr.ui.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.interfaces.OnBankcardConfirmListner;

public class DetectedActivity extends CameraActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnBankcardConfirmListner(new OnBankcardConfirmListner() {

			@Override
			public void onConfirm(String sn, String imgPath) {
				Intent i=new Intent(DetectedActivity.this,ConfirmBankCardActivity.class);
				i.putExtra(ConfirmBankCardActivity.SN,sn);
				i.putExtra(ConfirmBankCardActivity.IMG_PATH,imgPath);
				startActivityForResult(i, ConfirmBankCardActivity.CONFIRM);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result closes this screen, forwarding the SN extra unchanged to the
		// caller.
		if(resultCode == RESULT_OK && requestCode == ConfirmBankCardActivity.CONFIRM){
			setResult(RESULT_OK,data);
			finish();
		}
	}
}
