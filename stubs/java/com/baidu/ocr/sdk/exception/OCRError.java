// Stand-in for the Baidu OCR SDK, which the registry does not serve: why a recognition failed.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
