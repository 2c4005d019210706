package obtetro.com.promotionlibrary;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obtetro.camera.TestHost;
import com.obtetro.camera.activity.SettingActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import obtetro.com.promotionlibrary.activity.ProductDetailActivity;
import obtetro.com.promotionlibrary.adaptor.BottomCardAdapter;
import obtetro.com.promotionlibrary.activity.PromotionLibraryActivity;
import obtetro.com.promotionlibrary.api.AppsBean;
import stubs.catalog.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @After
    public void stopImageLoader() {
        // The loader is a process-wide singleton; each test's application starts it afresh.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    @Test
    public void catalogShowsCategoriesACardItsAppsAndAnAppItsDetail() throws Exception {
        HttpServer server = CatalogServer.start(8765, new File("stubs/catalog/www"));
        try {
            Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // The click in settings launches the promotion page, which start() then builds from
            // the launched intent.
            settings.findViewById(R.id.our_apps_layout).performClick();
            final Activity page = start();
            final RecyclerView cards = page.findViewById(R.id.promotion_category_list);
            TestHost.idleUntil(() -> cards.getChildCount() == 2, 10000);
            // Once categories have loaded, the message view is hidden.
            assertEquals(View.GONE, page.findViewById(R.id.promotion_message_tv).getVisibility());
            // The banner replaces the placeholder, scaled to the 175dp card.
            float density = page.getResources().getDisplayMetrics().density;
            // The placeholder is 96 pixels wide, so waiting for 175dp in pixels waits for the real
            // banner.
            TestHost.idleUntil(showsBitmap(cards.getChildAt(1).findViewById(R.id.imageView), Math.round(175 * density)), 10000);

            // Tapping a card launches the list of that category's apps.
            tap((RippleView) cards.getChildAt(1));
            Activity apps = start();
            ListView list = apps.findViewById(R.id.product_type_list);
            assertEquals(2, list.getCount());
            View row = list.getChildAt(0);
            assertEquals("Doc Scanner", text(row, R.id.product_type_name));

            // An item click on the first row launches that app's detail page.
            list.performItemClick(row, 0, list.getItemIdAtPosition(0));
            Activity detail = start();
            assertEquals("Doc Scanner", text(detail, R.id.app_detial_item_detail_title_tv));
            assertEquals("4.5", text(detail, R.id.app_detial_item_detail_rate_tv));
            assertEquals("Free", text(detail, R.id.app_detial_item_detial_app_free));
            assertEquals("Scan paper documents into clean images.", text(detail, R.id.app_detial_item_detail_des_tv));
            assertEquals("Install", text(detail, R.id.is_install));
            TestHost.idleUntil(showsBitmap(detail.findViewById(R.id.app_detial_item_icon), 96), 10000);
            // The detail image is scaled to the full screen width.
            TestHost.idleUntil(showsBitmap(detail.findViewById(R.id.detail_image), detail.getResources().getDisplayMetrics().widthPixels), 10000);

            // The app is not installed, so the button opens its store page through an ACTION_VIEW
            // intent.
            tap((RippleView) detail.findViewById(R.id.detail_rippleview_install));
            Intent store = TestHost.nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.example.scanner", store.getDataString());
        } finally {
            server.stop(0);
        }
    }

    /** A card bound to another category before its first banner arrived keeps the new banner. */
    @Test
    public void recycledCardKeepsTheBannerOfItsNewCategory() throws Exception {
        HttpServer server = CatalogServer.start(8765, new File("stubs/catalog/www"));
        try {
            // The page is built directly, without going through settings.
            Activity page = Robolectric.buildActivity(PromotionLibraryActivity.class).setup().get();
            RecyclerView cards = page.findViewById(R.id.promotion_category_list);
            int width = Math.round(175 * page.getResources().getDisplayMetrics().density);
            TestHost.idleUntil(() -> cards.getChildCount() == 2, 10000);
            TestHost.idleUntil(showsBitmap(cards.getChildAt(1).findViewById(R.id.imageView), width), 10000);

            // The first banner has to come again from the disk cache, in the background.
            String photoBanner = "http://127.0.0.1:8765/banner_photo.png";
            MemoryCache memory = ImageLoader.getInstance().getMemoryCache();
            // With the photo banner gone from memory, its next display must be read from the disk
            // cache on a background thread, so it arrives late.
            MemoryCacheUtils.removeFromCache(photoBanner, memory);
            BottomCardAdapter adapter = (BottomCardAdapter) cards.getAdapter();
            BottomCardAdapter.ViewHolder card = adapter.createViewHolder(cards, 0);
            adapter.bindViewHolder(card, 0);
            // The fresh card is bound to category 0 (the evicted photo banner) and at once rebound
            // to category 1, whose banner is still in memory.
            adapter.bindViewHolder(card, 1);
            // This drawable is the banner of category 1, shown at bind time.
            Drawable toolsBanner = card.mImageView.getDrawable();
            // Waits until the late photo banner has been loaded back into memory.
            TestHost.idleUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(photoBanner, memory).isEmpty(), 10000);
            Thread.sleep(300);
            // Sleeping and then idling the main looper runs any display of the late image that was
            // posted there.
            shadowOf(Looper.getMainLooper()).idle();
            // The photo banner of the card's old category must not replace the banner of its new
            // one.
            assertSame(toolsBanner, card.mImageView.getDrawable());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void installedAppReadsOpenAndOpensIt() throws Exception {
        ComponentName main = new ComponentName("com.example.torch", "com.example.torch.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering a launcher activity makes the package manager report com.example.torch as
        // installed, with a launch target.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        AppsBean torch = new AppsBean("com.example.torch", "Torch", null, null, "4.1", "Free",
                "market://details?id=com.example.torch", new AppsBean.AppDescriptionBean("A torch."));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        // The detail page reads its app from the "appsBean" extra.
        intent.putExtra("appsBean", torch);
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // For an installed app the button reads "Open" instead of "Install".
        assertEquals("Open", text(detail, R.id.is_install));

        tap((RippleView) detail.findViewById(R.id.detail_rippleview_install));
        // The tap launches the registered main activity rather than a store page.
        assertEquals(main, TestHost.nextStarted().getComponent());
    }

    @Test
    public void unreachableServerShowsAMessageAndNoCategories() {
        // No server is started here, so the catalog request fails.
        final Activity page = Robolectric.buildActivity(PromotionLibraryActivity.class).setup().get();
        final TextView message = page.findViewById(R.id.promotion_message_tv);
        String unavailable = page.getString(R.string.promotion_unavailable);
        TestHost.idleUntil(() -> unavailable.equals(message.getText().toString()), 10000);
        assertEquals(View.VISIBLE, message.getVisibility());
        // No categories are listed, and the page stays open instead of finishing.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.promotion_category_list)).getAdapter().getItemCount());
        assertFalse(page.isFinishing());
    }

    /** Builds the activity the app started last. */
    private static Activity start() throws Exception {
        Intent next = TestHost.nextStarted();
        // The activity class comes from the launched intent's component and must be an Activity
        // subclass.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        // Idling the main looper runs work posted during setup before the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A tap on a RippleView: its click completes once the ripple has been drawn to its end (400 ms, a frame per 10 ms). */
    private static void tap(RippleView view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms at the view's centre.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Canvas canvas = new Canvas();
        // By the timing in the method comment the ripple ends after 40 frames; 100 draws onto a
        // canvas without a bitmap leave room to spare.
        for (int i = 0; i < 100; i++) {
            view.draw(canvas);
        }
    }

    /** Whether the view shows a bitmap of this width (the placeholder is 96 pixels wide). */
    private static BooleanSupplier showsBitmap(final ImageView view, final int width) {
        // The instanceof check fails for a null or non-bitmap drawable, so the supplier stays
        // false until a bitmap is set.
        return () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup for a list row's view instead of an activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
