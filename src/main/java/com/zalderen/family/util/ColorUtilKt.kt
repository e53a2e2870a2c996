/*
 * Exposes parseColor as an extension on nullable String, callable from Java through ColorUtilKt.
 */
@file:JvmName("ColorUtilKt")

package com.zalderen.family.util

import android.graphics.Color

/**
 * 扩展函数
 */
fun String?.safeToColorInt(defaultColor: Int = Color.BLACK): Int {
    return ColorUtil.parseColor(this, defaultColor)
}
