package ce.konverteraksarasunda.HTextView

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import w6.a_2
import w6.f_2
import x1.c_2

internal class ScaleTextView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr: Int = 0
) : f_2(context, attributeSet, defStyleAttr) {
  private val helper = c_2(this)

  init {
    // Non-null asserted: inflating this view without XML attributes throws, even though the
    // overload allows null.
    helper.e(this, attributeSet!!, defStyleAttr)
    // One line with an end ellipsis keeps long text from wrapping while the helper draws it.
    this.setMaxLines(1)
    this.setEllipsize(TextUtils.TruncateAt.END)
  }

  override fun setAnimationListener(animationListener: a_2) {
    helper.i(animationListener)
  }

  override fun setProgress(progress: Float) {
    helper.j(progress)

    Log.i("Constraints", "setProgress: $progress")
  }

  fun showText(charSequence: CharSequence) {
    helper.c(charSequence)
  }

  fun showTextThenCallback(charSequence: CharSequence?, delay: Long, callback: () -> Unit) {
    showText(charSequence!!)
    // Handler() binds to the calling thread's looper, so this must be called from a thread that
    // has one, normally the main thread.
    Handler().postDelayed({
      runCallback(callback)
    }, delay)
  }

  private fun runCallback(callback: () -> Unit) {
    callback()
  }

  override fun onDraw(canvas: Canvas) {
    helper.g(canvas)
  }
}
