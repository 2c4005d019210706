/*
 * Drives the photo preview screen through its real views under Robolectric and checks what it does
 * with a stored photo. Each test saves a 400x300 blue photo, its thumbnail and its database row,
 * then opens the preview with an intent carrying the image path and whether the photo came from
 * the library. The test then clicks buttons, drags seek bars and idles the main looper so that
 * panels animate and background renders finish. Results are read from started intents, written
 * files, toast text and the row reloaded after the DAO session cache is cleared.
 */
package com.obtetro.camera.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.R;
import com.obtetro.camera.TestHost;
import com.obtetro.camera.db.ImageInfo;
import com.obtetro.camera.utils.GPUImageFilterTools;
import com.obtetro.camera.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, which the watermark colour checks read back. The
 * fixed 360x640 mdpi portrait screen gives every run the same view sizes, so the seek bar
 * fractions and pixel positions land in the same places.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class PreviewTest {

    /**
     * Holds the row stored by the latest call to open. A test that opens two photos must copy it
     * before the second call, as reopenedPhotoGetsItsOwnStrengthAndBeautyBack does with first.
     */
    private ImageInfo row;

    /** A stored 400x300 blue photo with its row, opened in the preview as the app opens it. */
    private PreviewActivity open(boolean fromLibrary, String filterName, String watermark) {
        // Filter data is loaded before the row and the activity are built, so the preview built by
        // show can look up the filter the row names.
        TestHost.loadFilters();
        File root = Environment.getExternalStorageDirectory();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The same timestamp goes to both saves and to the row, so picture, thumbnail and row all
        // carry one time.
        long time = System.currentTimeMillis();
        // The id is null, so the DAO insert below assigns one and writes it into row, which later
        // reloads by getId use. The package is Retro whenever a filter name is given and null when
        // it is not.
        row = new ImageInfo(null, ImageUtils.saveToKakaPictures(root, photo, false, time),
                ImageUtils.saveToKakaThumbnails(root, photo, 100, time), 0.3f, 0f,
                filterName == null ? null : "Retro", filterName, watermark, 0, 0, 0, false, time);
        KakaCameraApp.getInstance().getDaoSession().getImageInfoDao().insert(row);
        return show(row, fromLibrary);
    }

    /** Opens the preview of a stored photo. */
    private static PreviewActivity show(ImageInfo photo, boolean fromLibrary) {
        // Only the two extras below feed the preview. setup() runs create, start, resume and makes
        // the activity visible, so the views are laid out when it returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putExtra("image_path", photo.getImagePath());
        intent.putExtra("from_photolibrary", fromLibrary);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** Clicks a view, then lets the panel animations run. */
    private static void tap(View view) {
        view.performClick();
        // Ten idles of 100 ms move the looper clock one second in all, so any panel animation
        // shorter than that has ended before the next step looks at visibility.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The colour the shown watermark has at a fraction of its width, half way up. */
    private static int holderPixel(PreviewActivity preview, float xOfWidth) {
        // The cast to BitmapDrawable means the watermark view must hold a plain bitmap. As an
        // example, xOfWidth 0.875 on a 400-pixel-wide mark samples x = 350 at the vertical middle.
        Bitmap mark = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.kaka_watermark_holder_iv))
                .getDrawable()).getBitmap();
        return mark.getPixel((int) (mark.getWidth() * xOfWidth), mark.getHeight() / 2);
    }

    @Test
    public void shareAfterCaptureSendsWatermarkedPhotoToInstagram() {
        ComponentName insta = new ComponentName("com.instagram.android", "com.instagram.share.Handler");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = insta.getPackageName();
        pm.installPackage(info);
        pm.addActivityIfNotPresent(insta);
        pm.addIntentFilterForActivity(insta, IntentFilter.create(Intent.ACTION_SEND, "image/*"));

        // fromLibrary false opens the preview as it is opened straight after a capture.
        PreviewActivity preview = open(false, "Amber", "watermark1");
        tap(preview.findViewById(R.id.kaka_preview_bottom_title_share));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.bottom_tools_share).getVisibility());
        tap(preview.findViewById(R.id.kaka_share_instagram_iv));
        // A one-element array lets the polling lambda keep the intent it took, because a local
        // captured by a lambda cannot be reassigned. Polling stops at the first started intent or
        // at the 10000 limit.
        Intent[] sent = new Intent[1];
        TestHost.idleUntil(() -> (sent[0] = TestHost.nextStarted()) != null, 10000);

        assertEquals(insta, sent[0].getComponent());
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        // The stream points at a rendered copy in the hidden temp folder, which is decoded below.
        String shared = ((Uri) sent[0].getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
        assertTrue(shared, shared.contains("/.KakaCamera/temp/"));
        Bitmap out = BitmapFactory.decodeFile(shared);
        // A width of 400 means the render kept the photo's full size. A 4:1 strip across 400
        // pixels is 100 high, covering rows 200 to 299 of the 300-high photo, so the point (350,
        // 250) sits mid-height near the strip's right end.
        assertEquals(400, out.getWidth());
        // watermark1 is a red dot at the right end of a 4:1 strip laid on the photo's bottom edge.
        int dot = out.getPixel(350, 250);
        assertTrue(Integer.toHexString(dot), Color.red(dot) > 180 && Color.blue(dot) < 100);
    }

    @Test
    public void shareToAppNotInstalledShowsToast() {
        // No Facebook package is registered in this test, so the share tap ends with the no-app
        // toast and starts nothing.
        PreviewActivity preview = open(false, "Amber", "watermark1");
        tap(preview.findViewById(R.id.kaka_preview_bottom_title_share));
        tap(preview.findViewById(R.id.kaka_share_facebook_iv));
        assertEquals(preview.getString(R.string.kaka_share_noapp_installed), ShadowToast.getTextOfLatestToast());
        assertNull(TestHost.nextStarted());
    }

    @Test
    public void pickedWatermarkReplacesTheShownOne() {
        // Both colours are sampled at 0.875 of the mark's width, where each watermark's shape
        // lies.
        PreviewActivity preview = open(false, "Amber", "watermark3");
        // watermark3 is a purple triangle, watermark2 a pink square, both near the right end.
        assertEquals(Color.parseColor("#8E24AA"), holderPixel(preview, 0.875f));
        tap(preview.findViewById(R.id.kaka_watermark_holder_iv));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.bottom_tools_watermark).getVisibility());
        RecyclerView strip = preview.findViewById(R.id.kaka_watermark_rv);
        // The tap goes to the icon inside the item at adapter position 2, not to the item view
        // itself. The purple sample then has to turn pink.
        tap(strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.kaka_watermaker_item_iv));
        assertEquals(Color.parseColor("#D81B60"), holderPixel(preview, 0.875f));
    }

    @Test
    public void removeDeletesFilesAndRowAndCloses() {
        PreviewActivity preview = open(false, "Amber", "watermark1");
        // Remove must delete both files, delete the row and finish the activity without any
        // confirmation step.
        tap(preview.findViewById(R.id.kaka_preview_bottom_title_remove));
        assertTrue(preview.isFinishing());
        assertFalse(new File(row.getImagePath()).exists());
        assertFalse(new File(row.getThumbnailPath()).exists());
        // clear() empties the session's entity cache, so load reads the database rather than
        // handing back the cached row object.
        KakaCameraApp.getInstance().getDaoSession().clear();
        assertNull(KakaCameraApp.getInstance().getDaoSession().getImageInfoDao().load(row.getId()));
    }

    @Test
    public void confirmFromLibraryStoresEditsAndNewThumbnail() {
        // A null filter name stores the photo with no filter and no package, so the saved Noir and
        // Mono below can only come from the edits.
        PreviewActivity preview = open(true, null, "watermark1");
        String oldThumb = row.getThumbnailPath();
        GPUImageView image = preview.findViewById(R.id.kaka_preview_gpuimage_giv);
        tap(preview.findViewById(R.id.kaka_bottom_filter_btn));
        // The first tap makes Noir current and the second, on the current filter, brings up the
        // strength bar that slide then moves to 0.5.
        tap(filterItem(preview, "Noir"));
        tap(filterItem(preview, "Noir"));
        slide(preview.findViewById(R.id.kaka_filter_strength_seekbar), 0.5f);
        tap(preview.findViewById(R.id.kaka_filter_hide_rl));
        tap(preview.findViewById(R.id.kaka_bottom_regular_btn));
        tap(preview.findViewById(R.id.kaka_regular_tiltshift_btn));
        tap(preview.findViewById(R.id.kaka_regular_vigentte_btn));
        // After tilt shift and vignette are switched on, the view's filter group holds three
        // filters with the vignette first.
        List<GPUImageFilter> shown = ((GPUImageFilterGroup) image.getFilter()).getFilters();
        assertEquals(3, shown.size());
        assertTrue(shown.get(0) instanceof GPUImageVignetteFilter);
        tap(preview.findViewById(R.id.kaka_regular_beauty_btn));
        slide(preview.findViewById(R.id.kaka_seekBar_beauty_level_tools), 0.3f);
        tap(preview.findViewById(R.id.kaka_hide_beauty_level_ll));
        tap(preview.findViewById(R.id.kaka_regulate_hide_ll));
        tap(preview.findViewById(R.id.kaka_preview_confirm_btn));
        // Confirm saves in the background, so the test waits until the activity is finishing
        // before it reads the database.
        TestHost.idleUntil(preview::isFinishing, 10000);

        KakaCameraApp.getInstance().getDaoSession().clear();
        ImageInfo saved = KakaCameraApp.getInstance().getDaoSession().getImageInfoDao().load(row.getId());
        assertEquals("Noir", saved.getFilterName());
        // Mono is the package that holds Noir, so the package is saved along with the filter name.
        assertEquals("Mono", saved.getPkgName());
        assertEquals(0.5f, saved.getFilterStrength(), 0.05f);
        assertEquals(1f, saved.getBeautyLevel(), 0.1f);
        assertEquals(1, (int) saved.getTiltShift());
        assertEquals(1, (int) saved.getVignette());
        // Confirm writes a thumbnail at a new path and deletes the old file, and the row must
        // point at the new one.
        assertNotEquals(oldThumb, saved.getThumbnailPath());
        assertTrue(new File(saved.getThumbnailPath()).exists());
        assertFalse(new File(oldThumb).exists());
    }

    /** A reopened photo gets back its own strength and beauty, though another photo was edited since. */
    @Test
    public void reopenedPhotoGetsItsOwnStrengthAndBeautyBack() {
        PreviewActivity preview = open(true, "Sepia", null);
        // row is copied because the second open below replaces it.
        ImageInfo first = row;
        editStrengthAndBeauty(preview, 0.5f, 0.6f);
        // This list is kept and read again after the reopen, so the checks below pass only if the
        // lookup hands back the same filter objects the reopened preview configures.
        List<GPUImageFilter> sepia = GPUImageFilterTools.getGPUImageFilterByName("Sepia").getGPUImageFilter(preview).getFilters();
        // Records the bilateral factor as set for the first photo's beauty of 0.6.
        float firstFactor = ((GPUImageBilateralFilter) sepia.get(0)).getDistanceNormalizationFactor();
        // Editing a second Sepia photo to 0.9 and 0.15 overwrites the filter objects with its own
        // values.
        editStrengthAndBeauty(open(true, "Sepia", null), 0.9f, 0.15f);

        // Reopening the first photo must put back its strength of 0.5 as the sepia intensity and
        // its own bilateral factor. The beauty bar must show 60, which is 0.6 of a range the test
        // takes to be 100.
        preview = show(first, true);
        KakaCameraApp.getInstance().getDaoSession().clear();
        ImageInfo saved = KakaCameraApp.getInstance().getDaoSession().getImageInfoDao().load(first.getId());
        assertEquals(0.5f, saved.getFilterStrength(), 0.05f);
        assertEquals(saved.getFilterStrength(), ((GPUImageSepiaFilter) sepia.get(1)).getIntensity(), 1e-4f);
        assertEquals(firstFactor, ((GPUImageBilateralFilter) sepia.get(0)).getDistanceNormalizationFactor(), 1e-4f);
        assertEquals(60, ((SeekBar) preview.findViewById(R.id.kaka_seekBar_beauty_level_tools)).getProgress());
    }

    @Test
    public void volumeKeyLeavesThePreviewOpen() {
        PreviewActivity preview = open(true, "Amber", "watermark1");
        // Only a key-down is sent, and the preview must stay open after a volume key.
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(preview.isFinishing());
    }

    /** After a share, a new strength or vignette makes the next share render again. */
    @Test
    public void shareAfterStrengthOrVignetteChangeRendersAgain() {
        PreviewActivity preview = open(true, "Sepia", "watermark1");
        tap(preview.findViewById(R.id.kaka_bottom_filter_btn));
        // The filter is already Sepia, and the repeated taps reach its strength panel before the
        // first share.
        tap(filterItem(preview, "Sepia"));
        tap(filterItem(preview, "Sepia"));
        tap(preview.findViewById(R.id.kaka_filter_hide_rl));
        // The mark is gone once the file is written again.
        assertTrue(shareMore(preview).setLastModified(0));
        tap(preview.findViewById(R.id.kaka_bottom_filter_btn));
        slide(preview.findViewById(R.id.kaka_filter_strength_seekbar), 0.6f);
        tap(preview.findViewById(R.id.kaka_filter_hide_rl));
        // shareMore returns the same file each time. After the strength slide its modified time
        // must no longer be the 0 set above, which proves the render ran again rather than reusing
        // the earlier file.
        File shared = shareMore(preview);
        assertNotEquals(0, shared.lastModified());
        assertTrue(shared.setLastModified(0));
        // The file is reset to 0 again, so the next check covers only the vignette toggle.
        tap(preview.findViewById(R.id.kaka_bottom_regular_btn));
        tap(preview.findViewById(R.id.kaka_regular_vigentte_btn));
        tap(preview.findViewById(R.id.kaka_regulate_hide_ll));
        assertNotEquals(0, shareMore(preview).lastModified());
    }

    /** Leaving by the back button while a share renders: the render still completes and shares. */
    @Test
    public void backButtonWhileShareRendersStillShares() {
        PreviewActivity preview = open(true, "Amber", "watermark1");
        List<Runnable> held = new ArrayList<>();
        // AsyncTask bodies are queued in held instead of running, so the share render is still
        // pending when back is pressed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tap(preview.findViewById(R.id.kaka_bottom_share_btn));
        tap(preview.findViewById(R.id.kaka_share_more_iv));
        tap(preview.findViewById(R.id.kaka_share_hide_rl));
        tap(preview.findViewById(R.id.kaka_preview_back_btn));
        assertTrue(preview.isFinishing());
        // Runs the held render after the activity is finishing. Idling the looper then runs its
        // main-thread completion, which must still start the share chooser.
        held.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, TestHost.nextStarted().getAction());
    }

    /** A photo whose original is gone: share sends nothing and confirm keeps its thumbnail. */
    @Test
    public void photoWithoutOriginalSharesNothingAndKeepsItsThumbnail() {
        open(true, "Amber", "watermark1");
        // The original picture is deleted and a fresh preview opened, so the screen starts with a
        // row whose picture file is missing.
        assertTrue(new File(row.getImagePath()).delete());
        PreviewActivity preview = show(row, true);
        // Background tasks now run at once on the calling thread, so no render is still pending
        // when the test checks that nothing was started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tap(preview.findViewById(R.id.kaka_bottom_share_btn));
        tap(preview.findViewById(R.id.kaka_share_more_iv));
        assertNull(TestHost.nextStarted());
        String thumbnail = row.getThumbnailPath();
        tap(preview.findViewById(R.id.kaka_share_hide_rl));
        // With no original to render, confirm must leave the row's thumbnail path as it was and
        // keep that file on disk.
        tap(preview.findViewById(R.id.kaka_preview_confirm_btn));
        KakaCameraApp.getInstance().getDaoSession().clear();
        assertEquals(thumbnail, KakaCameraApp.getInstance().getDaoSession().getImageInfoDao().load(row.getId()).getThumbnailPath());
        assertTrue(new File(thumbnail).exists());
    }

    /** Shares by "more" from the library preview; returns the file sent and hides the share bar. */
    private static File shareMore(PreviewActivity preview) {
        tap(preview.findViewById(R.id.kaka_bottom_share_btn));
        tap(preview.findViewById(R.id.kaka_share_more_iv));
        Intent[] sent = new Intent[1];
        TestHost.idleUntil(() -> (sent[0] = TestHost.nextStarted()) != null, 10000);
        tap(preview.findViewById(R.id.kaka_share_hide_rl));
        // The more button starts a chooser whose EXTRA_INTENT holds the ACTION_SEND. That inner
        // intent's stream URI gives the path of the file shared.
        Intent send = sent[0].getParcelableExtra(Intent.EXTRA_INTENT);
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /** Picks Sepia, slides its strength and the beauty bar, and confirms. */
    private static void editStrengthAndBeauty(PreviewActivity preview, float strength, float beauty) {
        // Repeats the filter and beauty steps of the confirm test with the given fractions, then
        // waits for the save to finish.
        tap(preview.findViewById(R.id.kaka_bottom_filter_btn));
        tap(filterItem(preview, "Sepia"));
        tap(filterItem(preview, "Sepia"));
        slide(preview.findViewById(R.id.kaka_filter_strength_seekbar), strength);
        tap(preview.findViewById(R.id.kaka_filter_hide_rl));
        tap(preview.findViewById(R.id.kaka_bottom_regular_btn));
        tap(preview.findViewById(R.id.kaka_regular_beauty_btn));
        slide(preview.findViewById(R.id.kaka_seekBar_beauty_level_tools), beauty);
        tap(preview.findViewById(R.id.kaka_hide_beauty_level_ll));
        tap(preview.findViewById(R.id.kaka_regulate_hide_ll));
        tap(preview.findViewById(R.id.kaka_preview_confirm_btn));
        TestHost.idleUntil(preview::isFinishing, 10000);
    }

    /**
     * Scans only the item views attached to the strip, so a filter scrolled out of view is not
     * found and fails the test. It matches on the label text and returns the item layout, which is
     * the view the tap goes to.
     */
    private static View filterItem(PreviewActivity preview, String name) {
        RecyclerView list = preview.findViewById(R.id.kaka_filter_recycler_list_rcv1);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.kaka_filter_data_item_name_tv);
            if (name.contentEquals(label.getText())) return list.getChildAt(i).findViewById(R.id.kaka_filter_data_item_ll);
        }
        throw new AssertionError(name + " is not in the filter strip");
    }

    /** Presses the seek bar at a fraction of its track and lets go there. */
    private static void slide(SeekBar bar, float fraction) {
        // Maps the fraction onto the track between the paddings. For example, a 200-pixel bar with
        // 16 pixels of padding each side at 0.5 gives 16 + 168 * 0.5 = 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same x, 10 ms apart with no move between them, press the bar at
        // that point and release it there.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }
}
