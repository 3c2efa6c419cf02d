/*
 * Shows a splash layout, then starts MainActivity after 2000 ms on the first launch and after 500
 * ms on later launches. The first-launch flag "pertamaKali" lives in this activity's own
 * preferences file and is true when absent.
 */
package ce.konverteraksarasunda

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager

@Suppress("DEPRECATION")
class Splash : Activity() {
	lateinit var sp: SharedPreferences
	
	private fun navigateAfterDelay(pertamaKali: Boolean) {
		val durasi = if (pertamaKali) 2000 else 500
		val mainIntent = Intent(this, MainActivity::class.java)
		Handler().postDelayed(
			{startMainActivity(mainIntent)},
			durasi.toLong(),
		)
		// The flag is cleared as soon as navigation is scheduled, not after the delay. So any
		// later launch gets the short delay even if this one never reached MainActivity.
		sp.edit().putBoolean("pertamaKali", false).apply()
	}
	
	private fun startMainActivity(mainIntent: Intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			startActivity(mainIntent)
			finish()
		}
		else {
			startActivity(mainIntent)
			finish()
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_splash)
		window.setFlags(
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
		)
		sp = getPreferences(MODE_PRIVATE)
		navigateAfterDelay(sp.getBoolean("pertamaKali", true))
	}
}
