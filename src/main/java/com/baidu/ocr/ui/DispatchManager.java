/*
 * Starts bank card recognition. OCR() initializes the OCR SDK; on success it stores the listener
 * in the static _listener and launches RequestOCRActivity, which opens DetectedActivity for a
 * result with request code 51. The confirmed number comes back under the SN extra and is delivered
 * once to the listener, which is then cleared, and any other outcome delivers null. Because the
 * listener sits in a static field, a second request started before the first returns replaces the
 * first listener.
 */
package com.baidu.ocr.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.R;
import com.baidu.core.FileUtil;
import com.baidu.core.ORCInitUtils;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.ui.activitys.DetectedActivity;
import com.baidu.ocr.ui.interfaces.OnOCRResultListener;
import com.eltetor.baseview.TITActivity;

public class DispatchManager
{
    /**
     * Shared between OCR() and RequestOCRActivity; null means no caller is waiting.
     */
    public static OnOCRResultListener _listener;

    public static void OCR(final Context context, final OnOCRResultListener listener) {
        ORCInitUtils.OnOCRInitListener onOCRInitListener = new ORCInitUtils.OnOCRInitListener() {
            @Override
            public void onSuccess() {
                // A null listener stops here, so the recognition screen is never opened.
                if (listener == null) {
                    return;
                }
                _listener = listener;
                context.startActivity(new Intent(context, RequestOCRActivity.class));
            }

            @Override
            public void onError(OCRError error) {
                // Init failure shows the SDK message and reports null without opening any screen.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                _listener = null;
                if (listener != null) {
                    listener.onOCRResult(null);
                }
            }
        };
        ORCInitUtils.initOCR(context.getApplicationContext(), onOCRInitListener);
    }

    public static void initOCR(Context context,ORCInitUtils.OnOCRInitListener onOCRInitListener) {
        ORCInitUtils.initOCR(context.getApplicationContext(),onOCRInitListener);
    }

    public static class RequestOCRActivity extends TITActivity{

        @Override
        public void onCreate(Bundle savedInstanceState) {
        	
            super.onCreate(savedInstanceState);
            setContentView(R.layout.empty);
            enterBankCardActivity(this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            super.onActivityResult(requestCode, resultCode, data);
            // 51 matches the request code used by enterBankCardActivity.
            if (requestCode == 51 && resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null)
                {
                    String sn = data.getExtras().getString("SN");

                    if(null != _listener)
                    {
                        _listener.onOCRResult(sn);
                        _listener = null;
                    }
                }
            } else {
                // A cancelled result, another request code or missing extras on a non-OK result
                // all report null.
                if (null != _listener) {
                    _listener.onOCRResult(null);
                }
                _listener = null;
            }
            finish();
        }
    }
    /**
     * The context must be an Activity, because it is cast to start DetectedActivity for a result.
     */
    public static void enterBankCardActivity(Context context) {
        Intent intent = new Intent(context, DetectedActivity.class);
        intent.putExtra("outputFilePath",FileUtil.getSaveFile(context).getAbsolutePath());
        intent.putExtra("contentType","bankCard");
        ((Activity) context).startActivityForResult(intent,51);
    }
}
