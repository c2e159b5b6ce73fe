/*
 * Converts sizes for the current display and sorts the display into five resolution levels by
 * total pixel count. getScreenLevel caches its level in the static screenLevel, so the display is
 * measured only on the first call in the process.
 */
package com.belsaren.youngutil.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScreenUtil {
    public static final int WIDTH_TYPE= 0;
    public static final int HEIGHT_TYPE= 1;

    public static int screenLevel= 0;

    public static final int SCREEN_LEVEL_HVGA= 1;
    public static final int SCREEN_LEVEL_VGA= 2;
    public static final int SCREEN_LEVEL_SVGA= 3;
    public static final int SCREEN_LEVEL_WXGA= 4;
    public static final int SCREEN_LEVEL_WUGA= 5;

	public static int getRealSize(Context context, int size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Scales dp to pixels and truncates: 10 at density 2.75 gives 27.5, returned as 27.
        int realSize= (int)(size * dm.density);
		return realSize;
	}

    /**
     * typ is WIDTH_TYPE or HEIGHT_TYPE; any other value returns 0.
     */
    public static int getScreenSize(Context context, int typ) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if(typ == ScreenUtil.WIDTH_TYPE) {
            return dm.widthPixels;
        }
        else if(typ == ScreenUtil.HEIGHT_TYPE) {
            return dm.heightPixels;
        }
        else {
            return 0;
        }
    }

	public static int getDifferentScrentSize(Context context,
			int size) {
		int result;
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int mScreenWidth = displayMetrics.widthPixels;
		int mScreenHeigh = displayMetrics.heightPixels;
		// Scales from a 320x480 baseline by the smaller ratio so the result fits both dimensions.
		// On 1080x1920 the ratios are 3.375 and 4.0, so a size of 16 becomes 54.
		float scaleWidth = mScreenWidth / 320f;
		float scaleHeight = mScreenHeigh / 480f;
		float scale = Math.min(scaleWidth, scaleHeight);
		result = Math.round(size * scale);
		Log.i("result", result + ":");
		return result;
	}

    /**
     * @return 1-HVGA, 2-VGA, 3-SVGA, 4-WXGA, 5-WUGA
     */
    public static int getScreenLevel(Context context) {
        if(ScreenUtil.screenLevel > 0) {
            return ScreenUtil.screenLevel;
        }

        ScreenUtil.screenLevel= ScreenUtil.SCREEN_LEVEL_VGA;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width= dm.widthPixels;
        int height= dm.heightPixels;
        int pixcel= width * height;
        ScreenUtil.screenLevel= ScreenUtil.getPixelsScreenLevel(pixcel);

        return ScreenUtil.screenLevel;
    }

    public static int getPixelsScreenLevel(int pixcel) {
        // Each bound is inclusive. 720x1280 = 921,600 pixels is at or under 1,296,000 and so is
        // WXGA, while 1080x1920 = 2,073,600 exceeds it and is WUGA.
        if(pixcel <= 480 * 320) {
            return ScreenUtil.SCREEN_LEVEL_HVGA;
        }
        else if(pixcel <= 640 * 480) {
            return ScreenUtil.SCREEN_LEVEL_VGA;
        }
        else if (pixcel <= 800 * 600) {
            return ScreenUtil.SCREEN_LEVEL_SVGA;
        }
        else if(pixcel <= 1296 * 1000) {
            return ScreenUtil.SCREEN_LEVEL_WXGA;
        }
        else {
            return ScreenUtil.SCREEN_LEVEL_WUGA;
        }
    }

    /**
     * Returns the upper pixel count for a level, or 0 for an unknown level. For WUGA it returns
     * 1920*1080, although getPixelsScreenLevel puts any larger count in that level too.
     */
    public static int getScreenLevelMaxPixel(int screenLevel) {
        int pixcel= 0;
        switch(screenLevel) {
            case ScreenUtil.SCREEN_LEVEL_HVGA:
                pixcel= 480 * 320;
                break;
            case ScreenUtil.SCREEN_LEVEL_VGA:
                pixcel= 640 * 480;
                break;
            case ScreenUtil.SCREEN_LEVEL_SVGA:
                pixcel= 800 * 600;
                break;
            case ScreenUtil.SCREEN_LEVEL_WXGA:
                pixcel= 1296 * 1000;
                break;
            case ScreenUtil.SCREEN_LEVEL_WUGA:
                pixcel= 1920 * 1080;
                break;
            default:
        }
        return pixcel;
    }
}
