package com.obtetro.camera;

import com.obtetro.camera.activity.KakaCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void cameraScreenStarts() {
        KakaCameraActivity camera = TestHost.startCamera().get();
        assertFalse(camera.isFinishing());
    }
}
