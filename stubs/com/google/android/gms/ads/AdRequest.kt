// Stand-in for the Mobile Ads request: an empty value made by its Builder.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
