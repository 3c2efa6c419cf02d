// Stand-in for the StartApp SDK entry: enableReturnAds only records the flag.
package com.startapp.sdk.adsbase

class StartAppSDK private constructor() {
    companion object {
        @JvmStatic
        var returnAdsEnabled: Boolean = true
            private set

        @JvmStatic
        fun enableReturnAds(enabled: Boolean) {
            returnAdsEnabled = enabled
        }
    }
}
