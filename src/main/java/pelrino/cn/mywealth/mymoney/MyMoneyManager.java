/*
 * Entry point that opens MyMoneyActivity from any Context through StringUtils.startActivity.
 */
package pelrino.cn.mywealth.mymoney;

import android.content.Context;

import unnamed.StringUtils;

public class MyMoneyManager {
    /**
     * 进入我的钱包界面
     */
    public static void enterMyMoney(Context mContext) {
        StringUtils.startActivity(mContext, MyMoneyActivity.class);
    }
}
