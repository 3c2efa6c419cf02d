// Stand-in for the text-animation library's base view: a TextView whose subclasses draw an animated text.
package w6

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

abstract class f_2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    abstract fun setAnimationListener(animationListener: a_2)

    /** Animation progress, 0 (start) to 1 (done). */
    abstract fun setProgress(progress: Float)
}
