/*
 * Fetches the promotion catalog over HTTP and turns it into AppStoreBean categories of AppsBean
 * apps, and checks or launches a promoted app by its package name. loadCatalog calls download for
 * the JSON text, stores the optional "color" through PromotionSPFUtils, then passes "categories"
 * to parseCategories, which calls parseApp for each app. The keys "categories", each category's
 * "apps" and each app's "appId" are required: a missing one throws JSONException and the whole
 * catalog fails, while other fields fall back to "" or null. The install check and launch ask the
 * PackageManager and keep no state.
 */
package obtetro.com.promotionlibrary.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.utils.PromotionSPFUtils;

/**
 * Loads the app catalog and checks / launches the promoted apps.
 * <p>
 * Catalog format: {"color": "#RRGGBB" (optional), "categories": [{"categoryBannerUrl": ...,
 * "apps": [{"appId", "appName", "appIconUrl", "appContentUrl", "appRate", "appIAPType",
 * "appStoreUrl", "appDescription": {"fullDescription"}}]}]}
 */
public class PromotionLibraryManager {

    /**
     * Timeouts in milliseconds: 5 s to connect and 10 s between reads, so a stalled server ends
     * with an IOException instead of blocking the worker thread.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    /** Whether the app with this package name is installed. */
    public boolean isAppInstalled(Context context, String appId) {
        // A null package name counts as not installed without asking the PackageManager.
        if (appId == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which the catch turns into false.
            context.getPackageManager().getPackageInfo(appId, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Launches the installed app with this package name; does nothing if it has no launcher. */
    public void launchApp(String appId, Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appId);
        if (intent != null) {
            // NEW_TASK makes the launched app open in its own task instead of on top of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Downloads and parses the catalog, and stores its theme colour. Blocking: call it off the
     * main thread.
     */
    public List<AppStoreBean> loadCatalog(Context context, String address)
            throws IOException, JSONException {
        JSONObject root = new JSONObject(download(address));
        // optString gives null when "color" is missing, and storing null removes the key, so a
        // catalog without a colour clears one stored earlier.
        PromotionSPFUtils.getInstance(context).setColor(optString(root, "color"));
        return parseCategories(root.getJSONArray("categories"));
    }

    private String download(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        try {
            // Any status other than 200 becomes an IOException, so an error page is never parsed
            // as a catalog.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + address);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Disconnecting in finally releases the connection on both the success and the error
            // path.
            conn.disconnect();
        }
    }

    private List<AppStoreBean> parseCategories(JSONArray categories) throws JSONException {
        List<AppStoreBean> result = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray apps = category.getJSONArray("apps");
            ArrayList<AppsBean> beans = new ArrayList<>();
            for (int j = 0; j < apps.length(); j++) {
                beans.add(parseApp(apps.getJSONObject(j)));
            }
            // The banner URL is null when missing, not "".
            result.add(new AppStoreBean(optString(category, "categoryBannerUrl"), beans));
        }
        return result;
    }

    private AppsBean parseApp(JSONObject app) throws JSONException {
        // The description object is optional; without it the full description is "".
        JSONObject description = app.optJSONObject("appDescription");
        String fullDescription = description == null ? "" : description.optString("fullDescription");
        // Only appId uses getString and so is required; the icon and content URLs are null when
        // missing, which lets ProductTypeActivity keep its placeholder icon.
        return new AppsBean(app.getString("appId"), app.optString("appName"),
                optString(app, "appIconUrl"), optString(app, "appContentUrl"),
                app.optString("appRate"), app.optString("appIAPType"), app.optString("appStoreUrl"),
                new AppsBean.AppDescriptionBean(fullDescription));
    }

    /** The string value, or null when the key is missing or null (optString would give ""). */
    private static String optString(JSONObject object, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so {"color": null}
        // and no "color" both give null.
        return object.isNull(key) ? null : object.optString(key);
    }
}
