/*
 * Walks a first launch through the consent screen, the pass-through screen and the splash, which
 * asks for runtime permissions and waits for the filters before starting the camera. Two shadows
 * support this: one answers the app's own permission checks from what the test granted or denied,
 * the other records whether WebView debugging was switched on. freshInstall gives each test phone
 * cameras and none of the three permissions. Tests build activities with Robolectric, take each
 * started intent from TestHost.nextStarted and build the next screen from it with open.
 */
package com.obtetro.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.R;
import com.obtetro.camera.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.device.ShadowCameraDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First run: the consent dialog, the first-run gates, the splash's permission and filter wait. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FirstRunTest.GrantsOnlyPackageManager.class, FirstRunTest.DebugNotingWebView.class})
public class FirstRunTest {

    /**
     * The package manager answers the app's own permission checks from what the app was granted
     * (shadowOf(application).grant/denyPermissions); Robolectric's own answer is always "granted".
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class GrantsOnlyPackageManager extends ShadowApplicationPackageManager {
        /**
         * Robolectric's Application.checkPermission answers from the grant/deny lists for this
         * process's pid and uid, so the splash sees what setGranted chose; other packages keep the
         * inherited answer.
         */
        @Implementation
        @Override
        protected int checkPermission(String permName, String pkgName) {
            Application app = RuntimeEnvironment.getApplication();
            return app.getPackageName().equals(pkgName)
                    ? app.checkPermission(permName, Process.myPid(), Process.myUid())
                    : super.checkPermission(permName, pkgName);
        }
    }

    /** Notes whether web contents debugging was switched on. */
    @Implements(WebView.class)
    public static class DebugNotingWebView extends ShadowWebView {
        /**
         * Static because the shadowed method is static; pagesCloseOnlyOnBackAndAllowNoDebugging
         * reads it after building both pages.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    // Order matters: answerPermissions compares the splash's request with this array, and
    // cameraGrantedButStorageDeniedAsksForSettings passes its results in the same camera, write,
    // read order.
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** A fresh install on a phone with cameras: no runtime permission granted yet. */
    @Before
    public void freshInstall() {
        ShadowCameraDevice.givePhoneCameras();
        // Denying up front means nothing is granted until a test answers the splash's request.
        setGranted(PackageManager.PERMISSION_DENIED);
    }

    @Test
    public void acceptLeadsThroughSplashToCamera() {
        Activity opj = Robolectric.buildActivity(OpjActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        click(consent, AlertDialog.BUTTON_POSITIVE);
        // Accepting stores 1 under "isFirst" in the "loginUser" preferences before the screen
        // finishes.
        assertEquals(1, opj.getSharedPreferences("loginUser", 0).getInt("isFirst", 0));
        assertTrue(opj.isFinishing());

        Activity ljfw = open(TestHost.nextStarted(), LjfwActivity.class);
        // Same instance as the consent dialog means Ljfw created none of its own.
        assertSame("Ljfw shows no second dialog", consent, ShadowDialog.getLatestDialog());
        assertTrue(ljfw.isFinishing());

        Activity splash = open(TestHost.nextStarted(), SplashActivity.class);
        answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
        // Polled, since the splash also waits for the filters before it starts the camera.
        Intent camera = awaitStart();
        assertTrue(splash.isFinishing());
        open(camera, KakaCameraActivity.class);
    }

    @Test
    public void declineClosesAndAsksAgainUntilAccepted() {
        Activity opj = Robolectric.buildActivity(OpjActivity.class).setup().get();
        // Declining finishes the screen without starting anything and stores nothing, so the next
        // launch asks again.
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(opj.isFinishing());
        assertNull(TestHost.nextStarted());

        Robolectric.buildActivity(OpjActivity.class).setup();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        click(again, AlertDialog.BUTTON_POSITIVE);
        assertEquals(LjfwActivity.class.getName(), TestHost.nextStarted().getComponent().getClassName());

        // The second launch goes straight on, with no dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(OpjActivity.class).setup();
        // The reset emptied the dialog record, so null proves this launch showed none.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LjfwActivity.class.getName(), TestHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionAsksToQuitOrOpenSettings() {
        // Quit: the splash closes and the camera never starts, though the filters load.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = denyAndShowDialog(splash);
        // With the filters loaded and the looper idle, nothing started shows the refusal alone is
        // holding the camera back.
        TestHost.idleUntil(() -> KakaCameraApp.getInstance().getFilterDataList().size() == 4, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestHost.nextStarted());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        // Finishing is polled because it follows the button click only after posted work runs.
        TestHost.idleUntil(splash::isFinishing, 10000);
        assertNull(TestHost.nextStarted());

        // Settings: the app's system settings page opens.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(denyAndShowDialog(splash), AlertDialog.BUTTON_POSITIVE);
        Intent settings = TestHost.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is addressed by a package URI for this app.
        assertEquals("package:com.obtetro.camera", settings.getDataString());
        // The splash stays open behind the settings page.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void consentLinksOpenTheirPages() {
        Activity opj = Robolectric.buildActivity(OpjActivity.class).setup().get();
        String[] links = {"User Agreement", "Privacy Policy"};
        // flg 1 selects the first link text and 2 the second, and the started page must carry the
        // same flg.
        for (int flg = 1; flg <= 2; flg++) {
            ArrayList<View> found = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView()
                    .findViewsWithText(found, links[flg - 1], View.FIND_VIEWS_WITH_TEXT);
            // findViewsWithText matches any view whose text contains the string, ignoring case, so
            // more than one view can match; the last match is clicked.
            found.get(found.size() - 1).performClick();
            Intent page = TestHost.nextStarted();
            assertEquals(flg, page.getIntExtra("flg", 0));
            assertFalse(open(page, WActivity.class).isFinishing());
        }
        assertFalse(opj.isFinishing());
        // BhActivity is built directly with flg 1, as no consent link starts it here.
        assertFalse(open(new Intent(opj, BhActivity.class).putExtra("flg", 1), BhActivity.class).isFinishing());
    }

    @Test
    public void cameraGrantedButStorageDeniedAsksForSettings() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Only the camera is granted in the application, so later checks still see both storage
        // permissions denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TestHost.idleUntil(() -> KakaCameraApp.getInstance().getFilterDataList().size() == 4, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first request intent is consumed here; the following null shows no second request
        // was made.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", TestHost.nextStarted().getAction());
        assertNull(TestHost.nextStarted());
    }

    @Test
    public void leavingRightAfterGrantingStillReachesTheCamera() {
        // Filters are loaded first so the splash waits only on the permission answer.
        TestHost.loadFilters();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause(); // the permission dialog is over it
        answerPermissions(splash.get(), PackageManager.PERMISSION_GRANTED);
        splash.resume().pause().stop(); // back from the dialog, the user leaves at once
        // Nothing starts while the splash is stopped, even though permissions are granted.
        assertNull(TestHost.nextStarted());
        // Coming back to the splash must still lead to the camera.
        splash.restart().resume();
        open(awaitStart(), KakaCameraActivity.class);
    }

    @Test
    public void pagesCloseOnlyOnBackAndAllowNoDebugging() {
        for (Class<? extends Activity> type : Arrays.asList(WActivity.class, BhActivity.class)) {
            Activity page = Robolectric.buildActivity(type, new Intent().putExtra("flg", 1)).setup().get();
            // A volume key must not close the page; only back does, below.
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertFalse(page.isFinishing());
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(page.isFinishing());
        }
        // Neither page switched web contents debugging on.
        assertFalse(DebugNotingWebView.debugging);
    }

    /** Builds the started screen, checking it is the expected one and registered. */
    private static Activity open(Intent intent, Class<? extends Activity> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A resolved activity shows the intent's target is declared in the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void setGranted(int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Grants or denies all three permissions together on the application.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        }
    }

    /** Answers the splash's permission request as the host does after the user chose. */
    private static void answerPermissions(Activity splash, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Consumes the permission request intent recorded when the splash asked, so later
        // nextStarted calls see what follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", TestHost.nextStarted().getAction());
        // Updated before the callback, so checks made inside onRequestPermissionsResult see the
        // same answer.
        setGranted(result);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // The click's effects such as finishing or starting a screen are posted, so the looper is
        // run before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog denyAndShowDialog(Activity splash) {
        answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        // Waits until a dialog exists and is showing, as it appears only after the splash's posted
        // work.
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message identifies it as the permission dialog and not an earlier one.
        assertEquals(splash.getString(R.string.kaka_msg_permission_request),
                shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static Intent awaitStart() {
        final Intent[] started = new Intent[1];
        // Returns the first intent started within the 10-second wait.
        TestHost.idleUntil(() -> (started[0] = TestHost.nextStarted()) != null, 10000);
        return started[0];
    }
}
