package pelrino.cn.mywealth.mystorerebate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import pelrino.cn.base.BaseActivity;

/**
 * 商家返利界面基类：注册本地广播 "rebate_action_order_to_update"（待领取返利变化时发出），
 * 收到后交给 onBroadcastReceive 刷新界面，界面销毁时注销。
 */
public abstract class BaseRebateReceiveActivity extends BaseActivity {

    public static final String ACTION_ORDER_TO_UPDATE = "rebate_action_order_to_update";

    public BroadcastReceiver mRebateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRebateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    onBroadcastReceive(intent);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mRebateReceiver, new IntentFilter(ACTION_ORDER_TO_UPDATE));
    }

    @Override
    public void onDestroy() {
        if (mRebateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRebateReceiver);
            mRebateReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 收到返利更新广播
     */
    public abstract void onBroadcastReceive(@NonNull Intent intent);
}
