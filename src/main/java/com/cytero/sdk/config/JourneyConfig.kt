/*
 * Keeps SDK settings in a map that initialize replaces wholesale; getters read it on each access,
 * giving null for missing keys, except baseUrl, which falls back to a fixed default.
 */
package com.cytero.sdk.config

object JourneyConfig {
    private const val KEY_PLACE_API = "PLACES_API_KEY"
    private const val KEY_BLINK_LICENSE = "BLINK_LICENSE_KEY"
    private const val KEY_SENTRY_DSN = "io.sentry.dsn"
    private const val KEY_BASE_URL = "JOURNEY_BASE_URL"

    private var config: Map<String, String> = emptyMap()

    fun initialize(options: Map<String, String>) {
        // Copied, so later edits to the caller's map have no effect here.
        config = HashMap(options)
    }

    val placeApiKey: String?
        get() = config[KEY_PLACE_API]

    val blinkLicenseKey: String?
        get() = config[KEY_BLINK_LICENSE]

    val sentryDsn: String?
        get() = config[KEY_SENTRY_DSN]

    /** The backend every client calls. */
    val baseUrl: String
        get() = config[KEY_BASE_URL] ?: "https://app.identity-service.example"
}
