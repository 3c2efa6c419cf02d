/*
 * Runs the first-run setup screen. onCreate sets the layout and extends the window, then calls
 * setupViewPager. That method turns each layout id in `layouts` into a PageItem numbered by its
 * position and hands the list to SetupPagerAdapter on the pager. Back presses move one page back
 * until the first page is reached. goToMain opens MainActivity and closes this activity.
 */
package ce.konverteraksarasunda

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import ce.konverteraksarasunda.setup_activity.SetupViewPager

import setup.pager.SetupPagerAdapter

@Suppress("DEPRECATION")
class SetupAwalActivity : AppCompatActivity() {
	private val fontSilokaPath = "fonts/siloka/utama"
	private val fontKairagaPath = "fonts/kairaga/utama"
	val fontAvertaPath = "fonts/Averta.ttf"

    class PageItem(private val index: Int, val layoutRes: Int)
	@Suppress("KDocUnresolvedReference")
	private var pages = ArrayList<PageItem>()
	/**
	 * Holds one entry per setup page, shown in array order. Adding a layout id here adds a page
	 * whose index is its position in the array.
	 */
	private var layouts = intArrayOf(
		R.layout.view_perhatosan
	)
	private var adapter: SetupPagerAdapter? = null
	private var viewPager: SetupViewPager? = null

	private class PageChangeListener : ViewPager.OnPageChangeListener { 
		override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
		override fun onPageSelected(i: Int) {}
		
		override fun onPageScrollStateChanged(i: Int) {
		}
	}

	private lateinit var activity: Activity
	
	fun setupViewPager() {
        // The view only exists after setContentView, so this must run after the layout is set in
        // onCreate.
        viewPager = findViewById(R.id.my_view_pager)
		var halaman = 0
		for (j in layouts) {
			val item = PageItem(halaman, j)
			pages.add(item)
			halaman++
		}
		adapter = SetupPagerAdapter(this, pages, this)
		this.viewPager?.adapter = adapter
		this.viewPager?.addOnPageChangeListener(PageChangeListener())
		this.viewPager?.setPagingEnabled(false)
	}
	
	@Suppress("SameParameterValue")
    fun goToMain() {
		val i = Intent(this, MainActivity::class.java)
		// REORDER_TO_FRONT brings an existing MainActivity in the task to the front instead of
		// creating a second one.
		i.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
		startActivity(i)
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
		finish()
	}
	
	override fun onBackPressed() {
		// Depends on setupViewPager having assigned viewPager during onCreate.
		val current: Int = viewPager!!.currentItem
		// For example, from page 2 back goes to page 1. On page 0 the default handling runs, which
		// finishes the activity.
		if (current > 0) {
			viewPager?.setCurrentItem(current - 1)
		}
		else {
			super.onBackPressed()
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_setup)
		window.setFlags(
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
		)
		activity =  this@SetupAwalActivity
		setupViewPager()
	}
}
