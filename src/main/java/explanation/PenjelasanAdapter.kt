/*
 * Gives a ViewPager one plain TextView per Explanation, built on demand from isi_penjelasan and
 * added to the container. The returned view is itself the page key: isViewFromObject compares by
 * identity, and destroyItem removes that same view.
 */
package explanation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages the explanation texts, one TextView a page.
 */
class PenjelasanAdapter(private val context: Context, private val items: List<Explanation>) : PagerAdapter() {

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = TextView(context)
        page.text = items[position].isi_penjelasan
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
