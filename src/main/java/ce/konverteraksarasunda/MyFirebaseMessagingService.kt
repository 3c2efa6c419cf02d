/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is logged and passed to
 * sendRegistrationTokenToServer. Incoming messages have their sender, data payload and
 * notification body logged. Only messages that carry a data payload enqueue a one-time WorkManager
 * request through scheduleWork.
 */
package ce.konverteraksarasunda

import android.util.Log

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
	
	override fun onNewToken(token: String) {
		Log.d("MyFirebaseMsgService", "Refreshed token: $token")
		sendRegistrationTokenToServer(token)
	}
	
	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		Log.d("MyFirebaseMsgService", "From: " + remoteMessage.from)
		// A message that has only a notification part skips scheduling and is just logged below.
		if (remoteMessage.data.isNotEmpty()) {
			Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.data)
			scheduleWork()
		}
		remoteMessage.notification?.let { Log.d("MyFirebaseMsgService", "Message Notification Body: ${it.body}") }
	}
	

	// Only logs the token; nothing is sent anywhere.
	private fun sendRegistrationTokenToServer(token: String) {
		Log.d("MyFirebaseMsgService", "sendRegistrationTokenToServer($token)")
	}
	
	private fun scheduleWork() {
		val workRequest = OneTimeWorkRequest.Builder(Worker::class.java).build()
		WorkManager.getInstance(this).beginWith(workRequest).enqueue()
	}
	
	companion object
	
}
