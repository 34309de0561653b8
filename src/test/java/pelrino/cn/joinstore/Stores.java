package pelrino.cn.joinstore;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.eltetor.TITApplication;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.joinstore.activity.ChoseNearStoreActivity;
import pelrino.cn.joinstore.activity.JoinStoreActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the store tests share: the system's part of a result (a screen that finishes hands its result to the screen
 * that started it for one), rows of lists tapped by what they show, and the join prompt that leads to the nearby
 * stores.
 */
final class Stores {
    private Stores() {
    }

    /** Lets the app go on until the screen has finished, then hands its result to the screen that asked for it. */
    static void back(Account app, Activity child, Activity caller) throws Exception {
        for (int i = 0; i < 40 && !child.isFinishing(); i++) {
            app.run.settle(100);
        }
        assertTrue(child.getClass().getSimpleName() + " has finished", child.isFinishing());
        ShadowActivity shadow = shadowOf(child);
        shadowOf(caller).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        app.run.settle(300);
    }

    /** Lets the app go on until the adapter holds rows. */
    static void waitForRows(Account app, Adapter adapter, int rows) throws Exception {
        for (int i = 0; i < 50 && adapter.getCount() < rows; i++) {
            app.run.settle(100);
        }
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
        assertNotNull(app.run.runUntil(JoinStoreActivity.class, 2000));
        ChoseNearStoreActivity near = (ChoseNearStoreActivity) app.run.runUntil(ChoseNearStoreActivity.class, 5000);
        assertNotNull("the nearby stores are listed", near);
        return near;
    }

    /** Opens home as the user, once the phone's position is known (home asks for it a second after it opens). */
    static Account openHome(String phone) throws Exception {
        Account app = Account.openHome(phone, Account.PASSWORD);
        for (int i = 0; i < 60 && ((YaoShiBangApplication) TITApplication.mInstance).getCoordinate().latitude == 0; i++) {
            Thread.sleep(50);
            app.run.settle(100);
        }
        assertTrue(app.home instanceof YSBHomeActivity);
        return app;
    }
}
