// Stand-in for the text-animation library's base view: a TextView whose subclasses draw an animated text.
package com.hanks.htextview.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

abstract class HTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    abstract fun setAnimationListener(animationListener: AnimationListener)

    /** Animation progress, 0 (start) to 1 (done). */
    abstract fun setProgress(progress: Float)
}
