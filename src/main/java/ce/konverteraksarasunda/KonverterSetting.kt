/*
 * Provides the settings screen: it shows the app version, a sources dialog, a language choice and
 * a donation entry. onCreate loads the layout and the preference XML, reads the version from
 * PackageManager and opens two SharedPreferences files. It then finds the "versi", "sumber",
 * "basa" and "donasi" preferences and attaches a listener to each of the last three. Finally it
 * removes the donation entry when appPrefs records a donation. The order matters:
 * addPreferencesFromResource must run before any findPreference call, and appPrefs and donasiPref
 * must be set before hideDonasiIfDonated runs.
 */
package ce.konverteraksarasunda

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.PreferenceCategory
import android.util.Log
import android.view.WindowManager
import android.widget.Toast

import java.util.Locale

@Suppress("DEPRECATION")
class KonverterSetting : PreferenceActivity() {
	private var versionPref: Preference? = null
	private var sumberPref: Preference? = null
	private var donasiPref: Preference? = null
	private var basaPref: Preference? = null
	private var appPrefs: SharedPreferences? = null
	private var settingPrefs: SharedPreferences? = null
	/**
	 * Holds the "donasi" value read by the most recent hideDonasiIfDonated call; it stays false
	 * until onCreate reaches that call.
	 */
	private var isDonated = false
	
	private fun hideDonasiIfDonated() {
		// Reads appPrefs, the file MainActivity writes "donasi" to. A missing key counts as not
		// donated.
		isDonated = appPrefs!!.getBoolean("donasi", false)
		if (isDonated) {
			// Requires the preference XML to hold a PreferenceCategory keyed "ngenaan" that
			// contains donasiPref. Removing the entry hides it on this screen only and leaves the
			// stored flag unchanged.
			val category: PreferenceCategory = findPreference("ngenaan") as PreferenceCategory
			category.removePreference(donasiPref)
		}
	}
	
	private fun onSumberClick(preference: Preference): Boolean {
		showSumberDialog()
		// Returning false reports the click as unhandled, so the framework still runs the
		// preference's default click behaviour after the dialog opens.
		return false
	}
	
	private fun onBasaChange(preference: Preference, newValue: Any?): Boolean {
		setLocale(newValue as String?)
		val mess: String = resources.getString(R.string.restart_app)
		showToast(mess)
		// Returning true accepts the change, so the chosen value is saved to the preference's
		// SharedPreferences.
		return true
	}
	
	@Suppress("UNUSED_PARAMETER")
	private fun onDonasiClick(preference: Preference): Boolean {
		onDonasi()
		return false
	}
	
	fun onDonasi() {
	}
	
	/**
	 * Sets the process default Locale and this activity's resource configuration to the given
	 * language code. Only these resources are updated here, which is why onBasaChange follows the
	 * call with a restart toast.
	 */
	fun setLocale(lang: String?) {
		val myLocale = Locale(lang)
		val res: Resources = resources
		val dm = res.displayMetrics
		val conf = res.configuration
		Locale.setDefault(myLocale)
		conf.locale = myLocale
		res.updateConfiguration(conf, dm)
	}
	
	fun showSumberDialog() {
		val builder = AlertDialog.Builder(this)
		val sumber = resources.getString(R.string.sumber2)
		builder.setTitle("Sumber-sumber")
		builder.setMessage(sumber)
		// The only button just closes the dialog through dismissDialog.
		builder.setPositiveButton("MUHUN") { di: DialogInterface, i: Int ->
			dismissDialog(di, i) 
		}
		val dialog: AlertDialog = builder.create()
		dialog.show()
	}
	
	private fun dismissDialog(di: DialogInterface, i: Int) {
		di.dismiss() }
	
	fun showToast(str: String) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show()
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_setting)
		// FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen bounds, so content can
		// draw under the system bars.
		window.setFlags(
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
		)
		var pInfo: PackageInfo? = null
		try {
			pInfo =
				packageManager.getPackageInfo("ce.konverteraksarasunda", 0)
		}
		catch (e: PackageManager.NameNotFoundException) { e.printStackTrace() }
		val version = pInfo!!.versionName
		// The file name follows the platform's default pattern of package name plus
		// "_preferences", which is the file that preferences inflated from XML write to by
		// default.
		appPrefs = getSharedPreferences("ce.konverteraksarasunda_preferences", MODE_PRIVATE)
		settingPrefs = getSharedPreferences("setting_ku", MODE_PRIVATE)
		// Must come before every findPreference call below; before the XML is inflated, those
		// lookups find nothing.
		addPreferencesFromResource(R.xml.list_settingan)
		// versi
		versionPref = findPreference("versi")
		versionPref!!.summary = version
		// sumber
		sumberPref = findPreference("sumber")
		sumberPref!!.setOnPreferenceClickListener { preference: Preference ->
			onSumberClick(preference) 
		}
		// basa
		basaPref = findPreference("basa")
		basaPref!!.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
				onBasaChange(preference, newValue) 
			}
		// donasi
		donasiPref = findPreference("donasi")
		donasiPref!!.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
				onDonasiClick(preference) 
			}
		// Runs last because it depends on both appPrefs and donasiPref being assigned above.
		hideDonasiIfDonated()
	}
	
	override fun onDestroy() {
		super.onDestroy()
		Log.i("SETTING__", "onDestroy")
	}

	override fun onResume() {
		super.onResume()
		Log.i("SETTING__", "onResume")
	}

	companion object {
		private val summaryUpdater = Preference.OnPreferenceChangeListener { preference, newValue ->
			updateSummary(preference, newValue)
		}

		private fun updateSummary(preference: Preference, newValue: Any): Boolean {
			val stringValue = newValue.toString()
			// For a ListPreference, the summary shows the human-readable entry that matches the
			// value. For example, with entries ["Sunda","English"], values ["su","en"] and
			// newValue "en", the index is 1 and the summary becomes "English". An unknown value
			// gives index -1, which clears the summary.
			if (preference is ListPreference) {
				val prefIndex: Int = preference.findIndexOfValue(stringValue)
				preference.summary = if (prefIndex >= 0) preference.entries[prefIndex]
				else null
			}
			else {
				preference.summary = stringValue
			}
			return true
		}
	}
}
