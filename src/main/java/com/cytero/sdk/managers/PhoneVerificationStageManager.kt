/*
 * Sends the current phone stage's initiate and submit requests through StageClient, tagging each
 * with the type of StageExecutionManager.currentStage and the shared auth token. Initiate passes
 * the parsed reply to the caller's callback, while submit ignores the reply body and hands control
 * back by calling StageExecutionManager.submitExecution. Both run the base onFail before reporting
 * to StageExecutionManager.errorCallback, and both need authToken and currentStage set first or
 * the !! throws.
 */
package com.cytero.sdk.managers

import android.content.Context
import android.os.Parcelable
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.phonestage.PhoneStagesSubmitRequest
import com.cytero.sdk.models.phonestage.PhoneVerificationInitiateReply
import com.cytero.sdk.requests.RequestCallback

object PhoneVerificationStageManager {

    fun initiateStage(
        context: Context,
        initiateRequest: Parcelable,
        callback: (PhoneVerificationInitiateReply) -> Unit
    ) {
        val stageClient = StageClient(context, StageExecutionManager.authToken!!)
        stageClient.initiate(
            StageClient.InitiateRequest(
                type = StageExecutionManager.currentStage!!.type,
                data = initiateRequest
            ),
            object : RequestCallback<PhoneVerificationInitiateReply>(PhoneVerificationInitiateReply::class.java){
                override fun onSuccess(response: PhoneVerificationInitiateReply) {
                    callback.invoke(response)
                }

                override fun onFail(errorMessage: String) {
                    super.onFail(errorMessage)
                    // The safe call means that, with no error callback registered, an initiate
                    // failure goes no further than the base handling.
                    StageExecutionManager.errorCallback?.invoke(errorMessage)
                }
            }
        )
    }

    fun submitStage(context: Context, _submitRequest: PhoneStagesSubmitRequest) {
        val submitRequest = StageClient.SubmitRequest(
            StageExecutionManager.currentStage!!.type,
            _submitRequest,
            null
        )

        StageClient(context, StageExecutionManager.authToken!!)
            .submit(submitRequest, object : RequestCallback<Any>(Any::class.java) {
                override fun onSuccess(response: Any) {
                    // The reply body is not read, and the same context is passed on to start the
                    // next step of the execution.
                    StageExecutionManager.submitExecution(context)
                }

                override fun onFail(errorMessage: String) {
                    super.onFail(errorMessage)
                    StageExecutionManager.errorCallback!!.invoke(errorMessage)
                }
            })
    }
}
