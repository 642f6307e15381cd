/*
 * Tests the form stage. The page renders each field from the stage metadata as a container with a
 * label child, and the helpers find a container by its label text and reach its text field,
 * spinner, radio group, date field or error texts. fill answers every field of the tok-form form
 * the way a user would, including the address search box and the date picker dialog. The tests
 * check what the page shows, which empty fields it marks, how money amounts are formatted, and the
 * responses the backend accepted.
 */
package com.cytero.sdk.stages

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import com.cytero.example.HostActivity
import com.cytero.sdk.JourneyTest
import com.cytero.sdk.R
import com.cytero.sdk.application.Journey
import com.cytero.sdk.pages.EFormPage
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.text.NumberFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EFormStageTest : JourneyTest() {

    @Before
    fun placesKey() {
        HostActivity.options = HostActivity.options + ("PLACES_API_KEY" to "places-test-key")
    }

    @Test
    fun formIsFilledInAndSent() {
        val page = openForm()
        // texts returns every shown text on the page, and containsAll allows other texts besides
        // these.
        assertTrue(texts(page).containsAll(listOf("About you", "Please fill in every field.", "Full name", "Before tax")))
        fill(page, name = "Jordan Avery")
        assertEquals("1 Main St, Springfield", input(page, "Home address").text.toString())
        // The digits 12345 typed into the income field show as 123.45, with the last two digits
        // read as the fractional part.
        assertEquals("123.45", input(page, "Monthly income").text.toString())
        // The picker's date (2025, zero-based month 0, day 15) shows as year/month/day with
        // zero-padded parts.
        assertEquals("2025/01/15", dateInput(page).text.toString())

        page.findViewById<View>(R.id.card_button_custom).performClick()
        waitFor("success page, then the drawer closes") {
            page.findViewById<View>(R.id.success_page).visibility == View.VISIBLE && Journey.drawer?.isAdded != true
        }
        assertEquals(listOf("form"), backend.completedStages("tok-form"))
        val sent = JsonParser.parseString(backend.acceptedSubmits("tok-form").single().data).asJsonObject
            .getAsJsonArray("responses").associate { it.asJsonObject["questionId"].asString to it.asJsonObject["response"].asString }
        assertEquals(mapOf("fullName" to "Jordan Avery", "homeAddress" to "1 Main St, Springfield", "employment" to "self-employed",
            "income" to "123.45", "contact" to "phone", "startDate" to "2025/01/15"), sent)
    }

    @Test
    fun emptyFieldsAreMarkedAndBlankAnswersRefused() {
        val page = openForm()
        val submit = page.findViewById<View>(R.id.card_button_custom)
        submit.performClick()
        // Submitting with nothing filled in marks fields on the page only, with no request to the
        // backend.
        waitFor { true }
        listOf("Full name", "Home address", "Monthly income").forEach { assertEquals("Required", input(page, it).error) }
        assertEquals("Required", dateInput(page).error)
        // Choice fields get their marks as added error TextViews, unlike text fields, which use
        // EditText.error.
        assertEquals(listOf("Select an option"), errors(page, "Employment"))
        assertEquals(listOf("Select an option"), errors(page, "Preferred contact"))
        assertTrue(backend.acceptedSubmits("tok-form").isEmpty())

        // Answering a choice takes its mark away; an answer the page lets through but the
        // backend refuses shows the backend's message.
        fill(page, name = "   ")
        assertEquals(emptyList<String>(), errors(page, "Employment"))
        assertEquals(emptyList<String>(), errors(page, "Preferred contact"))
        submit.performClick()
        waitFor("error") { page.findViewById<View>(R.id.card_error).isShown }
        assertEquals("unanswered fields: fullName", page.findViewById<TextView>(R.id.error_message).text.toString())
        assertTrue(backend.acceptedSubmits("tok-form").isEmpty())
        assertNull(backend.completedStages("tok-form").firstOrNull())
    }

    @Test
    fun eachMoneyFieldFormatsItsOwnAmountInTheDevicesCurrency() {
        val locale = Locale.getDefault()
        // The locale is switched before the page opens so money fields use German currency
        // formatting. The finally block restores it so later tests keep their default.
        Locale.setDefault(Locale.GERMANY)
        try {
            val page = openForm(backend.addExecution("""{"token":"tok-money","id":"exec-money","userId":"user-1",
                "pipeline":{"id":"p-money","title":"Money","stages":[{"type":"form","metadata":{"pages":[{"fields":[
                {"id":"rent","label":"Rent","type":"money"},{"id":"savings","label":"Savings","type":"money"}]}]}}]}}"""))
            // Typing 1 and then appending 2 gives the digits 12, read as 0.12 and formatted in the
            // locale's currency. Savings staying empty shows that each field formats only its own
            // input.
            input(page, "Rent").setText("1")
            input(page, "Rent").text.append("2")
            assertEquals(NumberFormat.getCurrencyInstance().format(0.12), input(page, "Rent").text.toString())
            assertEquals("", input(page, "Savings").text.toString())
        } finally {
            Locale.setDefault(locale)
        }
    }

    private fun openForm(token: String = "tok-form"): View {
        launch()
        Journey.handleToken(token)
        return waitFor("form page") { (Journey.currentStageFragment as? EFormPage)?.view?.takeIf { it.isShown } }
    }

    /** Fills in every field of the seeded form as a user would. */
    private fun fill(page: View, name: String) {
        input(page, "Full name").setText(name)
        // The address search box is the first child of the autocomplete fragment's container. The
        // Done action commits the typed text as the address.
        val search = field(page, "Home address").findViewById<ViewGroup>(R.id.autocomplete_support_fragment).getChildAt(0) as EditText
        search.setText("1 Main St, Springfield")
        search.onEditorAction(EditorInfo.IME_ACTION_DONE)
        field(page, "Employment").findViewById<Spinner>(R.id.spinner).setSelection(2)
        input(page, "Monthly income").setText("12345")
        field(page, "Preferred contact").findViewById<RadioGroup>(R.id.radio_group).getChildAt(1).performClick()
        dateInput(page).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(2025, 0, 15)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitFor { true }
    }

    /**
     * Searches only the direct children of the page container, and each child must be a ViewGroup
     * with a label. A label that matches nothing throws instead of returning null.
     */
    private fun field(page: View, label: String): ViewGroup =
        page.findViewById<ViewGroup>(R.id.form_page_container).children.map { it as ViewGroup }
            .first { it.findViewById<TextView>(R.id.label).text == label }

    private fun input(page: View, label: String): EditText = field(page, label).findViewById(R.id.field)

    private fun dateInput(page: View): EditText = field(page, "Start date").findViewById(R.id.date_field)

    /** The error texts the page added to a field's container. */
    private fun errors(page: View, label: String): List<String> =
        field(page, label).children.filter { it.tag?.toString()?.endsWith("error") == true }.map { (it as TextView).text.toString() }.toList()
}
