// Stand-in for the StartApp SDK entry: there are no return ads, so enableReturnAds does nothing.
package com.startapp.sdk.adsbase

class StartAppSDK private constructor() {
    companion object {
        @JvmStatic
        fun enableReturnAds(enabled: Boolean) {
        }
    }
}
