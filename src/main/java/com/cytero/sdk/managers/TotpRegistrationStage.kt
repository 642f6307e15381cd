/*
 * Drives the TOTP registration stage in two steps over StageClient, reading the token and stage
 * type from StageExecutionManager on each call. initiateStage asks the server for an
 * AuthenticationUrl and hands it to the caller's callback. submitStage then sends the caller's
 * registration request and, on success, calls StageExecutionManager.submitExecution directly,
 * without recording the stage as completed in SharedPreferencesManager.
 */
package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.totp.AuthenticationUrl
import com.cytero.sdk.models.totp.TOtpRegistrationStageSubmitRequest
import com.cytero.sdk.requests.RequestCallback

internal object TotpRegistrationStage {

    /**
     * The callback runs only on success. On failure it is never called, and the message goes to
     * errorCallback only if one is set.
     */
    fun initiateStage(context: Context, callback: (AuthenticationUrl) -> Unit) {
        val client = StageClient(context, StageExecutionManager.authToken!!)
        client.initiate(StageClient.InitiateRequest(
            StageExecutionManager.currentStage!!.type, ""), object : RequestCallback<AuthenticationUrl>(AuthenticationUrl::class.java) {

                override fun onSuccess(response: AuthenticationUrl) {
                    callback(response)
                }

                override fun onFail(errorMessage: String) {
                    super.onFail(errorMessage)

                    StageExecutionManager.errorCallback?.invoke(errorMessage)
                }
            })
    }

    fun submitStage(context: Context, _submitRequest: TOtpRegistrationStageSubmitRequest) {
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
