/*
 * Checks the camera screen's controls through the real layout under Robolectric. Each test starts
 * from TestHost.startCamera after resetting the preferences singleton, then clicks views by id and
 * reads the result from drawables' resource ids, the toast text, layout parameters, or private
 * fields such as mCamera and mGPUImage taken by reflection. idle advances the main looper's clock
 * so delayed work, like collapsing the edit tools, runs within the test. Some tests destroy the
 * screen and build a new one to check that settings persist or listeners are released.
 */
package com.obtetro.camera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetro.camera.R;
import com.obtetro.camera.TestHost;
import com.obtetro.camera.controller.CameraLoader;
import com.obtetro.camera.entity.RatioType;
import com.obtetro.camera.utils.CameraSPFUtils;
import com.obtetro.filter.customize.GPUImageGaussianSelectiveBlurFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen's controls: flash, edit tools, timer, framing, overlays, camera switch, exit. */
@RunWith(RobolectricTestRunner.class)
public class CameraControlsTest {

    /**
     * Kept, not just the activity, so tests can drive the lifecycle with pause, stop and destroy.
     */
    private ActivityController<KakaCameraActivity> controller;
    private KakaCameraActivity camera;

    @Before
    public void start() {
        // The preferences singleton outlives the application of an earlier test.
        CameraSPFUtils._instance = null;
        // Starts with cameras present and filters loaded, the way the splash screen would leave
        // things.
        controller = TestHost.startCamera();
        camera = controller.get();
    }

    @Test
    public void controlsChangeTheScreen() {
        ImageView flash = camera.findViewById(R.id.flashMode_normal_tools);
        flash.performClick();
        assertEquals(R.drawable.img_42, icon(flash));
        // One click moves the flash index from its start to 1 and shows img_42.
        assertEquals(1, CameraSPFUtils.getInstance().getFlashModeIndex());

        click(R.id.top_normal_tools_layout);
        // Gives the tool panel 500 ms of looper time to open before its controls are clicked.
        idle(500);
        click(R.id.timer_switch);
        // The first timer click shows "3s".
        assertEquals("3s", toast());
        click(R.id.aspect_radio);
        click(R.id.aspect_radio);
        View cover = camera.findViewById(R.id.kaka_top_cover_view);
        View bottom = camera.findViewById(R.id.kaka_bottom_containtr_rl);
        // On the 320x470 test screen, spare is 150, so the top cover gets 150 / 4 = 37 and the
        // bottom keeps 113, which adds back up to 150.
        int spare = screen().getHeight() - screen().getWidth();
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(spare / 4, cover.getLayoutParams().height);
        assertEquals(spare - spare / 4, bottom.getLayoutParams().height);
        // After the framing change the flash button shows img_35 rather than img_42.
        assertEquals(R.drawable.img_35, icon(flash));

        click(R.id.tilt_shift);
        assertEquals("Turn On", toast());
        click(R.id.vignette_switch);
        // With both effects on, the filter is a group whose order matters: vignette first, then
        // the selective blur of tilt-shift.
        List<GPUImageFilter> mix = ((GPUImageFilterGroup) gpuImage().getFilter()).getFilters();
        assertTrue(mix.get(0) instanceof GPUImageVignetteFilter);
        assertTrue(mix.get(1) instanceof GPUImageGaussianSelectiveBlurFilter);

        // Without further taps the edit tools are removed from the view tree within 3.5 s, which
        // findViewById returning null shows.
        idle(3500);
        assertNull("edit tools collapse", camera.findViewById(R.id.timer_switch));
        click(R.id.change_camera_normal_tools);
        // Switching camera hides the flash button, and switching back shows it again.
        assertEquals(View.INVISIBLE, flash.getVisibility());
        click(R.id.change_camera_normal_tools);
        assertEquals(View.VISIBLE, flash.getVisibility());
    }

    @Test
    public void flashAndTimerSurviveARestart() {
        click(R.id.flashMode_normal_tools);
        click(R.id.top_normal_tools_layout);
        idle(500);
        click(R.id.timer_switch);
        click(R.id.timer_switch);
        // Tearing the screen down fully checks that the choices come from the stored preferences,
        // not from the old activity.
        controller.pause().stop().destroy();

        // The preferences singleton is not reset here, so the new screen reads what the first one
        // stored.
        camera = Robolectric.buildActivity(KakaCameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.img_42, icon(camera.findViewById(R.id.flashMode_normal_tools)));
        assertEquals(R.drawable.img_20, icon(camera.findViewById(R.id.time_normal_tools)));
        click(R.id.top_normal_tools_layout);
        idle(500);
        click(R.id.timer_switch);
        // The next timer click after the restart shows "9s", so the step reached before the
        // restart was kept.
        assertEquals("9s", toast());
    }

    /** A full turn of the flash button back to auto is what the next picture is taken with. */
    @Test
    public void chosenFlashModeReachesThePicture() {
        // Three clicks take the flash mode one full turn back to auto.
        for (int i = 0; i < 3; i++) {
            click(R.id.flashMode_normal_tools);
        }
        CameraLoader loader = ReflectionHelpers.getField(camera, "mCamera");
        loader.takePicture(camera, RatioType.RATIO_TYPE_3_4, null);
        // The mode is read from the camera's parameters, which is what the picture is taken with,
        // not from the button icon.
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, loader.mCameraInstance.getParameters().getFlashMode());
    }

    @Test
    public void backClosesEveryOpenScreen() throws Exception {
        click(R.id.photo_library);
        Intent next = TestHost.nextStarted();
        Activity library = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // One back press on the camera must also finish the photo library screen started from it.
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        assertTrue(library.isFinishing());
    }

    private void click(int id) {
        // performClick is true only when a click listener ran, so a view without a handler fails
        // the test too.
        assertTrue(camera.findViewById(id).performClick());
    }

    private String toast() {
        return ((TextView) camera.findViewById(R.id.toast_text)).getText().toString();
    }

    private GPUImage gpuImage() {
        return ReflectionHelpers.getField(camera, "mGPUImage");
    }

    private View screen() {
        return camera.getWindow().getDecorView();
    }

    private static int icon(View view) {
        // The shadow drawable records the resource it was created from, which identifies the icon
        // shown.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap on the preview focuses the matching part of the camera's -1000..1000 field. */
    @Test
    public void tapFocusesWhereTapped() {
        CameraLoader loader = ReflectionHelpers.getField(camera, "mCamera");
        // Setting max-num-focus-areas to 1 makes the camera report focus-area support, so the tap
        // sets a focus area.
        loader.mCameraInstance.getParameters().set("max-num-focus-areas", 1);
        idle(1000);
        // A quarter across and 7/10 down a 320x470 screen is (-500, 400) on screen; the back
        // camera's field is turned 90 degrees on the portrait screen, so it is (400, 500) there.
        long down = SystemClock.uptimeMillis();
        camera.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 80, 329, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 80, 329, 0));
        // Lets the tap's focus request run before the parameters are read.
        idle(100);
        List<Camera.Area> areas = loader.mCameraInstance.getParameters().getFocusAreas();
        // The expected area is a 600x600 square centred on (400, 500) in the camera's field.
        assertEquals(new Rect(100, 200, 700, 800), areas.get(0).rect);
    }

    /** Once paused, the camera screen listens to no sensor, however often the camera was set up. */
    @Test
    public void pauseStopsEveryOrientationListener() {
        SensorManager sensors = (SensorManager) camera.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer must exist so the screen can register an orientation listener at all.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(KakaCameraActivity.class).setup();
        camera = controller.get();
        // Each camera switch sets the camera up again, which could register a further listener.
        click(R.id.change_camera_normal_tools);
        click(R.id.change_camera_normal_tools);
        controller.pause();
        // After pause no listener may be left registered on the sensor manager.
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }
}
