/*
 * Draws a white battery outline with a cap on its right and a translucent fill whose width follows
 * the fraction set through setPercent.
 */
package com.belsaren.youngutil.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BatteryView extends View {

	int WIDTH = 0;
	int HEIGHT = 0;
	int EndX = 0;
	int EndY = 0;
	int MAX_ENERGY = 0;
	float percent = 1;
	Paint paint = new Paint();

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Sizes are read once, on the first draw while WIDTH is still 0, and reused afterwards.
		// For a width of 100 px, EndX is 90 and MAX_ENERGY is 88.
		if (WIDTH == 0) {
			WIDTH = this.getMeasuredWidth();
			HEIGHT = this.getMeasuredHeight();
			Log.d("DEBUG", "w: " + WIDTH + "; h: " + HEIGHT);
			EndX = WIDTH - 10;
			EndY = HEIGHT - 1;
			MAX_ENERGY = EndX - 2;
		}

		//画电池主体
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		canvas.drawLine( 1, 1, EndX-1, 1, paint);
		canvas.drawLine(1, EndY, EndX-1, EndY, paint);
		canvas.drawLine(1, 1, 1, HEIGHT-1, paint);
		canvas.drawLine(EndX, 1, EndX, HEIGHT-1, paint);
		//画电池盖
		paint.setStrokeWidth(2);
		int y = HEIGHT / 2;
		canvas.drawLine(EndX+2, y-10, EndX+2, y+10, paint);
		canvas.drawLine(EndX+3, y-9, EndX+3, y+9, paint);
		//画电池内部
		paint.setColor(0x9fffffff);
		// The fill's right edge is MAX_ENERGY * percent. With MAX_ENERGY 88, percent 0.5 ends at
		// 44. percent starts at 1, so the bar shows full until set.
		canvas.drawRect(3, 3, MAX_ENERGY * percent, EndY - 2, paint);
	}

	public void setPercent(float p) {
		percent = p;
		// postInvalidate lets callers request the redraw from any thread.
		postInvalidate();
	}
}
