/*
 * Drives the device-registration stage. start() shows a biometric prompt, and registerDevice()
 * sends the current auth token through the authorization client. On success it marks the stage
 * done and then submits the whole execution.
 */
package com.cytero.sdk.viewmodels

import android.app.Application
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.cytero.sdk.R
import com.cytero.sdk.clients.AuthorizationClient
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.requests.RequestCallback

class DeviceRegistrationViewModel(application: Application) : StageViewModel(application),
    LifecycleObserver {

    override var isSubmitButtonEnabled: MutableLiveData<Boolean> =
        MutableLiveData(true)

    override var privacyMessageId: Int = R.string.encrypted_data

    override var buttonTextId: MutableLiveData<Int> =
        MutableLiveData(R.string.register_device_button)

    override var isPrivacyVisible: MutableLiveData<Boolean> =
        MutableLiveData(false)

    var titleResource = R.string.device_registration_title

    /**
     * Unlike the authentication stage, this is a single prompt instance rather than a factory;
     * both fields must be set before start(), or reading them throws.
     */
    lateinit var biometricPrompt: BiometricPrompt
    lateinit var promptInfo: BiometricPrompt.PromptInfo

    override fun start() {
        super.start()
        biometricPrompt.authenticate(promptInfo)
    }

    fun registerDevice(result: BiometricPrompt.AuthenticationResult) {
        // With no auth token the method returns without calling onSuccess or onFail, so no outcome
        // is reported.
        val token = StageExecutionManager.authToken ?: return
        val client = AuthorizationClient(getApplication())
        client.registerDevice(token, object : RequestCallback<Any>(
            Any::class.java
        ) {
            override fun onSuccess(response: Any?) {
                // Stage success is recorded before the execution is submitted.
                this@DeviceRegistrationViewModel.onSuccess()
                StageExecutionManager.submitExecution(getApplication())
            }

            override fun onFail(errorMessage: String) {
                // The callback's own failure handling runs first, then the view model's onFail
                // gets the same message.
                super.onFail(errorMessage)
                this@DeviceRegistrationViewModel.onFail(errorMessage)
            }
        }, true)
    }
}
