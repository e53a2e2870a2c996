/*
 * Gives any view a filled circular dot background in the given colour, building a new oval
 * drawable on every call.
 */
@file:JvmName("DayViewContainerKt")

package com.zalderen.family.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt

fun View.setDotColor(@ColorInt dotColor: Int) {
    val drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(dotColor)
    }
    background = drawable
}
