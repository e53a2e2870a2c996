/*
 * Four health levels, each with data and arrow colors; only BAD is flagged as risk.
 */
package com.zalderen.family.bean

import android.graphics.Color

enum class HealthLevel(
    val code: String,
    val dataColor: Int?,
    val arrowColor: Int?,
    val isRisk: Boolean = false
) {
    EXCELLENT("excellent", Color.parseColor("#000000"), Color.parseColor("#000000")),
    NORMAL("normal", Color.parseColor("#000000"), Color.parseColor("#000000")),
    POOR("poor", Color.parseColor("#FF9E00"), Color.parseColor("#FF9E00")),
    BAD("bad", Color.parseColor("#D50000"), Color.parseColor("#D50000"), true);

    companion object {
        fun fromCode(code: String?): HealthLevel {
            if (code.isNullOrBlank()) return NORMAL
            // The match ignores case, so "Poor" gives POOR; null, blank or unknown codes fall back
            // to NORMAL.
            return entries.find { it.code.equals(code, ignoreCase = true) } ?: NORMAL
        }
    }
}
