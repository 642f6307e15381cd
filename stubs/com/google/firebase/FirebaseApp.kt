// Stand-in for Firebase (the push service): named app instances and their components.
package com.google.firebase

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging

/** A named Firebase app; apps live for the run of the process. */
class FirebaseApp private constructor(
    internal val applicationContext: Context,
    val name: String,
    val options: FirebaseOptions
) {
    private val components = HashMap<Class<*>, Any>()

    /** The app's instance of a Firebase component; FirebaseMessaging is the one served here. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(anInterface: Class<T>): T = synchronized(components) {
        components.getOrPut(anInterface) {
            when (anInterface) {
                FirebaseMessaging::class.java -> FirebaseMessaging(this)
                else -> throw IllegalArgumentException("No Firebase component ${anInterface.name}")
            }
        } as T
    }

    companion object {
        private val apps = LinkedHashMap<String, FirebaseApp>()

        @JvmStatic
        fun initializeApp(context: Context, options: FirebaseOptions, name: String): FirebaseApp =
            synchronized(apps) {
                val normalizedName = name.trim()
                check(normalizedName !in apps) { "FirebaseApp name $normalizedName already exists!" }
                FirebaseApp(context.applicationContext ?: context, normalizedName, options)
                    .also { apps[normalizedName] = it }
            }

        @JvmStatic
        fun getApps(context: Context): List<FirebaseApp> = synchronized(apps) { apps.values.toList() }

        @JvmStatic
        fun getInstance(name: String): FirebaseApp = synchronized(apps) {
            apps[name.trim()] ?: throw IllegalStateException(
                "FirebaseApp with name $name doesn't exist. Available app names: ${apps.keys.joinToString()}"
            )
        }
    }
}
