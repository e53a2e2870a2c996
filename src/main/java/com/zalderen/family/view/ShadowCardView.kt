/*
 * Extends CardView with a configurable shadow color, alpha and vertical offset. The XML attributes
 * are read once, color first and alpha second, so an alpha value replaces the alpha of the given
 * color. On Android 9 and later the color also goes to the outline shadow colors. When drawing to
 * a software canvas, an extra blurred shadow is painted before the card itself.
 */
package com.zalderen.family.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.zalderen.family.R

/**
 * 通用阴影卡片容器，统一处理 Android 9+ 和低版本阴影效果。
 */
class ShadowCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shadowColor = Color.argb(35, 0, 0, 0)
    /**
     * Declared before init, so this default is the fallback when the attribute is absent.
     */
    private var shadowDyRatio = 0.5f

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowCardView)
        if (ta.hasValue(R.styleable.ShadowCardView_shadowColor)) {
            setShadowColor(ta.getColor(R.styleable.ShadowCardView_shadowColor, shadowColor))
        }
        val alpha = ta.getInt(R.styleable.ShadowCardView_shadowAlpha, -1)
        if (alpha >= 0) {
            setShadowAlpha(alpha)
        }
        shadowDyRatio = ta.getFloat(R.styleable.ShadowCardView_shadowDyRatio, shadowDyRatio)
        ta.recycle()
    }

    override fun draw(canvas: Canvas) {
        // Only software canvases get the paint-based shadow. It is drawn before super.draw so the
        // card body covers it.
        if (!canvas.isHardwareAccelerated) {
            drawSoftwareShadow(canvas)
        }
        super.draw(canvas)
    }

    fun setShadowColor(color: Int) {
        shadowColor = color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineAmbientShadowColor = color
            outlineSpotShadowColor = color
        }
        invalidate()
    }

    fun setShadowAlpha(alpha: Int) {
        val clamped = alpha.coerceIn(0, 255)
        // Keeps the current RGB and swaps only the alpha, after clamping it to 0..255. For
        // example, 80 applied to the default shadow color gives argb(80, 0, 0, 0).
        setShadowColor(Color.argb(clamped, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor)))
    }

    fun setShadowDyRatio(ratio: Float) {
        shadowDyRatio = ratio
        invalidate()
    }

    private fun drawSoftwareShadow(canvas: Canvas) {
        val elevation = cardElevation
        if (elevation <= 0f) return

        val radius = getRadius()
        shadowPaint.color = Color.WHITE
        // The blur equals the elevation, and the downward offset is the elevation times the ratio.
        // For example, 8 px of elevation with ratio 0.5 gives an 8 px blur shifted 4 px down.
        shadowPaint.setShadowLayer(
            elevation,
            0f,
            shadowDyRatio * elevation,
            shadowColor
        )

        val rect = RectF(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (width - paddingRight).toFloat(),
            (height - paddingBottom).toFloat()
        )
        canvas.drawRoundRect(rect, radius, radius, shadowPaint)
    }
}
