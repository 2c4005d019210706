/*
 * Tests the settings screen's rows and its back handling under Robolectric. One test reaches the
 * screen from the camera's top tools and checks that each row either starts an outside intent
 * (rate, feedback mail, the official profile) or shows a bundled HTML page in a shared container.
 * The other checks that back hides an open page before it closes the screen. Started intents come
 * from TestHost.nextStarted, and pages from the web view shadow's last loaded URL.
 */
package com.obtetro.camera.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obtetro.camera.R;
import com.obtetro.camera.TestHost;
import com.obtetro.camera.utils.CommonUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void eachRowStartsItsIntentOrShowsItsPage() throws Exception {
        Activity camera = TestHost.startCamera().get();
        camera.findViewById(R.id.top_normal_tools_layout).performClick();
        // The settings button exists only once the tools panel has opened. The loop idles 20 ms at
        // a time, at most 100 times (2 seconds in all), until the button can be found.
        for (int i = 0; i < 100 && camera.findViewById(R.id.image_setting) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        camera.findViewById(R.id.image_setting).performClick();
        // Under Robolectric the click only records the intent, so the test builds SettingActivity
        // itself from that intent.
        Intent open = TestHost.nextStarted();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

        settings.findViewById(R.id.rate_us_layout).performClick();
        Intent rate = TestHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obtetro.camera", rate.getDataString());

        settings.findViewById(R.id.feedback_layout).performClick();
        // Feedback wraps its mail in a chooser, so the send intent is read from EXTRA_INTENT. Its
        // body must match the device info text.
        Intent mail = TestHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(CommonUtils.getDeviceInfo(), mail.getStringExtra(Intent.EXTRA_TEXT));

        // Only a browser on the phone: the profile opens there; once the Instagram app is there, in it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install(new ComponentName("org.example.browser", "org.example.browser.Browser"));
        settings.findViewById(R.id.official_account_layout).performClick();
        Intent web = TestHost.nextStarted();
        // With only the browser installed, the profile intent names no package. After the
        // Instagram install, the same row targets that app's package.
        assertNull(web.getPackage());
        assertEquals("http://instagram.com/example_brand", web.getDataString());
        install(new ComponentName("com.instagram.android", "com.instagram.android.Main"));
        settings.findViewById(R.id.official_account_layout).performClick();
        assertEquals("com.instagram.android", TestHost.nextStarted().getPackage());

        openPage(settings, R.id.privacy_policy_layout);
        assertPage(settings, R.id.titile_bar_privacy_policy, R.id.webView_privacy_policy, "privacypolicy.html", "Privacy policy");
        View pageBack = settings.findViewById(R.id.titile_bar_privacy_policy).findViewById(R.id.left_btn_title_bar);
        // The page's own back button hides the shared container and keeps the settings screen
        // open.
        pageBack.performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.privacy_policy_container).getVisibility());

        openPage(settings, R.id.open_source_license_layout);
        assertPage(settings, R.id.titile_bar_license, R.id.webView_license, "osl.html", "Open source licenses");
        // Once the license page shows, the privacy page's title bar can no longer be found, so the
        // container holds one page at a time.
        assertNull(settings.findViewById(R.id.titile_bar_privacy_policy));

        // The screen's own title bar back button finishes the activity.
        settings.findViewById(R.id.setting_title_bar).findViewById(R.id.left_btn_title_bar).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backHidesTheOpenPageBeforeClosingTheScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The screen is built with no intent, so the back behaviour does not depend on how it was
        // started.
        openPage(settings, R.id.open_source_license_layout);

        pressBack(settings);
        assertEquals(View.GONE, settings.findViewById(R.id.privacy_policy_container).getVisibility());
        assertFalse(settings.isFinishing());

        pressBack(settings);
        assertTrue(settings.isFinishing());
    }

    private static void openPage(Activity settings, int row) {
        settings.findViewById(row).performClick();
        // Idling runs any work the click posted before the container's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.privacy_policy_container).getVisibility());
    }

    /** The page in the container: its bundled HTML in the web view and its title. */
    private static void assertPage(Activity settings, int titleBar, int webView, String asset, String title) throws Exception {
        String url = shadowOf((WebView) settings.findViewById(webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/" + asset, url);
        // Opening the asset throws if no file by that name is bundled, which fails the test.
        // Closing it frees the stream at once.
        settings.getAssets().open(asset).close();
        TextView text = settings.findViewById(titleBar).findViewById(R.id.middle_btn_title_bar);
        assertEquals(title, text.getText().toString());
    }

    /** Puts an app on the phone whose activity views http links. */
    private static void install(ComponentName activity) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity resolution requires CATEGORY_DEFAULT, so without it the filter
        // would never match a plain http view intent.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addIntentFilterForActivity(activity, filter);
    }

    private static void pressBack(Activity activity) {
        // Both key-down and key-up are sent because Activity handles back on key-up after tracking
        // the key-down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
