/*
 * Opens the user's business scope screen by handing the given context to
 * MyBusinessScopeActivity.newInstance, with no other work.
 */
package pelrino.cn.joinstore.business_scope;

import android.content.Context;
import android.support.annotation.NonNull;

import pelrino.cn.joinstore.business_scope.activity.MyBusinessScopeActivity;

/**
 * 经营范围管理类
 */
public class BusinessScopeManager {

    public static void enterMyBusinessScope(@NonNull Context context) {
        MyBusinessScopeActivity.newInstance(context);
    }
}
