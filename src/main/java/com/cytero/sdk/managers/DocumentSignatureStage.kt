package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.DocumentSignatureRequest
import com.cytero.sdk.requests.RequestCallback

internal object DocumentSignatureStage {

    /**
     * Submits the signature under the current stage's type; success hands control to
     * StageExecutionManager.submitExecution and the reply body is ignored. authToken and
     * currentStage must be set, and errorCallback too, since a failure dereferences it with !!.
     */
    fun submitStage(context: Context, documentSignatureRequest: DocumentSignatureRequest) {
        val submitRequest = StageClient.SubmitRequest(
            StageExecutionManager.currentStage!!.type,
            documentSignatureRequest,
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
