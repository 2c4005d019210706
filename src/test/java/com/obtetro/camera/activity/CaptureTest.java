/*
 * Drives the camera activity under Robolectric to check what one capture produces, by shutter,
 * self-timer or touch, and what a tap does when touch-to-shoot is off. setUp draws a known
 * two-colour scene into a temporary PNG and publishes its path through the ShadowCameraDevice
 * property, so the picture the activity takes can be checked by colour. Each test starts the
 * camera through TestHost, triggers a capture, then moves the main looper forward. It then checks
 * the next started intent, the ImageInfo rows and the files written. Preference changes are made
 * through CameraSPFUtils before startCamera is called.
 */
package com.obtetro.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.R;
import com.obtetro.camera.TestHost;
import com.obtetro.camera.constants.SystemConstant;
import com.obtetro.camera.controller.SensorControler;
import com.obtetro.camera.db.ImageInfo;
import com.obtetro.camera.utils.CameraSPFUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.device.ShadowCameraDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking a photo on the camera screen: shutter, self-timer and touch-to-shoot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    /**
     * Temporary scene file, created in setUp and deleted in tearDown; its path is what the shadow
     * camera is pointed at.
     */
    private File input;

    /** A 4:3 picture the camera "sees", its left half red; the preferences of this run's app. */
    @Before
    public void setUp() throws Exception {
        // Cleared before the test as well, so the first getInstance call inside the test builds
        // the preferences on this run's application.
        CameraSPFUtils._instance = null;
        input = File.createTempFile("scene", ".png");
        // 400 by 300 is the 4:3 frame; drawRect from x 0 to 200 covers exactly the left half of
        // the 400-pixel width.
        Bitmap scene = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(scene).drawRect(0, 0, 200, 300, red);
        try (FileOutputStream out = new FileOutputStream(input)) {
            // PNG is lossless and ignores the quality argument, so the red and blue stay exact in
            // the file the camera reads.
            scene.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // tearDown clears this property again, so a later test does not read a deleted file.
        System.setProperty(ShadowCameraDevice.PICTURE_PROPERTY, input.getPath());
    }

    /** The preferences singleton outlives the run's application: drop it for the next test. */
    @After
    public void tearDown() {
        CameraSPFUtils._instance = null;
        System.clearProperty(ShadowCameraDevice.PICTURE_PROPERTY);
        input.delete();
    }

    @Test
    public void shutterSavesSquarePhotoRowAndOpensPreview() throws IOException {
        KakaCameraActivity camera = TestHost.startCamera().get();
        // Two switches from the starting framing reach the framing that the square-size assertion
        // below expects.
        camera.switchAspectRadio();
        camera.switchAspectRadio();
        camera.findViewById(R.id.btn_shutter).performClick();
        // Polls rather than reading nextStarted once, because the preview is only started after
        // the capture work finishes.
        Intent preview = awaitNextScreen();

        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String origin = preview.getStringExtra("image_path");
        File kaka = new File(Environment.getExternalStorageDirectory(), SystemConstant.KAKA_PICTURE_FOLDER);
        assertEquals(kaka, new File(origin).getParentFile());
        // Strips "origin_" and ".jpg" to keep the digits, e.g. "origin_1700.jpg" gives "1700". The
        // same stamp must name the thumbnail and the public copy. A name that does not match is
        // returned whole and the later file checks fail.
        String time = new File(origin).getName().replaceAll("^origin_(\\d+)\\.jpg$", "$1");
        Bitmap photo = decode(origin);
        assertEquals("1:1 framing gives a square original", photo.getWidth(), photo.getHeight());
        // The sensor's frame is landscape; turned upright, its left (red) side is the top.
        assertEquals(Color.RED, nearest(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 8)));
        // JPEG shifts exact colours, so each sample is classified by nearest rather than compared
        // raw.
        assertEquals(Color.BLUE, nearest(photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 7 / 8)));

        List<ImageInfo> rows = KakaCameraApp.getInstance().getDaoSession().getImageInfoDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(origin, rows.get(0).getImagePath());
        File thumb = new File(kaka, SystemConstant.KAKA_THUMBNAIL_FOLDER + "thumb_" + time + ".jpg");
        assertEquals(thumb.getPath(), rows.get(0).getThumbnailPath());
        // Three grid columns share the screen width left after four separators; e.g. a 320 width
        // with GRID_SEP 5 gives (320 - 20) / 3 = 100, truncated by integer division.
        int cell = (KakaCameraApp.mScreenWidth - SystemConstant.GRID_SEP * 4) / 3;
        assertEquals(cell, decode(thumb.getPath()).getWidth());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Besides the private original, a copy with the same time stamp lands in the public
        // Pictures album.
        assertTrue(new File(pictures, "KaKaCamera/KaKaCamera_" + time + ".jpg").isFile());
    }

    /** The countdown shows once a second, ignores the shutter meanwhile and then takes one photo. */
    @Test
    public void selfTimerCountsDownThenTakesPhoto() {
        // Set before startCamera, on the instance setUp left empty, so the activity starts with a
        // three-second timer.
        CameraSPFUtils.getInstance().setCameraTimer(3);
        KakaCameraActivity camera = TestHost.startCamera().get();
        View shutter = camera.findViewById(R.id.btn_shutter);
        TextView countdown = camera.findViewById(R.id.time_textview);
        shutter.performClick();
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("3", countdown.getText().toString());

        // At 1500 ms the first one-second tick has fired and the second, due at 2000, has not, so
        // "2" shows.
        advance(1500);
        assertEquals("2", countdown.getText().toString());
        // A shutter press mid-countdown must not restart it: after 1000 ms more, at 2500 in all,
        // the text reads "1" and nothing has started.
        shutter.performClick();
        advance(1000);
        assertEquals("1", countdown.getText().toString());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertNull(TestHost.nextStarted());

        // Reaching 3500 ms passes the third tick, which hides the countdown and takes the photo.
        advance(1000);
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(PreviewActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        assertEquals(1, KakaCameraApp.getInstance().getDaoSession().getImageInfoDao().count());
    }

    @Test
    public void tapOnPreviewShootsWhenTouchToShootIsOn() {
        CameraSPFUtils.getInstance().setTouchScreenShut(true);
        KakaCameraActivity camera = TestHost.startCamera().get();
        // The tap lands on the preview area, which on its own would focus rather than shoot.
        tap(camera, 100, 200);
        assertEquals(PreviewActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        assertEquals(1, KakaCameraApp.getInstance().getDaoSession().getImageInfoDao().count());
    }

    /** Touch-to-shoot off: a tap focuses there, with the mark shown and focus locked meanwhile. */
    @Test
    public void tapOnPreviewFocusesWhenTouchToShootIsOff() {
        KakaCameraActivity camera = TestHost.startCamera().get();
        View mark = camera.findViewById(R.id.focusImageView);
        SensorControler sensor = SensorControler.getInstance();
        assertFalse(sensor.isFocusLocked());

        tap(camera, 100, 200);
        assertEquals(View.VISIBLE, mark.getVisibility());
        int[] at = new int[2];
        mark.getLocationInWindow(at);
        // The focus mark is centred on the tap: its left edge plus half its width is the tap's x,
        // and the same holds for y.
        assertEquals(100, at[0] + mark.getWidth() / 2);
        assertEquals(200, at[1] + mark.getHeight() / 2);
        assertTrue(sensor.isFocusLocked());
        // After 600 ms on the main looper the focus lock has been released again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(sensor.isFocusLocked());
        assertNull(TestHost.nextStarted());
        assertEquals(0, KakaCameraApp.getInstance().getDaoSession().getImageInfoDao().count());
    }

    /** Touch-to-shoot: a tap or the shutter during its countdown starts no second countdown. */
    @Test
    public void tapAndShutterDuringTouchCountdownAreIgnored() {
        CameraSPFUtils.getInstance().setTouchScreenShut(true);
        CameraSPFUtils.getInstance().setCameraTimer(3);
        KakaCameraActivity camera = TestHost.startCamera().get();
        TextView countdown = camera.findViewById(R.id.time_textview);
        tap(camera, 100, 200);
        // Mid-countdown at 1500 ms; the second tap and the shutter below must leave the running
        // count at "2".
        advance(1500);
        tap(camera, 100, 200);
        camera.findViewById(R.id.btn_shutter).performClick();
        assertEquals("2", countdown.getText().toString());
        // 2000 ms more reaches 3500, past the end of the single three-second countdown.
        advance(2000);
        assertEquals(PreviewActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
    }

    /** A capture the camera cannot take (released by a pause meanwhile) leaves no spinner behind. */
    @Test
    public void failedCaptureHidesTheProgressBar() {
        ActivityController<KakaCameraActivity> controller = TestHost.startCamera();
        List<Runnable> held = new ArrayList<>();
        // Background tasks are queued in held instead of running, so the capture can be made to
        // run after the pause.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        controller.get().findViewById(R.id.btn_shutter).performClick();
        // Lets the click's posted work run up to handing its task to the held executor.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        // The capture runs only now, after pause has released the camera, so it fails.
        held.get(0).run();
        // Delivers the failed task's result to the UI thread before resume.
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.kaka_camera_progressBar).getVisibility());
    }

    /** Moves the clock in small steps, so each tick posts its successor on time. */
    private static void advance(long millis) {
        // A 1500 ms call makes 150 steps of 10 ms each.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void tap(KakaCameraActivity camera, float x, float y) {
        // Down and up share the same point, with the up 50 ms later, so the pair reads as a tap.
        long now = SystemClock.uptimeMillis();
        camera.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the touch handling posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent awaitNextScreen() {
        // One-element array so the lambda can store the intent it polled.
        final Intent[] next = new Intent[1];
        TestHost.idleUntil(() -> (next[0] = TestHost.nextStarted()) != null, 20000);
        return next[0];
    }

    /** Read through bytes: decodeFile needs java.io opened to reflection in NATIVE mode. */
    private static Bitmap decode(String path) throws IOException {
        // Reads the whole file into memory and decodes from the byte array.
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static int nearest(int pixel) {
        // Red wins only when its channel exceeds blue; a tie counts as blue.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
