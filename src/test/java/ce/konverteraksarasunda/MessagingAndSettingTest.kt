/*
 * Tests the push-messaging hooks and the KonverterSetting preference screen. The messaging tests
 * read the stub's per-process token. They initialise WorkManager with an inline executor, so
 * enqueued work shows up at once. The setting tests click preference rows by key, then inspect the
 * dialogs, default locale and toast that follow. The last test checks that a "donasi" flag stored
 * during MainActivity's start removes the donation entry.
 */
package ce.konverteraksarasunda

import android.app.AlertDialog
import android.os.Looper
import android.preference.Preference
import android.widget.ListView
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.Worker
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MessagingAndSettingTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test fun startLogsTheMessagingToken() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        looper.idle()
        // The stub returns an already completed task, so result can be read without waiting.
        val token = FirebaseMessaging.getInstance().token.result
        assertTrue(ShadowLog.getLogsForTag("KONVERTER AKSARA SUNDA").any { it.msg == token })
    }

    @Test fun serviceLogsNewTokenAndEnqueuesWorkOnlyForDataMessages() {
        val ctx = RuntimeEnvironment.getApplication()
        // Must run before any WorkManager.getInstance call. The inline executor records enqueued
        // work on the calling thread.
        WorkManager.initialize(ctx, Configuration.Builder().setExecutor(Executor { it.run() }).build())
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Counts WorkInfos tagged with androidx.work.Worker's class name, blocking up to 10 s on
        // the future.
        val work = { WorkManager.getInstance(ctx).getWorkInfosByTag(Worker::class.java.name).get(10, TimeUnit.SECONDS).size }

        service.onNewToken("token-9")
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").any { it.msg == "Refreshed token: token-9" })
        // A message with only a notification enqueues nothing; the data message below enqueues
        // exactly one item.
        service.onMessageReceived(RemoteMessage("sender", notification = RemoteMessage.Notification("halo")))
        assertEquals(0, work())
        service.onMessageReceived(RemoteMessage("sender", mapOf("k" to "v")))
        assertEquals(1, work())
    }

    private fun setting(): KonverterSetting {
        val s = Robolectric.buildActivity(KonverterSetting::class.java).setup().get()
        looper.idle()
        return s
    }

    private fun tap(list: ListView, key: String) {
        // The index of the adapter row whose Preference has this key. first throws
        // NoSuchElementException if no row has it.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? Preference)?.key == key }
        list.performItemClick(null, position, position.toLong())
        looper.idle()
    }

    @Test fun settingShowsVersionSourcesAndChangesLanguage() {
        val s = setting()
        val list = s.findViewById<ListView>(android.R.id.list)
        // The version row's summary is expected to be "1.0".
        assertEquals("1.0", s.findPreference("versi").summary)
        assertNotNull(s.findPreference("donasi"))

        tap(list, "sumber")
        val sources = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(sources.isShowing)
        assertEquals("Sumber-sumber", shadowOf(sources).title)
        assertEquals(s.getString(R.string.sumber2), shadowOf(sources).message)

        val before = Locale.getDefault()
        try {
            tap(list, "basa")
            val languages = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            // Choosing the second entry (index 1) should switch to Locale("in").
            languages.performItemClick(null, 1, 1)
            looper.idle()
            assertEquals(Locale("in"), Locale.getDefault())
            assertEquals(Locale("in"), s.resources.configuration.locale)
            assertEquals("Buka deui aplikasina sangkan basana robah.", ShadowToast.getTextOfLatestToast())
        } finally {
            // The default locale is JVM-wide, so it is restored for the tests that follow.
            Locale.setDefault(before)
        }
    }

    @Test fun donationEntryHiddenOnceTheAppStoredDonasi() {
        // The purchase exists only while MainActivity starts. The setting screen built after
        // clearTestPurchases must therefore go by the flag stored during that start.
        BillingClient.addTestPurchase(Purchase("token-4", listOf("donasi")))
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            looper.idle()
        } finally {
            BillingClient.clearTestPurchases()
        }
        assertNull(setting().findPreference("donasi"))
    }
}
