package com.obtetro.camera.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.constants.MagazineConstants;
import com.obtetro.camera.constants.SystemConstant;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Small helpers for sizes, device facts, the cache folder and the feedback mail.
 */
public class CommonUtils {

    /**
     * The image cache folder, always ending with "/": /Android/data/<package>/cache/image/ on the
     * external storage when it is mounted, else the app's own cache folder.
     */
    public static String getCacheFolder() {
        File folder;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            folder = new File(Environment.getExternalStorageDirectory(), SystemConstant.CACHE_ROOT_IMG_DIR);
        } else {
            folder = KakaCameraApp.getInstance().getCacheDir();
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + "/";
    }

    /**
     * Uses the density the app read at startup, or the system one before the app exists (for
     * example while SystemConstant loads).
     */
    public static int dip2px(float dpValue) {
        KakaCameraApp app = KakaCameraApp.getInstance();
        float density = app != null && app.getDensity() > 0 ? app.getDensity()
                : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Converts typographic points (1/72 inch) to pixels, for the text sizes in templates.
     */
    public static float pt2px(float ptValue) {
        KakaCameraApp app = KakaCameraApp.getInstance();
        Resources res = app != null ? app.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, ptValue, res.getDisplayMetrics());
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Device and system facts put into the feedback mail body.
     */
    public static String getDeviceInfo() {
        return "\n\n\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * Opens a mail app chooser; the attachment (a file path) is optional.
     */
    public static void sendMail(Context context, String to, String subject, String body, String attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(attachment)));
        }
        Intent chooser = Intent.createChooser(intent, subject);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Upper-cases the first letter of every word, so "new york;city" becomes "New York;City".
     */
    public static String uppercaseCapital(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            if (Character.isLetterOrDigit(chars[i])) {
                if (wordStart) {
                    chars[i] = Character.toUpperCase(chars[i]);
                }
                wordStart = false;
            } else {
                wordStart = true;
            }
        }
        return new String(chars);
    }

    /**
     * A stick block colour is STICK_BLOCK_STRING plus two hex digits, the same rule the parser uses
     * for its block map: "#FF0003" is one, while "#FF0000" (fore text) and "#FF00FF" (logo) are not.
     */
    public static boolean isStickBlock(String color) {
        return color != null && color.toUpperCase().matches(
                Pattern.quote(MagazineConstants.STICK_BLOCK_STRING.toUpperCase()) + "[0-9A-F][1-9A-E]");
    }
}
