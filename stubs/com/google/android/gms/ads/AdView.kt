// Stand-in for the Mobile Ads banner view: a plain empty View that only records the last load request.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** The last request passed to [loadAd]; null until something asks for an ad. */
    var loadedRequest: AdRequest? = null
        private set

    fun loadAd(request: AdRequest) {
        loadedRequest = request
    }
}
