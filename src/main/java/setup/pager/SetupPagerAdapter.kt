/*
 * Feeds setup pages to a ViewPager, inflating each page's layout from its PageItem and tagging the
 * view with its position as a string. Only the first page gets behavior. Its start button starts
 * fully transparent and fades in two seconds later. A tap stores the setup flag in the data
 * preferences and asks the activity to go to the main screen. The inflated view itself is the
 * pager's key object, so isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package setup.pager

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.dialog.ViewIds
import app.sunda.AppPreferences
import ce.konverteraksarasunda.R
import ce.konverteraksarasunda.SetupAwalActivity

internal class SetupPagerAdapter(private val mContext: Context, private val pages: ArrayList<SetupAwalActivity.PageItem>, ma: SetupAwalActivity) :
    PagerAdapter() {
    private var activity: SetupAwalActivity? = ma
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val layout: Int = pages[position].layoutRes
        val inflater = LayoutInflater.from(mContext)
        // Inflated without attaching so the container supplies layout params, then added exactly
        // once on the next line.
        val group = inflater.inflate(layout, collection, false) as ViewGroup
        collection.addView(group)
        group.tag = position.toString()
        val move: Animation = AnimationUtils.loadAnimation(group.context, R.anim.bubble_move)
        val fading: Animation = AnimationUtils.loadAnimation(group.context, R.anim.fade_anim)
        // Repeats without end, though the animation is never started here.
        move.repeatCount = Animation.INFINITE
        if (position == FirstPageIndex.firstPage) {
            val typeMed: Typeface = Typeface.createFromAsset(activity?.getAssets(), activity?.fontAvertaPath)
            group.findViewById<Button>(ViewIds.startButton).alpha = 0f
            group.findViewById<Button>(ViewIds.startButton).setOnClickListener{
                val preferences = AppPreferences(mContext)
                // Written to the data store; because getBoolean defaults to false, an unset key
                // reads as not yet set up.
                preferences.putBoolean("udah_setup", true)
                activity?.goToMain()
            }
            // Fade the button in after a short delay
            Handler().postDelayed({
                group.findViewById<Button>(ViewIds.startButton).animate().alpha(1f).setDuration(500)
                    .withEndAction{
                        group.findViewById<Button>(ViewIds.startButton).visibility = View.VISIBLE
                    }
            }, 2000)
        }
        return group
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container as ViewPager
        val view = obj as View
        container.removeView(view)
    }

    override fun getCount(): Int {
        return pages.size
    }

}
