package app.sunda

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AksaraTransliteratorTest {

    private val plain = AksaraTransliterator(false, false, false)
    private val kuna = AksaraTransliterator(true, true, true) // as MainActivity sets it with "sundakuna"

    private fun parts(words: List<AksaraTransliterator.Word>) = words.flatMap { it.items }

    /** The glyph's layers as the main screen stacks them: consonant or vowel, medial, vowel sign, final. */
    private fun glyph(p: AksaraTransliterator.Part) =
        (if (p.konsonan.sunda != "") p.konsonan.sunda else p.swara!!.sunda) + p.medial!!.sunda + p.vowel!!.sunda + p.finalPart!!.sunda

    /** Latin [text] gives [sunda] as copied (describeSyllables) and as shown, part by part (parseSyllables). */
    private fun AksaraTransliterator.gives(text: String, sunda: String, vararg shown: String) {
        // Index 0 of describeSyllables is the plain script; index 2 is the coloured markup.
        assertEquals(text, sunda, describeSyllables(text, false)[0])
        val ps = parts(parseSyllables(text, false))
        // The parts' Latin joined back must give the input exactly, spaces included.
        assertEquals(text, ps.joinToString("") { it.latin })
        assertEquals(text, shown.toList(), ps.map { it.sunda })
        assertEquals(text, shown.toList(), ps.map { glyph(it) })
    }

    /** The per-part coloured script of describeSyllables, without its markup. */
    private fun AksaraTransliterator.coloured(text: String) = describeSyllables(text, false)[2].replace(Regex("<[^>]*>| "), "")

    @Test fun syllableShapes() {
        plain.gives("a", "ᮃ", "ᮃ")                    // V
        plain.gives("eu", "ᮉ", "ᮉ")
        plain.gives("ang", "ᮃᮀ", "ᮃᮀ")                // VK, final as sign
        plain.gives("as", "ᮃᮞ᮪", "ᮃ", "ᮞ᮪")           // VK, other final with pamaeh
        plain.gives("ka", "ᮊ", "ᮊ")                   // KV
        plain.gives("ki", "ᮊᮤ", "ᮊᮤ")
        plain.gives("kah", "ᮊᮂ", "ᮊᮂ")                // KVK with h, r, ng as signs
        plain.gives("kar", "ᮊᮁ", "ᮊᮁ")
        plain.gives("kang", "ᮊᮀ", "ᮊᮀ")
        plain.gives("kat", "ᮊᮒ᮪", "ᮊ", "ᮒ᮪")           // KVK, other final with pamaeh
        plain.gives("kara", "ᮊᮛ", "ᮊ", "ᮛ")           // a consonant before a vowel opens the next syllable
        plain.gives("kra", "ᮊᮢ", "ᮊᮢ")                // KRV
        plain.gives("kring", "ᮊᮢᮤᮀ", "ᮊᮢᮤᮀ")          // KRVK
        plain.gives("krit", "ᮊᮢᮤᮒ᮪", "ᮊᮢᮤ", "ᮒ᮪")
        plain.gives("k", "ᮊ᮪", "ᮊ᮪")                   // a lone consonant
        plain.gives("kring sunda", "ᮊᮢᮤᮀ ᮞᮥᮔ᮪ᮓ", "ᮊᮢᮤᮀ", " ", "ᮞᮥ", "ᮔ᮪", "ᮓ")
        // Each '|' becomes a part of its own, and each digit a separate part.
        plain.gives("12", "|᮱᮲|", "|", "᮱", "᮲", "|")   // digits between '|'
        assertEquals("ᮊᮒ᮪", plain.coloured("kat"))     // a final's script, not its description
        assertEquals("ᮃᮞ᮪", plain.coloured("as"))
    }

    @Test fun oldSundaneseOptions() {
        plain.gives("re", "ᮛᮨ", "ᮛᮨ")
        kuna.gives("re", "ᮻ", "ᮻ")
        kuna.gives("le", "ᮼ", "ᮼ")
        // With the kuna options, re becomes one letter and the s after it takes pamaéh.
        assertEquals("ᮻᮞ᮪", kuna.describeSyllables("res", false)[0])
        assertEquals("ᮻᮞ᮪", kuna.coloured("res"))
        assertEquals(listOf("re" to "ᮻ", "s" to "ᮞ᮪"), parts(kuna.parseSyllables("res", false)).map { it.latin to it.sunda })
        kuna.gives("bha", "ᮽ", "ᮽ")
        plain.gives("bha", "ᮘ᮪ᮠ", "ᮘ᮪", "ᮠ")
        kuna.gives("kma", "ᮊᮬ", "ᮊᮬ")                 // m and w medials
        kuna.gives("swa", "ᮞᮭ", "ᮞᮭ")
        plain.gives("kma", "ᮊ᮪ᮙ", "ᮊ᮪", "ᮙ")
        kuna.gives("kak", "ᮊᮾ", "ᮊᮾ")                 // k and m finals as signs
        kuna.gives("kam", "ᮊᮿ", "ᮊᮿ")
        // a consonant before h or r plus another medial keeps them as its final
        assertEquals(listOf("ᮊᮂ", "ᮚᮀ"), parts(plain.parseSyllables("kahyang", false)).map { it.sunda })
        assertEquals(listOf("ᮊᮁ", "ᮚ"), parts(plain.parseSyllables("karya", false)).map { it.sunda })
    }

    @Test fun sundaneseToLatin() {
        val text = "ᮊᮢᮤᮀ ᮞᮥᮔ᮪ᮓ\nᮃᮀ ᮻ ᮊᮬ |᮱᮲|"
        assertEquals("kring sunda<br>ang re kma 12", plain.transliterateHtml(text)[0])
        val ps = parts(plain.parseWords(text))
        // From Sundanese, each '|' part has empty Latin. The newline part keeps "\n", which
        // transliterateHtml writes as <br>.
        assertEquals(listOf("kring", " ", "su", "n", "da", "\n", "ang", " ", "re", " ", "kma", " ", "", "1", "2", ""), ps.map { it.latin })
        assertEquals(listOf("ᮊᮢᮤᮀ", " ", "ᮞᮥ", "ᮔ᮪", "ᮓ", "", "ᮃᮀ", " ", "ᮻ", " ", "ᮊᮬ", " ", "|", "᮱", "᮲", "|"), ps.map { glyph(it) })
    }

    @Test fun detailEntries() {
        fun keys(p: AksaraTransliterator.Part) = p.buildEntries().map { it.latin to it.character.code }
        val k = AksaraTransliterator.Codes
        // Each entry pairs the Latin built so far with the code of the sign just added: ka, kra,
        // kri, kring.
        val kring = listOf("ka" to k.none, "kra" to k.vowelSign, "kri" to k.vokal, "kring" to k.pamaeh)
        assertEquals(kring, keys(parts(plain.parseSyllables("kring", false))[0]))
        // Parsing the script must give the same entries as parsing the Latin.
        assertEquals(kring, keys(parts(plain.parseWords("ᮊᮢᮤᮀ"))[0]))
        assertEquals(listOf(listOf("sa" to k.none, "su" to k.vokal), listOf("na" to k.none, "n" to k.pamaeh), listOf("da" to k.none)),
            parts(plain.parseSyllables("sunda", false)).map { keys(it) })
        assertEquals(listOf("a" to k.mandiri, "ang" to k.pamaeh), keys(parts(plain.parseSyllables("ang", false))[0]))
        // Index 1 because index 0 is the opening '|'.
        assertEquals(listOf("1" to k.angka), keys(parts(plain.parseSyllables("1", false))[1]))
    }
}
