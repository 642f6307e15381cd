package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.EFormInitiateReply
import com.cytero.sdk.models.formstage.FormRequest
import com.cytero.sdk.requests.RequestCallback

internal object EFormStage {

    /**
     * Initiates the current stage with the form's answers, which the backend checks, then submits
     * the execution. Needs authToken and currentStage to be set, or this throws before sending. A
     * failure goes to the error callback when one is registered.
     */
    fun initiateStage(context: Context, formRequest: FormRequest) {
        val client = StageClient(context, StageExecutionManager.authToken!!)
        client.initiate(StageClient.InitiateRequest(
            StageExecutionManager.currentStage!!.type,
            formRequest
        ), object : RequestCallback<EFormInitiateReply>(EFormInitiateReply::class.java) {

            override fun onSuccess(response: EFormInitiateReply) {
                StageExecutionManager.submitExecution(context)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)

                StageExecutionManager.errorCallback?.invoke(errorMessage)
            }
        })
    }
}
