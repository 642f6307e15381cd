// Stand-in for Firebase Cloud Messaging (the push service): the app installation's push token.
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.security.SecureRandom
import java.util.Base64

/** Messaging component of a [FirebaseApp]. */
class FirebaseMessaging internal constructor(private val app: FirebaseApp) {

    /**
     * The registration token of this app installation: random, made on first use and kept in the
     * app's SharedPreferences, so it stays the same until the app's data is cleared.
     */
    val token: Task<String>
        get() = Tasks.forResult(installationToken())

    private fun installationToken(): String = synchronized(FirebaseMessaging::class.java) {
        val preferences = app.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val key = "token|" + app.name
        preferences.getString(key, null) ?: Base64.getUrlEncoder().withoutPadding()
            .encodeToString(ByteArray(96).also { SecureRandom().nextBytes(it) })
            .also { preferences.edit().putString(key, it).commit() }
    }

    private companion object {
        const val PREFERENCES = "com.google.firebase.messaging"
    }
}
