/*
 * Robolectric tests of KeyguardService and of the boot broadcast. Each test starts from
 * Prefs.reset(). The send helper broadcasts an action and then runs LockScreenTest.idle(). The
 * checks use LockScreenTest's windows() and queued() helpers and, for the system keyguard, the
 * shadow of a keyguard lock. Service commands go to one started ServiceController, so a single
 * service instance handles the broadcasts and the later intents.
 */
package com.belsaren.interstellarscreenlock;

import static com.belsaren.interstellarscreenlock.LockScreenTest.queued;
import static com.belsaren.interstellarscreenlock.LockScreenTest.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belsaren.interstellarscreenlock.view.ISevenLockView;
import com.belsaren.interstellarscreenlock.view.ISixLockView;
import com.belsaren.interstellarscreenlock.view.WallpaperImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KeyguardServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPrefManager p;

    @Before
    public void setUp() {
        p = Prefs.reset();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        LockScreenTest.idle();
    }

    private ServiceController<KeyguardService> start(Intent intent) {
        // The service is created and given its first command, with start id 1.
        return Robolectric.buildService(KeyguardService.class, intent).create().startCommand(0, 1);
    }

    private static void command(ServiceController<KeyguardService> s, String action) {
        // Later commands reuse the same service with a new intent and start id 2.
        s.withIntent(new Intent(action)).startCommand(0, 2);
    }

    private boolean sysKeyguard() {
        return shadowOf(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t")).isEnabled();
    }

    @Test
    public void serviceLocksOnScreenOffAndByAction() {
        // With the lock disabled, screen off leaves the system keyguard enabled and adds no lock
        // window.
        p.setLockEnableState(false);
        ServiceController<KeyguardService> off = start(new Intent(app, KeyguardService.class));
        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(sysKeyguard());
        assertTrue(windows().isEmpty());
        off.destroy();
        p.setLockEnableState(true);
        ServiceController<KeyguardService> s = start(new Intent(app, KeyguardService.class));
        // Starting the service with the lock enabled disables the system keyguard.
        assertFalse(sysKeyguard());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // While a call is ringing, screen off shows no lock.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(windows().isEmpty());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // An off-hook call also blocks the lock, even 5 seconds later.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(windows().isEmpty());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Once the call state is back to idle, screen off shows the default style, ISevenLockView.
        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(windows().get(0) instanceof ISevenLockView);
        // The loop runs twice. Each screen on adds one queued WallpaperImageView entry and each
        // screen off removes it, so the count never builds up.
        for (int i = 0; i < 2; i++) {
            assertEquals(0, queued(WallpaperImageView.class));
            send(Intent.ACTION_SCREEN_ON);
            assertEquals(1, queued(WallpaperImageView.class));
            send(Intent.ACTION_SCREEN_OFF);
        }
        assertEquals(0, queued(WallpaperImageView.class));
        // ACTION_UNLOCK removes the lock window.
        command(s, KeyguardService.ACTION_UNLOCK);
        assertTrue(windows().isEmpty());
        // The style change takes effect on the next lock, which now shows ISixLockView.
        p.setLockStyle(SharedPrefManager.LOCK_STYLE_ISIX);
        command(s, KeyguardService.ACTION_LOCK);
        assertTrue(windows().get(0) instanceof ISixLockView);
        // These two actions turn the system keyguard on and off directly.
        command(s, KeyguardService.ACTION_ENABLE_SYS_KEYGUARD);
        assertTrue(sysKeyguard());
        command(s, KeyguardService.ACTION_DISABLE_SYS_KEYGUARD);
        assertFalse(sysKeyguard());
    }

    @Test
    public void bootStartsLockServiceWhileEnabled() {
        p.setLockEnableState(false);
        // Booting with the lock disabled starts no service.
        send(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());
        p.setLockEnableState(true);
        send(Intent.ACTION_BOOT_COMPLETED);
        // With the lock enabled, boot starts KeyguardService with ACTION_LOCK, and running that
        // intent shows exactly one lock window.
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(KeyguardService.class.getName(), i.getComponent().getClassName());
        assertEquals(KeyguardService.ACTION_LOCK, i.getAction());
        start(i);
        assertEquals(1, windows().size());
    }
}
