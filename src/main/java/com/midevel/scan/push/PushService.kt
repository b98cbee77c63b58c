package com.midevel.scan.push

import cn.jpush.android.service.JCommonService

/**
 * Extends JCommonService with no members, so the base service runs unchanged.
 */
class PushService(): JCommonService() {
}
