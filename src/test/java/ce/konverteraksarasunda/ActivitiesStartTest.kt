/*
 * Smoke-tests each listed activity through a full setup and one idle of the main looper, every one
 * launched with an asal extra of sunda. A crash during start-up fails the test with its exception,
 * and an activity already destroyed by then fails the assertion.
 */
package ce.konverteraksarasunda

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivitiesStartTest {

    private fun starts(cls: Class<out android.app.Activity>) {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("asal", "sunda")
        val controller = Robolectric.buildActivity(cls, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(controller.get().isDestroyed)
    }

    @Test fun splashNewStarts() = starts(SplashNew::class.java)
    @Test fun splashStarts() = starts(Splash::class.java)
    @Test fun setupStarts() = starts(SetupAwalActivity::class.java)
    @Test fun mainStarts() = starts(MainActivity::class.java)
    @Test fun translasiFullStarts() = starts(TranslasiFull::class.java)
    @Test fun settingStarts() = starts(KonverterSetting::class.java)
}
