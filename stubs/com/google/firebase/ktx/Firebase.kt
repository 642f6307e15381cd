// Stand-in for Firebase (the push service): the Kotlin entry point.
package com.google.firebase.ktx

import com.google.firebase.FirebaseApp

/** Entry point of the Firebase Kotlin extensions. */
object Firebase

/** The FirebaseApp named [name]; throws IllegalStateException when there is none. */
fun Firebase.app(name: String): FirebaseApp = FirebaseApp.getInstance(name)
