/*
 * Stand-in for the push SDK's JPushInterface. There is no push server here; setAlias keeps the
 * alias it is given, and getAlias() reads it back.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static String getAlias() {
        return alias;
    }
}
