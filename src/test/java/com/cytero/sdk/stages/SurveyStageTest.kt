/*
 * Tests the survey stage in the pipeline behind tok-onboarding. A rate icon must be chosen before
 * the footer button is enabled; the chosen icon is tinted with its own colour and the others with
 * the default. A submit sends the rating and message as JSON, after which the SSN page follows.
 * sent parses and re-serialises each accepted survey submit so comparisons ignore the payload's
 * formatting.
 */
package com.cytero.sdk.stages

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.core.content.ContextCompat
import com.cytero.sdk.JourneyTest
import com.cytero.sdk.R
import com.cytero.sdk.application.Journey
import com.cytero.sdk.databinding.LayoutSurveyPageBinding
import com.cytero.sdk.pages.SsnVerificationPage
import com.cytero.sdk.pages.SurveyPage
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SurveyStageTest : JourneyTest() {

    @Test
    fun rateAndMessageAreSentThenTheNextStageOpens() {
        val survey = openSurvey()
        survey.thrilledSurveyRate.performClick()
        survey.feedbackText.setText("Quick and easy")
        submit(survey)
        waitFor("success page") { survey.successPage.root.visibility == View.VISIBLE }
        assertEquals(View.GONE, survey.surveyLayout.visibility)
        // The thrilled icon sends a rating of 9.
        assertEquals(listOf("""{"rating":9,"message":"Quick and easy"}"""), sent())
        waitFor("SSN page") { Journey.currentStageFragment as? SsnVerificationPage }
    }

    @Test
    fun submitNeedsARateAndTappingTheRateAgainClearsIt() {
        val survey = openSurvey()
        val button = survey.footer.cardButtonCustom.cardProgressButton
        assertFalse(button.isEnabled)
        survey.angrySurveyRate.performClick()
        assertTrue(button.isEnabled)
        // The comparison relies on PorterDuffColorFilter equality, which matches colour and mode.
        assertEquals(tint(R.color.survey_angry), survey.angrySurveyRate.colorFilter)
        survey.angrySurveyRate.performClick()
        assertFalse(button.isEnabled)
        assertEquals(tint(R.color.survey_default), survey.angrySurveyRate.colorFilter)

        // Another tap moves the rate; the message may be empty.
        survey.mehSurveyRate.performClick()
        survey.happySurveyRate.performClick()
        // Choosing happy returns the previously chosen meh icon to the default tint.
        assertEquals(tint(R.color.survey_default), survey.mehSurveyRate.colorFilter)
        submit(survey)
        waitFor("success page") { survey.successPage.root.visibility == View.VISIBLE }
        // The happy icon sends 7, and an untouched message is sent as an empty string.
        assertEquals(listOf("""{"rating":7,"message":""}"""), sent())
    }

    private fun openSurvey(): LayoutSurveyPageBinding {
        launch()
        Journey.handleToken("tok-onboarding")
        return LayoutSurveyPageBinding.bind(waitFor("survey page") { (Journey.currentStageFragment as? SurveyPage)?.view })
    }

    private fun submit(survey: LayoutSurveyPageBinding) {
        val button = survey.footer.cardButtonCustom.cardProgressButton
        assertTrue(button.isEnabled)
        assertTrue(button.performClick())
        // Returns once the backend has accepted a survey submit.
        waitFor("accepted") { sent().isNotEmpty() }
    }

    private fun tint(color: Int) = PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN)

    /**
     * Other stages under the same token submit too, so only survey submits are kept.
     */
    private fun sent() = backend.acceptedSubmits("tok-onboarding").filter { it.type == "survey" }
        .map { JsonParser.parseString(it.data).toString() }
}
