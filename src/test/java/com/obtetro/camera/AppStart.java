/*
 * Drives the app in Robolectric from OpjActivity to KakaCameraActivity by polling. Each pass
 * accepts a showing AlertDialog, answers a new permission request with all permissions granted,
 * runs the main looper, and builds the next activity the app started, sleeping when none was. The
 * loop gives up after 30000 ms of SystemClock time and then fails. Once the camera screen shows,
 * its decor view is drawn into a bitmap and written out as a PNG. main runs the same test through
 * JUnitCore for use outside Maven.
 */
package com.obtetro.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.obtetro.camera.activity.KakaCameraActivity;
import com.obtetro.camera.activity.OpjActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.device.ShadowCameraDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric from its launcher and does only the host's part. It gives
 * the device its cameras, accepts the first-run dialog, grants the permissions the app asks for,
 * runs the looper until the camera screen shows, prints each screen it reaches and saves a PNG of
 * the camera screen as target/camera-screen.png. Run with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowCameraDevice.givePhoneCameras();
        Activity screen = Robolectric.buildActivity(OpjActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        // The deadline is on SystemClock, the same clock the loop checks each pass.
        long end = SystemClock.uptimeMillis() + 30000;
        // getLastRequestedPermission keeps returning the same request, so remembering the one
        // already answered keeps it from being granted and reported again on every pass.
        ShadowActivity.PermissionsRequest answered = null;
        while (!(screen instanceof KakaCameraActivity)) {
            if (SystemClock.uptimeMillis() > end) break;
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("dialog: accepted the first-run consent");
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            ShadowActivity shadow = shadowOf(screen);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("permissions: granted " + String.join(", ", request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
                // every requested permission is reported as granted.
                int[] results = new int[request.requestedPermissions.length];
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            // Runs the tasks posted to the main looper so the screen can react to the click or the
            // permission result.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The intent's component names the activity class; building it with the intent
                // itself gives the new screen its extras.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("screen: " + type.getSimpleName());
            } else {
                // No new screen yet: the short sleep lets background threads post their work
                // before the next pass.
                Thread.sleep(50);
            }
        }
        // The loop also ends on the deadline, so this check tells a timeout apart from reaching
        // the camera screen.
        if (!(screen instanceof KakaCameraActivity)) throw new AssertionError("the camera screen did not show");
        // One more idle lets the camera screen finish layout before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/camera-screen.png");
        // Creates target/ when it does not exist yet, so the PNG can be written.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png.getAbsolutePath());
    }

    public static void main(String[] args) {
        // The exit status is 0 when the test passes and 1 otherwise.
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }
}
