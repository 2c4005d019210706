package com.obtetro.camera.manager;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtetro.camera.R;
import com.obtetro.camera.TestHost;
import com.obtetro.camera.activity.KakaCameraActivity;
import com.obtetro.camera.adapter.FilterDataListViewAdapter;
import com.obtetro.camera.utils.GPUImageFilterTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filter panel of the camera screen: pick, swipe, random, strength and beauty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class FilterSelectionTest {

    private KakaCameraActivity camera;

    @Before
    public void openFilterPanel() {
        camera = TestHost.startCamera().get();
        camera.findViewById(R.id.filter_list_switch).performClick();
        settle();
    }

    /** A package tap selects its first filter; a filter tap makes that filter current and names it. */
    @Test
    public void pickPackageThenFilter() {
        tapPackage("Mono");
        assertEquals("Noir", selected());
        tapFilter("Silver");
        assertEquals("Silver", selected());
        assertEquals("Silver", ((TextView) camera.findViewById(R.id.toast_text)).getText().toString());
    }

    /** A left swipe goes to the next filter, a right swipe back; random reaches every filter. */
    @Test
    public void swipeAndRandomChangeFilter() {
        tapPackage("Retro");
        drag(300, 350, 100, 350);
        assertEquals("Sepia", selected());
        drag(100, 350, 300, 350);
        assertEquals("Amber", selected());

        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            camera.findViewById(R.id.random_filter_switch).performClick();
            settle();
            seen.add(selected());
        }
        assertEquals(4, seen.size());
    }

    /**
     * Tapping the current filter again shows the strength bar, whose value counts on release; an
     * upward drag on the preview lowers the beauty level of the current filter.
     */
    @Test
    public void strengthAndBeautyChangeCurrentFilter() {
        tapPackage("Retro");
        tapFilter("Amber");
        assertEquals(View.VISIBLE, camera.findViewById(R.id.seekbar_layout).getVisibility());
        List<GPUImageFilter> amber = GPUImageFilterTools.getGPUImageFilterByName("Amber").getGPUImageFilter(camera).getFilters();
        GPUImageSepiaFilter sepia = (GPUImageSepiaFilter) amber.get(1);
        float before = sepia.getIntensity();
        SeekBar bar = (SeekBar) camera.findViewById(R.id.strength_seekbar_filter_recyclerview);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f);
        assertEquals(before, sepia.getIntensity(), 0f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 4f);
        assertTrue(bar.getProgress() < 50);
        assertEquals(0.3f * bar.getProgress() / 100, sepia.getIntensity(), 1e-4f);

        drag(180, 420, 180, 260);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rulerView_main).getVisibility());
        assertEquals(12f, ((GPUImageBilateralFilter) amber.get(0)).getDistanceNormalizationFactor(), 1e-4f);
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private String selected() {
        RecyclerView strip = camera.findViewById(R.id.kaka_filter_recycler_list_rcv);
        return ((FilterDataListViewAdapter) strip.getAdapter()).getCurrentSelectedItemName();
    }

    private void tapPackage(String name) {
        tap(R.id.kaka_filter_recycler_pkg_rcv, R.id.kaka_filter_pkg_item_name_tv, name);
    }

    private void tapFilter(String name) {
        tap(R.id.kaka_filter_recycler_list_rcv, R.id.kaka_filter_data_item_name_tv, name);
    }

    /** Clicks the row of the strip whose label reads name. */
    private void tap(int stripId, int labelId, String name) {
        RecyclerView strip = camera.findViewById(stripId);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View row = strip.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(labelId)).getText().toString())) {
                assertTrue(row.performClick());
                settle();
                return;
            }
        }
        throw new AssertionError(name + " is not on the strip");
    }

    /** A finger drag on the camera screen, down at (x1, y1), up at (x2, y2). */
    private void drag(float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        camera.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        settle();
    }

    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    /**
     * Package taps and swipes bring the current package and filter to the middle of their strips,
     * also when the package tapped is already the current one.
     */
    @Test
    public void stripsCentreTheCurrentPick() {
        tapPackage("Mono");
        tapPackage("Retro");
        tapPackage("Mono");
        assertEquals("Mono", middle(R.id.kaka_filter_recycler_pkg_rcv, R.id.kaka_filter_pkg_item_name_tv));
        assertEquals("Noir", middle(R.id.kaka_filter_recycler_list_rcv, R.id.kaka_filter_data_item_name_tv));
        drag(300, 350, 100, 350);
        assertEquals("Silver", middle(R.id.kaka_filter_recycler_list_rcv, R.id.kaka_filter_data_item_name_tv));
        tapPackage("Mono");
        assertEquals("Noir", middle(R.id.kaka_filter_recycler_list_rcv, R.id.kaka_filter_data_item_name_tv));
    }

    /** The label of the row under the middle of the strip. */
    private String middle(int stripId, int labelId) {
        RecyclerView strip = camera.findViewById(stripId);
        View row = strip.findChildViewUnder(strip.getWidth() / 2f, 1);
        return ((TextView) row.findViewById(labelId)).getText().toString();
    }
}
