// Stand-in for the Google Places SDK (the service can't be had): initialisation and the client.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

/** Places entry point; the stand-in keeps only whether an API key was given. */
class Places private constructor() {
    companion object {
        @Volatile
        private var apiKey: String? = null

        @JvmStatic
        fun initialize(context: Context, apiKey: String) {
            require(apiKey.isNotEmpty()) { "API Key must not be empty." }
            this.apiKey = apiKey
        }

        @JvmStatic
        fun isInitialized(): Boolean = apiKey != null

        @JvmStatic
        fun createClient(context: Context): PlacesClient {
            check(isInitialized()) { "Places must be initialized first." }
            return object : PlacesClient {}
        }
    }
}
