/*
 * Takes the result of a payment through the IWXAPI. onCreate builds the API with
 * AppInfo.getInfo(1) as its app id and hands the launching intent to handleIntent, which calls
 * back onReq or onResp on this activity. onResp sends responses of type 5 on as a local broadcast
 * and then closes the activity, so it lives only for one response.
 */
package pelrino.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivovik.ysbnativelibrary.AppInfo;

@Instrumented
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void finish() {
        super.finish();
        String name = WXPayEntryActivity.class.getName();
        e.a.j(name);
    }

    @Override
    public void onCreate(Bundle bundle) {
        String name = WXPayEntryActivity.class.getName();
        e.a.a(name);
        super.onCreate(bundle);
        // The third argument turns off the SDK's signature check when the API is created.
        api = WXAPIFactory.createWXAPI(this, AppInfo.getInfo(1), false);

        // Must follow the API's creation; it parses the intent that started this activity and
        // calls back onReq or onResp.
        api.handleIntent(getIntent(), this);
        String name2 = WXPayEntryActivity.class.getName();
        e.a.b(name2);
    }

    @Override
    public void onPause() {
        String name = WXPayEntryActivity.class.getName();
        e.a.g(name);
        super.onPause();
        String name2 = WXPayEntryActivity.class.getName();
        e.a.h(name2);
    }

    @Override
    public void onRestart() {
        String name = WXPayEntryActivity.class.getName();
        e.a.i(name);
        super.onRestart();
    }

    @Override
    public void onResume() {
        String name = WXPayEntryActivity.class.getName();
        e.a.e(name);
        super.onResume();
        String name2 = WXPayEntryActivity.class.getName();
        e.a.f(name2);
    }

    @Override
    public void onStart() {
        String name = WXPayEntryActivity.class.getName();
        e.a.c(name);
        super.onStart();
        String name2 = WXPayEntryActivity.class.getName();
        e.a.d(name2);
    }

    @Override
    public void onStop() {
        super.onStop();
        c monitor = e.a;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        WXPayEntryActivity.class.getSimpleName();
        String log = "微信请求1req=" + baseReq;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WXPayEntryActivity.class.getSimpleName();
        String log = "微信返回结果errCode=" + baseResp.errCode + ", errStr=" + baseResp.errStr;
        // Only responses whose getType() is 5 are sent on; any other response still closes the
        // activity below without sending anything.
        if (baseResp.getType() == 5) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The whole response is flattened into the bundle, so receivers rebuild it from the
            // extras.
            baseResp.toBundle(bundle);
            intent.putExtras(bundle);
            intent.setAction("ysb_wechat_ACTION_PAY_RESULT");
            // Goes out through LocalBroadcastManager, so only receivers registered in this app's
            // process for this action get it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Called for every response, whatever its type or error code, so the activity does not
        // stay on screen after handling it.
        finish();
    }
}
