package com.midevel.scan.dispatch

import com.midevel.scan.decode.CardInfo
import com.midevel.scan.decode.WifiInfo

/**
 * 分发参数类
 * @property type 类型
 * @property oriBody 原始数据
 * @property content 处理后的数据（非原始）
 * @property action 操作
 * @property addition 附加参数
 * @property contact 名片参数
 * @property wifi wifi参数
 */
data class CodeActionEntry(
        val type: CodeType = CodeType.PlainText,
        val oriBody: String = "",  // 原始数据
        val content: String = "", // 处理后的数据（非原始）
        val action: String = "",
        val addition: String = "",
        val contact: CardInfo? = null,
        val wifi: WifiInfo? = null
)
