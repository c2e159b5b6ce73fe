/*
 * Holds the state of one animated sprite on a canvas: position, per-step speeds, rotation, scale,
 * alpha, bitmap and size, plus the range it moves within. Subclasses advance that state in update
 * and paint it in drawSelf. A one-time bean sets hasDestroy once it is spent, and its owner polls
 * that flag to drop it.
 */
package com.belsaren.interstellarscreenlock.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

public abstract class BaseLiveBean {

    /**
     * One generator for every bean instance and subclass; it is static, so all beans draw from the
     * same sequence.
     */
    public static Random random = new Random();
    public int alpha = 255;         // 当前的透明度(0-255)
    public int alphaSpeed;            // 透明度改变的速度

    float xRange = 0;               // x方向的范围,比如说canvas的宽度
    float yRange = 0;               // y方向的范围,比如说canvas的高度

    public float x;                 // 坐标x
    public float y;                 // 坐标y
    float xSpeed = 0;               // x方向的速度
    float ySpeed = 0;               // y方向的速度

    public float rotation = 0;      // 旋转的角度
    public float rotationSpeed = 0; // 旋转的速度

    public float scale = 1f;        // 缩放的大小
    public float scaleSpeed = 0f;   // 缩放大小的速度

    public float width = 0;         // 图片的宽度
    public float height = 0;        // 图片的高度

    /**
     * Defaults to true, so a bean is one-time unless a factory clears it.
     */
    boolean isOneTime = true;       // 是否只动一次
    boolean hasDestroy = false;     // 是否已销毁

    public int updateCount;      // 更新计数
    public Bitmap drawBitmap;    // 要画的bitmap

    /** 更新当前的状态  */
    public abstract void update(int width, int height, Matrix matrix);
    /** 画出自己 */
    public abstract void drawSelf(Canvas canvas, Matrix matrix, Paint paint);

    public boolean hasDestroy() {
        return hasDestroy;
    }

    public boolean isOneTime() {
        return isOneTime;
    }

    @Override
    public String toString() {
        return "x: " + x + "; y: " + y + "; alpha: " + alpha;
    }
}
