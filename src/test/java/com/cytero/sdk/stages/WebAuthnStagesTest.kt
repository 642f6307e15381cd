/*
 * Drives the WebAuthn registration and authentication stages through their pages under
 * Robolectric, against the in-memory backend that JourneyTest provides, for the execution of token
 * "tok-webauthn". Each test opens that execution, clicks the page's button, waits for the FIDO2
 * request the page starts, and answers it through the activity's shadow with a
 * Fido2StubAuthenticator result or a cancel. The backend's records then show which stages
 * completed and what was stored. Authentication tests first register through the registration
 * page, so a credential exists before the authentication stage asks for one.
 */
package com.cytero.sdk.stages

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cytero.sdk.JourneyTest
import com.cytero.sdk.R
import com.cytero.sdk.application.Journey
import com.cytero.sdk.pages.StagePage
import com.cytero.sdk.pages.WebAuthnPage
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.Fido2StubAuthenticator
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebAuthnStagesTest : JourneyTest() {

    @Test
    fun webAuthnRegistrationStoresTheCreatedCredential() {
        val page = open()
        assertTrue(page is WebAuthnPage)
        click(page)
        // The stub authenticator builds its answer from the very Intent the page started, and it
        // comes back as RESULT_OK.
        launched().let { shadowOf(activity).receiveResult(it, Activity.RESULT_OK, Fido2StubAuthenticator.resultFor(it)) }

        val next = nextPage(page)
        // Registration hands over to the authentication page, which is also a WebAuthnPage; the
        // title text tells the two apart.
        assertTrue(next is WebAuthnPage)
        assertTrue(texts(next.view).contains(context.getString(R.string.device_authentication_title)))
        // Only registration is complete, since the authentication stage still waits for its own
        // result.
        assertEquals(listOf("webauthn-registration"), backend.completedStages("tok-webauthn"))
        // Exactly one credential is stored, so the registration submit ran once.
        assertEquals(1, backend.webAuthnCredentials("tok-webauthn").size)
    }

    @Test
    fun webAuthnAuthenticationSubmitsTheAssertion() {
        val page = registered()
        click(page)
        launched().let { shadowOf(activity).receiveResult(it, Activity.RESULT_OK, Fido2StubAuthenticator.resultFor(it)) }

        // The last stage's success page, or the drawer closing on the pipeline's end.
        waitFor("success") { page.view?.findViewById<View>(R.id.success_page)?.isShown == true || Journey.drawer?.isAdded == false }
        // Both stages are complete, listed in pipeline order.
        assertEquals(listOf("webauthn-registration", "webauthn-authentication"), backend.completedStages("tok-webauthn"))
    }

    @Test
    fun webAuthnAuthenticationFailsOnACancelOrAnErrorResponse() {
        val page = registered()
        // This is the count before the failures, so the end of the test can show that neither
        // failure added an accepted result.
        val accepted = backend.acceptedSubmits("tok-webauthn").size
        val failed = context.getString(R.string.device_authentication_failed)

        click(page)
        shadowOf(activity).receiveResult(launched(), Activity.RESULT_CANCELED, null)
        assertEquals(failed, errorShown(page))

        // The authenticator answers with an error: it holds none of the allowed credentials.
        click(page)
        val unknown = PublicKeyCredentialRequestOptions.Builder().setChallenge(ByteArray(32))
            .setRpId("app.identity-service.example")
            .setAllowList(listOf(PublicKeyCredentialDescriptor("public-key", ByteArray(32), null))).build()
        // This asks the stub for its answer to a request that allows only an unregistered all-zero
        // credential. That answer is then delivered for the page's own launched request.
        val error = Fido2StubAuthenticator.resultFor(Fido.getFido2ApiClient(context).getSignPendingIntent(unknown).result)
        shadowOf(activity).receiveResult(launched(), Activity.RESULT_OK, error)
        assertEquals(failed, errorShown(page))

        assertEquals(accepted, backend.acceptedSubmits("tok-webauthn").size)
        // The stage is still current, so the user can try again.
        assertEquals("webauthn-authentication", backend.currentStage("tok-webauthn"))
    }

    /** The webauthn-authentication page, after webauthn registration through its page. */
    private fun registered(): StagePage {
        val registration = open()
        click(registration)
        launched().let { shadowOf(activity).receiveResult(it, Activity.RESULT_OK, Fido2StubAuthenticator.resultFor(it)) }
        return nextPage(registration)
    }

    private fun open(): StagePage {
        launch()
        Journey.handleToken("tok-webauthn")
        // The takeIf skips a fragment whose view is not yet created, so callers can use the page's
        // views at once.
        return waitFor("page") { Journey.currentStageFragment?.takeIf { it.view != null } }
    }

    private fun click(page: StagePage) {
        page.requireView().findViewById<View>(R.id.card_button_custom).performClick()
        // The progress bar shows once the click has started the stage's request.
        waitFor("started") { page.view?.findViewById<View>(R.id.progress_bar)?.isShown }
    }

    /** The Intent the page's FIDO2 pending intent started, for the result the system hands back. */
    private fun launched(): Intent = waitFor("FIDO2 request") { shadowOf(activity).nextStartedActivityForResult }.intent
}
