/*
 * Robolectric tests that run the app against an in-process shop server and check four things: an
 * update offer, an update withheld for an older version, statistics calls, and runtime permission
 * requests. Each test opens activities and uses await to poll for results that arrive
 * asynchronously. It then reads the application's and activities' shadows for the services,
 * activities and dialogs the app started. updateOffer finds the update dialog by its title,
 * systemPermission defines platform permissions the package manager lacks, and readAll drains a
 * stream so the downloaded APK can be compared with the bytes the server serves.
 */
package com.prireren.xhxappshop.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.home.VoiceAssistantActivity;
import com.prireren.xhxappshop.activity.settings.SettingsActivity;
import com.prireren.xhxappshop.service.DownloadFileService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    /**
     * The shared test server from TestShop; its db is reset before every test, so changes a test
     * makes to its rows do not reach the next test.
     */
    private ShopServer server;
    private Application app;

    @Before
    public void setUp() {
        server = server();
        // Resetting before loginAs(PLAIN) means each test starts from the same fixture rows,
        // logged in as the plain user.
        server.db.reset();
        loginAs(PLAIN);
        // Kept because shadowOf(app) is where started services and activities are queued and where
        // permissions are granted.
        app = RuntimeEnvironment.getApplication();
    }

    /** A newer version is offered; accepting downloads the APK from the app server and offers its install. */
    @Test
    public void updateDownloadedAndInstallOffered() throws Exception {
        MainActivity main = open(MainActivity.class);
        // The offer dialog appears only after the version check answers, so it is polled for
        // rather than looked up once.
        await("update offered", () -> updateOffer(main) != null);
        updateOffer(main).findViewById(R.id.tv_OkBtn).performClick();
        // Clicking OK must have started DownloadFileService; its intent is reused below to build
        // the service with the same extras.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), start.getComponent().getClassName());
        // Robolectric creates no service on startService: start it as the system would
        ServiceController<DownloadFileService> service = Robolectric.buildService(DownloadFileService.class, start).create().startCommand(0, 1);
        pass(600);
        // A one-element array lets the lambda store the intent it finds, since a captured local
        // must be effectively final.
        Intent[] install = new Intent[1];
        await("install offered", () -> {
            // getNextStartedActivity removes intents in the order they were started, so intents
            // that are not VIEW are skipped and polling goes on until the install intent turns up.
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                install[0] = i;
            }
            return install[0] != null;
        });
        // The installer needs the APK MIME type, a content URI under the app's own fileprovider
        // authority, and the read grant flag to open that URI.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(app.getPackageName() + ".fileprovider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Exactly one file must be in the "gd" folder of external storage, and it must match the
        // server's APK resource byte for byte.
        File[] apks = new File(Environment.getExternalStorageDirectory(), "gd").listFiles();
        assertEquals(1, apks.length);
        try (InputStream served = ShopServer.class.getResourceAsStream("/shopserver/APP/xhxappshop.apk")) {
            assertArrayEquals(readAll(served), Files.readAllBytes(apks[0].toPath()));
        }
        // Destroys the service created above so it does not outlive the test.
        service.destroy();
    }

    /** Rule: a version no newer than the installed one is not offered. */
    @Test
    public void oldVersionNotOffered() {
        // Lowering the server's version record v1 to code 1 makes it no newer than the installed
        // app; the value is stored as a Long.
        server.db.get("versions", "v1").put("versionCode", 1L);
        BaseApplication.redPacketId = null;
        MainActivity main = open(MainActivity.class);
        // with no update to offer the main screen goes on to look up the red packets
        await("red packets looked up", () -> main.findViewById(R.id.fl_redpacket).isShown());
        // This is checked only after the red packets show, so the update decision has already been
        // made and null is not just an early look.
        assertEquals(null, updateOffer(main));
    }

    /** The application, the welcome screen and the service tab's web page report to the statistics service. */
    @Test
    public void analyticsCallsReachStatService() {
        open(WelcomeActivity.class);
        open(MainActivity.class);
        StringBuilder calls = new StringBuilder();
        // Statistics calls are seen as log lines under the "StatService" tag; joining them with
        // '|' puts every call into the failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) {
            calls.append(item.msg).append('|');
        }
        assertTrue(calls.toString(), calls.toString().contains("autoTrace " + app.getClass().getName()));
        assertTrue(calls.toString(), calls.toString().contains("start " + WelcomeActivity.class.getName()));
        assertTrue(calls.toString(), calls.toString().contains("trackWebView " + MainActivity.class.getName()));
    }

    /** The start asks for the dangerous permissions; the mic and the camera are asked for and answered. */
    @Test
    public void runtimePermissionsAskedAndAnswered() {
        // the system's own permissions, which Robolectric's package manager does not define
        for (String dangerous : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE}) {
            // Registered as "android" permissions at dangerous level so the app's runtime checks
            // treat them as needing a request.
            systemPermission(dangerous, PermissionInfo.PROTECTION_DANGEROUS);
        }
        // INTERNET is normal-level, so it must not be part of the start-up request.
        systemPermission(Manifest.permission.INTERNET, PermissionInfo.PROTECTION_NORMAL);
        MainActivity main = open(MainActivity.class);
        // This is the request MainActivity makes at start, before any tap.
        List<String> asked = Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.toString(), asked.containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        assertFalse(asked.contains(Manifest.permission.INTERNET));

        click(main, R.id.iv_Voice);
        ShadowActivity.PermissionsRequest mic = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(mic.requestedPermissions));
        // Robolectric never answers a request itself, so the callback is called by hand. A denial
        // shows the msg_record_auth dialog, whose OK opens the app's details page in Settings.
        main.onRequestPermissionsResult(mic.requestCode, mic.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog denied = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_record_auth), ((TextView) denied.findViewById(R.id.tv_Content)).getText().toString());
        denied.findViewById(R.id.tv_OkBtn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        click(main, R.id.iv_Voice);
        // The grant is recorded on the shadow as well as reported in the result, so a later
        // permission check in the app also passes before the voice assistant opens.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(mic.requestCode, mic.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(VoiceAssistantActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the device has a camera app; the avatar's camera waits for the camera permission
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering an activity for ACTION_IMAGE_CAPTURE makes the device appear to have a
        // camera app for the avatar picker.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        SettingsActivity s = open(SettingsActivity.class);
        click(s, R.id.rl_Head);
        // "Take picture" in the avatar dialog asks for the camera alone; once it is granted, the
        // capture intent is started for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_TakePic).performClick();
        ShadowActivity.PermissionsRequest cam = shadowOf(s).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(cam.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        s.onRequestPermissionsResult(cam.requestCode, cam.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(s).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Builds a PermissionInfo owned by the "android" package with the given protection level and
     * adds it to the shadow package manager.
     */
    private void systemPermission(String name, int level) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.packageName = "android";
        info.protectionLevel = level;
        shadowOf(app.getPackageManager()).addPermissionInfo(info);
    }

    /** The update offer on the main screen, or null when none shows. */
    private static Dialog updateOffer(MainActivity main) {
        // getShownDialogs also returns dialogs already dismissed, hence the isShowing check;
        // dialogs without a tv_Title view are skipped by the null check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tv_Title);
            if (d.isShowing() && title != null && main.getString(R.string.msg_newxhxapp).equals(title.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
