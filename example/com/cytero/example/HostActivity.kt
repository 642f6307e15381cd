package com.cytero.example

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytero.sdk.application.Journey

/**
 * The example host: an app's Activity that starts the library the way an app does. It passes its
 * options to Journey.init and, when it was started with a shortcode, hands it to handleShortCode.
 */
class HostActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        Journey.init(this, options)
        intent.getStringExtra(EXTRA_SHORT_CODE)?.let { code ->
            Journey.handleShortCode(code) { errors += code }
        }
    }

    companion object {
        const val EXTRA_SHORT_CODE = "shortCode"

        /** The app's options for Journey.init (JourneyConfig keys). */
        var options: Map<String, String> = emptyMap()

        /** Shortcodes whose start failed. */
        val errors = mutableListOf<String>()
    }
}
