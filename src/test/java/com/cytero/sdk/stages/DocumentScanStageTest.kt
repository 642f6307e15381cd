/*
 * Tests the driver's licence scan stage without any camera frame reaching the scanner. With no
 * licence key, or a key the scanner refuses, the scanner fails at start. The tests then post the
 * scan step and the read licence straight into the page's DocumentScanViewModel, as the scanner
 * would after each side. Scan wraps the page's view binding and view model so checks can read the
 * subtitle, the error card and the confirmation layout. From there the tests confirm or rescan
 * with the footer buttons and compare what the backend accepted with the licence's Gson form. A
 * last test checks address and date formatting on their own.
 */
package com.cytero.sdk.stages

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.cytero.example.HostActivity
import com.cytero.sdk.JourneyTest
import com.cytero.sdk.application.Journey
import com.cytero.sdk.databinding.LayoutDocumentScanBinding
import com.cytero.sdk.models.DrivingLicenseResults
import com.cytero.sdk.models.DrivingLicenseResults.Address
import com.cytero.sdk.models.DrivingLicenseResults.MicroblinkDate
import com.cytero.sdk.pages.DocumentScanPage
import com.cytero.sdk.utils.DateUtils
import com.cytero.sdk.viewmodels.DocumentScanViewModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentScanStageTest : JourneyTest() {

    /**
     * Every field of the licence is set except the address's second line. The middle value Q does
     * not appear in the legal name the confirmation shows.
     */
    private val licence = DrivingLicenseResults(
        DrivingLicenseResults.Images("front", "back", "face"),
        DrivingLicenseResults.Person("Jane", "Q", "Doe", "F", "USA", MicroblinkDate(1990, 3, 4)),
        Address("1 Main St", null, "Springfield", "IL", "62701", "USA"),
        DrivingLicenseResults.IdentityDocument("D1234567", "IL", "USA", MicroblinkDate(2020, 1, 15),
            MicroblinkDate(2028, 11, 30), "DL")
    )

    private class Scan(val page: DocumentScanPage) {
        // The binding is made over the page's existing root view, so it reads and clicks the views
        // the page itself shows.
        val binding = LayoutDocumentScanBinding.bind(page.requireView())
        // The model comes from the page fragment's own store, and the page reacts to what is
        // posted on this instance.
        val viewModel = ViewModelProvider(page)[DocumentScanViewModel::class.java]
        fun subtitle() = binding.documentScanSubtitle.text.toString()
        // Returns null while the error card is hidden. waitFor therefore keeps polling until the
        // card shows, and an assertion of null shows that no error is on screen.
        fun error() = binding.footer.cardError.root.takeIf { it.isShown }?.let { binding.footer.cardError.errorMessage.text.toString() }
    }

    private fun openScan(): Scan {
        launch()
        Journey.handleToken("tok-license")
        // Waiting for the page to be resumed, not only for its view, gives it time to ask for the
        // camera and start the scanner.
        return Scan(waitFor("scan page") { (Journey.currentStageFragment as? DocumentScanPage)?.takeIf { it.isResumed } })
    }

    @Test
    fun licenceReadIsConfirmedAndSubmitted() {
        // With the camera already granted, the page goes straight to starting the scanner instead
        // of asking for permission.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        val scan = openScan()
        // No licence key: the scanner can't start.
        assertEquals("Failed to scan the driver's license", waitFor("scan failure") { scan.error() })
        assertEquals("Place the front of your driver's license in the frame.", scan.subtitle())

        // What the scanner posts after the front and then after the back.
        scan.viewModel.scanStep.postValue(1)
        waitFor { true }
        assertEquals("Now place the back of your driver's license in the frame.", scan.subtitle())
        scan.viewModel.model.postValue(licence)
        waitFor("confirmation") { scan.binding.confirmationLayout.root.isShown }
        // texts keeps only shown, non-blank TextViews in layout order, so the top section reduces
        // to the single prompt.
        assertEquals(listOf("Check that these details are correct."), texts(scan.binding.topSection))
        // The expected list traces the formatting: first and last name only, the address with a
        // trailing space before and after its line break, and dates as a full month name with a
        // two-digit day.
        assertEquals(listOf("Legal name", "Jane Doe", "Date of birth", "March 04, 1990", "Gender", "F",
            "License number", "D1234567", "Address", "1 Main St \nSpringfield, IL 62701 ", "Date issued", "January 15, 2020",
            "Expiry date", "November 30, 2028"), texts(scan.binding.confirmationLayout.root))
        assertEquals(null, scan.error())

        // Scan again: the read data is dropped and the front is asked for.
        scan.binding.footer.cardSecondaryButtonCustom.cardButton.performClick()
        waitFor { true }
        assertFalse(scan.binding.confirmationLayout.root.isShown)
        assertFalse(scan.binding.footer.cardButtonCustom.root.isShown)
        assertEquals("Place the front of your driver's license in the frame.", scan.subtitle())
        assertTrue(backend.acceptedSubmits("tok-license").isEmpty())

        scan.viewModel.model.postValue(licence)
        waitFor("confirmation") { scan.binding.confirmationLayout.root.isShown }
        // The drawer is held before the tap so that its isAdded can still be read after it closes.
        val drawer = Journey.drawer!!
        scan.binding.footer.cardButtonCustom.cardProgressButton.performClick()
        waitFor("drawer closed") { !drawer.isAdded }
        assertEquals(View.VISIBLE, scan.binding.successPage.root.visibility)
        assertEquals(listOf("drivers-license"), backend.completedStages("tok-license"))
        // Both sides are compared as parsed JSON, so key order and spacing don't matter. Only
        // field values count.
        assertEquals(JsonParser.parseString(Gson().toJson(licence)),
            JsonParser.parseString(backend.acceptedSubmits("tok-license").single().data))
    }

    @Test
    fun failuresShowOnThePage() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        // The options gain a BLINK_LICENSE_KEY that the scanner refuses, so the scanner fails at
        // start even though it has a key.
        HostActivity.options = HostActivity.options + ("BLINK_LICENSE_KEY" to "key-for-another-app")
        val scan = openScan()
        // The scanner refuses the key.
        assertEquals("Failed to scan the driver's license", waitFor("scan failure") { scan.error() })
        // After the failure the cover view stays over the camera area and no confirmation shows.
        assertTrue(scan.binding.coverView.isShown)
        assertFalse(scan.binding.confirmationLayout.root.isShown)

        // A read without the document's number: the backend's refusal shows.
        scan.viewModel.model.postValue(licence.copy(identityDocument = licence.identityDocument.copy(id = "")))
        waitFor("confirmation") { scan.binding.confirmationLayout.root.isShown }
        scan.binding.footer.cardButtonCustom.cardProgressButton.performClick()
        assertEquals("identityDocument.id is missing", waitFor("refusal") { scan.error() })
        assertTrue(backend.completedStages("tok-license").isEmpty())
        assertFalse(scan.binding.successPage.root.isShown)
    }

    @Test
    fun cameraPermissionIsAskedAndItsDenialShown() {
        shadowOf(context).denyPermissions(Manifest.permission.CAMERA)
        val scan = openScan()
        // Robolectric records the activity's last permission request, which here is the request
        // the page made on opening.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // No error shows while the request is unanswered.
        assertEquals(null, scan.error())
        // The denial is handed to the activity as the system would deliver the answer, and the
        // page then shows its camera message.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Camera access is needed to scan your driver's license.", waitFor("error") { scan.error() })
    }

    @Test
    fun addressAndDatesAreFormatted() {
        // Traced from the cases: the street lines are joined by a space and end with a space and a
        // line break, then city, state, then postcode and a space; the country never appears. An
        // empty street line drops that part entirely, and empty city and state leave only the
        // postcode.
        assertEquals("1 Main St Apt 4 \nSpringfield, IL 62701 ", Address("1 Main St", "Apt 4", "Springfield", "IL", "62701", "USA").toString())
        assertEquals("Springfield, IL 62701 ", Address("", null, "Springfield", "IL", "62701").toString())
        assertEquals("1 Main St \n62701 ", Address("1 Main St", "", "", "", "62701").toString())
        assertEquals("March 04, 1990", DateUtils.formattedDate(MicroblinkDate(1990, 3, 4)))
        assertEquals("December 31, 1999", MicroblinkDate(1999, 12, 31).toString())
        // A date missing its month or its year formats as an empty string, not a partial date.
        assertEquals("", DateUtils.formattedDate(MicroblinkDate(1990, null, 4)))
        assertEquals("", DateUtils.formattedDate(MicroblinkDate(null, 3, 4)))
    }
}
