/*
 * Robolectric tests of the journey drawer against the fake backend from JourneyTest.
 * surveySubmitted runs a survey-then-SSN execution up to its SSN page. Each test then continues in
 * one of three ways: it goes on from the pipeline page, or it goes on through the agent card, or
 * it runs a one-stage pipeline to its end. ssnSubmittedClosing finishes a run and checks that the
 * drawer closes. The tests share state through the Journey singleton and through the backend's
 * list of completed stages per token.
 */
package com.cytero.sdk

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytero.sdk.application.Journey
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.managers.SurveyStage
import com.cytero.sdk.models.surveystage.SurveyRequest
import com.cytero.sdk.pages.PipelinePage
import com.cytero.sdk.pages.SsnVerificationPage
import com.cytero.sdk.pages.SurveyPage
import com.cytero.sdk.views.JourneyDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The drawer: a stage's success moves on, the pipeline page, and the end of the pipeline. */
@RunWith(RobolectricTestRunner::class)
class DrawerFlowTest : JourneyTest() {

    /**
     * childCount counts only the rows currently attached, so the lists must be short enough to be
     * fully laid out.
     */
    private fun taskNames(list: RecyclerView) = (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }

    /** A survey-then-SSN execution ([agent] JSON added when given), run to its SSN page; gives its token. */
    private fun surveySubmitted(agent: String = ""): String {
        launch()
        // agent is spliced in before "pipeline", so any agent JSON passed in must end with a
        // comma, as the agent-card test's does.
        val token = backend.addExecution("""{"token":"tok-two","id":"exec-two","userId":"user-1",$agent
            "pipeline":{"id":"p-two","title":"Two","stages":[{"type":"survey"},{"type":"social-security-number"}]}}""")
        Journey.handleToken(token)
        assertTrue(shownPage() is SurveyPage)
        SurveyStage.submitStage(activity, SurveyRequest(7, "Quick"))
        waitFor("next stage") { Journey.currentStageFragment as? SsnVerificationPage }
        // The backend must already record the survey as completed when the SSN page shows.
        assertEquals(listOf("survey"), backend.completedStages(token))
        return token
    }

    /** The SSN submitted: [drawer] closes and the backend holds both stages of [token] completed. */
    private fun ssnSubmittedClosing(drawer: JourneyDrawer, token: String) {
        // Nine digits, matching the SSN page's 3, 2 and 4 digit sections.
        StageExecutionManager.initiateStage(activity, "123456789")
        waitFor("drawer closed") { !drawer.isAdded }
        assertEquals(listOf("survey", "social-security-number"), backend.completedStages(token))
    }

    @Test
    fun successMovesToTheNextStageAndGetStartedGoesOnFromTheFirstPendingStage() {
        val token = surveySubmitted()
        val drawer = Journey.drawer!!
        drawer.showPipelinePage()
        val page = waitFor("pipeline page") {
            drawer.childFragmentManager.findFragmentById(R.id.drawer_content) as? PipelinePage
        }
        // The page must also be resumed, not just have a view, before its lists are read.
        val view = waitFor("pipeline view") { page.view?.takeIf { page.isResumed } }
        assertEquals(listOf("Social Security Number"), taskNames(view.findViewById(R.id.pending_tasks_list)))
        assertEquals(listOf("Survey"), taskNames(view.findViewById(R.id.completed_tasks_list)))

        // "Get started" goes on in a new drawer from the first pending stage; the survey stays
        // completed, so the drawer closes after the SSN.
        view.findViewById<View>(R.id.card_progress_button_button_layout).performClick()
        // The new drawer must be a different instance from the first one and must be resumed.
        val newDrawer = waitFor("a new drawer") { Journey.drawer?.takeIf { it !== drawer && it.isResumed } }
        // The stage page is only counted once its parent is the new drawer, not a page still left
        // in the old one.
        assertTrue(waitFor("stage page in the new drawer") { shownPage().takeIf { it.parentFragment === newDrawer } } is SsnVerificationPage)
        ssnSubmittedClosing(newDrawer, token)
    }

    @Test
    fun theDrawerShownAgainThroughTheAgentCardGoesOnWhereTheRunWas() {
        // Only with this agent JSON does the collapsed agent card appear after the drawer is
        // dismissed.
        val token = surveySubmitted(""""agent":{"id":"agent-1","firstName":"anna","lastInitial":"b"},""")
        val drawer = Journey.drawer!!
        drawer.dismiss()
        waitFor("drawer dismissed") { !drawer.isAdded }
        activity.findViewById<View>(R.id.journey_agent_collapsed).performClick()
        // The same drawer instance is shown again, still on the SSN page.
        assertTrue(waitFor("SSN page again") { shownPage().takeIf { drawer.isResumed } } is SsnVerificationPage)
        ssnSubmittedClosing(drawer, token)
    }

    @Test
    fun theDrawerClosesAfterTheLastStage() {
        launch()
        // A pipeline with a single survey stage, so submitting that stage ends the run.
        val token = backend.addExecution("""{"token":"tok-one","id":"exec-one","userId":"user-1",
            "pipeline":{"id":"p-one","title":"One","stages":[{"type":"survey"}]}}""")
        Journey.handleToken(token)
        assertTrue(shownPage() is SurveyPage)
        val drawer = Journey.drawer!!
        SurveyStage.submitStage(activity, SurveyRequest(9, ""))
        waitFor("drawer closed") { !drawer.isAdded }
        assertEquals(listOf("survey"), backend.completedStages(token))
        // Once the run ends, no agent card is left in the activity; this execution carries no
        // agent anyway.
        assertNull(activity.findViewById<View>(R.id.journey_agent_collapsed))
    }
}
