package com.cytero.sdk

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.BackendStub
import com.cytero.example.HostActivity
import com.cytero.sdk.application.Journey
import com.cytero.sdk.clients.BootstrapClient
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.pages.StagePage
import com.google.gson.Gson
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.URL

/**
 * Base of the tests: a fresh backend stand-in and a clean Journey for each test, the example's
 * host activity, and waiting for the background requests to reach the main thread.
 */
abstract class JourneyTest {
    lateinit var backend: BackendStub
    var controller: ActivityController<HostActivity>? = null
    val activity: HostActivity get() = controller!!.get()

    @Before
    fun startBackend() {
        // androidx keeps its AndroidViewModel factory, with the first test's Application, in a static
        // field; each test is a new app process, so it starts without one.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        keystore.AndroidKeyStoreStub.install()
        backend = BackendStub.start()
        Journey.started = false
        Journey.drawer = null
        Journey.bootstrap = null
        Journey.activityRef = null
        Journey.currentStageFragment = null
        StageExecutionManager.currentStage = null
        StageExecutionManager.setAuthToken(null)
        HostActivity.errors.clear()
        HostActivity.options = mapOf("JOURNEY_BASE_URL" to backend.baseUrl, "io.sentry.dsn" to "")
    }

    @After
    fun stopBackend() {
        // Lets this test's requests still under way reach their callbacks before the next test.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    fun launch(intent: Intent = Intent()): HostActivity {
        controller = Robolectric.buildActivity(HostActivity::class.java, intent).setup()
        return activity
    }

    /** The bootstrap the backend gives [token]'s execution, as a host hands it in an extra. */
    fun bootstrapOf(token: String): BootstrapClient.RetrieveReply = Gson().fromJson(
        URL(backend.baseUrl + "/api/client/executions/bootstrap").openConnection()
            .apply { setRequestProperty("Authorization", "Bearer $token") }.getInputStream().reader().readText(),
        BootstrapClient.RetrieveReply::class.java
    )

    /** Runs the main looper until [condition] holds, for at most ten seconds. */
    fun <T> waitFor(what: String = "condition", condition: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            condition()?.takeIf { it != false }?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** The stage page the drawer shows, once it is resumed. */
    fun shownPage() = waitFor("stage page") { Journey.currentStageFragment?.takeIf { it.isResumed } }

    /** The stage page the drawer opens after [page]. */
    fun nextPage(page: StagePage): StagePage =
        waitFor("next page") { Journey.currentStageFragment?.takeIf { it !== page && it.view != null } }

    /** The message of the error card [page] shows. */
    fun errorShown(page: StagePage): String = waitFor("error") {
        page.view?.findViewById<View>(R.id.card_error)?.takeIf { it.isShown }
            ?.findViewById<TextView>(R.id.error_message)?.text?.toString()?.takeIf { it.isNotEmpty() }
    }

    /** The texts of the visible TextViews under [view], in layout order. */
    fun texts(view: View?): List<String> = when {
        view == null || !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    val context get() = RuntimeEnvironment.getApplication()
}
