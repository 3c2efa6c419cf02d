/*
 * Single-line, end-ellipsized text view that hands all drawing and text-change animation to a
 * ScaleText helper. The helper is created with this view and set up from the XML attributes in
 * init. After that, every listener, progress, text and draw call is passed on to it.
 */
package ce.konverteraksarasunda.HTextView

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import com.hanks.htextview.base.AnimationListener
import com.hanks.htextview.base.HTextView
import com.hanks.htextview.scale.ScaleText

internal class ScaleTextView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr: Int = 0
) : HTextView(context, attributeSet, defStyleAttr) {
  private val helper = ScaleText(this)

  init {
    helper.init(this, attributeSet!!, defStyleAttr)
    this.setMaxLines(1)
    this.setEllipsize(TextUtils.TruncateAt.END)
  }

  override fun setAnimationListener(animationListener: AnimationListener) {
    helper.setAnimationListener(animationListener)
  }

  override fun setProgress(progress: Float) {
    helper.setProgress(progress)

    Log.i("Constraints", "setProgress: $progress")
  }

  fun showText(charSequence: CharSequence) {
    helper.animateText(charSequence)
  }

  /**
   * Starts the text animation, then runs callback delay milliseconds later on the calling thread's
   * looper. The timer does not wait for the animation to finish.
   */
  fun showTextThenCallback(charSequence: CharSequence?, delay: Long, callback: () -> Unit) {
    showText(charSequence!!)
    Handler().postDelayed({
      runCallback(callback)
    }, delay)
  }

  private fun runCallback(callback: () -> Unit) {
    callback()
  }

  override fun onDraw(canvas: Canvas) {
    helper.onDraw(canvas)
  }
}
