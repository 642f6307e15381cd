/*
 * Drives the device-authentication stage. start() shows a biometric prompt. authenticateDevice()
 * initiates the stage, signs a JSON payload that carries the returned nonce, and submits that
 * payload Base64-encoded together with its signature.
 */
package com.cytero.sdk.viewmodels

import android.app.Application
import android.os.Build
import android.util.Base64
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.cytero.sdk.R
import com.cytero.sdk.managers.DeviceAuthenticationStageManager
import com.cytero.sdk.managers.EncryptionManager
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.models.webauthnstage.DeviceAuthenticationSubmitRequest
import java.util.Date

class DeviceAuthenticationViewModel(application: Application) : StageViewModel(application),
    LifecycleObserver {
    override var isSubmitButtonEnabled: MutableLiveData<Boolean> =
        MutableLiveData(true)

    override var privacyMessageId = R.string.encrypted_data

    override var buttonTextId: MutableLiveData<Int> =
        MutableLiveData(R.string.authenticate_device_button)

    override var isPrivacyVisible: MutableLiveData<Boolean> =
        MutableLiveData(false)

    var titleResource = R.string.device_authentication_title

    /**
     * Both prompt fields must be assigned before start() runs, or reading them throws
     * UninitializedPropertyAccessException. biometricPrompt builds the page's prompt.
     */
    lateinit var biometricPrompt: () -> BiometricPrompt
    lateinit var promptInfo: BiometricPrompt.PromptInfo

    /**
     * Base setup runs before the prompt appears, and each start builds a fresh BiometricPrompt
     * from the factory.
     */
    override fun start() {
        super.start()
        biometricPrompt().authenticate(promptInfo)
    }

    fun authenticateDevice() {
        DeviceAuthenticationStageManager.initiateStage(getApplication()) {
            // Signed payload binds the server nonce to this device and execution
            val dataString =
                "{\"timestamp\":${Date().time},\"deviceId\":\"${Build.ID}\",\"executionId\": \"${StageExecutionManager.executionId}\",\"nonce\": \"${it?.nonce}\"}"
            // The signature covers this exact JSON text, so the encoded data below must come from
            // the same string or the two will not match when verified.
            val signature = EncryptionManager.signWithKey(dataString)
            // NO_WRAP keeps the Base64 on one line with no inserted newline characters.
            val dataEncoded = Base64.encodeToString(dataString.toByteArray(), Base64.NO_WRAP)
            val submitRequest = DeviceAuthenticationSubmitRequest(dataEncoded, signature)
            // Submission happens only inside the initiate callback, once the nonce is available.
            DeviceAuthenticationStageManager.submitStage(
                getApplication(),
                submitRequest
            )
        }
    }
}
