/*
 * Receives JPush results for tag checks, tag operations, mobile number operations and alias
 * operations. Every override only forwards to the base receiver, so the receiver adds no handling
 * of its own and the base class decides what happens with each result.
 */
package com.midevel.scan.push

import android.content.Context

import cn.jpush.android.api.JPushMessage
import cn.jpush.android.service.JPushMessageReceiver

class PushMessageReceiver : JPushMessageReceiver() {

    /**
     * 查询标签绑定的状态的返回回调接口
     */
    override fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onCheckTagOperatorResult(context, message)
    }


    /**
     * 获取全部的tag事件回调
     */
    override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onTagOperatorResult(context, message)
    }

    override fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, message)
    }

    /**
     * 获取别名的回调
     */
    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        super.onAliasOperatorResult(context, message)
    }
}
