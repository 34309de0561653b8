/*
 * Shows the update prompt inherited from AutoUpdateActivity. When the update image is tapped, it
 * asks for storage permission and passes the update URL to UpdateService. A granted request starts
 * the service, with the URL under the "apkDownloadUrl" extra, and closes the screen. A denied
 * request sets bPermissionDeny, which onKeyDown later reads so that Back can close the screen.
 * Most lifecycle overrides bracket the inherited callback with calls on e.a.
 */
package pelrino.cn.home.checkUpdate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;

import pelrino.cn.home.checkUpdate.UpdateService;
import pelrino.cn.permissioncenter.PermissionChecker;

@Instrumented
public class AutoDownloadUpdateActivity extends AutoUpdateActivity {
    /**
     * Starts false and is set only by the permission-denied callback. onKeyDown reads it to decide
     * whether Back closes the activity, and nothing here resets it while this instance lives.
     */
    public boolean bPermissionDeny = false;

    @Override
    public void finish() {
        super.finish();
        e.a.j(AutoDownloadUpdateActivity.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(AutoDownloadUpdateActivity.class.getName());
        super.onCreate(savedInstanceState);
        e.a.b(AutoDownloadUpdateActivity.class.getName());
    }

    @Override
    public void onPause() {
        e.a.g(AutoDownloadUpdateActivity.class.getName());
        super.onPause();
        e.a.h(AutoDownloadUpdateActivity.class.getName());
    }

    @Override
    public void onRestart() {
        e.a.i(AutoDownloadUpdateActivity.class.getName());
        super.onRestart();
    }

    @Override
    public void onResume() {
        e.a.e(AutoDownloadUpdateActivity.class.getName());
        super.onResume();
        e.a.f(AutoDownloadUpdateActivity.class.getName());
    }

    @Override
    public void onStart() {
        e.a.c(AutoDownloadUpdateActivity.class.getName());
        super.onStart();
        e.a.d(AutoDownloadUpdateActivity.class.getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        c agent = e.a;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Until permission has been denied, Back is reported as unhandled and the inherited key
        // handling is skipped. After a denial, Back finishes the activity and consumes the key.
        // Other keys go to the superclass unchanged.
        if (!this.bPermissionDeny) {
            return false;
        }
        finish();
        return true;
    }

    @Override
    public void setListeners() {
        super.setListeners();
        this.iv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AutoDownloadUpdateActivity.class);
                // updateModel is inherited and only its url is read here. With no model, the tap
                // does nothing besides the g.a calls around it.
                if (AutoDownloadUpdateActivity.this.updateModel != null) {
                    // The request's result arrives asynchronously in the callback below, and the
                    // second argument is passed as null.
                    PermissionChecker.checkStoragePermissionAndRequest(v.getContext(), null, new PermissionChecker.OnRequestResultListener() {
                        @Override
                        public void onRequestResult(boolean granted) {
                            if (granted) {
                                // On grant, the service gets the download URL as an extra, a toast
                                // says the download has started, and this screen closes once the
                                // service has been asked to start.
                                Intent intent = new Intent(AutoDownloadUpdateActivity.this, UpdateService.class);
                                intent.putExtra("apkDownloadUrl", AutoDownloadUpdateActivity.this.updateModel.url);
                                AutoDownloadUpdateActivity.this.startService(intent);
                                AutoDownloadUpdateActivity.this.showToast("开始下载更新！");
                                AutoDownloadUpdateActivity.this.finish();
                                return;
                            }
                            // A denial keeps the screen open and arms the Back key through
                            // bPermissionDeny.
                            AutoDownloadUpdateActivity.this.bPermissionDeny = true;
                            AutoDownloadUpdateActivity.this.showToast("");
                        }
                    });
                }
                g.a.b(v, AutoDownloadUpdateActivity.class);
            }
        });
    }
}
