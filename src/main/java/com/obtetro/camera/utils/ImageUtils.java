package com.obtetro.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.obtetro.camera.constants.SystemConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures into the app's hidden folder (root/.KakaCamera/) and the public Pictures folder.
 * Saved names carry the capture time, for example origin_1500000000000.jpg.
 */
public class ImageUtils {

    public static String saveToKakaPictures(File root, Bitmap bitmap, boolean recycle, long time) {
        File file = new File(kakaFolder(root), SystemConstant.KAKA_PICTURE_FILE_PREFIX + time
                + SystemConstant.KAKA_PICTURE_SUFFIX);
        return saveBitmap(bitmap, file, recycle);
    }

    /**
     * Saves a centre-cropped square thumbnail of the given width into thumbnails/.
     */
    public static String saveToKakaThumbnails(File root, Bitmap bitmap, int width, long time) {
        File file = new File(kakaFolder(root) + SystemConstant.KAKA_THUMBNAIL_FOLDER
                + SystemConstant.KAKA_THUMBNAIL_FILE_PREFIX + time + SystemConstant.KAKA_PICTURE_SUFFIX);
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, width);
        return saveBitmap(thumbnail, file, thumbnail != bitmap);
    }

    /**
     * Replaces a thumbnail: the old file is deleted and the new one gets a new name beside it, so
     * image caches keyed by path do not show the old picture.
     */
    public static String updateToKakaThumbnails(String oldPath, Bitmap bitmap, int width) {
        File folder = new File(oldPath).getParentFile();
        deleteFileByPath(oldPath);
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, width);
        File file = new File(folder, SystemConstant.KAKA_THUMBNAIL_FILE_PREFIX + System.currentTimeMillis()
                + SystemConstant.KAKA_PICTURE_SUFFIX);
        return saveBitmap(thumbnail, file, thumbnail != bitmap);
    }

    /**
     * Saves a copy into the public Pictures/KaKaCamera folder and has the media scanner add it to
     * the gallery.
     */
    public static void saveToSystemPictures(Context context, Bitmap bitmap, boolean recycle, long time) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), SystemConstant.APP_FOLDER_NAME);
        File file = new File(folder, SystemConstant.APP_FOLDER_NAME + "_" + time + SystemConstant.KAKA_PICTURE_SUFFIX);
        String path = saveBitmap(bitmap, file, recycle);
        if (path != null) {
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
        }
    }

    public static void deleteFileByPath(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Empties a folder, sub-folders included; the folder itself stays.
     */
    public static void delAllFile(String folderPath) {
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }

    public static String saveToKakaTempFolder(File root, Bitmap bitmap, String name) {
        return saveBitmap(bitmap, tempFile(root, name), false);
    }

    /**
     * The path of a file saved earlier by saveToKakaTempFolder under that name, or null.
     */
    public static String getBitmapFromTempByName(File root, String name) {
        File file = tempFile(root, name);
        return file.exists() ? file.getPath() : null;
    }

    private static String kakaFolder(File root) {
        return root.getPath() + "/" + SystemConstant.KAKA_PICTURE_FOLDER;
    }

    private static File tempFile(File root, String name) {
        return new File(kakaFolder(root) + SystemConstant.KAKA_TEMP_FOLDER
                + SystemConstant.KAKA_TEMP_FILE_PREFIX + name + SystemConstant.KAKA_PICTURE_SUFFIX);
    }

    /**
     * Writes a JPEG, creating the folders; returns its path, or null when it cannot be written.
     */
    private static String saveBitmap(Bitmap bitmap, File file, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        String path = null;
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            path = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return path;
    }
}
