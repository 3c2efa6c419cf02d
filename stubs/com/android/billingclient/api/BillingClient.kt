// Stand-in for the Play Billing library: answers unpaid; only a test's own call adds a purchase.
package com.android.billingclient.api

import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    /** Response codes, used as plain Ints. */
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ERROR = 6
        const val ITEM_NOT_OWNED = 8
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        fun enablePendingPurchases(): Builder = this

        fun build(): BillingClient = BillingClient(listener)
    }

    /** Setup always succeeds at once, on the calling thread. */
    fun startConnection(listener: BillingClientStateListener) {
        // The real client binds to the Play service and reports the result asynchronously, so code
        // after startConnection may run first there.
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    /** Answers OK with the stored purchases of [skuType]; empty unless a test added one. */
    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        val found = synchronized(purchases) {
            purchases.filter { it.productType == skuType }.toMutableList()
        }
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), found)
    }

    /** OK and marks it acknowledged if the token is a stored purchase, else ITEM_NOT_OWNED. */
    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = synchronized(purchases) {
            purchases.firstOrNull { it.purchaseToken == params.purchaseToken }
        }
        val result = if (purchase != null) {
            purchase.isAcknowledged = true
            BillingResult(BillingResponseCode.OK)
        } else {
            BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token")
        }
        listener.onAcknowledgePurchaseResponse(result)
    }

    /** Test-only: hands a purchase update to this client's listener, as if the store sent it. */
    fun deliverTestPurchaseUpdate(result: BillingResult, purchases: MutableList<Purchase>?) {
        listener?.onPurchasesUpdated(result, purchases)
    }

    companion object {
        private val purchases = mutableListOf<Purchase>()

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()

        /** Test-only: puts a purchase in the in-process store. */
        @JvmStatic
        fun addTestPurchase(purchase: Purchase) {
            synchronized(purchases) { purchases.add(purchase) }
        }

        /** Test-only: empties the in-process store. */
        @JvmStatic
        fun clearTestPurchases() {
            synchronized(purchases) { purchases.clear() }
        }
    }
}
