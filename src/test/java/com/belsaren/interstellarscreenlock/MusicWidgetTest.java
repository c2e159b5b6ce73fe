/*
 * Tests the music player widget by sending its provider track broadcasts and inflating the
 * RemoteViews it publishes. The KeepViews shadow plays the widget host's part, holding the last
 * full update and merging partial ones, so apply() builds what a host would show. The interaction
 * handler passed to apply() records each clicked PendingIntent instead of firing it, and album art
 * is served from a PNG registered on the shadow content resolver.
 */
package com.belsaren.interstellarscreenlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belsaren.interstellarscreenlock.widget.MusicPlayerWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MusicWidgetTest.KeepViews.class)
public class MusicWidgetTest {
    /** Keeps the widget's views as the host does: a full update replaces them, a partial one merges. */
    @Implements(AppWidgetManager.class)
    public static class KeepViews extends ShadowAppWidgetManager {
        /**
         * Static, so it outlives each shadow instance; setUp clears it before every test.
         */
        static RemoteViews views;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews v) {
            views = v;
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews v) {
            // A partial update for no widget ids is dropped, as no widget would receive it.
            if (ids.length == 0) return;
            // When nothing is stored yet, the first partial update becomes the whole view set.
            if (views == null) views = v;
            else views.mergeRemoteViews(v);
        }
    }

    Application app = RuntimeEnvironment.getApplication();
    PendingIntent clicked;

    @Before
    public void setUp() {
        Prefs.reset();
        // Clears the kept views, then binds widget id 1 to the provider so the manager reports one
        // widget for it; partial updates sent with an empty id list are ignored by KeepViews.
        KeepViews.views = null;
        ((KeepViews) shadowOf(AppWidgetManager.getInstance(app))).bindAppWidgetId(1, new ComponentName(app, MusicPlayerWidgetProvider.class));
    }

    private View apply() {
        // Inflates the stored views into a fresh FrameLayout; the handler saves the PendingIntent
        // in clicked and reports the click handled when one is present. It throws a
        // NullPointerException if no update was kept.
        return KeepViews.views.apply(app, new FrameLayout(app), (x, pi, r) -> (clicked = pi) != null);
    }

    private View send(long albumId, int time, boolean playing) {
        Mp3Info mp3 = new Mp3Info();
        mp3.setAlbumId(albumId);
        mp3.setTitle("Song " + albumId);
        // An explicit broadcast to the provider with the track, a time value and the playing flag;
        // idle() lets the receiver run before the views are inflated.
        app.sendBroadcast(new Intent(app, MusicPlayerWidgetProvider.class).putExtra("mp3", mp3)
                .putExtra("time", time).putExtra("isPlaying", playing));
        shadowOf(Looper.getMainLooper()).idle();
        View v = apply();
        // The track title shows in the view with id music_player_widget_time.
        assertEquals("Song " + albumId, ((TextView) v.findViewById(R.id.music_player_widget_time)).getText().toString());
        return v;
    }

    private static int res(View v, int id) {
        // Resource id the ImageView's drawable was loaded from, read from the drawable's shadow.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void broadcastShowsTrackCoverAndControls() {
        // Album 5 has no art registered, and the icon is the icon_disk6 resource; a playing track
        // shows the pause button.
        View v = send(5, 13, true);
        assertEquals(R.drawable.icon_disk6, res(v, R.id.music_player_widget_icon));
        assertEquals(R.drawable.btn_widget_pause, res(v, R.id.music_player_widget_btn_play));
        v.findViewById(R.id.music_player_widget_icon).performClick();
        assertTrue(shadowOf(clicked).isActivity());
        assertEquals(MainActivity.class.getName(), shadowOf(clicked).getSavedIntent().getComponent().getClassName());
        int[] ids = {R.id.music_player_widget_btn_play, R.id.music_player_widget_btn_prev, R.id.music_player_widget_btn_next};
        String[] actions = {"play_pause", "prev", "next"};
        // Each control must fire a service PendingIntent whose action is com.audio.action_ plus
        // the control's name plus _isl, for example com.audio.action_next_isl.
        for (int i = 0; i < 3; i++) {
            v.findViewById(ids[i]).performClick();
            assertTrue(shadowOf(clicked).isService());
            assertEquals("com.audio.action_" + actions[i] + "_isl", shadowOf(clicked).getSavedIntent().getAction());
        }

        // A 40 by 30 solid red PNG is served at the album art URI for album 7.
        Bitmap art = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        art.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(
                Uri.parse("content://media/external/audio/albumart/7"), new ByteArrayInputStream(png.toByteArray()));
        v = send(7, 0, false);
        Bitmap round = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.music_player_widget_icon)).getDrawable()).getBitmap();
        // The art comes back 30 pixels wide, the smaller side, with a transparent corner and a red
        // centre, so it is clipped, not only scaled.
        assertEquals(30, round.getWidth());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.RED, round.getPixel(15, 15));
        assertEquals(R.drawable.btn_widget_play, res(v, R.id.music_player_widget_btn_play));

        // A plain APPWIDGET_UPDATE with no track must still show the last track, its art bitmap
        // and the play button.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, MusicPlayerWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
        v = apply();
        assertEquals("Song 7", ((TextView) v.findViewById(R.id.music_player_widget_time)).getText().toString());
        assertTrue(((ImageView) v.findViewById(R.id.music_player_widget_icon)).getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.btn_widget_play, res(v, R.id.music_player_widget_btn_play));
    }
}
