/*
 * Marks each entry of a sectioned history list as either a string header or one History record.
 */
package com.midevel.scan.view

import com.chad.library.adapter.base.entity.SectionEntity
import com.midevel.scan.data.cache.History

class HistorySection: SectionEntity<History> {
    // 表示是否是Header
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    // 表示是正常数据
    constructor(history: History) : super(history)
}
