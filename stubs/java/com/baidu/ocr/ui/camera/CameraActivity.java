// Stand-in for the Baidu OCR UI module, which the registry does not serve: the camera screen that
// reads a bank card. It takes the photo at the "outputFilePath" extra to the OCR service; nothing is
// recognised here, so it shows the OCR error and finishes with RESULT_CANCELED. A recognised number
// would go to the OnBankcardConfirmListner.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.interfaces.OnBankcardConfirmListner;

import java.io.File;

public class CameraActivity extends Activity {
    private OnBankcardConfirmListner confirmListener;

    public void setOnBankcardConfirmListner(OnBankcardConfirmListner listener) {
        confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        setContentView(preview);

        final String outputFilePath = getIntent() == null ? null : getIntent().getStringExtra("outputFilePath");
        BankCardParams params = new BankCardParams();
        if (outputFilePath != null) {
            params.setImageFile(new File(outputFilePath));
        }
        OCR.getInstance().recognizeBankCard(params, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(result.getBankCardNumber(), outputFilePath);
                }
            }

            @Override
            public void onError(OCRError error) {
                Toast.makeText(CameraActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
