// Stand-in for the Mobile Ads rewarded ad: there is no ad service, so load always reports a failure.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedAd private constructor() {

    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Never reached through [load]; nothing is shown and no reward is given. */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {}

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            // Fails at once; 3 is the library's no-fill code.
            callback.onAdFailedToLoad(LoadAdError(3, "No ad service in this stand-in"))
        }
    }
}
