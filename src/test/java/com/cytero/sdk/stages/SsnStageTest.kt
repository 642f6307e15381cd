/*
 * Tests the social-security-number stage. openSsn adds a two-stage pipeline of SSN then TOTP
 * authentication to the backend stub and opens its SSN page. type fills the three number sections
 * and checks that focus moves on after each one. A correct number shows the success page, submits
 * the nine digits joined without separators, and opens the TOTP page; a wrong one shows the
 * backend's error and keeps the stage current until a corrected submit.
 */
package com.cytero.sdk.stages

import android.view.View
import com.cytero.sdk.JourneyTest
import com.cytero.sdk.application.Journey
import com.cytero.sdk.databinding.LayoutSsnVerificationBinding
import com.cytero.sdk.pages.SsnVerificationPage
import com.cytero.sdk.pages.TotpAuthenticationPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SsnStageTest : JourneyTest() {

    @Test
    fun theNumberIsTypedInThreeSectionsAndChecked() {
        val ssn = openSsn()
        type(ssn, "123", "45", "6789")
        ssn.footer.cardButtonCustom.cardProgressButton.performClick()
        waitFor("success page") { ssn.successPage.root.visibility == View.VISIBLE }
        assertEquals(View.GONE, ssn.topSection.visibility)
        // The three sections are joined in order into one string of nine digits.
        assertEquals("""{"ssn":"123456789"}""", backend.acceptedSubmits(TOKEN).single().data)
        waitFor("next stage") { Journey.currentStageFragment as? TotpAuthenticationPage }
    }

    @Test
    fun aWrongNumberShowsTheBackendsError() {
        val ssn = openSsn()
        // Differs from the accepted number only in the last digit.
        type(ssn, "123", "45", "6780")
        ssn.footer.cardButtonCustom.cardProgressButton.performClick()
        assertEquals("the SSN does not match the user's", waitFor("error") {
            ssn.footer.cardError.errorMessage.text.toString()
                .takeIf { ssn.footer.cardError.cardError.visibility == View.VISIBLE && it.isNotEmpty() }
        })
        assertFalse(ssn.successPage.root.visibility == View.VISIBLE)
        // A refused submit leaves the backend on the same stage.
        assertEquals("social-security-number", backend.currentStage(TOKEN))

        // Only the third section is retyped; the first two keep their values.
        ssn.thirdSection.setText("6789")
        // performClick returns true only when a click listener ran, so the button still responds
        // after the error.
        assertTrue(ssn.footer.cardButtonCustom.cardProgressButton.performClick())
        waitFor("success page") { ssn.successPage.root.visibility == View.VISIBLE }
        assertEquals(View.GONE, ssn.footer.cardError.cardError.visibility)
    }

    private fun openSsn(): LayoutSsnVerificationBinding {
        launch()
        // The execution is added after launch and before its token is handled.
        backend.addExecution(
            """{"id":"exec-ssn","token":"$TOKEN","userId":"user-1","pipeline":{"id":"p-ssn","title":"SSN",
               "stages":[{"type":"social-security-number"},{"type":"totp-authentication"}]}}""")
        Journey.handleToken(TOKEN)
        return LayoutSsnVerificationBinding.bind(waitFor("SSN page") { (Journey.currentStageFragment as? SsnVerificationPage)?.view })
    }

    /** Types each section as a user would; a full section hands the focus on to the next. */
    private fun type(ssn: LayoutSsnVerificationBinding, first: String, second: String, third: String) {
        ssn.firstSection.requestFocus()
        ssn.firstSection.setText(first)
        // A full first section of three digits moves the focus to the second.
        assertTrue(ssn.secondSection.hasFocus())
        ssn.secondSection.setText(second)
        assertTrue(ssn.thirdSection.hasFocus())
        ssn.thirdSection.setText(third)
    }

    private companion object {
        /**
         * One token ties the page, the backend stub and the assertions together.
         */
        const val TOKEN = "tok-ssn"
    }
}
