/*
 * Display helpers: a today check, styled hour and minute duration text, and timestamp formatting
 * that accepts seconds or milliseconds. The millisecond duration variant truncates to minutes and
 * delegates to the minute variant, sharing its styling.
 */
package com.zalderen.family.extensionfun

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.icu.text.SimpleDateFormat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import java.time.LocalDate
import java.util.Locale

/**
 * 获取LocalDate - 是否是今天
 */
fun LocalDate.isToday(): Boolean {
    return this == LocalDate.now()
}

/**
 * 分钟转时长
 */
fun Int.minToDurationSpannable(
    numSpSize: Int = 32,
    numColor: Int = Color.parseColor("#333333"),
    unitSpSize: Int = 12,
    unitColor: Int = Color.parseColor("#333333"),
): CharSequence {
    // Integer division splits the total; for example, 135 gives hour 2 and minute 15.
    val hour = this / 60
    val minute = this % 60

    val builder = SpannableStringBuilder()

    fun appendStyledText(
        builder: SpannableStringBuilder,
        text: String,
        size: Int,
        color: Int,
        isBold: Boolean,
    ) {
        // Spans cover only the just-appended range, so each segment keeps its own size, color and
        // weight; the true flag makes size density-independent pixels.
        val start = builder.length
        builder.append(text)
        builder.setSpan(
            AbsoluteSizeSpan(size, true),
            start, builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        builder.setSpan(
            ForegroundColorSpan(color),
            start, builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        if (isBold) {
            builder.setSpan(
                StyleSpan(Typeface.BOLD),
                start, builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    // The hour part is omitted when zero, but minutes always appear, so 45 renders as 45分钟 and 0
    // as 0分钟.
    if (hour > 0) {
        appendStyledText(builder, "$hour", numSpSize, numColor, true)
        appendStyledText(builder, "小时", unitSpSize, unitColor, false)
    }
    appendStyledText(builder, "$minute", numSpSize, numColor, true)
    appendStyledText(builder, "分钟", unitSpSize, unitColor, false)

    return builder
}

/**
 * 毫秒转时长
 */
fun Long.msToDurationSpannable(
    numSpSize: Int = 32,
    numColor: Int = Color.parseColor("#333333"),
    unitSpSize: Int = 12,
    unitColor: Int = Color.parseColor("#333333"),
): CharSequence {
    // Only whole minutes are kept, so 119999 ms truncates to 1 minute.
    val min = (this / 60000).toInt()
    return min.minToDurationSpannable(numSpSize, numColor, unitSpSize, unitColor)
}

/**
 * 毫秒转化成日期格式（默认：yyyy-MM-dd HH:mm:ss）
 */
@SuppressLint("SimpleDateFormat")
fun Long.msTimeFormat(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    // Values from 1 to 9999999999 are read as seconds, so 1700000000 becomes 1700000000000 ms.
    // Zero means now, and other values pass through as milliseconds.
    val currentTime = when (this) {
        // 秒级时间戳转为毫秒
        in 1L..9999999999L -> this * 1000
        // 0 取当前时间
        0L -> System.currentTimeMillis()
        else -> this
    }
    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
    return sdf.format(currentTime)
}
