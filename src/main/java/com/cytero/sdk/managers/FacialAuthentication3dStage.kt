/*
 * Runs a facial stage as two asynchronous StageClient calls. initiateStage returns an
 * InitiateReply to the caller. submitStage posts a FacialEnrollmentRequest and, on success, runs
 * an optional hook and then StageExecutionManager.submitExecution. Both calls rely on the shared
 * authToken and currentStage being non-null.
 */
package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.facialenrollmentstage.FacialEnrollmentRequest
import com.cytero.sdk.models.facialenrollmentstage.InitiateReply
import com.cytero.sdk.requests.RequestCallback

object FacialAuthentication3dStage {
    fun initiateStage(context: Context, callback: (initiateReply: InitiateReply) -> Unit) {
        // The outer request carries the current stage type and wraps a nested InitiateRequest
        // whose second argument is null.
        StageClient(context, StageExecutionManager.authToken!!).initiate(StageClient.InitiateRequest(StageExecutionManager.currentStage!!.type, StageClient.InitiateRequest("", null)), object : RequestCallback<InitiateReply>(InitiateReply::class.java) {
            override fun onSuccess(response: InitiateReply) {
                callback(response)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)
                StageExecutionManager.errorCallback?.invoke(errorMessage)
            }
        })
    }

    @JvmOverloads
    fun submitStage(context: Context, facialEnrollmentRequest: FacialEnrollmentRequest, additionalOnSuccess: (() -> Unit)? = null) {
        val submitRequest = StageClient.SubmitRequest(StageExecutionManager.currentStage!!.type, facialEnrollmentRequest, null)
        StageClient(context, StageExecutionManager.authToken!!).submit(submitRequest, object : RequestCallback<Any>(Any::class.java) {
            override fun onSuccess(response: Any) {
                // The hook runs first, so anything it does happens before control returns to
                // StageExecutionManager.
                additionalOnSuccess?.invoke()
                StageExecutionManager.submitExecution(context)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)
                StageExecutionManager.errorCallback!!.invoke(errorMessage)
            }
        })
    }
}
