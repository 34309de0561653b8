// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: its pay-code screen
// and the pay code it shows (null while none was issued; none is issued here).
package com.chinaums.pppay;

import android.app.Activity;

public class DisplayViewPayActivity extends Activity {
    public static String payCode;
}
