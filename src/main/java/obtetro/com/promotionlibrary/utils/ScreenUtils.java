package obtetro.com.promotionlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Screen size conversions and bitmap scaling for the promotion pages.
 */
public class ScreenUtils {

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** Scales a bitmap to exactly newWidth x newHeight pixels. */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }
}
