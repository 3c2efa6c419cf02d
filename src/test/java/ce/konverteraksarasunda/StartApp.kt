package ce.konverteraksarasunda

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android does: the launcher activity of the manifest, then each activity it
 * opens, until one stays; prints which activity is showing (the README's start command).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun firstRunShowsSetup() {
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher intent; the loop ends at the first activity that starts nothing.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var shown: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            shown = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // An activity chain that leads back to an earlier activity would never end this loop.
            intent = shadowOf(shown).nextStartedActivity
        }
        println("Showing: ${shown!!.javaClass.name}")
        // On a fresh install the chain must end at the setup screen.
        assertEquals(SetupAwalActivity::class.java, shown.javaClass)
    }
}
