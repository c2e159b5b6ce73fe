/*
 * Covers lock wallpaper choice: the home row that opens the system live wallpaper chooser,
 * WallpaperSettingActivity with its built-in, picked-image and cropped-image rows, and the
 * built-in gallery in WallpaperSettingAppActivity. Image picks are answered by feeding a result
 * back to the activity, and each stored choice is read back as wallpaper type, path and toast. A
 * successful choice is expected to broadcast LiveWallpaperService's update action. Pixel helpers
 * come from LiveWallpaperTest.
 */
package com.belsaren.interstellarscreenlock;

import static com.belsaren.interstellarscreenlock.livewallpaper.LiveWallpaperTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.ImageView;

import com.belsaren.interstellarscreenlock.livewallpaper.LiveWallpaperService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPrefManager prefs;

    @Before
    public void setUp() {
        prefs = Prefs.reset();
    }

    static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * A fresh settings screen built with setup(), so it reads the wallpaper type stored at that
     * moment.
     */
    static WallpaperSettingActivity launch() {
        return Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
    }

    /** Taps the row and answers its image picker with uri. */
    static void pick(Activity a, int row, Uri uri) {
        a.findViewById(row).performClick();
        // Checks that the picker request is a GET_CONTENT for any image, then returns RESULT_OK
        // with uri as data to the activity's result callback.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, i.getAction());
        assertEquals("image/*", i.getType());
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Checks type, path and latest toast together, so a failed pick shows as the old path plus the
     * failure toast.
     */
    void assertStored(int type, String path, String toast) {
        assertEquals(type, prefs.getWallpaperType());
        assertEquals(path, prefs.getWallpaperSysPath());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    void assertUpdateSent() {
        // Only the first broadcast the application sent is checked, so it must be the update, or
        // the list must be cleared before the action.
        assertEquals(LiveWallpaperService.ACTION_UPDATE_LIVE_WALLPAPER, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void phoneWallpaperRowOpensLiveWallpaperChooserElseAlert() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.item_set_phone_wallpaper).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        // The chooser intent names LiveWallpaperService as the wallpaper to preselect.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, i.getAction());
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                i.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // From here, starting an activity that nothing resolves throws, and the row must answer
        // with the Alert! dialog.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.item_set_phone_wallpaper).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Alert!", shadowOf(d).getTitle());
    }

    @Test
    public void builtInRowThenPickedImageByFileOrContentUri() throws Exception {
        // The app row selects built-in wallpapers (type 0) on the first tap and opens the gallery
        // only when already selected.
        prefs.setWallpaperType(2);
        WallpaperSettingActivity a = launch();
        assertEquals(View.VISIBLE, vis(a, R.id.tick_sys_wallpaper_crop));
        a.findViewById(R.id.item_app_wallpaper).performClick();
        assertEquals(0, prefs.getWallpaperType());
        assertEquals(View.VISIBLE, vis(a, R.id.tick_app_wallpaper));
        assertEquals(View.GONE, vis(a, R.id.tick_sys_wallpaper_crop));
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.item_app_wallpaper).performClick();
        assertEquals(WallpaperSettingAppActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A file URI is stored by its path as type 1.
        File f = File.createTempFile("pick", ".png");
        pick(a, R.id.item_sys_wallpaper, Uri.fromFile(f));
        assertStored(1, f.getPath(), "Set success");
        assertEquals(View.VISIBLE, vis(a, R.id.tick_sys_wallpaper));
        assertEquals(View.GONE, vis(a, R.id.tick_app_wallpaper));
        assertUpdateSent();

        File g = File.createTempFile("media", ".png");
        Uri media = Uri.parse("content://gallery/images/7");
        // A one-row cursor answers the media query: moveToNext is true once, and the _data column,
        // at index 0, holds g's path.
        shadowOf(a.getContentResolver()).setCursor(media, new BaseCursor() {
            int n;
            public boolean moveToNext() { return n++ == 0; }
            public int getColumnIndex(String c) { return c.equals("_data") ? 0 : -1; }
            public String getString(int c) { return g.getPath(); }
            public void close() {}
        });
        // A content URI is resolved through _data to the file path.
        pick(a, R.id.item_sys_wallpaper, media);
        assertStored(1, g.getPath(), "Set success");
        // A file URI to a missing file keeps the previous path and shows the failure toast.
        pick(a, R.id.item_sys_wallpaper, Uri.fromFile(new File(g + "x")));
        assertStored(1, g.getPath(), "Set failed");
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void cropRowCropsToScreenAndStoresResultOrAsksForStorage() throws Exception {
        // Cropping needs mounted external storage; the end of the test removes it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WallpaperSettingActivity a = launch();
        Uri picked = Uri.parse("content://gallery/images/7");
        // After the pick the activity asks for a crop of the picked image with aspect and output
        // both 672 by 987 under the xxhdpi qualifier.
        pick(a, R.id.item_sys_wallpaper_crop, picked);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        for (String k : new String[]{"aspect", "output"}) {
            assertEquals(672, crop.getIntExtra(k + "X", 0));
            assertEquals(987, crop.getIntExtra(k + "Y", 0));
        }
        // The output file is created here, then a result is returned; the stored path is that
        // output with type 2.
        String out = ((Uri) crop.getParcelableExtra("output")).getPath();
        assertTrue(new File(out).createNewFile());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", 1));
        assertStored(2, out, "Set success");
        assertEquals(View.VISIBLE, vis(a, R.id.tick_sys_wallpaper_crop));
        assertUpdateSent();

        // Without storage the crop row shows a toast and opens no picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        a = launch();
        a.findViewById(R.id.item_sys_wallpaper_crop).performClick();
        assertEquals("Please check the SD Card!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void galleryTapSavesMarksAndLiftsItemAndRedrawsPreview() {
        // Runs AsyncTask work directly on the calling thread, so the gallery is filled after one
        // main-looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WallpaperSettingAppActivity a = Robolectric.buildActivity(WallpaperSettingAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup g = a.findViewById(R.id.wallpaper_gallery);
        assertEquals(AppUtil.BG_RES.length, g.getChildCount());
        // Clears earlier broadcasts so assertUpdateSent sees the one the tap sends.
        shadowOf(app).clearBroadcastIntents();
        // Tapping item 3 stores index 3; only that item shows its child 1 and gets a 30-pixel
        // bottom margin, the others 0.
        g.getChildAt(3).performClick();
        assertEquals(3, prefs.getLockWallpaperAppIndex());
        assertUpdateSent();
        for (int i = 0; i < g.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) g.getChildAt(i);
            Bitmap thumb = ((BitmapDrawable) ((ImageView) item.getChildAt(0)).getDrawable()).getBitmap();
            assertEquals(bg(i), thumb.getPixel(0, 0));
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, item.getChildAt(1).getVisibility());
            assertEquals(i == 3 ? 30 : 0, ((ViewGroup.MarginLayoutParams) item.getLayoutParams()).bottomMargin);
        }
        View v = a.findViewById(R.id.wallpaper_preview);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        assertTrue(scan(b, bg(3))[0] > v.getWidth() * v.getHeight() / 2);
    }
}
