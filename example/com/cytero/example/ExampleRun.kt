/*
 * Starts the example host Activity under Robolectric with the shortcode Onb1234. It then runs the
 * main looper until the journey's stage fragment is resumed, and prints that fragment's class and
 * every visible, non-blank text in the drawer. The keystore stub is installed and the backend
 * started before the host runs Journey.init, and the backend is stopped in finally even when the
 * run fails.
 */
package com.cytero.example

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStub
import com.cytero.sdk.application.Journey
import keystore.AndroidKeyStoreStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the example host under Robolectric against the backend stand-in: the host starts with the
 * shortcode Onb1234, and the run prints what the drawer shows.
 * Run it with: mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {

    @Test
    fun run() {
        AndroidKeyStoreStub.install()
        val backend = BackendStub.start()
        try {
            // These options must be set before the Activity is built, because onCreate passes them
            // to Journey.init; the base URL points the journey at the local backend.
            HostActivity.options = mapOf("JOURNEY_BASE_URL" to backend.baseUrl, "io.sentry.dsn" to "")
            val intent = Intent().putExtra(HostActivity.EXTRA_SHORT_CODE, "Onb1234")
            Robolectric.buildActivity(HostActivity::class.java, intent).setup()
            val end = System.currentTimeMillis() + 10_000
            // Robolectric's main looper is paused, so posted work runs only when idle() is called;
            // the loop ends once the stage fragment is resumed or after 10,000 ms.
            while (Journey.currentStageFragment?.isResumed != true && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // On failure, the message lists the shortcodes whose start failed, from
            // HostActivity.errors.
            val drawer = Journey.drawer?.view ?: error("the drawer did not open; errors: ${HostActivity.errors}")
            println("The drawer shows ${Journey.currentStageFragment?.javaClass?.simpleName}:")
            texts(drawer).forEach { println("  $it") }
        } finally {
            backend.stop()
        }
    }

    /**
     * Walks the tree depth first: a hidden view contributes nothing, and neither do its children.
     * A TextView gives its text unless that text is blank, and a group joins its children's texts
     * in child order.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
