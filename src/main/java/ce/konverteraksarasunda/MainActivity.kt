/*
 * Converts text typed into one input field between Latin and Sundanese script and shows the result
 * as a row of glyph views, a text line and an error list. Each edit restarts an 800 ms timer; when
 * it runs out, ConvertTask runs containsAksara on a background thread to pick the direction and
 * queue the error report, parses the text with AksaraTransliterator, and then builds the views on
 * the main thread before updateResultPanel fades the result panel in or out. loadSettings has to
 * run before any conversion, because it creates the FontSet and the converter; onCreate therefore
 * assigns sharedPreferences first and calls it, and onResume calls it again. The same activity
 * also runs a once-only billing check that decides whether the banner ad loads, plus
 * text-to-speech, clipboard copy and image export, all of which read the current input again.
 */
package ce.konverteraksarasunda

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.sunda.ImageExporter
import app.sunda.AksaraTransliterator

import ce.konverteraksarasunda.HTextView.ScaleTextView
import ce.konverteraksarasunda.aksun.AksaraSundaView
import ce.konverteraksarasunda.penjelasan.PenjelasanViewPager

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.flexbox.FlexboxLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder

import explanation.Explanation
import explanation.PenjelasanAdapter

import app.dialog.AppDialogs
import app.dialog.ViewIds

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.regex.Pattern

/**
 * Most helpers call findViewById again on every use instead of keeping view references, so they
 * only work after setContentView in onCreate.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned through setActivity in onCreate; loadRewardedAd shows its ad on it, and reading it
     * before that assignment throws because it is lateinit.
     */
    private lateinit var activity: Activity
    // iklan
    private lateinit var adRequest: AdRequest
    /**
     * Assigned only by the loadRewardedAd callbacks, and reset to null when loading fails or the
     * ad is dismissed.
     */
    private var rewardedAd: RewardedAd? = null

    // exit dialog
    private var exitAdShown = false

    // settings
    private var adsEnabled = true
    private val fontNames = arrayOf("Kairaga", "TG Siloka Sundanese")

    // paths
    private val silokaFontPath = "fonts/siloka/utama"
    /**
     * loadSettings picks one of these two asset paths from the "fonta" preference: index 0 selects
     * the siloka path and any other number selects the kairaga path.
     */
    private val kairagaFontPath = "fonts/kairaga/utama"

    /**
     * Rebuilt on every loadSettings call and null before the first one; callers reach it with ?.
     * or !!, so a null converter either yields null results or throws.
     */
    private var sundaConverter : AksaraTransliterator? = null
    private var errorView: TextView? = null
    /**
     * True while errorView shows a non-zero count; while it is set, updateResultPanel does not
     * show the explanation pager or the result rows.
     */
    private var errorActive = false
    /**
     * panelVisible is the wanted state, set by onPostExecute; panelShown is the state applied
     * last, so the fade-in plays only on a change from hidden to shown.
     */
    private var panelVisible = false
    private var panelShown = false
    /**
     * A Handler built without a Looper attaches to the thread that constructs it, which is the
     * main thread during activity creation; code on background threads posts UI work through it.
     */
    private val handler = Handler()
    /**
     * Grows by one newline-terminated line per appendLog call, holding the conversion timings.
     */
    private var logText = ""
    private var animFadeOut: Animation? = null
    private var fadeInAnim: Animation? = null
    companion object {
        var aksaraTypeface: Typeface? = null
    }
    /**
     * Set to true for 1000 ms by startTextChangeSuppress.
     */
    private var suppressTextChange = false
    /**
     * Set to true for 400 ms from the first edit of a burst; while it is true, further edits post
     * no new reset.
     */
    private var textChangePending = false

    // TTS
    private var autoSpeak = true
    private var tts: TextToSpeech? = null
    /**
     * Uses tts!!, so it relies on onCreate having created the engine; onPause and onDestroy call
     * it.
     */
    private fun stopSpeech() {
        tts!!.stop()

    }

    /**
     * Both branches stop the current utterance first; only the queue mode differs, QUEUE_ADD if
     * speech was running and QUEUE_FLUSH otherwise.
     */
    private fun speak(text: String) {
        if (tts!!.isSpeaking) {
            tts!!.stop()
            tts!!.speak(text, TextToSpeech.QUEUE_ADD, null)
        } else {
            tts!!.stop()
            tts!!.speak(text, TextToSpeech.QUEUE_FLUSH, null)
        }

    }

    // font sets
    private lateinit var fontSet: FontSet

    // translasi text
    private var translasiText = ""
    /**
     * Visibility changes only inside withEndAction, so the card becomes visible or GONE after the
     * 100 ms alpha animation ends, not when it starts.
     */
    private fun onToggleCardClick(v: View) {
        if (findViewById<CardView>(ViewIds.extraCard).visibility == View.GONE) {
            findViewById<CardView>(ViewIds.extraCard).animate().alpha(1.0f).setDuration(100).withEndAction {
                showCard()
            }
        } else {
            findViewById<CardView>(ViewIds.extraCard).animate().alpha(0.0f).setDuration(100).withEndAction {
                hideCard()
            }
        }
    }

    private fun hideCard() {
        findViewById<CardView>(ViewIds.extraCard).visibility = View.GONE
    }

    private fun showCard() {
        findViewById<CardView>(ViewIds.extraCard).visibility = View.VISIBLE
    }

    /**
     * Sends the stored translasiText under "translasi" and the current input under "asal" to
     * TranslasiFull.
     */
    private fun onTranslasiFullClick(v: View) {
        val i = Intent(this, TranslasiFull::class.java)
        i.putExtra("translasi", translasiText)
        val asalText = findViewById<EditText>(ViewIds.teks_asal)
        i.putExtra("asal", asalText.text.toString())
        startActivity(i)
    }

    private fun onSaveClick(v: View) {
        convertAndSave()
    }

    // Debounce timer
    private val debounceTimer = object : CountDownTimer(800, 200) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            Log.i("TIMER", "DONE")
            ConvertTask().execute(findViewById<EditText>(ViewIds.teks_asal).text.toString())
        }
    }

    /**
     * With Sundanese input it speaks resultText, which onPostExecute fills with the Latin reading;
     * otherwise it speaks the Latin input as typed. The containsAksara call here also queues a
     * fresh error display as a side effect.
     */
    private fun onSpeakClick(v: View) {
        val asalText = findViewById<EditText>(ViewIds.teks_asal)
        if (asalText.length() > 0) {

            val content = if (containsAksara(findViewById<EditText>(ViewIds.teks_asal).text.toString())) {
                findViewById<TextView>(ViewIds.resultText).text
            } else {
                findViewById<EditText>(ViewIds.teks_asal).text
            }
            speak(content.toString())
        }
    }

    private fun onCopyClick(v: View) {
        copyToClipboard()
    }

    // ads initialized
    private val onAdsInitialized = OnInitializationCompleteListener { initializationStatus ->
    }

    /**
     * Built in onCreate; the purchase listener given there handles every purchase update.
     */
    private var billingClient: BillingClient? = null

    // preferences
    private var fontPath = "fonts/Siloka-Reg.ttf"

    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Read from the "donasi" preference and set to true when the purchase query finds any owned
     * in-app item.
     */
    private var donated = false
    /**
     * Set at the start of doInBackground; both timing log lines subtract it from the current time.
     */
    private var lastConvertTime: Long = 0

    // penjelasan
    private var penjelasanPager: PenjelasanViewPager? = null
    private var penjelasanAdapter: PenjelasanAdapter? = null
    /**
     * onCreate fills this with two entries, each built as Explanation(0, "").
     */
    private var penjelasanItems = ArrayList<Explanation>()

    // id -> View cache for fast lookup
    var viewCache: MutableMap<Int, View> = LinkedHashMap()


    override fun onBackPressed() {
        // Back first removes the explanation fragment; then the exit dialog is shown before
        // leaving until the exit ad has been shown; after that Back leaves at once.
        if (supportFragmentManager.backStackEntryCount > 0) return super.onBackPressed()
        if (!exitAdShown) {
            AppDialogs(this, this).showExitDialog {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The order of steps matters: the layout must be set before any findViewById,
     * sharedPreferences must be assigned before loadSettings and getPreferences, and setAdRequest
     * must run before the billing callbacks call getAdRequest.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout_baru)
        setActivity(this)

        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            logFcmToken(task)
        }
        val device = Build.DEVICE
        Log.i("KONVERTER AKSARA SUNDA", "onCreate: $device")
        // On a device whose Build.DEVICE equals "cactus", ads are turned off and the banner is
        // hidden before anything is loaded.
        if (device == "cactus") {
            adsEnabled = false
            findViewById<AdView>(ViewIds.adView).visibility = View.GONE
        }
        MobileAds.initialize(this, onAdsInitialized)
        // One request is built and stored, and both the banner and loadRewardedAd reuse it.
        val adRequest = AdRequest.Builder().build()
        setAdRequest(adRequest)


        // The callback is attached only when an ad object already exists; on dismissal it clears
        // rewardedAd so the same ad is not shown twice.
        if (rewardedAd != null) {
            rewardedAd!!.fullScreenContentCallback = (object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d("activity", "Ad was shown.")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("activity", "Ad was shown.")
                    showToast(
                        "ERROR",
                        "Iklan error",
                        R.drawable.ic_baseline_close_24
                    )
                }

                override fun onAdDismissedFullScreenContent() {
                    Log.d("activity", "Ad was shown.")
                    rewardedAd = null
                }
            })
        }

        // Purchases that arrive with OK are each acknowledged and then thanked with one toast;
        // USER_CANCELED is silently ignored, and any other code shows an error toast.
        billingClient = BillingClient.newBuilder(this)
            .setListener { billingResult, purchases ->
                if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
                    for (purchase in purchases) {
                        acknowledgePurchase(purchase)
                    }
                    showToast(
                        "Perhatosan",
                        "Hatur nuhun ku donasina",
                        R.drawable.ic_info_light
                    )
                } else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
                } else {
                    showToast(
                        "ERROR",
                        "aya nu error",
                        R.drawable.ic_baseline_close_24
                    )
                }
            }
            .enablePendingPurchases()
            .build()

        sharedPreferences = getSharedPreferences("ce.konverteraksarasunda_preferences", MODE_PRIVATE)
        loadSettings()
        donated = getPreferences().getBoolean("donasi", false)
        var tosDicek: Boolean
        // also copies the stored "cek_donasi" flag into tosDicek while testing it; a stored true
        // skips the billing connection completely and lets the "donasi" flag alone decide the
        // banner.
        if (!getPreferences().getBoolean("cek_donasi", false).also { tosDicek = it }) {
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        // Results are handed to the main handler so that the flag and view updates
                        // run on the main thread.
                        getBillingClient()!!.queryPurchasesAsync("inapp") { result, list ->
                            Log.i(
                                "KONVERTER AKSARA SUNDA",
                                "onBillingSetupFinished: " + list.size
                            )
                            // Any owned in-app purchase, even one, marks the user as a donor; with
                            // none, the banner loads only if ads are enabled.
                            if (list.size > 0) {
                                this@MainActivity.getHandler().post {
                                    setDonated(true)
                                    getPreferences().edit().putBoolean("donasi", true).apply()
                                }
                            } else {
                                this@MainActivity.getHandler().post {
                                    if (isAdsEnabled()) findViewById<AdView>(ViewIds.adView)
                                        .loadAd(getAdRequest())
                                }

                            }
                            // The flag is stored however many purchases came back, so after one
                            // finished query every later launch takes the else branch below.
                            // Example: query finds 0 items, the banner loads, "cek_donasi" becomes
                            // true, and the next launch loads the banner straight from the
                            // "donasi" check.
                            tosDicek = true
                            getPreferences().edit().putBoolean("cek_donasi", true).apply()
                            showToast(
                                "INFO",
                                "TOS DICEK",
                                R.drawable.ic_info_light
                            )
                        }
                    } else if (billingResult.responseCode == BillingResponseCode.ERROR) {
                        showToast("INFO",
                            "ERROR",
                            R.drawable.ic_info_light
                        )
                    }
                }

                // A dropped connection only shows a toast; no reconnect is attempted, so the check
                // simply runs again on the next launch while "cek_donasi" is still false.
                override fun onBillingServiceDisconnected() {
                    showToast("INFO",
                        "DISCONECTED",
                        R.drawable.ic_info_light
                    )
                }
            })
        } else {
            // Once the check has been done, the banner loads only if the user has not donated and
            // ads are enabled; otherwise it is hidden.
            if (!donated && adsEnabled) {
                findViewById<AdView>(ViewIds.adView).loadAd(getAdRequest())
            } else {
                findViewById<AdView>(ViewIds.adView).visibility = View.GONE
            }
        }

        // The error text and both result rows start hidden and first appear through
        // updateResultPanel after a conversion that produced parts.
        errorView = findViewById<TextView>(R.id.kesalahanTV)
        errorView!!.visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.resultRow).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.actionRow).visibility = View.GONE

        // The same two Animation objects are shared by every view that updateResultPanel fades.
        fadeInAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_anim)
        animFadeOut = AnimationUtils.loadAnimation(applicationContext, R.anim.fadeout_anim)

        penjelasanPager = findViewById(R.id.penjelasanVP)
        penjelasanItems.add(
            Explanation(
                0,
                ""
            )
        )
        penjelasanItems.add(
            Explanation(
                0,
                ""
            )
        )
        penjelasanAdapter = PenjelasanAdapter(this, penjelasanItems)
        penjelasanPager!!.setAdapter(penjelasanAdapter)
        // The engine initialises asynchronously, and onTtsInit sets the language once it is ready.
        tts = TextToSpeech(
            applicationContext
        ) { i -> onTtsInit(i) }

        findViewById<ImageButton>(ViewIds.settingsButton)
            .setOnClickListener { v -> onOpenSettingsClick(v) }
        findViewById<ImageButton>(ViewIds.explanationButton).setOnClickListener { v -> onExplanationClick(v) }
        findViewById<ImageButton>(ViewIds.tutorialButton).setOnClickListener { v -> onTutorialClick(v) }
        findViewById<FloatingActionButton>(ViewIds.insertEButton)
            .setOnClickListener { v -> onInsertEAccentClick(v) }

        // hide card
        findViewById<CardView>(ViewIds.extraCard).visibility = View.GONE
        findViewById<FloatingActionButton>(ViewIds.toggleCardButton).setOnClickListener { v -> onToggleCardClick(v) }
        findViewById<ImageButton>(ViewIds.translasiFullButton).setOnClickListener { v -> onTranslasiFullClick(v) }
        findViewById<ImageButton>(ViewIds.saveButton).setOnClickListener { v -> onSaveClick(v) }
        findViewById<ImageButton>(ViewIds.speakButton).setOnClickListener { v -> onSpeakClick(v) }
        // Copy and speak stay disabled until a conversion yields parts, after which
        // setButtonsEnabled switches them.
        findViewById<ImageButton>(ViewIds.copyButton).isEnabled = false
        findViewById<ImageButton>(ViewIds.speakButton).isEnabled = false
        findViewById<ImageButton>(ViewIds.copyButton).setOnClickListener { v -> onCopyClick(v) }

        findViewById<EditText>(ViewIds.teks_asal).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // Runs on every edit: it restarts the debounce, sets the direction label, hides the
            // errors when the input is empty, and handles the pending flag. Example: edits at 0,
            // 100 and 300 ms post one reset at 400 ms; the conversion runs at 1100 ms, 800 ms
            // after the last edit.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // reset timer
                debounceTimer.cancel()
                debounceTimer.start()

                val tag : String = if (charSequence.length == 0) "0" else "menerjemahkan"
                if (tag == "0") {
                    findViewById<ScaleTextView>(ViewIds.directionText).showText("")
                } else {
                    val translatingText = getString(R.string.menerjemahkan)
                    val currentText = findViewById<ScaleTextView>(ViewIds.directionText).text.toString()
                    // showText is called only when the label text changes, so repeated keystrokes
                    // do not re-run it with the same string.
                    if (currentText != translatingText) {
                        findViewById<ScaleTextView>(ViewIds.directionText).showText(translatingText)
                    }
                }

                // sembunyikan UI kalau input kosong
                if (charSequence.length == 0) errorView!!.visibility = View.GONE

                // cancel pending suppress callback
                removeSuppressCallback()
                if (!isTextChangePending()) {
                    setTextChangePending(true)
                    handler.postDelayed({ setTextChangePending(false) }, 400)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    /**
     * Wrapping the call in one stored Runnable lets removeSuppressCallback cancel that exact
     * instance with removeCallbacks.
     */
    private val suppressCallback: Runnable = Runnable { startTextChangeSuppress() }

    /**
     * Every call posts its own end 1000 ms later, so with two calls 500 ms apart the flag clears
     * 1000 ms after the first call.
     */
    private fun startTextChangeSuppress() {
        suppressTextChange = true
        handler.postDelayed({ endTextChangeSuppress() }, 1000)
    }

    private fun endTextChangeSuppress() {
        suppressTextChange = false
    }

    private fun removeSuppressCallback() {
        handler.removeCallbacks(suppressCallback)
    }

    private fun onTtsInit(i: Int) {
        if (i != TextToSpeech.ERROR) {
            try {

                // Sundanese is tried first; an unsupported-language result or a thrown exception
                // switches to Indonesian.
                val locale = Locale("su")
                // setLanguage returns negative codes such as LANG_MISSING_DATA (-1) or
                // LANG_NOT_SUPPORTED (-2) when a language cannot be used, and both are below
                // LANG_AVAILABLE (0).
                if (tts!!.setLanguage(locale) < TextToSpeech.LANG_AVAILABLE) tts!!.language = Locale("id")

            } catch (e: Exception) {
                val locale = Locale("id")
                tts!!.language = locale
            }
        }
    }

    private fun onOpenSettingsClick(v: View) {
        openPrefsDialog()
    }

    private fun onExplanationClick(v: View) {
        AppDialogs(this, this).showTutorialFragment()
    }

    private fun onTutorialClick(v: View) {
        AppDialogs(this, this).showTutorialDialog()
    }

    private fun onInsertEAccentClick(v: View) {
        // A selection index can be -1 when there is no cursor, so it is clamped to 0; min and max
        // then order a selection made backwards. Example: start 5 and end 2 replace range 2..5,
        // while start equal to end inserts at the cursor.
        val start = Math.max(findViewById<EditText>(ViewIds.teks_asal).selectionStart, 0)
        val end = Math.max(findViewById<EditText>(ViewIds.teks_asal).selectionEnd, 0)
        findViewById<EditText>(ViewIds.teks_asal).text.replace(
            Math.min(start, end), Math.max(start, end),
            "é", 0, "é".length
        )
    }

    /**
     * The explanation pager and the error view are shown one at a time; errorActive records which,
     * and updateResultPanel reads it.
     */
    private fun showErrorCount(qty: Int, activity: MainActivity, content: String) {
        // The fade-in plays only when the view was hidden, so a new non-zero count does not
        // animate it again. Example: qty 2 gives "Aya 2 kalepatan:\n" followed by the numbered
        // list.
        if (qty > 0) {
            if (errorView!!.visibility == View.GONE) {
                errorView!!.startAnimation(fadeInAnim)
            }
            errorView!!.visibility = View.VISIBLE
            errorView!!.text = java.lang.String.format("Aya %d kalepatan:\n", qty) + content
            activity.penjelasanPager!!.visibility = View.GONE
            activity.errorActive = true
        } else {
            errorView!!.visibility = View.GONE
            errorView!!.text = ""
            activity.penjelasanPager!!.visibility = View.VISIBLE
            activity.errorActive = false
        }
    }

    /**
     * Decides which text is Sundanese and which is Latin by the input's script: Sundanese input is
     * kept as is and its Latin comes from transliterateHtml, while Latin input gets its Sundanese
     * from describeSyllables; each takes element [0]. If the converter is null, the !! throws.
     */
    private fun convertAndSave() {

        var suntenText: String
        var latinText: String
        if (containsAksara(findViewById<EditText>(ViewIds.teks_asal).text.toString())) {
            suntenText = findViewById<EditText>(ViewIds.teks_asal).text.toString()
            latinText = sundaConverter?.transliterateHtml(findViewById<EditText>(ViewIds.teks_asal).text.toString())!![0]
        } else {
            suntenText = sundaConverter?.describeSyllables(findViewById<EditText>(ViewIds.teks_asal).text.toString(), false)!![0]
            latinText = findViewById<EditText>(ViewIds.teks_asal).text.toString()
        }


        // Below Android 10 (API 29), saving needs WRITE_EXTERNAL_STORAGE; without it the
        // permission is requested and onRequestPermissionsResult calls this method again, while on
        // API 29 and above the export runs straight away.
        if (!hasStoragePermission() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // try to request permission
            requestStoragePermission()
        } else {

            val exporter = ImageExporter(this, this, getFontSet())

            exporter.saveImage(suntenText, latinText)
        }
    }

    fun openPrefsDialog() {
        AppDialogs(this, this).showSettingsDialog()
    }

    fun showDetailDialog(detail: AksaraSundaView.AksunData) {
        AppDialogs(this, this).showGlyphInfoDialog(detail)
    }

    /**
     * The copy runs only after the dialog calls back; it copies the other script, so Latin input
     * gives describeSyllables output and Sundanese input gives transliterateHtml output. The
     * conversion runs before the empty check, and an empty input only shows the "Teu disalin"
     * toast.
     */
    fun copyToClipboard() {
        AppDialogs(this, this).showCopyDialog {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val asalText = findViewById<EditText>(ViewIds.teks_asal)
            val copiedText = if (!containsAksara(asalText.text.toString())) {
                getSundaConverter()!!.describeSyllables(findViewById<EditText>(ViewIds.teks_asal).text.toString(), false)
            } else {
                getSundaConverter()!!.transliterateHtml(findViewById<EditText>(ViewIds.teks_asal).text.toString())
            }[0]
            val clip = ClipData.newPlainText("Copied Text", copiedText)
            try {
                if (findViewById<EditText>(ViewIds.teks_asal).text.length > 0) {
                    clipboard.setPrimaryClip(clip)
                    showToast("Disalin", copiedText, R.drawable.ic_copy)
                } else {
                    showToast("Teu disalin", "Aya kalepatan", R.drawable.ic_copy)
                }
            } catch (e: NullPointerException) {
            }
        }
    }

    fun getPreferences(): SharedPreferences {
        return sharedPreferences
    }

    /**
     * Reads the settings into fonts and a new converter. "fonta" is stored as a string and parsed
     * with toInt, so "0" selects siloka, any other number selects kairaga, and a non-numeric value
     * throws.
     */
    fun loadSettings() {
        val prefs = getPreferences()
        val brl = prefs.getBoolean("bhareuleu", false)
        val mk = prefs.getBoolean("akhiranmk", false)
        val mw = prefs.getBoolean("sisipmawa", false)
        val sundakuna = prefs.getBoolean("sundakuna", false)
        val fontaIndex = prefs.getString("fonta", "0")?.toInt()
        fontPath = if (fontaIndex == 0) silokaFontPath else kairagaFontPath
        val assetDir = if (fontPath == silokaFontPath) "siloka" else "kairaga"
        // All six typefaces are loaded from the selected asset folder, apart from Averta for
        // Latin, and packed into one FontSet used by the input field, the glyph views and the
        // image export.
        val fontUtama = Typeface.createFromAsset(assets, "fonts/$assetDir/utama")
        val fontLatin = Typeface.createFromAsset(assets, "fonts/Averta.ttf")
        val fontNgalagena = Typeface.createFromAsset(assets, "fonts/$assetDir/ngalagena.otf")
        val fontVokal = Typeface.createFromAsset(assets, "fonts/$assetDir/vokal.otf")
        val fontSisip = Typeface.createFromAsset(assets, "fonts/$assetDir/sisipan.otf")
        val fontAkhir = Typeface.createFromAsset(assets, "fonts/$assetDir/akhiran.otf")
        setFontSet(FontSet(fontUtama, fontNgalagena, fontVokal, fontSisip, fontAkhir, fontLatin))
        findViewById<EditText>(ViewIds.teks_asal).typeface = getFontSet().utama
        Log.i("KONVERTER AKSARA SUNDA", "loadSetting: brl $brl")
        Log.i("KONVERTER AKSARA SUNDA", "loadSetting: mk $mk")
        Log.i("KONVERTER AKSARA SUNDA", "loadSetting: mw $mw")
        // The converter is rebuilt from the sundakuna flag, which is passed for all three
        // constructor arguments, and the current input is converted again so a settings change
        // shows at once.
        sundaConverter = AksaraTransliterator(sundakuna, sundakuna, sundakuna)
        if (findViewById<EditText>(ViewIds.teks_asal) != null) {
            ConvertTask().execute(findViewById<EditText>(ViewIds.teks_asal).text.toString())
        }
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * Runs five pattern checks that each look only at the first match, builds a numbered error
     * list, posts the count to showErrorCount, and finally reports whether any character from the
     * Sundanese ranges is present. Example: text with three misplaced final signs still adds only
     * one entry. Every caller, including the speak, copy and save paths, triggers the error
     * update.
     */
    fun containsAksara(text: String): Boolean {
        var kesalahanCount = 0
        var kesalahanString = ""
        // Finds a final sign U+1B80–U+1B82 at the start of the text or after any character that is
        // not an independent vowel or consonant (U+1B83–U+1BAF, U+1BBB–U+1BBD).
        var m = Pattern.compile("(^|[^\u1b83-\u1b89\u1b8a-\u1baf\u1bbb\u1bbc\u1bbd]|\\s)[\u1b80\u1b81\u1b82]").matcher(text)
        if (m.find()) {
            // This first entry is numbered "1.)" literally and counted afterwards, while the later
            // checks count first. So if only checks 1 and 3 match, they are numbered 1 and 2.
            kesalahanString += ("\n                1.) Rarangkén akhir teu sareng konsonan/vokal mandiri : "
                    + m.group()
                    + "\n\n                ").trimIndent()
            handler.post { onFinalMarkWarning() }
            kesalahanCount++
        }
        // Flags two or more signs in a row from the same group: vowel signs with pamaeh, final
        // signs, or medial signs.
        m = Pattern.compile("(([\u1ba4\u1ba5\u1ba6\u1ba7\u1ba8\u1ba9\u1baa]){2,})|(([\u1b80\u1b81\u1b82]){2,})|(([\u1ba1\u1ba2\u1ba3]){2,})").matcher(text)
        if (m.find()) {
            kesalahanCount++
            kesalahanString += ("\n                " +
                    kesalahanCount +
                    ".) Rarangkén lewih ti 1 : " +
                    m.group() +
                    "\n\n" +
                    "                ").trimIndent()
            handler.post { onMultipleMarksWarning() }
        }
        // Flags a vowel, medial or pamaeh sign U+1BA1–U+1BAA that is not directly after a
        // consonant U+1B8A–U+1BAF or U+1BBB–U+1BBD.
        m = Pattern.compile("(^|[^\u1b8a-\u1baf\u1bbb\u1bbc\u1bbd]|\\s)[\u1ba1\u1ba2\u1ba3\u1ba4\u1ba5\u1ba6\u1ba7\u1ba8\u1ba9\u1baa]").matcher(text)
        if (m.find()) {
            kesalahanCount++
            kesalahanString += ("\n                "
                    + kesalahanCount
                    + ".) Rarangkén vokal/pamaéh teu sareng konsonan atanapi posisi rarangkén sisip di pengkeur rarangkén akhir : "
                    + m.group()
                    + "\n\n"
                    + "                ").trimIndent()
            handler.post { onVowelPositionWarning() }
        }
        // A run of Sundanese digits U+1BB0–U+1BB9 has to have '|' on both sides. The three
        // alternatives match a bar on the right only, a bar on the left only, or no bar at all, so
        // "|12|" written in those digits passes while "12|", "|12" or "12" is flagged.
        m = Pattern.compile("((^|[^\u1bb0-\u1bb9|]|\\s)([\u1bb0-\u1bb9]+)(\\|))|((\\|)([\u1bb0-\u1bb9]+)($|[^\u1bb0-\u1bb9|]|\\s))|((^|[^\u1bb0-\u1bb9|]|\\s)([\u1bb0-\u1bb9]+)($|[^\u1bb0-\u1bb9|]|\\s))").matcher(text)
        if (m.find()) {
            kesalahanCount++
            kesalahanString += ("\n                "
                    + kesalahanCount
                    + ".) Angka Aksara Sunda teu nganggo kurung '|' : "
                    + m.group()
                    + "\n\n"
                    + "                ").trimIndent()
            handler.post { onBracketWarning() }
        }
        // Flags U+1BA0 or U+1B9B followed by pamaeh U+1BAA; the message picks the "h" wording when
        // the match starts with U+1BA0 and the "r" wording otherwise.
        m = Pattern.compile("[\u1ba0\u1b9b]\u1baa").matcher(text)
        if (m.find()) {
            kesalahanCount++
            val langkHR = arrayOf(
                arrayOf("h", "h (Pangwisad)"),
                arrayOf("r", " r (Panglayar)")
            )
            kesalahanString += ("\n"
                    + "                "
                    + kesalahanCount
                    + ".) Langkung saé '"
                    + (if (m.group().startsWith("\u1ba0")) langkHR[0][0] else langkHR[1][0])
                    + "a + pamaéh' digentos ku Rarangkén akhir "
                    + (if (m.group().startsWith("\u1ba0")) langkHR[0][1] else langkHR[1][1])
                    + "\n\n"
                    + "                ").trimIndent()
            handler.post { onSpecialMarkWarning() }
        }
        // Removes the newline left at the end of the last entry, so two entries become "1.) ... :
        // a\n2.) ... : b".
        kesalahanString = kesalahanString.trim { it <= ' ' }
        // Copying into vals pins the values that the posted lambda will read.
        val k = kesalahanCount
        val content = kesalahanString
        // Posted because this method runs in doInBackground, and views may only be changed on the
        // main thread.
        handler.post { showErrorCount(k, this, content) }
        // True if at least one character falls in the listed Sundanese ranges, so mixed text with
        // a single Sundanese character is treated as Sundanese input.
        m = Pattern.compile("([\u1bb0-\u1bb9\u1b80-\u1b82\u1ba4-\u1baa\u1b8a-\u1ba0\u1b83-\u1b89\u1ba1-\u1ba3\u1bae\u1baf\u1bbb\u1bbc\u1bbe\u1bbf\u1bbd])").matcher(text)
        return m.find()
    }

    private fun onFinalMarkWarning() {}
    private fun onMultipleMarksWarning() {}
    private fun onVowelPositionWarning() {}
    private fun onBracketWarning() {}
    private fun onSpecialMarkWarning() {}
    fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Request code 101 is the value that onRequestPermissionsResult checks for.
     */
    fun requestStoragePermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            101
        )
    }

    fun setFontSet(fontSet: FontSet) {
        this.fontSet = fontSet
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // An empty grant array, as when the request is interrupted, counts as denied and
                // shows the toast; a grant runs the save again, which now passes the permission
                // check.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // user give the permission,
                    // the try again
                    convertAndSave()
                } else {
                    // permission was denied -> show error toast
                    showToast(
                        "PERHATIAN",
                        "Harus meminta izin dari sistem untuk bisa menyimpan gambar",
                        R.drawable.ic_info_light
                    )
                }
            }
        }
    }

    fun setSharedPreferences(sharedPreferences: SharedPreferences) {
        this.sharedPreferences = sharedPreferences
    }

    fun setDonated(donated: Boolean) {
        this.donated = donated
    }

    override fun onPause() {
        // Stops speech so it does not continue after the activity leaves the foreground.
        stopSpeech()
        super.onPause()
    }

    override fun onResume() {
        // Reloads fonts and the converter and converts again, which picks up changes made in the
        // settings dialog; on first launch onCreate and onResume both call it, so two conversions
        // run.
        loadSettings()
        super.onResume()
    }

    override fun onDestroy() {
        stopSpeech()
        // Frees the speech engine; tts must not be used after this.
        tts!!.shutdown()
        super.onDestroy()
    }

    /**
     * Applies panelVisible to the result views. When shown, the rows appear only if no error is
     * active, and the fade-in plays only on a change from hidden. When hidden, the fade-out plays
     * on all six views every time this runs, even if they are already hidden.
     */
    fun updateResultPanel() {
        if (panelVisible) {
            findViewById<ScrollView>(ViewIds.resultScroll).visibility = View.VISIBLE
            if (!errorActive) {
                penjelasanPager!!.visibility = View.VISIBLE
                findViewById<ScrollView>(ViewIds.resultScroll).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.resultRow).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.actionRow).visibility = View.VISIBLE
                findViewById<FloatingActionButton>(ViewIds.toggleCardButton).visibility = View.VISIBLE
            }
            if (!panelShown) {
                findViewById<ScrollView>(ViewIds.resultScroll).startAnimation(fadeInAnim)
                findViewById<LinearLayout>(ViewIds.resultRow).startAnimation(fadeInAnim)
                findViewById<LinearLayout>(ViewIds.actionRow).startAnimation(fadeInAnim)
                findViewById<FloatingActionButton>(ViewIds.toggleCardButton).startAnimation(fadeInAnim)
            }
        } else {
            findViewById<ScrollView>(ViewIds.resultScroll).startAnimation(animFadeOut)
            findViewById<LinearLayout>(ViewIds.resultRow).startAnimation(animFadeOut)
            findViewById<LinearLayout>(ViewIds.actionRow).startAnimation(animFadeOut)
            findViewById<FloatingActionButton>(ViewIds.toggleCardButton).startAnimation(animFadeOut)
            findViewById<CardView>(ViewIds.extraCard).startAnimation(animFadeOut)
            penjelasanPager!!.startAnimation(animFadeOut)

            // The listener is set on the shared fade-out animation after it has started, and its
            // end handler sets the views to GONE and clears the direction label.
            animFadeOut!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    findViewById<ScrollView>(ViewIds.resultScroll).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.resultRow).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.actionRow).visibility = View.GONE
                    findViewById<FloatingActionButton>(ViewIds.toggleCardButton).visibility = View.GONE
                    findViewById<CardView>(ViewIds.extraCard).visibility = View.GONE
                    handler.post { findViewById<ScaleTextView>(ViewIds.directionText).showText("") }
                }

                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
            })
        }
        // Stores the state just applied so the next call can tell whether the panel is changing
        // from hidden to shown.
        panelShown = panelVisible
        handler.post {
            enableInput()
        }
    }

    private fun enableInput() {
        findViewById<EditText>(ViewIds.teks_asal).isEnabled = true
    }

    fun logJson(o: Any) {
        // Pretty-prints any object as JSON to the debug log with Gson.
        Log.d("GSON", GsonBuilder().setPrettyPrinting().create().toJson(o))
    }

    fun appendLog(content: String) {
        logText += content + "\n"
    }

    fun acknowledgePurchase(purchase: Purchase) {
        // The purchase is acknowledged by its token; an OK result stores "donasi" as true in the
        // preferences.
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient!!.acknowledgePurchase(params) { billingResult ->
            val responseCode = billingResult.responseCode
            if (responseCode == BillingResponseCode.OK) {
                getPreferences().edit().putBoolean("donasi", true).apply()
                donated = false
            }
        }
    }

    /**
     * adRequest is lateinit, so calling this before setAdRequest in onCreate throws.
     */
    fun getAdRequest() : AdRequest {
        return adRequest
    }

    /**
     * Loads a rewarded ad with the shared request and shows it as soon as it loads, with an empty
     * reward listener; a load failure only logs and clears rewardedAd.
     */
    fun loadRewardedAd(){
        // load iklan
        val adRequest = getAdRequest()

        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.d("KONVERTER AKSARA SUNDA", loadAdError.message)
                rewardedAd = null
            }

            override fun onAdLoaded(ad: RewardedAd) {
                Log.d("KONVERTER AKSARA SUNDA", "Ad was loaded.")
                rewardedAd = ad
                if (rewardedAd != null) {
                    rewardedAd!!.show(getActivity()) {
                    }
                } else {
                    Log.d("KONVERTER AKSARA SUNDA", "The rewarded ad wasn't ready yet.")
                }
            }
        })
    }

    fun isAdsEnabled() : Boolean {
        return adsEnabled
    }

    /**
     * Carries the direction picked by containsAksara and the parsed words to onPostExecute; items
     * is null when the converter was null.
     */
    class ConvertResult(
        isSunda: Boolean,
        items: ArrayList<AksaraTransliterator.Word>?
    ) {
        private val items = items
        private val isSunda = isSunda

        fun getItems () : ArrayList<AksaraTransliterator.Word>? {
            return items
        }

        fun isSunda () : Boolean {
            return isSunda
        }
    }
    /**
     * The message is parsed with Html.fromHtml, so tags in it are rendered; resId goes through !!,
     * so a null icon throws.
     */
    fun showToast(title: String, message: String, resId: Int?){
        val toast = Toast(applicationContext) // Context can be Activity, Fragment, etc.
        toast.duration = Toast.LENGTH_SHORT

        val inflater = layoutInflater
        val layout = inflater.inflate(R.layout.my_toast_image, null)
        layout.findViewById<TextView>(ViewIds.toastTitle).text = title
        layout.findViewById<TextView>(ViewIds.toastMessage).setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE)
        val userImageView = layout.findViewById<ImageView>(ViewIds.toastImage)
        userImageView.setImageResource(resId!!)

        toast.view = layout
        toast.show()

    }

    fun setPanelVisible(panelVisible: Boolean) {
        this.panelVisible = panelVisible
    }

    fun isDonated (): Boolean {
        return donated
    }

    fun isTextChangePending(): Boolean{
        return textChangePending
    }

    fun setExitAdShown(exitAdShown: Boolean) {
        this.exitAdShown = exitAdShown
    }

    fun setAdRequest(adRequest: AdRequest) {
        this.adRequest = adRequest
    }
    fun setTextChangePending(textChangePending: Boolean) {
        this.textChangePending = textChangePending
    }

    /**
     * Copy and speak are always switched together.
     */
    fun setButtonsEnabled(isEnabled: Boolean) {
        findViewById<ImageButton>(ViewIds.copyButton).isEnabled = isEnabled
        findViewById<ImageButton>(ViewIds.speakButton).isEnabled = isEnabled
    }

    /**
     * Holds six typefaces: the utama face is set on the input field, and the whole set goes to
     * ImageExporter and to each AksaraSundaView.
     */
    class FontSet (
        utama: Typeface,
        ngalagena: Typeface,
        vokal: Typeface,
        sisip: Typeface,
        akhir: Typeface,
        latin: Typeface) {

        val utama: Typeface = utama
        val ngalagena : Typeface = ngalagena
        val vokal : Typeface = vokal
        val sisip : Typeface = sisip
        val akhir : Typeface = akhir
        val latin : Typeface = latin
    }

    fun getErrorView(): TextView? {
        return errorView
    }

    fun getSilokaFontPath(): String {
        return silokaFontPath
    }

    fun getKairagaFontPath(): String {
        return kairagaFontPath
    }

    fun getFontSet(): FontSet {
        return fontSet
    }

    fun getHandler(): Handler {
        return handler
    }
    /**
     * Checks the cache first; a null lookup is not cached, so an id missing from the layout is
     * searched for again on every call.
     */
    fun findCachedView(selector: Int): View? {
        var selectorView: View? = null
        val view = viewCache[selector]
        if (view == null) {
            selectorView = findViewById(selector)
            if (selectorView != null) {
                viewCache[selector] = selectorView
            }
        } else {
            selectorView = view
        }
        return selectorView
    }

    /**
     * An inner class, so it can read and write the activity's converter, timing fields and views.
     * Only the first argument is converted, and both callers pass exactly one string.
     */
    private inner class ConvertTask : AsyncTask<String, Int, ConvertResult>() {
        protected override fun doInBackground(vararg asalTxt: String): ConvertResult {
            // The passed text is logged and converted; the EditText is not read off the main
            // thread.
            for (i in asalTxt) {
                publishProgress(98)
                Log.i("KONVERTER AKSARA SUNDA", "doInBackground:$i")
                if (isCancelled) {
                    break
                }
            }
            Log.i("INFO", "JALAANNNN")
            // Timing starts here, so both logged times include this background work.
            setLastConvertTime(System.currentTimeMillis())
            // This runs on the background thread; containsAksara posts error-count and warning
            // updates to the handler for every conversion.
            val isSunda = containsAksara(asalTxt[0])
            var items : ArrayList<AksaraTransliterator.Word>? = null
            if (isSunda) {
                // Sundanese text is parsed into words, and Latin text into syllables with the flag
                // false.
                items = sundaConverter?.parseWords(asalTxt[0])
            } else {
                items = sundaConverter?.parseSyllables(asalTxt[0], false)
            }

            val result = ConvertResult(isSunda, items)

            appendLog("Proses konversi " + asalTxt[0].length + " huruf = " + (System.currentTimeMillis() - lastConvertTime) + " ms")
            return result
        }

        /**
         * A non-empty result clears the flexbox and rebuilds one AksaraSundaView per part; an
         * empty one hides the panel and disables the buttons.
         */
        override fun onPostExecute(result: ConvertResult?) {
            val words = result?.getItems()
            val size = words?.size
            if (size!! > 0) {
                setButtonsEnabled(true)
                findViewById<FlexboxLayout>(ViewIds.resultFlexbox).removeAllViews()
                for (word in words!!) {
                    for (p in word.items) {
                        // When the part has no consonant, its independent vowel is shown in its
                        // place.
                        var baseLetter = p.konsonan
                        if (p.konsonan.sunda != "") {
                            baseLetter = p.konsonan
                        } else {
                            baseLetter = p.swara!!
                        }
                        val view = AksaraSundaView(
                            this@MainActivity,
                            baseLetter.sunda,
                            p.vowel!!.sunda,
                            p.medial!!.sunda,
                            p.finalPart!!.sunda,
                            p.latin,
                            this@MainActivity,
                            getFontSet(),
                            p
                        )


                        view.layoutParams = FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                        // A "GARIS_BARU" part becomes a 1 px wide item with isWrapBefore, so the
                        // flexbox starts a new line there; a "SPASI" part keeps its normal size
                        // but its konsonanLL background is made transparent.
                        if (p.pola == "GARIS_BARU") {

                            view.layoutParams = FlexboxLayout.LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT)
                            val params = view.layoutParams as FlexboxLayout.LayoutParams
                            params.isWrapBefore = true
                        } else if (p.pola == "SPASI") {
                            view.findViewById<LinearLayout>(ViewIds.konsonanLL)
                                .setBackgroundColor(resources.getColor(android.R.color.transparent))
                        }
                        findViewById<FlexboxLayout>(ViewIds.resultFlexbox)
                            .addView(view)
                    }
                }
                // The other script goes to resultText, which speak reads for Sundanese input.
                findViewById<TextView>(ViewIds.resultText).text = words.joinToString("") { w -> w.items.joinToString("") { if (result!!.isSunda()) it.latin else it.sunda } }
                // Measured from the start of doInBackground, so this time also includes building
                // the views.
                appendLog("waktu proses konversi + view = " + (System.currentTimeMillis() - lastConvertTime) + " ms")

                // check the output
                val currentText : String = findViewById<ScaleTextView>(ViewIds.directionText).text.toString()
                var newText : String
                // Shows "<latin> - Sunda" for Latin input and "Sunda - <latin>", using the
                // R.string.latin text, for Sundanese input.
                newText = if (!result!!.isSunda()) {
                    "" + resources.getString(R.string.latin) + " - Sunda"
                } else {
                    "Sunda - " + resources.getString(R.string.latin)
                }
                if (currentText != newText) {
                    findViewById<ScaleTextView>(ViewIds.directionText).showText(newText)
                }
                setPanelVisible(true)


            } else {
                setPanelVisible(false)
                setButtonsEnabled(false)
                findViewById<ScaleTextView>(ViewIds.directionText).showText("")
            }
            // Called in both branches, so the panel state and input re-enabling follow every
            // conversion.
            updateResultPanel()
        }

        override fun onProgressUpdate(vararg values: Int?) {
        }
    }

    fun getSundaConverter () : AksaraTransliterator? {
        return sundaConverter
    }

    fun setLastConvertTime(currentTimeMillis: Long) {
        lastConvertTime = currentTimeMillis
    }

    fun getDebounceTimer(): CountDownTimer {
        return  debounceTimer
    }

    fun getBillingClient() : BillingClient? {
        return billingClient
    }

    fun getLastConvertTime(): Long {
        return lastConvertTime
    }

    private fun logFcmToken(task: Task<String>) {

        // A failed token fetch logs the exception and returns before task.result is read.
        if (!task.isSuccessful) {
            Log.w("KONVERTER AKSARA SUNDA", "Fetching FCM registration token failed", task.exception)
            return
        }

        // Get new FCM registration token
        val token = task.result

        Log.d("KONVERTER AKSARA SUNDA", token)
    }

    fun getTotalMemoryMb(): Long {
        val actManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        actManager.getMemoryInfo(memInfo)
        // totalMem is in bytes, and 1048576 is 1024 × 1024, so 4294967296 bytes gives 4096.
        return memInfo.totalMem / 1048576L
    }

}
