/*
 * Opens DailyListingActivity from the given activity with an explicit intent that carries no
 * extras.
 */
package pelrino.cn.yaocaigou.component.dailylisting;

import android.app.Activity;
import android.content.Intent;

import pelrino.cn.yaocaigou.component.dailylisting.activity.DailyListingActivity;

public class DailyListingManager {
    
    public static void enterDailyListingActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, DailyListingActivity.class);
        activity.startActivity(intent);
    }
}
