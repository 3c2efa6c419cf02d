/*
 * Routes the app at startup without showing a layout. It turns off the StartApp splash and return
 * ads and hides the system bars. It then opens SetupAwalActivity when "udah_setup" is false, or
 * MainActivity otherwise, and finishes itself.
 */
package ce.konverteraksarasunda

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import app.sunda.AppPreferences

import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK

class SplashNew : AppCompatActivity() {

    private fun hideSystemUi() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        StartAppAd.disableSplash()
        StartAppSDK.enableReturnAds(false)
        // Runs before super.onCreate; reading window.decorView creates the decor view, and the
        // flags are applied to it.
        hideSystemUi()
        super.onCreate(savedInstanceState)
        val udahSetup = AppPreferences(this).getBoolean("udah_setup")
        val targetActivity: Class<*> = if (!udahSetup) SetupAwalActivity::class.java else MainActivity::class.java
        val mainIntent = Intent(this, targetActivity)
        mainIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(mainIntent)
        finish()
    }
    
    companion object {
        private val TAG = "splash"
    }
}
