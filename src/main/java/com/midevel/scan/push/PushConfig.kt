/*
 * Wraps JPush alias setup behind two calls, where clearing means setting the literal alias
 * "empty".
 */
package com.midevel.scan.push

import android.content.Context

import cn.jpush.android.api.JPushInterface

object PushConfig {

    /**
     * Passed to JPush as the sequence argument of every alias request made here.
     */
    private const val PUSH_ALIAS = 20001

    fun setAlias(context: Context, alias: String) {
        JPushInterface.setAlias(context, PUSH_ALIAS, alias)
    }

    fun clearAlias(context: Context) {
        // The alias is replaced with the string "empty" rather than removed.
        setAlias(context, "empty")
    }
}
