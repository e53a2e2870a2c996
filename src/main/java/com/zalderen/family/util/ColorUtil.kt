/*
 * Turns color strings into ARGB ints without ever throwing, falling back to a default color, and
 * can also replace the alpha byte of the result.
 */
package com.zalderen.family.util

import android.graphics.Color

/**
 * 颜色转换工具
 */
object ColorUtil {
    
    /**
     * 解析颜色字符串，带容错处理
     */
    @JvmStatic
    @JvmOverloads
    fun parseColor(colorStr: String?, defaultColor: Int = Color.BLACK): Int {
        // Null or empty input returns the default without trying to parse.
        if (colorStr.isNullOrEmpty()) return defaultColor
        
        // Color.parseColor throws on formats it does not know, and any such exception turns into
        // defaultColor.
        return try {
            Color.parseColor(colorStr)
        } catch (e: Exception) {
            defaultColor
        }
    }
    
    /**
     * 解析带透明度的颜色
     */
    @JvmStatic
    fun parseColorWithAlpha(colorStr: String?, alpha: Int, defaultColor: Int = Color.BLACK): Int {
        val baseColor = parseColor(colorStr, defaultColor)
        // Keeps the low 24 RGB bits and puts alpha in the top byte, so "#FF0000" with alpha 128
        // gives 0x80FF0000; the fallback color's alpha is replaced the same way.
        return (alpha shl 24) or (baseColor and 0x00FFFFFF)
    }
}
