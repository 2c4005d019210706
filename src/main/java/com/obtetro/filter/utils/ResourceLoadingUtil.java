/*
 * Parses the filter descriptions shipped under assets/filter/ into objects: a package file gives
 * an IGPFilterPkg with its filter names, and a filter file gives an ordered list of
 * IGPFilterConfig adjustments. Both loaders read the whole asset as UTF-8 text through readAsset,
 * then parse it with org.json. Any IOException or JSONException, including the one raised for an
 * unknown adjustment type, is logged under TAG and turned into a null result, so callers get
 * either a complete parse or nothing.
 */
package com.obtetro.filter.utils;

import android.content.res.AssetManager;
import android.util.Log;

import com.obtetro.filter.api.IGPFilterConfig;
import com.obtetro.filter.api.IGPFilterPkg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the filter descriptions under assets/filter/. Both loaders return null for a missing or
 * malformed file.
 */
public class ResourceLoadingUtil {

    private static final String TAG = "ResourceLoadingUtil";

    /**
     * Package.json: {"name": "Retro", "description": "...", "filters": ["Amber", "Sepia"]}.
     */
    public static IGPFilterPkg loadingFilterPkgConfig(AssetManager assetManager, String path) {
        try {
            JSONObject json = new JSONObject(readAsset(assetManager, path));
            // getJSONArray and getString throw when "filters" or "name" is missing, which makes
            // the file count as malformed; the description is optional and becomes "" when absent.
            JSONArray names = json.getJSONArray("filters");
            List<String> filterNames = new ArrayList<>();
            for (int i = 0; i < names.length(); i++) {
                filterNames.add(names.getString(i));
            }
            return new IGPFilterPkg(json.getString("name"), json.optString("description"), filterNames);
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot load " + path, e);
            return null;
        }
    }

    /**
     * filter.json: a list of adjustments, applied in order, such as
     * [{"type": "sepia", "value": 0.8}, {"type": "grayscale"}]. An unknown type makes the file
     * malformed.
     */
    public static List<IGPFilterConfig> loadingFilterConfig(AssetManager assetManager, String path) {
        try {
            JSONArray items = new JSONArray(readAsset(assetManager, path));
            List<IGPFilterConfig> configs = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String type = item.getString("type");
                if (!IGPFilterConfig.isKnownType(type)) {
                    // Throwing here routes into the same catch as a parse error, so one unknown
                    // item rejects the whole list instead of being skipped.
                    throw new JSONException("unknown adjustment type " + type);
                }
                // Grayscale takes no "value" and is stored as 0; every other type needs one, e.g.
                // {"type": "sepia", "value": 0.8} gives 0.8f, and a missing value throws and makes
                // the result null.
                float value = IGPFilterConfig.TYPE_GRAYSCALE.equals(type) ? 0f : (float) item.getDouble("value");
                configs.add(new IGPFilterConfig(type, value));
            }
            return configs;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot load " + path, e);
            return null;
        }
    }

    private static String readAsset(AssetManager assetManager, String path) throws IOException {
        InputStream in = assetManager.open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding happens once at the end, so a multi-byte UTF-8 character split across two
            // 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the asset stream even when a read throws.
            in.close();
        }
    }
}
