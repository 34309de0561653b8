/*
 * Sends an image file to the OCR SDK's bank card recognition and reports either the card number or
 * an error message to a ServiceListener.
 */
package com.baidu.core;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

import java.io.File;

/**
 * 识别类型
 *
 * 银行卡识别
 */
public class RecognizeService {

    public static void recBankCard(String filePath, final ServiceListener listener) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));

        // When there is no OCR instance the method returns without calling the listener, so the
        // caller receives neither callback.
        if (OCR.getInstance() == null){
            return;
        }

        // 2. 调用接口
        OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                // 结果格式化
                String.format("卡号：%s\n类型：%s\n发卡行：%s", result.getBankCardNumber(), result.getBankCardType().name(), result.getBankName());
                String bankCardNumber = result.getBankCardNumber(); // 自己对格式化进行调整
                result.getBankCardType().name();
                result.getBankName();
                // Only the card number reaches the listener; the type and bank name are not passed
                // on.
                listener.onResult(bankCardNumber);
            }

            @Override
            public void onError(OCRError error) {
                // Only the error's message string is forwarded, not the OCRError itself.
                listener.onError(error.getMessage());
            }
        });
    }

    public interface ServiceListener {
        void onResult(String result);
        void onError(String message);
    }
}
