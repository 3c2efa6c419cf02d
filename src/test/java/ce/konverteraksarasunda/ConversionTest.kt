/*
 * Checks MainActivity's conversion screen: text typed into teks_asal, then the glyph flexbox,
 * result and direction texts, spelling-error list, e button, card toggle, full-transliteration
 * activity and explanation pager. Background tasks run synchronously, but their results are still
 * posted, so each step idles the paused main looper before asserting. spellingRules calls
 * containsAksara directly and then idles briefly to read the error text.
 */
package ce.konverteraksarasunda

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import ce.konverteraksarasunda.aksun.AksaraSundaView
import com.google.android.flexbox.FlexboxLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.time.Duration
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class ConversionTest {

    // ConvertTask's doInBackground runs at once on the main thread; its result is still posted.
    @Before fun directTasks() = ShadowPausedAsyncTask.overrideExecutor(Executor { it.run() })

    /**
     * The default of 1000 ms covers the 800 ms wait before conversion; shorter calls only let
     * brief animations or queued updates run.
     */
    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Each test builds, sets up and idles its own fresh activity.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** Types [s] and lets the 800 ms pause, ConvertTask and the animations run. */
    private fun MainActivity.type(s: String) {
        findViewById<EditText>(R.id.teks_asal).setText(s)
        idle()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Each glyph in the result as (Sundanese of its layers, Latin under it). */
    private fun MainActivity.glyphs(): List<Pair<String, String>> {
        val box = findViewById<FlexboxLayout>(R.id.resultFlexbox)
        return (0 until box.childCount).map { i ->
            val g = box.getChildAt(i) as AksaraSundaView
            // Every glyph stacks the same text in all four layers, so this asserts they agree and
            // returns the base layer with the Latin.
            listOf(R.id.tv_sisip, R.id.tv_vokal, R.id.tv_akhir).forEach { l ->
                assertEquals(g.findViewById<TextView>(R.id.tv_ngalagena).text, g.findViewById<TextView>(l).text)
            }
            g.findViewById<TextView>(R.id.tv_ngalagena).text.toString() to g.findViewById<TextView>(R.id.tv_latin).text.toString()
        }
    }

    @Test fun latinInputGivesOneGlyphPerPart() {
        val a = start()
        a.type("kring sunda")
        // The space becomes its own glyph, and sunda splits into su, n with pamaéh, and da.
        assertEquals(listOf("ᮊᮢᮤᮀ" to "kring", " " to " ", "ᮞᮥ" to "su", "ᮔ᮪" to "n", "ᮓ" to "da"), a.glyphs())
        assertEquals("Latin - Sunda", a.text(R.id.directionText))
        assertEquals("ᮊᮢᮤᮀ ᮞᮥᮔ᮪ᮓ", a.text(R.id.resultText))
        assertTrue(a.findViewById<View>(R.id.copyButton).isEnabled && a.findViewById<View>(R.id.speakButton).isEnabled)
        assertTrue(a.shown(R.id.resultScroll) && a.shown(R.id.resultRow) && a.shown(R.id.actionRow))

        // Clearing the input hides the result rows, empties the direction label and disables copy.
        a.type("")
        assertFalse(a.shown(R.id.resultScroll) || a.shown(R.id.resultRow) || a.shown(R.id.actionRow))
        assertEquals("", a.text(R.id.directionText))
        assertFalse(a.findViewById<View>(R.id.copyButton).isEnabled)
    }

    @Test fun sundaneseInputGivesLatin() {
        val a = start()
        a.type("ᮞᮥᮔ᮪ᮓ")
        assertEquals(listOf("ᮞᮥ" to "su", "ᮔ᮪" to "n", "ᮓ" to "da"), a.glyphs())
        assertEquals("Sunda - Latin", a.text(R.id.directionText))
        assertEquals("sunda", a.text(R.id.resultText))
        assertFalse(a.shown(R.id.kesalahanTV))
    }

    @Test fun spellingFaultsAreListedAndClearedAgain() {
        val a = start()
        // Two faults, ha with pamaéh and a final sign standing alone, are counted and numbered,
        // and the explanation pager is hidden while the list shows.
        a.type("ᮠ᮪ ᮀ")
        assertTrue(a.shown(R.id.kesalahanTV))
        val errors = a.text(R.id.kesalahanTV)
        assertTrue(errors, errors.startsWith("Aya 2 kalepatan:\n1.) Rarangkén akhir teu sareng konsonan/vokal mandiri"))
        assertTrue(errors, errors.contains("2.) Langkung saé 'ha + pamaéh' digentos ku Rarangkén akhir h (Pangwisad)"))
        assertFalse(a.shown(R.id.penjelasanVP))

        // Valid input clears the list and brings the pager back.
        a.type("ᮞᮥᮔ᮪ᮓ")
        assertFalse(a.shown(R.id.kesalahanTV))
        assertTrue(a.shown(R.id.penjelasanVP))
    }

    /**
     * Replaces the selection with é: sunda with 1..3 selected loses un and becomes séda. With only
     * a cursor at 4, é is inserted there, giving sédaé.
     */
    @Test fun eButtonReplacesSelectionOrGoesInAtCursor() {
        val a = start()
        val e = a.findViewById<EditText>(R.id.teks_asal)
        e.setText("sunda")
        e.setSelection(1, 3)
        a.findViewById<View>(R.id.insertEButton).performClick()
        assertEquals("séda", e.text.toString())
        e.setSelection(4)
        a.findViewById<View>(R.id.insertEButton).performClick()
        assertEquals("sédaé", e.text.toString())
    }

    @Test fun roundButtonShowsAndHidesTheCard() {
        val a = start()
        a.findViewById<View>(R.id.toggleCardButton).performClick()
        // 500 ms lets the card's show or hide animation finish before visibility is read.
        idle(500)
        assertTrue(a.shown(R.id.extraCard))
        a.findViewById<View>(R.id.toggleCardButton).performClick()
        idle(500)
        assertFalse(a.shown(R.id.extraCard))
    }

    @Test fun fullTransliterationShowsDumpAndJson() {
        val a = start()
        a.type("kring")
        // The button only starts TranslasiFull; the test then builds that activity from the
        // captured intent and reads its dump and JSON.
        a.findViewById<View>(R.id.translasiFullButton).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(TranslasiFull::class.java.name, intent.component!!.className)
        val full = Robolectric.buildActivity(TranslasiFull::class.java, intent).setup().get()
        val dump = full.findViewById<TextView>(R.id.outputTranslate).text.toString()
        for (line in listOf("Latin : kring", "Sunda : ᮊᮢᮤᮀ", "Konsonan : k", "R_vokal :i", "R_sisip :r", "R_akhir :ng"))
            assertTrue(line, dump.contains(line))
        val json = full.findViewById<TextView>(R.id.keterangan).text.toString()
        // The JSON text has a space after each colon, which these substrings expect.
        assertTrue(json, json.contains("\"sunda\": \"ᮊᮢᮤᮀ\"") && json.contains("\"latin\": \"kring\""))
    }

    @Test fun explanationPagerPagesTheItems() {
        val a = start()
        val pager = a.findViewById<ViewPager>(R.id.penjelasanVP)
        // Two items, and both pages are attached at once, because ViewPager by default keeps one
        // page on each side of the current one.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(2, pager.childCount)
        pager.currentItem = 1
        assertEquals(1, pager.currentItem)
    }

    /** Runs containsAksara as the conversion does and returns (answer, error text shown). */
    private fun MainActivity.check(s: String): Pair<Boolean, String> {
        val sunda = containsAksara(s)
        // Idles 10 ms before reading, so any update the check queued on the main looper has
        // reached the error view.
        idle(10)
        return sunda to (if (shown(R.id.kesalahanTV)) text(R.id.kesalahanTV) else "")
    }

    @Test fun spellingRules() {
        val a = start()
        // Latin input is not Aksara and produces no errors.
        assertEquals(false to "", a.check("kring"))
        assertEquals(true to "", a.check("ᮊᮢᮤᮀ |᮱᮲| ᮃᮀ"))
        // 1: a final sign needs a consonant or an independent vowel before it
        assertEquals(true to "Aya 1 kalepatan:\n1.) Rarangkén akhir teu sareng konsonan/vokal mandiri : ᮀ", a.check("ᮀ"))
        // 2: two signs of one group in a row
        assertEquals(true to "Aya 1 kalepatan:\n1.) Rarangkén lewih ti 1 : ᮤᮥ", a.check("ᮊᮤᮥ"))
        // 3: a vowel sign, pamaeh or medial needs a consonant before it
        assertTrue(a.check("ᮃᮤ").second.startsWith("Aya 1 kalepatan:\n1.) Rarangkén vokal/pamaéh teu sareng konsonan"))
        // 4: digits go between '|'
        assertTrue(a.check("᮱᮲").second.startsWith("Aya 1 kalepatan:\n1.) Angka Aksara Sunda teu nganggo kurung '|'"))
        // A single bar is not enough: a digit run must be closed on both sides, so |᮱᮲ still fails
        // rule 4.
        assertTrue(a.check("|᮱᮲").second.startsWith("Aya 1 kalepatan:\n1.) Angka Aksara Sunda"))
        // 5: ra + pamaeh is better written with panglayar
        assertEquals(true to "Aya 1 kalepatan:\n1.) Langkung saé 'ra + pamaéh' digentos ku Rarangkén akhir  r (Panglayar)", a.check("ᮊᮛ᮪"))
    }
}
