/*
 * Wraps two private SharedPreferences stores opened from the given context. Only the data store is
 * read or written, through a boolean getter that returns false for a missing key and a setter
 * whose apply() commits the edit asynchronously.
 */
package app.sunda

import android.content.Context
import android.content.SharedPreferences

class AppPreferences(context: Context) {
        private val appPrefs: SharedPreferences
        private val dataPrefs: SharedPreferences

        companion object {
            private const val APP_PREF_KEY = "ce.konverteraksarasunda_preferences"
            private const val DATA_PREF_KEY = "konverter_data"
        }

        init {
            appPrefs = context.getSharedPreferences(APP_PREF_KEY, Context.MODE_PRIVATE)
            dataPrefs = context.getSharedPreferences(DATA_PREF_KEY, Context.MODE_PRIVATE)
        }

    fun getBoolean(key: String): Boolean {
            return dataPrefs.getBoolean(key, false)
    }

    fun putBoolean(key: String, isChecked: Boolean) {
            dataPrefs.edit().putBoolean(key, isChecked).apply()
    }
    }
