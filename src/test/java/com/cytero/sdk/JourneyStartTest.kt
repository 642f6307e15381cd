/*
 * Tests how Journey starts and resumes. init is given each kind of launching intent: an app link,
 * a notification extra and a bootstrap extra. The tests also cover repeated init calls,
 * Journey(activity) after a drawer has loaded, handleShortCode and handleToken. State persists in
 * the Journey singleton across calls: started, bootstrap, drawer, activityRef and
 * currentStageFragment. The later tests rely on that state to check that a loaded drawer is reused
 * and that a new activity takes over later calls.
 */
package com.cytero.sdk

import android.content.Intent
import android.net.Uri
import android.view.View
import com.cytero.auth.model.JourneyNotification
import com.cytero.auth.model.NotificationUser
import com.cytero.sdk.application.Journey
import com.cytero.sdk.managers.SharedPreferencesManager
import com.cytero.sdk.managers.SurveyStage
import com.cytero.sdk.models.surveystage.SurveyRequest
import com.cytero.sdk.pages.SurveyPage
import com.cytero.sdk.pages.TotpRegistrationPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Journey's host calls: init with each launching intent, Journey(activity), shortcode and token. */
@RunWith(RobolectricTestRunner::class)
class JourneyStartTest : JourneyTest() {

    @Test
    fun initRunsTheAppLinksShortcode() {
        // The app link's shortcode should load the onboarding execution and show its first stage.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.sdk-vendor.example/s/Onb1234")))
        assertTrue(shownPage() is SurveyPage)
        assertEquals("exec-onboarding", Journey.bootstrap?.id)
    }

    @Test
    fun initRunsTheNotificationsToken() {
        val notification = JourneyNotification("tok-totp", "stage", NotificationUser("user-2"))
        // The notification's token should run the TOTP execution.
        launch(Intent().putExtra("NOTIFICATION_EXTRA_KEY", notification))
        assertTrue(shownPage() is TotpRegistrationPage)
        assertEquals("exec-totp", Journey.bootstrap?.id)
    }

    @Test
    fun initShowsTheBootstrapExtra() {
        val bootstrap = bootstrapOf("tok-onboarding")
        // An earlier process ran the execution and saved its token; this new process holds none.
        SharedPreferencesManager.setCurrentPipelineAuthToken(context, "tok-onboarding")
        // The extra's bootstrap is shown directly, and the saved token lets the survey submission
        // below reach the backend.
        launch(Intent().putExtra("bootstrap", bootstrap))
        assertTrue(shownPage() is SurveyPage)
        assertEquals("exec-onboarding", Journey.bootstrap?.id)
        SurveyStage.submitStage(activity, SurveyRequest(7, "Quick"))
        waitFor("survey completed") { backend.completedStages("tok-onboarding") == listOf("survey") }
    }

    @Test
    fun initRunsOnceAndJourneyShowsTheLoadedDrawerAgain() {
        launch()
        Journey.handleShortCode("Onb1234")
        shownPage()
        val drawer = Journey.drawer!!
        // A second init only applies its options; the loaded pipeline stays.
        Journey.init(activity, mapOf("JOURNEY_BASE_URL" to backend.baseUrl))
        // The second init must not replace the loaded drawer.
        assertSame(drawer, Journey.drawer)

        drawer.dismiss()
        waitFor("dismissed") { !drawer.isAdded }
        // With a drawer already loaded, Journey(activity) shows that same drawer again, still on
        // its survey page.
        Journey(activity)
        waitFor("drawer shown again") { drawer.isResumed }
        assertSame(drawer, Journey.drawer)
        assertTrue(shownPage() is SurveyPage)
    }

    @Test
    fun journeyInAnotherActivityTakesTheLaterCalls() {
        launch()
        // The controller is kept so the first activity can be destroyed below.
        val first = controller!!
        Journey.handleShortCode("Onb1234")
        shownPage()
        // The host's first activity ends; the next one shows the loaded drawer again.
        first.pause().stop().destroy()
        val second = launch()
        Journey(second)
        waitFor("drawer shown again") { Journey.drawer?.isResumed }
        Journey.handleToken("tok-totp")
        val page = waitFor("TOTP page") { Journey.currentStageFragment as? TotpRegistrationPage }
        // The stage page belongs to the second activity, so later calls go to the newest one.
        assertSame(second, page.requireActivity())
    }

    @Test
    fun journeyInitialisesWhenNothingIsLoaded() {
        val first = launch()
        // Resetting started makes it look as if nothing had been loaded, so Journey(activity) must
        // run init itself.
        Journey.started = false
        Journey(first)
        assertTrue(Journey.started)
        // activityRef holds the activity through a reference, hence get().
        assertSame(first, Journey.activityRef?.get())
    }

    @Test
    fun shortcodeOpensTheDrawerWithHeaderAndAgentCard() {
        launch()
        Journey.handleShortCode("Onb1234")
        assertTrue(shownPage() is SurveyPage)
        val header = Journey.drawer!!.requireView()
        // Several stages: the branding logo shows and the agent's avatar stays out of the header.
        assertTrue(header.findViewById<View>(R.id.company_logo).isShown)
        // With several stages, the header shows the logo and keeps the avatar hidden.
        assertFalse(header.findViewById<View>(R.id.avatar_container).isShown)
        val agentCard = activity.findViewById<View>(R.id.journey_agent_collapsed)
        assertNotNull(agentCard)
        assertEquals("collapsedAgent", agentCard.tag)
        // The card shows the agent's first name and last initial, both capitalised.
        assertTrue(texts(agentCard).contains("Anna B"))
    }

    @Test
    fun tokenOpensTheDrawerWithoutAgentCard() {
        launch()
        Journey.handleToken("tok-totp")
        assertTrue(shownPage() is TotpRegistrationPage)
        // A token start creates no agent card.
        assertNull(activity.findViewById<View>(R.id.journey_agent_collapsed))
    }

    @Test
    fun unknownCodesAndNoActivityCallOnError() {
        val errors = mutableListOf<String>()
        // Called before any activity is launched, so it reaches onError; the final order check
        // expects this error first.
        Journey.handleToken("tok-x") { errors += "no activity" }
        launch()
        Journey.handleShortCode("Nope123") { errors += "shortcode" }
        waitFor("shortcode error") { errors.size == 2 }
        Journey.handleToken("tok-unknown") { errors += "token" }
        waitFor("token error") { errors.size == 3 }
        assertEquals(listOf("no activity", "shortcode", "token"), errors)
        // None of these failures leaves a drawer behind.
        assertNull(Journey.drawer)
    }
}
