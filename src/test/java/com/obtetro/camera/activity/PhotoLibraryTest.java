/*
 * Checks the photo library grid against rows and files that store writes through ImageUtils and
 * the DAO. It covers newest-first order in three columns, a tap opening the preview, and the
 * selection bar with cancel, save and delete. Deletes must remove files and rows and saves must
 * copy to the public Pictures album, including across lifecycle restarts and while background work
 * is held. open, or the direct build in one test, sets the library and grid fields that cell, tap,
 * bar and select read, so it must run before them. Background work is either left to run or held
 * through ShadowPausedAsyncTask to check its ordering against the UI thread.
 */
package com.obtetro.camera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.R;
import com.obtetro.camera.TestHost;
import com.obtetro.camera.db.ImageInfo;
import com.obtetro.camera.db.ImageInfoDao;
import com.obtetro.camera.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoLibraryTest {

    /**
     * Set by open, or directly in loadedPhotosReachTheGridOnTheUiThread; helpers read it to find
     * the bar and buttons.
     */
    private PhotoLibraryActivity library;
    /**
     * Set together with library; cell and tap use it.
     */
    private RecyclerView grid;

    @Test
    public void showsNewestFirstAndDeletesTheSelectedPhoto() {
        ImageInfo older = store(1000L, null);
        ImageInfo newer = store(2000L, null);
        TestHost.startCamera().get().findViewById(R.id.photo_library).performClick();
        Intent start = TestHost.nextStarted();
        assertEquals(PhotoLibraryActivity.class.getName(), start.getComponent().getClassName());
        open(start, 2);
        // Equal tops put the first two cells on the same row.
        assertEquals(cell(0).getTop(), cell(1).getTop());
        // Grid width divided by one cell's width gives 3 columns.
        assertEquals(3, grid.getWidth() / cell(0).getWidth());
        // Waits until the second cell's thumbnail has been loaded into its image view.
        TestHost.idleUntil(() -> ((ImageView) cell(1).findViewById(R.id.item_gridview_image)).getDrawable() != null, 10000);

        // Outside selection mode a tap opens the preview, and position 0 holds the newer photo.
        tap(0);
        assertEquals(newer.getImagePath(), TestHost.nextStarted().getStringExtra("image_path"));

        ImageButton delete = select();
        // With nothing selected, delete is dimmed to alpha 80 and opens no dialog.
        assertEquals(80, delete.getImageAlpha());
        delete.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // Position 1 is the older photo; picking it shows its border and brings delete to full
        // alpha 255.
        tap(1);
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.image_bornder).getVisibility());
        assertEquals(255, delete.getImageAlpha());
        delete.performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The grid shrinks to one child after the delete finishes.
        TestHost.idleUntil(() -> grid.getChildCount() == 1, 10000);

        assertFalse(new File(older.getImagePath()).exists());
        assertFalse(new File(older.getThumbnailPath()).exists());
        assertTrue(new File(newer.getImagePath()).exists());
        assertEquals(1, dao().count());
        assertEquals(newer.getImagePath(), dao().loadAll().get(0).getImagePath());
        assertEquals(80, delete.getImageAlpha());
    }

    @Test
    public void savesTheSelectedOriginalToThePublicPicturesOnlyWhenConfirmed() {
        // Filters are loaded because this photo's row names the "Noir" filter.
        TestHost.loadFilters();
        ImageInfo photo = store(1000L, "Noir");
        open(new Intent(), 1);
        // The save button shares the root view of the selection bar that select returned.
        ImageButton save = select().getRootView().findViewById(R.id.savebtn);
        tap(0);
        // The background tasks run at once, so a save started by a wrong button shows right away.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        save.performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // Declining writes nothing to the public album.
        assertEquals(0, saved().length);

        save.performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, saved().length);
        Bitmap copy = BitmapFactory.decodeFile(new File(album(), saved()[0]).getPath());
        // The saved copy keeps the original's 400 by 300 size.
        assertEquals(400, copy.getWidth());
        assertEquals(300, copy.getHeight());
        assertFalse(photo.getChecked());
        assertEquals(View.GONE, cell(0).findViewById(R.id.image_bornder).getVisibility());
        // After a save the selection is cleared, the border hidden and save dimmed again.
        assertEquals(80, save.getImageAlpha());
        assertEquals(1, dao().count());
    }

    @Test
    public void cancelClearsTheSelectionAndTapsOpenThePreviewAgain() {
        store(1000L, null);
        ImageInfo newer = store(2000L, null);
        open(new Intent(), 2);
        ImageButton delete = select();
        // Picks both photos, then taps position 1 again to let it go.
        tap(0);
        tap(1);
        tap(1);
        assertEquals(View.GONE, cell(1).findViewById(R.id.image_bornder).getVisibility());
        // Cancel must clear the remaining pick and restore the normal bar.
        delete.getRootView().findViewById(R.id.canclebtn).performClick();
        idle();

        assertEquals(View.GONE, cell(0).findViewById(R.id.image_bornder).getVisibility());
        assertFalse(newer.getChecked());
        assertEquals(80, delete.getImageAlpha());
        // The normal bar is back, as it has a return_back button.
        assertNotNull(bar().findViewById(R.id.return_back));
        // After cancel a tap opens the preview again rather than picking.
        tap(0);
        assertEquals(newer.getImagePath(), TestHost.nextStarted().getStringExtra("image_path"));
    }

    /** Coming back after a preview and a delete that shrank the list keeps the remaining photo. */
    @Test
    public void comingBackAfterPreviewAndDeleteKeepsTheLibrary() {
        // Newest first, so the kept photo sits at position 0.
        ImageInfo kept = store(3000L, null);
        store(2000L, null);
        store(1000L, null);
        ActivityController<PhotoLibraryActivity> controller = open(new Intent(), 3);
        // Opens the oldest photo's preview; the next line discards its intent.
        tap(2);
        TestHost.nextStarted();
        // Returns from the preview through a full stop and restart before entering selection mode.
        controller.pause().stop().restart().start().resume();
        ImageButton delete = select();
        // Picks the two older photos, leaving only the kept one.
        tap(1);
        tap(2);
        delete.performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        TestHost.idleUntil(() -> grid.getChildCount() == 1, 10000);

        // A second return after the shrinking delete must keep exactly the one remaining photo.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, grid.getChildCount());
        assertEquals(kept.getImagePath(), dao().loadAll().get(0).getImagePath());
    }

    /** The loaded rows reach the list the grid reads on the UI thread, not on the worker. */
    @Test
    public void loadedPhotosReachTheGridOnTheUiThread() {
        store(1000L, null);
        store(2000L, null);
        List<Runnable> held = new ArrayList<>();
        // Holds the loading task so its background part can run without the looper.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        library = Robolectric.buildActivity(PhotoLibraryActivity.class).setup().get();
        grid = library.findViewById(R.id.gridview_photo_library);
        // Runs the background part by hand; the adapter stays empty until its result is posted to
        // the main looper.
        held.get(0).run();
        assertEquals(0, grid.getAdapter().getItemCount());
        TestHost.idleUntil(() -> grid.getChildCount() == 2, 10000);
    }

    /** A photo tapped while the delete runs is neither deleted nor dropped from the grid. */
    @Test
    public void photoTappedWhileDeleteRunsIsKept() {
        ImageInfo tapped = store(2000L, null);
        store(1000L, null);
        open(new Intent(), 2);
        ImageButton delete = select();
        // Picks the older photo at position 1 for deletion.
        tap(1);
        List<Runnable> held = new ArrayList<>();
        // Holds the delete task so a tap can arrive while it is pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        delete.performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Taps the newer photo while the delete is still held.
        tap(0);
        // Only now does the held delete run.
        held.get(0).run();
        idle();
        assertTrue(new File(tapped.getImagePath()).exists());
        assertEquals(1, dao().count());
        TestHost.idleUntil(() -> grid.getChildCount() == 1, 10000);
    }

    /** Writes a 400x300 original and its thumbnail as the camera does and adds the row. */
    private ImageInfo store(long time, String filterName) {
        File root = Environment.getExternalStorageDirectory();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Both files are named from the same time value, so rows with different times get
        // different files.
        String original = ImageUtils.saveToKakaPictures(root, bitmap, false, time);
        // The thumbnail is written from the same bitmap with 100 passed as the size argument.
        String thumbnail = ImageUtils.saveToKakaThumbnails(root, bitmap, 100, time);
        ImageInfo info = new ImageInfo(null, original, thumbnail, 1f, 0f, null, filterName, null, 0, 0, 1, false, time);
        dao().insert(info);
        return info;
    }

    private ImageInfoDao dao() {
        return KakaCameraApp.getInstance().getDaoSession().getImageInfoDao();
    }

    private ActivityController<PhotoLibraryActivity> open(Intent intent, int cells) {
        ActivityController<PhotoLibraryActivity> controller = Robolectric.buildActivity(PhotoLibraryActivity.class, intent).setup();
        library = controller.get();
        grid = library.findViewById(R.id.gridview_photo_library);
        // Waits until the grid has laid out the expected number of cells.
        TestHost.idleUntil(() -> grid.getChildCount() == cells, 10000);
        return controller;
    }

    /** Switches to the cancel/save/delete bar; returns its delete button. */
    private ImageButton select() {
        // oneMoreBtn swaps the bottom bar for the selection bar.
        library.findViewById(R.id.oneMoreBtn).performClick();
        idle();
        return bar().findViewById(R.id.deletebtn);
    }

    private View bar() {
        // The bar shown is the container's first child, whichever one is current.
        return ((ViewGroup) library.findViewById(R.id.bottom_menu_container)).getChildAt(0);
    }

    private View cell(int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, so a cell is
        // only available after the grid shows it.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position) {
        cell(position).findViewById(R.id.item_gridview_image).performClick();
        // Runs the tap's posted effects before the caller checks them.
        idle();
    }

    private void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private void idle() {
        // Moves the clock a full second, so work posted with a delay inside that time runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private File album() {
        // Public Pictures folder that saves copy into.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KaKaCamera");
    }

    private String[] saved() {
        String[] names = album().list();
        // list returns null when the album does not exist yet, which counts as no saved files.
        return names == null ? new String[0] : names;
    }

    /** A photo picked and then let go by cancel shows at full size again. */
    @Test
    public void cancelGivesThePickedPhotoItsFullSizeBack() {
        store(1000L, null);
        open(new Intent(), 1);
        ImageButton delete = select();
        tap(0);
        // A picked photo is drawn at 0.95 scale, compared within 0.001.
        assertEquals(0.95f, cell(0).findViewById(R.id.item_gridview_image).getScaleX(), 1e-3f);
        delete.getRootView().findViewById(R.id.canclebtn).performClick();
        idle();
        // After cancel the scale is back to 1.
        assertEquals(1f, cell(0).findViewById(R.id.item_gridview_image).getScaleX(), 1e-3f);
    }
}
