/*
 * Drives the lock screen under Robolectric in two hosts: PreviewActivity, built with a chosen lock
 * style, and the window KeyguardService adds after a screen-off broadcast. Each test resets the
 * shared preferences, then stores feedback switches, a passcode, a pattern, tips or a time format
 * before building the screen. Static helpers find views, tap keypad cells, drag the slide bar,
 * list added windows and count handler messages left on the main looper, and SecurityTest.draw
 * supplies pattern strokes. Results are read from Robolectric shadows: played tones, vibration
 * length, started activities, window lists and recorded canvas text.
 */
package com.belsaren.interstellarscreenlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belsaren.interstellarscreenlock.view.*;
import com.belsaren.youngutil.view.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPrefManager p;

    @Before
    public void setUp() {
        // Must run before anything reads preferences, so values stored by an earlier test do not
        // carry over.
        p = Prefs.reset();
    }

    /**
     * Stores the style first, so the activity that setup() creates, starts and resumes is built
     * with it.
     */
    private PreviewActivity preview(int style) {
        p.setLockStyle(style);
        return Robolectric.buildActivity(PreviewActivity.class, new Intent(app, PreviewActivity.class)).setup().get();
    }

    /**
     * Length in milliseconds of the last vibration the shadow Vibrator recorded; the tests read it
     * as 0 when nothing has vibrated.
     */
    private long vibrated() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /**
     * Views added through the application's WindowManager, in the order the shadow recorded them;
     * the lock window is expected at index 0.
     */
    static List<View> windows() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Runs every task now due on the main looper, so posted work such as broadcast receivers
     * finishes before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages that handlers declared in owner have queued on the main looper, one a running loop. */
    static int queued(Class<?> owner) {
        int n = 0;
        // Walks the MessageQueue's private singly linked list by reflection, from the head field
        // mMessages along each message's next field.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            // Messages with no target handler are skipped; only handler classes nested directly
            // inside owner count, so a handler of the owner class itself or one nested two levels
            // deep is not counted.
            if (m.getTarget() != null && m.getTarget().getClass().getEnclosingClass() == owner) n++;
        }
        return n;
    }

    /**
     * Depth-first, pre-order search that returns the first view of type c, v itself included, or
     * null when the tree holds none.
     */
    static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        // The instanceof test in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    static void type(View page, String digits) {
        GridView g = page.findViewById(R.id.page_code_keyboard);
        for (char ch : digits.toCharArray()) {
            // '1' to '9' map to positions 0 to 8, '0' to 10 and a space to 9, the cell before '0';
            // for example "25 80" taps positions 1, 4, 9, 7, 10.
            int pos = ch == '0' ? 10 : ch == ' ' ? 9 : ch - '1';
            // performItemClick needs an item view, so the adapter builds one for the position;
            // this reaches the grid's item click listener without any touch.
            g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
        }
    }

    private static void slide(View bar) {
        // Drags across the bar at half its height: down at x = 1, then move and up at the full
        // width, for example 1 to 300 on a 300-pixel bar.
        int w = bar.getWidth(), y = bar.getHeight() / 2;
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0, so only the down event starts at x = 1.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, a == 0 ? 1 : w, y, 0));
        }
    }

    @Test
    public void previewUnlocksWithFeedbackWhileSettingsOn() {
        p.setUnlockSoundState(false);
        p.setUnlockVibrateState(false);
        // With sound and vibration off, style 1 unlocks once its pager is moved to page 0, and no
        // tone or vibration follows.
        PreviewActivity a = preview(1);
        ((ViewPager) a.findViewById(R.id.lock_viewpager)).setCurrentItem(0);
        assertTrue(a.isFinishing());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals(0, vibrated());
        p.setUnlockSoundState(true);
        p.setUnlockVibrateState(true);
        // Style 0 unlocks by a full slide of the bar instead; with both switches on it plays
        // exactly one tone and vibrates for 30 ms.
        a = preview(0);
        slide(a.findViewById(R.id.isix_slide_bar));
        assertTrue(a.isFinishing());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(30, vibrated());
    }

    @Test
    public void previewSlideAsksForPasscode() {
        // With a passcode stored the slide shows the passcode page instead of finishing, and only
        // the matching code finishes the activity.
        p.setPasscode("1234");
        PreviewActivity a = preview(0);
        slide(a.findViewById(R.id.isix_slide_bar));
        View code = a.findViewById(R.id.isix_page_code);
        assertEquals(View.VISIBLE, code.getVisibility());
        type(code, "1235");
        assertFalse(a.isFinishing());
        type(code, "1234");
        assertTrue(a.isFinishing());
    }

    /** Locks through the service and the screen-off broadcast, then turns to the secret page. */
    private ViewPager lockWindowPager() {
        // Runs create and then onStartCommand with flags 0 and start id 1; the lock window is
        // expected after the screen-off broadcast, which idle() delivers.
        Robolectric.buildService(KeyguardService.class, new Intent(app, KeyguardService.class)).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        ViewPager pager = windows().get(0).findViewById(R.id.lock_viewpager);
        // false jumps without the smooth-scroll animation, so the page is current at once.
        pager.setCurrentItem(0, false);
        return pager;
    }

    @Test
    public void lockWindowPasscodePage() {
        p.setPasscode("2580");
        ViewPager pager = lockWindowPager();
        ISevenPageCode code = find(pager, ISevenPageCode.class);
        type(code, "2");
        code.findViewById(R.id.page_code_cancel).performClick();
        // A wrong four-digit code sets an animation on the input index view and vibrates for 200
        // ms.
        type(code, "1111");
        assertNotNull(code.findViewById(R.id.page_code_input_index).getAnimation());
        assertEquals(200, vibrated());
        code.findViewById(R.id.page_code_cancel).performClick();
        // Cancel after the failed code returns the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        // Emergency starts an activity for the CALL_BUTTON action and leaves the lock window in
        // place.
        code.findViewById(R.id.page_code_emergency).performClick();
        assertEquals("android.intent.action.CALL_BUTTON", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, windows().size());
        // This sequence, including the position-9 tap, unlocks with 2580 and removes the window.
        type(code, "25 80");
        assertTrue(windows().isEmpty());
        // After idle no message from a handler nested in SlideTextView may remain queued once the
        // lock is gone.
        idle();
        assertEquals(0, queued(SlideTextView.class));
    }

    /** The touches go to the window's root, so the pager sees a first stroke that runs sideways. */
    @Test
    public void lockWindowPatternPage() {
        p.setPattern("01258");
        lockWindowPager();
        View root = windows().get(0);
        ISevenPagePattern page = find(root, ISevenPagePattern.class);
        // The wrong pattern shows the tips view and keeps the window; the matching one removes it.
        SecurityTest.draw(root, find(page, PatternView.class), "01254");
        assertEquals(View.VISIBLE, page.findViewById(R.id.page_pattern_tips).getVisibility());
        assertEquals(1, windows().size());
        SecurityTest.draw(root, find(page, PatternView.class), "01258");
        assertTrue(windows().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void slidePageClockAndTips() {
        TimeZone zone = TimeZone.getDefault();
        long day = 86400000;
        // The offset makes local time exactly 15:00 now: (54000000 - now mod 86400000 + 86400000)
        // mod 86400000; at 10:00 UTC, 36000000 ms into the day, it gives 18000000, five hours
        // ahead, so 10 + 5 = 15.
        TimeZone.setDefault(new SimpleTimeZone((int) ((54000000 - System.currentTimeMillis() % day + day) % day), "T"));
        try {
            p.setUnlockTips("Go ahead");
            PreviewActivity a = preview(1);
            TextView time = a.findViewById(R.id.keyguard_time);
            // The pattern allows up to ten minutes between setting the zone and reading the clock,
            // 15:00 to 15:09.
            assertTrue(time.getText().toString().matches("15:0\\d"));
            assertEquals(AppUtil.getCurrentDate(), ((TextView) a.findViewById(R.id.keyguard_date)).getText().toString());
            assertEquals(AppUtil.getCurrentWeek(), ((TextView) a.findViewById(R.id.keyguard_week)).getText().toString());
            // The 12-hour format shows after the next TIME_TICK broadcast, here as 3:0x.
            p.setTimeFormat(SharedPrefManager.TIME_FORMAT_12);
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            idle();
            assertTrue(time.getText().toString().matches("3:0\\d"));
            // A second preview with style 0 shows its clock in isix_time; the move to 08:00
            // reaches it through the TIMEZONE_CHANGED broadcast.
            TextView sixTime = preview(0).findViewById(R.id.isix_time);
            TimeZone.setDefault(new SimpleTimeZone((int) ((28800000 - System.currentTimeMillis() % day + day) % day), "T"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idle();
            assertTrue(sixTime.getText().toString().matches("8:0\\d"));
            // Draws the style-1 SlideTextView onto a 320 by 470 bitmap and joins every recorded
            // text with '|'; the legacy graphics mode is what records drawn text. Requiring "|Go
            // ahead|" means the tips are one whole draw call and not the first.
            Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
            find(a.findViewById(R.id.lock_viewpager), SlideTextView.class).draw(canvas);
            String drawn = "";
            for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) drawn += shadowOf(canvas).getDrawnTextEvent(i).text + "|";
            assertTrue(drawn, drawn.contains("|Go ahead|"));
        } finally {
            // The default zone is JVM-wide, so it is put back even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
