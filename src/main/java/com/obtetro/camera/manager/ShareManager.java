package com.obtetro.camera.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obtetro.camera.api.IAppInfo;

import java.io.File;
import java.util.List;

/**
 * Shares a saved image with one installed app, or through the system chooser.
 */
public class ShareManager {

    /**
     * Returns the first installed activity that takes ACTION_SEND of the given type and whose
     * package name contains the keyword, or null when there is none.
     */
    public IAppInfo getCustomizeApp(Context context, String keyword, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            ActivityInfo activity = info.activityInfo;
            if (activity != null && activity.packageName.contains(keyword)) {
                IAppInfo appInfo = new IAppInfo();
                appInfo.setPackageName(activity.packageName);
                appInfo.setActivityName(activity.name);
                return appInfo;
            }
        }
        return null;
    }

    /** Sends the image file to the activity named by the app info. */
    public void shareImageToCustomizeApp(Context context, IAppInfo appInfo, String path) {
        if (path == null || appInfo == null || appInfo.getPackageName() == null) {
            return;
        }
        Intent intent = createImageIntent(path);
        intent.setClassName(appInfo.getPackageName(), appInfo.getActivityName());
        start(context, intent);
    }

    /** Opens the system chooser for the image, with the title and text given. */
    public void shareMore(Context context, String title, String text, String path) {
        if (path == null) {
            return;
        }
        Intent intent = createImageIntent(path);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(intent, title));
    }

    private Intent createImageIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }

    private void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
