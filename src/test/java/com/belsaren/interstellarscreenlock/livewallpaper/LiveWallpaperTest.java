/*
 * These tests render the live wallpaper engine, a theme object and the lock-screen wallpaper view
 * into one shared 320x470 bitmap, using native graphics, and then check exact pixel colours. scan
 * counts the pixels of one colour and finds the lowest row that holds it. bg reads the corner
 * pixel of a built-in background, so a theme's backdrop can be recognised by its colour. Touches
 * are made at (160, 400). Timing is checked by advancing the main looper's clock instead of
 * sleeping.
 */
package com.belsaren.interstellarscreenlock.livewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;
import com.belsaren.interstellarscreenlock.*;
import com.belsaren.interstellarscreenlock.view.WallpaperImageView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {
    /**
     * The tests compare pixels by exact ARGB equality, so these colours count only where they are
     * drawn unblended.
     */
    static final int LIGHT = 0xFFFFF59D, STAR = Color.WHITE;
    /**
     * Every canvas in these tests draws into this one bitmap. Counts therefore include whatever
     * earlier draws left and later draws did not cover.
     */
    Bitmap bm = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
    SharedPrefManager prefs;
    /**
     * The fake holder's lockCanvas increments this, so it counts the frames the engine draws.
     */
    int frames;

    @Before
    public void setUp() {
        // Each test sets its preferences on the manager that Prefs.reset returns.
        prefs = Prefs.reset();
    }

    int count(int c) {
        return scan(bm, c)[0];
    }

    /** Count of colour c in b and the lowest row holding it. */
    public static int[] scan(Bitmap b, int c) {
        // r is {count, lowest row}; a row of -1 means the colour never occurs. All pixels are read
        // in one call, with the width as the row stride.
        int w = b.getWidth(), r[] = {0, -1}, px[] = new int[w * b.getHeight()];
        b.getPixels(px, 0, w, 0, 0, w, b.getHeight());
        for (int i = 0; i < px.length; i++)
            if (px[i] == c) { r[0]++; r[1] = i / w; }
        return r;
    }

    public static int bg(int i) {
        // The corner colour must fill most of the backdrop, because the tests require more than
        // 100000 of the 150400 pixels to match it.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), AppUtil.BG_RES[i]).getPixel(0, 0);
    }

    static MotionEvent touch(int action) {
        // Down time and event time are both 0, and the point is x 160, the middle of the 320-pixel
        // width, at y 400.
        return MotionEvent.obtain(0, 0, action, 160, 400, 0);
    }

    /** A star drawn just above the finger at y 400. */
    void assertStarAboveFinger() {
        int[] s = scan(bm, STAR);
        // The check needs more than 100 star pixels, with the lowest of them strictly between rows
        // 320 and 400.
        assertTrue(s[0] > 100 && s[1] > 320 && s[1] < 400);
    }

    static void idle(int ms) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void engineDrawsThemeEvery25msWhileVisibleAndReloads() throws Exception {
        prefs.setPhoneWallpaperAppIndex(1);
        // The engine gets no real surface here. A fake holder is injected so that every frame
        // lands in bm.
        Engine e = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        BaseSurfaceHolder h = new BaseSurfaceHolder() {
            public void onUpdateSurface() {}
            public void onRelayoutContainer() {}
            public boolean onAllowLockCanvas() { return true; }
            public boolean isCreating() { return false; }
            public void setKeepScreenOn(boolean b) {}
            public Canvas lockCanvas() { frames++; return new Canvas(bm); }
            public void unlockCanvasAndPost(Canvas c) {}
        };
        // The private field is set by reflection so the engine draws through the fake holder.
        Field f = Engine.class.getDeclaredField("mSurfaceHolder");
        f.setAccessible(true);
        f.set(e, h);
        e.onCreate(h);
        e.onSurfaceChanged(h, PixelFormat.RGBA_8888, 320, 470);
        // The surface change alone draws exactly one frame, before the engine is ever visible.
        assertEquals(1, frames);
        assertTrue(count(bg(1)) > 100000 && count(LIGHT) > 0);
        e.onVisibilityChanged(true);
        idle(250);
        // Twelve frames means the one from the surface change plus eleven across the 250 ms of
        // visibility.
        assertEquals(12, frames);
        prefs.setPhoneWallpaperAppIndex(5);
        // The broadcast makes the engine pick up the theme index changed just above.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LiveWallpaperService.ACTION_UPDATE_LIVE_WALLPAPER));
        e.onTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // One 25 ms tick is enough for both the reload and the touch star to appear in the next
        // frame.
        idle(25);
        assertTrue(count(bg(5)) > 100000);
        assertStarAboveFinger();
        e.onVisibilityChanged(false);
        // The counter is cleared so that any frame drawn after hiding shows up as non-zero.
        frames = 0;
        idle(250);
        assertEquals(0, frames);
    }

    @Test
    public void touchStarIsDrawnDriftsUpAndIsDropped() {
        LiveTheme1 t = new LiveTheme1(320, 470);
        t.init();
        t.dealTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // init leaves ten star beans, and the touch adds one more, giving eleven.
        assertEquals(11, t.starBeans.size());
        t.drawFrame(new Canvas(bm));
        assertStarAboveFinger();
        // The loop keeps drawing while any white pixel remains. Each frame's lowest star row must
        // be strictly above the previous one, which proves the star moves upward.
        for (int low = 400; count(STAR) > 0; ) {
            assertTrue(scan(bm, STAR)[1] < low);
            low = scan(bm, STAR)[1];
            t.drawFrame(new Canvas(bm));
        }
        for (int i = 0; i < 3; i++) t.drawFrame(new Canvas(bm)); // past the top edge by its own height
        // Once the star is past the top it is removed from the list, which drops back to the ten
        // beans from init.
        assertEquals(10, t.starBeans.size());
    }

    @Test
    public void viewDrawsStoredFileElseBuiltInAndStarsUnderFinger() throws Exception {
        File f = File.createTempFile("wall", ".png");
        try (OutputStream o = new FileOutputStream(f)) {
            // A 1x1 opaque PNG of one known colour, so the stored wallpaper can be recognised once
            // it is scaled.
            Bitmap.createBitmap(new int[]{0xFF336699}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Wallpaper type 1, together with the file path, makes the view draw the stored file
        // rather than a built-in image.
        prefs.setWallpaperType(1);
        prefs.setWallpaperSysPath(f.getPath());
        prefs.setLockWallpaperAppIndex(2);
        WallpaperImageView v = new WallpaperImageView(RuntimeEnvironment.getApplication(), null);
        v.draw(new Canvas(bm));
        // The LIGHT pixels show that the theme overlay is still drawn on top of the stored
        // picture.
        assertTrue(count(0xFF336699) > 100000 && count(LIGHT) > 0);
        // After this, the file holds one byte and can no longer be decoded. The next draw must
        // fall back to built-in background 2, taken from the lock wallpaper index.
        Files.write(f.toPath(), new byte[]{1});
        v.setWallpaper(0);
        // A move event at the same point as a touch down also places a star above the finger.
        v.passTouchEvent(touch(MotionEvent.ACTION_MOVE));
        v.draw(new Canvas(bm));
        assertTrue(count(bg(2)) > 100000);
        assertStarAboveFinger();
    }
}
