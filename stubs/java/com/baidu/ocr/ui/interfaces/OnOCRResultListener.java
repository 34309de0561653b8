// Stand-in for the Baidu OCR UI module, which the registry does not serve: gets the card number read,
// or null when none was.
package com.baidu.ocr.ui.interfaces;

public interface OnOCRResultListener {
    void onOCRResult(String result);
}
