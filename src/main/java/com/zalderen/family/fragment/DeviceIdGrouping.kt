/*
 * Adapts a collection of EcgReport to Kotlin's Grouping, keyed by deviceId, so reports can be
 * counted or folded per device, with null ids forming one group.
 */
package com.zalderen.family.fragment

import com.zalderen.family.bean.EcgReport

class DeviceIdGrouping(private val source: Iterable<EcgReport>) : Grouping<EcgReport, Any?> {
    override fun sourceIterator(): Iterator<EcgReport> = source.iterator()
    override fun keyOf(element: EcgReport): Any? = element.deviceId
}
