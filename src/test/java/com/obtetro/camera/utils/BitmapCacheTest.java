package com.obtetro.camera.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bitmap cache: memory entries and their copies in the image cache folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {

    private final File folder = new File(Environment.getExternalStorageDirectory(),
            "Android/data/com.obtetro.camera/cache/image");

    /** A photo larger than the whole memory budget stays usable and gets its disk copy. */
    @Test
    public void aPhotoLargerThanTheCacheStaysUsable() {
        folder.mkdirs();
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        BitmapCacheUtils.getInstance().putBitmap("#W2000#H1500/photo", photo);
        assertFalse(photo.isRecycled());
        assertTrue(new File(folder, "#w2000#h1500photo").length() > 0);
    }

    /** Leaving the app empties an image cache folder that grew past 50 MiB. */
    @Test
    public void exitEmptiesAnOversizedCacheFolder() throws Exception {
        folder.mkdirs();
        File cached = new File(folder, "big");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            file.setLength(60L * 1024 * 1024);
        }
        KakaCameraApp.getInstance().exitApp();
        TestHost.idleUntil(() -> !cached.exists(), 5000);
    }
}
