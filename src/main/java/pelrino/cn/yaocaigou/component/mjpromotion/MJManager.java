/*
 * Opens the full-reduction promotion screen through StringUtils.enterActivity, given only the
 * context and the target class, so no extras are passed.
 */
package pelrino.cn.yaocaigou.component.mjpromotion;

import android.content.Context;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.component.mjpromotion.activity.MJPromotionActivity;

public class MJManager {
    /**
     * 进入满减专区活动页面
     *
     * @param context
     */
    public static void enterMJPromotionActivity(Context context) {
        StringUtils.enterActivity(context, MJPromotionActivity.class);
    }
}
