/*
 * Wraps one private SharedPreferences file named "settings" and exposes a typed getter and setter
 * for each setting, with each getter supplying its own default when the key is absent. A single
 * shared instance is created lazily from the application context, so the activities read and write
 * the same values. Every setter opens an editor, writes a single key and commits it synchronously
 * before returning.
 */
package com.belsaren.interstellarscreenlock;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    /**
     * Keys inside the settings file; renaming one leaves values saved under the old key
     * unreachable.
     */
    public static final String KEY_LOCK_STYLE = "lock_style";
    public static final String KEY_LOCK_ENABLE = "lock_enable";
    public static final String KEY_UNLOCK_SOUND = "unlock_sound";
    public static final String KEY_UNLOCK_TIPS = "unlock_tips";
    public static final String KEY_LOCK_WALLPAPER_APP_INDEX = "wallpaper_index";
    public static final String KEY_PHONE_WALLPAPER_APP_INDEX = "phone_wallpaper_index";
    public static final String KEY_UNLOCK_VIBRATE = "unlock_vibrate";
    public static final String KEY_RATE = "rate";
    public static final String KEY_TIME_FORMAT = "time_format";
    public static final String KEY_FIRST_TIME = "first_time";
    public static final String KEY_WALLPAPER_TYPE = "wallpaper_mode";
    public static final String KEY_WALLPAPER_SYS_PATH = "wallpaper_path";
    public static final String KEY_SECURITY_PASSCODE = "security_passcode";
    public static final String KEY_SECURITY_PATTERN = "security_pattern";
    public static final String KEY_SECURITY_TYPE = "security_type";
    // LOCK STYLE
    public static final int LOCK_STYLE_ISIX = 0;
    /**
     * Lock style values double as item indexes in the settings dialog, with Style1 as 0 and Style2
     * as 1.
     */
    public static final int LOCK_STYLE_ISEVEN = 1;
    // WALLPAPER MODE
    public static final int WALLPAPER_MODE_APP = 0;
    public static final int WALLPAPER_MODE_SYS = 1;
    public static final int WALLPAPER_MODE_SYS_CROP = 2;
    // TIME FORMAT
    public static final int TIME_FORMAT_12 = 0;
    public static final int TIME_FORMAT_24 = 1;
    // SECURITY TYPE
    public static final int SECURITY_TYPE_NONE = 0;
    /**
     * ScreenSecurityActivity derives one of these types from the stored passcode and pattern, then
     * writes it back with setSecurityType.
     */
    public static final int SECURITY_TYPE_PASSCODE = 1;
    public static final int SECURITY_TYPE_PATTERN = 2;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SharedPrefManager instance;
    private Context context;
    private SharedPreferences sp;

    /**
     * The constructor is public, so separate managers can still be built; they all open the same
     * file.
     */
    public SharedPrefManager(Context ctx){
        context = ctx;
        sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Lazily builds the instance from KeyguardApplication's context, so it needs that context to
     * be available on the first call.
     */
    public static SharedPrefManager getInstance(){
        if (instance == null) {
            instance = new SharedPrefManager(KeyguardApplication.getAppContext());
        }
        return instance;
    }

    public boolean getLockEnableState(){
        // Defaults to true, so the lock is on until it is turned off.
        boolean enableState = sp.getBoolean(KEY_LOCK_ENABLE, true);
        return enableState;
    }

    public void setLockEnableState(boolean state){
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_LOCK_ENABLE, state);
        // commit writes synchronously; its boolean result is not checked here.
        editor.commit();
    }

    public void setLockStyle(int mode) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_LOCK_STYLE, mode);
        editor.commit();
    }

    public int getLockStyle() {
        // Defaults to LOCK_STYLE_ISEVEN, the same fallback getUnlockTips uses.
        return sp.getInt(KEY_LOCK_STYLE, LOCK_STYLE_ISEVEN);
    }

    public void setTimeFormat(int format) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_TIME_FORMAT, format);
        editor.commit();
    }

    public int getTimeFormat() {
        // Defaults to the 24-hour format.
        return sp.getInt(KEY_TIME_FORMAT, TIME_FORMAT_24);
    }
    public boolean getUnlockSoundState(){
        boolean state = sp.getBoolean(KEY_UNLOCK_SOUND, true);
        return state;
    }

    public void setUnlockSoundState(boolean state){
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_UNLOCK_SOUND, state);
        editor.commit();
    }

    public boolean getUnlockVibrateState(){
        boolean state = sp.getBoolean(KEY_UNLOCK_VIBRATE, true);
        return state;
    }

    public void setUnlockVibrateState(boolean state){
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_UNLOCK_VIBRATE, state);
        editor.commit();
    }

    /**
     * Only ever writes true; nothing here clears the flag.
     */
    public void setRateStatus(){
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_RATE, true);
        editor.commit();
    }

    public boolean getRateStatus(){
        return sp.getBoolean(KEY_RATE, false);
    }

    public void setWallpaperType(int mode) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_WALLPAPER_TYPE, mode);
        editor.commit();
    }

    public int getWallpaperType() {
        // Defaults to WALLPAPER_MODE_APP when no mode has been saved.
        return sp.getInt(KEY_WALLPAPER_TYPE, WALLPAPER_MODE_APP);
    }


    public void setWallpaperSysPath(String path) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_WALLPAPER_SYS_PATH, path);
        editor.commit();
    }

    public String getWallpaperSysPath() {
        // null means no system wallpaper path has been saved.
        return sp.getString(KEY_WALLPAPER_SYS_PATH, null);
    }

    public void setUnlockTips(String tips) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_UNLOCK_TIPS, tips);
        editor.commit();
    }

    public String getUnlockTips() {
        // A stored tip always wins, and the style only picks the fallback. With no tip saved,
        // style ISIX gives "slide to unlock", while ISEVEN or any unknown style gives ">slide to
        // unlock". Once any tip is saved, even an empty one, that tip is returned instead.
        String defaultTips = ">slide to unlock";
        int lockStyle = sp.getInt(KEY_LOCK_STYLE, LOCK_STYLE_ISEVEN);
        if (lockStyle == LOCK_STYLE_ISEVEN) {
            defaultTips = ">slide to unlock";
        } else if (lockStyle == LOCK_STYLE_ISIX) {
            defaultTips = "slide to unlock";
        }
        return sp.getString(KEY_UNLOCK_TIPS, defaultTips);
    }

    public void setLockWallpaperAppIndex(int index) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_LOCK_WALLPAPER_APP_INDEX, index);
        editor.commit();
    }

    public int getLockWallpaperAppIndex() {
        // Index 0 is the fallback when none is saved.
        return sp.getInt(KEY_LOCK_WALLPAPER_APP_INDEX, 0);
    }

    public void setPhoneWallpaperAppIndex(int index) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_PHONE_WALLPAPER_APP_INDEX, index);
        editor.commit();
    }

    public int getPhoneWallpaperAppIndex() {
        return sp.getInt(KEY_PHONE_WALLPAPER_APP_INDEX, 0);
    }

    public boolean isFirstTime() {
        // True until setFirstTime(false) is stored.
        boolean state = sp.getBoolean(KEY_FIRST_TIME, true);
        return state;
    }

    public void setFirstTime(boolean isFirstTime) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_FIRST_TIME, isFirstTime);
        editor.commit();
    }

    public void setPasscode(String passcode) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_SECURITY_PASSCODE, passcode);
        editor.commit();
    }

    public String getPasscode() {
        // null when no passcode is stored; ScreenSecurityActivity treats null as no passcode.
        return sp.getString(KEY_SECURITY_PASSCODE, null);
    }

    public void setPattern(String pattern) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_SECURITY_PATTERN, pattern);
        editor.commit();
    }

    public String getPattern() {
        // null when no pattern is stored, which ScreenSecurityActivity reads as no pattern.
        return sp.getString(KEY_SECURITY_PATTERN, null);
    }

    public void setSecurityType(int type) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_SECURITY_TYPE, type);
        editor.commit();
    }

    public int getSecurityType() {
        // Defaults to SECURITY_TYPE_NONE; ScreenSecurityActivity overwrites it on every resume
        // with the type derived from the stored credentials.
        return sp.getInt(KEY_SECURITY_TYPE, SECURITY_TYPE_NONE);
    }

}
