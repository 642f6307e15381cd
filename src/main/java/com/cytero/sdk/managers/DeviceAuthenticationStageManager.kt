/*
 * Runs the device-authentication stage as two asynchronous StageClient calls. initiateStage
 * fetches a DeviceAuthenticationInitiateReply and hands it to the caller's callback. submitStage
 * posts the caller's request and, on success, passes control back to
 * StageExecutionManager.submitExecution. Both read the shared StageExecutionManager authToken and
 * currentStage when called, and they throw if either is null. Nothing here enforces an order
 * between the two calls.
 */
package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.webauthnstage.DeviceAuthenticationInitiateReply
import com.cytero.sdk.models.webauthnstage.DeviceAuthenticationSubmitRequest
import com.cytero.sdk.requests.RequestCallback

object DeviceAuthenticationStageManager {

    fun initiateStage(context: Context, callback: (DeviceAuthenticationInitiateReply) -> Unit) {
        StageClient(context, StageExecutionManager.authToken!!).initiate(StageClient.InitiateRequest(StageExecutionManager.currentStage!!.type, ""), object : RequestCallback<DeviceAuthenticationInitiateReply>(DeviceAuthenticationInitiateReply::class.java) {
            override fun onSuccess(response: DeviceAuthenticationInitiateReply) {
                callback(response)
            }

            override fun onFail(errorMessage: String) {
                // A failed initiate reaches the shared errorCallback only if one is set; otherwise
                // handling stops after the base onFail.
                super.onFail(errorMessage)
                StageExecutionManager.errorCallback?.invoke(errorMessage)
            }
        })
    }

    fun submitStage(context: Context, _submitRequest: DeviceAuthenticationSubmitRequest) {
        val submitRequest = StageClient.SubmitRequest(StageExecutionManager.currentStage!!.type, _submitRequest, null)
        StageClient(context, StageExecutionManager.authToken!!).submit(submitRequest, object : RequestCallback<Any>(Any::class.java) {
            override fun onSuccess(response: Any) {
                StageExecutionManager.submitExecution(context)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)
                // Unlike initiateStage, a failed submit requires errorCallback to be set; a null
                // one throws here instead of reporting.
                StageExecutionManager.errorCallback!!.invoke(errorMessage)
            }
        })
    }
}
