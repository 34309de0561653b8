package pelrino.cn.start;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.main.service.ImageDownLoadService;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, as a phone would do it: one stand-in server for the JVM (its address is the setting
 * ysb.domain, read when the Application starts), the launcher started from the manifest, and each activity that the
 * app starts after it followed, while the main looper runs in step with the clock.
 */
public final class AppRun {
    private static StandInServer server;

    /**
     * The real time that a wait for the app and the server gives them at most: ample on a loaded machine, and spent
     * only when what is awaited does not come.
     */
    public static final long WAIT = 30000;

    /** Starts the stand-in server once, and points the app at it; call before the Application is created. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("ysb.domain", server.domain());
            // the APM agent's config and collector (ApmPart)
            System.setProperty("welvilio.host", server.domain());
            // Android's RSA cipher gives its block size, the JDK's (first here, without Conscrypt) 0, on which the Alipay
            // SDK's loop over its request's blocks never moves on: it filled the heap for a minute, then failed the
            // payment in a later test. As on a phone, that cipher is BouncyCastle's (which Robolectric brings).
            Provider rsa = new Provider("AndroidRsa", "1.0", "RSA/ECB/PKCS1Padding with its block size, as Android's") {
            };
            rsa.put("Cipher.RSA/ECB/PKCS1Padding", "org.bouncycastle.jcajce.provider.asymmetric.rsa.CipherSpi$PKCS1v1_5Padding");
            Security.insertProviderAt(rsa, 1);
        }
        return server;
    }

    public final List<Activity> shown = new ArrayList<>();
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final File screens;

    public AppRun(File screens) {
        this.screens = screens;
    }

    /** Starts the launcher activity that the manifest names, with the launcher's intent. */
    public Activity launch() throws Exception {
        newProcess();
        bindService(ImageDownLoadService.class);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launcher);
    }

    /**
     * As in a new process, the app's statics that a run left waiting on an answer are gone: a login or an update check
     * still under way when the earlier test ended; the cart that it loaded (a cart screen shows its own once loaded); and
     * the earlier test's last tap, maybe less than a second ago, does not make the first tap a double tap
     * (FastClickDetectUtil). Nor do the answers to the earlier test's requests still under way (HttpHelper's threads)
     * reach this run: Robolectric drops what is on the main looper when a test ends, not what its threads post after,
     * so they are awaited and dropped with the rest the earlier test left there. (Delivered here, a payment state's
     * answer reloaded the cart before this run's login had a token, and its "not signed in" signed that login out.)
     */
    public static void newProcess() throws Exception {
        EarlierRequests.await();
        Shadow.<ShadowPausedMessageQueue>extract(Looper.getMainLooper().getQueue()).reset();
        pelrino.cn.auth_v2.YSBAuthManager.mInstance = new pelrino.cn.auth_v2.YSBAuthManager();
        pelrino.cn.home.checkUpdate.UpdateHelper.mHelper = null;
        pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper.clearData();
        com.eltetor.utils.FastClickDetectUtil.lastClickTime = 0;
        // the chats that earlier runs left open are gone with their process: messages reach none of them (one scrolled
        // its list, which was no longer drawn, without end)
        if (pelrino.cn.IM.MessageHelper.mInstance != null) {
            pelrino.cn.IM.MessageHelper.mInstance._chatMessageStateListenerList.clear();
        }
        java.lang.reflect.Field lastClickTime = pelrino.cn.base.FastClickDetectUtil.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
    }

    /** What the system does when the app binds a service: creates it and hands its binder to the connection. */
    private static void bindService(Class<? extends Service> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        Service service = Robolectric.buildService(cls, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        Activity activity = controller.get();
        shown.add(activity);
        System.out.println("activity: " + cls.getName());
        return activity;
    }

    /**
     * Lets the app go on for up to the given time, or WAIT if longer (of real time), following each activity that it
     * starts, until one of the class asked for is on top (or has closed already as it started); returns it, or null.
     */
    public Activity runUntil(Class<? extends Activity> wanted, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + Math.max(millis, WAIT); System.currentTimeMillis() < end; ) {
            Activity top = top();
            if (top != null && wanted.isInstance(top)) {
                return top;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if (top != null) {
                    screenshot(top);
                }
                Activity started = start(next);
                if (wanted.isInstance(started) && started.isFinishing()) {
                    return started;
                }
            }
        }
        Activity top = top();
        return top != null && wanted.isInstance(top) ? top : null;
    }

    /** Lets the app's clock and the network go on until the condition holds, for up to WAIT of real time. */
    public void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            settle(100);
        }
    }

    /** Lets the app's clock and the network go on for a while. */
    public void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** A finger drawn 300 px up the view, held still (no fling) before it is lifted. */
    public static void drawUp(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 15; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, i < 15 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y - Math.min(i, 10) * 30, 0));
        }
    }

    /**
     * Brings the view within its window as a person would, each parent that scrolls scrolling it into view, and
     * returns it; fails where it can't be brought there (it stays outside the window, or has no size).
     */
    public static <V extends View> V reach(V view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        View window = view.getRootView();
        if (!view.isShown() || !view.getGlobalVisibleRect(seen) || !seen.intersect(0, 0, window.getWidth(), window.getHeight())) {
            throw new AssertionError("out of reach: " + view + " (" + view.getWidth() + "x" + view.getHeight() + ")");
        }
        return view;
    }

    public Activity top() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isFinishing() && !shown.get(i).isDestroyed()) {
                return shown.get(i);
            }
        }
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** Saves what the activity shows as target/screens/NN-Name.png. */
    public File screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, String.format("%02d-%s.png", screens.list().length + 1, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
        return file;
    }
}
