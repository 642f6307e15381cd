/*
 * Exercises the device-registration and device-authentication stages end to end, playing the
 * biometric sensor by calling the page's own BiometricPrompt callback directly. Each test opens a
 * page from a token, taps its button with click (which waits for the progress bar), then feeds
 * that callback a success, a rejected finger or an error through sensor. Checks read what the
 * backend recorded (completed stages, device keys, accepted submits) and the key the Android
 * keystore now holds. The authentication tests first pass through registered, because the
 * authentication page comes only after registration and signs with the key that step leaves in the
 * keystore.
 */
package com.cytero.sdk.stages

import android.content.Intent
import android.view.View
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricViewModel
import androidx.lifecycle.ViewModelProvider
import com.cytero.sdk.JourneyTest
import com.cytero.sdk.R
import com.cytero.sdk.application.Journey
import com.cytero.sdk.managers.EncryptionManager
import com.cytero.sdk.managers.SharedPreferencesManager
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.pages.DeviceAuthenticationPage
import com.cytero.sdk.pages.DeviceRegistrationPage
import com.cytero.sdk.pages.StagePage
import com.cytero.sdk.views.JourneyDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyStore
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class DeviceStagesTest : JourneyTest() {

    @Test
    fun deviceRegistrationRegistersANewDeviceKeyAfterThePrompt() {
        // The pipeline behind tok-device opens on device registration, and device authentication
        // follows it.
        val page = open("tok-device")
        assertTrue(page is DeviceRegistrationPage)
        click(page)
        // A rejected finger comes first, so the success after it shows that a retry in the same
        // prompt still completes the stage.
        rejectedOnce(page)
        sensor().onAuthenticationSucceeded(biometricResult())

        val next = nextPage(page)
        assertTrue(next is DeviceAuthenticationPage)
        // completedStages lists stage types in the order the backend completed them.
        assertEquals(listOf("device-registration"), backend.completedStages("tok-device"))
        val key = backend.deviceKeys("tok-device").single()
        // The certificate stored under journey_device_key carries the public key; its Base64
        // encoded form must match what the backend stored, which ties the registered key to this
        // device's keystore.
        val deviceKey = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getCertificate("journey_device_key")
        assertEquals(Base64.getEncoder().encodeToString(deviceKey.publicKey.encoded), key.publicKey)
        // Registration also sends a push token, and it must not be empty.
        assertTrue(key.pushToken!!.isNotEmpty())
    }

    @Test
    fun deviceAuthenticationSignsTheNonceWithTheRegisteredKey() {
        val page = registered()
        click(page)
        rejectedOnce(page)
        sensor().onAuthenticationSucceeded(biometricResult())

        // The last stage's success page, or the drawer closing on the pipeline's end.
        waitFor("success") { page.view?.findViewById<View>(R.id.success_page)?.isShown == true || Journey.drawer?.isAdded == false }
        // Both stages are now complete, in pipeline order.
        assertEquals(listOf("device-registration", "device-authentication"), backend.completedStages("tok-device"))
    }

    @Test
    fun deviceAuthenticationFailsOnAnotherKeyOrAPromptError() {
        val page = registered()
        // Another key replaces the registered one in the keystore: the backend can't verify it.
        EncryptionManager.generateKey()
        click(page)
        sensor().onAuthenticationSucceeded(biometricResult())
        // The page shows the backend's refusal text as it is, on its error card.
        assertEquals("signature does not verify with the user's registered device key", errorShown(page))

        // The user cancels the prompt: the page fails and nothing is submitted.
        val accepted = backend.acceptedSubmits("tok-device").size
        // The count taken just before lets the check below show that the cancelled prompt adds no
        // accepted submit, whatever the earlier refused attempt left.
        click(page)
        sensor().onAuthenticationError(BiometricPrompt.ERROR_USER_CANCELED, "Cancelled")
        assertEquals(context.getString(R.string.device_authentication_failed), errorShown(page))
        assertEquals(accepted, backend.acceptedSubmits("tok-device").size)
        // The execution stays on device authentication, so a later attempt can retry it.
        assertEquals("device-authentication", backend.currentStage("tok-device"))
    }

    @Test
    fun deviceAuthenticationFromABootstrapExtraNamesItsExecution() {
        val earlier = registered()
        // addExecution returns the new execution's token, and its pipeline holds only a
        // device-authentication stage.
        val token = backend.addExecution("""{"token":"tok-dv","id":"e-tok-dv","userId":"user-2",
            "pipeline":{"id":"p-dv","title":"Device","stages":[{"type":"device-authentication"}]}}""")
        // The extra comes to a process that holds no token, only the one its run saved.
        StageExecutionManager.setAuthToken(null)
        // The token is saved as the current pipeline's, as a previous run would leave it.
        SharedPreferencesManager.setCurrentPipelineAuthToken(context, token)
        // bootstrapOf fetches the backend's bootstrap reply using the token as bearer, and the
        // drawer is loaded on the running activity with that reply as its only extra.
        JourneyDrawer.loadDrawer(activity, Intent().putExtra("bootstrap", bootstrapOf(token)))
        // nextPage waits for any page other than the earlier one, which here is the new
        // execution's authentication page.
        val page = nextPage(earlier)
        click(page)
        sensor().onAuthenticationSucceeded(biometricResult())
        // Completion is recorded under the new token rather than tok-device, so the submit reached
        // the execution named in the bootstrap.
        waitFor("completed") { backend.completedStages(token) == listOf("device-authentication") }
    }

    /** The device-authentication page, after device registration through its page. */
    private fun registered(): StagePage {
        val registration = open("tok-device")
        click(registration)
        sensor().onAuthenticationSucceeded(biometricResult())
        return nextPage(registration)
    }

    /**
     * Waits only for the page's view, not for it to be resumed, since the buttons can be reached
     * as soon as the view exists.
     */
    private fun open(token: String): StagePage {
        launch()
        Journey.handleToken(token)
        return waitFor("page") { Journey.currentStageFragment?.takeIf { it.view != null } }
    }

    private fun click(page: StagePage) {
        page.requireView().findViewById<View>(R.id.card_button_custom).performClick()
        // The progress bar showing is taken as the sign that the prompt is up. A false isShown
        // counts as not yet, so waitFor keeps polling.
        waitFor("prompt") { page.view?.findViewById<View>(R.id.progress_bar)?.isShown }
    }

    /** A finger the sensor rejects: the prompt stays open for another try, and [page] shows no failure. */
    private fun rejectedOnce(page: StagePage) {
        // onAuthenticationFailed reports a rejected finger, which leaves the prompt open rather
        // than ending it.
        sensor().onAuthenticationFailed()
        // A condition that is always true makes waitFor idle the main looper once, so anything the
        // callback posted runs before the check.
        waitFor { true }
        assertFalse(page.requireView().findViewById<View>(R.id.card_error).isShown)
    }

    /** The callback the page gave its BiometricPrompt: the sensor's results go to it. */
    private fun sensor(): BiometricPrompt.AuthenticationCallback {
        // The model is fetched from the activity's store, which returns the instance already
        // there. The page's prompt registered its callback on that same model.
        val model = ViewModelProvider(activity)[BiometricViewModel::class.java]
        // mClientCallback is private in BiometricViewModel, so reflection reads it.
        return BiometricViewModel::class.java.getDeclaredField("mClientCallback")
            .apply { isAccessible = true }.get(model) as BiometricPrompt.AuthenticationCallback
    }

    /**
     * AuthenticationResult has no public constructor. Reflection builds one with a null
     * CryptoObject and the biometric result type, so the page receives a result that carries no
     * crypto object.
     */
    private fun biometricResult(): BiometricPrompt.AuthenticationResult =
        BiometricPrompt.AuthenticationResult::class.java
            .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.java)
            .apply { isAccessible = true }
            .newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
}
