/*
 * Hosts the licence reminder dialog in its own activity with the cancel button hidden, and
 * finishes as soon as the dialog is dismissed. The static helper lets any context open it.
 */
package pelrino.cn.yaocaigou.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import unnamed.StringUtils;

import pelrino.cn.base.BaseActivity;

public class LicenseExceedRemindTransparentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dialog dialog = new LicenseExceedRemindDialog(this, false);
        dialog.show();
        dialog.setOnDismissListener(d -> {
            finish();
        });
    }

    public static void showLicenseExceedRemindDialogInTransparentActivity(Context context) {
        StringUtils.startActivity(context, LicenseExceedRemindTransparentActivity.class);
    }
}
