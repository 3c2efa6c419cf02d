// Stand-in for the push-service client: no server; the token is an id made once per process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    /** An already-completed task holding this process's token. */
    val token: Task<String>
        get() = Tasks.forResult(processToken)

    companion object {
        private val processToken: String = UUID.randomUUID().toString()
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
