// Stand-in for the Play Billing result: a response code and a debug message.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String = "")
