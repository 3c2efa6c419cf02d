// Stand-in for the StartApp ad class: there is no splash ad to turn off, so disableSplash does nothing.
package com.startapp.sdk.adsbase

class StartAppAd private constructor() {
    companion object {
        @JvmStatic
        fun disableSplash() {
        }
    }
}
