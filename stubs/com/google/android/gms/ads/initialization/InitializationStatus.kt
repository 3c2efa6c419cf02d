// Stand-in for the Mobile Ads initialization status: carries nothing.
package com.google.android.gms.ads.initialization

class InitializationStatus
