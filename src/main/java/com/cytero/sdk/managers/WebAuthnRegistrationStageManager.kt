/*
 * Handles the WebAuthn registration stage for StageExecutionManager's current stage; its auth
 * token and stage must be set before either method runs. initiateStage passes the server's
 * registration reply to the caller's callback, and submitStage sends the caller's
 * WebAuthnSubmitRequest. A successful submit returns control to
 * StageExecutionManager.submitExecution without marking the stage completed in
 * SharedPreferencesManager. Failures from either step go to errorCallback.
 */
package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.WebAuthnSubmitRequest
import com.cytero.sdk.models.webauthnstage.WebAuthnRegistrationInitiateReply
import com.cytero.sdk.requests.RequestCallback

internal object WebAuthnRegistrationStageManager {

    /**
     * The callback fires only when the initiate call succeeds. A failure reaches only
     * errorCallback and is dropped if that is unset.
     */
    fun initiateStage(context: Context, callback: (WebAuthnRegistrationInitiateReply) -> Unit) {
        val client = StageClient(context, StageExecutionManager.authToken!!)
        client.initiate(StageClient.InitiateRequest(StageExecutionManager.currentStage!!.type, ""),
            object : RequestCallback<WebAuthnRegistrationInitiateReply>(WebAuthnRegistrationInitiateReply::class.java) {

                override fun onSuccess(response: WebAuthnRegistrationInitiateReply) {
                    callback(response)
                }

                override fun onFail(errorMessage: String) {
                    super.onFail(errorMessage)

                    StageExecutionManager.errorCallback?.invoke(errorMessage)
                }
            })
    }

    fun submitStage(context: Context, _submitRequest: WebAuthnSubmitRequest) {
        val submitRequest = StageClient.SubmitRequest(
            StageExecutionManager.currentStage!!.type,
            _submitRequest,
            null
        )

        val client = StageClient(context, StageExecutionManager.authToken!!)
        client.submit(submitRequest, object : RequestCallback<Any>(Any::class.java) {
            override fun onSuccess(response: Any) {
                StageExecutionManager.submitExecution(context)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)

                StageExecutionManager.errorCallback!!(errorMessage)
            }
        })
    }
}
