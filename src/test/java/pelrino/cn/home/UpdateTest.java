package pelrino.cn.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivovik.im.model.SocketMessageModel;
import com.brivovik.ysbnativelibrary.AppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import pelrino.cn.IM.IMDispatchCenter;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.checkUpdate.UpdateHelper;
import pelrino.cn.home.checkUpdate.UpdateService;
import pelrino.cn.home.checkUpdate.activity.AutoDownloadUpdateActivity;
import pelrino.cn.home.checkUpdate.activity.ManualUpdateActivity;
import pelrino.cn.home.checkUpdate.widget.UpdateDialog;
import pelrino.cn.start.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's update: the check that home makes, the update page, and the download that the server can start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private JSONObject latest;
    private String seededVersion;
    private String seededPackage;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void keepTheSeededVersion() throws Exception {
        latest = AppRun.server().state.data.getJSONObject("latestVersion");
        seededVersion = latest.getString("appVersion");
        seededPackage = latest.getString("packageUrl");
        UpdateHelper.bShowingUpdateDialog = false;
    }

    @After
    public void restoreTheSeededVersion() throws Exception {
        latest.put("appVersion", seededVersion).put("packageUrl", seededPackage);
        System.clearProperty("ysb.info." + AppInfo.UPDATE_AUTODOWNLOAD_APK_URL);
    }

    /** A test's own call: the server publishes version 1.1 of the app. */
    private void publishANewVersion() throws Exception {
        latest.put("appVersion", "1.1").put("packageUrl", "app-1.1.apk");
    }

    private static UpdateDialog updateDialog(Account app) throws Exception {
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end; app.run.settle(100)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return (UpdateDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogOnHome() throws Exception {
        publishANewVersion();
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        UpdateDialog dialog = updateDialog(app);
        assertNotNull("the update dialog", dialog);
        assertEquals("1.1", dialog.mUpdateModel.appVersion);
        assertEquals("1. 修复已知问题\n2. 提升稳定性", dialog.tv_description.getText().toString());
        assertTrue(dialog.tv_reject.performClick());
        assertFalse(dialog.isShowing());
        assertEquals("1.1", AppConfig.getUserDefault(UpdateHelper.SP_LAST_REJECT_VERSION_NAME, String.class));
    }

    @Test
    public void theSameVersionShowsNothing() throws Exception {
        int checks = (int) AppRun.server().requests.stream().filter("checkUpdate"::equals).count();
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        app.run.waitFor(() -> AppRun.server().requests.stream().filter("checkUpdate"::equals).count() > checks);
        assertTrue("home asked", AppRun.server().requests.stream().filter("checkUpdate"::equals).count() > checks);
        app.run.settle(3000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theUpdatePageShowsTheNewVersionAndItsDownload() throws Exception {
        publishANewVersion();
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        updateDialog(app).tv_reject.performClick();
        UpdateHelper.manualCheckUpdate(app.home);
        ManualUpdateActivity page = (ManualUpdateActivity) app.run.runUntil(ManualUpdateActivity.class, 3000);
        assertNotNull("the update page opens", page);
        assertEquals("1.1", page.headerVersion.getText().toString());
        assertEquals("1. 修复已知问题\n2. 提升稳定性", page.appFunctionIntroduceContent.getText().toString());
        assertTrue(page.btn_down.performClick());
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(AppRun.server().domain() + "download/app-1.1.apk", download.getDataString());
    }

    @Test
    public void theServersDownloadEventDownloadsTheApkWithItsProgressNotification() throws Exception {
        publishANewVersion();
        String apk = AppRun.server().domain() + "download/app-1.1.apk";
        System.setProperty("ysb.info." + AppInfo.UPDATE_AUTODOWNLOAD_APK_URL, apk);
        // as in a new process: the dispatch center of an earlier test's application is gone
        IMDispatchCenter.mInstance = null;
        Account app = Account.openHome(Account.PHONE, Account.PASSWORD);
        updateDialog(app).tv_reject.performClick();

        // the IM server's event "download the update" (message type 15, event 14), as the socket hands it in
        SocketMessageModel event = new SocketMessageModel();
        event.setModelByJson("{\"comtype\":1,\"data\":{\"msgid\":\"update-" + System.nanoTime() + "\",\"msgtype\":15,\"eventid\":14,\"hint\":\"新版本1.1已发布，立即更新\"}}");
        IMDispatchCenter.getInstance(RuntimeEnvironment.getApplication()).onReceiveMessage(event);
        AutoDownloadUpdateActivity page = (AutoDownloadUpdateActivity) app.run.runUntil(AutoDownloadUpdateActivity.class, 3000);
        assertNotNull(page);
        assertEquals("新版本1.1已发布，立即更新", page.tv_description.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(page.iv_update.performClick());
        assertEquals("开始下载更新！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (start != null && !UpdateService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(apk, start.getStringExtra(UpdateService.EXTRA_DOWNLOAD_URL));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        File file = new File(AppConfig.apkDownLoadPath, "app-1.1.apk");
        file.delete();
        // started as the system does, without the controller's idling: the download's end waits for the looper
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        assertEquals("the progress notification", 1, shadowOf(notifications).getAllNotifications().size());
        Intent install = null;
        for (long end = System.currentTimeMillis() + AppRun.WAIT; System.currentTimeMillis() < end && install == null; ) {
            app.run.settle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            install = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        }
        assertNotNull("the download ends in the installer", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        try (ZipFile zip = new ZipFile(file)) {
            String version = new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(version.startsWith("1.1\n"));
        }
    }
}
