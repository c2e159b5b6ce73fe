/*
 * Exercises screen security: the settings screen that ticks the stored secret and opens editors,
 * the passcode editor in KeyboardActivity and the pattern editor in PatternActivity. Each editor
 * takes an operate type from its intent; the tests show 1 setting a new secret, 0 turning the
 * stored one off after a check and 2 checking the stored secret before opening the other editor.
 * Passcodes are typed through the keyboard grid, patterns are drawn as touch strokes, and results
 * are read back from SharedPrefManager, tips text, toasts and started intents. draw is also used
 * by LockScreenTest.
 */
package com.belsaren.interstellarscreenlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belsaren.youngutil.view.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    SharedPrefManager prefs;
    Application app;

    @Before
    public void setUp() {
        prefs = Prefs.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Exactly one tick, the one with id shown, must be visible; the other two must be GONE.
     */
    private void ticks(Activity a, int shown) {
        int[] ids = {R.id.tick_security_none, R.id.tick_security_passcode, R.id.tick_security_pattern};
        for (int id : ids) assertEquals(id == shown ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
    }

    /**
     * Checks the next activity started through the application and its operate_type extra; -1
     * marks a missing extra.
     */
    private void started(Class<?> cls, int op) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(op, i.getIntExtra("operate_type", -1));
    }

    private <T extends Activity> T start(Class<T> cls, int op) {
        // Builds the editor with the operate type extra and runs it through setup().
        Intent i = new Intent(app, cls).putExtra(ScreenSecurityActivity.EXTRA_OPERATE_TYPE, op);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private String tips(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void keys(KeyboardActivity a, String code) {
        GridView g = a.findViewById(R.id.page_code_keyboard);
        for (char c : code.toCharArray()) {
            // '1' to '9' map to grid positions 0 to 8 and '0' to 10; unlike LockScreenTest.type,
            // no space is handled.
            int pos = c == '0' ? 10 : c - '1';
            g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
        }
    }

    /**
     * The touches go straight to the pattern view.
     */
    static void draw(PatternView v, String p) {
        draw(v, v, p);
    }

    /** Draws p on v with the touches sent to target, v or a view that holds it. */
    static void draw(View target, PatternView v, String p) {
        // The view must be laid out, since cell centres come from its size.
        assertTrue(v.getWidth() > 0);
        // Both screen positions are read so each point can be given relative to target when target
        // is a parent of v.
        int[] at = new int[2], targetAt = new int[2];
        v.getLocationOnScreen(at);
        target.getLocationOnScreen(targetAt);
        float x = 0, y = 0;
        for (int k = 0; k < p.length(); k++) {
            // Each digit is a cell of a 3 by 3 grid numbered row by row, column i % 3 and row i /
            // 3, centred at (2c + 1) / 6 of the size. For '5': column 2, row 1, so x = 5/6 of the
            // width and y = 1/2 of the height, plus v's offset from target.
            int i = p.charAt(k) - '0';
            x = at[0] - targetAt[0] + v.getWidth() * (i % 3 * 2 + 1) / 6f;
            y = at[1] - targetAt[1] + v.getHeight() * (i / 3 * 2 + 1) / 6f;
            // The first point presses down and each later one moves, so one continuous stroke
            // visits the cells in order.
            target.dispatchTouchEvent(MotionEvent.obtain(0, 0, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at the last point ends the stroke; an empty p sends only an up at (0, 0).
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void securityScreenTicksStoredSecretAndOpensEditors() {
        ActivityController<ScreenSecurityActivity> c = Robolectric.buildActivity(ScreenSecurityActivity.class).setup();
        ScreenSecurityActivity a = c.get();
        // With no secret, the none row starts nothing, while the passcode and pattern rows open
        // their editors with operate type 1.
        ticks(a, R.id.tick_security_none);
        a.findViewById(R.id.item_screen_security_none).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        a.findViewById(R.id.item_screen_security_passcode).performClick();
        started(KeyboardActivity.class, 1);
        a.findViewById(R.id.item_screen_security_pattern).performClick();
        started(PatternActivity.class, 1);

        prefs.setPattern("0125");
        // Pausing and resuming makes the screen read the stored security type again before the
        // ticks are checked.
        c.pause().resume();
        ticks(a, R.id.tick_security_pattern);
        assertEquals(SharedPrefManager.SECURITY_TYPE_PATTERN, prefs.getSecurityType());
        // With a pattern stored, both other rows go to the pattern editor first: type 0 for none,
        // 2 for switching to passcode.
        a.findViewById(R.id.item_screen_security_none).performClick();
        started(PatternActivity.class, 0);
        a.findViewById(R.id.item_screen_security_passcode).performClick();
        started(PatternActivity.class, 2);

        prefs.setPasscode("1234");
        c.pause().resume();
        ticks(a, R.id.tick_security_passcode);
        // With a passcode stored, switching to pattern first opens the keyboard with type 2.
        a.findViewById(R.id.item_screen_security_pattern).performClick();
        started(KeyboardActivity.class, 2);
    }

    @Test
    public void passcodeSetTurnOffAndSwitch() {
        prefs.setPattern("012");
        KeyboardActivity a = start(KeyboardActivity.class, 1);
        // After a mismatch the first entry is kept, so one more matching entry completes the
        // setting; saving a passcode clears the stored pattern.
        keys(a, "1290");
        assertEquals(app.getString(R.string.str_input_passcode_again), tips(a, R.id.page_code_input_tips));
        keys(a, "1291");
        assertEquals(app.getString(R.string.str_try_again), tips(a, R.id.page_code_input_tips));
        assertNull(prefs.getPasscode());
        assertFalse(a.isFinishing());
        keys(a, "1290");
        assertEquals("1290", prefs.getPasscode());
        assertNull(prefs.getPattern());
        assertTrue(a.isFinishing());
        assertEquals(app.getString(R.string.str_passcode_setting_success), ShadowToast.getTextOfLatestToast());

        prefs.setPattern("012");
        // Type 0 checks the passcode: a wrong one changes nothing, the right one clears both
        // secrets and shows the turn-off toast.
        a = start(KeyboardActivity.class, 0);
        keys(a, "1111");
        assertEquals(app.getString(R.string.str_try_again), tips(a, R.id.page_code_input_tips));
        assertEquals("1290", prefs.getPasscode());
        assertEquals("012", prefs.getPattern());
        assertFalse(a.isFinishing());
        keys(a, "1290");
        assertNull(prefs.getPasscode());
        assertNull(prefs.getPattern());
        assertTrue(a.isFinishing());
        assertEquals(app.getString(R.string.str_passcode_setting_turn_off_success), ShadowToast.getTextOfLatestToast());

        prefs.setPasscode("1290");
        // Type 2 opens the pattern editor once the passcode matches and closes the keyboard.
        a = start(KeyboardActivity.class, 2);
        keys(a, "1290");
        assertEquals(PatternActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void patternDrawConfirmAndCheck() {
        prefs.setPasscode("1290");
        // As with the passcode, a mismatched second pattern keeps the first; confirm stores it and
        // clears the passcode.
        PatternActivity a = start(PatternActivity.class, 1);
        PatternView v = a.findViewById(R.id.pattern_view);
        draw(v, "0125");
        assertEquals(app.getString(R.string.str_draw_again), tips(a, R.id.pattern_tips));
        draw(v, "0148");
        assertEquals(app.getString(R.string.str_try_again), tips(a, R.id.pattern_tips));
        draw(v, "0125");
        assertEquals(app.getString(R.string.str_your_new_unlock_pattern), tips(a, R.id.pattern_tips));
        a.findViewById(R.id.pattern_btn_confirm).performClick();
        assertEquals("0125", prefs.getPattern());
        assertNull(prefs.getPasscode());
        assertTrue(a.isFinishing());

        // A wrong check starts nothing; the right one opens the keyboard and finishes.
        a = start(PatternActivity.class, 2);
        v = a.findViewById(R.id.pattern_view);
        draw(v, "0124");
        assertEquals(app.getString(R.string.str_try_again), tips(a, R.id.pattern_tips));
        assertNull(shadowOf(app).getNextStartedActivity());
        draw(v, "0125");
        assertEquals(KeyboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
