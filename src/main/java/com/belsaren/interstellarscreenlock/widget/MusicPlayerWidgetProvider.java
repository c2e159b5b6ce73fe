/*
 * Shows the current track on a music widget, using broadcasts that carry an "mp3" Mp3Info together
 * with "isPlaying" and "time" extras. On every broadcast, onReceive wires the launch and transport
 * buttons. When an Mp3Info is present it also fills in the cover, title and play icon, and
 * getAlbumCover reads that cover from the media store. The other lifecycle callbacks only log and
 * call the base class.
 */
package com.belsaren.interstellarscreenlock.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.belsaren.interstellarscreenlock.MainActivity;
import com.belsaren.interstellarscreenlock.Mp3Info;
import com.belsaren.interstellarscreenlock.R;
import com.belsaren.interstellarscreenlock.RoundBitmapUtil;

import java.io.InputStream;

/**
 * Builds the widget's views on every broadcast it receives, not only on update requests, and
 * merges them into what the widget already shows.
 */
public class MusicPlayerWidgetProvider extends AppWidgetProvider {

	/**
	 * Album id of the last Mp3Info this instance handled. The cover and title are redrawn only
	 * when a new broadcast carries a different id. Because the field starts at 0, a first track
	 * whose album id is 0 leaves them untouched.
	 */
	private long currAlbumId= 0;

	public MusicPlayerWidgetProvider() {
		super();
	}

	/**
	 * Fallback disc drawables, used when no album art can be read. onReceive picks one by the
	 * "time" extra modulo 8, so the array needs eight entries.
	 */
	final int[] DISK_RES_ARR= { R.drawable.icon_disk1
			, R.drawable.icon_disk2, R.drawable.icon_disk3, R.drawable.icon_disk4, R.drawable.icon_disk5
			, R.drawable.icon_disk6, R.drawable.icon_disk7, R.drawable.icon_disk8};

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d("DEBUG", "onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		Log.d("DEBUG", "onDisabled");
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		Log.d("DEBUG", "onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches update, delete, enable and disable broadcasts to the callbacks
		// here before the views are built.
		super.onReceive(context, intent);
		RemoteViews views= new RemoteViews(context.getPackageName()
				, R.layout.layout_music_player_widget_provider);

		Intent iMusicPlayer= new Intent();
		iMusicPlayer.setClass(context, MainActivity.class);
		// Tapping the round cover opens MainActivity.
		PendingIntent piMusicPlayer= PendingIntent.getActivity(context, 0, iMusicPlayer, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.music_player_widget_icon, piMusicPlayer);

		Mp3Info mp3Info= (Mp3Info)intent.getSerializableExtra("mp3");
		if(mp3Info != null) {
			if(currAlbumId != mp3Info.getAlbumId()) {
				views.setTextViewText(R.id.music_player_widget_time, mp3Info.getTitle());
				Bitmap bm= this.getAlbumCover(context, mp3Info);
				if(bm != null) {
					Bitmap roundBm= RoundBitmapUtil.toRoundBitmap(bm);
					// The full cover fills the background view and the round crop sits in the icon
					// view.
					views.setImageViewBitmap(R.id.music_player_widget_icon1, bm);
					views.setImageViewBitmap(R.id.music_player_widget_icon, roundBm);
				}
				else {
					int time= intent.getIntExtra("time", 0);
					// For example, a "time" of 13 gives 13 % 8 = 5, which shows icon_disk6.
					int res= this.DISK_RES_ARR[time % 8];
					// Clears any cover that an earlier track left in the background view.
					views.setImageViewResource(R.id.music_player_widget_icon1, R.drawable.bg_transparent);
					views.setImageViewResource(R.id.music_player_widget_icon, res);
				}
			}
			this.currAlbumId= mp3Info.getAlbumId();

			if(intent.getBooleanExtra("isPlaying", false)) {
				views.setImageViewResource(R.id.music_player_widget_btn_play, R.drawable.btn_widget_pause);
			}
			else {
				views.setImageViewResource(R.id.music_player_widget_btn_play, R.drawable.btn_widget_play);
			}
		}

		Intent iPlayPause= new Intent("com.audio.action_play_pause_isl");
		// The three service intents share request code 0 but differ in action, so each gets its
		// own PendingIntent instead of replacing the others.
		PendingIntent piPlayPause= PendingIntent.getService(context, 0, iPlayPause, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.music_player_widget_btn_play, piPlayPause);

		Intent iPlayPrev= new Intent("com.audio.action_prev_isl");
		PendingIntent piPlayPrev= PendingIntent.getService(context, 0, iPlayPrev, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.music_player_widget_btn_prev, piPlayPrev);

		Intent iPlayNext= new Intent("com.audio.action_next_isl");
		PendingIntent piPlayNext= PendingIntent.getService(context, 0, iPlayNext, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.music_player_widget_btn_next, piPlayNext);

		ComponentName  widget= new ComponentName(context, MusicPlayerWidgetProvider.class);
		AppWidgetManager widgetManager= AppWidgetManager.getInstance(context);
		// Applies the same views to every instance of this widget. A partial update keeps the
		// cover, title and play state that a broadcast without "mp3" does not set.
		widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(widget), views);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d("DEBUG", "onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	private Bitmap getAlbumCover(Context context, Mp3Info mp3Info) {
		Bitmap bitmap= null;
		try{
			Uri sArtworkUri= Uri.parse("content://media/external/audio/albumart");
			Uri uri= ContentUris.withAppendedId(sArtworkUri, mp3Info.getAlbumId());
			ContentResolver res= context.getContentResolver();
			InputStream in= res.openInputStream(uri);
			// decodeStream returns null for data it cannot decode, and onReceive treats that like
			// missing art.
			bitmap= BitmapFactory.decodeStream(in);
			in.close();
		}catch(Exception e) {
		}
		return bitmap;
	}
}
