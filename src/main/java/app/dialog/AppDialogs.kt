/*
 * Builds and shows the main activity's dialogs: exit, copy, settings, tutorial, and a glyph
 * explanation. It can also add a tutorial fragment over the activity. Each show method creates a
 * fresh Dialog with no title and a transparent background. It copies the window attributes before
 * show() and writes them back with WRAP_CONTENT sizes after show(). The settings dialog feeds a
 * three-page, non-swipeable pager whose adapter writes the activity's preferences and moves
 * between pages; closing the dialog makes the activity reload its settings. The glyph dialog
 * inflates one explanation row per mapping, then plays a chained animation through local functions
 * that share an isAnimating flag, which gates the replay buttons.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.sunda.AksaraTransliterator

import ce.konverteraksarasunda.HTextView.ScaleTextView
import ce.konverteraksarasunda.MainActivity
import ce.konverteraksarasunda.R
import ce.konverteraksarasunda.SetupAwalActivity
import ce.konverteraksarasunda.aksun.AksaraSundaView
import ce.konverteraksarasunda.setup_activity.SetupViewPager

import com.balysv.materialripple.MaterialRippleLayout
import com.google.android.flexbox.FlexboxLayout

import com.google.gson.GsonBuilder

import java.util.ArrayList
import java.util.Locale

/**
 * Holds no dialog state between calls; every show method builds its own Dialog from context, so
 * calling one twice opens two independent dialogs.
 */
class AppDialogs(
    private val context: Context,
    private val activity: MainActivity
) {

    /**
     * Read once at construction; setLocale reads context.resources again instead of using this
     * cached reference.
     */
    private val resources: Resources = context.resources

    /**
     * getContextValue
     *
     */

    fun getContextValue(): Context {
        // Exposed because the nested adapter classes are not inner classes, so they hold no
        // reference to this object and cannot reach its private fields directly.
        return context
    }

    /**
     * getActivityValue
     *
     */

    fun getActivityValue(): MainActivity {
        return activity
    }

    /**
     * setLocale
     *
     */

    fun setLocale(lang: String?) {
        // A null lang reaches the java.util.Locale constructor, which throws NullPointerException,
        // so callers must pass a language code.
        val myLocale = Locale(lang)
        // Changes the JVM-wide default locale as well as the resource configuration below, so
        // formatting that uses the default locale also switches.
        Locale.setDefault(myLocale)
        val res: Resources = context.resources
        val dm: DisplayMetrics = res.displayMetrics
        val conf: Configuration = res.configuration
        conf.locale = myLocale
        // Only resources looked up after this call use the new locale; views already inflated keep
        // their text, which is why the settings pager recreates the activity after calling this.
        res.updateConfiguration(conf, dm)
    }

    /**
     * showExitDialog
     *
     */

    fun showExitDialog(fb: () -> Unit) {
        val myDialog = Dialog(context)
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.window?.attributes?.windowAnimations =
            R.style.PauseDialogAnimation
        myDialog.setContentView(R.layout.dialog_exit)

        myDialog.setCancelable(true)
        myDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val lpWindow = WindowManager.LayoutParams()
        // Starts from the dialog window's current attributes so the animation style set above is
        // kept and only the size changes.
        lpWindow.copyFrom(myDialog.window?.attributes)
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT

        myDialog.findViewById<ImageButton>(ViewIds.filter_backsl).setOnClickListener { myDialog.dismiss() }

        //Jika Tombol  Keluar di cilk
        myDialog.findViewById<TextView>(ViewIds.btn_keluar_lg).setOnClickListener {
            // The dialog is not dismissed here; closing or leaving is left entirely to the
            // callback.
            fb()
        }

        myDialog.show()
        // Applied after show() so the WRAP_CONTENT size replaces the size the window was given
        // when it was shown.
        myDialog.window?.attributes = lpWindow
    }

    /**
     * showSettingsDialog
     *
     */

    fun showSettingsDialog() {
        val myDialog = Dialog(context)
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.window?.attributes?.windowAnimations =
            R.style.PauseDialogAnimation
        myDialog.setContentView(R.layout.dialog_setting_)

        myDialog.setCancelable(true)
        myDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val lpWindow = WindowManager.LayoutParams()
        lpWindow.copyFrom(myDialog.window?.attributes)
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT

        // Builds the version label from a localized prefix, a space, and the name VersionHelper
        // returns.
        myDialog.findViewById<TextView>(ViewIds.version_textview).text =
            resources.getString(R.string.versi) + " " + VersionHelper(context).getVersionName()

        myDialog.findViewById<ImageButton>(ViewIds.filter_backsl).setOnClickListener { myDialog.dismiss() }

        ////////custom page////////
        val views = ArrayList<SetupAwalActivity.PageItem>()

        val layouts = intArrayOf(
            R.layout.dialog_setting_utama,
            R.layout.dialog_setting_font,
            R.layout.dialog_setting_bahasa
        )

        // The cast throws if dialogVP in dialog_setting_ is not a SetupViewPager.
        val pager = myDialog.findViewById<View>(R.id.dialogVP) as SetupViewPager

        // One PageItem per layout, numbered 0, 1, 2. The adapter's when(position) below depends on
        // this order: main menu, font picker, language picker.
        for (i in layouts.indices) { views.add(
            SetupAwalActivity.PageItem(i,layouts[i])
        )
        }

        // The adapter gets the pager itself so its click handlers can switch pages by index.
        val myPagerAdapter = SettingsPagerAdapter(layouts,views,this,pager)

        //Aksi pas di tutup
        myDialog.setOnDismissListener {

            // Runs on every dismissal, whether by the back button, the filter_backsl button, or a
            // touch outside. It runs even if nothing changed, so loadSettings must cope with
            // unchanged preferences.
            activity.showToast("Info",context.resources.getString(R.string.setting_saved),R.drawable.ic_setting_light)

            //Then loadSettings
            activity.loadSettings()
        }

        pager.setAdapter(myPagerAdapter)
        pager.addOnPageChangeListener(DialogPageListener())

        //Matikeun swipe
        pager.setPagingEnabled(false)

        myDialog.show()
        myDialog.window?.attributes = lpWindow
    }

    /**
     * Adapts the three settings layouts to the pager. Each page's views are inflated and wired up
     * when the pager asks for that position. getCount uses layouts while instantiateItem indexes
     * pages, so the two lists must be the same length and in the same order.
     */
    class SettingsPagerAdapter(
        private val layouts: IntArray,
        private val pages: ArrayList<SetupAwalActivity.PageItem>,
        private val app: AppDialogs,
        private val pager: SetupViewPager
    ) : PagerAdapter() {

        override fun destroyItem(viewGroup: ViewGroup, i: Int, `object`: Any) {
            // The object is the view returned by instantiateItem, so removing it undoes the
            // addView made there.
            viewGroup.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return layouts.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The page key is the inflated view itself, so the identity check ties each page to
            // the view that instantiateItem returned for it.
            return view === `object`
        }

        @SuppressLint("SetTextI18n", "UseSwitchCompatOrMaterialCode")
        override fun instantiateItem( collection: ViewGroup, position: Int): Any {

            var lay: LayoutInflater = LayoutInflater.from(app.getActivityValue())
            // Inflated with attachToRoot false and then added by hand, so the method holds the
            // root view it must return as the key.
            val layout = lay.inflate(
                pages[position].layoutRes,collection,false
            )

            collection.addView(layout)

            // Tags the page with its position as a string. The next lines read it back only to log
            // it.
            layout.tag = position.toString()

            val tag = layout.tag as String
            Log.i("string---+++", tag)

            when (position) {
                0 -> {  //cilix untuk pilih font
                    // A stored "0", or no stored value, shows the first font name. Any other
                    // number, or null from the safe call, falls to else. A non-numeric stored
                    // string would make toInt() throw.
                    layout.findViewById<TextView>(ViewIds.selected_font_text).text = when(app.getActivityValue().getPreferences().getString("fonta","0")?.toInt()) {
                        0 -> {
                            "TG Siloka Sundanese"
                        }
                        else -> {
                            "Kairaga"
                        }
                    }

                    // The switch is set from the saved value before the listener is attached, so
                    // setting it does not write the preference back.
                    layout.findViewById<Switch>(ViewIds.sundakuna_switch).isChecked = app.getActivityValue().getPreferences().getBoolean("sundakuna",false)

                    // Written with apply(), which saves asynchronously; the dismiss listener's
                    // loadSettings reads the shared preferences object, which already holds the
                    // edit.
                    layout.findViewById<Switch>(ViewIds.sundakuna_switch).setOnCheckedChangeListener { _, isChecked ->
                        app.getActivityValue().getPreferences().edit().putBoolean("sundakuna",isChecked).apply()
                    }

                    layout.findViewById<MaterialRippleLayout>(ViewIds.font_menu).setOnClickListener {
                        pager.setCurrentItem(1)
                    }

                    layout.findViewById<MaterialRippleLayout>(ViewIds.language_menu).setOnClickListener {
                        pager.setCurrentItem(2)
                    }
                }
                1 -> {  //cilix untuk pilih font
                    layout.findViewById<ImageButton>(ViewIds.back_button).setOnClickListener {
                        pager.setCurrentItem(0)
                    }

                    // Captured by both click lambdas below; each lambda assigns it before writing,
                    // so the stored value depends only on the option tapped: 1 for kairaga_option,
                    // 0 for siloka_option.
                    var fontNum = 0
                    layout.findViewById<MaterialRippleLayout>(ViewIds.kairaga_option).setOnClickListener {
                        fontNum = 1
                        // Stores the font number as a string, the same form the main page parses
                        // with toInt().
                        app.getActivityValue().getPreferences().edit().putString("fonta",fontNum.toString()).apply()
                        pager.setCurrentItem(0)
                    }

                    layout.findViewById<MaterialRippleLayout>(ViewIds.siloka_option).setOnClickListener {
                        fontNum = 0
                        app.getActivityValue().getPreferences().edit().putString("fonta",fontNum.toString()).apply()
                        pager.setCurrentItem(0)
                    }

                    // Each preview uses the asset path the activity supplies, so both font choices
                    // render in their own typeface before one is picked.
                    layout.findViewById<TextView>(ViewIds.kairaga_preview).typeface =
                        Typeface.createFromAsset(app.getContextValue().assets, app.getActivityValue().getKairagaFontPath())

                    layout.findViewById<TextView>(ViewIds.siloka_preview).typeface =
                        Typeface.createFromAsset(app.getContextValue().assets, app.getActivityValue().getSilokaFontPath())
                }
                2 -> {
                    //cilix untuk pilih bahasa
                    layout.findViewById<ImageButton>(ViewIds.back_button).setOnClickListener {
                        pager.setCurrentItem(0)
                    }

                    //0 == Sunda, 1 == Indonesia
                    val languageCodes = arrayOf("su","in")

                    layout.findViewById<MaterialRippleLayout>(ViewIds.sunda_language).setOnClickListener {
                        // The saved code, the locale change and the recreate happen in that order,
                        // so the recreated activity starts with both the preference and the
                        // resource configuration already in the new language.
                        app.getActivityValue().getPreferences().edit().putString("basa", languageCodes[0]).apply()
                        app.setLocale(languageCodes[0])

                        // Recreating the activity drops this dialog along with the old activity.
                        app.getActivityValue().recreate()
                    }
                    layout.findViewById<MaterialRippleLayout>(ViewIds.indonesian_language).setOnClickListener {
                        app.getActivityValue().getPreferences().edit().putString("basa",languageCodes[1]).apply()
                        app.setLocale(languageCodes[1])

                        app.getActivityValue().recreate()
                    }
                }
            }

            return layout
        }
    }

    /**
     * Same add/remove-by-view pattern as SettingsPagerAdapter, but with no per-page wiring: each
     * page is just its inflated layout, and the count comes from pages.
     */
    class TutorialPagerAdapter(
        private val pages: ArrayList<SetupAwalActivity.PageItem>,
        private val app: AppDialogs
    ) : PagerAdapter() {

        override fun getCount(): Int {
            return pages.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {

            val layout = LayoutInflater.from(app.getActivityValue()).inflate(
                pages[position].layoutRes,collection,false
            )

            collection.addView(layout)

            // Tag is the position as a string, matching the settings adapter; nothing here reads
            // it back.
            layout.tag = position.toString()

            return layout
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }
    }

    /**
     * showCopyDialog
     *
     */

    @SuppressLint("SetTextI18n")
    fun showCopyDialog(fb: () -> Unit) {
        val myDialog = Dialog(context)
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.setContentView(R.layout.dialog_copy)

        myDialog.setCancelable(true)
        myDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val lpWindow = WindowManager.LayoutParams()
        lpWindow.copyFrom(myDialog.window?.attributes)
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT

        // LOLLIPOP_MR1 is API 22, so from API 23 up copy_up_view is hidden, and on older versions
        // copy_down_view is hidden. Exactly one of the two stays visible.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            myDialog.findViewById<LinearLayout>(ViewIds.copy_up_view).visibility =
                View.GONE
        } else {
            myDialog.findViewById<LinearLayout>(ViewIds.copy_down_view).visibility =
                View.GONE
        }

        myDialog.findViewById<ImageButton>(ViewIds.filter_backsl).setOnClickListener { myDialog.dismiss() }

        myDialog.findViewById<TextView>(ViewIds.donate_copy).setOnClickListener {
            // The callback runs before dismiss(), so it still sees the dialog open.
            fb()

            myDialog.dismiss()
        }

        myDialog.show()
        myDialog.window?.attributes = lpWindow
    }

    /**
     * showTutorialFragment
     *
     */

    fun showTutorialFragment() {
        val fragmentManager = this.activity.supportFragmentManager
        // The fragment is built with the activity directly rather than through this class.
        val tutorialFragment = TutorialFragment(this.activity)

        tutorialFragment.setAnimationDelay(300)

        val trs = fragmentManager.beginTransaction()

        trs.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // Added on top of the activity's root content view instead of replacing it. Because it is
        // on the back stack, the back button removes it.
        trs.add(android.R.id.content ,tutorialFragment).addToBackStack(null).commit()
    }

    /**
     * DialogPageListener
     */

    class DialogPageListener : ViewPager.OnPageChangeListener {
        /**
         * Every callback is empty, so attaching this listener does not change how either pager
         * behaves.
         */
        override fun onPageScrolled(i: Int, v: Float, j: Int) {}
        override fun onPageSelected(position: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * showTutorialDialog
     * (Dialog panuduh)
     *
     */

    fun showTutorialDialog() {
        val myDialog = Dialog(context)
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.window?.attributes?.windowAnimations =
            R.style.PauseDialogAnimation
        myDialog.setContentView(R.layout.dialog_card_view)

        myDialog.setCancelable(true)
        myDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val lpWindow = WindowManager.LayoutParams()
        lpWindow.copyFrom(myDialog.window?.attributes)
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT

        myDialog.findViewById<ImageButton>(ViewIds.filter_backsl).setOnClickListener { myDialog.dismiss() }

        ////////custom page////////
        val views = ArrayList<SetupAwalActivity.PageItem>()

        // A single tutorial page, so enabling paging below has nothing to swipe between.
        val layouts = intArrayOf(
            R.layout.view_tutorial_1
        )

        // Looked up as nullable, so the safe calls below skip pager setup if dialog_card_view has
        // no dialogVP.
        val pager: SetupViewPager? = myDialog.findViewById(R.id.dialogVP)

        for (i in layouts.indices) { views.add(
            SetupAwalActivity.PageItem(i,layouts[i])
        )
        }

        val myPagerAdapter = TutorialPagerAdapter(views,this)

        pager?.setAdapter(myPagerAdapter)
        pager?.addOnPageChangeListener(DialogPageListener())

        pager?.setPagingEnabled(true)

        myDialog.show()
        myDialog.window?.attributes = lpWindow
    }

    //helper untuk dialog glyph:
    private fun animateTextView(translationPx: Float, duration: Long, view: TextView, mode: Int) {
        // Each mode sets a 15-unit offset and then animates back to zero while fading to full
        // alpha. For example, with translationPx 15, first starts 15 px to the right and slides
        // left. second and third start 15 px to the left. blank starts 15 px below, and finalCode
        // and special start 15 px above. Any other mode only fades.
        when (mode) {
            AksaraTransliterator.Codes.blank -> {
                view.translationY = translationPx
                view.animate().alpha(1f).translationY(0f).setDuration(duration)

            }
            AksaraTransliterator.Codes.first -> {
                view.translationX = translationPx
                view.animate().alpha(1f).translationX(0f).setDuration(duration)
            }
            AksaraTransliterator.Codes.second -> {
                view.translationX = -translationPx
                view.animate().alpha(1f).translationX(0f).setDuration(duration)
            }
            AksaraTransliterator.Codes.third -> {
                view.translationX = -translationPx
                view.animate().alpha(1f).translationX(0f).setDuration(duration)
            }
            AksaraTransliterator.Codes.finalCode -> {
                view.translationY = -translationPx
                view.animate().alpha(1f).translationY(0f).setDuration(duration)
            }
            AksaraTransliterator.Codes.special -> {
                view.translationY = -translationPx
                view.animate().alpha(1f).translationY(0f).setDuration(duration)
            }
            else -> view.animate().alpha(1f).setDuration(duration)
        }
    }

    /**
     * showGlyphInfoDialog
     * (dialog buat ngawanohkeun data glyph)
     *
     */
    fun showGlyphInfoDialog(aksun: AksaraSundaView.AksunData) {
        // Hands the raw glyph data to the activity before any dialog views are built.
        activity.logJson(aksun)

        val myDialog = Dialog(context)
        myDialog.window?.attributes?.windowAnimations = R.style.PauseDialogAnimation
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.setContentView(R.layout.dialog_gylph_info)
        myDialog.setCancelable(true)
        myDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val lpWindow = WindowManager.LayoutParams()
        lpWindow.copyFrom(myDialog.window?.attributes)
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT

        myDialog.findViewById<ImageButton>(ViewIds.filter_backsl).setOnClickListener { myDialog.dismiss() }

        //Setup View
        val labelText = myDialog.findViewById<ScaleTextView>(ViewIds.text_label)

        labelText.typeface = activity.getFontSet().latin
        labelText.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            (context.resources.getDimension(R.dimen.dialog_latin) / context.resources.displayMetrics.density)
        )

        myDialog.findViewById<TextView>(ViewIds.ngalagena).typeface = activity.getFontSet().ngalagena
        myDialog.findViewById<TextView>(ViewIds.vokal).typeface = activity.getFontSet().vokal
        myDialog.findViewById<TextView>(ViewIds.sisip).typeface = activity.getFontSet().sisip
        myDialog.findViewById<TextView>(ViewIds.akhir).typeface = activity.getFontSet().akhir

        // Play and bersihin start hidden and disabled; only revealPanel at the end of the
        // animation makes them usable.
        myDialog.findViewById<ImageButton>(ViewIds.play_btn).isEnabled = false
        myDialog.findViewById<ImageButton>(ViewIds.play_btn).alpha = 0f
        myDialog.findViewById<ImageButton>(ViewIds.bersihin_btn).isEnabled = false
        myDialog.findViewById<ImageButton>(ViewIds.bersihin_btn).alpha = 0f

        //Setup Animation
        var steps = arrayOf(
            myDialog.findViewById(ViewIds.ngalagena) as TextView,
            myDialog.findViewById(ViewIds.vokal) as TextView,
            myDialog.findViewById(ViewIds.sisip) as TextView,
            myDialog.findViewById(ViewIds.akhir) as TextView
        )

        // Aksara swara (U+1B83..U+1B89) get their own color
        if (aksun.ngalagena.matches("[\\u1B83-\\u1B89]".toRegex())) {
            // matches() needs the whole string to match, so only a ngalagena of exactly one
            // character in that range gets the swara color.
            myDialog.findViewById<TextView>(ViewIds.ngalagena).setTextColor(context.resources.getColor(R.color.swara___))
        }

        // All four layered views get the same full string, in the order ngalagena, sisip, vokal,
        // akhir, and differ only in typeface. Each starts transparent, so animateHint reveals the
        // layers one at a time.
        for (it in steps) {
            it.apply {
                this.text = aksun.ngalagena + aksun.sisip + aksun.vokal + aksun.akhir

                alpha = 0f
            }
        }

        //rareungit
        myDialog.findViewById<LinearLayout>(ViewIds.full_chars_layout).visibility = View.INVISIBLE

        //pemprosesan data
        val colors = intArrayOf(
            R.color.ngalagena__,
            R.color.swara___,
            R.color.sisip___,
            R.color.vokal___,
            R.color.akhir___
        )
        // Index i of this array pairs with colors[i], from konsonan at 0 to finalPart at 4. The
        // checks below on i == 3 and i == 4 rely on this order.
        val latinList = arrayOf(
            aksun.data?.konsonan?.latin,
            aksun.data?.swara?.latin,
            aksun.data?.medial?.latin,
            aksun.data?.vowel?.latin,
            aksun.data?.finalPart?.latin
        )

        for (i in IntRange(0, (latinList.size - 1))) {
            var latin = latinList[i]

            // An empty string adds no view for that part, so the row shows only the parts this
            // glyph has.
            if (latin != "") {  //LAJENG TAMBAH VIEW
                val textView = TextView(context)

                //keur pamaeh
                if (i == 4 && latin == "pamaeh") { latin = ""  }

                // At index 4, a latin value of "pamaeh" has just been replaced by an empty string,
                // so that part still gets a view but shows no text.
                textView.text = latin

                //keur a
                if (i == 3 && latin == "a") {
                    textView.setTextColor(context.resources.getColor(R.color.ngalagena__))
                } else {
                    textView.setTextColor(context.resources.getColor(colors[i]))
                }

                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    (context.resources.getDimension(R.dimen.dialog_latin) / context.resources.displayMetrics.density)
                )
                textView.typeface = activity.getFontSet().latin
                // The start delay grows by 100 ms per index, from 100 ms for index 0 to 500 ms for
                // index 4.
                textView.animate().setDuration(100).alpha(1.0f)
                    .setStartDelay((((i + 1) * 100).toLong()))

                myDialog.findViewById<LinearLayout>(ViewIds.full_chars_layout).addView(textView)
            }
        }

        // Shared by the local functions below: set to true when an explanation run starts and
        // false when revealPanel finishes. The play and bersihin handlers ignore taps while it is
        // true.
        var isAnimating = false

        // Requires aksun.data to be non-null; otherwise the !! throws before any rows are built.
        val glyphMappings: ArrayList<AksaraTransliterator.Mapping> = aksun.data?.buildEntries()!!

        //local function
        fun animateSequence(
            list: ArrayList<AksaraTransliterator.Mapping>,
            durationPerCharMs: Long,
            dialog: Dialog,
            itemAnimDurationMs: Long
        ) {

            fun animateHint(dialog: Dialog, character: AksaraTransliterator.Character, durationMs: Long) {
                // The character's kind becomes the direction mode for the vowel-sign, vokal and
                // pamaeh views. The plain letter, mandiri and angka cases pass -1 instead.
                val t = character.kind

                // A code with no branch here animates nothing, so no layer is revealed for that
                // step.
                when (character.code) {
                    //NGALAGENA == MANDIRI == ANGKA
                    AksaraTransliterator.Codes.none, AksaraTransliterator.Codes.mandiri, AksaraTransliterator.Codes.angka -> {

                        val targetView = dialog.findViewById<TextView>(ViewIds.ngalagena)
                        animateTextView(15f, 400, targetView, -1)

                    }

                    AksaraTransliterator.Codes.vowelSign -> {

                        val targetView = dialog.findViewById<TextView>(ViewIds.sisip)
                        animateTextView(15f, 400, targetView, t)
                    }

                    AksaraTransliterator.Codes.vokal -> {

                        val targetView = dialog.findViewById<TextView>(ViewIds.vokal)
                        animateTextView(15f, 400, targetView, t)

                    }

                    AksaraTransliterator.Codes.pamaeh -> {

                        val targetView = dialog.findViewById<TextView>(ViewIds.akhir)
                        animateTextView(15f, 400, targetView, t)
                    }
                }
            }

            // Ends the run: it fades in the latin parts row, then hides the label, clears
            // isAnimating, and fades the buttons back in. The buttons are enabled only after their
            // own fade finishes, so they cannot be tapped while still transparent.
            fun revealPanel(dialog: Dialog) {

                dialog.findViewById<LinearLayout>(ViewIds.full_chars_layout).visibility = View.VISIBLE
                dialog.findViewById<LinearLayout>(ViewIds.full_chars_layout).alpha = 0f
                dialog.findViewById<LinearLayout>(ViewIds.full_chars_layout).animate()
                    .alpha(1f).setDuration(200).withEndAction {

                        dialog.findViewById<ScaleTextView>(ViewIds.text_label).visibility = View.GONE

                        isAnimating = false

                        dialog.findViewById<ImageButton>(ViewIds.bersihin_btn).animate().alpha(1f)
                            .setDuration(300)

                        dialog.findViewById<ImageButton>(ViewIds.play_btn).animate().alpha(1f)
                            .setDuration(300).withEndAction {
                                dialog.findViewById<ImageButton>(ViewIds.play_btn).isEnabled = true
                                dialog.findViewById<ImageButton>(ViewIds.bersihin_btn).isEnabled = true
                            }
                    }
            }

            // Index 0 is read directly here and at the label call below, so the mapping list must
            // hold at least one entry.
            animateHint(dialog, list[0].character, durationPerCharMs)

            // Animate the first hint view
            dialog.findViewById<LinearLayout>(ViewIds.chip_container_layout_).getChildAt(0).animate()
                .alpha(1f).setDuration(itemAnimDurationMs)

            // Shows at most the first four entries, one after another
            fun runStep(i: Int) {
                // For example, with two mappings: index 0 runs first, runStep(1) shows index 1,
                // and runStep(2) meets list.size == 2 and reveals the panel. With six mappings,
                // runStep(4) stops at i > 3.
                if (i > 3 || list.size == i) {
                    revealPanel(dialog)
                    return
                }
                // Highlight hint i
                animateHint(dialog, list[i].character, durationPerCharMs)
                // Chip i brightens from the 0.1 alpha set when the chips were built or reset.
                dialog.findViewById<LinearLayout>(ViewIds.chip_container_layout_).getChildAt(i).animate()
                    .alpha(1f).setDuration(itemAnimDurationMs)
                val lbl = dialog.findViewById<ScaleTextView>(ViewIds.text_label)

                // The lambda passed here calls runStep(i + 1), so the steps chain through the
                // label's callback rather than a loop.
                lbl.showTextThenCallback(
                    list[i].latin,
                    durationPerCharMs
                ) {

                    runStep(i + 1)
                }
            }

            // Starts the chain with mapping 0's latin text; its lambda moves straight on to
            // runStep(1).
            dialog.findViewById<ScaleTextView>(ViewIds.text_label).showTextThenCallback(
                list[0].latin,
                durationPerCharMs
            ) {
                runStep(1)
            }
        }

        // Resets every view the sequence touches and then starts it. The reset covers the layered
        // glyph views, the chip alphas, the label, and the latin row. Replays therefore begin from
        // the same state as the first run.
        fun startExplanationAnimation(dialog: Dialog, list: ArrayList<AksaraTransliterator.Mapping>, durationPerCharMs: Long) {

            with(dialog.findViewById<ImageButton>(ViewIds.play_btn)) {
                animate().alpha(0f).setDuration(300).withEndAction { isEnabled = false }
            }

            with(dialog.findViewById<ImageButton>(ViewIds.bersihin_btn)) {
                animate().alpha(0f).setDuration(300).withEndAction { isEnabled = false }
            }

            // Set before any animation starts, so a second tap that arrives during the 300 ms
            // button fade is already ignored.
            isAnimating = true

            //Reset Ubin
            arrayOf(
                dialog.findViewById<TextView>(ViewIds.ngalagena),
                dialog.findViewById<TextView>(ViewIds.vokal),
                dialog.findViewById<TextView>(ViewIds.sisip),
                dialog.findViewById<TextView>(ViewIds.akhir)
            ).forEach { it.alpha = 0f }

            // Brings every chip back to the 0.1 alpha given when they were inflated, so each
            // replay brightens them again from dim. The safe call skips any index with no child.
            if (dialog.findViewById<LinearLayout>(ViewIds.chip_container_layout_).childCount > 0) {
                for (i in 0..dialog.findViewById<LinearLayout>(ViewIds.chip_container_layout_).childCount) {
                    dialog.findViewById<LinearLayout>(ViewIds.chip_container_layout_).getChildAt(i)?.alpha = 0.1f
                }
            }

            dialog.findViewById<ScaleTextView>(ViewIds.text_label).visibility = View.VISIBLE

            dialog.findViewById<FlexboxLayout>(ViewIds.fullhorison_text_view).removeAllViews()

            dialog.findViewById<LinearLayout>(ViewIds.full_chars_layout).visibility = View.INVISIBLE

            // Posting on the current thread's Handler defers the sequence to a later message. On
            // the first call, made before show(), this lets the reset and the dialog's display
            // happen first.
            Handler().post {
                animateSequence(
                    list, durationPerCharMs, dialog, 400
                )
            }
        }

        // Numbers the rows from 1 in mapping order, matching the chip index the animation
        // brightens.
        var counter = 0

        for (mapping in glyphMappings) {

            val character = mapping.character

            val inflaterLayout = activity.layoutInflater

            val inflatedObject = inflaterLayout.inflate(

                R.layout.penjelasan_, null
            )

            val counterText = inflatedObject.findViewById<TextView>(

                ViewIds.glyph_angka_inflated

            )

            val mappingKata = inflatedObject.findViewById<TextView>(

                ViewIds.glyph_mapping_kata

            )

            val mappingMarios = inflatedObject.findViewById<TextView>(

                ViewIds.penjelasan
            )

            listOf(counterText,mappingKata,mappingMarios).forEach {

                it.typeface = activity.getFontSet().latin
            }

            ++counter

            counterText.text = counter.toString()

            // The color follows the same code-to-color pairing as the latin parts row, except
            // mandiri, which takes the swara color here.
            val color: Int = when (character.code) {

                //NGALAGENA==ANGKA
                AksaraTransliterator.Codes.none, AksaraTransliterator.Codes.angka -> {
                    context.resources.getColor(R.color.ngalagena__)
                }

                //MANDIRI
                AksaraTransliterator.Codes.mandiri -> {
                    context.resources.getColor(R.color.swara___)
                }

                AksaraTransliterator.Codes.vowelSign -> {
                    context.resources.getColor(R.color.sisip___) }

                //VOKAL
                AksaraTransliterator.Codes.vokal -> {
                    context.resources.getColor(R.color.vokal___)
                }

                //PAMAEH
                AksaraTransliterator.Codes.pamaeh -> {
                    context.resources.getColor(R.color.akhir___)
                }

                else -> 0
            }

            val textName = when (character.code) {
                AksaraTransliterator.Codes.angka -> {

                    "Angka '${character.latin}' Aksara Sunda"
                }

                AksaraTransliterator.Codes.none -> {
                    "Ngalagena '${character.latin}'"
                }

                AksaraTransliterator.Codes.mandiri -> {
                    "Swara '${character.latin}'"
                }

                AksaraTransliterator.Codes.vowelSign -> {
                    "Rarangkén ${character.nama}"
                }

                AksaraTransliterator.Codes.vokal -> {
                    "Rarangkén ${character.nama}"
                }

                AksaraTransliterator.Codes.pamaeh -> {

                    Log.d("hehe",character.nama)

                    "Rarangkén ${character.nama}" + (if (character.nama == "pamaeh") " '-a'" else "")
                }

                else -> ""
            }

            val penjelasan: String = when (character.code) {
                AksaraTransliterator.Codes.angka -> {
                    "Angka Aksara Sunda"
                }

                AksaraTransliterator.Codes.none -> {
                    "Aksara dasar konsonan"
                }

                AksaraTransliterator.Codes.mandiri -> {
                    "Aksara dasar vokal mandiri"
                }

                AksaraTransliterator.Codes.vowelSign -> {
                    // Color.BLACK goes in as a signed ARGB int; Html.fromHtml parses it as a number.
                    context.getString(R.string.nyelapkeun_sora) + " <font color='${Color.BLACK}'><b>'${character.latin}'</b></font> " + context.getString(R.string.dina_aksara_dasar)
                }

                AksaraTransliterator.Codes.vokal -> {
                    context.getString(R.string.ngarobah_sora_vokal) + " <b><font color='${Color.BLACK}'>'a'</font></b> " + context.getString(R.string.jadi) + " <font color='${Color.BLACK}'><b>'${character.latin}'</b></font>"
                }

                AksaraTransliterator.Codes.pamaeh -> {
                    // A nama of exactly "pamaeh (-a)" uses the fixed string alone. Any other name
                    // builds a sentence around the character's latin value.
                    if (character.nama == "pamaeh (-a)") {
                        context.getString(R.string.ngaleungitkun) } else {
                        context.getString(R.string.nambah_sora) + " <font color='${Color.BLACK}'><b>'${character.latin}'</b></font> " + context.getString(R.string.dina_tungtung)}
                }

                else -> ""
            }

            mappingKata.setTextColor(color)

            mappingKata.text = textName

            // Parsed as HTML so the b and font tags built above become bold, colored spans.
            mappingMarios.setText(Html.fromHtml(penjelasan), TextView.BufferType.SPANNABLE)

            // Chips start dim at 0.1 alpha; the animation brightens them to 1 one step at a time.
            inflatedObject.alpha = 0.1f

            myDialog.findViewById<LinearLayout>(ViewIds.chip_container_layout_).addView(
                inflatedObject
            )
        }

        // The first run starts as soon as the dialog is built, before show(); the posted sequence
        // is what actually runs after display.
        startExplanationAnimation(myDialog, glyphMappings, 800)

        myDialog.findViewById<ImageButton>(ViewIds.play_btn).setOnClickListener {
            if (isAnimating) return@setOnClickListener
            // Replays at 800 ms per character, the same as the automatic first run.
            startExplanationAnimation(myDialog, glyphMappings, 800)
        }

        myDialog.findViewById<ImageButton>(ViewIds.bersihin_btn).setOnClickListener {
            if (isAnimating) return@setOnClickListener
            // Same sequence as play, but at 3500 ms per character.
            startExplanationAnimation(myDialog, glyphMappings, 3500)
        }

        // The pretty-printed JSON of the mappings is put into the view, and the view is hidden on
        // the next line.
        myDialog.findViewById<TextView>(ViewIds.gson_string).text = GsonBuilder().setPrettyPrinting().create().toJson(glyphMappings)
        myDialog.findViewById<TextView>(ViewIds.gson_string).visibility = View.GONE

        myDialog.show()
        // Same late size update as the other dialogs, so the glyph dialog wraps its content.
        myDialog.window?.attributes = lpWindow
    }
}
