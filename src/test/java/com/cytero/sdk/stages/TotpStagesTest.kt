/*
 * Tests the TOTP registration and authentication stages. The registration page's QR image is
 * decoded with ZXing to get the otpauth secret, from which BackendStub.totpCode gives the code to
 * type into six one-digit fields. submit waits for the footer button to be enabled before tapping
 * it. errorShown yields the error text only while the error card is visible and the text is
 * non-empty, and null otherwise, for use as a wait condition. wrongCode picks a six-digit code
 * that is none of the three the backend accepts now.
 */
package com.cytero.sdk.stages

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import backend.BackendStub
import com.cytero.sdk.JourneyTest
import com.cytero.sdk.application.Journey
import com.cytero.sdk.databinding.LayoutStageFooterBinding
import com.cytero.sdk.databinding.LayoutTotpAuthenticationBinding
import com.cytero.sdk.databinding.LayoutTotpRegistrationBinding
import com.cytero.sdk.pages.SurveyPage
import com.cytero.sdk.pages.TotpAuthenticationPage
import com.cytero.sdk.pages.TotpRegistrationPage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TotpStagesTest : JourneyTest() {

    @Test
    fun registrationByQrCodeThenAuthentication() {
        launch()
        Journey.handleToken("tok-totp")
        val page = waitFor("registration page") { (Journey.currentStageFragment as? TotpRegistrationPage)?.view }
        val registration = LayoutTotpRegistrationBinding.bind(page)
        waitFor("QR code") { registration.qrCode.isShown }
        // The loading wheel is hidden once the QR code shows.
        assertFalse(registration.loadingWheel.isShown)

        val secret = qrSecret(registration)
        // With no digits typed, the button is disabled.
        assertFalse(registration.footer.cardButtonCustom.cardProgressButton.isEnabled)
        enterCode(digits(registration), BackendStub.totpCode(secret))
        submit(registration.footer)
        waitFor("success page") { registration.successPage.root.visibility == View.VISIBLE }
        // The secret the backend stored matches the one read from the QR code.
        assertEquals(secret, backend.totpSecret("tok-totp"))

        val next = waitFor("authentication page") { (Journey.currentStageFragment as? TotpAuthenticationPage)?.view }
        val authentication = LayoutTotpAuthenticationBinding.bind(next)
        enterCode(digits(authentication), BackendStub.totpCode(secret))
        submit(authentication.footer)
        waitFor("success page") { authentication.successPage.root.visibility == View.VISIBLE }
        // After the last stage the backend reports no current stage.
        waitFor("pipeline done") { backend.currentStage("tok-totp") == null }
        assertEquals(listOf("totp-registration", "totp-authentication"), backend.completedStages("tok-totp"))
    }

    @Test
    fun wrongCodesShowTheBackendsErrorAndTheCodeNeedsSixDigits() {
        launch()
        Journey.handleToken("tok-totp")
        val registration = LayoutTotpRegistrationBinding.bind(
            waitFor("registration page") { (Journey.currentStageFragment as? TotpRegistrationPage)?.view })
        waitFor("QR code") { registration.qrCode.isShown }
        val fields = digits(registration)
        // With five characters, enterCode leaves the sixth field empty, so the button stays
        // disabled.
        enterCode(fields, "12345")
        assertFalse(registration.footer.cardButtonCustom.cardProgressButton.isEnabled)
        fields[5].setText("6")
        waitFor("enabled") { registration.footer.cardButtonCustom.cardProgressButton.isEnabled }
        // Clearing any one digit disables the button again.
        fields[2].setText("")
        waitFor("disabled") { !registration.footer.cardButtonCustom.cardProgressButton.isEnabled }
        enterCode(fields, wrongCode(qrSecret(registration)))
        submit(registration.footer)
        assertEquals("wrong TOTP code", waitFor("error") { errorShown(registration.footer) })
        assertFalse(registration.successPage.root.visibility == View.VISIBLE)
        // A wrong code stores no secret.
        assertNull(backend.totpSecret("tok-totp"))

        // Authentication against the user's registered secret (user-1's seeded one).
        val token = backend.addExecution(
            """{"id":"exec-auth","token":"tok-auth","userId":"user-1",
               "pipeline":{"id":"p-auth","title":"Sign in","stages":[{"type":"totp-authentication"},{"type":"survey"}]}}""")
        Journey.handleToken(token)
        val authentication = LayoutTotpAuthenticationBinding.bind(
            waitFor("authentication page") { (Journey.currentStageFragment as? TotpAuthenticationPage)?.view })
        enterCode(digits(authentication), wrongCode(USER_1_SECRET))
        submit(authentication.footer)
        assertEquals("wrong TOTP code", waitFor("error") { errorShown(authentication.footer) })
        // A wrong code leaves authentication as the current stage.
        assertEquals("totp-authentication", backend.currentStage(token))

        enterCode(digits(authentication), BackendStub.totpCode(USER_1_SECRET))
        submit(authentication.footer)
        waitFor("success page") { authentication.successPage.root.visibility == View.VISIBLE }
        assertEquals(View.GONE, authentication.footer.cardError.cardError.visibility)
        waitFor("next stage") { Journey.currentStageFragment as? SurveyPage }
    }

    private fun digits(b: LayoutTotpRegistrationBinding) =
        listOf(b.firstCharacter, b.secondCharacter, b.thirdCharacter, b.fourthCharacter, b.fifthCharacter, b.sixthCharacter)

    private fun digits(b: LayoutTotpAuthenticationBinding) =
        listOf(b.firstCharacter, b.secondCharacter, b.thirdCharacter, b.fourthCharacter, b.fifthCharacter, b.sixthCharacter)

    private fun enterCode(fields: List<EditText>, code: String) {
        // Positions beyond the code's length are cleared, so shorter codes overwrite earlier
        // input.
        fields.forEachIndexed { i, field -> field.setText(code.getOrNull(i)?.toString() ?: "") }
        waitFor("idle") { true }
    }

    private fun submit(footer: LayoutStageFooterBinding) {
        val button = footer.cardButtonCustom.cardProgressButton
        waitFor("submit enabled") { button.isEnabled }
        assertTrue(button.performClick())
    }

    private fun errorShown(footer: LayoutStageFooterBinding): String? =
        footer.cardError.errorMessage.text.toString().takeIf { footer.cardError.cardError.visibility == View.VISIBLE && it.isNotEmpty() }

    /** A code that is none of the three the backend accepts now. */
    private fun wrongCode(secret: String): String {
        val now = System.currentTimeMillis()
        // The codes for the previous, current and next 30-second steps, for example at now -
        // 30000, now and now + 30000 milliseconds.
        val valid = (-1..1).map { BackendStub.totpCode(secret, now + it * 30_000L) }
        // Counts up from 000000, padded to six digits, and returns the first code not in the
        // three; at most four candidates are tried.
        return (0..999_999).asSequence().map { it.toString().padStart(6, '0') }.first { it !in valid }
    }

    /** The secret of the otpauth URL in the QR code the page shows, read as an authenticator app would. */
    private fun qrSecret(registration: LayoutTotpRegistrationBinding): String {
        val bitmap = (registration.qrCode.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // PURE_BARCODE tells the reader that the image holds only the code, unrotated; the decoded
        // text is parsed as a URI.
        val url = Uri.parse(QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.PURE_BARCODE to true)).text)
        assertEquals("otpauth", url.scheme)
        // Fails if the URL has no secret parameter.
        return url.getQueryParameter("secret")!!
    }

    private companion object {
        const val USER_1_SECRET = "JBMRJ6EKCWZR0FQOGWITP2VPTILP1DCI"
    }
}
