/*
 * Drives the device-registration stage as two asynchronous StageClient calls. initiateStage can
 * only be called inside this module and returns a WebAuthnAuthenticationInitiateReply to its
 * caller. submitStage posts a DeviceRegistrationRequest and, on success, hands control to
 * StageExecutionManager.submitExecution. Both calls build their client from the shared authToken
 * and take the request type from currentStage, so each throws if either is null.
 */
package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.webauthnstage.DeviceRegistrationRequest
import com.cytero.sdk.models.webauthnstage.WebAuthnAuthenticationInitiateReply
import com.cytero.sdk.requests.RequestCallback

object DeviceRegistrationStageManager {

    internal fun initiateStage(context: Context, callback: (WebAuthnAuthenticationInitiateReply) -> Unit) {
        StageClient(context, StageExecutionManager.authToken!!).initiate(StageClient.InitiateRequest(StageExecutionManager.currentStage!!.type, ""), object : RequestCallback<WebAuthnAuthenticationInitiateReply>(WebAuthnAuthenticationInitiateReply::class.java) {
            override fun onSuccess(response: WebAuthnAuthenticationInitiateReply) {
                callback(response)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)
                // A failed initiate is reported only when errorCallback is set.
                StageExecutionManager.errorCallback?.invoke(errorMessage)
            }
        })
    }

    fun submitStage(context: Context, _submitRequest: DeviceRegistrationRequest) {
        val submitRequest = StageClient.SubmitRequest(StageExecutionManager.currentStage!!.type, _submitRequest, null)
        StageClient(context, StageExecutionManager.authToken!!).submit(submitRequest, object : RequestCallback<Any>(Any::class.java) {
            override fun onSuccess(response: Any) {
                StageExecutionManager.submitExecution(context)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)
                // A failed submit needs errorCallback to be set; if it is null, this throws
                // instead of reporting the message.
                StageExecutionManager.errorCallback!!.invoke(errorMessage)
            }
        })
    }
}
