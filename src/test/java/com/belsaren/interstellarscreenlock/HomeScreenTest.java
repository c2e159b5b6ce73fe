/*
 * Robolectric tests of the home screen's rate prompt, exit dialog, and share, rate and more rows.
 * Each test starts from Prefs.reset() and launches MainActivity through the package's launch
 * intent. Opened links are read from the application's started-activity queue, which launch
 * clears, so only starts caused by the test's own actions are checked.
 */
package com.belsaren.interstellarscreenlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.youngutil.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    MainActivity a;

    @Before
    public void setUp() {
        Prefs.reset();
    }

    private void launch() {
        a = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Without this, intents started during launch would be popped by assertOpened before the
        // ones under test.
        shadowOf(app).clearNextStartedActivities();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private boolean shown(int id) {
        return a.findViewById(id).isShown();
    }

    /**
     * getNextStartedActivity pops the oldest queued start, so each call checks the next link
     * opened, in order.
     */
    private void assertOpened(String uri) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(uri, i.getDataString());
    }

    /**
     * Each call is a fresh launch that counts as one more launch. The prompt must be hidden at
     * launch and appear only after 500 ms of main-looper time.
     */
    private boolean rateAfter500ms() {
        launch();
        assertFalse(shown(R.id.rate_btn_yes));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shown(R.id.rate_btn_yes);
    }

    @Test
    public void ratePromptFromSecondLaunchUntilRated() {
        // No prompt on the first launch; the prompt appears from the second launch on.
        assertFalse(rateAfter500ms());
        assertTrue(rateAfter500ms());
        // Back while the prompt shows only closes the prompt; it doesn't open the exit dialog.
        a.onBackPressed();
        assertFalse(shown(R.id.rate_btn_yes));
        assertFalse(shown(R.id.btn_exit));
        assertTrue(rateAfter500ms());
        // Later hides the prompt without setting the rate status, so the next launch shows it
        // again.
        click(R.id.rate_btn_later);
        assertFalse(shown(R.id.rate_btn_yes));
        assertFalse(SharedPrefManager.getInstance().getRateStatus());
        assertTrue(rateAfter500ms());
        // Yes sets the rate status and opens this app's store page, and after that no launch shows
        // the prompt.
        click(R.id.rate_btn_yes);
        assertFalse(shown(R.id.rate_btn_yes));
        assertTrue(SharedPrefManager.getInstance().getRateStatus());
        assertOpened("market://details?id=" + app.getPackageName());
        assertFalse(rateAfter500ms());
    }

    @Test
    public void backShowsExitDialog() {
        // Installing the LED package makes AppCheckInstallUtil drop it, leaving the other three
        // apps in array order.
        PackageInfo led = new PackageInfo();
        led.packageName = Constants.PKG_RUN_LED;
        shadowOf(app.getPackageManager()).installPackage(led);
        launch();
        a.onBackPressed();
        assertTrue(shown(R.id.btn_exit));
        ListView list = a.findViewById(R.id.app_listview);
        // Idling the looper lets the list lay out its rows before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        String[] names = {Constants.NAME_RUN_FINGERPRINT, Constants.NAME_RUN_IPHONE, Constants.NAME_RUN_FIREWORKS_LWP};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        // Row 1 is the iPhone app, so its store page must open.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertOpened("market://details?id=" + Constants.PKG_RUN_IPHONE);
        click(R.id.btn_more);
        // More opens the publisher search and closes the dialog.
        assertOpened("market://search?q=pub:sampledev");
        assertFalse(shown(R.id.btn_exit));
        // The first back opens the dialog and the second closes it.
        a.onBackPressed();
        a.onBackPressed();
        assertFalse(shown(R.id.btn_exit));
        a.onBackPressed();
        // Cancel hides the dialog without finishing; only Exit finishes the activity.
        click(R.id.btn_cancel);
        assertFalse(shown(R.id.btn_exit));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        click(R.id.btn_exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareRateAndMoreRows() {
        launch();
        click(R.id.item_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(a.getString(R.string.str_share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the content string followed directly by the package name.
        assertEquals(a.getString(R.string.str_share_content) + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.item_rate);
        // The rate row sets the rate status and opens the same store page as the prompt.
        assertTrue(SharedPrefManager.getInstance().getRateStatus());
        assertOpened("market://details?id=" + app.getPackageName());
        click(R.id.item_more_app);
        assertOpened("market://search?q=pub:sampledev");
    }
}
