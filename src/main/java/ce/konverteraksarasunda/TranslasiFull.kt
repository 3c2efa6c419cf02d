/*
 * Builds a debug view of a transliteration. It parses the "asal" intent extra into syllable groups
 * with AksaraTransliterator. It then shows a marker-delimited text dump of each group and its
 * items in the Kairaga font, and the same list serialized to JSON by Gson in a second TextView.
 */
package ce.konverteraksarasunda

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.sunda.AksaraTransliterator

import json.GsonFactory

class TranslasiFull : AppCompatActivity() {

    private val fontSilokaPath = "fonts/siloka/utama"
    private val fontKairagaPath = "fonts/kairaga/utama"

    /**
     * Maps view ids to views already found, for the lifetime of this activity instance.
     */
    private val viewCache = mutableMapOf<Int, View>()

    @Suppress("SameParameterValue")
    private fun <T : View> Activity.findViewCachedById(id: Int): T? {
        // When findViewById returns null, the non-local return exits with null before anything is
        // stored, so a later call with that id looks it up again.
        return viewCache.getOrPut(id) {
            this.findViewById<T>(id) ?: return null
        } as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translasi_full)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        // The asset path has no file extension and must match an existing asset exactly;
        // createFromAsset throws if the font cannot be loaded.
        val typefaceKairagaLoc = Typeface.createFromAsset(assets, fontKairagaPath)
        val tV: TextView = (findViewCachedById<TextView>(R.id.outputTranslate)!!).apply { typeface = typefaceKairagaLoc }
        // If the extra is absent this is null, and the toString() call below turns it into the
        // text "null", which is then parsed.
        val asal = intent.getStringExtra("asal")

        val transliterator = AksaraTransliterator(false, false, false)

        val syllables = transliterator.parseSyllables(asal.toString(),false)

        var hasil = ""
        // Output shape: "====AWAL====", then for each group a "SUKU KATA" block containing the
        // taken pattern and one "KATA" block per item, then "====AKHIR====". An empty syllable
        // list yields only the two outer markers.
        hasil = hasil.plus("====AWAL====\n")

        for (item in syllables)
        {
            hasil = hasil.plus("====AWAL SUKU KATA====\n")
            hasil = hasil.plus("POLA TERAMBIL : ${item.taken}\n")
            for (item2 in item.items)
            {
                hasil = hasil.plus("====AWAL KATA====\n")
                hasil = hasil.plus("Jenis POLA : ${item2.pola}\n")
                hasil = hasil.plus("Latin : ${item2.latin} \n")
                hasil = hasil.plus("Sunda : ${item2.sunda} \n")
                hasil = hasil.plus("Konsonan : ${item2.konsonan.latin}\n")
                // The optional parts (swara, vowel, medial, finalPart) appear as "null" when
                // absent; konsonan is read without a null check.
                hasil = hasil.plus("Vokal :${item2.swara?.latin}\n")
                hasil = hasil.plus("R_vokal :${item2.vowel?.latin}\n")
                hasil = hasil.plus("R_sisip :${item2.medial?.latin}\n")
                hasil = hasil.plus("R_akhir :${item2.finalPart?.latin}\n")
                hasil = hasil.plus("====AKHIR KATA====\n")
            }
            hasil = hasil.plus("====AKHIR SUKU KATA====\n\n")
        }

        hasil = hasil.plus("====AKHIR====")

        tV.text = hasil

        var listItem = ""

        for (item in syllables)
        {
            for (itemKata in item.items)
            {
                listItem = listItem.plus("{${itemKata.sunda};${itemKata.latin}}")
            }
        }

        // Serializes the whole syllable list, including nested items, using the configuration from
        // GsonFactory.
        val gSon = GsonFactory().configure().create().toJson(syllables)
        val tV2: TextView = (findViewCachedById<TextView>(R.id.keterangan)!!)
        tV2.text = gSon
    }
}
