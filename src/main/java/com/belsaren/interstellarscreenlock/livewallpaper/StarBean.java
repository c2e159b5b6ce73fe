/*
 * A rotated, scaled sprite that moves in a straight line each time it is drawn. When it leaves its
 * range it either marks itself destroyed or respawns at a random spot with a new heading.
 * Factories build one from a bitmap at a random or given position, and drawSelf advances it
 * through update, then paints it with a matrix built from its rotation, scale and position.
 */
package com.belsaren.interstellarscreenlock.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class StarBean extends BaseLiveBean {

	public static StarBean createFragment(float xRange, float yRange, Bitmap originalBitmap){
		// Keeps the start inside the range minus the bitmap size; for example, xRange 1080 and a
		// 60-pixel-wide bitmap give x in [0, 1020).
		float x = (float) Math.random() * (xRange - originalBitmap.getWidth());
		float y = (float) Math.random() * (yRange - originalBitmap.getHeight());
		return createFragment(xRange, yRange, x, y, originalBitmap, false);
	}
	public static StarBean createFragment(float xRange, float yRange, float x, float y, Bitmap originalBitmap, boolean isOneTime) {
		StarBean mb = null;
        if(originalBitmap != null) {
            mb = new StarBean();
            mb.xRange = xRange;
            mb.yRange = yRange;
            mb.x = x;
            mb.y = y;
            mb.rotation = (float) Math.random() * 40 - 20; // 随机产生旋转的角度，-20:20
            
            // xSpeed lies in [-2, 2) and ySpeed is -3, -4 or -5, so a new star drifts sideways
            // while always rising.
            mb.xSpeed =  random.nextFloat() * 4 - 2;
            mb.ySpeed = -3 - random.nextInt(3);
            float scale = 0.7f + (float) Math.random() * .3F;
            mb.scale = scale;
            mb.width = originalBitmap.getWidth() * scale;
            mb.height = originalBitmap.getHeight() * scale;
            mb.alphaSpeed = 0;
            mb.rotationSpeed = 0;
            mb.drawBitmap = originalBitmap;
            mb.isOneTime = isOneTime;
        }
        return mb;
    }
    
	@Override
	public void update(int width, int height, Matrix matrix) {
		// Each call moves three times the speed; for example, ySpeed -4 lifts the star 12 pixels
		// per frame.
		x += xSpeed * 3;
		y += ySpeed * 3;
		
		// The sprite counts as out when its top-left passes the right or bottom edge, or when the
		// whole scaled sprite passes the left or top edge.
		if(x > xRange || y > yRange || x + this.width < 0 || y + this.height < 0) {
			if(isOneTime) { 
				this.hasDestroy = true;
			} else {
				reset();
			}
		}
	}
	
	/** 移出范围的时候，需要重新出发 */
	public void reset() {
		updateCount = 0;
		x = xRange;
		y = (float) Math.random() * yRange;
		x = (float) Math.random() * (xRange - drawBitmap.getWidth());
		y = (float) Math.random() * (yRange - drawBitmap.getHeight());
        rotation = (float) Math.random() * 40 - 20; // 随机产生旋转的角度，-20:20
        // After a reset the sprite always moves right, at 0.4 to 1.4 per step, with a slope set by
        // its tilt: rotation 20 and xSpeed 1 give ySpeed of about 0.36.
        xSpeed = 0.4f + (float) Math.random() * 1;
        ySpeed = xSpeed * (float) Math.tan(Math.toRadians(rotation));
        float scale = 0.4F + (float) Math.random() * .4f;
        this.scale = scale;
        alpha = 255;
        width = drawBitmap.getWidth() * scale;
        height = drawBitmap.getHeight() * scale;
    }
	
	@Override
	public void drawSelf(Canvas canvas, Matrix matrix, Paint paint) {
		if(drawBitmap != null) {
			update((int)xRange, (int)yRange, matrix);
			// Shifts by half the scaled size, rotates and scales about the origin, then moves to
			// (x, y) offset back by that half size.
			matrix.setTranslate(-width/2, -height/2);
            matrix.postRotate(rotation);
            matrix.postScale(scale, scale);
            matrix.postTranslate(width/2 + x, height/2 + y);
            // The paint is shared, so its alpha is saved before the draw and restored after it.
            int currAlpha = paint.getAlpha();
            paint.setAlpha(alpha);
            canvas.drawBitmap(drawBitmap, matrix, paint);
            paint.setAlpha(currAlpha);
		}
	}

}
