/*
 * Launches MainActivity through the package's launcher intent and checks the home screen: six
 * visible menu rows, the start of KeyguardService and the recommendation banner, which is hidden
 * once all four listed packages are installed. The native graphics mode draws real pixels, which
 * saveScreen writes out as a PNG.
 */
package com.belsaren.interstellarscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;

import com.belsaren.youngutil.Constants;
import com.belsaren.youngutil.view.AdViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void setUp() {
        Prefs.reset();
    }

    private MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, post-create, resume and makes the activity visible, so views
        // are laid out before the screenshot.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher);
        return controller.setup().get();
    }

    @Test
    public void launcherOpensHomeScreenAndStartsService() {
        MainActivity activity = launch();
        for (int id : new int[]{R.id.item_lock_preview, R.id.item_setting, R.id.item_set_phone_wallpaper,
                R.id.item_share, R.id.item_rate, R.id.item_more_app}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The next service the application started must be KeyguardService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KeyguardService.class.getName(), service.getComponent().getClassName());
        AdViewPager banner = activity.findViewById(R.id.ad_imageview);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A positive layout height shows the banner was sized, not only made visible.
        assertTrue(banner.getLayoutParams().height > 0);
        saveScreen(activity.getWindow().getDecorView(), "home.png");
    }

    @Test
    public void bannerHiddenWhenEveryRecommendedAppIsInstalled() {
        // The four packages are installed in the shadow package manager before launch, so the
        // activity already sees them when it is created.
        for (String pkg : new String[]{Constants.PKG_RUN_LED, Constants.PKG_RUN_FINGERPRINT,
                Constants.PKG_RUN_IPHONE, Constants.PKG_RUN_FIREWORKS_LWP}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        assertEquals(View.GONE, launch().findViewById(R.id.ad_imageview).getVisibility());
    }

    /** The start command's picture of the screen, in target/. */
    static void saveScreen(View root, String name) {
        // The root must be laid out: createBitmap fails for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The target directory is relative to the working directory and must already exist; any IO
        // error fails the test as an AssertionError.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
