/*
 * Formats a millisecond timestamp with the given SimpleDateFormat pattern, in the default locale
 * and time zone, building a new formatter on each call.
 */
package com.belsaren.youngutil.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
    public static String longToStr(long time, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date date= new Date(time);
        String str= df.format(date);
        return str;
    }
}
