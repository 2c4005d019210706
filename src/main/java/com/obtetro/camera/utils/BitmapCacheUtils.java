/*
 * Keeps decoded bitmaps in one process-wide memory cache capped at 10 MiB of pixel bytes, and
 * writes a JPEG copy of each stored bitmap to an image cache directory on external storage.
 * getInstance builds the single instance lazily, and its constructor creates that directory chain
 * so later writes have somewhere to go. getBitmap checks memory first and then decodes the file
 * path embedded in the key, and a disk hit goes back through putBitmap, so it fills memory and the
 * JPEG copy again. Bitmaps leaving the memory cache are recycled, so the cache and its callers
 * share each bitmap.
 */
package com.obtetro.camera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

public class BitmapCacheUtils {
    /**
     * Set once by getInstance and reused for the rest of the process.
     */
    private static BitmapCacheUtils _instance = null;
    // 声明一个缓存图片的地方
    private LruCache<String, Bitmap> lruCache;

    private BitmapCacheUtils() {
        // The cap is 10,485,760 (10 × 1024 × 1024) in the units sizeOf returns, which are bytes of
        // pixel data, not a count of entries.
        lruCache = new LruCache<String, Bitmap>((1024 * 1024 * 10)) {

            // 测量图片大小
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A missing or already recycled bitmap counts as 0 bytes, so it takes up none of
                // the budget.
                if (value == null || value.isRecycled()) {
                    return 0;
                }

                // For example, a 1000×1000 ARGB_8888 bitmap is 4,000,000 bytes, so only two such
                // bitmaps fit under the cap at once.
                return value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Every bitmap that leaves the cache through eviction, replacement by another
                // bitmap or evictAll is recycled. A caller must not keep drawing a bitmap after its
                // key has been dropped.
                if (oldValue != null && !oldValue.isRecycled() && oldValue != newValue) {
                    // Putting the same bitmap again under its key passes it as both old and new
                    // value, so the identity check keeps a bitmap that is still cached from being
                    // recycled.
                    oldValue.recycle();
                }
            }
        };

        // Runs after the cache exists and creates each level of the external image directory that
        // getFile and saveBitmapTofile write into.
        initBitmapCache();
    }

    /**
     * Turns a key into a file name by lowercasing it and dropping dots, slashes and colons. For
     * example, "#W100#H80/sdcard/a.jpg" becomes "#w100#h80sdcardajpg" inside the image directory.
     * Keys that differ only in case or in those characters map to the same file.
     */
    private File getFile(String key) {
        key = key.toLowerCase();

        String strPattern = "\\.|/|:|";

        // replace all ., /, :
        key = key.replaceAll(strPattern, "");
        String imageFileName = Environment.getExternalStorageDirectory() + "/Android/data/com.obtetro.camera/cache/image/" + key;

        return new File(imageFileName);
    }


    /*
    public method
     */
    public static Bitmap decodeFile(String fileName, int dstWidth, int dstHeight) {
        // Returns null when decoding fails; any exception is swallowed, so callers only ever see
        // null.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // When both targets are positive, a first pass reads only the dimensions into options
            // so the sample size is chosen before any pixels are allocated; otherwise the file is
            // decoded at full size.
            if (dstWidth > 0 && dstHeight > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileName, options);
                options.inSampleSize = calculateInSampleSize(options,
                        dstWidth, dstHeight);
            }
            // Must be reset before the second pass, or decodeFile would again return bounds but no
            // pixels.
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(fileName, options);
        } catch (Exception e) {

        }

        return bitmap;
    }

    /**
     * Takes the larger of the rounded height and width ratios. For a 4000×3000 image and a
     * 1000×800 target, round(3.75)=4 and round(4.0)=4, giving 4. For 1500×1000 and 1000×1000,
     * round(1.5)=2 beats 1, giving 2. If the bounds pass could not read the file, outWidth and
     * outHeight are -1, the test fails and 1 is returned. It is only called with both targets
     * above zero, so the divisions never divide by zero.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // 图片真实尺寸
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 按照宽和高中较大的缩放比来进行缩放
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // BitmapFactory treats a sample size that is not a power of two as the next lower
            // power of two, so a result of 3 decodes like 2.
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    /**
     * Saves as JPEG at quality 100 and closes the file. If the directory is missing, the
     * FileNotFoundException is only printed.
     */
    private void saveBitmapTofile(Bitmap bmp, File file) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            bmp.compress(format, quality, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the instance and so creates the directories; later calls return the
     * same object.
     */
    public static BitmapCacheUtils getInstance() {
        if (_instance == null) {
            _instance = new BitmapCacheUtils();
        }

        return _instance;
    }


    /**
     * Makes one level at a time, outermost first, because mkdir creates only the last component
     * and fails when its parent is missing. Failures are swallowed, so a missing directory shows
     * up only later, when a save fails.
     */
    private void initBitmapCache() {
        try {
            File sdDir = Environment.getExternalStorageDirectory();

            File androidDirectory = new File(sdDir + "/Android/");
            if (!androidDirectory.exists()) {
                androidDirectory.mkdir();
            }

            androidDirectory = new File(sdDir + "/Android/data/");
            if (!androidDirectory.exists()) {
                androidDirectory.mkdir();
            }

            androidDirectory = new File(sdDir + "/Android/data/com.obtetro.camera/");
            if (!androidDirectory.exists()) {
                androidDirectory.mkdir();
            }

            androidDirectory = new File(sdDir + "/Android/data/com.obtetro.camera/cache/");
            if (!androidDirectory.exists()) {
                androidDirectory.mkdir();
            }

            androidDirectory = new File(sdDir + "/Android/data/com.obtetro.camera/cache/image/");
            if (!androidDirectory.exists()) {
                androidDirectory.mkdir();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 开线程检查缓存目录，超出限制时删除其中的文件
     */
    private void cleanSDCardCache() {
        // Sums and deletes on a background thread, so clearCache returns before the directory has
        // been checked.
        new Thread() {
            @Override
            public void run() {
                File sdDir = Environment.getExternalStorageDirectory();
                File cacheFile = new File(sdDir.getPath() + "/Android/data/com.obtetro.camera/cache/image/");

                // The limit is 50 MiB (52,428,800), compared with the total length of the files in
                // the directory.
                long maxCacheSize = 1024 * 1024 * 50;
                long cacheSize = 0;
                // listFiles gives null when the directory is missing or unreadable, which keeps
                // the total at 0 and skips deletion.
                File[] cacheFiles = cacheFile.listFiles();
                if (cacheFiles != null) {
                    for (File file : cacheFiles) {
                        cacheSize += file.length();
                    }
                }

                // 检查缓存目录中文件的总大小是否超过了设定的大小
                if (cacheSize > maxCacheSize) {
                    // When over the limit, every file is deleted, not just enough to get under it.
                    // cacheFiles cannot be null here, because a null list keeps cacheSize at 0.
                    for (File file : cacheFiles) {
                        file.delete();
                    }
                }
            }
        }.start();
    }

    /**
     * A recycled hit counts as a miss. It is reloaded from disk, and putBitmap then replaces the
     * stale memory entry.
     */
    public Bitmap getBitmap(String key) {
        Bitmap bmp = lruCache.get(key);
        if (bmp == null || bmp.isRecycled()) {
            bmp = getBitmapFromDisk(key);
        }

        return bmp;
    }

    /**
     * Expects keys shaped like "#W<width>#H<height>/absolute/path": the path starts at the first
     * slash, the width sits between #W and #H, and the height sits between #H and that slash.
     * "#W200#H150/sdcard/p.jpg" decodes /sdcard/p.jpg toward 200×150. A key without a slash, a
     * missing file or a missing marker returns null, and a size that is not a number makes
     * parseInt throw.
     */
    private Bitmap getBitmapFromDisk(String key) {
        Bitmap bitmap = null;

        int startIndex = key.indexOf("/");
        if (startIndex != -1) {
            String filePath = key.substring(startIndex);

            File file = new File(filePath);
            if (file.exists()) {
                startIndex = key.indexOf("#W");
                int endIndex = key.indexOf("#H");
                if (startIndex != -1 && endIndex != -1) {
                    int width = Integer.parseInt(key.substring(startIndex + 2,
                            endIndex));
                    int height = Integer.parseInt(key.substring(endIndex + 2,
                            key.indexOf("/")));
                    bitmap = decodeFile(filePath, width, height);

                    if (bitmap != null) {
                        // Storing the result puts it back in memory and, if no file exists under
                        // the flattened key name, writes a JPEG copy to the image directory.
                        putBitmap(key, bitmap);
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * The memory entry is replaced unless the bitmap alone is larger than the whole cache, which
     * would evict and recycle it at once. The disk copy is written only if no file exists yet,
     * and it is never overwritten.
     */
    public void putBitmap(String key, Bitmap bitmap) {
        if (bitmap.getByteCount() <= lruCache.maxSize()) {
            lruCache.put(key, bitmap);
        }

        // The disk name comes from getFile, not from the source path, so this copy is a different
        // file from the one getBitmapFromDisk reads.
        File file = getFile(key);
        if (!file.exists()) {
            saveBitmapTofile(bitmap, file);
        }
    }


    /**
     * evictAll passes every entry to entryRemoved, so each cached bitmap is recycled here.
     */
    public void clearMemoryCache() {
        try {
            lruCache.evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Memory is cleared before this returns; the disk check runs on its own thread and may delete
     * files afterwards.
     */
    public void clearCache() {
        clearMemoryCache();

        cleanSDCardCache();
    }

    /**
     * 缓存Bitmap的类，实现了Soft引用
     *
     */
    private class MySoftRef extends SoftReference<Bitmap> {
        private String _key = "";

        public MySoftRef(Bitmap bmp, String key) {
            super(bmp);
            _key = key;
        }
    }
}
