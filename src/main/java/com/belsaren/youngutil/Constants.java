/*
 * Holds display names, descriptions and package names for several apps, plus pixel sizes read from
 * dimension resources. The DP fields are computed once, when the class is first loaded, through
 * BaseApplication.getAppResources(). Those resources must therefore be available before any code
 * touches Constants, and the values stay fixed for the life of the process.
 */
package com.belsaren.youngutil;

/**
 * 常用的常量
 *
 */
public class Constants {
    /**
     * Each app has a NAME, DESC and PKG triple, and here NAME and DESC hold the same text.
     */
    public static final String NAME_RUN_LED = "Smart Led Flashlight";
    public static final String DESC_RUN_LED = "Smart Led Flashlight";
    // LED灯
    public static final String PKG_RUN_LED = "com.run.ledflashlight";
    // 指纹锁
    public static final String NAME_RUN_FINGERPRINT = "Fingerprint Lock Screen";
    public static final String DESC_RUN_FINGERPRINT = "Fingerprint Lock Screen";
    public static final String PKG_RUN_FINGERPRINT = "com.run.fingerprintlockscreen";
    public static final String NAME_RUN_IPHONE = "Lock Screen-iPhone";
    public static final String DESC_RUN_IPHONE = "Lock Screen-iPhone";
    public static final String PKG_RUN_IPHONE = "com.run.xphonelockscreen";
    // 星际锁屏
    public static final String NAME_CUP_INTERSTELLAR = "Interstellar Lock";
    public static final String DESC_CUP_INTERSTELLAR = "Interstellar Lock";
    /**
     * This package name matches the package of the lock-screen widget code.
     */
    public static final String PKG_CUP_INTERSTELLAR = "com.belsaren.interstellarscreenlock";
    // 烟花壁纸
    public static final String NAME_RUN_FIREWORKS_LWP = "Fireworks Live Wallpaper Pro";
    public static final String DESC_RUN_FIREWORKS_LWP = "Fireworks Live Wallpaper Pro";
    public static final String PKG_RUN_FIREWORKS_LWP = "com.run.fireworkslivewallpaper";
    // 尺寸
    public static final int DP1 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_1dp);
    /**
     * As with every DP field, getDimension already converts to pixels for the current display and
     * the int cast truncates, so 7.5 pixels become 7 rather than 8.
     */
    public static final int DP2 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_2dp);
    public static final int DP3 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_3dp);
    public static final int DP4 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_4dp);
    public static final int DP5 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_5dp);
    public static final int DP10 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_10dp);
    public static final int DP16 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_16dp);
    public static final int DP20 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_20dp);
    public static final int DP25 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_25dp);
    public static final int DP30 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_30dp);
    public static final int DP40 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_40dp);
    public static final int DP50 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_50dp);
    public static final int DP60 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_60dp);
    public static final int DP70 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_70dp);
    public static final int DP200 = (int) BaseApplication.getAppResources().getDimension(
            R.dimen.dimen_200dp);
}
