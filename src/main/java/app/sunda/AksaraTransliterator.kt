/*
 * Transliterates Sundanese between Latin letters and Sundanese script in both directions by
 * matching one syllable at a time at the head of the remaining text with anchored regular
 * expressions, then cutting that text off the front. Two tables filled once in init are the only
 * state: latinToAksara drives the Latin-to-script methods describeSyllables and parseSyllables,
 * and aksaraToLatin drives the script-to-Latin methods transliterateHtml and parseWords. The HTML
 * methods return display strings built from font tags and a numbered breakdown. The parse methods
 * return Word objects made of Part objects, each with Piece slots for consonant, independent
 * vowel, medial, vowel sign and final. Part.buildEntries then turns a Part into Mapping/Character
 * entries that label each sign, and the three constructor flags switch optional letters and signs
 * on or off.
 */
package app.sunda

import android.util.Log
import java.util.Locale
import java.util.regex.Pattern

/**
 * bhEnabled adds bh to the consonant set and makes r or l followed by e use the dedicated re/le
 * letters. suffixMode lets a syllable-final m or k use its final sign instead of letter plus
 * pamaeh. sisipanEnabled lets m and w act as medials next to y, r and l. The flags are fixed for
 * the instance, so every call on it applies the same rules.
 */
class AksaraTransliterator(private val bhEnabled: Boolean, private val suffixMode: Boolean, private val sisipanEnabled: Boolean) {

    /**
     * The constants form three separate code sets that reuse the same numbers. none, mandiri,
     * vokal, vowelSign, pamaeh and angka tag Piece and Character roles; blank through special are
     * the results of Character.kind; pamepet through panyakra are the sign codes from typeCodeOf.
     * Compare a value only with names from the same set, since pamaeh, panyecek and finalCode are
     * all 4.
     */
    companion object Codes {
        val angka: Int = 5
        val none: Int = 0
        val pamaeh: Int = 4
        val vowelSign: Int = 3
        val vokal: Int = 2
        val mandiri: Int = 1
        val blank: Int = 0
        val finalCode: Int = 4
        val special: Int = 5
        val second: Int = 2
        val third: Int = 3
        val first: Int = 1
        val pamaehSign: Int = 8
        val pamepet: Int = 0
        val pamingkal: Int = 9
        val panghulu: Int = 2
        val panglayar: Int = 3
        val pangwisad: Int = 7
        val panolong: Int = 6
        val panyecek: Int = 4
        val panyiku: Int = 11
        val panyuku: Int = 10
        val panyakra: Int = 12
        val paneuleung: Int = 1
        val paneleng: Int = 5
        /**
         * parseWords uses this -1 as the code of its empty placeholder Pieces, so it differs from
         * every role code above.
         */
        private var lastCode = -1
        /**
         * Code of a Piece built by parseWords for a character that no script pattern matched, such
         * as a space or punctuation.
         */
        private val lain = 6
    }

    /**
     * One labelled sign produced by Part.buildEntries. code is a role from the companion. typeCode
     * is a sign code from typeCodeOf, or -1 for base letters, digits and independent vowels. nama
     * is the display label.
     */
    inner class Character(val latin: String, private val sunda: String, val code: Int, private val typeCode: Int, val nama: String) {

        /**
         * Groups the sign code into a position class: pamepet, paneuleung, panghulu, panglayar and
         * panyecek give blank; paneleng gives first; panolong, pangwisad and pamaehSign give
         * second; pamingkal gives third; panyuku and panyiku give finalCode; panyakra gives
         * special. Anything else, including -1, gives -1. For example, typeCode 8 (pamaehSign)
         * yields second, which is 2.
         */
        val kind: Int = if (typeCode == pamepet || typeCode == paneuleung || typeCode == panghulu || typeCode == panglayar || typeCode == panyecek) blank else if (typeCode == paneleng) first else if (typeCode == panolong || typeCode == pangwisad || typeCode == pamaehSign) second else if (typeCode == pamingkal) third else if (typeCode == panyuku || typeCode == panyiku) finalCode else if (typeCode == panyakra) special else -1

    }

    /**
     * Pairs the Latin spelled up to and including a sign with that sign's Character, so the keys
     * grow within a syllable, e.g. ka then kra.
     */
    inner class Mapping(val latin: String, val character: Character)

    /**
     * One slot of a syllable: sunda is its script text and latin its reading. buildEntries decides
     * whether a slot is used by testing sunda, not the private code.
     */
    inner class Piece(private val code: Int, val sunda: String, val latin: String)

    /**
     * One segment of a parsed chunk. pola names the matched shape, latin and sunda hold the whole
     * segment in each script, and the five Pieces split it into base consonant, independent vowel,
     * medial, vowel sign and final. Unused slots get Pieces with empty sunda, which buildEntries
     * treats as absent.
     */
    inner class Part(
        val pola: String,
        val latin: String,
        val sunda: String,
        val konsonan: Piece,
        val swara: Piece?,
        val vowel: Piece?,
        val medial: Piece?,
        val finalPart: Piece?
    ) {

        /**
         * 2 when sunda contains an independent vowel (U+1B83–U+1B89) anywhere; otherwise 3.
         */
        private val kind: Int = if (Regex("([\u1B83-\u1B89]).*").containsMatchIn(sunda)) 2 else {
            Regex("([\u1BB0-\u1BB9])").containsMatchIn(sunda)
            3
        }

        /**
         * Maps a single sign to its label by exact match on the whole sunda string, so any other
         * sign or any multi-character Piece gets an empty label. The result is lowercased with the
         * device's default locale.
         */
        fun describePola(x: Piece): String {
            return when (x.sunda) {
                "\u1b80" -> "PANYECEK (+ng)" // ᮀ
                "\u1b81" -> "PANGLAYAR (+r)" // ᮁ
                "\u1b82" -> "PANGWISAD (+h)" // ᮂ
                "\u1ba1" -> "PAMINGKAL (+ya)" // ᮡ
                "\u1ba2" -> "PANYAKRA (+ra)" // ᮢ
                "\u1ba3" -> "PANYIKU (+la)" // ᮣ
                "\u1ba4" -> "PANGHULU (+i)" // ᮤ
                "\u1ba5" -> "PANYUKU (+u)" // ᮥ
                "\u1ba6" -> "PENÉLÉNG (+é)" // ᮦ
                "\u1ba7" -> "PANOLONG (+o)" // ᮧ
                "\u1ba8" -> "PAMEPET (+e)" // ᮨ
                "\u1ba9" -> "PENEULEUNG (+eu)" // ᮩ
                "\u1baa" -> "PAMAEH (-a)" // ᮪
                else -> ""
            }.lowercase(Locale.getDefault())
        }

        /**
         * Uses the same sign list as describePola but returns the companion sign code that
         * Character.kind groups. Base letters, digits, the m/w medials and the k/m final signs are
         * not listed and give -1.
         */
        fun typeCodeOf(x: Piece): Int {
            return when (x.sunda) {
                "\u1b80" -> panyecek // ᮀ
                "\u1b81" -> panglayar // ᮁ
                "\u1b82" -> pangwisad // ᮂ
                "\u1ba1" -> pamingkal // ᮡ
                "\u1ba2" -> panyakra // ᮢ
                "\u1ba3" -> panyiku // ᮣ
                "\u1ba4" -> panghulu // ᮤ
                "\u1ba5" -> panyuku // ᮥ
                "\u1ba6" -> paneleng // ᮦ
                "\u1ba7" -> panolong // ᮧ
                "\u1ba8" -> pamepet // ᮨ
                "\u1ba9" -> paneuleung // ᮩ
                "\u1baa" -> pamaehSign // ᮪
                else -> -1
            }
        }

        /**
         * Expands the Part into cumulative Mappings, one per sign, in writing order. Consonant
         * Parts start from the base letter with inherent a (or from a lone digit), then add
         * medial, vowel sign and final. Parts without a consonant start from the independent
         * vowel. Trace for kra from parseSyllables: the consonant k gives 'ka', the medial r gives
         * 'kra', the vowel Piece has empty sunda and is skipped, and the empty final adds nothing.
         */
        fun buildEntries(): ArrayList<Mapping> {
            val entries = ArrayList<Mapping>()
            // The independent vowel slot is read only when there is no base consonant.
            if (konsonan.sunda != "") {
                // Starts as the inherent a and is replaced only when a written vowel sign is
                // added, so the final's key spells the vowel that is actually read.
                var vowelX = "a"
                // Regex.matches needs the whole latin to be one digit; both parsers give every
                // digit its own Part, so a digit always arrives here alone.
                if (Regex("[0-9]").matches(konsonan.latin)) {
                    entries.add(Mapping(konsonan.latin, Character(konsonan.latin, konsonan.sunda, angka, -1, "Angka '${konsonan.latin}' Aksara Sunda")))
                } else {
                    entries.add(Mapping("${konsonan.latin}a", Character("${konsonan.latin}a", konsonan.sunda, none, -1, "ngalagena '${konsonan.latin}a'")))
                }
                var medialX = ""
                // A medial sign is present when its sunda is non-empty; its key is consonant +
                // medial + a, e.g. 'kra'.
                if (medial?.sunda != "") {
                    entries.add(Mapping("${konsonan.latin}${medial!!.latin}a", Character(medial.latin, medial.sunda, vowelSign, typeCodeOf(medial), describePola(medial))))
                    medialX = medial.latin
                }
                // Skipped both when no sign was written and when the latin is a, because the
                // inherent vowel has no sign of its own (latinToAksara maps a to an empty string).
                if (vowel?.sunda != "" && vowel?.latin != "a") {
                    entries.add(Mapping("${konsonan.latin}${medialX}${vowel!!.latin}", Character(vowel.latin, vowel.sunda, vokal, typeCodeOf(vowel), describePola(vowel))))
                    vowelX = vowel.latin
                }
                // For a consonant that parseSyllables split off, the final's latin is the marker
                // 'pamaeh' and the key is the bare consonant, e.g. 'n'. Otherwise the key is the
                // whole syllable, e.g. k + i + ng = 'king' for a panyecek final.
                if (finalPart?.sunda != "") {
                    if (finalPart!!.latin == "pamaeh") entries.add(Mapping(konsonan.latin, Character(finalPart.latin, finalPart.sunda, pamaeh, typeCodeOf(finalPart), describePola(finalPart))))
                    else entries.add(Mapping("${konsonan.latin}${medialX}${vowelX}${finalPart.latin}", Character(finalPart.latin, finalPart.sunda, pamaeh, typeCodeOf(finalPart), describePola(finalPart))))
                }
            } else {
                // For Parts led by an independent vowel, the swara key is its own latin, and a
                // final is keyed by the Part's whole latin, e.g. 'ar' for ᮃᮁ.
                if (swara?.sunda != "") {
                    entries.add(Mapping(swara!!.latin, Character(swara.latin, swara.sunda, mandiri, -1, "swara '${swara.latin}'")))
                    if (finalPart?.sunda != "") entries.add(Mapping(latin, Character(finalPart!!.latin, finalPart.sunda, pamaeh, typeCodeOf(finalPart), describePola(finalPart))))
                }
            }
            // Stays empty when both the consonant and swara slots are empty, as for newline Parts.
            return entries
        }

    }

    /**
     * Latin-to-script table. Keys starting with + are signs attached to a base (final signs,
     * medials, and pamaeh as +O). Uppercase vowels are independent vowels and lowercase vowels are
     * vowel signs.
     */
    private val latinToAksara = HashMap<String, String>()
    /**
     * Script-to-Latin table. It is not the inverse of latinToAksara: a vowel sign and the matching
     * independent vowel both read as i, u and so on, and pamaeh reads as an empty string so that a
     * killed consonant contributes only its letter.
     */
    private val aksaraToLatin = HashMap<String, String>()

    init {
        // Final signs. The Latin parsers reach them as '+' plus the syllable-final consonant
        // inside analyzeSyllable.
        latinToAksara["+ng"] = "\u1B80" // ᮀ
        latinToAksara["+r"] = "\u1B81" // ᮁ
        latinToAksara["+h"] = "\u1B82" // ᮂ
        latinToAksara["+k"] = "\u1BBE" // ᮾ
        latinToAksara["+m"] = "\u1BBF" // ᮿ
        latinToAksara["+O"] = "\u1BAA" // ᮪
        // Independent vowels, keyed in uppercase. The Latin parsers lowercase their input with
        // Locale.ROOT and then uppercase the vowel to reach these, e.g. eu to EU.
        latinToAksara["A"] = "\u1B83" // ᮃ
        latinToAksara["I"] = "\u1B84" // ᮄ
        latinToAksara["U"] = "\u1B85" // ᮅ
        latinToAksara["É"] = "\u1B86" // ᮆ
        latinToAksara["O"] = "\u1B87" // ᮇ
        latinToAksara["E"] = "\u1B88" // ᮈ
        latinToAksara["EU"] = "\u1B89" // ᮉ
        // Base consonants. The multi-letter keys ng, ny, kh, sy and bh line up with the
        // alternatives in listKonsonan.
        latinToAksara["k"] = "\u1B8A" // ᮊ
        latinToAksara["q"] = "\u1B8B" // ᮋ
        latinToAksara["g"] = "\u1B8C" // ᮌ
        latinToAksara["ng"] = "\u1B8D" // ᮍ
        latinToAksara["c"] = "\u1B8E" // ᮎ
        latinToAksara["j"] = "\u1B8F" // ᮏ
        latinToAksara["z"] = "\u1B90" // ᮐ
        latinToAksara["ny"] = "\u1B91" // ᮑ
        latinToAksara["t"] = "\u1B92" // ᮒ
        latinToAksara["d"] = "\u1B93" // ᮓ
        latinToAksara["n"] = "\u1B94" // ᮔ
        latinToAksara["p"] = "\u1B95" // ᮕ
        latinToAksara["f"] = "\u1B96" // ᮖ
        latinToAksara["v"] = "\u1B97" // ᮗ
        latinToAksara["b"] = "\u1B98" // ᮘ
        latinToAksara["m"] = "\u1B99" // ᮙ
        latinToAksara["y"] = "\u1B9A" // ᮚ
        latinToAksara["r"] = "\u1B9B" // ᮛ
        latinToAksara["l"] = "\u1B9C" // ᮜ
        latinToAksara["w"] = "\u1B9D" // ᮝ
        latinToAksara["s"] = "\u1B9E" // ᮞ
        latinToAksara["x"] = "\u1B9F" // ᮟ
        latinToAksara["h"] = "\u1BA0" // ᮠ
        latinToAksara["kh"] = "\u1BAE" // ᮮ
        latinToAksara["sy"] = "\u1BAF" // ᮯ
        latinToAksara["bh"] = "\u1BBD" // ᮽ
        // Letters that carry their own e. They are used only when bhEnabled, and their readings in
        // aksaraToLatin already end in e, so no inherent a is appended.
        latinToAksara["re"] = "\u1BBB" // ᮻ
        latinToAksara["le"] = "\u1BBC" // ᮼ
        // Medials are keyed as + letter + a to match the '+' + group 2 + 'a' lookups in the Latin
        // parsers.
        latinToAksara["+ya"] = "\u1BA1" // ᮡ
        latinToAksara["+ra"] = "\u1BA2" // ᮢ
        latinToAksara["+la"] = "\u1BA3" // ᮣ
        latinToAksara["+ma"] = "\u1BAC" // ᮬ
        latinToAksara["+wa"] = "\u1BAD" // ᮭ
        // The inherent vowel has no sign, so concatenating this entry adds nothing to the script.
        latinToAksara["a"] = ""
        latinToAksara["i"] = "\u1BA4" // ᮤ
        latinToAksara["u"] = "\u1BA5" // ᮥ
        latinToAksara["é"] = "\u1BA6" // ᮦ
        latinToAksara["o"] = "\u1BA7" // ᮧ
        latinToAksara["e"] = "\u1BA8" // ᮨ
        latinToAksara["eu"] = "\u1BA9" // ᮩ
        latinToAksara["0"] = "\u1BB0" // ᮰
        latinToAksara["1"] = "\u1BB1" // ᮱
        latinToAksara["2"] = "\u1BB2" // ᮲
        latinToAksara["3"] = "\u1BB3" // ᮳
        latinToAksara["4"] = "\u1BB4" // ᮴
        latinToAksara["5"] = "\u1BB5" // ᮵
        latinToAksara["6"] = "\u1BB6" // ᮶
        latinToAksara["7"] = "\u1BB7" // ᮷
        latinToAksara["8"] = "\u1BB8" // ᮸
        latinToAksara["9"] = "\u1BB9" // ᮹
        latinToAksara["nung"] = "\u1BB9" // ᮹
        //SUNDA TO LATIN
        aksaraToLatin["\u1B8A"] = "k" // ᮊ
        aksaraToLatin["\u1B8B"] = "q" // ᮋ
        aksaraToLatin["\u1B8C"] = "g" // ᮌ
        aksaraToLatin["\u1B8D"] = "ng" // ᮍ
        aksaraToLatin["\u1B8E"] = "c" // ᮎ
        aksaraToLatin["\u1B8F"] = "j" // ᮏ
        aksaraToLatin["\u1B90"] = "z" // ᮐ
        aksaraToLatin["\u1B91"] = "ny" // ᮑ
        aksaraToLatin["\u1B92"] = "t" // ᮒ
        aksaraToLatin["\u1B93"] = "d" // ᮓ
        aksaraToLatin["\u1B94"] = "n" // ᮔ
        aksaraToLatin["\u1B95"] = "p" // ᮕ
        aksaraToLatin["\u1B96"] = "f" // ᮖ
        aksaraToLatin["\u1B97"] = "v" // ᮗ
        aksaraToLatin["\u1B98"] = "b" // ᮘ
        aksaraToLatin["\u1B99"] = "m" // ᮙ
        aksaraToLatin["\u1B9A"] = "y" // ᮚ
        aksaraToLatin["\u1B9B"] = "r" // ᮛ
        aksaraToLatin["\u1B9C"] = "l" // ᮜ
        aksaraToLatin["\u1B9D"] = "w" // ᮝ
        aksaraToLatin["\u1B9E"] = "s" // ᮞ
        aksaraToLatin["\u1B9F"] = "x" // ᮟ
        aksaraToLatin["\u1BA0"] = "h" // ᮠ
        aksaraToLatin["\u1BAE"] = "kh" // ᮮ
        aksaraToLatin["\u1BAF"] = "sy" // ᮯ
        aksaraToLatin["\u1BBD"] = "bh" // ᮽ
        aksaraToLatin["\u1BBB"] = "re" // ᮻ
        aksaraToLatin["\u1BBC"] = "le" // ᮼ
        aksaraToLatin["\u1BA4"] = "i" // ᮤ
        aksaraToLatin["\u1BA5"] = "u" // ᮥ
        aksaraToLatin["\u1BA6"] = "é" // ᮦ
        aksaraToLatin["\u1BA7"] = "o" // ᮧ
        aksaraToLatin["\u1BA8"] = "e" // ᮨ
        aksaraToLatin["\u1BA9"] = "eu" // ᮩ
        // Pamaeh reads as nothing, so ᮔ᮪ reads as just n.
        aksaraToLatin["\u1BAA"] = "" // ᮪
        // Independent vowels read like the matching vowel signs below.
        aksaraToLatin["\u1B83"] = "a" // ᮃ
        aksaraToLatin["\u1B84"] = "i" // ᮄ
        aksaraToLatin["\u1B85"] = "u" // ᮅ
        aksaraToLatin["\u1B86"] = "é" // ᮆ
        aksaraToLatin["\u1B87"] = "o" // ᮇ
        aksaraToLatin["\u1B88"] = "e" // ᮈ
        aksaraToLatin["\u1B89"] = "eu" // ᮉ
        // Medials read as the bare letter that joins the base consonant.
        aksaraToLatin["\u1BA1"] = "y" // ᮡ
        aksaraToLatin["\u1BA2"] = "r" // ᮢ
        aksaraToLatin["\u1BA3"] = "l" // ᮣ
        aksaraToLatin["\u1BAC"] = "m" // ᮬ
        aksaraToLatin["\u1BAD"] = "w" // ᮭ
        // Final signs read as the consonant they close the syllable with.
        aksaraToLatin["\u1B80"] = "ng" // ᮀ
        aksaraToLatin["\u1B81"] = "r" // ᮁ
        aksaraToLatin["\u1B82"] = "h" // ᮂ
        aksaraToLatin["\u1BBE"] = "k" // ᮾ
        aksaraToLatin["\u1BBF"] = "m" // ᮿ
        aksaraToLatin["\u1BB0"] = "0" // ᮰
        aksaraToLatin["\u1BB1"] = "1" // ᮱
        aksaraToLatin["\u1BB2"] = "2" // ᮲
        aksaraToLatin["\u1BB3"] = "3" // ᮳
        aksaraToLatin["\u1BB4"] = "4" // ᮴
        aksaraToLatin["\u1BB5"] = "5" // ᮵
        aksaraToLatin["\u1BB6"] = "6" // ᮶
        aksaraToLatin["\u1BB7"] = "7" // ᮷
        aksaraToLatin["\u1BB8"] = "8" // ᮸
        aksaraToLatin["\u1BB9"] = "9" // ᮹
    }

    // Returns the aksara, the HTML description and the kind (PANUNTUNG or KONSONAN) of a syllable-final consonant
    private fun analyzeSyllable(s: String): Array<String?> {
        var kind = "PANUNTUNG"
        val aksara: String?
        val description: String
        // h, r and ng always take a final sign, while m and k take one only in suffixMode. Every
        // other consonant is written as its full letter plus pamaeh and reported as KONSONAN, e.g.
        // t gives ᮒ᮪ while ng gives ᮀ with kind PANUNTUNG. The parse methods read the kind to
        // decide whether to split the final into its own Part.
        if (s != "h" && s != "r" && s != "ng" && (!suffixMode || s != "m") && (!suffixMode || s != "k")) {
            aksara = latinToAksara[s] + latinToAksara["+O"]
            // The description closes the caller's open font tag and opens a new one for pamaéh, so
            // it has to be placed inside an open font tag.
            description = s + "a (" + latinToAksara[s] + ") </font>+<font color='#9fa8da'> pamaéh"
            kind = "KONSONAN"
        } else {
            aksara = latinToAksara["+" + s]
            description = if (s == "h") "pangwisad (+h)"
            else if (s == "r") "panglayar (+r)"
            else if (s == "ng") "panyecek (+ng)"
            else if (suffixMode && s == "m") "akhiran m (+m)"
            else if (suffixMode && s == "k") "akhiran k (+k)"
            else ""
        }
        return arrayOf(aksara, description, kind)
    }

    /**
     * Reads Sundanese script and returns, in order, the Latin text, the numbered HTML breakdown
     * headed by the syllable count, and a fixed third string. Each pass tries, at the head of what
     * is left, a consonant cluster, then an independent vowel, then one digit with optional bars,
     * and otherwise takes one raw character. Trace for ᮊᮢᮤᮀ: the base k, medial r, vowel sign i
     * and final ng give 'kring'.
     */
    fun transliterateHtml(msk: String): ArrayList<String> {
        var i = 0
        // tAksara collects the Latin reading, which becomes the first element of the result.
        var tAksara = ""
        var tLatin = ""
        // Counts consumed characters. msk_ is cut by the same amount each pass, so the loop ends
        // exactly at the end of the input.
        var slength = 0
        val length = msk.length
        var msk_ = msk
        // Anchored with ^, so find only matches at the current head. Group 3's range ends at
        // pamaeh, which therefore fills the vowel slot and adds no letter.
        val regexKonsonan = "^" + "([\u1B8A-\u1BAF\u1BBB\u1BBC\u1BBD])" + "([\u1BA1-\u1BA3\u1BAD\u1BAC])?" + "([\u1BA4-\u1BAA])?" + "([\u1B80-\u1B82\u1BBE\u1BBF])?" // konsonan, sisipan, vokal, akhiran

        val regexSwara = "^" + "([\u1B83-\u1B89])" + "([\u1B80-\u1B82\u1BBE\u1BBF])?" // swara A I U É O E EU, akhiran

        // Takes a single digit, with the bars optional, so |᮱᮲| is consumed as |᮱ and then ᮲|.
        val regexNumb = "^(\\|)?" + "([\u1BB0-\u1BB9])" + "(\\|)?" // ᮰ ᮱ ᮲ ᮳ ᮴ ᮵ ᮶ ᮷ ᮸ ᮹

        while (slength < length) {
            var aksaraTemp: String
            val p = Pattern.compile(regexKonsonan)
            val m = p.matcher(msk_)
            if (m.find()) {
                // (i + 1) numbers the chunk about to be shown, because i is raised only at the end
                // of the pass.
                tLatin += "" + (i + 1) + "). <font color=\'#b2dfdb\'>"
                aksaraTemp = "" + m.group(1)
                var latinTemp = "" + aksaraToLatin[m.group(1)]
                tLatin += m.group(0) + "</font> : <font color=\'#9fa8da\'>"

                // The inherent a is left out of this label only when the whole match is a bare ᮻ
                // or ᮼ, whose readings already end in e.
                tLatin += "" + m.group(1) + " (" + aksaraToLatin[m.group(1)] + (if (m.group() == "\u1BBC" || m.group() == "\u1BBB") "" else "a") + ")"

                if (m.group(2) != null) {
                    aksaraTemp += m.group(2)
                    latinTemp += aksaraToLatin[m.group(2)]
                    tLatin += sandhangInfo(m.group(2))
                }
                // A vowel sign replaces the inherent a.
                if (m.group(3) != null) {
                    aksaraTemp += m.group(3)
                    latinTemp += aksaraToLatin[m.group(3)]
                    tLatin += sandhangInfo(m.group(3))
                } else { // non vowel
                    // Logs, under the tag hehe, each base letter that has no vowel sign.
                    Log.i("hehe", "toLatin: " + m.group(1))
                    // With no vowel sign the inherent a is added, except after ᮻ/ᮼ.
                    latinTemp += if (m.group(1) == "\u1BBB" || m.group(1) == "\u1BBC") "" else "a"
                }
                if (m.group(4) != null) {
                    aksaraTemp += m.group(4)
                    latinTemp += aksaraToLatin[m.group(4)]
                    tLatin += sandhangInfo(m.group(4))
                }

                tLatin += "</font> = <font color=\'#ffcc80\'>" + latinTemp + "</font><font color=\'#ef9a9a\'> (" + m.group(0) + ") </font><br>"
                tAksara += latinTemp

            } else {
                val p1 = Pattern.compile(regexSwara)
                val m1 = p1.matcher(msk_)
                if (m1.find()) {

                    tLatin += "" + (i + 1) + "). <font color=\'#b2dfdb\'>" + m1.group(0) + "</font> : <font color=\'#9fa8da\'>"

                    aksaraTemp = "" + m1.group(1)
                    var latinTemp = "" + aksaraToLatin[m1.group(1)]
                    if (m1.group(2) != null) {
                        aksaraTemp += m1.group(2)
                        latinTemp += aksaraToLatin[m1.group(2)]
                    }

                    tLatin += "" + m1.group(1) + " (" + aksaraToLatin[m1.group(1)] + ")" + (if (m1.group(2) != null) sandhangInfo(m1.group(2)) else "")

                    tLatin += "</font> = <font color=\'#ffcc80\'>" + latinTemp + "</font><font color=\'#ef9a9a\'> (" + m1.group(0) + ")</font><br>"
                    tAksara += latinTemp
                } else {
                    val p2 = Pattern.compile(regexNumb)
                    val m2 = p2.matcher(msk_)
                    if (m2.find()) {

                        tLatin += "" + (i + 1) + "). <font color=\'#b2dfdb\'>" + m2.group(0) + "</font> : <font color=\'#9fa8da\'>"
                        // aksaraTemp keeps the bars so that the cut below also removes them, but
                        // only the digit's reading reaches tAksara.
                        aksaraTemp = (if (m2.group(1) != null) "" + m2.group(1) else "") + m2.group(2)
                        tAksara += aksaraToLatin[m2.group(2)]
                        if (m2.group(3) != null) {
                            aksaraTemp += m2.group(3)
                        }

                        tLatin += aksaraTemp + "</font> = <font color=\'#ffcc80\'>" + aksaraToLatin[m2.group(2)] + "</font><font color=\'#ef9a9a\'> (" + m2.group(0) + ")</font><br>"

                    } else {
                        // Unmatched input is taken one character at a time. Newlines become <br>
                        // in the text, and only spaces and newlines leave a trace in the
                        // breakdown, as <br>.
                        aksaraTemp = "" + msk_.substring(0, 1)
                        tAksara += aksaraTemp.replace("\n", "<br>")
                        tLatin += if (aksaraTemp.contains("\n".toRegex()) || aksaraTemp.contains(" ".toRegex())) aksaraTemp.replace(" ", "<br>").replace("\n", "<br>") else ""
                    }
                }
            }
            // Spaces, newlines and other non-script characters do not raise i, so the numbering
            // and the final count skip them.
            if (aksaraTemp.contains("[\u1bb0-\u1bb9\u1b80-\u1b82\u1ba4-\u1baa\u1b8a-\u1ba0\u1b83-\u1b89\u1ba1-\u1ba3\u1bae\u1baf\u1bbb-\u1bbd]+".toRegex())) {
                i++
            }
            // aksaraTemp always holds at least one character, so every pass shortens msk_ and the
            // loop ends.
            msk_ = msk_.substring(aksaraTemp.length)
            slength += aksaraTemp.length
        }
        // Prepended after the loop because the count is known only once all input is consumed.
        tLatin = "Jumlah suku : <font color=\'cyan\'><b>" + i + "</b></font><br>" + tLatin
        val list = ArrayList<String>()
        list.add(tAksara)
        list.add(tLatin)
        list.add("haha")
        return list
    }
    /**
     * Labels a script sign by comparing it in turn with latinToAksara values. The result is an
     * HTML fragment that closes the caller's font tag and opens a new one. Any sign not listed
     * gives an empty label.
     */
    fun sandhangInfo(r: String): String {
        return if (r == latinToAksara["+O"]) " </font>+<font color=\'#9fa8da\'> pamaéh "
        else if (r == latinToAksara["é"]) " </font>+<font color=\'#9fa8da\'> panéléng (+é)"
        else if (r == latinToAksara["i"]) " </font>+<font color=\'#9fa8da\'> panghulu (+i)"
        else if (r == latinToAksara["u"]) " </font>+<font color=\'#9fa8da\'> panyuku (+u)"
        else if (r == latinToAksara["e"]) " </font>+<font color=\'#9fa8da\'> pamepet (+e)"
        else if (r == latinToAksara["o"]) " </font>+<font color=\'#9fa8da\'> panolong (+o)"
        else if (r == latinToAksara["eu"]) " </font>+<font color=\'#9fa8da\'> paneuleung (+eu)"
        else if (r == latinToAksara["+h"]) " </font>+<font color=\'#9fa8da\'> pangwisad (+h)"
        else if (r == latinToAksara["+r"]) " </font>+<font color=\'#9fa8da\'> panglayar (+r)"
        else if (r == latinToAksara["+ya"]) " </font>+<font color=\'#9fa8da\'> pamingkal (+y+)"
        else if (r == latinToAksara["+ra"]) " </font>+<font color=\'#9fa8da\'> panyakra (+r+)"
        else if (r == latinToAksara["+la"]) " </font>+<font color=\'#9fa8da\'> panyiku (+l+)"
        else if (r == latinToAksara["+ng"]) " </font>+<font color=\'#9fa8da\'> panyecek (+ng)"
        else if (r == latinToAksara["+k"]) " </font>+<font color=\'#9fa8da\'> akhiran k (+k)"
        else if (r == latinToAksara["+m"]) " </font>+<font color=\'#9fa8da\'> akhiran m (+m)"
        else if (r == latinToAksara["+ma"]) " </font>+<font color=\'#9fa8da\'> sisipan m (+m+)"
        else if (r == latinToAksara["+wa"]) " </font>+<font color=\'#9fa8da\'> sisipan w (+w+)"
        else ""
    }
    /**
     * Labels a Latin vowel or medial letter rather than a script sign. describeSyllables uses it
     * for both group 2 and group 3, so for ba the vowel a adds no label. m and w are labelled only
     * when sisipanEnabled, the same condition that lets them be medials.
     */
    private fun vowelSignInfo(r: String): String {
        return if (r == "i") "</font>+<font color=\'#9fa8da\'> panghulu (+i)"
        else if (r == "u") "</font>+<font color=\'#9fa8da\'> panyuku (+u)"
        else if (r == "e") "</font>+<font color=\'#9fa8da\'> pamepet (+e)"
        else if (r == "eu") "</font>+<font color=\'#9fa8da\'> paneuleung (+eu)"
        else if (r == "é") "</font>+<font color=\'#9fa8da\'> panéléng (+é)"
        else if (r == "o") "</font>+<font color=\'#9fa8da\'> panolong (+o)"
        else if (r == "r") "</font>+<font color=\'#9fa8da\'> panyakra (+r+)"
        else if (r == "y") "</font>+<font color=\'#9fa8da\'> pamingkal (+y+)"
        else if (r == "l") "</font>+<font color=\'#9fa8da\'> panyiku (+l+)"
        else if (r == "m" && sisipanEnabled) "</font>+<font color=\'#9fa8da\'> sisipan ma (+m+)"
        else if (r == "w" && sisipanEnabled) "</font>+<font color=\'#9fa8da\'> sisipan wa (+w+)"
        else ""
    }
    /**
     * Reads Sundanese script with the same three patterns as transliterateHtml but returns one
     * Word per consumed chunk instead of HTML. A consonant cluster becomes one KRV@K Part and an
     * independent vowel a VK Part. A number gives a Part for the opening bar, one for the digit
     * and one for the closing bar. Any other character becomes a one-character Part whose pola is
     * GARIS_BARU, SPASI or LAIN.
     */
    fun parseWords(msk: String): ArrayList<Word> {
        var i = 0
        var tAksara = ""
        val length = msk.length
        var msk_ = msk
        val regexKonsonan = "^" + "([\u1B8A-\u1BAF\u1BBB\u1BBC\u1BBD])" + "([\u1BA1-\u1BA3\u1BAD\u1BAC])?" + "([\u1BA4-\u1BAA])?" + "([\u1B80-\u1B82\u1BBE\u1BBF])?" // konsonan, sisipan, vokal, akhiran

        val regexSwara = "^" + "([\u1B83-\u1B89])" + "([\u1B80-\u1B82\u1BBE\u1BBF])?" // swara A I U É O E EU, akhiran

        val regexNumb = "^(\\|)?" + "([\u1BB0-\u1BB9])" + "(\\|)?" // ᮰ ᮱ ᮲ ᮳ ᮴ ᮵ ᮶ ᮷ ᮸ ᮹
        val output = ArrayList<Word>()
        // Here i counts consumed characters, not syllables.
        while (i < length) {
            var x: String
            val word = ArrayList<Part>()
            val wItem = Word(word, "", "")
            val p = Pattern.compile(regexKonsonan)
            val m = p.matcher(msk_)
            // Each chunk gets fresh empty Pieces, so slots left over from the previous chunk are
            // not reused.
            var vowelFinal = Piece(lastCode, "", "")
            var medial = Piece(lastCode, "", "")
            var konsonan = Piece(lastCode, "", "")
            var finalPart = Piece(lastCode, "", "")
            var swara = Piece(lastCode, "", "")
            var vowel = Piece(lastCode, "", "")
            if (m.find()) {
                x = "" + m.group(1)
                var latinTemp = "" + aksaraToLatin[m.group(1)]
                // The consonant Piece reads without an inherent vowel; the vowel Piece set below
                // carries the a.
                konsonan = Piece(none, m.group(1), aksaraToLatin[m.group(1)] + (if (m.group() == "\u1BBC" || m.group() == "\u1BBB") "" else ""))
                if (m.group(2) != null) {
                    x += m.group(2)
                    latinTemp += aksaraToLatin[m.group(2)]
                    medial = Piece(vowelSign, m.group(2), aksaraToLatin[m.group(2)].toString())
                }
                if (m.group(3) != null) {
                    x += m.group(3)
                    latinTemp += aksaraToLatin[m.group(3)]
                    vowel = Piece(vokal, m.group(3), aksaraToLatin[m.group(3)].toString())
                } else { // non vowel
                    latinTemp += if (m.group(1) == "\u1BBB" || m.group(1) == "\u1BBC") "" else "a"
                    // With no vowel sign, the vowel Piece gets empty sunda and latin a (empty
                    // after ᮻ/ᮼ), so buildEntries skips it and the consonant's own 'ka'-style
                    // entry stands for the syllable.
                    vowel = Piece(vokal, "", if (m.group(1) == "\u1BBB" || m.group(1) == "\u1BBC") "" else "a")
                }
                if (m.group(4) != null) {
                    x += m.group(4)
                    latinTemp += aksaraToLatin[m.group(4)]
                    finalPart = Piece(pamaeh, m.group(4), aksaraToLatin[m.group(4)].toString())
                }
                tAksara += latinTemp
                // The swara slot is always empty for consonant chunks.
                wItem.addItem(Part("KRV@K", latinTemp, x, konsonan, Piece(lastCode, "", ""), vowel, medial, finalPart))

            } else {
                val m1 = Pattern.compile(regexSwara).matcher(msk_)
                if (m1.find()) {
                    x = "" + m1.group(1)
                    var latinTemp = "" + aksaraToLatin[m1.group(1)]
                    swara = Piece(mandiri, m1.group(1), aksaraToLatin[m1.group(1)].toString())
                    if (m1.group(2) != null) {
                        x += m1.group(2)
                        latinTemp += aksaraToLatin[m1.group(2)]
                        // An independent vowel's final sign goes into finalPart, which
                        // buildEntries keys by the Part's whole latin, e.g. 'ar'.
                        vowelFinal = Piece(none, m1.group(2), aksaraToLatin[m1.group(2)].toString())
                    }
                    tAksara += latinTemp
                    wItem.addItem(Part("VK", latinTemp, x, Piece(0, "", ""), swara, Piece(0, "", ""), Piece(0, "", ""), vowelFinal))
                } else {
                    val m2 = Pattern.compile(regexNumb).matcher(msk_)
                    if (m2.find()) {
                        konsonan = Piece(lastCode, "", "")
                        vowel = Piece(lastCode, "", "")
                        medial = Piece(lastCode, "", "")
                        val numberStart: String
                        if (m2.group(1) != null) {
                            numberStart = "" + m2.group(1)
                            konsonan = Piece(lastCode, "|", "")
                            // The opening bar becomes its own Part, holding the bar in konsonan,
                            // ahead of the digit's Part.
                            wItem.addItem(Part("Angka_Awal", "", "|", Piece(0, "|", ""), Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", "")))
                        } else {
                            numberStart = ""
                        }
                        x = numberStart + m2.group(2)
                        tAksara += aksaraToLatin[m2.group(2)]
                        // The digit Piece is passed as the konsonan slot, so buildEntries sees a
                        // one-digit latin and emits an angka entry.
                        swara = Piece(angka, m2.group(2), aksaraToLatin[m2.group(2)].toString()) // ANGKA
                        wItem.addItem(Part("Angka", aksaraToLatin[m2.group(2)].toString(), m2.group(2), swara, Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", "")))
                        if (m2.group(3) != null) {
                            x += m2.group(3)
                            konsonan = Piece(lastCode, "|", "")
                            wItem.addItem(Part("AngkaAkhir", "", "|", Piece(0, "|", ""), Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", "")))
                        }

                    } else {
                        // For a newline the konsonan Piece gets empty text, so buildEntries emits
                        // nothing for it, while the Part's latin and sunda still hold the raw
                        // character.
                        val character = msk_.substring(0, 1)
                        x = "" + character
                        val pola = if (character.contains("\n".toRegex())) "GARIS_BARU" else if (character.contains(" ".toRegex())) "SPASI" else "LAIN"
                        konsonan = Piece(lain, if (!character.contains("\n".toRegex())) character else "", if (!character.contains("\n".toRegex())) character else "")
                        wItem.addItem(Part(pola, character, character, konsonan, Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", "")))
                    }
                }
            }
            x.contains("[\u1bb0-\u1bb9\u1b80-\u1b82\u1ba4-\u1baa\u1b8a-\u1ba0\u1b83-\u1b89\u1ba1-\u1ba3]+".toRegex())
            // x always holds at least one character, so i and msk_ advance together on every pass.
            msk_ = msk_.substring(x.length)
            i += x.length

            // Each pass adds exactly one Word, even for a space.
            output.add(wItem)
        }
        return output
    }

    /**
     * Splits lower-cased Latin text into syllables and builds the Sundanese script; returns
     * [script, numbered HTML detail, per-part coloured script, a " > "-joined trace].
     * keepConsonant set to true makes a consonant followed by a vowel always stay in the current
     * syllable.
     */
    fun describeSyllables(msk: String, keepConsonant: Boolean): ArrayList<String> {
        // i counts syllables for the numbering and the header; index numbers every pass in the
        // trace, spaces included.
        var i = 0
        var index = 0
        // 7 after a matched syllable and 0 after anything else; it decides how a following lone
        // consonant is written.
        var lastType = 0
        var tAksara = ""
        var tLatin = ""
        var aksaraKonsonan = ""
        var slength = 0
        // Lowercased with Locale.ROOT, so the uppercase keys in latinToAksara are reached only by
        // uppercasing a vowel explicitly.
        var x = msk.lowercase(Locale.ROOT)
        val oSyllables = ArrayList<String>()
        val length = x.length

        //konsonan
        val listKonsonan = if (bhEnabled) "bh|kh|sy|[b-df-hj-mp-tv-z]|ng|ny|n" else "kh|sy|[b-df-hj-mp-tv-z]|ng|ny|n" // (ng|ny|kh) must in first order

        // Medials allowed between the first consonant and the vowel.
        val wasalan = if (sisipanEnabled) "[yrlmw]" else "[yrl]" // sisipan yrlmw
        // Groups: 1 initial consonant, 2 medial, 3 vowel, 4 following consonant, 5 the next vowel
        // or medial. Group 5 is only inspected to pick the shape and never goes into y, so it is
        // read again on the next pass. e is outside [aiuoé], so eu is tried before e and read
        // whole.
        val myPattern = "^($listKonsonan)?" + "($wasalan)?" + "([aiuoé]|eu|e)" + "($listKonsonan)?" + "([aiuoé]|eu|e|$wasalan)?"

        // Used only when no vowel follows at the head, i.e. for a consonant standing alone, as the
        // s at the end of teks.
        val k_Pattern = "^($listKonsonan)"
        while (slength < length) {
            index++
            oSyllables.add(index.toString())
            val y: String
            val m = Pattern.compile(myPattern).matcher(x)
            if (m.find()) {
                // syllable shape: 1 V, 2 VK, 3 KV, 4 KVK, 5 KRV, 6 KRVK
                val type = if (m.group(1) != null) {
                    if (m.group(4) != null) {
                        if (m.group(2) == null) {
                            // A consonant followed by another vowel opens the next syllable unless
                            // keepConsonant is set. With keepConsonant false, bapa gives type 3
                            // 'ba' and then 'pa'; with it true, it gives type 4 'bap' and then 'a'
                            // as a bare vowel.
                            if (m.group(5) != null && !keepConsonant) 3 else 4
                        } else if (m.group(5) == null) 6 else 5
                    } else if (m.group(2) == null) 3 else 5
                } else if (m.group(4) != null && m.group(5) == null) 2 else 1
                // head carries all earlier lines of tLatin, so assigning detail to tLatin below
                // appends to the breakdown rather than replacing it.
                val head = tLatin + (i + 1) + "). <font color=\'#b2dfdb\'>"
                val aksaraTemp: String?
                val detail: String
                if (type == 6) {
                    y = m.group(1) + m.group(2) + m.group(3) + m.group(4)
                    // Built as base + medial sign (key '+' + letter + 'a') + vowel sign + final
                    // from analyzeSyllable; for krit this is ᮊ + ᮢ + ᮤ + ᮒ᮪.
                    aksaraTemp = latinToAksara[m.group(1)] + latinToAksara["+" + m.group(2) + "a"] + latinToAksara[m.group(3)] + analyzeSyllable(m.group(4))[0]
                    oSyllables.add("(1)KRVK = " + m.group(1) + m.group(2) + m.group(3) + m.group(4))
                    aksaraKonsonan = aksaraKonsonan + " " + latinToAksara[m.group(1)] + " " + latinToAksara["+" + m.group(2) + "a"] + " " + latinToAksara[m.group(3)] + " </font>+<font color=\'#9fa8da\'> " + analyzeSyllable(m.group(4))[0]
                    detail = head + m.group(1) + m.group(2) + m.group(3) + m.group(4) + "</font> : <font color=\'#9fa8da\'>" + m.group(1) + "a (" + latinToAksara[m.group(1)] + ") " + vowelSignInfo(m.group(2)) + " " + vowelSignInfo(m.group(3)) + " </font>+<font color=\'#9fa8da\'> " + analyzeSyllable(m.group(4))[1] + "</font>"
                } else if (type == 5) {
                    y = m.group(1) + m.group(2) + m.group(3)
                    aksaraTemp = latinToAksara[m.group(1)] + latinToAksara["+" + m.group(2) + "a"] + latinToAksara[m.group(3)]
                    oSyllables.add("(2)KRV = " + m.group(1) + m.group(2) + m.group(3))
                    detail = head + m.group(1) + m.group(2) + m.group(3) + "</font> : <font color=\'#9fa8da\'>" + m.group(1) + "a (" + latinToAksara[m.group(1)] + ") " + vowelSignInfo(m.group(2)) + " " + vowelSignInfo(m.group(3)) + "</font>"
                    aksaraKonsonan = aksaraKonsonan + " " + latinToAksara[m.group(1)] + " " + latinToAksara["+" + m.group(2) + "a"] + " " + latinToAksara[m.group(3)]
                } else if (type == 4) {
                    y = m.group(1) + m.group(3) + m.group(4)
                    val exception = m.group(1) + m.group(3)
                    val sukuAkhir = m.group(4)
                    // With bhEnabled, r or l followed by e uses the re/le letter, and the vowel
                    // sign is not written separately.
                    if (bhEnabled && (exception == "re" || exception == "le")) {
                        aksaraTemp = latinToAksara[exception] + analyzeSyllable(sukuAkhir)[0]
                        oSyllables.add("REU LEU AKTIF (3)KVK" + m.group(1) + m.group(3) + m.group(4))
                        detail = head + m.group(1) + m.group(3) + m.group(4) + "</font> : <font color=\'#9fa8da\'>" + m.group(1) + "e(" + latinToAksara[exception] + ") </font>+<font color=\'#9fa8da\'> " + analyzeSyllable(m.group(4))[1] + "</font>"
                        aksaraKonsonan = aksaraKonsonan + " " + latinToAksara[exception] + analyzeSyllable(m.group(4))[0]
                    } else {
                        aksaraTemp = latinToAksara[m.group(1)] + latinToAksara[m.group(3)] + analyzeSyllable(m.group(4))[0]
                        oSyllables.add("REU LEU PAREM (4)KVK" + m.group(1) + m.group(3) + m.group(4))
                        detail = head + m.group(1) + m.group(3) + m.group(4) + "</font> : <font color=\'#9fa8da\'>" + m.group(1) + "a (" + latinToAksara[m.group(1)] + ") " + vowelSignInfo(m.group(3)) + " </font>+<font color=\'#9fa8da\'> " + analyzeSyllable(m.group(4))[1] + "</font>"
                        // This branch and the type 2 and type 1 branches add colour-coded letters
                        // to aksaraKonsonan; the other shapes add plain space-separated letters.
                        aksaraKonsonan = aksaraKonsonan + "<font color=\'#b71c1c\'>" + latinToAksara[m.group(1)] + "</font><font color=\'#828bba\'>" + latinToAksara[m.group(3)] + "</font><font color=\'#2e7d32\'>" + analyzeSyllable(m.group(4))[0] + "</font>"
                    }
                } else if (type == 3) { // konsonan vokal
                    y = m.group(1) + m.group(3)
                    if (bhEnabled && (y == "re" || y == "le")) {
                        aksaraTemp = latinToAksara[y]
                        oSyllables.add(m.group(1) + m.group(3))
                        detail = head + m.group(1) + m.group(3) + "</font> : <font color=\'#9fa8da\'>" + m.group(1) + "e(" + latinToAksara[y] + ")</font>"
                        aksaraKonsonan = aksaraKonsonan + " " + latinToAksara[y]
                    } else {
                        aksaraTemp = latinToAksara[m.group(1)] + latinToAksara[m.group(3)]
                        oSyllables.add(m.group(1) + m.group(3))
                        detail = head + m.group(1) + m.group(3) + "</font> : <font color=\'#9fa8da\'>" + m.group(1) + "a (" + latinToAksara[m.group(1)] + ") " + vowelSignInfo(m.group(3)) + "</font>"
                        aksaraKonsonan = aksaraKonsonan + " " + latinToAksara[m.group(1)] + " " + latinToAksara[m.group(3)]
                    }
                } else if (type == 2) { // vokal konsonan
                    y = m.group(3) + m.group(4)
                    // The vowel is uppercased to select the independent-vowel key, e.g. eu becomes
                    // EU.
                    aksaraTemp = latinToAksara[m.group(3).uppercase(Locale.ROOT)] + analyzeSyllable(m.group(4))[0]
                    oSyllables.add(m.group(3) + m.group(4))
                    detail = head + m.group(3) + m.group(4) + "</font> : <font color=\'#9fa8da\'>" + m.group(3) + " (" + latinToAksara[m.group(3).uppercase(Locale.ROOT)] + ") </font>+<font color=\'#9fa8da\'> " + analyzeSyllable(m.group(4))[1] + "</font>"
                    aksaraKonsonan = aksaraKonsonan + "<font color=\'#b71c1c\'>" + latinToAksara[m.group(3).uppercase(Locale.ROOT)] + "</font><font color=\'#828bba\'>" + analyzeSyllable(m.group(4))[0] + "</font>"
                } else { // vokal
                    y = m.group(3)
                    aksaraTemp = latinToAksara[y.uppercase(Locale.ROOT)]
                    oSyllables.add(m.group(3))
                    detail = head + m.group(3) + "</font> : <font color=\'#9fa8da\'>" + " " + latinToAksara[m.group(3).uppercase(Locale.ROOT)] + "</font>"
                    aksaraKonsonan = aksaraKonsonan + "<font color=\'#b71c1c\'>" + latinToAksara[m.group(3).uppercase(Locale.ROOT)] + "</font>"
                }
                // detail already starts with the earlier lines through head, so this keeps the
                // whole breakdown.
                tLatin = detail + " = " + "<font color=\'#ffcc80\'>" + aksaraTemp + "</font> <font color=\'#ef9a9a\'>(" + y + ")</font><br>"
                tAksara += aksaraTemp
                // Records that a syllable was just written, so a lone consonant right after it can
                // take a final sign.
                lastType = 7
            } else {
                val m1 = Pattern.compile(k_Pattern).matcher(x)
                if (m1.find()) {
                    val head = tLatin + (i + 1) + "). <font color=\'#b2dfdb\'>"
                    y = m1.group(1)
                    // After a syllable, analyzeSyllable turns h, r and ng (and m, k in suffixMode)
                    // into final signs. Otherwise, as at a word start, the letter gets pamaeh. For
                    // teks, 'tek' is type 4, then s stands alone and gives ᮞ᮪.
                    val aksaraTemp = if (lastType == 7) analyzeSyllable(y)[0] else latinToAksara[y] + latinToAksara["+O"]
                    oSyllables.add(y)
                    tLatin = head + y + "</font> : <font color=\'#9fa8da\'>" + y + "a (" + latinToAksara[y] + ") </font>+<font color=\'#9fa8da\'> pamaéh</font> = " + "<font color=\'#ffcc80\'>" + aksaraTemp + "</font> <font color=\'#ef9a9a\'>(" + y + ")</font><br>"
                    tAksara += aksaraTemp
                } else {
                    // Takes all consecutive digits at once and wraps them in bars, e.g. 12 gives |
                    // + ᮱ + ᮲ + |.
                    val m2 = Pattern.compile("^([0-9]+)").matcher(x)
                    if (m2.find()) {
                        val head = tLatin + (i + 1) + "). <font color=\'#b2dfdb\'>"
                        y = m2.group(1)
                        var numberAksara = "|"
                        for (n in 0 until y.length) {
                            numberAksara += latinToAksara[y.substring(n, n + 1)]
                        }
                        val numberFull = numberAksara + "|"
                        oSyllables.add(y)
                        tLatin = head + y + "</font> = " + "<font color=\'#ffcc80\'>" + numberFull + "</font> <font color=\'#ef9a9a\'>(" + y + ")</font><br>"
                        tAksara += numberFull
                    } else {
                        // Any other character passes through one at a time. Newlines become <br>
                        // in the script output, and spaces or newlines become <br> in the
                        // breakdown.
                        y = x.substring(0, 1)
                        oSyllables.add(y)
                        tLatin += if (y.contains("\n".toRegex()) || y.contains(" ".toRegex())) y.replace(" ", "<br>").replace("\n", "<br>") else ""
                        tAksara += y.replace("\n", "<br>")
                    }
                }
                // Resets so that a consonant after a space or digit is written with pamaeh.
                lastType = 0
            }
            // y always has at least one character, because group 3 is required and the other
            // branches take one or more characters, so x shrinks every pass.
            x = x.substring(y.length)
            slength += y.length
            // Only chunks holding a letter, digit or é are counted as syllables.
            if (y.contains("[A-Za-z0-9é]+".toRegex())) {
                i++
            }
            // Closes this pass's entries in the trace. The entries are joined with ' > ' after the
            // loop, so the separator also follows the last one.
            oSyllables.add("\n")
        }
        tLatin = "Jumlah Suku: <font color=\'cyan\'><b>" + i + "</b></font><br>" + tLatin

        val ooSyllables = StringBuilder()
        for (o in oSyllables) {
            ooSyllables.append(o)
            ooSyllables.append(" > ")
        }

        val list = ArrayList<String>()
        list.add(tAksara)
        list.add(tLatin)
        list.add(aksaraKonsonan)
        list.add(ooSyllables.toString())
        return list
    }

    /**
     * Splits Latin the same way as describeSyllables but returns one Word per pass holding Part
     * objects. A closed syllable whose final is a consonant plus pamaeh is split into an
     * open-syllable Part and a separate consonant Part, while a final written as a sign stays in
     * the syllable's Part. With keepConsonant false the type choice is stricter, so karya gives
     * kar + ya here but ka + rya in describeSyllables.
     */
    fun parseSyllables(msk: String, keepConsonant: Boolean): ArrayList<Word> {
        var i = 0
        var lastType = 0
        var slength = 0
        var tAksara = ""
        var tLatin = ""
        val sum = ArrayList<String>()
        var x = msk.lowercase(Locale.ROOT)
        val length = x.length

        //konsonan
        val listKonsonan = if (bhEnabled) "bh|kh|sy|[b-df-hj-mp-tv-z]|ng|ny|n" else "kh|sy|[b-df-hj-mp-tv-z]|ng|ny|n" // (ng|ny|kh) must in first order

        val wasalan = if (sisipanEnabled) "[yrlmw]" else "[yrl]" // sisipan yrlmw
        val myPattern = "^($listKonsonan)?" + "($wasalan)?" + "([aiuoé]|eu|e)" + "($listKonsonan)?" + "([aiuoé]|eu|e|$wasalan)?"

        val wordList = ArrayList<Word>()

        val k_Pattern = "^($listKonsonan)"

        while (slength < length) {
            val y: String
            // Each pass starts a fresh Word, so one Word is one syllable or one passed-through
            // chunk, not a whole word.
            val wItem = Word(ArrayList(), "", "")
            sum.add(0.toString())
            val m = Pattern.compile(myPattern).matcher(x)
            if (m.find()) {
                // Debug text of the match and groups 1–4; absent groups appear as null through
                // string concatenation.
                wItem.taken = m.group(0) + " == " + m.group(1) + " == " + m.group(2) + " == " + m.group(3) + " == " + m.group(4)
                // syllable shape: 1 V, 2 VK, 3 KV, 4 KVK, 5 KRV, 6 KRVK
                val type = if (m.group(1) != null) {
                    if (m.group(4) != null) {
                        if (m.group(2) == null) {
                            if (m.group(5) != null && !keepConsonant) {
                                // When keepConsonant is false and another vowel follows group 4,
                                // the syllable is usually cut before group 4 (shape 3). Group 4
                                // stays as the final (shape 4) when it starts with r and a y or l
                                // comes next, or when it is h and group 5 is neither a vowel nor
                                // one of the r/l/y medials.
                                if (!(m.group(4).startsWith("r") and m.group(5).matches("[yl]".toRegex()))) {
                                    // For karya, group 4 is r and group 5 is y, so the outer test
                                    // fails and type 4 keeps kar, leaving ya. For bapa, p does not
                                    // start with h, so type 3 gives ba.
                                    if (m.group(4).startsWith("r") and m.group(5).matches("[a]".toRegex())) 3
                                    else if (m.group(4).startsWith("h") and m.group(5).matches("[aiueoé]|eu".toRegex())) 3
                                    else if (!m.group(4).startsWith("h")) 3
                                    else 4
                                } else 4
                            } else 4
                        } else if (m.group(5) == null) 6 else 5
                    } else if (m.group(2) == null) 3 else 5
                } else if (m.group(4) != null && m.group(5) == null) 2 else 1
                val aksaraTemp: String
                if (type == 6) {
                    y = m.group(1) + m.group(2) + m.group(3) + m.group(4)
                    aksaraTemp = latinToAksara[m.group(1)].toString() + latinToAksara["+" + m.group(2) + "a"] + latinToAksara[m.group(3)] + analyzeSyllable(m.group(4))[0]
                    val konsonan = Piece(none, latinToAksara[m.group(1)].toString(), m.group(1)) // K
                    val medial = Piece(vowelSign, latinToAksara["+" + m.group(2) + "a"].toString(), m.group(2))
                    val vowel = Piece(vokal, latinToAksara[m.group(3)].toString(), m.group(3))
                    // analyzeSyllable is called here to read its kind; a PANUNTUNG final stays
                    // inside the syllable's Part.
                    if (analyzeSyllable(m.group(4))[2] == "PANUNTUNG") {
                        val finalPart = Piece(pamaeh, analyzeSyllable(m.group(4))[0].toString(), m.group(4))
                        wItem.addItem(Part("KRVK PANUNTUNG", y, aksaraTemp, konsonan, Piece(none, "", ""), vowel, medial, finalPart))
                    } else {
                        // The open-syllable Part leaves the final out of its latin and sunda, so
                        // krit becomes Part 'kri' (ᮊᮢᮤ) followed by Part 't' (ᮒ᮪).
                        wItem.addItem(Part("KRVK -PANUNTUNG", m.group(1) + m.group(2) + m.group(3), latinToAksara[m.group(1)].toString() + latinToAksara["+" + m.group(2) + "a"] + latinToAksara[m.group(3)], konsonan, Piece(none, "", ""), vowel, medial, Piece(none, "", "")))
                        val konsonanAkhir = Piece(none, latinToAksara[m.group(4)].toString(), m.group(4))
                        val finalPart = Piece(pamaeh, latinToAksara["+O"].toString(), "pamaeh")
                        // The split-off final's pamaeh is in finalPart, and the latin "pamaeh"
                        // marks it for buildEntries.
                        wItem.addItem(Part("KRVK- PAMAEH", m.group(4), latinToAksara[m.group(4)] + latinToAksara["+O"], konsonanAkhir, Piece(none, "", ""), Piece(none, "", ""), Piece(none, "", ""), finalPart))
                    }
                } else if (type == 5) {
                    y = m.group(1) + m.group(2) + m.group(3)
                    aksaraTemp = latinToAksara[m.group(1)].toString() + latinToAksara["+" + m.group(2) + "a"] + latinToAksara[m.group(3)]
                    val konsonan = Piece(none, latinToAksara[m.group(1)].toString(), m.group(1)) // K
                    val medial = Piece(vowelSign, latinToAksara["+" + m.group(2) + "a"].toString(), m.group(2))
                    val vowel = Piece(vokal, latinToAksara[m.group(3)].toString(), m.group(3))
                    wItem.addItem(Part("KRV", y, aksaraTemp, konsonan, Piece(0, "", ""), vowel, medial, Piece(0, "", "")))
                } else if (type == 4) {
                    y = m.group(1) + m.group(3) + m.group(4)
                    val exception = m.group(1) + m.group(3)
                    val sukuAkhir = m.group(4)
                    // With bhEnabled, the re/le letter replaces the base letter plus vowel sign in
                    // the script, while the Pieces still record the letter and vowel separately.
                    if (bhEnabled && (exception == "re" || exception == "le")) {
                        aksaraTemp = latinToAksara[exception] + analyzeSyllable(sukuAkhir)[0]
                        val konsonan = Piece(none, latinToAksara[m.group(1)].toString(), m.group(1)) // K
                        val vowel = Piece(vokal, latinToAksara[m.group(3)].toString(), m.group(3))
                        if (analyzeSyllable(m.group(4))[2] == "PANUNTUNG") {
                            val finalPart = Piece(pamaeh, analyzeSyllable(m.group(4))[0].toString(), m.group(4))
                            wItem.addItem(Part("KVK PANUNTUNG barele", y, aksaraTemp, konsonan, Piece(none, "", ""), vowel, Piece(none, "", ""), finalPart))
                        } else {
                            wItem.addItem(Part("KVK - PANUNTUNG barele", exception, latinToAksara[exception].toString(), konsonan, Piece(none, "", ""), vowel, Piece(none, "", ""), Piece(none, "", "")))
                            val konsonanAkhir = Piece(none, latinToAksara[m.group(4)].toString(), m.group(4))
                            val finalPart = Piece(pamaeh, latinToAksara["+O"].toString(), "pamaeh")
                            wItem.addItem(Part("KRVK KONSONAN PAMAEH", m.group(4), latinToAksara[m.group(4)] + latinToAksara["+O"], konsonanAkhir, Piece(none, "", ""), Piece(none, "", ""), Piece(none, "", ""), finalPart))
                        }
                    } else {
                        aksaraTemp = latinToAksara[m.group(1)].toString() + latinToAksara[m.group(3)] + analyzeSyllable(m.group(4))[0]
                        val konsonan = Piece(none, latinToAksara[m.group(1)].toString(), m.group(1)) // K
                        val vowel = Piece(vokal, latinToAksara[m.group(3)].toString(), m.group(3))
                        // kin gives Part 'ki' and then Part 'n' with pamaeh; king stays one Part
                        // with panyecek as its finalPart.
                        if (analyzeSyllable(m.group(4))[2] == "PANUNTUNG") {
                            val finalPart = Piece(pamaeh, analyzeSyllable(m.group(4))[0].toString(), m.group(4))
                            wItem.addItem(Part("KVK PANUNTUNG xBARELE", y, aksaraTemp, konsonan, Piece(none, "", ""), vowel, Piece(none, "", ""), finalPart))
                        } else {
                            wItem.addItem(Part("KVK - PANUNTUNG xBARELE", m.group(1) + m.group(3), latinToAksara[m.group(1)] + latinToAksara[m.group(3)], konsonan, Piece(none, "", ""), vowel, Piece(none, "", ""), Piece(none, "", "")))
                            val konsonanAkhir = Piece(none, latinToAksara[m.group(4)].toString(), m.group(4))
                            val finalPart = Piece(pamaeh, latinToAksara["+O"].toString(), "pamaeh")
                            wItem.addItem(Part("KVK KONSONAN PAMAEH", m.group(4), latinToAksara[m.group(4)] + latinToAksara["+O"], konsonanAkhir, Piece(none, "", ""), Piece(none, "", ""), Piece(none, "", ""), finalPart))
                        }
                    }
                } else if (type == 3) { // konsonan vokal
                    y = m.group(1) + m.group(3)
                    // With bhEnabled the re/le letter stands alone as konsonan, and no vowel Piece
                    // is set because the letter already includes e.
                    if (bhEnabled && (y == "re" || y == "le")) {
                        aksaraTemp = latinToAksara[y].toString()
                        sum.add(m.group(1) + m.group(3))
                        tLatin = tLatin + m.group(1) + m.group(3) + "</font> : <font color=\'#9fa8da\'>" + m.group(1) + "e(" + latinToAksara[y] + ")</font>"
                        val konsonan = Piece(none, aksaraTemp, m.group(1)) // K
                        wItem.addItem(Part("KV BHA REU LEU", y, aksaraTemp, konsonan, Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", "")))
                    } else {
                        aksaraTemp = latinToAksara[m.group(1)].toString() + latinToAksara[m.group(3)]
                        val vowel = Piece(vokal, latinToAksara[m.group(3)].toString(), m.group(3))
                        val konsonan = Piece(none, latinToAksara[m.group(1)].toString(), m.group(1)) // K
                        wItem.addItem(Part("KV xBHAREULEU", y, aksaraTemp, konsonan, Piece(0, "", ""), vowel, Piece(0, "", ""), Piece(0, "", "")))
                    }

                } else if (type == 2) { // vokal konsonan
                    y = m.group(3) + m.group(4)
                    aksaraTemp = latinToAksara[m.group(3).uppercase(Locale.ROOT)].toString() + analyzeSyllable(m.group(4))[0]
                    val swara = Piece(mandiri, latinToAksara[m.group(3).uppercase(Locale.ROOT)].toString(), m.group(3))
                    // ar stays one Part; an, whose final is KONSONAN, becomes Part 'a' (ᮃ)
                    // followed by Part 'n' with pamaeh.
                    if (analyzeSyllable(m.group(4))[2] == "PANUNTUNG") {
                        val finalPart = Piece(pamaeh, analyzeSyllable(m.group(4))[0].toString(), m.group(4))
                        wItem.addItem(Part("VK PANUNTUNG", y, aksaraTemp, Piece(0, "", ""), swara, Piece(0, "", ""), Piece(0, "", ""), finalPart))
                    } else {
                        wItem.addItem(Part("VK - PANUNTUNG", m.group(3), latinToAksara[m.group(3).uppercase(Locale.ROOT)].toString(), Piece(0, "", ""), swara, Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", "")))
                        val konsonanAkhir = Piece(none, latinToAksara[m.group(4)].toString(), m.group(4))
                        val finalPart = Piece(pamaeh, latinToAksara["+O"].toString(), "pamaeh")
                        wItem.addItem(Part("VK KONSONAN PAMAEH", m.group(4), latinToAksara[m.group(4)] + latinToAksara["+O"], konsonanAkhir, Piece(none, "", ""), Piece(none, "", ""), Piece(none, "", ""), finalPart))
                    }
                } else { // vokal
                    y = m.group(3)
                    aksaraTemp = latinToAksara[y.uppercase(Locale.ROOT)].toString()
                    val swara = Piece(mandiri, latinToAksara[m.group(3).uppercase(Locale.ROOT)].toString(), m.group(3))
                    wItem.addItem(Part("V", y, aksaraTemp, Piece(0, "", ""), swara, Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", "")))
                }
                tLatin = tLatin + " = " + "<font color=\'#ffcc80\'>" + aksaraTemp + "</font> <font color=\'#ef9a9a\'>(" + y + ")</font><br>"
                tAksara += aksaraTemp
                lastType = 7
            } else {
                val m1 = Pattern.compile(k_Pattern).matcher(x)
                if (m1.find()) {
                    tLatin = tLatin + (i + 1) + "). <font color=\'#b2dfdb\'>"
                    y = m1.group(1)
                    // Same rule as in describeSyllables: a final sign after a syllable where
                    // analyzeSyllable gives one, otherwise letter plus pamaeh.
                    val aksaraTemp = (if (lastType == 7) analyzeSyllable(y)[0] else latinToAksara[y] + latinToAksara["+O"]).toString()
                    val konsonan = Piece(none, latinToAksara[m1.group(1)].toString(), m1.group(1)) // K
                    val finalPart = Piece(pamaeh, latinToAksara["+O"].toString(), "pamaeh")
                    wItem.addItem(Part("KONSONAN MANDIRI PAMAEH", y, aksaraTemp, konsonan, Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", ""), finalPart))
                } else {
                    val m2 = Pattern.compile("^([0-9]+)").matcher(x)
                    if (m2.find()) {
                        // The same border Piece opens and closes the number, with one ANGKA Part
                        // per digit between them, so 12 gives Parts for |, 1, 2 and |.
                        val border = Piece(angka, "|", "|")
                        wItem.addItem(Part("ANGKA_AWAL", "", "|", border, Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", "")))
                        y = m2.group(1)
                        var numberAksara = "|"
                        for (n in 0 until y.length) {
                            val digit = y.substring(n, n + 1)
                            numberAksara += latinToAksara[digit]
                            val angkaPiece = Piece(angka, latinToAksara[digit].toString(), digit)
                            wItem.addItem(Part("ANGKA", digit, latinToAksara[digit].toString(), angkaPiece, Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", "")))
                        }
                        numberAksara + "|"
                        wItem.addItem(Part("ANGKA", "", "|", border, Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", "")))
                    } else {
                        y = x.substring(0, 1)

                        // A newline keeps its pola but gets empty text, so its Part carries no
                        // characters.
                        val pola = if (y.contains("\n".toRegex())) "GARIS_BARU" else if (y.contains(" ".toRegex())) "SPASI" else "LAIN"
                        val text = if (y.contains("\n".toRegex())) "" else y
                        val konsonan = Piece(0, text, text)
                        wItem.addItem(Part(pola, text, text, konsonan, Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", ""), Piece(0, "", "")))
                    }
                }
                lastType = 0
            }

            // y always holds at least one character, so x shrinks every pass and the loop ends.
            x = x.substring(y.length)
            slength += y.length
            if (y.contains("[A-Za-z0-9é]+".toRegex())) {
                i++
            }

            // Exactly one Word is added per pass, spaces and newlines included.
            wordList.add(wItem)
        }
        return wordList
    }

    /**
     * Holds the Parts produced by one pass of a parser. items is the list passed in, not a copy,
     * so addItem also changes the caller's list. taken holds the debug text that parseSyllables
     * sets.
     */
    inner class Word(val items: ArrayList<Part>, var taken: String, private val pattern: String) {
        fun addItem(k: Part) {
            this.items.add(k)
        }
    }
}
