// Stand-in for a push message: sender, data payload and optional notification.
package com.google.firebase.messaging

class RemoteMessage @JvmOverloads constructor(
    val from: String?,
    val data: Map<String, String> = emptyMap(),
    val notification: Notification? = null
) {
    class Notification(val body: String?)
}
