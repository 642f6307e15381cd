/*
 * Tests the document-signature stage. The page shows a title, a text and an agreement checkbox
 * taken from the stage's metadata; the user ticks the agreement and draws on the signing pad, and
 * the submit button sends the signature to the backend. stroke turns a list of points into one
 * touch gesture on the pad. The sent PNG is decoded, and its size is compared with the pad's.
 * Other tests cover the button's enabled state as the agreement and the signature come and go, a
 * blank signature the backend refuses, and metadata from a signature stage reached after a survey.
 */
package com.cytero.sdk.stages

import android.graphics.BitmapFactory
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.cytero.sdk.JourneyTest
import com.cytero.sdk.R
import com.cytero.sdk.application.Journey
import com.cytero.sdk.managers.SurveyStage
import com.cytero.sdk.models.surveystage.SurveyRequest
import com.cytero.sdk.pages.DocumentSignaturePage
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.Base64

/** Native graphics: the pad's strokes must paint real pixels into a real PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DocumentSignatureStageTest : JourneyTest() {

    @Test
    fun documentIsAgreedSignedAndSent() {
        val page = openDocument()
        assertEquals("Service agreement", page.findViewById<TextView>(R.id.document_title).text.toString())
        // The rendered text is trimmed before comparing, so surrounding whitespace from rendering
        // doesn't count.
        assertEquals("Service agreement\n\nBy signing you agree to the terms of service of this account.",
            page.findViewById<TextView>(R.id.document_text).text.toString().trim())
        // The checkbox is looked up as a TextView, only to read its text and tap it.
        val agreement = page.findViewById<TextView>(R.id.checkbox)
        assertTrue(agreement.isShown)
        assertEquals("I have read and agree to the agreement above.", agreement.text.toString())

        agreement.performClick()
        stroke(page, 20f to 30f, 120f to 90f, 220f to 40f)
        // The clear button shows only once the pad holds a stroke.
        assertTrue(page.findViewById<View>(R.id.btn_clear).isShown)
        submit(page).performClick()
        waitFor("success page, then the drawer closes") {
            page.findViewById<View>(R.id.success_page).visibility == View.VISIBLE && Journey.drawer?.isAdded != true
        }
        assertEquals(listOf("document-signature"), backend.completedStages("tok-signature"))
        // The MIME decoder also accepts Base64 that is split across lines.
        val png = Base64.getMimeDecoder().decode(JsonParser.parseString(backend.acceptedSubmits("tok-signature").single().data)
            .asJsonObject["signature"].asString)
        val pad = page.findViewById<View>(R.id.signature_view)
        // The bitmap's size equals the pad's, so the whole pad is sent, not a crop around the ink.
        BitmapFactory.decodeByteArray(png, 0, png.size).run { assertEquals(pad.width to pad.height, width to height) }
    }

    @Test
    fun agreementAndSignatureAreBothNeeded() {
        val page = openDocument()
        val agreement = page.findViewById<TextView>(R.id.checkbox)
        agreement.performClick()
        // With the agreement ticked but nothing drawn, the button stays disabled.
        assertFalse(submit(page).isEnabled)
        submit(page).performClick()

        // Signed first, agreed after: the button is enabled only once both are given.
        agreement.performClick()
        stroke(page, 20f to 30f, 120f to 90f)
        assertFalse(submit(page).isEnabled)
        agreement.performClick()
        assertTrue(submit(page).isEnabled)

        // Clearing the pad takes the signature away again.
        page.findViewById<View>(R.id.btn_clear).performClick()
        waitFor { true }
        // Clearing the pad disables the button again, even though the agreement is still ticked.
        assertFalse(submit(page).isEnabled)
        assertFalse(page.findViewById<View>(R.id.btn_clear).isShown)

        // A stroke that leaves no ink on the pad is no signature: the backend's refusal shows.
        stroke(page, -40f to -40f, -80f to -60f)
        submit(page).performClick()
        waitFor("error") { page.findViewById<View>(R.id.card_error).isShown }
        assertEquals("signature is blank", page.findViewById<TextView>(R.id.error_message).text.toString())
        // The refused submit is not among the accepted ones.
        assertTrue(backend.acceptedSubmits("tok-signature").isEmpty())
        assertFalse(page.findViewById<View>(R.id.success_page).isShown)
    }

    @Test
    fun aDocumentAfterAnotherStageShowsItsOwnMetadata() {
        launch()
        // Survey first, then a signature stage with its own metadata. The content is a JSON string
        // of paragraph nodes with text children, and it is expected to render as plain text.
        val token = backend.addExecution("""{"token":"tok-lease","id":"exec-lease","userId":"user-1","pipeline":{"id":"p-lease",
            "title":"Lease","stages":[{"type":"survey"},{"type":"document-signature","metadata":{"title":"Flat lease",
            "content":"[{\"type\":\"paragraph\",\"children\":[{\"text\":\"Rent is due monthly.\"}]}]","agreement":"I accept the lease."}}]}}""")
        Journey.handleToken(token)
        // shownPage waits for the survey page to be resumed before it is submitted.
        shownPage()
        // The survey is submitted directly through SurveyStage rather than through its page, which
        // moves the drawer on to the signature stage.
        SurveyStage.submitStage(activity, SurveyRequest(7, ""))
        val page = waitFor("signature page") { (Journey.currentStageFragment as? DocumentSignaturePage)?.view?.takeIf { it.isShown } }
        assertEquals("Flat lease", page.findViewById<TextView>(R.id.document_title).text.toString())
        assertEquals("Rent is due monthly.", page.findViewById<TextView>(R.id.document_text).text.toString().trim())
        assertEquals("I accept the lease.", page.findViewById<TextView>(R.id.checkbox).text.toString())
    }

    private fun openDocument(): View {
        launch()
        Journey.handleToken("tok-signature")
        return waitFor("signature page") { (Journey.currentStageFragment as? DocumentSignaturePage)?.view?.takeIf { it.isShown } }
    }

    private fun submit(page: View): View = page.findViewById(R.id.card_button_custom)

    /** A finger's stroke through [points] on the signing pad. */
    private fun stroke(page: View, vararg points: Pair<Float, Float>) {
        val pad = page.findViewById<View>(R.id.signature_view)
        // All events share one down time and are spaced 16 ms apart. The first point is DOWN, the
        // last UP, and any between are MOVE. With a single point, the when picks DOWN and no UP is
        // ever sent.
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16L, action, x, y, 0))
        }
        // Idles the main looper so the pad and the page handle the gesture before any check.
        waitFor { true }
    }
}
