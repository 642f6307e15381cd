/*
 * Builds and starts Cronet HTTP requests against JourneyConfig.baseUrl for subclasses, which pass
 * a method, path, payload and callback. One lazily built CronetEngine and one single-thread
 * executor are shared by every instance, so the callback and any upload body run on that one
 * thread.
 */
package com.cytero.sdk.clients

import android.content.Context
import com.google.gson.Gson
import com.cytero.sdk.config.JourneyConfig
import com.cytero.sdk.requests.RequestCallback
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.chromium.net.CronetEngine
import org.chromium.net.UploadDataProviders

abstract class JourneyClient(private val context: Context, protected var authToken: String?) {
    companion object {
        @Volatile private var sharedEngine: CronetEngine? = null
        @Volatile private var sharedExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        private fun getEngine(context: Context): CronetEngine {
            // Double-checked locking: the volatile read skips the lock once built, and the second
            // check stops two threads each building an engine; the application context keeps the
            // engine from holding the caller's context.
            return sharedEngine ?: synchronized(this) {
                sharedEngine ?: CronetEngine.Builder(context.applicationContext).build().also { sharedEngine = it }
            }
        }
    }

    protected fun request(method: String, uri: String, payload: Any?, requestCallback: RequestCallback<*>?) {
        val engine = getEngine(context)

        val builder = engine.newUrlRequestBuilder(
            JourneyConfig.baseUrl + uri,
            requestCallback,
            sharedExecutor
        )

        builder.addHeader("Content-Type", "application/json; charset=UTF-8")

        // ShortcodeClient passes a null token, so its requests go out without this header.
        if (authToken != null) builder.addHeader("Authorization", "Bearer $authToken")

        builder.setHttpMethod(method)

        // Only POST gets a body; GET requests send none.
        if (method == "POST") {
            // Empty string data is sent as an empty JSON object
            val json = Gson().toJson(payload)
                .replace("\"data\":\"\"", "\"data\":{}")

            // A null payload would serialize to "null", so "{}" is sent instead; with payload data
            // = "" the JSON {"type":"x","data":""} becomes {"type":"x","data":{}}.
            val provider = UploadDataProviders.create(
                if (payload != null) json.toByteArray() else "{}".toByteArray()
            )

            builder.setUploadDataProvider(provider, sharedExecutor)
        }

        val request = builder.build()

        // Returns at once; the result reaches requestCallback on sharedExecutor.
        request.start()
    }
}
