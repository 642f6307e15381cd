package com.cytero.sdk.utils

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.cytero.sdk.BuildConfig

class FirebaseUtils {
    companion object {
        private const val APP_NAME = "journeyid"

        /**
         * Creates the FirebaseApp named "journeyid" from BuildConfig's keys unless it already
         * exists, so Firebase.app("journeyid") can be called afterwards.
         */
        fun ensureInitialized(context: Context) {
            if (FirebaseApp.getApps(context).none { it.name == APP_NAME }) {
                val options = FirebaseOptions.Builder()
                    .setApiKey(BuildConfig.apikey)
                    .setApplicationId(BuildConfig.applicationid)
                    .setProjectId(BuildConfig.projectid)
                    .build()
                FirebaseApp.initializeApp(context, options, APP_NAME)
            }
        }
    }
}
