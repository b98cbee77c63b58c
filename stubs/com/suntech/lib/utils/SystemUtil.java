/*
 * Stand-in for the scanner SDK's SystemUtil: language, country and package name read from the
 * context.
 */
package com.suntech.lib.utils;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class SystemUtil {

    public static String getSystemtLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public static String getLocale(Context context) {
        return locale(context).getCountry();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static Locale locale(Context context) {
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
    }
}
