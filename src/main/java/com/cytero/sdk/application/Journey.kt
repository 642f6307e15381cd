/*
 * Holds the SDK's process-wide state in a companion object and is the entry point host apps call.
 * Constructing a Journey either moves an already loaded drawer onto the new activity or runs init.
 * init applies configuration on every call but sets up Sentry and loads the drawer only once,
 * guarded by started. activityRef holds the current activity weakly; the token and shortcode
 * handlers run pipelines against it and fall back to the error callback when it is gone.
 */
package com.cytero.sdk.application

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cytero.sdk.clients.BootstrapClient
import com.cytero.sdk.config.JourneyConfig
import com.cytero.sdk.managers.PipelineManager
import com.cytero.sdk.pages.StagePage
import com.cytero.sdk.views.JourneyDrawer
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import java.lang.ref.WeakReference

class Journey(_activity: FragmentActivity)
{
    /**
     * Both drawer and bootstrap must be set to reuse the drawer; if either is missing, the full
     * init path runs.
     */
    init {
        // Reattach the existing drawer when a bootstrap is already loaded, otherwise initialize the SDK
        if (drawer != null && bootstrap != null) {
            drawer?.let {
                // Removes the drawer from this activity's fragment manager before show attaches it
                // again under JourneyDrawer.TAG.
                _activity.supportFragmentManager.beginTransaction().remove(it).commit()
            }
            // Later token, shortcode and drawer calls reach this activity, not the one that loaded
            // the drawer.
            activityRef = WeakReference(_activity)
            drawer?.show(_activity.supportFragmentManager, JourneyDrawer.TAG)
        } else {
            // This assignment is needed because init only sets activityRef on its first call; once
            // started is true, this line is what points the SDK at the new activity.
            activityRef = WeakReference(_activity)
            init(_activity)
        }
    }

    companion object
    {
        // Set once by init and never reset here, so later init calls only reapply configuration.
        public var started = false
        // Weak so the SDK does not keep a destroyed activity reachable; get() then returns null,
        // which the handlers treat as failure.
        public var activityRef: WeakReference<FragmentActivity>? = null

        public var loading = false
        public var currentStageFragment: StagePage? = null

        public var bootstrap: BootstrapClient.RetrieveReply? = null
        public var drawer: JourneyDrawer? = null

        /**
         * Initialize the Journey SDK with optional configuration.
         *
         * The configuration is always applied; the remaining setup runs only once.
         *
         * @param activity The FragmentActivity where the SDK will be initialized.
         * @param options A map of optional configuration properties passed to the SDK configuration.
         */
        fun init(activity: FragmentActivity, options: Map<String, String> = emptyMap())
        {
            JourneyConfig.initialize(options)
            if (!started) {
                started = true
                val context = activity.applicationContext

                initSentry(context)

                activityRef = WeakReference(activity)
                activityRef?.get()?.let{ JourneyDrawer.loadDrawer(it, activity.intent) }

                // Shows the drawer immediately only if a bootstrap reply is already stored.
                bootstrap?.let {
                    JourneyDrawer.showDrawer(it)
                }
            }
        }

        private fun initSentry(context: Context)
        {
            SentryAndroid.init(context) { options ->
                options.dsn = JourneyConfig.sentryDsn ?: ""
            }
        }

        public fun handleShortCode(shortCode: String, onErrorCallback: (() -> Unit)? = null)
        {
            // Without a live activity no pipeline starts, and onErrorCallback, if given, is called
            // instead.
            activityRef?.get()?.let {
                PipelineManager.executeShortcode(it, shortCode, onErrorCallback)
            }?:run{
                onErrorCallback?.invoke()
            }
        }

        public fun handleToken(token: String, onErrorCallback: (() -> Unit)? = null)
        {
            activityRef?.get()?.let {
                PipelineManager.executeToken(it, token, onErrorCallback)
            }?:run{
                onErrorCallback?.invoke()
            }

        }

        public fun handleOpenUrl(uri: Uri) : Boolean {
            val regex = Regex("/s/[A-Za-z0-9]{7}$")
            return regex.containsMatchIn(uri.toString())
        }

        public fun handlePushNotification(message: RemoteMessage): Boolean
        {
            // Messages without a journey entry return false without any parsing.
            val journeyData = message.data["journey"] ?: return false

            return try {
                val gson = Gson()
                val journeyJson = gson.fromJson(journeyData, JsonObject::class.java)

                val authToken = journeyJson.get("authToken")?.asString
                val shortCode = journeyJson.get("shortCode")?.asString

                // authToken wins when both keys are present; true means the message was routed,
                // not that the pipeline succeeded.
                if (authToken != null) {
                    handleToken(authToken)
                    true
                } else if (shortCode != null) {
                    handleShortCode(shortCode)
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                // Any exception while parsing the JSON or reading its values is reported to
                // Sentry, and the message counts as not handled.
                Sentry.captureException(e)
                false
            }
        }

    }

}
