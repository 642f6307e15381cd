/*
 * Covers the phone-number registration and verification stages through their real pages. Each test
 * opens a stage by token, fills views found by id, taps the footer button, and reads the codes the
 * backend stub recorded as sent. openRegistrationAndSendCode brings registration to its code-entry
 * step, typeCode fills the six one-character fields, and selection reads which number row is
 * highlighted from its text colour. Assertions cover the success page, the stages the backend
 * marked complete, and what the following stage shows.
 */
package com.cytero.sdk.stages

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytero.sdk.JourneyTest
import com.cytero.sdk.R
import com.cytero.sdk.application.Journey
import com.cytero.sdk.managers.StageExecutionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhoneStagesTest : JourneyTest() {

    @Test
    fun registrationSendsACodeToTheTypedNumberAndSubmitsIt() {
        val page = openRegistrationAndSendCode()
        // The code the backend stub sent to the typed number; the typed country code and number
        // have been joined into the international form.
        val code = backend.lastCode("+14155550199")!!
        assertTrue(texts(page).contains("Submit"))
        typeCode(page, code)
        button(page).performClick()

        // The next stage's view must differ from the registration page's view.
        val next = waitFor("next stage") { Journey.currentStageFragment?.view?.takeIf { it !== page } }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.success_page).visibility)
        assertEquals(listOf("phone-number-registration"), backend.completedStages("tok-phone"))
        // The next stage, verification, starts afresh and lists the number just registered.
        assertEquals("phone-number-verification", StageExecutionManager.currentStage?.type)
        waitFor("number list") { texts(next).contains("+1 415-555-0199") }
        assertTrue(texts(next).contains("Send code"))
        // The verification title is absent, so the page has opened directly on its number list.
        assertFalse(texts(next).contains("Verify your phone number"))
    }

    @Test
    fun registrationShowsTheBackendsRefusalAndLocksResendDuringItsCountdown() {
        val page = openRegistrationAndSendCode()
        val code = backend.lastCode("+14155550199")!!
        // Raises each digit by one modulo 10, so 482915 becomes 593026 and every position differs
        // from the real code.
        typeCode(page, code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        button(page).performClick()
        waitFor("error") { texts(page.findViewById(R.id.card_error)).contains("wrong verification code") }
        assertTrue(backend.completedStages("tok-phone").isEmpty())

        val resend = page.findViewById<TextView>(R.id.btn_resend)
        resend.performClick()
        waitFor { true }
        // The refused submit sent no code, and a tap during the resend countdown adds none, so
        // only the first code exists.
        assertEquals(1, backend.sentCodes().size)
        assertTrue(resend.text.startsWith("Resend code ("))

        // Ten seconds of looper time end the countdown, and the button's text loses its timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("Resend code", resend.text.toString())
        resend.performClick()
        waitFor("second code") { backend.sentCodes().size == 2 }
        typeCode(page, backend.lastCode("+14155550199")!!)
        button(page).performClick()
        // The wait ends only once the next stage's view lists the registered number.
        waitFor("next stage") { Journey.currentStageFragment?.view?.takeIf { it !== page && texts(it).contains("+1 415-555-0199") } }
    }

    @Test
    fun verificationSendsACodeToTheChosenNumberAndSubmitsIt() {
        val token = backend.addExecution(
            """{"id":"exec-verify","token":"tok-verify","userId":"user-1",
               "pipeline":{"id":"p-verify","title":"Verify","stages":[{"type":"phone-number-verification"}]}}"""
        )
        launch()
        Journey.handleToken(token)
        val page = waitFor("page") { Journey.currentStageFragment?.view }
        // Waits for both of the user's numbers to be bound as rows.
        val list = waitFor("number list") { page.findViewById<RecyclerView>(R.id.list)?.takeIf { it.childCount == 2 } }
        assertEquals(listOf("+1 415-555-0123", "+1 415-555-0188"), texts(list))
        // The first number starts selected.
        assertEquals(listOf(true, false), selection(list))

        list.getChildAt(1).performClick()
        waitFor("second selected") { selection(list) == listOf(false, true) }
        button(page).performClick()
        waitFor("code entry") { page.findViewById<View>(R.id.characters)?.isShown }
        // No code went to the number that was not chosen.
        assertNull(backend.lastCode("+14155550123"))
        val code = backend.lastCode("+14155550188")!!
        assertTrue(texts(page).contains("Enter the 6-digit code we sent to +1 415-555-0188."))

        typeCode(page, code)
        button(page).performClick()
        // Passes once the drawer is gone, or if no drawer was ever set.
        waitFor("drawer closed") { Journey.drawer?.isAdded != true }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.success_page).visibility)
        assertEquals(listOf("phone-number-verification"), backend.completedStages(token))
    }

    /** Opens tok-phone's registration, types +1 415 555 0199 and sends the code. */
    private fun openRegistrationAndSendCode(): View {
        launch()
        Journey.handleToken("tok-phone")
        val page = waitFor("page") { Journey.currentStageFragment?.view }
        // waitFor hands back the country-code field once it exists, and the page's own text
        // supplies the plus sign.
        waitFor("number entry") { page.findViewById<EditText>(R.id.country_code) }.setText("1")
        page.findViewById<EditText>(R.id.phone_number).setText("4155550199")
        button(page).performClick()
        waitFor("code sent") { backend.lastCode("+14155550199") }
        waitFor("caption") { texts(page).contains("Enter the 6-digit code we sent to +1 415-555-0199.") }
        return page
    }

    private fun button(page: View) = page.findViewById<View>(R.id.card_button_custom)

    /** Whether each row of the number list is drawn as selected (its number in black). */
    private fun selection(list: RecyclerView) = (0 until list.childCount).map {
        // Black text marks the selected row; any other colour counts as unselected.
        list.getChildAt(it).findViewById<TextView>(R.id.description).currentTextColor == Color.BLACK
    }

    /**
     * Fills one field per character, so the code needs at least six characters or the indexing
     * throws.
     */
    private fun typeCode(page: View, code: String) = listOf(
        R.id.first_character, R.id.second_character, R.id.third_character,
        R.id.fourth_character, R.id.fifth_character, R.id.sixth_character
    ).forEachIndexed { i, id -> page.findViewById<EditText>(id).setText(code[i].toString()) }
}
