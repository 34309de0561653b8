package pelrino.cn.joinstore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.eltetor.TITApplication;
import com.eltetor.utils.FastClickDetectUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.joinstore.activity.ChoseNearStoreActivity;
import pelrino.cn.joinstore.activity.JoinStoreActivity;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the store tests share: the system's part of starting screens and of their results (a screen that finishes
 * hands its result to the screen that started it for one), the photo picker, rows of lists tapped by what they show,
 * the user's pace between taps, and the join prompt that leads to the nearby stores.
 */
final class Stores {
    private Stores() {
    }

    /**
     * AppRun.runUntil as the system starts screens: each one gets its own copy of the intent (its extras parcelled),
     * so a screen that changes what it was handed doesn't change its caller's objects; for up to the given time, or
     * AppRun.WAIT if longer.
     */
    static Activity follow(Account app, Class<? extends Activity> wanted, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + Math.max(millis, AppRun.WAIT); System.currentTimeMillis() < end; ) {
            Activity top = app.run.top();
            if (top != null && wanted.isInstance(top)) {
                return top;
            }
            Thread.sleep(20);
            app.run.settle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Parcel parcel = Parcel.obtain();
                next.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent copy = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, copy).setup();
                app.run.controllers.add(controller);
                app.run.shown.add(controller.get());
            }
        }
        Activity top = app.run.top();
        return top != null && wanted.isInstance(top) ? top : null;
    }

    /** Lets the app go on until the screen has finished, then hands its result to the screen that asked for it. */
    static void back(Account app, Activity child, Activity caller) throws Exception {
        app.run.waitFor(child::isFinishing);
        assertTrue(child.getClass().getSimpleName() + " has finished", child.isFinishing());
        ShadowActivity shadow = shadowOf(child);
        shadowOf(caller).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        app.run.settle(300);
    }

    /**
     * Picks a photo in the photo popup that the screen shows: its 从相册选择, answered by the system's picker with a
     * picture on the phone's storage (named name.png).
     */
    static void pickPhoto(Account app, Activity screen, TakePhotoPopupWindow popup, String name) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(popup.mPopupWindow.isShowing());
        assertTrue(popup.mPopupWindow.getContentView().findViewById(R.id.popupwindow_choose_picture_btn_choose).performClick());
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        // each test has storage of its own, while FileProvider keeps the roots of the first it was asked about
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM");
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        File file = new File(pictures, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        app.run.settle(300);
    }

    /** Lets the app (and the network) go on until the condition holds, for up to AppRun.WAIT of real time. */
    static void until(Account app, BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            Thread.sleep(30);
            app.run.settle(100);
        }
    }

    /** Lets the app go on until the adapter holds rows. */
    static void waitForRows(Account app, Adapter adapter, int rows) throws Exception {
        app.run.waitFor(() -> adapter.getCount() >= rows);
        assertTrue("the list shows " + rows + " rows", adapter.getCount() >= rows);
    }

    /** The view of the row that shows the text, made as the list makes it: the view with the id in it. */
    static View row(AdapterView<?> list, String text, int id) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (Account.findText(row, text) != null) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row of the list that shows the text. */
    static void tapItem(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (Account.findText(row, text) != null) {
                assertTrue(list.performItemClick(row, i, adapter.getItemId(i)));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The prompt to join a store, accepted: the nearby stores of the phone's position are listed. */
    static ChoseNearStoreActivity nearStores(Account app) throws Exception {
        JoinStoreHelper.addStore(app.home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Account.findText(dialog.getWindow().getDecorView(), "马上加入").performClick());
        assertNotNull(follow(app, JoinStoreActivity.class, 2000));
        ChoseNearStoreActivity near = (ChoseNearStoreActivity) follow(app, ChoseNearStoreActivity.class, 5000);
        assertNotNull("the nearby stores are listed", near);
        return near;
    }

    /** What a fresh start of the app has: no tap seen yet (the time of the last tap is static, and outlives a test). */
    static void freshStart() {
        FastClickDetectUtil.lastClickTime = 0;
    }

    /**
     * The user reads the screen before the next tap: the app takes a tap that comes within a second (of real time)
     * of the last for a double tap, and its confirm buttons within two.
     */
    static void pause(Account app, long millis) throws Exception {
        Thread.sleep(millis);
        app.run.settle(100);
    }

    /** Opens home as the user, once the phone's position is known (home asks for it a second after it opens). */
    static Account openHome(String phone) throws Exception {
        Account app = Account.openHome(phone, Account.PASSWORD);
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && ((YaoShiBangApplication) TITApplication.mInstance).getCoordinate().latitude == 0; ) {
            Thread.sleep(50);
            app.run.settle(100);
        }
        assertTrue(app.home instanceof YSBHomeActivity);
        return app;
    }
}
