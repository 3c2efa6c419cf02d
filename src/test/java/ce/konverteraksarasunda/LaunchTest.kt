/*
 * Drives the launch activities under Robolectric and checks which activity each one opens next.
 * SplashNew routes by the stored "udah_setup" flag, SetupAwalActivity fades in its start button
 * and writes that flag on tap, and Splash waits a delay that depends on its own "pertamaKali"
 * preference. Each test builds an activity with setup(), runs the paused main looper, then reads
 * the next started intent from the activity's shadow.
 */
package ce.konverteraksarasunda

import android.content.Context
import android.os.Looper
import android.view.View
import app.sunda.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * A getter, so each use reads the main looper's shadow anew. Posted or delayed work runs only
     * when idle() or idleFor() is called.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Returns the activity and the class name of the activity it started, or null if it started
     * none. idle() first runs whatever setup() posted, so a start done in a posted handler is seen
     * too.
     */
    private fun startedBy(cls: Class<out android.app.Activity>): Pair<android.app.Activity, String?> {
        val a = Robolectric.buildActivity(cls).setup().get()
        looper.idle()
        return a to shadowOf(a).nextStartedActivity?.component?.className
    }

    @Test fun splashNewOpensSetupOnFirstRunAndMainOnceSetupIsDone() {
        val (first, target1) = startedBy(SplashNew::class.java)
        assertEquals(SetupAwalActivity::class.java.name, target1)
        assertTrue(first.isFinishing)
        // Written between the two launches, so the second SplashNew reads it as true and picks
        // MainActivity instead of setup.
        AppPreferences(RuntimeEnvironment.getApplication()).putBoolean("udah_setup", true)
        assertEquals(MainActivity::class.java.name, startedBy(SplashNew::class.java).second)
    }

    @Test fun setupStartButtonFadesInAndTapStoresFlagAndOpensMain() {
        val setup = Robolectric.buildActivity(SetupAwalActivity::class.java).setup().get()
        looper.idle()
        val button = setup.findViewById<View>(R.id.startButton)
        assertEquals(0f, button.alpha, 0f)
        // Still at alpha 0 after 1900 ms but fully shown after 2600 ms, so the fade happens inside
        // that window.
        looper.idleFor(Duration.ofMillis(1900))
        assertEquals(0f, button.alpha, 0f)
        looper.idleFor(Duration.ofMillis(700))
        assertEquals(1f, button.alpha, 0f)

        button.performClick()
        assertTrue(AppPreferences(setup).getBoolean("udah_setup"))
        assertEquals(MainActivity::class.java.name, shadowOf(setup).nextStartedActivity.component!!.className)
        assertTrue(setup.isFinishing)
    }

    @Test fun setupBackOnFirstPageLeaves() {
        val setup = Robolectric.buildActivity(SetupAwalActivity::class.java).setup().get()
        // Back on the first page finishes the activity without marking setup done.
        setup.onBackPressed()
        assertTrue(setup.isFinishing)
        assertFalse(AppPreferences(setup).getBoolean("udah_setup"))
    }

    @Test fun splashOpensMainAfter2000msFirstAnd500msLater() {
        // Both passes share one test, so preferences carry over. The first pass sees "pertamaKali"
        // unset and waits 2000 ms. The second sees it false and waits 500 ms.
        for (delay in longArrayOf(2000, 500)) {
            val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
            looper.idleFor(Duration.ofMillis(delay - 100))
            assertNull(shadowOf(splash).nextStartedActivity)
            // At delay-100 no activity has started yet, but the flag is already false, so it is
            // written before the delay ends.
            assertFalse(splash.getPreferences(Context.MODE_PRIVATE).getBoolean("pertamaKali", true))
            looper.idleFor(Duration.ofMillis(100))
            assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
            assertTrue(splash.isFinishing)
        }
    }
}
