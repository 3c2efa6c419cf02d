/*
 * Exercises MainActivity's services: saving the converted text as a PNG, text-to-speech, and the
 * billing check at start that decides whether the banner ad loads. Saving goes through MediaStore
 * on Q and later; below Q it goes through a storage permission, a file and a media scan. AsyncTask
 * work runs inline, so a save is done when performClick returns. The stub billing store is one
 * process-wide list, so it is emptied around each test. The app's flags are read from the default
 * preferences file.
 */
package ce.konverteraksarasunda

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore.Images.ImageColumns
import android.provider.MediaStore.Images.Media
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class MainServicesTest {
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * The default SharedPreferences file name, package plus "_preferences", where the start-up
     * flags "cek_donasi" and "donasi" are checked.
     */
    private val prefs get() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("ce.konverteraksarasunda_preferences", Context.MODE_PRIVATE)

    @Before fun setUp() {
        // Runs every AsyncTask body on the calling thread, so work started by a click has finished
        // before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Executor { it.run() })
        // The stub keeps purchases in a companion-object list that outlives each test. Clearing it
        // here and in tearDown stops one test's purchase from reaching another.
        BillingClient.clearTestPurchases()
    }

    @After fun tearDown() = BillingClient.clearTestPurchases()

    private fun main(): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        looper.idle()
        return a
    }

    private fun type(a: MainActivity, text: String) {
        a.findViewById<EditText>(R.id.teks_asal).setText(text)
        // Advances looper time by 1000 ms after the edit, so delayed work set off by the text
        // change has run before results are read.
        looper.idleFor(Duration.ofMillis(1000))
    }

    /**
     * Reads the message from the custom toast layout; the !! fails if the latest toast has no
     * custom view.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMessage).text.toString()
    /**
     * Counts log lines starting with "onBillingSetupFinished" under the app's tag, one per billing
     * connection made since the test began.
     */
    private fun billingQueries() =
        ShadowLog.getLogsForTag("KONVERTER AKSARA SUNDA").count { it.msg.startsWith("onBillingSetupFinished") }

    @Test fun saveWritesThePngThroughMediaStoreUnderPictures() {
        val a = main()
        val resolver = shadowOf(a.contentResolver)
        val widths = listOf("aksara", "aksara ".repeat(120).trim()).map { text ->
            type(a, text)
            val png = ByteArrayOutputStream()
            // The test assumes the shadow resolver gives inserted rows ids 1, 2, and so on. The
            // next insert's uri is then EXTERNAL_CONTENT_URI/(size+1), and registering a stream
            // there captures the PNG bytes the app writes.
            val nextId = resolver.insertStatements.size + 1
            resolver.registerOutputStream(Uri.parse("${Media.EXTERNAL_CONTENT_URI}/$nextId"), png)
            a.findViewById<View>(R.id.saveButton).performClick()
            val values = resolver.insertStatements.last().contentValues
            assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(ImageColumns.RELATIVE_PATH))
            assertEquals("image/png", values.getAsString(ImageColumns.MIME_TYPE))
            // The text with spaces turned into underscores, then digits, e.g.
            // "aksara_aksara…17.png".
            assertTrue(values.getAsString(ImageColumns.DISPLAY_NAME).matches(Regex("aksara(_aksara)*\\d+\\.png")))
            assertEquals("Disimpan di Galeri", toast())
            val bytes = png.toByteArray()
            // Bytes 1 to 3 of a PNG signature are the ASCII letters "PNG".
            assertEquals("PNG", String(bytes, 1, 3))
            // Bytes 16 to 19 hold the IHDR image width, big-endian. That is ByteBuffer's default
            // order, so getInt yields the pixel width returned for this text.
            ByteBuffer.wrap(bytes, 16, 4).int
        }
        // One word gives an image at least 800 px wide, and 120 words give a wider one, so width
        // grows with the text.
        assertTrue(widths[0] >= 800)
        assertTrue(widths[1] > widths[0])
    }

    @Test fun belowQSaveAsksForStorageThenSavesWhenGrantedOrToastsRefusal() {
        val a = main()
        type(a, "aksara")
        val sdk = Build.VERSION.SDK_INT
        // Faking SDK 28 sends the save down the pre-Q path. The finally block restores it because
        // SDK_INT is a static shared with later tests.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            val pngs = { Environment.getExternalStorageDirectory().listFiles().orEmpty().filter { it.name.endsWith(".png") } }
            a.findViewById<View>(R.id.saveButton).performClick()
            val request = shadowOf(a).lastRequestedPermission
            assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
            // The click only requests the permission; nothing is written until the result arrives.
            assertTrue(pngs().isEmpty())

            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            assertEquals("Harus meminta izin dari sistem untuk bisa menyimpan gambar", toast())
            assertTrue(pngs().isEmpty())

            // The permission is granted in the shadow application before GRANTED is delivered, so
            // the app's own permission state agrees with the result it receives.
            shadowOf(a.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            assertEquals("Disimpan di Galeri", toast())
            val png = pngs().single { it.name.startsWith("aksara") }
            // The written file was passed to MediaScannerConnection, so the gallery can list it.
            assertTrue(png.absolutePath in ShadowMediaScannerConnection.getSavedPaths())

            // The slash makes the file name unopenable.
            type(a, "a/b")                         // a name the file system can't open: nothing saved
            val toasts = ShadowToast.shownToastCount()
            a.findViewById<View>(R.id.saveButton).performClick()
            // A failed write shows no toast and adds no file.
            assertEquals(toasts, ShadowToast.shownToastCount())
            assertEquals(listOf(png), pngs())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test fun speakSaysTheLatinOfLatinAndOfSundaneseInputAndShutsDownOnDestroy() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        looper.idle()
        val a = controller.get()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The Sundanese-script input is expected to be spoken as the same Latin text as the first
        // entry.
        for (text in listOf("aksara", "\u1B83\u1B8A\u1BAA\u1B9E\u1B9B")) {
            type(a, text)
            val speak = a.findViewById<View>(R.id.speakButton)
            assertTrue(speak.isEnabled)
            speak.performClick()
            assertEquals("aksara", tts.lastSpokenText)
        }
        // Destroying the activity must shut the TextToSpeech engine down.
        controller.destroy()
        assertTrue(tts.isShutdown)
    }

    @Test fun firstStartAsksBillingOnceUnpaidLoadsBannerAndStoresCheck() {
        val a = main()
        // On a first start the app connects to billing once, finds no purchase, loads the banner,
        // sets "cek_donasi" true and leaves "donasi" false.
        assertEquals(1, billingQueries())
        assertNotNull(a.findViewById<AdView>(R.id.adView).loadedRequest)
        assertTrue(prefs.getBoolean("cek_donasi", false))
        assertFalse(prefs.getBoolean("donasi", false))
    }

    @Test fun laterStartsGoByTheStoredDonasiFlag() {
        // With "cek_donasi" already true, starts trust the stored flag. The stored purchase is
        // ignored, and neither start connects to billing, which the 0 count checks.
        prefs.edit().putBoolean("cek_donasi", true).commit()
        BillingClient.addTestPurchase(Purchase("token-1", listOf("donasi")))
        assertNotNull(main().findViewById<AdView>(R.id.adView).loadedRequest)
        assertFalse(prefs.getBoolean("donasi", false))

        prefs.edit().putBoolean("donasi", true).commit()
        val ad = main().findViewById<AdView>(R.id.adView)
        assertNull(ad.loadedRequest)
        // When "donasi" is true the banner is hidden and never gets a request.
        assertEquals(View.GONE, ad.visibility)
        assertEquals(0, billingQueries())
    }

    @Test fun purchaseFoundAtFirstStartStoresDonasiAndSkipsTheBanner() {
        // A purchase in the store before the first start is found by the query, so "donasi" is
        // stored and the banner skipped.
        BillingClient.addTestPurchase(Purchase("token-2", listOf("donasi")))
        val a = main()
        assertTrue(prefs.getBoolean("donasi", false))
        assertTrue(prefs.getBoolean("cek_donasi", false))
        assertNull(a.findViewById<AdView>(R.id.adView).loadedRequest)
    }

    @Test fun purchaseUpdateIsAcknowledgedAndStored() {
        val a = main()
        val purchase = Purchase("token-3", listOf("donasi"))
        BillingClient.addTestPurchase(purchase)
        // The purchase is added to the store first, so the stub's acknowledgePurchase finds its
        // token. deliverTestPurchaseUpdate hands the update to the listener MainActivity gave its
        // BillingClient.
        a.getBillingClient()!!.deliverTestPurchaseUpdate(BillingResult(BillingClient.BillingResponseCode.OK), mutableListOf(purchase))
        assertTrue(purchase.isAcknowledged)
        assertTrue(prefs.getBoolean("donasi", false))
        assertEquals("Hatur nuhun ku donasina", toast())
    }
}
