/*
 * Drives SettingActivity: each switch stores its state and acts at once (the lock switch sends
 * KeyguardService an action, the sound switch plays a tone, the vibrate switch vibrates), chooser
 * dialogs store the lock style and time format and refresh their labels, two rows open other
 * settings activities, and the unlock tips dialog trims and limits the text it stores. setUp
 * resets preferences before building the activity, so each test starts from the same values.
 */
package com.belsaren.interstellarscreenlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsaren.youngutil.view.SwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPrefManager prefs;
    /**
     * Built fresh in setUp after the preferences reset.
     */
    SettingActivity a;

    @Before
    public void setUp() {
        prefs = Prefs.reset();
        a = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /**
     * Clicks the switch, then reports its new checked state.
     */
    private boolean toggle(int id) {
        a.findViewById(id).performClick();
        return ((SwitchView) a.findViewById(id)).isCheck();
    }

    private String label(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private AlertDialog open(int id) {
        // The dialog is taken as the most recent one the shadow saw, which is the one this click
        // opened.
        a.findViewById(id).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void keyguardTold(String action) {
        // The next service started by the application must be KeyguardService with the given
        // action.
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(KeyguardService.class.getName(), i.getComponent().getClassName());
        assertEquals(action, i.getAction());
    }

    @Test
    public void switchesSaveAndAct() {
        // The lock switch starts on; turning it off asks the service to enable the system keyguard
        // and turning it on asks it to disable it.
        assertFalse(toggle(R.id.switch_lock_enable));
        assertFalse(prefs.getLockEnableState());
        keyguardTold("com.lock.action_enable_sys_keyguard");
        assertTrue(toggle(R.id.switch_lock_enable));
        assertTrue(prefs.getLockEnableState());
        keyguardTold("com.lock.action_disable_sys_keyguard");

        // Turning sound off plays nothing; turning it on plays one tone.
        assertFalse(toggle(R.id.switch_lock_sound));
        assertFalse(prefs.getUnlockSoundState());
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(toggle(R.id.switch_lock_sound));
        assertTrue(prefs.getUnlockSoundState());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Turning vibration off leaves the vibrator idle; turning it on vibrates for 30 ms.
        assertFalse(toggle(R.id.switch_lock_vibrate));
        assertFalse(prefs.getUnlockVibrateState());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(toggle(R.id.switch_lock_vibrate));
        assertTrue(prefs.getUnlockVibrateState());
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void dialogsAndRows() {
        // The tips label follows the lock style: the starting style shows it with a leading '>',
        // LOCK_STYLE_ISIX, item 0, without it; the choice also closes the dialog.
        assertEquals(">slide to unlock", label(R.id.curr_unlock_tips));
        shadowOf(open(R.id.item_lock_style)).clickOnItem(0);
        assertEquals(SharedPrefManager.LOCK_STYLE_ISIX, prefs.getLockStyle());
        assertEquals("slide to unlock", label(R.id.curr_unlock_tips));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Item 0 of the time format dialog is the 12-hour format.
        assertEquals("24-Hour", label(R.id.curr_time_format));
        shadowOf(open(R.id.item_time_format)).clickOnItem(0);
        assertEquals(SharedPrefManager.TIME_FORMAT_12, prefs.getTimeFormat());
        assertEquals("12-Hour", label(R.id.curr_time_format));

        a.findViewById(R.id.item_screen_security).performClick();
        assertEquals(ScreenSecurityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.item_wallpaper_setting).performClick();
        assertEquals(WallpaperSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private String tips(String text) {
        // The dialog's view is the EditText itself; idle() runs any work the positive button posts
        // before the stored tips are read.
        AlertDialog d = open(R.id.item_unlock_tips);
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return prefs.getUnlockTips();
    }

    @Test
    public void unlockTipsEditor() {
        // Entries are trimmed, blank input stores an empty string and hides the label, and 25
        // letters are cut to the first 20 with a toast.
        assertEquals("Lock me", tips("  Lock me "));
        assertEquals("Lock me", label(R.id.curr_unlock_tips));
        assertEquals("", tips("   "));
        assertEquals(View.GONE, a.findViewById(R.id.curr_unlock_tips).getVisibility());
        assertEquals("abcdefghijklmnopqrst", tips("abcdefghijklmnopqrstuvwxy"));
        assertEquals("Must less than 20 characters!", ShadowToast.getTextOfLatestToast());
        assertEquals("Hi", tips("Hi                   "));
    }
}
