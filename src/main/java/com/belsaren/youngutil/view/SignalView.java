/*
 * Draws a four-bar signal meter whose bars grow taller from left to right, the first num bars
 * filled and the rest outlined in white. Bar sizes come from the measured size, computed once on
 * the first draw. setSignal clamps the level to 0 through 4 and requests a redraw.
 */
package com.belsaren.youngutil.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

/**
 * 信号控件:4个矩形
 */
public class SignalView extends View {

    private int num = 0;
    private int HEIGHT = 0;
    private int WIDTH = 0;
    private int ITEM_WIDTH;
    private int ITEM_X_SPACE;
    private int ITEM_Y_SPACE;
    private final int MAX_SIGNAL = 4;
    /**
     * Shortest bar height: 10 dip converted to pixels for the screen density.
     */
    private final int ITEM_HEIGHT_MIN;


    public SignalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ITEM_HEIGHT_MIN = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes are cached on the first draw while WIDTH is 0, so a later resize keeps the old
        // values; for example, 80x40 px at density 1 gives ITEM_WIDTH 13, ITEM_X_SPACE (80-52)/3 =
        // 9 and ITEM_Y_SPACE (40-10)/4 = 7, so bar heights are 10, 17, 24 and 31.
        if (WIDTH == 0) {
            HEIGHT = getMeasuredHeight();
            WIDTH = getMeasuredWidth();

            ITEM_WIDTH = WIDTH * 13 / 80;
            ITEM_X_SPACE = (WIDTH - ITEM_WIDTH * MAX_SIGNAL) / (MAX_SIGNAL - 1);
            ITEM_Y_SPACE = (HEIGHT - ITEM_HEIGHT_MIN) / MAX_SIGNAL;

            Log.d("DEBUG", "w: " + WIDTH + "; h: " + HEIGHT);
        }

        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        //left bottom
        int LBX, LBY;
        LBX = 0;
        LBY = HEIGHT;
        for (int i = 0; i < num; i++) {

            Rect rect = new Rect(LBX + (ITEM_WIDTH + ITEM_X_SPACE) * i, LBY - (ITEM_HEIGHT_MIN + ITEM_Y_SPACE * i),
                    LBX + (ITEM_WIDTH + ITEM_X_SPACE) * i + ITEM_WIDTH, LBY);

            canvas.drawRect(rect, paint);


        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(3f);
        for (int i = num; i < MAX_SIGNAL; i++) {
            // The outline rect is pulled in by 1 px at the top, right and bottom compared with a
            // filled bar at the same index.
            Rect rect = new Rect(LBX + (ITEM_WIDTH + ITEM_X_SPACE) * i, LBY - (ITEM_HEIGHT_MIN + ITEM_Y_SPACE * i) + 1,
                    LBX + (ITEM_WIDTH + ITEM_X_SPACE) * i + ITEM_WIDTH - 1, LBY - 1);
            canvas.drawRect(rect, paint);
        }

    }

    /**
     * Values above 4 become 4 and negative values become 0; postInvalidate allows calling this off
     * the UI thread.
     */
    public void setSignal(int signal) {
        num = signal;
        if (num >= MAX_SIGNAL) {
            num = MAX_SIGNAL;
        } else if (num < 0) {
            num = 0;
        }

        postInvalidate();
    }

}
