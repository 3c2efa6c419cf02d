package ce.konverteraksarasunda.penjelasan

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The pager of the explanation items on the main screen.
 */
class PenjelasanViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
