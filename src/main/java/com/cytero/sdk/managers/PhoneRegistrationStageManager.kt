package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.phonestage.PhoneRegistrationInitiationRequest
import com.cytero.sdk.models.phonestage.PhoneStagesSubmitRequest
import com.cytero.sdk.requests.RequestCallback

object PhoneRegistrationStageManager {

    /**
     * Asks the backend to send a code to the request's number. callback runs only on success; a
     * failure goes to errorCallback when one is registered. authToken and currentStage must be
     * set, or the !! dereferences throw.
     */
    fun initiateStage(
        context: Context,
        initiateRequest: PhoneRegistrationInitiationRequest,
        callback: () -> Unit
    ) {
        StageClient(context, StageExecutionManager.authToken!!).initiate(
            StageClient.InitiateRequest(StageExecutionManager.currentStage!!.type, initiateRequest),
            object : RequestCallback<Any>(Any::class.java) {
                override fun onSuccess(response: Any) {
                    callback()
                }

                override fun onFail(errorMessage: String) {
                    super.onFail(errorMessage)
                    StageExecutionManager.errorCallback?.invoke(errorMessage)
                }
            }
        )
    }

    /**
     * Submits the number and the code sent to it; success hands control to
     * StageExecutionManager.submitExecution. errorCallback must be set, as a failure dereferences
     * it with !!.
     */
    fun submitStage(context: Context, _submitRequest: PhoneStagesSubmitRequest) {
        val submitRequest = StageClient.SubmitRequest(
            StageExecutionManager.currentStage!!.type,
            _submitRequest,
            null
        )

        StageClient(context, StageExecutionManager.authToken!!)
            .submit(submitRequest, object : RequestCallback<Any>(Any::class.java) {
                override fun onSuccess(response: Any) {
                    StageExecutionManager.submitExecution(context)
                }

                override fun onFail(errorMessage: String) {
                    super.onFail(errorMessage)
                    StageExecutionManager.errorCallback!!.invoke(errorMessage)
                }
            })
    }
}
