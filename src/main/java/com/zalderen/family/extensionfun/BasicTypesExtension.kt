/*
 * Lenient String-to-number parsing that falls back to a default instead of throwing, with optional
 * decimal rounding for doubles.
 */
package com.zalderen.family.extensionfun

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 获取String - Long
 */
fun String.parseLong(): Long = parseLong(0L)

fun String.parseLong(default: Long): Long {
    return try {
        this.toLong()
    } catch (e: Exception) {
        // Any parse failure, such as "12a" or a value past the Long range, returns default.
        default
    }
}

/**
 * 获取String - Int
 */
fun String.parseInt(): Int = parseInt(0)

fun String.parseInt(default: Int): Int {
    return try {
        this.toInt()
    } catch (e: Exception) {
        default
    }
}

/**
 * 获取String - Double（保留 1 位小数）
 */
fun String.parseDouble(): Double = parseDouble(0.0, 1)

/**
 * 获取String - Double
 * decimals 保留指定位数
 */
fun String.parseDouble(default: Double, decimals: Int? = null): Double {
    val value = this.toDoubleOrNull() ?: default
    // Null or negative decimals skip rounding; for example, "2.45" with 1 decimal gives 2.5 via
    // HALF_UP.
    return if (decimals != null && decimals >= 0) {
        BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toDouble()
    } else {
        value
    }
}
