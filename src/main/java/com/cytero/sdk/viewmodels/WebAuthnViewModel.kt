/*
 * Runs a WebAuthn stage on the device with the FIDO2 API. start() first checks that a
 * user-verifying platform authenticator is available. It then asks the registration or
 * authentication stage manager for the server's options, turns them into FIDO2 request options and
 * gets a pending intent, which it launches through the shared launcher. The host hands the
 * activity result back to handleCreateCredentialResult, which Base64-encodes the credential fields
 * and submits them. Two things must be set before a request completes: launcher must be assigned,
 * and Journey.activityRef must hold a FragmentActivity.
 */
package com.cytero.sdk.viewmodels

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.util.Base64
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.common.Transport
import com.google.android.gms.fido.fido2.api.common.Attachment
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorSelectionCriteria
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity
import com.google.android.gms.tasks.Task
import com.cytero.sdk.R
import com.cytero.sdk.application.Journey
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.managers.WebAuthnAuthenticationStageManager
import com.cytero.sdk.managers.WebAuthnRegistrationStageManager
import com.cytero.sdk.models.Credential
import com.cytero.sdk.models.Response
import com.cytero.sdk.models.WebAuthnSubmitRequest
import com.cytero.sdk.models.webauthnstage.WebAuthnAuthenticationInitiateReply
import com.cytero.sdk.models.webauthnstage.WebAuthnRegistrationInitiateReply
import com.cytero.sdk.types.StageTypes
import com.cytero.sdk.utils.BrandingUtils

/**
 * Stage view model that also acts as a lifecycle observer. Its requests to the FIDO2 client run
 * asynchronously, and their listeners report failure through onFail.
 */
class WebAuthnViewModel(private val application: Application) : StageViewModel(application),
    LifecycleObserver {

    override var privacyMessageId: Int = R.string.encrypted_data
    override var buttonTextId: MutableLiveData<Int> = MutableLiveData(R.string.ready_button)
    override var isPrivacyVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    var titleResource: Int = R.string.webauthn_title
    /**
     * Launches both the registration and the sign pending intents. When it is null, the launch
     * call is skipped and the stage simply waits with no error.
     */
    var launcher: ActivityResultLauncher<IntentSenderRequest>? = null

    /**
     * observeForever delivers the current value at once, so the enabled colours are applied when
     * the object is built. Each later change swaps between the primary branding colour with white
     * text and grey colours.
     */
    override var isSubmitButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true).apply {
        observeForever {
            if (it) {
                setBackgroundColor(MutableLiveData(BrandingUtils.getBrandingColor(application, R.color.primaryColor)))
                setTextColor(MutableLiveData(BrandingUtils.getBrandingColor(application, "#ffffff")))
            } else {
                setBackgroundColor(MutableLiveData(BrandingUtils.getBrandingColor(application, "#F3F4F6")))
                setTextColor(MutableLiveData(BrandingUtils.getBrandingColor(application, "#9CA3AF")))
            }
        }
    }

    /**
     * A null or false enabled state returns before super.start(), so the stage does not begin
     * while the button is disabled.
     */
    override fun start() {

        if (isSubmitButtonEnabled.value != true) {
            return
        }

        super.start()
        checkFidoSupportOnDevice()
    }

    private fun executeStage() {
        // This throws if no stage is current, so start() must only run during an active stage.
        val stage = StageExecutionManager.currentStage!!

        // Any stage type other than the authentication identifier is handled as registration.
        if (stage.type == StageTypes.WEBAUTHN_AUTHENTICATION.typeIdentifier) {
            WebAuthnAuthenticationStageManager.initiateStage(context = application) {
                createAuthenticationRequest(it)
            }
        } else {
            WebAuthnRegistrationStageManager.initiateStage(context = application) {
                // A null reply, or one without publicKey, ends the flow here without calling
                // onFail.
                if (it?.publicKey != null) {
                    createRegistrationRequest(it)
                }
            }
        }
    }

    private fun checkFidoSupportOnDevice() {
        val fido2ApiClient = Fido.getFido2ApiClient(application)
        // The result arrives asynchronously. A failed task and an unsupported device both fail the
        // stage with the same message.
        val task: Task<Boolean> = fido2ApiClient.isUserVerifyingPlatformAuthenticatorAvailable()
        task.addOnCompleteListener {
            if (it.isSuccessful) {
                val supported = it.result
                if (supported) {
                    executeStage()
                }
                else {
                    val msg = ContextCompat.getString(application, R.string.fido_not_supported)
                    onFail(msg)
                }
            } else {
                val msg = ContextCompat.getString(application, R.string.fido_not_supported)
                onFail(msg)
            }
        }
    }

    private fun createRegistrationRequest(
        webAuthnRegistrationInitiateReply: WebAuthnRegistrationInitiateReply
    ) {
        // FragmentActivity
        val activity = Journey.activityRef?.get() as FragmentActivity
        // Fido2ApiClient
        val fido2ApiClient = Fido.getFido2ApiClient(activity)
        // The challenge is decoded with the URL-safe, unpadded flags from the companion object.
        val options = PublicKeyCredentialCreationOptions.Builder()
            // 1) Base64 challenge
            .setChallenge(webAuthnRegistrationInitiateReply.publicKey.challenge.fromDefaultBase64())
            // 2) RP information
            .setRp(
                PublicKeyCredentialRpEntity(
                    webAuthnRegistrationInitiateReply.publicKey.rp.id,
                    webAuthnRegistrationInitiateReply.publicKey.rp.name,
                    webAuthnRegistrationInitiateReply.publicKey.rp.icon
                )
            )
            // 3) Encryption information
            .setParameters(
                webAuthnRegistrationInitiateReply.publicKey.pubKeyCredParams.map {
                    // Each type and algorithm pair from the server becomes one accepted key
                    // parameter, and the server's order is kept.
                    PublicKeyCredentialParameters(it.type, it.alg)
                }.toList()
            )

        // 4) User information
        when {
            ((webAuthnRegistrationInitiateReply.publicKey.user.name != null) && (webAuthnRegistrationInitiateReply.publicKey.user.displayName != null)) -> {
                // The user entity is set only when both name and displayName are present. Its id
                // is the UTF-8 bytes of the id string, not a Base64 decode as the challenge is.
                options.setUser(
                    PublicKeyCredentialUserEntity(
                        webAuthnRegistrationInitiateReply.publicKey.user.id.toByteArray(),
                        webAuthnRegistrationInitiateReply.publicKey.user.name!!,
                        webAuthnRegistrationInitiateReply.publicKey.rp.icon,
                        webAuthnRegistrationInitiateReply.publicKey.user.displayName!!
                    )
                )
            }
        }

        // 5) Authenticator effect
        val authenticatorAttachment =
            webAuthnRegistrationInitiateReply.publicKey.authenticatorSelection.authenticatorAttachment
        // Only the exact string "platform" selects PLATFORM. Null or any other value selects
        // CROSS_PLATFORM.
        val authenticatorSelectionCriteria =
            if (authenticatorAttachment == "platform") AuthenticatorSelectionCriteria.Builder()
                .setAttachment(Attachment.PLATFORM).build() else AuthenticatorSelectionCriteria.Builder()
                .setAttachment(Attachment.CROSS_PLATFORM).build()

        options.setAuthenticatorSelection(authenticatorSelectionCriteria)

        // FIDO2 registration intent
        val intentTask: Task<PendingIntent> =
            fido2ApiClient.getRegisterPendingIntent(options.build())

        // The pending intent is launched through launcher, so launcher must be assigned before
        // this task completes. If it is null, the request is dropped. A failed task fails the stage.
        intentTask.addOnCompleteListener { intent ->
            if (intent.isSuccessful) {
                launcher?.launch(
                    IntentSenderRequest.Builder(intent.result).build()
                )
            } else {
                onFail(ContextCompat.getString(application, R.string.device_authentication_failed))
            }
        }
    }

    private fun createAuthenticationRequest(
        webAuthnAuthenticationInitiateReply: WebAuthnAuthenticationInitiateReply?
    ) {
        // A null reply fails the stage right away without contacting the FIDO2 client.
        if (webAuthnAuthenticationInitiateReply != null) {
            // FragmentActivity
            val activity = Journey.activityRef?.get() as FragmentActivity

            // Fido2ApiCLient
            val fido2ApiClient = Fido.getFido2ApiClient(activity)

            // The server gives the timeout in milliseconds and the builder takes seconds, so a
            // timeout of 60000 becomes 60.0.
            val options =
                PublicKeyCredentialRequestOptions.Builder() // Base64 encoded challenge
                    .setChallenge(webAuthnAuthenticationInitiateReply.requestOptions.challenge.fromDefaultBase64())
                    // Login request identified from credentials previously registered during registration
                    .setAllowList(webAuthnAuthenticationInitiateReply.requestOptions.allowCredentials.map {
                        // Each allowed credential id is decoded from URL-safe Base64 and is always
                        // given the INTERNAL transport.
                        PublicKeyCredentialDescriptor(
                            it.type, it.id.fromDefaultBase64(), listOf(Transport.INTERNAL)
                        )
                    }).setRpId(webAuthnAuthenticationInitiateReply.requestOptions.rpId).setTimeoutSeconds(
                        (webAuthnAuthenticationInitiateReply.requestOptions.timeout) / 1000.0
                    )

            // FIDO2 login intent
            fido2ApiClient.getSignPendingIntent(options.build()).addOnCompleteListener { intent ->
                if (intent.isSuccessful) {
                    launcher?.launch(
                        IntentSenderRequest.Builder(intent.result).build()
                    )
                } else {
                    onFail(ContextCompat.getString(application, R.string.device_authentication_failed))
                }
            }
        } else {
            val msg =
                ContextCompat.getString(application, R.string.device_authentication_failed)
            onFail(msg)
        }
    }

    /**
     * Handles the results of both registration and sign intents. The host must call it from the
     * callback registered for launcher.
     */
    fun handleCreateCredentialResult(activityResult: ActivityResult) {
        val data = activityResult.data
        val credentialBytes = data?.getByteArrayExtra(Fido.FIDO2_KEY_CREDENTIAL_EXTRA)

        // The result code is checked before the extra, so any non-OK result is reported as
        // cancelled even if an extra is present. Each failure below also fails the stage.
        val failed = ContextCompat.getString(application, R.string.device_authentication_failed)
        if (activityResult.resultCode != Activity.RESULT_OK) {
            Toast.makeText(application, "cancelled", Toast.LENGTH_LONG).show()
            onFail(failed)
            return
        }

        if (credentialBytes == null) {
            Toast.makeText(application, "error", Toast.LENGTH_LONG).show()
            onFail(failed)
            return
        }
        // The extra holds a serialized PublicKeyCredential. Its response type tells whether an
        // error, an attestation or an assertion came back.
        val credential = PublicKeyCredential.deserializeFromBytes(credentialBytes)
        val response = credential.response

        // This when has no else branch, so any other response type leaves the stage without
        // submitting or failing.
        when (response) {
            is AuthenticatorErrorResponse -> {
                Toast.makeText(application, response.errorMessage, Toast.LENGTH_LONG)
                    .show()
                onFail(failed)
            }
            is AuthenticatorAttestationResponse, is AuthenticatorAssertionResponse -> {
                // A registration fills only attestationObject. A sign result fills
                // authenticatorData and signature instead, and the fields that do not apply stay
                // null.
                val attestationObject =
                    if (response is AuthenticatorAttestationResponse) response.attestationObject.toBase64() else null
                val authenticatorData =
                    if (response is AuthenticatorAssertionResponse) response.authenticatorData.toBase64() else null
                // The bytes are decoded to a String with the default charset and encoded back to
                // bytes before encoding as Base64.
                val clientDataJSON = String(response.clientDataJSON).toByteArray().toBase64()
                val signature =
                    if (response is AuthenticatorAssertionResponse) response.signature.toBase64() else null

                val credentialResponse = Response(
                    attestationObject, authenticatorData, clientDataJSON, signature
                )
                // rawId is encoded as URL-safe Base64, and an empty string is used when it is
                // null.
                val requestCredential = Credential(
                    credential.id.toString(),
                    credential.rawId?.toBase64().orEmpty(),
                    credential.type,
                    credentialResponse
                )

                // Both registration and authentication results are submitted through the
                // registration stage manager, with null as the first argument.
                val request = WebAuthnSubmitRequest(null, requestCredential)

                WebAuthnRegistrationStageManager.submitStage(
                    context = application, _submitRequest = request
                )
            }
        }
    }

    companion object {
        /**
         * These flags use the URL-safe alphabet ('-' and '_'), omit line breaks and drop '='
         * padding. For example, 2 bytes encode to 3 characters instead of 4.
         */
        private const val BASE64_FLAG = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING

        /**
         * Decodes server-supplied strings with the same flags used for encoding.
         */
        fun String.fromDefaultBase64(): ByteArray {
            return Base64.decode(this, BASE64_FLAG)
        }

        /**
         * Encodes the string's bytes in the platform default charset, then delegates to the
         * ByteArray encoder.
         */
        fun String.toBase64(): String {
            val byteArray = this.toByteArray()
            return byteArray.toBase64()
        }

        fun ByteArray.toBase64(): String {
            // NO_WRAP already suppresses line breaks, and trim strips any leading or trailing
            // whitespace that remains.
            return Base64.encodeToString(this, BASE64_FLAG).trim()
        }
    }
}
