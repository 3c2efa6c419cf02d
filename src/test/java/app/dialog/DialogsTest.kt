/*
 * Runs MainActivity on the paused main looper and checks what its buttons open: the copy,
 * settings, exit and tutorial dialogs, the explanation overlay and the glyph detail dialog.
 * Background conversion is forced to run synchronously, and time passes only by idling the looper,
 * so typing is followed by a pause before results are read. Helpers fetch the newest dialog, toast
 * texts, colours, typeface family names and converted glyphs by their Latin. The settings test
 * changes the default Locale, which restoreLocale puts back after every test.
 */
package app.dialog

import android.app.Dialog
import android.content.ClipboardManager
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import ce.konverteraksarasunda.MainActivity
import ce.konverteraksarasunda.R
import ce.konverteraksarasunda.aksun.AksaraSundaView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowTypeface
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, not a stored value: after a language change recreates the activity, act returns
     * the new instance, which the settings test checks with assertNotSame.
     */
    private val act get() = controller.get()
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Captured when the test instance is built, so restoreLocale can undo a language switch made
     * during the test.
     */
    private val locale = Locale.getDefault()

    @Before fun start() {
        // ConvertTask's doInBackground runs inside execute(), on the main thread.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // setup() takes the activity through create, start and resume; idling then runs the
        // start-up tasks already due before a test begins.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        looper.idle()
    }

    /**
     * Locale.setDefault is process-wide, so leaving su or in set would change later tests'
     * resources and texts.
     */
    @After fun restoreLocale() = Locale.setDefault(locale)

    /**
     * Advances the paused looper's clock by ms and runs every task that falls due in that window;
     * the app's delays pass only through this.
     */
    private fun pause(ms: Long) = looper.idleFor(Duration.ofMillis(ms))

    /** Types into teks_asal and waits out the 800 ms pause and the conversion. */
    private fun type(text: String) {
        act.findViewById<EditText>(R.id.teks_asal).setText(text)
        // With any value under 800 the conversion would not yet have started, and the checks would
        // read the previous result.
        pause(1000)
    }

    /**
     * Idles after the click so that dialogs, toasts and updates posted by the handler exist before
     * the next lookup.
     */
    private fun click(v: View) { v.performClick(); looper.idle() }
    private fun click(id: Int) = click(act.findViewById<View>(id))
    /** A MaterialRippleLayout hands its click listener to its child, which the tap reaches. */
    private fun tap(page: View, id: Int) = click(page.findViewById<ViewGroup>(id).getChildAt(0))
    /**
     * Returns the last dialog shown even after it is dismissed, so isShowing checks made after
     * closing still refer to it.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Resolves a colour resource to its ARGB int, so it can be compared with currentTextColor.
     */
    private fun color(id: Int) = act.resources.getColor(id)
    /**
     * Reads the name that Robolectric's shadow recorded when the Typeface was created, for example
     * fonts/kairaga/ngalagena.otf, which the font assertions compare.
     */
    private fun family(t: Typeface) = Shadow.extract<ShadowTypeface>(t).fontDescription.familyName

    private fun toast(): Pair<String, String> {
        // Reads the custom view of the most recent toast as (title, message); the !! throws if
        // that toast has no custom view.
        val v = ShadowToast.getLatestToast().view!!
        return v.findViewById<TextView>(R.id.toastTitle).text.toString() to
            v.findViewById<TextView>(R.id.toastMessage).text.toString()
    }

    private fun children(g: ViewGroup) = (0 until g.childCount).map { g.getChildAt(it) }

    /**
     * Depth-first, in child order; a ViewGroup that matches cls is returned without searching
     * inside it.
     */
    private fun <T : View> all(v: View, cls: Class<T>): List<T> =
        if (cls.isInstance(v)) listOf(cls.cast(v)!!)
        else if (v is ViewGroup) children(v).flatMap { all(it, cls) } else emptyList()

    /** The glyph of the converted text whose Latin reads [latin]. */
    private fun glyph(latin: String): View =
        all(act.findViewById(R.id.resultFlexbox), AksaraSundaView::class.java)
            .first { it.findViewById<TextView>(R.id.tv_latin).text.toString() == latin }

    /**
     * The clipboard gets the converted text, not the typed text: Latin input yields Sundanese,
     * Sundanese input yields Latin, and a Disalin toast echoes what was copied.
     */
    @Test fun copyPutsTheOtherScriptOnTheClipboard() {
        val clipboard = act.getSystemService(ClipboardManager::class.java)
        fun copy() {
            click(R.id.copyButton)
            val d = dialog()
            assertEquals(View.GONE, d.findViewById<View>(R.id.copy_up_view).visibility)
            click(d.findViewById<View>(R.id.donate_copy))
            assertFalse(d.isShowing)
        }
        fun clip() = clipboard.primaryClip!!.getItemAt(0).text.toString()

        type("sunda")
        copy()
        assertEquals("ᮞᮥᮔ᮪ᮓ", clip())
        assertEquals("Disalin" to "ᮞᮥᮔ᮪ᮓ", toast())

        type("ᮊᮥᮓ")
        copy()
        assertEquals("kuda", clip())
        assertEquals("Disalin" to "kuda", toast())

        // Cleared, and copied before the pause turns the copy button off.
        act.findViewById<EditText>(R.id.teks_asal).setText("")
        copy()
        assertEquals("kuda", clip())
        // The clipboard still holds kuda: an empty result copies nothing, and the toast title
        // reports Teu disalin.
        assertEquals("Teu disalin", toast().first)
    }

    @Test fun settingsStoreFontSwitchAndLanguageAndReload() {
        val prefs = act.getPreferences()
        type("bapak")
        fun open(): ViewPager {
            click(R.id.settingsButton)
            return dialog().findViewById(R.id.dialogVP)
        }
        // Idles first so the pages the pager creates for a new current item are attached before
        // the tag lookup.
        fun ViewPager.page(i: Int): View { looper.idle(); return findViewWithTag(i.toString()) }

        var pager = open()
        assertEquals("TG Siloka Sundanese", dialog().text(R.id.selected_font_text))
        // The switch writes sundakuna straight away, before the dialog is closed.
        click(pager.page(0).findViewById<View>(R.id.sundakuna_switch))
        assertTrue(prefs.getBoolean("sundakuna", false))
        // font_menu pages to 1, the font list; picking Kairaga stores fonta 1 and returns to page
        // 0 without closing the dialog.
        tap(pager.page(0), R.id.font_menu)
        assertEquals(1, pager.currentItem)
        tap(pager.page(1), R.id.kairaga_option)
        assertEquals("1", prefs.getString("fonta", null))
        assertEquals(0, pager.currentItem)

        // Closing the settings applies them only after the pause, when the toast, the input's
        // typeface and a fresh conversion reflect the new font and rules.
        click(dialog().findViewById<View>(R.id.filter_backsl))
        pause(1000)
        assertEquals("Info" to "Setélan disimpen", toast())
        assertEquals("fonts/kairaga/utama", family(act.findViewById<EditText>(R.id.teks_asal).typeface))
        assertEquals("fonts/kairaga/ngalagena.otf", family(act.getFontSet().ngalagena))
        // Converted again with the Sunda kuna rules: a syllable-final k takes the final-k sign.
        assertEquals("ᮕᮾ", glyph("pak").findViewById<TextView>(R.id.tv_ngalagena).text.toString())

        // Reopening shows the stored choices: Kairaga as the font name and the switch still on.
        pager = open()
        assertEquals("Kairaga", dialog().text(R.id.selected_font_text))
        assertTrue(dialog().findViewById<Switch>(R.id.sundakuna_switch).isChecked)
        tap(pager.page(0), R.id.font_menu)
        tap(pager.page(1), R.id.siloka_option)
        assertEquals("0", prefs.getString("fonta", null))
        // language_menu pages to 2. Choosing Sundanese stores basa su, sets the default Locale and
        // recreates the activity, so act becomes a new instance.
        tap(pager.page(0), R.id.language_menu)
        assertEquals(2, pager.currentItem)
        val before = act
        tap(pager.page(2), R.id.sunda_language)
        assertEquals("su", prefs.getString("basa", null))
        assertEquals(Locale("su"), Locale.getDefault())
        assertNotSame(before, act)

        // Opened on the recreated activity, which reads the same preferences.
        pager = open()
        tap(pager.page(0), R.id.language_menu)
        tap(pager.page(2), R.id.indonesian_language)
        assertEquals("in", prefs.getString("basa", null))
        assertEquals(Locale("in"), Locale.getDefault())
    }

    /**
     * Back does not finish at once: filter_backsl dismisses the exit dialog and leaves the
     * activity running, while btn_keluar_lg finishes it.
     */
    @Test fun backOpensTheExitDialog() {
        act.onBackPressed()
        var d = dialog()
        assertTrue(d.isShowing)
        click(d.findViewById<View>(R.id.filter_backsl))
        assertFalse(d.isShowing)
        assertFalse(act.isFinishing)

        act.onBackPressed()
        d = dialog()
        click(d.findViewById<View>(R.id.btn_keluar_lg))
        assertTrue(act.isFinishing)
    }

    /**
     * The tutorial dialog has a single page, and its glyph examples are read in layout order as
     * (script, Latin).
     */
    @Test fun tutorialPagesGlyphExamplesGivenInXml() {
        click(R.id.tutorialButton)
        val pager = dialog().findViewById<ViewPager>(R.id.dialogVP)
        assertEquals(1, pager.adapter!!.count)
        val glyphs = all(pager, AksaraSundaView::class.java).map {
            it.findViewById<TextView>(R.id.tv_ngalagena).text.toString() to
                it.findViewById<TextView>(R.id.tv_latin).text.toString()
        }
        assertEquals(listOf("ᮊᮢᮤᮀ" to "kring", "ᮞᮥ" to "su", "ᮃ" to "a"), glyphs)
    }

    /**
     * The explanation is a TutorialFragment placed directly in android.R.id.content, not a dialog.
     * Back removes it, and no dialog is created at any point.
     */
    @Test fun explanationOverTheContentAndBackRemovesIt() {
        click(R.id.explanationButton)
        val f = act.supportFragmentManager.fragments.single { it is TutorialFragment }
        assertEquals(android.R.id.content, (f.requireView().parent as View).id)
        assertTrue(f.requireView().findViewById<TextView>(R.id.tutorial_text).isShown)

        act.onBackPressed()
        looper.idle()
        assertTrue(act.supportFragmentManager.fragments.none { it is TutorialFragment })
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test fun glyphDetailShowsTheLayersRowsAndReplaysTheSteps() {
        type("kring a")
        // A space glyph is not Sundanese script, so tapping it gives the Sanes Aksara Sunda toast
        // and opens no dialog.
        click(glyph(" "))
        assertEquals("Sanes Aksara Sunda", toast().second)
        assertNull(ShadowDialog.getLatestDialog())

        click(glyph("kring"))
        val d = dialog()
        val fonts = act.getFontSet()
        // Each of the four stacked TextViews carries the whole syllable's text, each in its own
        // font from the activity's font set.
        for ((id, font) in listOf(R.id.ngalagena to fonts.ngalagena, R.id.vokal to fonts.vokal,
                R.id.sisip to fonts.sisip, R.id.akhir to fonts.akhir)) {
            assertEquals("ᮊᮢᮤᮀ", d.text(id))
            assertSame(font, d.findViewById<TextView>(id).typeface)
        }
        // kring splits into four parts, k, r, i and ng, each with its own chip row.
        assertEquals(4, d.findViewById<ViewGroup>(R.id.chip_container_layout_).childCount)
        assertEquals(listOf("k", "r", "i", "ng"),
            children(d.findViewById(R.id.full_chars_layout)).map { (it as TextView).text.toString() })

        val label = d.findViewById<TextView>(R.id.text_label)
        val play = d.findViewById<View>(R.id.play_btn)
        val slow = d.findViewById<View>(R.id.bersihin_btn)
        // Reads the label now and after each of three waits of ms; at 800 ms per step the label
        // grows by one part each time: ka, kra, kri, kring.
        fun steps(ms: Long) = listOf(label.text.toString()) + (1..3).map { pause(ms); label.text.toString() }
        assertEquals(listOf("ka", "kra", "kri", "kring"), steps(800))
        // While the steps run, play is disabled; one more second ends the run, re-enables both
        // buttons and hides the label.
        assertFalse(play.isEnabled)
        pause(1000)
        assertTrue(play.isEnabled && slow.isEnabled && play.alpha == 1f)
        assertEquals(View.GONE, label.visibility)

        click(play)
        click(slow) // ignored while the replay runs
        assertEquals(listOf("ka", "kra", "kri", "kring"), steps(800))
        pause(1000)
        // slow restarts at ka but holds each step longer: after 800 ms the label still reads ka,
        // and it has moved to kra by 3500 ms in total.
        click(slow)
        assertEquals(View.VISIBLE, label.visibility)
        assertEquals("ka", label.text.toString())
        pause(800)
        assertEquals("ka", label.text.toString())
        pause(2700)
        assertEquals("kra", label.text.toString())
    }

    /** Each code that buildEntries gives a part decides its row's name, colour and explanation. */
    @Test fun eachCodeGivesItsRowAndLatinColour() {
        // One input holding every case: a KRVK syllable, an independent vowel with a final, a bare
        // ka, a k split off with pamaéh from ak, and a digit.
        type("kring ang ka ak 5")
        val ngalagena = color(R.color.ngalagena__)
        val swara = color(R.color.swara___)
        val sisip = color(R.color.sisip___)
        val vokal = color(R.color.vokal___)
        val akhir = color(R.color.akhir___)
        // Opens the detail dialog of the first glyph whose Latin equals latin.
        fun open(latin: String): Dialog { click(glyph(latin)); return dialog() }
        fun rows(d: Dialog) = children(d.findViewById(R.id.chip_container_layout_)).map {
            val name = it.findViewById<TextView>(R.id.glyph_mapping_kata)
            Triple(name.text.toString(), name.currentTextColor, it.findViewById<TextView>(R.id.penjelasan).text.toString())
        }
        fun latins(d: Dialog) = children(d.findViewById(R.id.full_chars_layout))
            .map { (it as TextView).text.toString() to it.currentTextColor }

        // Each row's name is coloured by its part's group, and the Latin letters below use the
        // same colours in the same order.
        var d = open("kring")
        assertEquals(listOf(
            Triple("Ngalagena 'ka'", ngalagena, "Aksara dasar konsonan"),
            Triple("Rarangkén panyakra (+ra)", sisip, "Nyelapkeun sora 'r' dina aksara dasar"),
            Triple("Rarangkén panghulu (+i)", vokal, "Ngarobah sora vokal 'a' jadi 'i'"),
            Triple("Rarangkén panyecek (+ng)", akhir, "Nambahan sora 'ng' dina tungtung engang")), rows(d))
        assertEquals(listOf("k" to ngalagena, "r" to sisip, "i" to vokal, "ng" to akhir), latins(d))

        d = open("ang")
        assertEquals(listOf(
            Triple("Swara 'a'", swara, "Aksara dasar vokal mandiri"),
            Triple("Rarangkén panyecek (+ng)", akhir, "Nambahan sora 'ng' dina tungtung engang")), rows(d))
        assertEquals(listOf("a" to swara, "ng" to akhir), latins(d))
        // An independent vowel colours the base layer with swara instead of ngalagena.
        assertEquals(swara, d.findViewById<TextView>(R.id.ngalagena).currentTextColor)

        // The inherent a adds no row and shows in the base letter's colour.
        d = open("ka")
        assertEquals(listOf(Triple("Ngalagena 'ka'", ngalagena, "Aksara dasar konsonan")), rows(d))
        assertEquals(listOf("k" to ngalagena, "a" to ngalagena), latins(d))

        // A final consonant split off with pamaéh.
        d = open("k")
        assertEquals("ᮊ᮪", d.text(R.id.ngalagena))
        assertEquals(listOf(
            Triple("Ngalagena 'ka'", ngalagena, "Aksara dasar konsonan"),
            Triple("Rarangkén pamaeh (-a)", akhir, "Ngaleungitkeun sora vokal 'a'")), rows(d))
        // The pamaéh part has no Latin letter, so its entry is an empty string in the akhir
        // colour.
        assertEquals(listOf("k" to ngalagena, "" to akhir), latins(d))

        // A digit gives a single Angka row in the ngalagena colour.
        d = open("5")
        assertEquals(listOf(Triple("Angka '5' Aksara Sunda", ngalagena, "Angka Aksara Sunda")), rows(d))
    }
}
