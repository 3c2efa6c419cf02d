// Stand-in for the StartApp ad class: disableSplash only records that the splash ad was turned off.
package com.startapp.sdk.adsbase

class StartAppAd private constructor() {
    companion object {
        @JvmStatic
        var splashDisabled: Boolean = false
            private set

        @JvmStatic
        fun disableSplash() {
            splashDisabled = true
        }
    }
}
