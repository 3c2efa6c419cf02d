/*
 * Inflates the tutorial layout fully transparent and fades it to opaque over 300 ms, starting
 * after the stored delay. When given a MainActivity, it also sets the text's typeface to that
 * activity's Latin font.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import ce.konverteraksarasunda.MainActivity
import ce.konverteraksarasunda.R

/**
 * The explanation shown over the main screen's content; it fades in after the animation delay.
 */
class TutorialFragment(private val mainActivity: MainActivity? = null) : Fragment() {
    /**
     * Read only in onCreateView, so setAnimationDelay must run before the view is created; left at
     * 0, the fade starts at once.
     */
    private var animationDelay = 0L

    fun setAnimationDelay(delayMs: Long) {
        animationDelay = delayMs
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tutorial, container, false)
        mainActivity?.let { view.findViewById<TextView>(R.id.tutorial_text).typeface = it.getFontSet().latin }
        view.alpha = 0f
        view.animate().alpha(1f).setStartDelay(animationDelay).setDuration(300)
        return view
    }
}
