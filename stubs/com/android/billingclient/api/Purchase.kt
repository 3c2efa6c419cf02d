// Stand-in for a Play Billing purchase: token, products, type and acknowledged state.
package com.android.billingclient.api

class Purchase @JvmOverloads constructor(
    val purchaseToken: String,
    val products: List<String>,
    val productType: String = "inapp",
    var isAcknowledged: Boolean = false
)
