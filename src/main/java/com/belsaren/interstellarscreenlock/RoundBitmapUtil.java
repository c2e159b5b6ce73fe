/*
 * Cuts bitmaps into circles. It paints an opaque disc, then draws the source with SRC_IN, which
 * keeps source pixels only where the disc has already been drawn.
 */
package com.belsaren.interstellarscreenlock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class RoundBitmapUtil {
	/**
	 * The centre square of the bitmap cut to a circle, transparent outside it.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// These offsets centre the source. For a 200x100 bitmap, side is 100 and the left edge
		// sits at -50, so the middle 100 columns fill the circle.
		canvas.drawBitmap(bitmap, (side - bitmap.getWidth()) / 2f, (side - bitmap.getHeight()) / 2f, paint);
		return output;
	}
}
