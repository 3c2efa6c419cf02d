// Stand-in for the text-animation library's scale helper: sets the text, plays a short scale-in, draws it.
package com.hanks.htextview.scale

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.util.AttributeSet
import com.hanks.htextview.base.AnimationListener
import com.hanks.htextview.base.HTextView

class ScaleText(private var view: HTextView) {

    private var listener: AnimationListener? = null

    /** 0 = nothing visible, 1 = normal size. Starts at 1 so text set before any animation shows. */
    private var progress = 1f

    private var animator: ValueAnimator? = null

    /** Init: remembers the view. */
    fun init(view: HTextView, attrs: AttributeSet, defStyleAttr: Int) {
        this.view = view
    }

    /** Stores the listener told when an animation ends. */
    fun setAnimationListener(listener: AnimationListener) {
        this.listener = listener
    }

    /** Stores the progress (clamped to 0..1) and redraws. */
    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        view.invalidate()
    }

    /**
     * Sets [text] on the view, then plays the progress from 0 to 1 over [ANIMATION_MS].
     * Must run on a thread with a Looper (normally the main thread).
     */
    fun animateText(text: CharSequence) {
        animator?.cancel()
        val target = view
        target.text = text
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = ANIMATION_MS
        anim.addUpdateListener { target.setProgress(it.animatedValue as Float) }
        anim.addListener(object : AnimatorListenerAdapter() {
            private var canceled = false

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!canceled) listener?.onAnimationEnd(target)
            }
        })
        animator = anim
        anim.start()
    }

    /** Draws the view's current text, scaled by the progress around the text's start. */
    fun onDraw(canvas: Canvas) {
        val text: CharSequence = view.text ?: return
        val paint = view.paint
        paint.color = view.currentTextColor
        paint.drawableState = view.drawableState
        val left = view.compoundPaddingLeft.toFloat()
        val top = view.extendedPaddingTop.toFloat()
        val layout = view.layout

        canvas.save()
        if (layout != null) {
            canvas.scale(progress, progress, left, top + layout.height / 2f)
            canvas.translate(left, top)
            layout.draw(canvas)
        } else {
            val baseline = view.baseline.toFloat()
            canvas.scale(progress, progress, left, baseline)
            canvas.drawText(text, 0, text.length, left, baseline, paint)
        }
        canvas.restore()
    }

    companion object {
        const val ANIMATION_MS = 300L
    }
}
