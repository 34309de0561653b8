/*
 * Routes a scanned QR string to one of three outcomes, a store page, a login confirmation or an
 * unsupported-code dialog, and reports the chosen path through the listener. The checks run in
 * order, so a string that passes both the store and login tests opens the store page.
 */
package pelrino.cn.scanner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import java.util.Locale;

import pelrino.cn.config.HttpConfig;
import pelrino.cn.scanner.activitys.StoreWebViewActivity;
import pelrino.cn.yaocaigou.component.scanlogin.activities.QRLoginConfirmActivity;

/**
 * 二维码分发处理类
 */
public class ScanDispachManager {
    //登录二维码特征词
    public static final String KEY_WORRD = "qrLogin?qrLoginId=";

    public interface QRListener {
        void onStore();
        void onLogin();
        void onInvalidate();
    }

    public static void dispatchQRCode(Context context, String QRStr, QRListener listener) {
        // Empty or null input returns without calling the listener.
        if (TextUtils.isEmpty(QRStr)) return;
        if (QRStr.contains("providerId") && QRStr.contains(".store-host.example/") && QRStr.contains("storeBarcode.html?") && isStoreHost(QRStr)) {
            Intent intent = new Intent(context, StoreWebViewActivity.class);
            intent.putExtra("INTENT_KEY_URL", QRStr);
            context.startActivity(intent);
            listener.onStore();

        } else if (QRStr.contains(KEY_WORRD)) {
            //这里约定二维码链接为/qrLogin?qrLoginId=xxx  或qrLogin?qrLoginId=xxx
            Intent intent = new Intent(context, QRLoginConfirmActivity.class);
            // Indexing is safe because the string is non-empty; both /qrLogin?qrLoginId=abc and
            // qrLogin?qrLoginId=abc yield DoMain + "qrLogin?qrLoginId=abc".
            if (QRStr.charAt(0) == '/') {
                QRStr = QRStr.substring(1);
            }
            intent.putExtra("URL", HttpConfig.DoMain + QRStr);
            context.startActivity(intent);
            listener.onLogin();

        } else {
            //不识别的二维码
            UniversalDialog dialog = new UniversalDialog(context);
            dialog.setTitleBarVisibility(false);
            dialog.setContent("暂不支持该二维码，请扫描店铺页二维码或电脑登录二维码");
            dialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {
                @Override
                public void onClick(UniversalDialog dialog, View v) {
                    dialog.dismiss();
                    // onInvalidate fires only after the user taps the button, not when the dialog
                    // appears.
                    listener.onInvalidate();
                }
            });

            dialog.show();
        }

    }

    private static boolean isStoreHost(String url) {
        // A string without a scheme can yield no host, which returns false; lowercasing with
        // Locale.ROOT lets uppercase hosts match whatever the device locale.
        String host = Uri.parse(url).getHost();
        return host != null && host.toLowerCase(Locale.ROOT).endsWith(".store-host.example");
    }


}
