package com.obtetro.camera;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obtetro.camera.activity.KakaCameraActivity;
import com.obtetro.camera.utils.GPUImageFilterTools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.device.ShadowCameraDevice;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for tests: the phone's cameras, the looper, the next screen, the filter data. */
public final class TestHost {

    private TestHost() {
    }

    /** Runs the main looper (and waits for background work posting to it) until done holds. */
    public static void idleUntil(BooleanSupplier done, long millis) {
        long wallEnd = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > wallEnd) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent of the next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Loads the shipped filter library into the app's lists, as the splash screen does. */
    public static void loadFilters() {
        final AtomicBoolean loaded = new AtomicBoolean();
        GPUImageFilterTools.loadingGPUImageFilterData(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                loaded.set(msg.what == 4);
            }
        });
        idleUntil(loaded::get, 10000);
    }

    /** The camera screen as the splash starts it: a phone with cameras, the filters loaded. */
    public static ActivityController<KakaCameraActivity> startCamera() {
        ShadowCameraDevice.givePhoneCameras();
        loadFilters();
        ActivityController<KakaCameraActivity> camera = Robolectric.buildActivity(KakaCameraActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }
}
