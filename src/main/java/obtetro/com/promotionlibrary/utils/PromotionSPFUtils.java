package obtetro.com.promotionlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the promotion library: the theme colour the catalog gives
 * (tints the progress bar of the detail page).
 */
public class PromotionSPFUtils {

    private static final String SP_NAME = "promotion_library";
    private static final String KEY_COLOR = "color";

    private static PromotionSPFUtils instance;
    private final SharedPreferences sp;

    private PromotionSPFUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PromotionSPFUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PromotionSPFUtils(context);
        }
        return instance;
    }

    /** The stored colour ("#RRGGBB"), or null when the catalog gave none. */
    public String getColor() {
        return sp.getString(KEY_COLOR, null);
    }

    /** Stores the colour; null removes it. */
    public void setColor(String color) {
        sp.edit().putString(KEY_COLOR, color).apply();
    }
}
