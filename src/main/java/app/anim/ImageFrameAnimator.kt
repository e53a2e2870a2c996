/*
 * Swaps the ImageView's image to the next entry of frames each time the animation starts or
 * repeats. The position comes from the caller's IntRef counter taken modulo the array length, so
 * the sequence loops.
 */
package app.anim

import android.view.animation.Animation
import android.widget.ImageView
import kotlin.jvm.internal.Ref

class ImageFrameAnimator(
    val imageView: ImageView,
    val frameIndex: Ref.IntRef,
    val frames: Array<Int>
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
        imageView.setImageResource(frames[frameIndex.element++ % frames.size])
    }

    override fun onAnimationRepeat(animation: Animation?) {
        imageView.setImageResource(frames[frameIndex.element++ % frames.size])
    }

    override fun onAnimationEnd(animation: Animation?) {}
}
