// Stand-in for the Baidu OCR UI module, which the registry does not serve: a card number read off the
// photo at imgPath, for the user to confirm.
package com.baidu.ocr.ui.interfaces;

public interface OnBankcardConfirmListner {
    void onConfirm(String sn, String imgPath);
}
