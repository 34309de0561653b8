/*
 * Requests the OCR SDK's access token and records in a static flag whether the latest attempt
 * succeeded, optionally reporting the outcome to a listener.
 */
package com.baidu.core;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class ORCInitUtils {
    public static final String AK = "YOUR_API_KEY";
    public static final String SK = "YOUR_SECRET_KEY";

    public interface OnOCRInitListener {
        void onSuccess();
        void onError(OCRError error);
    }

    public static void initOCR(Context context){
        // Passing null means the callbacks only update hasGotToken.
        initOCR(context, null);
    }


    /**
     * Starts false and changes only in the callbacks below, so it stays false until the first
     * request completes and is reset to false by a later failure.
     */
    public static boolean hasGotToken = false;

    /**
     * 初始化ORC token
     */
    public static void initOCR(Context context, final OnOCRInitListener listener) {
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                result.getAccessToken();
                hasGotToken = true;
                if (listener != null){
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(OCRError error) {
                hasGotToken = false;
                if (listener != null){
                    listener.onError(error);
                }
            }
        }, context);
    }
}
